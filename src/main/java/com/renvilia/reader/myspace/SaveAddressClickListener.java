/*
 * On confirm, submits the address as new or as an update, then sets an OK result carrying the
 * current form values and order context; the screen is not finished here.
 */
package com.renvilia.reader.myspace;

import android.app.Activity;
import android.content.DialogInterface;
import android.content.Intent;

/**
 * 确认保存地址的监听器实现类
 * 
 *
 */
class SaveAddressClickListener implements DialogInterface.OnClickListener {
    
    final RecipientInfo recipient;
    
    SaveAddressClickListener(RecipientInfo r) {
        this.recipient = r;
    }

    @Override
    public void onClick(DialogInterface dialog, int which) {
        
        //新地址或默认地址则添加，否则提交修改
        if (this.recipient.actionFlag.equals("add") || this.recipient.addressId.equals("-1") || this.recipient.addressId.equals("-2")) {
            // An add is submitted when actionFlag is "add" or addressId is -1 or -2; any other id
            // goes to submitUpdate.
            this.recipient.submitAdd();
        } else {
            this.recipient.submitUpdate();
        }
        
        // keepOpen is raised after the submit call and before the result intent is filled.
        this.recipient.keepOpen = true;
        
        //将新地址回传
        Intent resultIntent = this.recipient.getIntent();
        
        // Values come from collectFormValues, with indexes 0 to 6 holding the name, phone,
        // province, city, area, detailed address and zip code; unlike OpenPaperBookOrderListener,
        // the name and address are not formatted here.
        String[] r = this.recipient.collectFormValues();
        String name = r[0];
        String phone = r[1];
        String province = r[2];
        String city = r[3];
        String area = r[4];
        String detailAddress = r[5];
        String zip = r[6];
        
        resultIntent.putExtra("name", name);
        resultIntent.putExtra("phone", phone);
        resultIntent.putExtra("provinceId", province);
        resultIntent.putExtra("cityId", city);
        resultIntent.putExtra("areaId", area);
        resultIntent.putExtra("address", detailAddress);
        resultIntent.putExtra("zipCode", zip);
        resultIntent.putExtra("type", this.recipient.contentType);
        resultIntent.putExtra("contentId", this.recipient.contentId);
        resultIntent.putExtra("cpId", this.recipient.cpId);
        resultIntent.putExtra("orderId", this.recipient.orderId);
        resultIntent.putExtra("addressId", this.recipient.addressId);
        resultIntent.putExtra("moduserflag", this.recipient.modifyUserFlag);
        if (this.recipient.addressId.equals("-1") || this.recipient.addressId.equals("-2") || this.recipient.hasUnsavedChanges()) {
            //若保存的是默认地址
            //从“地址管理”返回，选择了默认地址
            
            resultIntent.putExtra("defaultUserFlag", "false");
        } else {
            resultIntent.putExtra("defaultUserFlag", "false");
        }
        
        // The result is only recorded here; it reaches the caller once the activity finishes.
        this.recipient.setResult(Activity.RESULT_OK, resultIntent);
    }

}
