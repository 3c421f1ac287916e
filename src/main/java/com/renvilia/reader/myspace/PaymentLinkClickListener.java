/*
 * Sets the personal view's ticketPending flag, then opens BSView with PAYMENT_LINK_TYPE 4 as an
 * int extra; the flag is set first so it is already in place when the new screen starts.
 */
package com.renvilia.reader.myspace;

import android.content.Intent;
import android.view.View;

class PaymentLinkClickListener
  implements View.OnClickListener
{
  final MySpacePersonalView personalView;

  PaymentLinkClickListener(MySpacePersonalView myspacepersonalview)
  {
    this.personalView = myspacepersonalview;
  }

  public void onClick(View view) {
    this.personalView.ticketPending = true;
    Intent intent = new Intent(this.personalView.mParent, BSView.class);
    intent.putExtra("PAYMENT_LINK_TYPE", 4);
    this.personalView.mParent.startActivity(intent);
  }
}
