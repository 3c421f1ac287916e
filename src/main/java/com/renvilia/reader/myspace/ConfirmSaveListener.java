/*
 * On the "yes" button, returns the recipient's stored address fields to the caller as an OK result
 * and finishes, but only when modifyUserFlag is the string "true"; otherwise it just finishes.
 */
package com.renvilia.reader.myspace;

import android.app.Activity;
import android.content.DialogInterface;
import android.content.Intent;

/**
 * “是”按钮监听器实现类
 * 
 *
 */
class ConfirmSaveListener implements DialogInterface.OnClickListener {
    
    final RecipientInfo recipient;
    
    ConfirmSaveListener(RecipientInfo r) {
        this.recipient = r;
    }
    
    @Override
    public void onClick(DialogInterface dialog, int which) {
        //单击"是"按钮
        
        if ("true".equals(this.recipient.modifyUserFlag)) {
            
            //将保存的内容回传
            Intent intent = this.recipient.getIntent();
            
            // Values are read from the recipient's fields; collectFormValues is not called here.
            String name = this.recipient.name;
            String phone = this.recipient.phone;
            String province = this.recipient.provinceId;
            String city = this.recipient.cityId;
            String area = this.recipient.areaId;
            String detailAddress = this.recipient.address;
            String zip = this.recipient.zipCode;
            
            // The extra keys match those put by SaveAddressClickListener and
            // OpenPaperBookOrderListener, so a receiver reads all three the same way.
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
            if (this.recipient.addressId.equals("-1") || this.recipient.addressId.equals("-2") || this.recipient.hasUnsavedChanges()) {
                //若保存的是默认地址
                //从“地址管理”返回，选择了默认地址
                
                intent.putExtra("defaultUserFlag", "false");
            } else {
                intent.putExtra("defaultUserFlag", "false");
            }
            
            // setResult must run before finish() for the caller to receive this intent.
            this.recipient.setResult(Activity.RESULT_OK, intent);
            
            this.recipient.finish();
            
        } else {
            // Finishing without setResult leaves the caller with RESULT_CANCELED.
            this.recipient.finish();
        }
    }

}
