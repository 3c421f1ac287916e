/*
 * Click handler that asks for the next page of 20 rank entries for the current cp, type and time
 * selection.
 */
package com.renvilia.reader.myspace;

import android.view.View;

import com.renvilia.reader.midlayer.ApiRequestBuilder;
import com.renvilia.reader.midlayer.CM_Utility;
import com.renvilia.reader.midlayer.ScreenType;

// 加载更多
class LoadMoreClickListener implements View.OnClickListener {
	final RankMainCp owner;
LoadMoreClickListener(RankMainCp o){owner=o;};
	
	public void onClick(View v) {
		// Pages hold 20 entries and are 1-based, so with pageCount 2 the request starts at entry
		// 41.
		owner.startIndex = owner.pageCount * 20 + 1;        
		    	         
		owner.loading = true;
		owner.retried = false;
		owner.reloading = false;
		   	
		owner.showLoadingHint(owner.loadingHint);
		// If a load-more is already in flight no second request is sent, though the hint is still
		// shown.
		if(!owner.loadingMore)
			CM_Utility.sendRequestWithExtras(
    				124,
    				ApiRequestBuilder.getInstance().buildRankUrl2(owner.selectedCp,owner.selectedCpType,owner.selectedTime,Integer.toString(owner.startIndex),"20") , 
    				ScreenType.MAIN_CP_RANK, owner.reloading, owner.selectedCp + "_" + owner.selectedCpType + "_" + owner.selectedTime, null);
		
		owner.loadingMore = true;				
	}	
}
