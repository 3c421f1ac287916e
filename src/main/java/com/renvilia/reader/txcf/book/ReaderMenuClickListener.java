/*
 * Handles clicks on the reader's menu by reading a numeric id from the clicked view's tag and
 * running the matching action. Each case first dismisses the menu view; most then hand a task
 * stored on BookReader to LoginManager.loginOrExecute, while the rest open settings, the
 * background style dialog, the chapter list or the book abstract directly. An id with no case is
 * ignored.
 */
package com.renvilia.reader.txcf.book;

import android.content.Intent;
import android.view.View;

import com.renvilia.reader.myspace.SettingCustomer;
import com.renvilia.reader.txcf.bookabstract.BookAbstract;
import com.renvilia.reader.txcf.common.NetworkUtil;
import com.renvilia.reader.txcf.login.LoginManager;
import com.renvilia.reader.data.ReaderPreferences2;

class ReaderMenuClickListener implements android.view.View.OnClickListener {

    ReaderMenuClickListener(BookReader bookreader) {
        reader = bookreader;
    }

    // The view tag holds the id of the chosen menu item.
    @Override
    public void onClick(View view) {
        // parseInt throws NumberFormatException if the tag is not a decimal integer, and a null
        // tag throws on toString.
        int i = Integer.parseInt(view.getTag().toString());
        switch (i) {

            case 3:
                reader.menuView.dismiss();
                LoginManager.loginOrExecute(reader, reader.menuTag3Task);
                break;
            case 4:
            {
                reader.menuView.dismiss();
                Intent settingsIntent = new Intent(reader.mContext, SettingCustomer.class);
                settingsIntent.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
                // With no network available, the settings screen is told through the
                // COME_FROM_OFFLINE extra that it was opened offline.
                if (!NetworkUtil.isNetworkAvailable(reader.mContext)) {
                    settingsIntent.putExtra("COME_FROM_OFFLINE", true);
                }
                reader.startActivity(settingsIntent);
                break;
            }
            case 24:
            {
                reader.menuView.dismiss();
                LoginManager.loginOrExecute(reader, reader.menuTag24Task);
                break;
            }
            case 34:
            {
                reader.menuView.dismiss();
                // The style dialog is built on first use, sized to the screen width in pixels with
                // the saved style, and reused on later clicks.
                if (reader.pendingStyleDialog == null) {
                    reader.pendingStyleDialog = new BackgroundStyleDialog(reader, reader.displayMetrics.widthPixels, reader.settingsListener, ReaderPreferences2.getSettingStyle());
                }
                reader.pendingStyleDialog.show();
                break;
            }

            case 18:
            {
                reader.menuView.dismiss();
                reader.openChapterList();
                break;
            }
            case 17:
            {
                reader.menuView.dismiss();
                LoginManager.loginOrExecute(reader, reader.menuTag17Task);
                break;
            }
            case 12:
            {
                reader.menuView.dismiss();
                LoginManager.loginOrExecute(reader, reader.menuTag12Task);
                break;
            }
            case 10:
            {
                reader.menuView.dismiss();
                LoginManager.loginOrExecute(reader, reader.menuTag10Task);
                break;
            }
            case 13:
            {
                reader.menuView.dismiss();
                LoginManager.loginOrExecute(reader, reader.menuTag13Task);
                break;
            }
            case 11:
            {
                reader.menuView.dismiss();
                LoginManager.loginOrExecute(reader, reader.menuTag11Task);
                break;
            }
            case 31:
            {
                reader.menuView.dismiss();
                LoginManager.loginOrExecute(reader, reader.menuTag31Task);
                break;
            }
            case 16:
            {
                reader.menuView.dismiss();
                // Finishing first is fine because finish only schedules the close, so the abstract
                // screen is still started from this activity.
                reader.finish();
                Intent intent = new Intent(reader.mContext, BookAbstract.class);
                // The content, page and block ids are read from the reader at click time.
                intent.putExtra("CONTENT_ID_TAG", reader.contentId);
                intent.putExtra("PAGE_ID_TAG", reader.pageId);
                intent.putExtra("BLOCK_ID_TAG", reader.blockId);
                reader.startActivity(intent);
                break;
            }
        }
    }

    final BookReader reader;
}
