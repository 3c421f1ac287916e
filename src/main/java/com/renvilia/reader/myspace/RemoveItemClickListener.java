/*
 * Asks for confirmation before removing a cart list row. A tap inflates the same question layout
 * and shows it in a QueuedDialog whose positive action is RemoveItemRunnable, which reads items
 * and position back from this listener.
 */
package com.renvilia.reader.myspace;

import android.view.LayoutInflater;
import android.view.View;
import android.widget.ImageView;
import android.widget.ListView;
import android.widget.TextView;

import com.renvilia.reader.txcf.component.QueuedDialog;

import java.util.ArrayList;

final class RemoveItemClickListener implements View.OnClickListener {
	int position;
	ArrayList items;
	final ShoppingCartListAdapter adapter;
	public RemoveItemClickListener(ShoppingCartListAdapter adapter, ArrayList items, int position, ListView listView) {
		this.adapter = adapter;
		this.position = position;
		this.items = items;
		this.listView =listView;
	}
	ListView listView;
	View dialogView;
	@Override
	public void onClick(View v) {
        // A tap is ignored while the previous dialog's view is still on screen; after that dialog
        // closes, a new one is built.
        if ((dialogView == null) || (!dialogView.isShown())) {
			dialogView = LayoutInflater.from(adapter.activity.activity).inflate(R.layout.alert_dialog_no_title, null);
			TextView textView = (TextView)dialogView.findViewById(R.id.alert_text);
			ImageView imageView = (ImageView)dialogView.findViewById(R.id.alert_icon);
			textView.setText(adapter.activity.activity.getString(R.string.shoppingcart_button_message)+"        ");
			imageView.setImageResource(R.drawable.cmcc_dialog_question);
			new QueuedDialog(adapter.activity.activity,	dialogView).setPositiveAction(new RemoveItemRunnable(this)).show();
        }
	}
}
