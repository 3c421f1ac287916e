/*
 * Hosts a MessageView page in a single-title layout, following the same pattern as the
 * charge-records screen. createTab stores the page in pageMap and makes it currentPage. A static
 * instance, set during onCreate, exposes the screen through getInstance. onPause forwards to the
 * page, and onDestroy releases it.
 */
package com.renvilia.reader.myspace;

import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.Window;
import android.widget.FrameLayout;
import android.widget.TextView;

import com.renvilia.reader.txcf.mainscreen.SuperAbstractActivity;

import java.util.HashMap;

public class MySpaceMessageActivity extends SuperAbstractActivity {
	private LayoutInflater inflater;
	private View rootView;
	private MessageView adapter;

	private TextView titleView;
	private FrameLayout contentLayout;

	/**
	 * Written in onCreate and read through getInstance; onDestroy leaves it as it is.
	 */
	private static MySpaceMessageActivity instance;
	
	public static MySpaceMessageActivity getInstance(){
		
		return instance;
	}
	
	@Override
	protected ViewGroup getContainer() {
		return contentLayout;
	}

	@Override
	protected void createTab(HashMap paramsMap) {
		this.adapter = new MessageView(this, null);
		pageMap.put(paramsMap, this.adapter);
		currentPage = this.adapter;
	}

	/** Called when the activity is first created. */
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		this.requestWindowFeature(Window.FEATURE_NO_TITLE);
		
		super.onCreate(savedInstanceState);
		
		// Set before the page is built so code reached from createTab can already see this
		// screen through getInstance.
		instance = this;
		
		this.inflater = LayoutInflater.from(this);
		rootView = inflater.inflate(R.layout.single_title, null);
		titleView = (TextView) rootView.findViewById(R.id.title_text);
		titleView.setText(getResources().getText(R.string.personal_message_title));
		
		// Assigned before switchPage, because getContainer must return this frame by the time the
		// page is built.
		contentLayout = (FrameLayout) this.rootView
				.findViewById(R.id.activity_content);
		this.setContentView(rootView);

		switchPage(new HashMap());
	}

	@Override
	protected void onDestroy() {
		super.onDestroy();
		// Assumes createTab ran; if switchPage never created the adapter, this throws.
		this.adapter.release();
		this.adapter = null;
		this.inflater = null;
		this.rootView = null;
		this.titleView = null;
	}
	
	@Override
	protected void onPause() {
		super.onPause();
		// Passes the pause on to the page, so this also needs createTab to have run.
		this.adapter.onPause();
	}

	@Override
	protected void onResume() {
		super.onResume();
	}
}
