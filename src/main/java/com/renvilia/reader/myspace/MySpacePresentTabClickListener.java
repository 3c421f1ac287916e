/*
 * One instance is bound to each tab with a fixed index; a click makes that tab current on
 * MySpacePresent, highlights it in tabView and shows its content. Only indexes 0 and 1 are
 * handled; any other index does nothing.
 */
package com.renvilia.reader.myspace;

import android.view.View;

class MySpacePresentTabClickListener
  implements View.OnClickListener
{
  final MySpacePresent present;
  int tabIndex;

  public MySpacePresentTabClickListener(MySpacePresent myspacepresent, int tabIndex)
  {
    this.present = myspacepresent;
    this.tabIndex = tabIndex;
  }

  public void onClick(View v)
  {
    switch (this.tabIndex) {
    case 0:
      this.present.currentTab = 0;
      this.present.tabView.selectTab(this.present.currentTab);
      this.present.showTab(0);
      break;
    case 1:
      this.present.currentTab = 1;
      this.present.tabView.selectTab(this.present.currentTab);
      this.present.showTab(1);
      break;
    }
  }
}
