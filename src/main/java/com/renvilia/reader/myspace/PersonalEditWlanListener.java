/*
 * WLAN state callback for the edit screen: saves the profile only on a true result and does
 * nothing otherwise.
 */
package com.renvilia.reader.myspace;

class PersonalEditWlanListener
  implements com.renvilia.reader.wlan.StateCallback
{
  final MySpacePersonalEdit personalEdit;

  PersonalEditWlanListener(MySpacePersonalEdit myspacepersonaledit)
  {
    this.personalEdit = myspacepersonaledit;
  }

  public void onResult(boolean result)
  {
    if (result)
      this.personalEdit.saveProfile();
  }
}
