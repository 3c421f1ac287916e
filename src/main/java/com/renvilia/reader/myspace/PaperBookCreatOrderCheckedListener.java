package com.renvilia.reader.myspace;

import android.content.Context;
import android.view.inputmethod.InputMethodManager;
import android.widget.CompoundButton;

class PaperBookCreatOrderCheckedListener implements
		CompoundButton.OnCheckedChangeListener {

	final PaperBookCreatOrder owner;

	PaperBookCreatOrderCheckedListener(PaperBookCreatOrder aOrder) {
		owner = aOrder;
	}

	/**
	 * Checking enables the receipt name field and sets receiptCheckBoxFlag to "true". Unchecking hides the
	 * keyboard first, then disables the field and sets "false".
	 */
	@Override
	public void onCheckedChanged(CompoundButton buttonView, boolean isChecked) {
		if (isChecked) {
			owner.receiptNameEdit.setEnabled(true);
			owner.receiptCheckBoxFlag = "true";
		} else {
			InputMethodManager imm = (InputMethodManager) owner.receiptNameEdit
					.getContext().getSystemService(
							Context.INPUT_METHOD_SERVICE);
			imm.hideSoftInputFromWindow(
					owner.receiptNameEdit.getWindowToken(),
					InputMethodManager.HIDE_NOT_ALWAYS);
			owner.receiptNameEdit.setEnabled(false);
			owner.receiptNameEdit.setFocusable(false);
			owner.receiptCheckBoxFlag = "false";
		}
	}

}
