/*
 * Callback interface whose single method, onFinished, takes no arguments.
 */
package com.renvilia.reader.txcf.localbookshelf;

public interface LoadingCallback {
    void onFinished();
}
