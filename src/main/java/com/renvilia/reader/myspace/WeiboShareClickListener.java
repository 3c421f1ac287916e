/*
 * Opens BSView from the personal view after clearing focus, with the MYSPACE_PERSONAL screen type
 * under CONTINUE_SHARE_TAG and the view's pendingBindType under WEIBO_LIST_TAG.
 */
package com.renvilia.reader.myspace;

import android.content.Intent;
import android.view.View;

import com.renvilia.reader.midlayer.ScreenType;

class WeiboShareClickListener
  implements View.OnClickListener
{
  final MySpacePersonalView personalView;

  WeiboShareClickListener(MySpacePersonalView personalView)
  {
    this.personalView = personalView;
  }

  public void onClick(View view)
  {
    view.clearFocus();
    Intent intent = new Intent(this.personalView.mParent, BSView.class);
    intent.putExtra("CONTINUE_SHARE_TAG", ScreenType.MYSPACE_PERSONAL);
    intent.putExtra("WEIBO_LIST_TAG", this.personalView.pendingBindType);
    this.personalView.mParent.startActivity(intent);
  }
}
