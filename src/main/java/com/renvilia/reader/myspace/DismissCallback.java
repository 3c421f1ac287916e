/*
 * A one-method callback; DialogCancelAdapter calls onDismiss after closing the loading dialog.
 */
package com.renvilia.reader.myspace;

public interface DismissCallback {
    void onDismiss();
}
