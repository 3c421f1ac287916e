/*
 * Opens MySpacePersonalEdit for a result under request code 0, passing the personal view's current
 * profile as string extras.
 */
package com.renvilia.reader.myspace;

import android.content.Intent;
import android.os.Bundle;
import android.view.View;

class PersonalEditClickListener
  implements View.OnClickListener
{
  final MySpacePersonalView personalView;

  PersonalEditClickListener(MySpacePersonalView myspacepersonalview)
  {
    this.personalView = myspacepersonalview;
  }

  public void onClick(View view)
  {
    Intent intent = new Intent(this.personalView.mParent, MySpacePersonalEdit.class);
    Bundle extras = new Bundle();
    // All seven extras are put as strings, so headIndex goes through String.valueOf while the
    // other fields pass unchanged under their own keys.
    extras.putString("headId", String.valueOf(this.personalView.headIndex));
    extras.putString("name", this.personalView.nickName);
    extras.putString("sex", this.personalView.sex);
    extras.putString("age", this.personalView.age);
    extras.putString("mobile", this.personalView.mobile);
    extras.putString("score", this.personalView.score);
    extras.putString("level", this.personalView.level);
    intent.putExtras(extras);
    this.personalView.mParent.startActivityForResult(intent, 0);
  }
}
