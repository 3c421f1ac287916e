/*
 * Shows a page inside a frame of the single-title layout, with the title row hidden. onCreate
 * inflates the layout, hides the parent of the title text, assigns contentFrame and sets the
 * layout as content. It then calls the inherited switchPage with an empty map.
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

public class NewsPaperClipActivity extends SuperAbstractActivity {
	private TextView titleText;
	private FrameLayout contentFrame;
	private LayoutInflater inflater;
	private View rootView;
	
	@Override
	protected ViewGroup getContainer() {
		// Returns the frame looked up in onCreate; before onCreate it is null.
		return contentFrame;
	}
	
	@Override
	protected void createTab(HashMap params) {
		
	}
	
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		requestWindowFeature(Window.FEATURE_NO_TITLE);
		super.onCreate(savedInstanceState);
		inflater = LayoutInflater.from(this);
		rootView = inflater.inflate(R.layout.single_title, null);
		
		titleText = (TextView) rootView.findViewById(R.id.title_text);
		((View) titleText.getParent()).setVisibility(View.GONE);
		contentFrame = (FrameLayout) rootView.findViewById(R.id.activity_content);
		setContentView(rootView);
		// Called after contentFrame is assigned and the content is set, so getContainer already
		// returns the frame.
		switchPage(new HashMap());
	}

	@Override
	protected void onDestroy() {
		super.onDestroy();
		inflater = null;
		rootView = null;
		titleText = null;
	}

	@Override
	protected void onResume() {
		super.onResume();
	}

}
