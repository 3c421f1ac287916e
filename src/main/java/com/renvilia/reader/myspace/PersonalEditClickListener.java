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

  /**
   * All values travel as strings, including headIndex; the edit screen returns through
   * onActivityResult with request code 0.
   */
  public void onClick(View view)
  {
    Intent localIntent = new Intent(this.personalView.mParent, MySpacePersonalEdit.class);
    Bundle localBundle = new Bundle();
    localBundle.putString("headId", String.valueOf(this.personalView.headIndex));
    localBundle.putString("name", this.personalView.nickName);
    localBundle.putString("sex", this.personalView.sex);
    localBundle.putString("age", this.personalView.age);
    localBundle.putString("mobile", this.personalView.mobile);
    localBundle.putString("score", this.personalView.score);
    localBundle.putString("level", this.personalView.level);
    localIntent.putExtras(localBundle);
    this.personalView.mParent.startActivityForResult(localIntent, 0);
  }
}
