/*
 * Shows the page-switch list as a focusable popup dropped below the title text, closing any
 * earlier popup first. Its height starts from a dimension resource and shrinks by one item height
 * for each item short of five, by at most three.
 */
package com.renvilia.reader.txcf.mainscreen;

import android.view.View;
import android.widget.PopupWindow;

import com.renvilia.reader.myspace.R;

class TopTitlePageSwitchClickListener implements View.OnClickListener {
	
	final TopTitleView titleView;
	
	TopTitlePageSwitchClickListener(TopTitleView view) {
		this.titleView = view;
	}

	@Override
	public void onClick(View view) {
		this.titleView.dismissPopup();

		int offsetX = (int) titleView.context.getResources().getDimension(
				R.dimen.page_switch_window_offset_x);
		int width = (int) titleView.context.getResources().getDimension(
				R.dimen.page_switch_view_width);
		int height = (int) titleView.context.getResources().getDimension(
				R.dimen.page_switch_view_height);

		int itemCount = titleView.pageList.size();

		// Shrink the popup for lists shorter than five items
		if (itemCount <= 2) {
			// Lists of 0, 1 or 2 items all lose three item heights, the same as a list of 2.
			height = height
					- ((int) titleView.context.getResources().getDimension(
							R.dimen.page_switch_item_height) * 3);
		} else if (itemCount > 2 && itemCount < 5) {
			// Example: 3 items remove 2 item heights and 4 remove 1; 5 or more keep the full
			// height.
			height = height
					- (5 - itemCount)
					* ((int) titleView.context.getResources().getDimension(
							R.dimen.page_switch_item_height));
		}

		titleView.popup = new PopupWindow(titleView.pageSwitchView, width, height,
				true);
		titleView.popup.setBackgroundDrawable(titleView.context.getResources()
				.getDrawable(R.drawable.page_switch_background));
		// The negative x offset shifts the popup left of the title text's left edge.
		titleView.popup.showAsDropDown(titleView.titleText, -offsetX, 0);
	}
}
