/*
 * Handles a pick in the third-level time spinner of RankMainCp and, only when the time differs
 * ignoring case, reloads the first page of 20 entries. Cp and type stay as they are; only the
 * time, paging and load stage change. As in the other selection listeners, the request-124 cache
 * is reused when its stored code is null or 0, and the loading hint shows only when it is not.
 */
package com.renvilia.reader.myspace;

import android.view.View;
import android.widget.AdapterView;

import com.renvilia.reader.midlayer.ApiRequestBuilder;
import com.renvilia.reader.midlayer.CM_Utility;
import com.renvilia.reader.midlayer.ScreenType;

// 一二选项选择的三级参数分类
class SubCategorySelectListener implements AdapterView.OnItemSelectedListener{
	final RankMainCp owner;
SubCategorySelectListener(RankMainCp o){owner=o;};
	
    public void onItemSelected(AdapterView parent, View v, int pos, long id) 
    {
    	
    	// The old time is kept so picking the same entry again does not reload.
    	owner.savedTime = owner.selectedTime;
		if ((owner.timeValues != null) && (owner.timeValues.size() > 0)){	
			owner.setSelectedTime((String)owner.timeValues.get(pos));
		}
		
		if (!owner.savedTime.equalsIgnoreCase(owner.selectedTime)){
    		owner.loadingMore = false;
    		// Stage 3 marks that this load came from the time spinner; the top and second-level
    		// listeners use 1 and 2.
    		owner.loadStage = 3;
    		
    		owner.startIndex = 1; 
    		
    		// The key is cp_type_time followed by _null, the same form the other selection
    		// listeners use.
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
