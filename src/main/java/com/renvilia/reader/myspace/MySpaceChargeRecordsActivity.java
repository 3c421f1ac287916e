/*
 * Hosts a charge-records page in a single-title layout. onCreate inflates the layout, sets the
 * title and keeps the activity_content frame, which getContainer returns. It then calls switchPage
 * with an empty parameter map. createTab builds a ChargeRecordsView, stores it in pageMap under
 * the given parameters and makes it currentPage, and onDestroy releases it.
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

public class MySpaceChargeRecordsActivity extends SuperAbstractActivity {
	private LayoutInflater inflater;
	private View rootView;
	private ChargeRecordsView adapter;

	private TextView titleView;
	private FrameLayout contentLayout;

	@Override
	protected ViewGroup getContainer() {
		return contentLayout;
	}

	@Override
	protected void createTab(HashMap paramsMap) {
		this.adapter = new ChargeRecordsView(this, null);
		// Keyed by the same map passed to switchPage, so the page is stored under the empty map
		// used in onCreate.
		pageMap.put(paramsMap, this.adapter);
		currentPage = this.adapter;
	}

	/** Called when the activity is first created. */
	@Override
	protected void onCreate(Bundle savedInstanceState) {

        this.requestWindowFeature(Window.FEATURE_NO_TITLE);
        
		super.onCreate(savedInstanceState);
		this.inflater = LayoutInflater.from(this);
		rootView = inflater.inflate(R.layout.single_title, null);
		titleView = (TextView) rootView.findViewById(R.id.title_text);
		titleView.setText(getResources().getText(R.string.my_charge_record));
		
		// Must be assigned before switchPage, because getContainer returns this frame to the base
		// class.
		contentLayout = (FrameLayout) this.rootView
				.findViewById(R.id.activity_content);
		this.setContentView(rootView);

		switchPage(new HashMap());
	}

	@Override
	protected void onDestroy() {
		super.onDestroy();
		if (this.adapter != null) {
			// The null check covers a destroy that happens before createTab ever ran.
			this.adapter.release();
		}
		this.adapter = null;
		this.inflater = null;
		this.rootView = null;
		this.titleView = null;
	}

	@Override
	protected void onResume() {
		super.onResume();
	}
}
