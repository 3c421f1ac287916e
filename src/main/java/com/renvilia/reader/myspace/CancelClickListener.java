/*
 * Handles the cancel action of a RecipientInfo dialog. With pending edits, it requests config 109
 * with flag "1" and hands any reply to the page. Without edits, it leaves the screen.
 */
package com.renvilia.reader.myspace;

import com.renvilia.reader.midlayer.CM_Utility;
import com.renvilia.reader.midlayer.ServerResponse;

/**
 * 取消按键监听器实现类
 * 
 *
 */
class CancelClickListener implements DialogCancelListener {
    
    final RecipientInfo recipient;
    
    CancelClickListener(RecipientInfo r) {
        this.recipient = r;
    }

    @Override
    public void cancel() {
        if (this.recipient.hasChanges) {
            //修改中退出
            
            this.recipient.suppressNextResponse = true;
            
            // The progress dialog is dismissed only if it is showing, before the config request is
            // made.
            if(this.recipient.progressDialog.isShowing()) {
                this.recipient.progressDialog.dismiss();
            }
            
            String flag = "1";
            // A non-null response goes to RecipientInfo.onCancelResponse; a null one only closes
            // whichever of the loading and progress dialogs are showing.
            ServerResponse response = CM_Utility.loadConfig(109, flag);
            // 有返回结果时交给页面处理，否则关闭对话框
            if (response != null) {
                RecipientInfo.onCancelResponse(recipient, response);
            } else {
                if (recipient.loadingDialog.isShowing()) {
                    recipient.loadingDialog.dismiss();
                }
                if(recipient.progressDialog.isShowing()) {
                    recipient.progressDialog.dismiss();
                }
                
            }
            
        } else {
            // Without changes nothing is requested; requestPending is raised before finish().
            this.recipient.requestPending = true;
            this.recipient.finish();
        }
    }

}
