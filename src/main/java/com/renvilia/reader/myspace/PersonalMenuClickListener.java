/*
 * Handles the personal view's floating menu, choosing the action from the clicked item's tag,
 * which must parse as an integer. Each handled tag dismisses floatingPanel first. Tag 0 also drops
 * the panel reference and refreshes the view, while the other tags start another screen or the
 * login flow. Tags with no case do nothing and leave the panel open.
 */
package com.renvilia.reader.myspace;

import android.content.Intent;
import android.view.View;

class PersonalMenuClickListener
  implements View.OnClickListener
{
  final MySpacePersonalView personalView;

  PersonalMenuClickListener(MySpacePersonalView myspacepersonalview)
  {
    this.personalView = myspacepersonalview;
  }

  public void onClick(View view)
  {
    switch (Integer.parseInt(view.getTag().toString())) {
    case 33:
      this.personalView.floatingPanel.dismiss();
      // Starts login directly with the current login option and the view's own loginCallback,
      // rather than going through loginOrExecute.
      com.renvilia.reader.txcf.login.LoginManager.launchLoginWith(this.personalView.mParent, com.renvilia.reader.txcf.login.LoginManager.getLoginOption(), this.personalView.loginCallback);
      break;
    case 3: {
      this.personalView.floatingPanel.dismiss();
      Intent intent = new Intent(this.personalView.mParent, CommentIssue.class);
      this.personalView.mParent.startActivity(intent);
      break;
    }
    case 0:
      this.personalView.floatingPanel.dismiss();
      if (this.personalView.floatingPanel != null) {
        this.personalView.floatingPanel = null;
      }
      this.personalView.refresh();
      break;
    case 2: {
      this.personalView.floatingPanel.dismiss();
      Intent intent = new Intent(this.personalView.mParent, RecommendBook.class);
      intent.putExtra("recommend_style", 1);
      this.personalView.mParent.startActivity(intent);
      break;
    }
    case 5: {
      this.personalView.floatingPanel.dismiss();
      Intent intent = new Intent(this.personalView.mParent, HelpMainPage.class);
      this.personalView.mParent.startActivity(intent);
      break;
    }
    case 4: {
      this.personalView.floatingPanel.dismiss();
      Intent intent = new Intent(this.personalView.mParent, SettingCustomer.class);
      this.personalView.mParent.startActivity(intent);
      break;
    }
    case 35: {
      this.personalView.floatingPanel.dismiss();
      // Brings an existing Loading activity to the front instead of stacking a new one, with
      // firstLogin false and return_local_bookshelf true.
      Intent intent = new Intent(this.personalView.mParent, Loading.class);
      intent.addFlags(Intent.FLAG_ACTIVITY_REORDER_TO_FRONT);
      intent.putExtra("firstLogin", false);
      intent.putExtra("return_local_bookshelf", true);
      this.personalView.mParent.startActivity(intent);
      break;
    }
    case 6: {
      this.personalView.floatingPanel.dismiss();
      // Only starts ShowQuitAlert; this listener does not finish the parent activity itself.
      Intent intent = new Intent(this.personalView.mParent, ShowQuitAlert.class);
      this.personalView.mParent.startActivity(intent);
      break;
    }
    }
  }
}
