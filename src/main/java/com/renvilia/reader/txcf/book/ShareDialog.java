/*
 * Alert dialog listing share targets. The SMS row is always clickable. Four further rows get click
 * handlers only while a network is available and are hidden otherwise. Every row shares one touch
 * listener, and the cancel button dismisses the dialog.
 */
package com.renvilia.reader.txcf.book;

import android.app.AlertDialog;
import android.content.Context;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.LinearLayout;

import com.renvilia.reader.myspace.R;
import com.renvilia.reader.txcf.common.NetworkUtil;
import com.renvilia.reader.txcf.login.LoginCallback;

public class ShareDialog extends AlertDialog {
    String shareType = "2";
    View.OnTouchListener touchListener = new PressHighlightTouchListener(this);
    LoginCallback loginListener = new ShareWeiboTask(this);
    Context context = null;
    String content = null;
    String title = null;

    public ShareDialog(Context context, String title, String iconURL) {
        super(context);
        this.context = context;
        this.title = title;
        this.content = iconURL;
    }

    @Override // android.app.Dialog
    protected void onCreate(Bundle savedInstanceState) {
        // The view and cancel button are set before super.onCreate because AlertDialog builds its
        // layout from them there. The rows can only be looked up after that call.
        View shareView = LayoutInflater.from(getContext()).inflate(R.layout.share_list_dialog, null);
        // Zero spacing on all four sides lets the custom layout fill the dialog.
        setView(shareView, 0, 0, 0, 0);
        setButton(this.context.getString(R.string.setting_alert_cancel), new DismissClickListener(this));
        super.onCreate(savedInstanceState);
        LinearLayout smsRow = (LinearLayout) findViewById(R.id.share_sms_layout);
        smsRow.setOnClickListener(new SmsShareClickListener(this));
        smsRow.setOnTouchListener(this.touchListener);
        LinearLayout sinaRow = (LinearLayout) findViewById(R.id.share_sina_layout);
        // Network availability is checked separately for each row, so each row is shown or hidden
        // according to the state at its own check.
        if (NetworkUtil.isNetworkAvailable(this.context)) {
            sinaRow.setOnClickListener(new PayMethodTwoClickListener(this));
        } else {
            // The touch listener is still attached to the hidden row.
            sinaRow.setVisibility(View.GONE);
        }
        sinaRow.setOnTouchListener(this.touchListener);
        LinearLayout tencentRow = (LinearLayout) findViewById(R.id.share_tencent_layout);
        if (NetworkUtil.isNetworkAvailable(this.context)) {
            tencentRow.setOnClickListener(new PayMethodThreeClickListener(this));
        } else {
            tencentRow.setVisibility(View.GONE);
        }
        tencentRow.setOnTouchListener(this.touchListener);
        LinearLayout renrenRow = (LinearLayout) findViewById(R.id.share_renren_layout);
        if (NetworkUtil.isNetworkAvailable(this.context)) {
            renrenRow.setOnClickListener(new PayMethodFiveClickListener(this));
        } else {
            renrenRow.setVisibility(View.GONE);
        }
        renrenRow.setOnTouchListener(this.touchListener);
        LinearLayout kaixinRow = (LinearLayout) findViewById(R.id.share_kaixin_layout);
        if (NetworkUtil.isNetworkAvailable(this.context)) {
            kaixinRow.setOnClickListener(new PayMethodFourClickListener(this));
        } else {
            kaixinRow.setVisibility(View.GONE);
        }
        kaixinRow.setOnTouchListener(this.touchListener);
    }
}
