/*
 * Asks the user to confirm unbinding. It inflates the title-less alert layout, fills in the
 * confirmation text and question icon, then shows it with a confirm button wired to
 * ConfirmUnbindWeiboListener and a cancel button wired to UnbindWeiboCancelListener.
 */
package com.renvilia.reader.myspace;

import android.app.AlertDialog;
import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;

class UnbindWeiboClickListener
  implements View.OnClickListener
{
  final MySpacePersonalView personalView;

  UnbindWeiboClickListener(MySpacePersonalView personalView)
  {
    this.personalView = personalView;
  }

  public void onClick(View view)
  {
    view.clearFocus();
    // Inflated with a null parent because the AlertDialog attaches the view itself through
    // setView.
    View dialogView = this.personalView.layoutInflater.inflate(R.layout.alert_dialog_no_title, null);
    TextView alertText = (TextView)dialogView.findViewById(R.id.alert_text);
    ImageView alertIcon = (ImageView)dialogView.findViewById(R.id.alert_icon);
    alertText.setText(this.personalView.mParent.getString(R.string.unbind_sinawibo_confirm));
    alertIcon.setImageResource(R.drawable.cmcc_dialog_question);
    new AlertDialog.Builder(this.personalView.mParent).setView(dialogView).setPositiveButton(R.string.button_confirm, new ConfirmUnbindWeiboListener(this)).setNegativeButton(R.string.button_cancel, new UnbindWeiboCancelListener(this)).show();
  }
}
