/*
 * Forwards every click on the view it is attached to into RecipientInfo.showConfirmDialog,
 * whichever view was clicked.
 */
package com.renvilia.reader.myspace;

import android.view.View;

/**
 * 点击后显示确认对话框的监听器实现类
 * 
 *
 */
class ActionClickListener implements View.OnClickListener {
    
    final RecipientInfo recipient;
    
    ActionClickListener(RecipientInfo r) {
        this.recipient = r;
    }

    @Override
    public void onClick(View v) {
        this.recipient.showConfirmDialog();
    }

}
