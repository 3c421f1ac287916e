/*
 * Dialog click listener holding its AddressManagement owner; a button click takes no action.
 */
package com.renvilia.reader.myspace;

import android.content.DialogInterface;

class AddressDialogListener implements DialogInterface.OnClickListener{
	final AddressManagement owner;
	AddressDialogListener(AddressManagement owner){this.owner=owner;}
    @Override
    public void onClick(DialogInterface arg0, int arg1) {
		
	}    
}
