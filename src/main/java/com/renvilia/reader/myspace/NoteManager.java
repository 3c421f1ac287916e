/*
 * Shows one book's notes. onCreate reads the content id, builds the list and an empty-state hint,
 * and calls loadNotes. handleResult takes replies to the page request (133) and to a delete (137),
 * and showNotes fills noteList, which the adapter shares. A successful delete and a returning
 * intent both restart from page 1 with refreshing set, so the list is replaced rather than
 * appended to. The item, scroll, cancel, toolbar and dialog listeners receive this activity and
 * work on its package fields.
 */
package com.renvilia.reader.myspace;

import android.app.AlertDialog;
import android.content.Intent;
import android.os.Bundle;
import android.view.Gravity;
import android.view.KeyEvent;
import android.view.View;
import android.view.WindowManager;
import android.widget.FrameLayout;
import android.widget.ListView;
import android.widget.TextView;
import android.widget.Toast;

import com.renvilia.reader.midlayer.ApiRequestBuilder;
import com.renvilia.reader.midlayer.CM_Utility;
import com.renvilia.reader.midlayer.ResponseNode;
import com.renvilia.reader.midlayer.ServerResponse;
import com.renvilia.reader.txcf.model.NoteInfo;

import java.util.ArrayList;

/**
 * 笔记管理: the notes of one book (extra CONTENT_ID_TAG), loaded 20 a page with request 133.
 * A tap opens the note for editing; the menu refreshes the list or deletes all notes of the book
 * (request 137).
 */
public class NoteManager extends ScreenManager {
	private static final int PAGE_SIZE = 20;
	private static NoteManager instance;

	String contentId;
	/**
	 * Shared with the adapter built in onCreate; it is cleared and filled in place, never
	 * replaced, so the adapter always sees the current notes.
	 */
	ArrayList noteList = new ArrayList();
	/** Number of notes the server holds for the book. */
	int maxCount;
	int page = 1;
	/**
	 * Holds the page that was showing when a reload back to page 1 began.
	 */
	int savedPage = 1;
	/**
	 * Chooses the delete success message: 2 gives the all-notes text, any other value the
	 * single-note text.
	 */
	int requestType;
	boolean cancelable = true;
	/**
	 * Set by loadNotes; cleared by hideLoading and at the start of every reply.
	 */
	boolean requesting;
	/** True until a first page is shown; cancelling or failing then closes the screen. */
	boolean finishOnExit = true;
	boolean refreshing;
	boolean pendingLoad;
	boolean atListEnd;
	ProgressDialogHelper loadingDialog;
	MenuPopupView toolbar;
	private ListView listView;
	private TextView emptyView;
	private NoteManagerAdapter adapter;
	private int state;

	public static NoteManager getInstance() {
		return instance;
	}

	/** 0 before onCreate and after onDestroy; results are only handed in while it is 1. */
	public int getState() {
		return state;
	}

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		instance = this;
		state = 1;
		// Null when the extra is absent; the value is passed on to buildContentIdUrl as it is.
		contentId = getIntent().getStringExtra("CONTENT_ID_TAG");

		FrameLayout root = new FrameLayout(this);
		listView = new ListView(this);
		emptyView = new TextView(this);
		emptyView.setGravity(Gravity.CENTER);
		emptyView.setText(getString(R.string.note_manager_no_data) + "\n"
				+ getString(R.string.note_manager_no_data2));
		emptyView.setVisibility(View.GONE);
		root.addView(listView);
		root.addView(emptyView);
		setContentView(root);

		adapter = new NoteManagerAdapter(this, this, noteList);
		listView.setAdapter(adapter);
		listView.setOnItemClickListener(new NoteManagerItemClickListener(this));
		listView.setOnScrollListener(new NoteManagerScrollListener(this));

