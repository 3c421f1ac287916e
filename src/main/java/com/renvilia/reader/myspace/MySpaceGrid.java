/*
 * Shows a grid of GenderIconAdapter items under a title taken from myspace_per_edit_photo. Taps go
 * to GridItemClickListener, which is created with this screen when the field is initialised.
 * onDestroy drops the view and adapter references.
 */
package com.renvilia.reader.myspace;

import android.os.Bundle;
import android.view.KeyEvent;
import android.view.Window;
import android.widget.AdapterView;
import android.widget.TextView;

public class MySpaceGrid extends ScreenManager {
	private GenderIconAdapter gridAdapter;
	private BlockGridView gridView;
	private TextView titleView;
	 AdapterView.OnItemClickListener itemClickListener =
	    new GridItemClickListener(this);

	@Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);

		// Called before setContentView, which the window requires for a feature request.
		this.requestWindowFeature(Window.FEATURE_NO_TITLE);
		this
				.setContentView(R.layout.myspace_personal_grid);

		titleView = (TextView) this.findViewById(R.id.title);
		titleView.setText(R.string.myspace_per_edit_photo);
		
		gridView = (BlockGridView) findViewById(R.id.myGrid);
		// Not focusable, so key focus does not land on the grid itself.
		gridView.setFocusable(false);
    	gridAdapter = new GenderIconAdapter(this);
    	gridView.setAdapter(gridAdapter);
    	gridView.setOnItemClickListener(itemClickListener);
	}

	@Override
	public void onDestroy() {
		super.onDestroy();
		this.gridAdapter = null;
		this.gridView = null;
		titleView = null;
	}

	@Override
	public boolean onKeyDown(int keyCode, KeyEvent event) {
		return super.onKeyDown(keyCode, event);
	}
}
