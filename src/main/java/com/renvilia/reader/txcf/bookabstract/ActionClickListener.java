/*
 * Forwards every click on the attached view to its owner's openFetion method.
 */
package com.renvilia.reader.txcf.bookabstract;

import android.view.View;

class ActionClickListener implements View.OnClickListener {

	final BookAbstractView owner;
	ActionClickListener(BookAbstractView bookAbstractView) {
		owner = bookAbstractView;
	}
	
	@Override
	public void onClick(View view) {
		owner.openFetion();
	}

}
