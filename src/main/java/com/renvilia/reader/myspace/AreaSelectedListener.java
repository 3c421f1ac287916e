/*
 * Tracks the district spinner of RecipientInfo and writes the chosen code from the codes array
 * into the recipient's fields, so codes must be index-aligned with the spinner's items.
 */
package com.renvilia.reader.myspace;

import android.view.View;
import android.widget.AdapterView;

class AreaSelectedListener implements AdapterView.OnItemSelectedListener {
    
    final RecipientInfo recipient;
    final String[] codes;
    
    AreaSelectedListener(RecipientInfo r, String[] codes) {
        this.recipient = r;
        this.codes = codes;
    }

    @Override
    public void onItemSelected(AdapterView<?> parent, View view, int position,
            long id) {
        
        //屏蔽"区"Spinner的第一次自动显示事件
        if(this.recipient.loadStepC == 0){
            
            // Only the first event after loadStepC is zero sets areaId: the saved areaIndex when
            // an areaCode exists, else the first code.
            if(this.recipient.areaCode != null){
                this.recipient.areaId = this.codes[this.recipient.areaIndex];
            }
            else {
                this.recipient.areaId = this.codes[0];
            }
        }
        
        // Counting every event means later picks update only selectedAreaId, whose index is read
        // from the spinner itself rather than from the position argument.
        this.recipient.loadStepC++;
        
        //选择了某一区
        this.recipient.selectedAreaId = this.codes[this.recipient.areaSpinner.getSelectedItemPosition()];
    }

    @Override
    public void onNothingSelected(AdapterView<?> parent) {
    }

}
