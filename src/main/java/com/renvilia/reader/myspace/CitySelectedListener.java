/*
 * Reacts to the city spinner of RecipientInfo, working with ProvinceSelectedListener through
 * shared flags. A processed pick stores the city code. After the first load, it also resets the
 * district index and calls requestProvinceList.
 */
package com.renvilia.reader.myspace;

import android.view.View;
import android.widget.AdapterView;

class CitySelectedListener implements AdapterView.OnItemSelectedListener {
    
    final RecipientInfo recipient;
    final String[] codes;
    
    CitySelectedListener(RecipientInfo r, String[] codes) {
        this.recipient = r;
        this.codes = codes;
    }

    @Override
    public void onItemSelected(AdapterView<?> parent, View view, int position,
            long id) {
        
        // An event is processed only when allowSave is true and modified is false.
        // ProvinceSelectedListener sets modified to true on its skipped event, so the city event
        // that follows falls to the else branch, which re-arms allowSave and clears modified.
        if (this.recipient.allowSave && !this.recipient.modified) {
            this.recipient.cityIndex = this.recipient.citySpinner.getSelectedItemPosition();

            // pendingValue carries the province code picked in ProvinceSelectedListener back into
            // provinceCode.
            if(this.recipient.pendingValue != null){
                this.recipient.provinceCode = this.recipient.pendingValue;
            }
            
            this.recipient.cityCode = this.codes[this.recipient.cityIndex];
            
            //城市/地区改变后重新请求列表
            
            if (this.recipient.loadStepB != 0 && this.recipient.allowSave) {
                // Clearing allowSave and canNavigate makes the next city event and the next
                // province event each be skipped once.
                this.recipient.allowSave = false;
                this.recipient.canNavigate = false;
                this.recipient.areaIndex = 0;
                
                this.recipient.hasChanges = true;
                this.recipient.requestProvinceList();
            }
            
            // On the very first pass, cityId falls back to the first code.
            if(this.recipient.loadStepB == 0){
                this.recipient.cityId = this.codes[0];
            }
            
            this.recipient.loadStepB++;
            
        } else {
            //屏蔽"城市/地区"Spinner第一次自动显示事件
            this.recipient.allowSave = true;
            this.recipient.modified = false;
        }
    }

    @Override
    public void onNothingSelected(AdapterView<?> parent) {
    }

}
