/*
 * Button handler for the update prompt on the login screen. It logs the click and sets
 * CM_Utility's login type to 4, the same action as the no-SD-card alert buttons.
 */
package com.renvilia.reader.txcf.login;

import android.content.DialogInterface;

import com.renvilia.reader.midlayer.CM_Utility;
import com.renvilia.reader.myspace.Logger;

/**
 * 登录界面更新提示框点击按钮
 */
class UpdateDialogClickListener implements DialogInterface.OnClickListener {
    final WLanLogin login;

    UpdateDialogClickListener(WLanLogin login) {
        this.login = login;
    }

    public void onClick(DialogInterface dialog, int which) {
        Logger.logError("cc",
                "wlanlogini showUpadteDialog onClick setUserPermission(false)");
        CM_Utility.getInstance().setLoginType(4);
    }

}
