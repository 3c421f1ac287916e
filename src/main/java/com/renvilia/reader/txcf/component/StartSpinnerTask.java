/*
 * Posted from LoadingHintDialog.onStart to call startLoading on the dialog's spinner view.
 */
package com.renvilia.reader.txcf.component;

class StartSpinnerTask implements Runnable {

    final LoadingHintDialog dialog;

    StartSpinnerTask(LoadingHintDialog loadinghintdialog) {
        super();
        dialog = loadinghintdialog;
    }

    @Override
    public void run() {
        dialog.animView.startLoading();
    }
}
