/*
 * Reacts to the province spinner of RecipientInfo. A processed pick stores the province code and
 * hands it to CitySelectedListener through pendingValue. After the first load, it also resets the
 * district index and calls requestProvinceList.
 */
package com.renvilia.reader.myspace;

import android.view.View;
import android.widget.AdapterView;

class ProvinceSelectedListener implements AdapterView.OnItemSelectedListener {
    
    final RecipientInfo recipient;
    final String[] codes;
    
    ProvinceSelectedListener(RecipientInfo r, String[] codes) {
        this.recipient = r;
        this.codes = codes;
    }

    @Override
    public void onItemSelected(AdapterView<?> parent, View view, int position,
            long id) {
        
        // Events are processed only when showAddButton and canNavigate are both true. The else
        // branch re-arms both and sets modified, which makes CitySelectedListener skip its next
        // event.
        if (this.recipient.showAddButton && this.recipient.canNavigate) {
            this.recipient.provinceIndex = this.recipient.provinceSpinner.getSelectedItemPosition();
            this.recipient.provinceCode = this.codes[this.recipient.provinceIndex];
            
            this.recipient.pendingValue = this.recipient.provinceCode;
            // cityCode stays null until CitySelectedListener stores a code again.
            this.recipient.cityCode = null;
            
            //省/直辖市改变后重新请求列表
            
            if (this.recipient.loadStepA != 0 && this.recipient.showAddButton) {
                // Clearing showAddButton makes the next province event be skipped once.
                this.recipient.showAddButton = false;
                this.recipient.areaIndex = 0;
                
                this.recipient.hasChanges = true;
                this.recipient.requestProvinceList();
            }
            
            // On the first pass, provinceId takes the first code.
            if(this.recipient.loadStepA == 0) {
                this.recipient.provinceId = this.codes[0];
            }
            
            this.recipient.loadStepA++;
            
        } else {
            //屏蔽“省/直辖市”Spinner第一次自动显示事件
            this.recipient.showAddButton = true;
            this.recipient.modified = true;
            this.recipient.canNavigate = true;
        }
    }

    @Override
    public void onNothingSelected(AdapterView<?> parent) {
    }

}
