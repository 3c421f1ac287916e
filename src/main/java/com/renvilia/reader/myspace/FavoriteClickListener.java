/*
 * Routes taps on the favorites page's popup menu using the integer parsed from each item view's
 * tag. Most cases dismiss the page's menu first. They then do one of four things: start another
 * activity from the page's parent, reload the list, open the clear-all dialog, or launch login
 * with the page's login callback. Tags with no case do nothing.
 */
package com.renvilia.reader.myspace;

import android.content.Intent;
import android.view.View;

import com.renvilia.reader.txcf.login.LoginManager;

class FavoriteClickListener
  implements View.OnClickListener
{
  final FavoritePage page;

  FavoriteClickListener(FavoritePage page)
  {
    this.page = page;
  }

  @Override
  public void onClick(View view)
  {
    // Every clickable menu item needs a tag whose text is a decimal number, or parseInt throws
    // NumberFormatException.
    switch (Integer.parseInt(view.getTag().toString()))
    {
    case 0:
      this.page.mFavoriteMenu.dismiss();
      // Dropping the reference makes the next menu key build a fresh popup; refresh then reloads
      // the list from its first page.
      if (this.page.mFavoriteMenu != null)
        this.page.mFavoriteMenu = null;
      this.page.refresh();
      break;
    case 2:
    {
      this.page.mFavoriteMenu.dismiss();
      Intent intent = new Intent(this.page.mParent, RecommendBook.class);
      intent.putExtra("recommend_style", 1);
      this.page.mParent.startActivity(intent);
      break;
    }
    case 3:
    {
      this.page.mFavoriteMenu.dismiss();
      Intent intent = new Intent(this.page.mParent, CommentIssue.class);
      this.page.mParent.startActivity(intent);
      break;
    }
    case 4:
    {
      this.page.mFavoriteMenu.dismiss();
      Intent intent = new Intent(this.page.mParent, SettingCustomer.class);
      this.page.mParent.startActivity(intent);
      break;
    }
    case 5:
    {
      this.page.mFavoriteMenu.dismiss();
      Intent intent = new Intent(this.page.mParent, HelpMainPage.class);
      this.page.mParent.startActivity(intent);
      break;
    }
    case 6:
    {
      this.page.mFavoriteMenu.dismiss();
      Intent intent = new Intent(this.page.mParent, ShowQuitAlert.class);
      this.page.mParent.startActivity(intent);
      break;
    }
    case 7:
      this.page.mFavoriteMenu.dismiss();
      // The clear itself only happens if the user confirms the dialog that showClearDialog opens.
      this.page.showClearDialog();
      break;
    case 33:
      this.page.mFavoriteMenu.dismiss();
      // The page's login callback is a LoginRefreshTask, so a completed login reloads this list.
      LoginManager.launchLoginWith(this.page.mParent, LoginManager.getLoginOption(), this.page.loginCallback);
      break;
    case 35:
    {
      this.page.mFavoriteMenu.dismiss();
      Intent intent = new Intent(this.page.mParent, Loading.class);
      // REORDER_TO_FRONT brings an existing Loading activity forward instead of stacking a new
      // one. The extras mark this as not a first login and ask for the local bookshelf.
      intent.addFlags(Intent.FLAG_ACTIVITY_REORDER_TO_FRONT);
      intent.putExtra("firstLogin", false);
      intent.putExtra("return_local_bookshelf", true);
      this.page.mParent.startActivity(intent);
      break;
    }
    default:
      break;
    }
  }
}
