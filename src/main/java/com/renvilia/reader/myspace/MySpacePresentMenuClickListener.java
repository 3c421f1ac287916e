/*
 * Handles the popup menu of the MySpacePresent screen, choosing the action from the clicked item's
 * tag, which must parse as an integer. Each handled tag dismisses the popup first; tags with no
 * case do nothing.
 */
package com.renvilia.reader.myspace;

import android.content.Intent;
import android.view.View;

class MySpacePresentMenuClickListener
  implements View.OnClickListener
{
  final MySpacePresent present;

  MySpacePresentMenuClickListener(MySpacePresent myspacepresent)
  {
    this.present = myspacepresent;
  }

  public void onClick(View v)
  {
    switch (Integer.parseInt(v.getTag().toString()))
    {
    case 35:
      this.present.popup.dismiss();
      // Brings an existing Loading activity to the front with return_local_bookshelf set, then
      // finishes this screen.
      Intent bookshelfIntent = new Intent(MySpacePresent.instance, Loading.class);
      bookshelfIntent.addFlags(Intent.FLAG_ACTIVITY_REORDER_TO_FRONT);
      bookshelfIntent.putExtra("return_local_bookshelf", true);
      this.present.startActivity(bookshelfIntent);
      this.present.finish();
      break;
    case 3:
      this.present.popup.dismiss();
      Intent commentIntent = new Intent(this.present, CommentIssue.class);
      this.present.startActivity(commentIntent);
      break;
    case 0:
      this.present.popup.dismiss();
      if (this.present.popup != null) {
        this.present.popup = null;
      }
      // Reloads only the current tab's list: tab 0 reloads AcceptBookListView, tab 1
      // PresentBookListView, and any other value reloads nothing.
      switch (this.present.currentTab) {
      case 0:
        AcceptBookListView.getInstance().needReload = true;
        AcceptBookListView.getInstance().loadingMore = true;
        AcceptBookListView.getInstance().reload();
        break;
      case 1:
        PresentBookListView.getInstance().loadingMore = true;
        PresentBookListView.getInstance().loadingMoreFlag = true;
        PresentBookListView.getInstance().reload();
        break;
      }
      break;
    }
  }
}
