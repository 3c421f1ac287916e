package com.renvilia.reader.txcf.component;

/**
 * Callback run when the back key is released on a loading dialog.
 */
public interface CancelCallback
{
    /**
     * called when the dialog is cancelled with the back key
     */
    void onCancel() ;

    }
