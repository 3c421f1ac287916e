package com.renvilia.reader.txcf.bookabstract;

import com.renvilia.reader.txcf.login.LoginCallback;

/**
 * After login, opens the reader as the read button does.
 */
class ReadLoginCallback extends LoginCallback {

	/**
	 * View whose read action is repeated.
	 */
	final BookAbstractView owner;
	
	ReadLoginCallback(BookAbstractView bookAbstractView) {
		owner = bookAbstractView;
	}

	@Override
	public void execute() {
		// No button was pressed, so null is passed as the clicked view.
		new ReadClickListener(owner).onClick(null);
	}
}
