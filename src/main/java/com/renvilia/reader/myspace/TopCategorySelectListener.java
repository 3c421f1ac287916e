/*
 * Handles a pick in the top-level cp spinner of RankMainCp, cascading the change down to the lower
 * levels. When the cp differs from the old one ignoring case, it takes the new cp's first catalog
 * key as the type and its first product label as the time, then requests the first page of 20
 * entries. The cache check and loading hint work as in the lower-level listeners, so a cached
 * reply with code null or 0 loads without the hint. The groups in cpRankInfos are read at the
 * spinner position, so they must be in the same order as cpNames.
 */
package com.renvilia.reader.myspace;

import android.view.View;
import android.widget.AdapterView;

import com.renvilia.reader.midlayer.ApiRequestBuilder;
import com.renvilia.reader.midlayer.CM_Utility;
import com.renvilia.reader.midlayer.ScreenType;
import com.renvilia.reader.txcf.model.KeyValueItem;
import com.renvilia.reader.txcf.model.ProductInfoGroup;
import com.renvilia.reader.txcf.model.StringPair;

// 一当选择了顶级参数分类
class TopCategorySelectListener implements AdapterView.OnItemSelectedListener{
	final RankMainCp owner;
TopCategorySelectListener(RankMainCp o){owner=o;};
	
    public void onItemSelected(AdapterView parent, View v, int pos, long id) 
    {
    	owner.savedCp = owner.selectedCp;
    	if ((owner.cpNames != null)&&(owner.cpNames.size() > 0)){
    		// An empty or null cpNames leaves selectedCp unchanged, so no reload follows.
    		owner.setSelectedCp((String)owner.cpNames.get(pos));
    	}	
		
		// A repeat pick of the same cp returns without touching type, time or paging.
		if (!owner.savedCp.equalsIgnoreCase(owner.selectedCp)){  //  当前选择的分类与上次不同，重新读取数据。
    		owner.loadingMore = false;
    		owner.loadStage = 1;
    		
    		owner.savedCpType = owner.selectedCpType;
    		if ((owner.cpRankInfos != null)&&(owner.cpRankInfos.size() > 0)){
    			// If the new cp has no catalog entries or its first key is null, the old type
    			// stays, and the cache key mixes the new cp with the old type.
    			if(((ProductInfoGroup)owner.cpRankInfos.get(pos)).getCatalogInfos() != null && ((ProductInfoGroup)owner.cpRankInfos.get(pos)).getCatalogInfos().size() > 0){
    				if(((StringPair)(((ProductInfoGroup)owner.cpRankInfos.get(pos)).getCatalogInfos()).get(0)).getKey() != null){
                		owner.setSelectedCpType(((StringPair)(((ProductInfoGroup)owner.cpRankInfos.get(pos)).getCatalogInfos()).get(0)).getKey());
    				}
        		}
    		}
    		owner.savedTime = owner.selectedTime;
    		if ((owner.cpRankInfos != null)&&(owner.cpRankInfos.size() > 0)){	
    			// getProductInfos is called without a null check, so each group must carry a list,
    			// even an empty one.
    			if(((ProductInfoGroup)owner.cpRankInfos.get(pos)).getProductInfos().size() > 0){
    				if (((KeyValueItem)((ProductInfoGroup)owner.cpRankInfos.get(pos)).getProductInfos().get(0)).getLabel() != null){
    					owner.setSelectedTime(((KeyValueItem)((ProductInfoGroup)owner.cpRankInfos.get(pos)).getProductInfos().get(0)).getLabel());
    				}
        		}
    		}
    		
    		// Paging restarts at entry 1 for the new cp.
    		owner.startIndex = 1;
    		owner.reloading = CM_Utility.checkCacheExists(
    				124, ScreenType.MAIN_CP_RANK, owner.selectedCp + "_" + owner.selectedCpType + "_" + owner.selectedTime + "_" + null);
            if (owner.reloading)
            {
                String responseCode = CM_Utility.readResponseCode(124);
                if (responseCode != null && ! responseCode.equalsIgnoreCase("0")) {
                	owner.reloading = false;
                }
            }
            if (!owner.reloading) {
            	owner.showLoadingHint(owner.loadingHint);//要加载
            }
            owner.loading = true;
            // retried is cleared so a cancel during this load is treated as a first attempt.
            owner.retried = false;
    		CM_Utility.sendRequestWithExtras(
    				124, 
    				ApiRequestBuilder.getInstance().buildRankUrl2(owner.selectedCp,owner.selectedCpType,owner.selectedTime,Integer.toString(owner.startIndex),"20") ,
    				ScreenType.MAIN_CP_RANK, owner.reloading, owner.selectedCp + "_" + owner.selectedCpType + "_" + owner.selectedTime + "_" + null, null);		
    	}
    }
    
    public void onNothingSelected(AdapterView parent) 
    {
//            Do nothing.
    }
}
