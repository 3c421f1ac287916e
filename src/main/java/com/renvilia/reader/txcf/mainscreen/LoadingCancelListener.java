/*
 * Callback a page passes to showLoadingHint, which hands it to the parent's showLoading.
 */
package com.renvilia.reader.txcf.mainscreen;

public interface LoadingCancelListener {
    public void onLoadingCancel();
}
