/*
 * Single-method cancel hook that ProgressDialogHelper hands to its dialog through setTask.
 */
package com.renvilia.reader.myspace;

public interface DialogCancelListener {
    void cancel();
}
