package com.renvilia.reader.txcf.localbookshelf;

import android.widget.CheckBox;

/**
 * Deletes the selected books once the dialog is confirmed; the check box says whether the files
 * of local books go too.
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
		shelf.deleteSelectedBooks(checkbox.isChecked());
	}
}
