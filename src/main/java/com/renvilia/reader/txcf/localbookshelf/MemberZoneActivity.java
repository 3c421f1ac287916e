/*
 * Hosts MemberZoneHelper inside a framed content area under a single title bar, using
 * SuperAbstractActivity's page handling. createTab stores the helper in pageMap under the given
 * extras and makes it currentPage, and getContainer exposes the frame the page is placed in.
 * Activity results go to the helper, and onDestroy releases it.
 */
package com.renvilia.reader.txcf.localbookshelf;

import android.content.Intent;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.Window;
import android.widget.FrameLayout;
import android.widget.TextView;

import com.renvilia.reader.myspace.R;
import com.renvilia.reader.txcf.mainscreen.SuperAbstractActivity;

import java.util.HashMap;

public class MemberZoneActivity extends SuperAbstractActivity{
	private View rootView;
	private LayoutInflater inflater;
	private MemberZoneHelper helper;
	private TextView titleText;
	private FrameLayout contentFrame;
	@Override
	protected ViewGroup getContainer() {
		return contentFrame;
	}

	@Override
	protected void createTab(HashMap extras) {
		helper = new MemberZoneHelper(MemberZoneActivity.this, null);
		// The extras map is the key, so a later lookup needs an equal map.
		pageMap.put(extras, helper);
		currentPage = helper;
	}
	
	@Override
	public void onActivityResult(int requestCode, int resultCode, Intent data) {
		// Results that arrive before a helper exists are dropped.
		if (helper != null) {
			helper.onActivityResult(requestCode, resultCode, data);
		}
	}

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		// The no-title feature has to be requested before any content is set.
		requestWindowFeature(Window.FEATURE_NO_TITLE);
		super.onCreate(savedInstanceState);
		inflater = LayoutInflater.from(MemberZoneActivity.this);
		rootView = inflater.inflate(R.layout.single_title, null);
		titleText = (TextView)rootView.findViewById(R.id.title_text);
		titleText.setText(getString(R.string.title_member_zone));
		// contentFrame has to be assigned before switchPage, because getContainer returns it.
		contentFrame = (FrameLayout)rootView.findViewById(R.id.activity_content);
		setContentView(rootView);
		switchPage(new HashMap());
	}

	@Override
	protected void onDestroy() {
		super.onDestroy();
		// The helper is released after the base class teardown, and its reference is then cleared
		// along with the views.
		if (helper != null) {
			helper.release();
		}
		helper = null;
		inflater = null;
		rootView = null;
		titleText = null;
	}
	
	@Override
	protected void onResume() {
		super.onResume();
	}
}
