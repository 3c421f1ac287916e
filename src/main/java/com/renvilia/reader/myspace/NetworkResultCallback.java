/*
 * Network-state callback that, once the connection is ready, resends the request it was created
 * for. Request type 123 triggers the owner's first load, and 124 resends the rank page for the
 * current selection.
 */
package com.renvilia.reader.myspace;

import com.renvilia.reader.midlayer.ApiRequestBuilder;
import com.renvilia.reader.midlayer.CM_Utility;
import com.renvilia.reader.midlayer.ScreenType;
import com.renvilia.reader.wlan.StateCallback;

// 添加网络响应处理
class NetworkResultCallback implements StateCallback {
	final RankMainCp owner;
	final int requestType;
	NetworkResultCallback (RankMainCp o, int type){owner=o;
	requestType = type;
	};

	public void onResult(boolean result) {
		
		
		// A false result does nothing, so the pending request simply is not sent.
		if(result){
			if (requestType == 123){
				if(owner.needFirstLoad == true){
					owner.sendRequest();			
				}
			} else if (requestType == 124){
				// Unlike the selection listeners, this path does not consult the stored response
				// code before trusting the cache.
				owner.reloading = CM_Utility.checkCacheExists(124, ScreenType.MAIN_CP_RANK, owner.selectedCp + "_" + owner.selectedCpType + "_" + owner.selectedTime + "_" + null);
				// startIndex is 1 or more after any selection or page click, so this usually marks
				// the load as a load-more.
				if(owner.startIndex>0){
					owner.loadingMore = true;
				}
				if (!owner.reloading) {
					owner.showLoadingHint(owner.loadingHint);//要加载
				}
				CM_Utility.sendRequestWithExtras(124, 
						ApiRequestBuilder.getInstance().buildRankUrl2(owner.selectedCp,owner.selectedCpType,owner.selectedTime,Integer.toString(owner.startIndex),"20"), 
						ScreenType.MAIN_CP_RANK, owner.reloading, owner.selectedCp + "_" + owner.selectedCpType + "_" + owner.selectedTime + "_" + null, null);
			}
		}
	}
}
