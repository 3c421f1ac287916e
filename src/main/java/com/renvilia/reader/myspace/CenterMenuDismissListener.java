package com.renvilia.reader.myspace;

/**
 * Invoked after the menu view has been removed from its window manager.
 */
public interface CenterMenuDismissListener {
	/**
	 * Called when the menu has been dismissed.
	 */
	public abstract void onDismiss();
}
