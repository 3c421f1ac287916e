/*
 * Login callback that either downloads the current book directly or asks the user to confirm a
 * reserve or unreserve change. For content types "1" and "3" with a downloadable book, it takes
 * the download path. Otherwise, when online, it inflates a custom alert whose confirm button gets
 * an UpdateClickListener built on this task. Any NullPointerException inside execute is caught and
 * printed, so a missing book or view ends the action with only a stack trace.
 */
package com.renvilia.reader.txcf.bookabstract;

import android.app.AlertDialog;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;
import android.widget.Toast;

import com.renvilia.reader.myspace.R;
import com.renvilia.reader.txcf.common.NetworkUtil;
import com.renvilia.reader.txcf.login.LoginCallback;

/**
 * 订阅或则取消订阅
 * 
 */
class ReserveUpdateTask extends LoginCallback {
    final BookAbstractView owner;

    ReserveUpdateTask(BookAbstractView owner)  {
        this.owner = owner;
    }

    @Override
    public void execute() {
        // The reset runs before any check, so even a refused download or the offline case leaves
        // pageIndex at 1.
        owner.pageIndex = 1;
        try {
            // 类型为 1 或 3 且可下载时直接下载
            if (owner.contentType != null
                    && (owner.contentType.equals("1") || owner.contentType
                            .equals("3"))
                    && (owner.book.isDownloadable()
                            || (owner.book
                                    .getDownloadFlag() != null && owner.book
                                    .getDownloadFlag().equalsIgnoreCase(
                                            "1")))) {
                // This path is reached when the book's isDownloadable() is true or its download
                // flag equals "1" ignoring case. When hasFewItems() is false, it shows the
                // download warning and returns without downloading.
                if (!owner.hasFewItems()) {
                    Toast.makeText(owner.activityContext,
                            owner.activityContext.getString(R.string.download_warning),
                            Toast.LENGTH_SHORT).show();
                    return;

                } else {
                    owner.downloadBook();
                }
            } else {
                // This branch is reached when contentType is null, is not "1" or "3", or the book
                // is not downloadable. When offline, it only shows the request-error toast and
                // builds no dialog.
                if (!NetworkUtil.isNetworkAvailable(owner.activityContext)) {
                    Toast.makeText(owner.activityContext,
                            owner.activityContext.getString(R.string.sendRequest_Error),
                            Toast.LENGTH_LONG).show();
                } else {
                    LayoutInflater factory = LayoutInflater
                            .from(owner.activityContext);
                    View textEntryView = factory.inflate(
                            R.layout.alert_dialog_no_title, null);
                    // 提示内容
                    TextView textView = (TextView) textEntryView
                            .findViewById(R.id.alert_text);
                    // 自定义图标
                    ImageView imageView = (ImageView) textEntryView
                            .findViewById(R.id.alert_icon);

                    // A literal "value" stored under "isupdate", matched ignoring case, is cleared
                    // to null before the entry is read as a subscription state.
                    if ("value".equalsIgnoreCase((owner.getCacheInfo("isupdate")))) {
                        owner.setCacheInfo("isupdate", null);
                    }
                    // 判断当前用户是否订阅
                    if (BookAbstract.getInstance3() != null
                            && "0".equalsIgnoreCase(
                                    owner.getCacheInfo("isupdate"))) {
                        textView.setText(R.string.alert_reserver_update);
                    } else {
                        textView.setText(R.string.alert_unreserver_update);
                    }

                    imageView
                            .setImageResource(R.drawable.cmcc_dialog_question);
                    // The dialog is built on the owner's activity context. Only the confirm button
                    // does work, through UpdateClickListener holding this task.
                    new AlertDialog.Builder(owner.activityContext)
                            .setView(textEntryView)
                            .setPositiveButton(
                                    R.string.button_confirm,
                                    new UpdateClickListener(this))
                            .setNegativeButton(
                                    R.string.button_cancel,
                                    new ReserveUpdateCancelListener(this))
                            .show();
                }
            }
        } catch (NullPointerException e) {
            e.printStackTrace();
        }
    }
}
