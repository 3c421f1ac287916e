/*
 * Cancels a pending page request. Outside a page turn it closes the view; during a turn it undoes
 * the page counters PapeNextClickListener advanced, or restores the saved page number on refresh,
 * and re-enables turning.
 */
package com.renvilia.reader.txcf.block;

/** 取消分页 */
class PapeCancelListener implements
		com.renvilia.reader.myspace.DialogCancelListener {
	final PapeClassifyView owner;

	PapeCancelListener(PapeClassifyView owner) {
		this.owner = owner;
	}

	@Override
	public void cancel() {
		owner.requesting = true;

		if (!owner.pageTurning)
			owner.finish();
		else {
			// 已读页数大于1，则更新已读页面数据
			if (owner.loadedPages > 1)
				owner.loadedPages--;

			if (!owner.canTurnPage)
				owner.canTurnPage = true;

			if (owner.refreshing) { // 刷新时取消，恢复原页码
				owner.pageNo = owner.flag;
				owner.refreshing = false;
			} else
				// 请求页数同样要更新
				owner.pageNo--;
		}
	}
}
