package com.renvilia.reader.txcf.book;

/**
 * Callback told which ToolbarItem was pressed on the top toolbar.
 */
public interface ToolbarListener {
    
    public abstract void onToolbarAction(ToolbarItem toolbaritem);
}
