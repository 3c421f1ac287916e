/*
 * Shows the bookmark screen. onCreate inflates a layout with a title bar and a content frame, and
 * getContainer returns that frame. A single BookMarkView is created as the only page. The context
 * menu, pause, resume and destroy callbacks are passed on to that view whenever it is non-null.
 */
package com.renvilia.reader.myspace;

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

/**
 * 书签界面
 */
public class BookMarkActivity extends SuperAbstractActivity{
	
	/**
	 * Assigned in onCreate just before the page switch; onDestroy does not reset it.
	 */
	public static BookMarkActivity instance;
	
	/*
	 * 书签view的管理类
	 */
	private BookMarkView bookMarkManager;
	
	private LayoutInflater inflater;
	private View rootView;
	private TextView titleView;
	private FrameLayout contentFrame;
	
	@Override
	protected ViewGroup getContainer() {
		// This is null until onCreate has looked up activity_content, so no page can be attached
		// before that lookup.
		return contentFrame;
	}

	@Override
	protected void createTab(HashMap pageMap) {
		// The reference is kept so that the lifecycle overrides below can pass their calls on to
		// this view.
		bookMarkManager = new BookMarkView(this,null);
		this.pageMap.put(pageMap, bookMarkManager);
		currentPage = bookMarkManager;
	}	
	
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		// A window feature has to be requested before any content is set, so this call comes
		// before super.onCreate and setContentView.
		requestWindowFeature(Window.FEATURE_NO_TITLE);
		super.onCreate(savedInstanceState);
		
		inflater = LayoutInflater.from(this);
		rootView = inflater.inflate(R.layout.single_title, null);
		titleView = (TextView) rootView.findViewById(R.id.title_text);		
		titleView.setText(getResources().getText(R.string.bookmark));
		contentFrame = (FrameLayout) rootView.findViewById(R.id.activity_content);
		setContentView(rootView);		
		
		instance = this;
		// An empty map is the page key; createTab stores the bookmark view under it and makes it
		// the current page.
		switchPage(new HashMap());
	}
	
	@Override
	public void onCreateContextMenu(ContextMenu menu, View v,ContextMenu.ContextMenuInfo menuInfo) {
		// The bookmark view adds its menu entries first, and the superclass adds its own after
		// them.
		if (bookMarkManager != null) {
			bookMarkManager.onCreateContextMenu(menu, v, menuInfo);
		} 
		super.onCreateContextMenu(menu, v, menuInfo);
	}	
	
	@Override
	protected void onDestroy() {
		super.onDestroy();
		if (bookMarkManager != null) {
			bookMarkManager.release();
		}
		// The fields are cleared after release, so any later callback finds bookMarkManager null
		// and skips forwarding.
		bookMarkManager = null;
		inflater = null;
		rootView = null;
		titleView = null;
	}
		
	@Override
	protected void onPause() {
		super.onPause();
		if (bookMarkManager != null) {
			bookMarkManager.onPause();
		} 
	}

	@Override
	protected void onResume() {
		// The view is resumed before super.onResume, whereas onPause runs the superclass first.
		if (bookMarkManager != null) {
			bookMarkManager.onResume();
		} 
		super.onResume();
	}
}
