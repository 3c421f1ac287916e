package com.renvilia.reader.myspace;

/**
 * Task that a loading dialog cancels; the dialogs take it as their cancel listener.
 */
public interface CancelAction extends DialogCancelListener {
}
