/*
 * Builds a dialog fragment that shows the value from CM_Utility.getClientPort() after a "TAG NUM:
 * " label, beside an information icon, with one confirm button. The view is inflated from a layout
 * that has no title, and the text is filled in each time onCreateDialog runs. Pressing confirm
 * passes control to ConfirmClickListener, which tells the host activity.
 */
package com.renvilia.reader.txcf.dialog;

import android.app.AlertDialog;
import android.app.Dialog;
import android.os.Bundle;
import android.support.v4.app.DialogFragment;
import android.support.v4.app.FragmentManager;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;

import com.renvilia.reader.midlayer.CM_Utility;
import com.renvilia.reader.myspace.R;

public class TagNumDialog extends DialogFragment{
	
	public static TagNumDialog newInstance() {
		return new TagNumDialog();
	}

	/** Shows the dialog under the given tag. */
	public void showDialog(FragmentManager manager, String tag) {
		show(manager, tag);
	}
	
	@Override
	public Dialog onCreateDialog(Bundle savedInstanceState) {
		LayoutInflater factory = LayoutInflater.from(getActivity());
		final View textEntryView = factory.inflate(R.layout.alert_dialog_no_title, null);
		TextView tv = (TextView) textEntryView.findViewById(R.id.alert_text);
		// The text is built each time the dialog is created, so a recreated dialog shows the
		// current value; a null from getClientPort would throw here.
		tv.setText("TAG NUM: "+CM_Utility.getClientPort().toString().toString()+"    " );
		ImageView iv = (ImageView) textEntryView.findViewById(R.id.alert_icon);
		iv.setImageResource(R.drawable.cmcc_dialog_information);
		// Cancelling, for example with the back key, dismisses the dialog without calling
		// ConfirmClickListener; only the positive button reaches HelpPage.
		return new AlertDialog.Builder(getActivity()).setView(textEntryView).setPositiveButton(R.string.button_confirm, new ConfirmClickListener(this)).setCancelable(true).create();
	}
	
}
