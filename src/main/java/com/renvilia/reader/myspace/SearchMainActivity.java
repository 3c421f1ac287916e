/*
 * Activity that shows a single search page inside the shared single_title layout. The title bar is
 * hidden. onCreate inflates the layout and then calls switchPage, which calls back into createTab
 * to build a SearchMainView, store it as the current page and place it in contentLayout. Pause and
 * destroy are forwarded to that view.
 */
package com.renvilia.reader.myspace;

import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.Window;
import android.widget.FrameLayout;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.renvilia.reader.txcf.mainscreen.SuperAbstractActivity;

import java.util.HashMap;

public class SearchMainActivity extends SuperAbstractActivity {
	
	private static SearchMainActivity instance;
	private FrameLayout contentLayout;
	private LinearLayout titleLayout;
	private TextView titleText;
	private LayoutInflater inflater;
	private View rootView;
	private SearchMainView adapter;
	/**
	 * Gives the superclass the frame that holds the page; this is null until onCreate has inflated
	 * the layout.
	 */
	@Override
	protected ViewGroup getContainer(){
		return contentLayout;
	}
	
	@Override
	protected void createTab(HashMap extras){
		// Keyed by the extras map, so each switchPage call with new extras builds a new view and
		// replaces the adapter field.
		adapter = new SearchMainView(this,null);
		pageMap.put(extras, adapter);
		currentPage = adapter;
	}	
	
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		// Must come before any content view is set; Android rejects window features requested
		// after that.
		requestWindowFeature(Window.FEATURE_NO_TITLE);
		super.onCreate(savedInstanceState);
		instance=this;
		inflater = LayoutInflater.from(this);
		rootView = inflater.inflate(R.layout.single_title, null);
		titleLayout = (LinearLayout)rootView.findViewById(R.id.title_layout);
		// The title text is still filled in below, but the bar that holds it is not shown.
		titleLayout.setVisibility(View.GONE);
		titleText = (TextView)rootView.findViewById(R.id.title_text);
		titleText.setText(getResources().getText(R.string.personal_message_title));
		contentLayout = (FrameLayout)rootView.findViewById(R.id.activity_content);
		setContentView(rootView);
		// Triggers createTab; adapter is null until this runs, so onPause and onDestroy depend
		// on onCreate having reached here.
		switchPage(new HashMap());
	}

	@Override
	protected void onDestroy() {
		super.onDestroy();
		// Runs after super.onDestroy, so the view releases its resources only after the superclass
		// has finished its teardown.
		adapter.releaseResources();
		adapter=null;
		inflater=null;
		rootView=null;
		titleText=null;
	}
	
	@Override
	protected void onResume() {
		super.onResume();
	}
	
	@Override
	protected void onPause() {
		super.onPause();
		adapter.onPause();
	}
}
