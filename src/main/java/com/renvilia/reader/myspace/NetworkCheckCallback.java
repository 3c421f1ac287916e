/*
 * Receives the network check result for RecipientInfo: with permission it runs the submit chosen
 * by requestCode, otherwise it finishes the screen.
 */
package com.renvilia.reader.myspace;

import com.renvilia.reader.wlan.StateCallback;

/**
 * 网络状态回调
 * 
 *
 */
class NetworkCheckCallback implements StateCallback {
    
    final RecipientInfo recipient;
    final int requestCode;
    
    NetworkCheckCallback(RecipientInfo r, int requestCode) {
        this.recipient = r;
        this.requestCode = requestCode;
    }

    @Override
    public void onResult(boolean hasPermission) {
        
        if (hasPermission) {
            // Code 117 submits a new address and 119 submits an update; any other code does
            // nothing but still keeps the screen open.
            if (this.requestCode == 117) {
                //提交新地址
                this.recipient.submitAdd();
            } else if (this.requestCode == 119) {
                //提交修改
                this.recipient.submitUpdate();
            }
            
            return;
        }
        
        this.recipient.finish();
    }

}
