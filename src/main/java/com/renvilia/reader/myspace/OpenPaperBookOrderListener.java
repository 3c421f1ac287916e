/*
 * Builds an intent for PaperBookCreatOrder from the values returned by collectFormValues, and
 * starts it only when validationFailed is false. The name and detailed address pass through
 * PriceFormatter.format when non-null. defaultUserFlag depends on the address id, addressAdded and
 * unsaved changes. addressAdded is cleared on every click, whether or not the activity starts.
 */
package com.renvilia.reader.myspace;

import android.content.Intent;
import android.view.View;

import com.renvilia.reader.txcf.common.PriceFormatter;

/**
 * 创建纸书订单
 * 
 *
 */
class OpenPaperBookOrderListener implements View.OnClickListener {
    
    final RecipientInfo recipient;
    
    OpenPaperBookOrderListener(RecipientInfo r) {
        this.recipient = r;
    }

    @Override
    public void onClick(View v) {
        Intent intent = new Intent(this.recipient, PaperBookCreatOrder.class);
        
        // Indexes 0 to 6 hold the name, phone, province, city, area, detailed address and zip
        // code.
        String[] r = this.recipient.collectFormValues();
        String name = r[0];
        
        if (r[0] != null) {
            name = PriceFormatter.format(r[0]);
        }
        
        String phone = r[1];
        String province = r[2];
        String city = r[3];
        String area = r[4];
        String detailAddress = r[5];
        
        if (r[5] != null) {
            detailAddress = PriceFormatter.format(r[5]);
        }
        
        String zip = r[6];
        
        // validationFailed is read after collectFormValues has run.
        if(!this.recipient.validationFailed) {
            intent.putExtra("name", name);
            intent.putExtra("phone", phone);
            intent.putExtra("provinceId", province);
            intent.putExtra("cityId", city);
            intent.putExtra("areaId", area);
            intent.putExtra("address", detailAddress);
            intent.putExtra("zipCode", zip);
            intent.putExtra("type", this.recipient.contentType);
            intent.putExtra("contentId", this.recipient.contentId);
            intent.putExtra("cpId", this.recipient.cpId);
            intent.putExtra("orderId", this.recipient.orderId);
            intent.putExtra("addressId", this.recipient.addressId);
            intent.putExtra("moduserflag", this.recipient.modifyUserFlag);
            
            if (!this.recipient.addressId.equalsIgnoreCase("-1") && !this.recipient.addressId.equalsIgnoreCase("-2")) {
                if (this.recipient.hasUnsavedChanges()) {
                    //有未保存内容，再次回到此页面
                    intent.putExtra("defaultUserFlag", "false");
                } else {
                    intent.putExtra("defaultUserFlag", "false");
                }
            } else {
                // For ids -1 and -2, "true" is sent only when addressAdded is true and
                // hasUnsavedChanges() is false; for example, id -1 with addressAdded true and no
                // changes gives "true".
                if (this.recipient.addressAdded && !this.recipient.hasUnsavedChanges()) {
                    //“添加”按钮添加，即默认地址
                    intent.putExtra("defaultUserFlag", "true");
                } else {
                    intent.putExtra("defaultUserFlag", "false");
                }
            }
            
            this.recipient.startActivity(intent);
        }
        
        // The flag is reset even when validation failed, so a later "true" needs addressAdded
        // raised again.
        this.recipient.addressAdded = false;
    }

}
