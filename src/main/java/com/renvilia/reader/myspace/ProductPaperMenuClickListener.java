/*
 * Handles taps on the floating menu of ProductPaperList, choosing the action from the integer in
 * the tapped view's tag. Each case dismisses the floating button first. The action then refreshes
 * the list, runs the login or logout handler through LoginManager, or opens settings, help or the
 * quit prompt. Other cases launch login or return to the local bookshelf through Loading.
 */
package com.renvilia.reader.myspace;

import android.content.Intent;
import android.view.View;

import com.renvilia.reader.txcf.login.LoginManager;

class ProductPaperMenuClickListener implements View.OnClickListener {
    
    final ProductPaperList paperList;
    
    ProductPaperMenuClickListener(ProductPaperList paperList) {
        this.paperList = paperList;
    }

    @Override
    public void onClick(View v) {
        //点击任何一个Item后，悬浮窗更改为隐藏状态
        switch (Integer.parseInt(v.getTag().toString()))
        {
            //刷新
            case 0:
                paperList.floatingButton.dismiss();
                // Only the refresh case clears the floatingButton field; the other cases keep it
                // after dismissing.
                if(paperList.floatingButton != null)
                   paperList.floatingButton = null;
                paperList.requestProductPapers(false);
                break;
            case 2:
                paperList.floatingButton.dismiss();
                LoginManager.loginOrExecute(ProductPaperList.instance, paperList.loginHandler);
                break;
            case 3:
                paperList.floatingButton.dismiss();
                LoginManager.loginOrExecute(ProductPaperList.instance, paperList.logoutHandler);
                break;
            //阅读设置
            case 4:
                paperList.floatingButton.dismiss();
                Intent settingMain = new Intent(ProductPaperList.instance, SettingCustomer.class);
                ProductPaperList.instance.startActivity(settingMain);
                break;
            //帮助
            case 5:
                paperList.floatingButton.dismiss();
                Intent helpMain = new Intent(ProductPaperList.instance, HelpMainPage.class);
                ProductPaperList.instance.startActivity(helpMain);
                break;
            //退出
            case 6:
                paperList.floatingButton.dismiss();
                Intent exitAlert = new Intent(ProductPaperList.instance, ShowQuitAlert.class);
                paperList.startActivity(exitAlert);
                break;
            // Login
            case 32:
            // 32 and 33 share one action, launching login with the current login option and the
            // list's loginErrorHandler.
            case 33:
                paperList.floatingButton.dismiss();
                LoginManager.launchLoginWith(ProductPaperList.instance, LoginManager.getLoginOption(), paperList.loginErrorHandler);
                break;
            case 35:
                paperList.floatingButton.dismiss();
                Intent bookshelfIntent = new Intent(ProductPaperList.instance, Loading.class);
                // REORDER_TO_FRONT brings an existing Loading activity forward, and the extras
                // mark this as not a first login and ask it to return to the local bookshelf.
                bookshelfIntent.addFlags(Intent.FLAG_ACTIVITY_REORDER_TO_FRONT);
                bookshelfIntent.putExtra("firstLogin", false);    
                bookshelfIntent.putExtra("return_local_bookshelf", true);
                ProductPaperList.instance.startActivity(bookshelfIntent);
                break;
        }   
        
    }

}
