/*
 * Click handler that calls the owner's commitOrder; all request logic lives in the owner.
 */
package com.renvilia.reader.myspace;

import android.view.View;

class PaperBookCreatOrderRefreshClickListener implements View.OnClickListener{

	final PaperBookCreatOrder owner;
	
	PaperBookCreatOrderRefreshClickListener(PaperBookCreatOrder aOrder){
		owner = aOrder;
	}
	
	@Override
	public void onClick(View v) {
		owner.commitOrder();
		
	}

}
