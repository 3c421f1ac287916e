/*
 * Cancel action for RankMore that stops loading and, if a full load was needed, closes the screen.
 */
package com.renvilia.reader.myspace;

class RankMoreExitCallback implements CancelAction {
	final RankMore owner;
	RankMoreExitCallback(RankMore o){owner=o;};

	/**
	 * 用户取消，则标记为不在加载；如需完整加载，则关闭当前页面。
	 */
    public void cancel() {
    	owner.loading = false;
        if (owner.needsFullLoad) {
        	owner.instance.finish();
        }
    }
}
