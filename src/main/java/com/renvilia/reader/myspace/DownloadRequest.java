/*
 * Subclass that adds nothing: both constructors pass straight to ErrorDialog, the second one with
 * an int code.
 */
package com.renvilia.reader.myspace;

import android.content.Context;

/**
 * The error dialog under the name that the readers and screens call it by.
 */
public class DownloadRequest extends ErrorDialog {

    public DownloadRequest(Context activity) {
        super(activity);
    }

    public DownloadRequest(Context activity, int code) {
        super(activity, code);
    }
}
