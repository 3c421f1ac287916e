/*
 * Opens AddressManagement for a result, passing cpId, type, contentId and orderId from
 * RecipientInfo.
 */
package com.renvilia.reader.myspace;

import android.content.Intent;
import android.view.View;

/**
 * 查看地址弹出的监听器实现类，打开“地址管理”页面
 * 
 *
 */
class OpenAddressManagementListener implements View.OnClickListener {
    
    final RecipientInfo recipient;
    
    OpenAddressManagementListener(RecipientInfo r) {
        this.recipient = r;
    }

    @Override
    public void onClick(View v) {
        Intent intent = new Intent(this.recipient, AddressManagement.class);
        intent.putExtra("cpId", this.recipient.cpId);
        intent.putExtra("type", this.recipient.contentType);
        intent.putExtra("contentId", this.recipient.contentId);
        intent.putExtra("cpId", this.recipient.cpId);
        intent.putExtra("orderId", this.recipient.orderId);
        // Request code 0 identifies this launch when the result returns to RecipientInfo.
        this.recipient.startActivityForResult(intent, 0);
    }

}
