/*
 * Applies a page picked in the jump dialog. The picked page is 1-based and pageIndex is 0-based,
 * so picking 3 sets index 2 and reloads; picking the current page does nothing.
 */
package com.renvilia.reader.myspace;

class FascicleJumpListener implements PageJumpListener
{
	final FascicleList fascicleList;
	final PageJumpDialog navigator;
	
	FascicleJumpListener(FascicleList fascicleList, PageJumpDialog navigator) {
		this.fascicleList = fascicleList;
		this.navigator = navigator;
	}
	
	@Override
	public void onJump()
	{
		int selectNum = navigator.getSelectedPage();
		if (fascicleList.pageIndex + 1 != selectNum)
        {
            fascicleList.pageIndex = selectNum - 1;
            fascicleList.loadPage();
        }
	}
}
