/*
 * Negative button handler for the unbind dialog; it does nothing, so the dialog just closes and no
 * request is sent.
 */
package com.renvilia.reader.myspace;

import android.content.DialogInterface;

class UnbindWeiboCancelListener
  implements DialogInterface.OnClickListener
{
  final UnbindWeiboClickListener listener;

  UnbindWeiboCancelListener(UnbindWeiboClickListener clickListener)
  {
    this.listener = clickListener;
  }

  public void onClick(DialogInterface dialogInterface, int i)
  {
  }
}
