/*
 * Shows a single NoteAdapter page under a title bar. onCreate inflates the titled layout, then
 * calls switchPage with empty params so the superclass calls createTab, which builds the adapter,
 * files it in pageMap and makes it the current page. getContainer gives the superclass the content
 * frame, and the lifecycle, context-menu and result calls are passed on to that adapter.
 */
package com.renvilia.reader.myspace;

import android.content.Intent;
import android.os.Bundle;
import android.view.ContextMenu;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.Window;
import android.widget.FrameLayout;
import android.widget.TextView;

import com.renvilia.reader.txcf.mainscreen.SuperAbstractActivity;

import java.util.HashMap;

public class NoteBookActivity extends SuperAbstractActivity {
	private LayoutInflater inflater;
	private View rootView;
	private TextView titleText;
	private FrameLayout contentLayout;
	private NoteAdapter adapter;
	
	@Override
	protected ViewGroup getContainer() {
		// Assigned in onCreate before switchPage, so it is set by the time the superclass asks for
		// it.
		return contentLayout;
	}

	@Override
	protected void createTab(HashMap params) {
		adapter = new NoteAdapter(this, null);
		pageMap.put(params, adapter);
		currentPage = adapter;
	}

	@Override
	public void onActivityResult(int requestCode,
			int resultCode,
			Intent data){
		// Result code 1 is what NoteIssue sets when it finishes after a save, delete or back; only
		// then is the list reloaded.
		if(resultCode == 1){
			adapter.refresh();
		}
		super.onActivityResult(requestCode, resultCode, data);
	}
	
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		requestWindowFeature(Window.FEATURE_NO_TITLE);

		super.onCreate(savedInstanceState);
		
		inflater = LayoutInflater.from(this);

		rootView = inflater.inflate(R.layout.single_title, null);

		titleText = (TextView) rootView.findViewById(R.id.title_text);
		titleText.setText(getResources().getText(R.string.mynote));
		contentLayout = (FrameLayout) rootView.findViewById(R.id.activity_content);
		
		setContentView(rootView);
		
		// switchPage with empty params creates the single page through createTab.
		switchPage(new HashMap());
		
	}
	

    @Override
	public void onCreateContextMenu(ContextMenu menu, View v, ContextMenu.ContextMenuInfo menuInfo) {
        if (adapter != null) {
            adapter.onCreateContextMenu(menu, v, menuInfo);
        }
        super.onCreateContextMenu(menu, v, menuInfo);
    }
    
	@Override
	protected void onDestroy() {
		super.onDestroy();
		if (adapter != null) {
			adapter.release();
		}
	}

	@Override
	protected void onPause() {
		super.onPause();
		adapter.onPause();
	}

	@Override
	protected void onResume() {
		super.onResume();
	}
}
