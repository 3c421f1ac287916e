/*
 * The radio-button click handler for the version list. It reads the row index from the tag on the
 * button's parent RelativeLayout and stores it as outerPage.selectedPosition, then notifies
 * outerPage.versionAdapter. VersionTypeAdapter.getView checks each row against that value.
 */
package com.renvilia.reader.myspace;

import android.view.View;
import android.widget.RelativeLayout;

class VersionRadioClickListener implements View.OnClickListener{
	

	final VersionTypeAdapter adapter;

	VersionRadioClickListener(VersionTypeAdapter typeAdapter){
		adapter = typeAdapter;
	}
	
	public void onClick(View v) {
		// This needs the radio button to sit directly in the row's root RelativeLayout, which is
		// the view getView tags with the position.
		RelativeLayout rl = (RelativeLayout)v.getParent();
		//判断是否为同一个View
		if(adapter.outerPage.selectedPosition != Integer.parseInt(rl.getTag().toString())){
			adapter.outerPage.selectedPosition = Integer.parseInt(rl.getTag().toString());
			adapter.outerPage.versionAdapter.notifyDataSetChanged();
		}
	}

}
