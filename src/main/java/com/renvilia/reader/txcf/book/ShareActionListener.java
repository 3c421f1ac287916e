package com.renvilia.reader.txcf.book;

/**
 * Callback that receives the ShareAction chosen on a share toolbar.
 */
public interface ShareActionListener {
    
    public abstract void onAction(ShareAction shareaction);
}
