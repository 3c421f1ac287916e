/*
 * On loading cancel, sets skipNextResult on the personal view and shows its cancel view only while
 * user info is not yet loaded.
 */
package com.renvilia.reader.myspace;

class PersonalLoadingCancelListener
  implements com.renvilia.reader.txcf.mainscreen.LoadingCancelListener
{
  final MySpacePersonalView personalView;

  PersonalLoadingCancelListener(MySpacePersonalView myspacepersonalview)
  {
    this.personalView = myspacepersonalview;
  }

  public void onLoadingCancel() {
    this.personalView.skipNextResult = true;

    if (!this.personalView.userInfoLoaded)
      this.personalView.showCancelView();
  }
}
