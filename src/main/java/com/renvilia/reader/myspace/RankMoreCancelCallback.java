/*
 * Cancel action for RankMore that marks it as no longer loading.
 */
package com.renvilia.reader.myspace;

class RankMoreCancelCallback implements CancelAction {
	final RankMore owner;
	RankMoreCancelCallback(RankMore o){owner=o;};

	/**
	 * 用户取消，则标记为不在加载。
	 */
    public void cancel() {
    	owner.loading = false;
    }
}
