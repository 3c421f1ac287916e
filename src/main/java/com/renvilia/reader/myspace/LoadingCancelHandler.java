/*
 * Decides what RankMainCp shows when the user cancels a load, based on whether it was a load-more
 * or a full load.
 */
package com.renvilia.reader.myspace;

import com.renvilia.reader.txcf.mainscreen.LoadingCancelListener;

// 添加Loading取消回调
class LoadingCancelHandler implements LoadingCancelListener {
	final RankMainCp owner;
	LoadingCancelHandler (RankMainCp o){owner=o;};
	
	public void onLoadingCancel() {
        owner.loading = false;

        if (owner.loadingMore)  // 要加载更多而被取消，就去掉
        {
        	owner.hideCancelView();
        } else {  // 否则显示全局取消页面
        	
        	// Only a first, not yet retried load leaves nothing on screen, so the whole root is
        	// cleared for the cancel page; otherwise the earlier selection is put back.
        	if (!owner.retried && owner.needsInit) {
        		// 第一次加载则无数据，显示Cancel
        		owner.rootLayout.removeAllViews();
        		owner.showCancelView();
        	} else {
        		// 加载失败也不用显示了
        		owner.restoreSelection();
        		owner.loading = false;
        	}
        }	
	}
}
