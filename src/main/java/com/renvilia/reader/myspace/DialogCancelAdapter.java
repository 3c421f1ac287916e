/*
 * Adapts a DismissCallback to DialogCancelListener: cancel first dismisses the shared SMS_wakeup
 * loading dialog, then calls the callback.
 */
package com.renvilia.reader.myspace;

final class DialogCancelAdapter implements DialogCancelListener {
    final DismissCallback listener;

    DialogCancelAdapter(DismissCallback listener) {
        super();
        this.listener = listener;
    }
    
    @Override
    public void cancel() {
        SMS_wakeup.loadingDialog.dismiss();
        listener.onDismiss();
    }
}
