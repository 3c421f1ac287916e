/*
 * Click handler that makes the receipt name field focusable again, focuses it, and asks the input
 * method to show the keyboard for it. Focusability has to be restored first, because
 * PaperBookCreatOrderCheckedListener turns it off when the box is unchecked.
 */
package com.renvilia.reader.myspace;

import android.content.Context;
import android.view.View;
import android.view.inputmethod.InputMethodManager;

class PaperBookCreatOrderFocusClickListener implements View.OnClickListener{

	final PaperBookCreatOrder owner;
	
	PaperBookCreatOrderFocusClickListener(PaperBookCreatOrder aOrder){
		owner = aOrder;
	}
	
	@Override
	public void onClick(View v) {
		owner.receiptNameEdit.setFocusable(true);
		owner.receiptNameEdit.setFocusableInTouchMode(true);
		owner.receiptNameEdit.requestFocus();
		InputMethodManager imm = (InputMethodManager) owner.receiptNameEdit.getContext()
				.getSystemService(Context.INPUT_METHOD_SERVICE);
		imm.showSoftInput(owner.receiptNameEdit, 0);
	}

}
