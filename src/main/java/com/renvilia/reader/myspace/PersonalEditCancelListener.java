/*
 * When loading on the edit screen is cancelled, replaces its content with the loading-cancelled
 * layout and marks the screen as initializing.
 */
package com.renvilia.reader.myspace;

import android.view.View;
import android.widget.TextView;

import com.renvilia.reader.midlayer.CM_Utility;
import com.renvilia.reader.midlayer.ProxyType;

class PersonalEditCancelListener
  implements DialogCancelListener
{
  final MySpacePersonalEdit personalEdit;

  PersonalEditCancelListener(MySpacePersonalEdit myspacepersonaledit)
  {
    this.personalEdit = myspacepersonaledit;
  }

  public void cancel()
  {
    this.personalEdit.initializing = true;
    this.personalEdit.setContentView(R.layout.loading_data_cancel_view);
    // Looked up again because setContentView replaced the previous layout and its views.
    this.personalEdit.hintView = ((TextView)this.personalEdit.findViewById(R.id.loading_data_cancel_view2));
    // Hidden for the WIFI and NET proxy types, shown for every other proxy type.
    if ((CM_Utility.getProxyType() == ProxyType.PROXY_WIFI) || (CM_Utility.getProxyType() == ProxyType.PROXY_NET))
      this.personalEdit.hintView.setVisibility(View.GONE);
    else
      this.personalEdit.hintView.setVisibility(View.VISIBLE);
  }
}
