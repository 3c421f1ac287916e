/*
 * Handles taps in a page's menu by the numeric text of each view's tag: 0 dismisses the menu and
 * reloads the web view, 32 and 33 only dismiss it.
 */
package com.renvilia.reader.myspace.mnpaper;

import android.view.View;

class PageClickListener implements View.OnClickListener {
	
	final MnPaperAbstractPage page;

	PageClickListener(MnPaperAbstractPage page) {
		this.page = page;
	}

	@Override
	public void onClick(View view) {
		// A missing tag, or one that is not numeric, throws here.
		switch (Integer.parseInt(view.getTag().toString())) {
		case 0:// 点击刷新按钮
			page.menuView.dismiss();
			page.webView.reload();
			break;
		case 3*10+2: 
			page.menuView.dismiss();
			break;
		case 3*10+3:
			page.menuView.dismiss();
			break;
		default:
			break;
		}
	}
}
