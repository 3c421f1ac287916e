/*
 * Adapts the dialog's CancelCallback so that cancelling a LoadingHintDialog runs
 * ProgressDialogHelper.dismiss, which stops the timeout ticks.
 */
package com.renvilia.reader.myspace;

import com.renvilia.reader.txcf.component.CancelCallback;

class DialogDismissListener implements CancelCallback {
    
    final ProgressDialogHelper owner;

    DialogDismissListener(ProgressDialogHelper owner) {
        this.owner = owner;
    }

    @Override
    public void onCancel() {
        owner.dismiss();
    }

}
