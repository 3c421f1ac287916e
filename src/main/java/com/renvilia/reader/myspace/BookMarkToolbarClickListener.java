/*
 * Dispatches clicks on the more-menu items by the integer in each item's tag. Tag 0 refreshes the
 * list, 7 asks to clear all bookmarks, 3 opens CommentIssue, and 35 opens Loading and finishes the
 * current activity. Each handled case dismisses the menu first; other tags are ignored.
 */
package com.renvilia.reader.myspace;

import android.content.Intent;
import android.view.View;

class BookMarkToolbarClickListener implements View.OnClickListener {
    final BookMarkView owner;

    /**
     * 菜单点击监听，刷新or清空列表数据
     */
    BookMarkToolbarClickListener(BookMarkView view) {
        owner = view;
    }

    @Override
    public void onClick(View v) {
        // Tags must be numeric strings; any other tag throws NumberFormatException here.
        int id = Integer.parseInt(v.getTag().toString());
        switch (id) {
        case 0:
            owner.moreMenu.dismiss();
            if (owner.moreMenu != null) {
                owner.moreMenu = null;
            }
            owner.refresh();
            break;
        case 7:
            owner.moreMenu.dismiss();
            owner.showClearDialog();
            break;
        case 3:
            owner.moreMenu.dismiss();
            Intent detail = new Intent(owner.activity, CommentIssue.class);
            owner.activity.startActivity(detail);
            break;
        case 35: {
            owner.moreMenu.dismiss();
            Intent intent = new Intent(owner.activity, Loading.class);
            // REORDER_TO_FRONT brings an existing Loading activity forward instead of starting
            // another instance on top of the stack.
            intent.addFlags(Intent.FLAG_ACTIVITY_REORDER_TO_FRONT);
            intent.putExtra("firstLogin", false);
            intent.putExtra("return_local_bookshelf", true);
            owner.activity.startActivity(intent);
            owner.activity.finish();
        }
            break;
        default:
            break;
        }
    }
}