		loadingDialog = new ProgressDialogHelper(this, false);
		loadingDialog.reset();
		loadingDialog.setCancelListener(new NoteManagerCancelListener(this));
		loadNotes();
	}

	/** A note edited in NoteIssue comes back here: the list is read again from page 1. */
	@Override
	protected void onNewIntent(Intent intent) {
		super.onNewIntent(intent);
		// While a request is out, the returning intent starts no second load.
		if (!isRequestPending()) {
			refreshing = true;
			savedPage = page;
			page = 1;
			loadNotes();
		}
	}

	@Override
	protected void onDestroy() {
		state = 0;
		if (instance == this) {
			instance = null;
		}
		hideLoading();
		super.onDestroy();
	}

	boolean isRequestPending() {
		return requesting;
	}

	/** Requests the current page of notes. */
	void loadNotes() {
		requesting = true;
		// pendingLoad is cleared in handleResult by any reply, including failures.
		pendingLoad = true;
		cancelable = true;
		loadingDialog.setMessage(getString(R.string.shoppingcart_loading_dialog));
		loadingDialog.show();
		// For example, page 2 gives start (2 - 1) * 20 + 1 = 21, which asks for notes 21 to 40.
		int start = (page - 1) * PAGE_SIZE + 1;
		CM_Utility.sendRequestNoCache(133, ApiRequestBuilder.getInstance().buildContentIdUrl(contentId)
				+ "&start=" + start + "&count=" + PAGE_SIZE, com.renvilia.reader.midlayer.ScreenType.NOTE_MANAGER);
	}

	/**
	 * Asks before deleting: type 1 is the one note noteId, type 2 all notes of the book.
	 */
	void requestNotes(int type, String bookId, String noteId) {
		// Only type 2 gets the all-notes alert; any other type gets the single-note one. The
		// confirm listener receives the type, the note id and the book id.
		String message = getString(type == 2 ? R.string.note_manager_delete_alert2
				: R.string.note_manager_delete_alert1);
		new AlertDialog.Builder(this).setMessage(message)
				.setPositiveButton(R.string.button_confirm,
						new NoteManagerDeleteDialogListener(this, type, noteId, bookId))
				.setNegativeButton(R.string.button_cancel, new NoteManagerEmptyDialogListener(this))
				.show();
	}

	void hideLoading() {
		// Cleared even when no dialog is showing, so a later onNewIntent can reload.
		requesting = false;
		if (loadingDialog != null && loadingDialog.isShowing()) {
			loadingDialog.dismiss();
		}
	}

	/** Takes the reply of request 133 (page of notes) or 137 (delete). */
	public boolean handleResult(int result) {
		String code = CM_Utility.readResponseCode(result);
		// Both flags are cleared before the code is checked, so any reply, good or bad, ends the
		// pending state.
		requesting = false;
		pendingLoad = false;
		// Codes -1 and 7071 go to ErrorDialog.onLoginError with a callback holding this result,
		// when ErrorDialog.dismissDialogs returns false.
		if (code != null && (code.equals("-1") || code.equals("7071"))) {
			hideLoading();
			if (!ErrorDialog.dismissDialogs(this)) {
				new ErrorDialog(this).onLoginError(true, code, new NoteManagerNetworkCallback(this, result));
			}
			return true;
		}
		if (!"0".equals(code)) {
			hideLoading();
			String error = CM_Utility.getErrorMessage(code);
			Toast.makeText(this, error != null ? error : getString(R.string.server_busy),
					Toast.LENGTH_SHORT).show();
			// Only a failed page request before any list has been shown closes the screen; a
			// failed delete leaves it open.
			if (finishOnExit && result == 133) {
				finish();
			}
			return true;
		}
		// After a successful delete, the list reloads from page 1. hideLoading is skipped because
		// loadNotes shows the dialog again at once.
		if (result == 137) {
			Toast.makeText(this, requestType == 2 ? R.string.note_manager_delete_success2
					: R.string.note_manager_delete_success1, Toast.LENGTH_SHORT).show();
			refreshing = true;
			savedPage = page;
			page = 1;
			loadNotes();
			return true;
		}
		hideLoading();
		// If the body cannot be parsed, the toast appears and the notes already shown stay.
		ServerResponse response = CM_Utility.loadConfig(result, "null");
		if (response == null) {
			Toast.makeText(this, R.string.server_busy, Toast.LENGTH_LONG).show();
			return true;
		}
		showNotes(response);
		return true;
	}

	/** Reads GetUserNotesRsp: totalCount and NoteInfoList.NoteInfo (noteId, noteContent). */
	private void showNotes(ServerResponse response) {
		// Later pages append to noteList; page 1, or a refresh, replaces its contents.
		if (refreshing || page == 1) {
			noteList.clear();
		}
		refreshing = false;
		// Once any page is shown, failures no longer close the screen.
		finishOnExit = false;
		ArrayList total = response.getNodes("Response.GetUserNotesRsp.totalCount");
		// A missing or unparseable totalCount leaves maxCount at 0.
		maxCount = 0;
		if (total != null && total.size() > 0) {
			try {
				maxCount = Integer.parseInt(((ResponseNode) total.get(0)).getValue());
			} catch (NumberFormatException e) {
				maxCount = 0;
			}
		}
		ArrayList nodes = response.getNodes("Response.GetUserNotesRsp.NoteInfoList.NoteInfo");
		if (nodes != null) {
			for (int i = 0; i < nodes.size(); i++) {
				ResponseNode node = (ResponseNode) nodes.get(i);
				NoteInfo info = new NoteInfo();
				info.setNoteId(childValue(node, "noteId"));
				info.setNoteContent(childValue(node, "noteContent"));
				noteList.add(info);
			}
		}
		// The hint and the list swap visibility, so exactly one of them is shown.
		emptyView.setVisibility(noteList.isEmpty() ? View.VISIBLE : View.GONE);
		listView.setVisibility(noteList.isEmpty() ? View.GONE : View.VISIBLE);
		adapter.notifyDataSetChanged();
	}

	private static String childValue(ResponseNode node, String name) {
		ArrayList children = node.getChildren(name);
		if (children == null || children.isEmpty()) {
			return "";
		}
		String value = ((ResponseNode) children.get(0)).getValue();
		return value != null ? value : "";
	}

	/** The menu key shows the refresh (0) and delete-all (7) menu. */
	@Override
	public boolean onKeyDown(int keyCode, KeyEvent event) {
		if (keyCode == KeyEvent.KEYCODE_MENU) {
			// The old popup is dismissed before a new one is built, so only one panel is attached
			// at a time.
			if (toolbar != null) {
				toolbar.dismiss();
			}
			MenuConfig config = new MenuConfig();
			// Menu set 38 supplies the icons, titles and codes the toolbar listener acts on.
			config.loadMenu(38);
			toolbar = new MenuPopupView(this, config.getIcons(), config.getTitles(), config.getCodes());
			toolbar.setItemClickListener(new NoteManagerToolbarClickListener(this));
			WindowManager windowManager = getWindowManager();
			toolbar.setWindowManager(windowManager);
			WindowManager.LayoutParams params = new WindowManager.LayoutParams(
					toolbar.getScreenSize(this), WindowManager.LayoutParams.WRAP_CONTENT,
					WindowManager.LayoutParams.TYPE_APPLICATION_PANEL,
					WindowManager.LayoutParams.FLAG_ALT_FOCUSABLE_IM, android.graphics.PixelFormat.TRANSLUCENT);
			params.gravity = Gravity.BOTTOM;
			windowManager.addView(toolbar, params);
			return true;
		}
		return super.onKeyDown(keyCode, event);
	}
}
