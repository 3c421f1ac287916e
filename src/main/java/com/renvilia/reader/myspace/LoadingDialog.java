/*
 * A thin subclass of ProgressDialogHelper: showLoading, isLoadingVisible, hideLoading and
 * hideProgress map straight onto show, isShowing and dismiss. The static createLoadingDialog hands
 * the work to LoadingDialogs.
 */
package com.renvilia.reader.myspace;

import android.content.Context;

import com.renvilia.reader.txcf.component.LoadingHintDialog;

/**
 * The timed loading dialog under the name that the players, boutique pages and the cart use.
 */
public class LoadingDialog extends ProgressDialogHelper {

    public LoadingDialog(Context context, boolean fullScreen) {
        super(context, fullScreen);
    }

    public void showLoading() {
        show();
    }

    public boolean isLoadingVisible() {
        return isShowing();
    }

    public void hideLoading() {
        dismiss();
    }

    /**
     * Does the same as hideLoading; both only dismiss the dialog.
     */
    public void hideProgress() {
        dismiss();
    }

    public static LoadingHintDialog createLoadingDialog(Context context) {
        return LoadingDialogs.createLoadingDialog(context);
    }
}
