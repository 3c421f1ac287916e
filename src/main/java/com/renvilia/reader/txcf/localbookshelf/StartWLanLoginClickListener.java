/*
 * Dialog button listener that reopens the WLAN login screen through LocalLoginUtil.startWLanLogin,
 * which sets the clearEditText extra. It is the exception dialog's positive button.
 */
package com.renvilia.reader.txcf.localbookshelf;

import android.content.DialogInterface;

/**
 * 重新打开WLAN登录界面
 */
class StartWLanLoginClickListener implements DialogInterface.OnClickListener{
	final LocalLoginUtil parent;
	
	StartWLanLoginClickListener(LocalLoginUtil localloginutil)
    {
		parent = localloginutil;
    }
	
	@Override
	public void onClick(DialogInterface dialog, int which) {
		parent.startWLanLogin();
	}
}
