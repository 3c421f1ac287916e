/*
 * Lists phone numbers from ContactsContract in a single-choice list under a search box, sorted by
 * display name. Every text change resets selectionApplied and calls loadContacts. loadContacts
 * queries on a new thread, puts the cursor into loadedCursor under the activity lock and posts
 * message 0 to the handler. refreshList then makes that cursor the list's adapter and closes the
 * previous cursor, and onDestroy closes whatever is still held. The key, click, item-click and
 * button listeners each receive this activity and work through its package fields.
 */
package com.android.neusoft.contacts;

import android.app.Activity;
import android.app.ProgressDialog;
import android.content.Intent;
import android.database.Cursor;
import android.graphics.Color;
import android.os.Bundle;
import android.os.Handler;
import android.provider.ContactsContract.CommonDataKinds.Phone;
import android.text.Editable;
import android.text.TextWatcher;
import android.view.ViewGroup.LayoutParams;
import android.widget.Button;
import android.widget.EditText;
import android.widget.LinearLayout;
import android.widget.ListView;

/**
 * Contact picker for Android 2.0 and later: lists the phone numbers of ContactsContract, a search
 * box narrows the list by name, and OK returns the chosen "PICKER_CONTACT_NAME" and
 * "PICKER_CONTACT_NUMBER" to the caller.
 */
public class PickContactsNew20 extends Activity implements TextWatcher {

	/** Number in column 0 and display name in column 1, as PickContacts20Adapter reads them. */
	private static final String[] PROJECTION = { Phone.NUMBER, Phone.DISPLAY_NAME, Phone._ID };

	EditText searchInput;
	ListView listView;
	Button okButton;
	Intent intent;

	/** Label "name:\nnumber" of the chosen row, read by the OK listener. */
	String selectedText = "";
	/**
	 * Selection fields shared with the listener classes; both positions start at -1, which is no
	 * valid list position.
	 */
	String selectedLabel;
	int selectedPosition = -1;
	int pendingPosition = -1;
	/**
	 * Starts at 0 and goes back to 0 on every text change.
	 */
	int selectionApplied = 0;

	/**
	 * Cursor behind the current adapter; this activity closes it when it is replaced or destroyed.
	 */
	private Cursor cursor;
	/**
	 * Newest query result not yet shown; guarded by the activity lock.
	 */
	private Cursor loadedCursor;
	private ProgressDialog progressDialog;
	/**
	 * Created on the UI thread, so the loader's message 0 is handled there.
	 */
	private final Handler handler = new PickContacts20Handler(this);

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);

		LinearLayout root = new LinearLayout(this);
		root.setOrientation(LinearLayout.VERTICAL);

		searchInput = new EditText(this);
		searchInput.setSingleLine(true);
		searchInput.setOnKeyListener(new PickContacts20KeyListener(this));
		searchInput.setOnClickListener(new PickContacts20EditorActionListener(this));
		// Every edit, down to each typed character, starts a new query thread.
		searchInput.addTextChangedListener(this);
		root.addView(searchInput, new LinearLayout.LayoutParams(LayoutParams.MATCH_PARENT, LayoutParams.WRAP_CONTENT));

		listView = new ListView(this);
		listView.setChoiceMode(ListView.CHOICE_MODE_SINGLE);
		listView.setOnItemClickListener(new PickContacts20ItemClickListener(this));
		// Height 0 with weight 1 gives the list the space left between the search box and the
		// buttons.
		root.addView(listView, new LinearLayout.LayoutParams(LayoutParams.MATCH_PARENT, 0, 1));

		LinearLayout buttons = new LinearLayout(this);
		okButton = new Button(this);
		okButton.setText(android.R.string.ok);
		// Starts disabled and grey while selectedText is still empty.
		okButton.setEnabled(false);
		okButton.setTextColor(Color.GRAY);
		okButton.setOnClickListener(new PickContacts20OkListener(this));
		buttons.addView(okButton, new LinearLayout.LayoutParams(0, LayoutParams.WRAP_CONTENT, 1));
		Button cancelButton = new Button(this);
		cancelButton.setText(android.R.string.cancel);
		cancelButton.setOnClickListener(new PickContacts20CancelListener(this));
		buttons.addView(cancelButton, new LinearLayout.LayoutParams(0, LayoutParams.WRAP_CONTENT, 1));
		root.addView(buttons, new LinearLayout.LayoutParams(LayoutParams.MATCH_PARENT, LayoutParams.WRAP_CONTENT));

		setContentView(root);

		progressDialog = new ProgressDialog(this);
		progressDialog.show();
		// The search box is still empty here, so the first query lists every number.
		loadContacts();
	}

	/**
	 * Queries the numbers whose name holds the search text off the UI thread; the handler then
	 * dismisses the progress dialog and shows them.
	 */
	private void loadContacts() {
		// Read on the UI thread before the worker starts, so the worker never touches the
		// EditText.
		final String search = searchInput.getText().toString();
		new Thread() {
			@Override
			public void run() {
				Cursor result;
				// Empty text selects every row. Otherwise the text is bound as an argument: typing
				// "an" sends %an%, which matches any name that contains "an".
				if (search.length() == 0) {
					result = getContentResolver().query(Phone.CONTENT_URI, PROJECTION, null, null,
							Phone.DISPLAY_NAME);
				} else {
					result = getContentResolver().query(Phone.CONTENT_URI, PROJECTION,
							Phone.DISPLAY_NAME + " LIKE ?", new String[] { "%" + search + "%" },
							Phone.DISPLAY_NAME);
				}
				// A result that was not yet shown is closed and replaced by this one. A null query
				// result just clears the slot, and refreshList then returns early.
				synchronized (PickContactsNew20.this) {
					if (loadedCursor != null) {
						loadedCursor.close();
					}
					loadedCursor = result;
				}
				// Posted after the hand-off, so the handler finds the cursor already stored.
				handler.sendEmptyMessage(0);
			}
		}.start();
	}

	void dismissProgressDialog() {
		if (progressDialog != null && progressDialog.isShowing()) {
			progressDialog.dismiss();
		}
	}

	synchronized void refreshList() {
		// When there is no result or the activity is finishing, a waiting cursor stays in
		// loadedCursor for onDestroy to close.
		if (loadedCursor == null || isFinishing()) {
			return;
		}
		Cursor old = cursor;
		cursor = loadedCursor;
		loadedCursor = null;
		// Each result gets a fresh adapter. The old cursor is closed only after the list holds the
		// new adapter, so the list never reads a closed cursor.
		listView.setAdapter(new PickContacts20Adapter(this, this, cursor));
		if (old != null) {
			old.close();
		}
	}

	public void afterTextChanged(Editable s) {
		// a new search may check an exact match once more
		selectionApplied = 0;
		// Unlike the first load, a search does not show the progress dialog again.
		loadContacts();
	}

	/**
	 * Left empty; only afterTextChanged reacts to edits.
	 */
	public void beforeTextChanged(CharSequence s, int start, int count, int after) {
	}

	public void onTextChanged(CharSequence s, int start, int before, int count) {
	}

	@Override
	protected void onDestroy() {
		dismissProgressDialog();
		// Takes the same lock as the loader's hand-off, so the two never touch loadedCursor at the
		// same time.
		synchronized (this) {
			if (cursor != null) {
				cursor.close();
				cursor = null;
			}
			if (loadedCursor != null) {
				loadedCursor.close();
				loadedCursor = null;
			}
		}
		super.onDestroy();
	}
}
