/*
 * Passes a tap on the light-down button on as LIGHT_DOWN unless the popup's lightTipsShown flag is
 * set. In that case the button is dimmed to alpha 62 and a short tip toast is shown instead.
 */
package com.renvilia.reader.myspace.mnpaper;

import android.view.View;
import android.widget.Toast;

import com.renvilia.reader.myspace.R;

class LightDownClickListener implements View.OnClickListener {

	final BottomToolbarPopup toolbar;

	LightDownClickListener(BottomToolbarPopup toolbar) {
		this.toolbar = toolbar;
	}
	
	@Override
	public void onClick(View v) {
		if(!toolbar.lightTipsShown)
			toolbar.listener.onAction(ToolbarAction.LIGHT_DOWN);
		else{
			toolbar.lightDownButton.getDrawable().setAlpha(62);
			Toast.makeText(toolbar.context,R.string.light_adjust_tips, Toast.LENGTH_SHORT).show();
		}
	}

}
