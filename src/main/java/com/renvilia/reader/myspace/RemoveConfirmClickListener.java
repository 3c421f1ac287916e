/*
 * Asks for confirmation before removing an order row. A tap inflates a question dialog whose
 * confirm button goes to ConfirmDialogListener and whose cancel button does nothing. Both buttons
 * read items, position and adapter from this listener, so these fields must still describe the row
 * when the user answers.
 */
package com.renvilia.reader.myspace;

import android.app.AlertDialog;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.ImageView;
import android.widget.ListView;
import android.widget.TextView;

import java.util.ArrayList;

final class RemoveConfirmClickListener implements View.OnClickListener {
	int position;
	ArrayList items;
	final OrderItemsAdapter adapter;
	public RemoveConfirmClickListener(OrderItemsAdapter adapter, ArrayList items, int position, ListView listView) {
		this.adapter = adapter;
		this.position = position;
		this.items = items;
		this.listView =listView;
	}
	ListView listView;
	View dialogView;
	@Override
	public void onClick(View v) {
        // While the last dialog's view is still shown, a further tap is ignored, so repeated taps
        // do not stack dialogs.
        if ((dialogView == null) || (!dialogView.isShown())) {
			dialogView = LayoutInflater.from(adapter.detail.instance).inflate(R.layout.alert_dialog_no_title, null);
			TextView textView = (TextView)dialogView.findViewById(R.id.alert_text);
			ImageView imageView = (ImageView)dialogView.findViewById(R.id.alert_icon);
			textView.setText(adapter.detail.instance.getString(R.string.shoppingcart_button_message)+"        ");
			imageView.setImageResource(R.drawable.cmcc_dialog_question);
			new AlertDialog
					.Builder(adapter.detail.instance)
							.setView(dialogView)
								.setPositiveButton(R.string.shoppingcart_button_ok, new ConfirmDialogListener(this))
									.setNegativeButton(R.string.button_cancel, new CancelDialogListener2(this))
										.show();
        }
	}
}
