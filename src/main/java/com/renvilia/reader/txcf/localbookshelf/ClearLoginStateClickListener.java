/*
 * Dialog button listener that sets LocalLoginUtil.loginInProgress to false and commits reader
 * preferences. LocalLoginUtil uses it as the negative button of its exception dialog.
 */
package com.renvilia.reader.txcf.localbookshelf;

import android.content.DialogInterface;

import com.renvilia.reader.data.ReaderPreferences2;

/**
 * 清除登录状态的监听
 * 
 */
class ClearLoginStateClickListener implements DialogInterface.OnClickListener {
    
    final LocalLoginUtil parent;
    
    ClearLoginStateClickListener(LocalLoginUtil localLoginUtil)
    {
        parent = localLoginUtil;
    }
    
    @Override
    public void onClick(DialogInterface dialog, int which) {
        LocalLoginUtil.loginInProgress = false;
        ReaderPreferences2.commitReader();
    }
}
