/*
 * Handles a pick in the second-level rank spinner of RankMainCp by storing the chosen type and,
 * only when it differs from the previous one ignoring case, restarting the list. After a change it
 * resets paging, picks a time value, checks the request-124 cache and sends a request for the
 * first page of 20 entries. All state lives in the owner's fields, which the other listeners read
 * and write too.
 */
package com.renvilia.reader.myspace;

import android.view.View;
import android.widget.AdapterView;

import com.renvilia.reader.midlayer.ApiRequestBuilder;
import com.renvilia.reader.midlayer.CM_Utility;
import com.renvilia.reader.midlayer.ScreenType;
import com.renvilia.reader.txcf.model.KeyValueItem;
import com.renvilia.reader.txcf.model.ProductInfoGroup;

// 一选项选择参数分类
class CategorySelectListener implements AdapterView.OnItemSelectedListener{
	final RankMainCp owner;
CategorySelectListener(RankMainCp o){owner=o;};
	
    public void onItemSelected(AdapterView parent, View v, int pos, long id) 
    {	
		
    	// Keeping the old type lets the comparison below ignore a repeat pick of the same entry.
    	owner.savedCpType = owner.selectedCpType;
    	if ((owner.typeNames != null)&&(owner.typeNames.size() > 0)){
    		if(owner.typeNames.get(pos) != null){
    			owner.setSelectedCpType((String)owner.typeNames.get(pos));
    		}
    	}	
		
		if (!owner.savedCpType.equalsIgnoreCase(owner.selectedCpType)){
    		owner.loadingMore = false;
    		owner.loadStage = 2;
    		
    		owner.savedTime = owner.selectedTime;
    		if ((owner.timeValues != null)&&(owner.timeValues.size() > 0)){
    			owner.setSelectedTime((String)owner.timeValues.get(pos));
        	}	
 		
    		// A new type means a new list, so paging restarts at entry 1.
    		owner.startIndex = 1;
    		
    		if ((owner.cpRankInfos != null)&&(owner.cpRankInfos.size() > 0)){
    			for (int j = 0; j< owner.cpRankInfos.size();j++){
        			// Every group is checked, and each one whose coupon name equals selectedCp
        			// ignoring case sets the time to its first product label, so the last such
        			// group wins.
        			if ((((ProductInfoGroup)(owner.cpRankInfos.get(j))).getCoupon().getName() != null) && ((ProductInfoGroup)(owner.cpRankInfos.get(j))).getCoupon().getName().equalsIgnoreCase(owner.selectedCp)){
        	    		owner.setSelectedTime(((KeyValueItem)((ProductInfoGroup)(owner.cpRankInfos.get(j))).getProductInfos().get(0)).getLabel());
        			}
    			}
    		}
    		
    		
    		// The key ends in the literal text null, so cp A, type B and time C give A_B_C_null;
    		// the cache is used only while the stored code is null or 0.
    		owner.reloading = CM_Utility.checkCacheExists(
    				124, ScreenType.MAIN_CP_RANK, 
    				owner.selectedCp + "_" + owner.selectedCpType + "_" + owner.selectedTime + "_" + null);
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
