/*
 * Hosts one RecentlyReadMore page under a title bar: onCreate inflates the single_title layout,
 * sets the recently-read title and calls switchPage with an empty map. createTab registers the new
 * page under that map and makes it current, and getContainer hands the superclass the frame to
 * show it in. Pause is forwarded to the page, and destroy releases it.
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

public class RecentlyReadMoreActivity extends SuperAbstractActivity {


	private LayoutInflater inflater;
	private View rootView;
	private RecentlyReadMore recentReadFragment;
	private TextView titleView;
	private FrameLayout contentFrame;

	@Override
	protected ViewGroup getContainer() {
		return contentFrame;
	}

	@Override
	protected void createTab(HashMap extras) {
		// The page is keyed by the extras map in pageMap and also becomes currentPage.
		recentReadFragment = new RecentlyReadMore(this, null);
		pageMap.put(extras, recentReadFragment);
		currentPage = recentReadFragment;
	}

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		requestWindowFeature(Window.FEATURE_NO_TITLE);
		super.onCreate(savedInstanceState);
		inflater = LayoutInflater.from(this);
		rootView = inflater.inflate(R.layout.single_title, null);
		titleView = (TextView) rootView.findViewById(R.id.title_text);
		titleView.setText(this.getResources().getText(
				R.string.myspace_recently_read));
		contentFrame = (FrameLayout) rootView
				.findViewById(R.id.activity_content);
		setContentView(rootView);
		// Runs after contentFrame is assigned, since getContainer returns it.
		switchPage(new HashMap());
	}

	@Override
	protected void onDestroy() {
		super.onDestroy();
		if(recentReadFragment != null){
			recentReadFragment.release();
		}
		recentReadFragment = null;
		inflater = null;
		rootView = null;
		titleView = null;
	}

	@Override
	protected void onPause() {
		super.onPause();
		if(recentReadFragment != null){
			recentReadFragment.onPause();
		}
	}

	@Override
	protected void onResume() {
		super.onResume();
	}

}
