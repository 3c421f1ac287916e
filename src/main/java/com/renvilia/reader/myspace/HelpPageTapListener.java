/*
 * Counts taps on a HelpPage view and shows a TagNumDialog on the third tap within the reset window
 * that the first tap starts.
 */
package com.renvilia.reader.myspace;

import android.view.View;

import com.renvilia.reader.txcf.dialog.TagNumDialog;

class HelpPageTapListener implements View.OnClickListener {
	final HelpPage page;
	
	HelpPageTapListener(HelpPage page) {
		this.page = page;
	}
	
	@Override
	public void onClick(View view) {
		// 点击事件的计数
        if (page.clickCount == 0) {
	        // 1.5秒内无操作，计数器清空
	        page.handler.postDelayed(page.resetCountTask, 1500);        	
        }

        page.clickCount++;
        
        // 连续点击3次，弹出对话框
        if (page.clickCount == 3) {
        	TagNumDialog dialog = TagNumDialog.newInstance();
			dialog.showDialog(page.getSupportFragmentManager(), "dialog");
        }
	}
}
