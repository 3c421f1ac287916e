/*
 * Finishes the owning RegisterAgreePage activity whenever the attached view is clicked.
 */
package com.renvilia.reader.myspace;

import android.view.View;

class RegisterAgreeCloseListener implements View.OnClickListener{
	final RegisterAgreePage owner;
	RegisterAgreeCloseListener(RegisterAgreePage page){
		owner = page;
	}
	@Override
		    public void onClick(View v) {
		             owner.finish();
		    }
}
