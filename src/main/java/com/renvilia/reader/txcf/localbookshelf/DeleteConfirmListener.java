/*
 * Holds the shelf and the dialog's check box, and passes both unchanged to a new LoadShelfRunnable
 * each time it runs.
 */
package com.renvilia.reader.txcf.localbookshelf;

import android.widget.CheckBox;

/**
 * Deletes the selected books once the dialog is confirmed (LoadShelfRunnable: off the main thread,
 * then the shelf leaves edit mode); the check box says whether the files of local books go too.
 */
class DeleteConfirmListener implements Runnable {
	final LocalBookShelf shelf;
	final CheckBox checkbox;

	DeleteConfirmListener(LocalBookShelf shelf, CheckBox checkbox) {
		this.shelf = shelf;
		this.checkbox = checkbox;
	}

	@Override
	public void run() {
		// A fresh LoadShelfRunnable is made for each run, so repeated runs share no state here.
		new LoadShelfRunnable(shelf, checkbox).run();
	}
}
