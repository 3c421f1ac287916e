/*
 * Shows a single-choice list of every phone number in the old Contacts provider, one row per
 * number, sorted by name. onCreate builds the list and the OK and Cancel buttons in code, shows a
 * progress dialog and starts a worker thread that queries the provider. The thread publishes its
 * finished list in loadedEntries under the activity's lock and posts message 0 to the handler.
 * refreshList, which runs on the UI thread, moves those rows into the adapter's list. Tapping a
 * row stores its label in entry.
 */
package com.android.neusoft.contacts;

import android.app.Activity;
import android.app.ProgressDialog;
import android.content.Intent;
import android.database.Cursor;
import android.os.Bundle;
import android.os.Handler;
import android.provider.Contacts.Phones;
import android.view.View;
import android.view.ViewGroup.LayoutParams;
import android.widget.AdapterView;
import android.widget.AdapterView.OnItemClickListener;
import android.widget.ArrayAdapter;
import android.widget.Button;
import android.widget.LinearLayout;
import android.widget.ListView;

import java.util.ArrayList;
import java.util.List;

/**
 * Contact picker for Android 1.6: lists the phone numbers of the old Contacts provider as
 * "name:\nnumber" rows; OK returns the chosen "PICKER_CONTACT_NAME" and "PICKER_CONTACT_NUMBER".
 */
public class PickContactsNew extends Activity implements OnItemClickListener {

	Intent intent;
	/** Label "name:\nnumber" of the chosen row, read by the OK listener. */
	String entry = "";

	private ListView listView;
	/**
	 * Backing list of the adapter. Only refreshList changes it, on the UI thread, so the positions
	 * onItemClick gets always index this same list.
	 */
	private final List<String> entries = new ArrayList<String>();
	/**
	 * Hand-off slot from the loader thread: it is set under the activity lock, taken and cleared
	 * by refreshList, and null while nothing new is waiting.
	 */
	private List<String> loadedEntries;
	private ProgressDialog progressDialog;
	/**
	 * Created during construction on the UI thread, so message 0 from the worker is handled there;
	 * PickContactsHandler gets this activity.
	 */
	private final Handler handler = new PickContactsHandler(this);

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);

		LinearLayout root = new LinearLayout(this);
		root.setOrientation(LinearLayout.VERTICAL);

		listView = new ListView(this);
		listView.setChoiceMode(ListView.CHOICE_MODE_SINGLE);
		listView.setOnItemClickListener(this);
		listView.setAdapter(new ArrayAdapter<String>(this,
				android.R.layout.simple_list_item_single_choice, entries));
		// Height 0 with weight 1 lets the list take all the height left over by the button row.
		root.addView(listView, new LinearLayout.LayoutParams(LayoutParams.MATCH_PARENT, 0, 1));

		LinearLayout buttons = new LinearLayout(this);
		Button okButton = new Button(this);
		okButton.setText(android.R.string.ok);
		okButton.setOnClickListener(new PickContactsOkListener(this));
		// Both buttons have width 0 and weight 1, so they split the row in half.
		buttons.addView(okButton, new LinearLayout.LayoutParams(0, LayoutParams.WRAP_CONTENT, 1));
		Button cancelButton = new Button(this);
		cancelButton.setText(android.R.string.cancel);
		cancelButton.setOnClickListener(new PickContactsCancelListener(this));
		buttons.addView(cancelButton, new LinearLayout.LayoutParams(0, LayoutParams.WRAP_CONTENT, 1));
		root.addView(buttons, new LinearLayout.LayoutParams(LayoutParams.MATCH_PARENT, LayoutParams.WRAP_CONTENT));

		setContentView(root);

		progressDialog = new ProgressDialog(this);
		// Shown before the loader starts, so it is up while the query runs; dismissProgressDialog
		// closes it.
		progressDialog.show();
		new Thread() {
			@Override
			public void run() {
				List<String> list = new ArrayList<String>();
				// Runs off the UI thread. A null cursor leaves the list empty, but the empty list
				// is still published and the message is still sent.
				Cursor cursor = getContentResolver().query(Phones.CONTENT_URI,
						new String[] { Phones.NAME, Phones.NUMBER }, null, null, Phones.NAME);
				if (cursor != null) {
					while (cursor.moveToNext()) {
						// A null name or number becomes the text "null" through concatenation; for
						// example, a number with no name shows as null:\n5551234.
						list.add(cursor.getString(0) + ":\n" + cursor.getString(1));
					}
					cursor.close();
				}
				// Pairs with synchronized refreshList, so the UI thread sees the fully built list.
				synchronized (PickContactsNew.this) {
					loadedEntries = list;
				}
				// Sent after the hand-off, so whoever handles message 0 finds loadedEntries
				// already set.
				handler.sendEmptyMessage(0);
			}
		}.start();
	}

	public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
		// Until a row is tapped, entry keeps its earlier value, which starts as the empty string.
		entry = entries.get(position);
	}

	void dismissProgressDialog() {
		// A dialog that was never created or is already dismissed is left alone, so this may be
		// called both from the handler and from onDestroy.
		if (progressDialog != null && progressDialog.isShowing()) {
			progressDialog.dismiss();
		}
	}

	synchronized void refreshList() {
		// Nothing waiting, for example a second message or a call before the loader finished: the
		// list is left as it is.
		if (loadedEntries == null) {
			return;
		}
		entries.clear();
		entries.addAll(loadedEntries);
		// Cleared so that a repeated call returns early instead of copying the same rows again.
		loadedEntries = null;
		((ArrayAdapter<?>) listView.getAdapter()).notifyDataSetChanged();
	}

	@Override
	protected void onDestroy() {
		// Called before super.onDestroy, so the dialog's window is not left attached to a
		// destroyed activity.
		dismissProgressDialog();
		super.onDestroy();
	}
}
