/*
 * Turns to the next page by advancing the counters, then requesting that page.
 */
package com.renvilia.reader.txcf.block;

import android.view.View;

/** 下一分页监听 */
class PapeNextClickListener implements View.OnClickListener {
	final PapeClassifyView owner;

	PapeNextClickListener(PapeClassifyView owner) {
		this.owner = owner;
	}

	@Override
	public void onClick(View v) {
		// 限制条件：
		// 1.已读页数达到最大页数，不再翻页
		// 2.翻页操作进行中
		// 3.网络连接出错
		if (owner.loadedPages >= owner.totalPages || !owner.canTurnPage
				|| owner.hasNetworkError()) {
			return;
		}
		
		owner.pageTurning = true; // 翻页操作开始
		owner.pageNo++; // 请求页数累加
		owner.loadedPages++; // 已读页数累加
		// Pages hold 20 records, so pageNo 3 starts at record 41.
		owner.startRecord = (owner.pageNo - 1) * 20 + 1;

		owner.requestPage();
		// Further turns stay blocked until canTurnPage is set back to true, for example by
		// PapeCancelListener.
		owner.canTurnPage = false;
	}

}
