/*
 * Opens a contact picker from RecommendBook when the attached view is clicked, and chooses which
 * picker activity to use from the platform level.
 */
package com.renvilia.reader.myspace;

import android.content.Intent;
import android.os.Build;
import android.view.View;

import com.android.neusoft.contacts.PickContactsNew;
import com.android.neusoft.contacts.PickContactsNew20;

class ContactPickListener implements View.OnClickListener{

	final RecommendBook owner;
	ContactPickListener(RecommendBook book){
		owner = book;
	}

          @Override
		public void onClick(View v) {
            // Only API level 4 (DONUT) gets PickContactsNew with request code 1. Every other level
            // gets PickContactsNew20 with code 2, so the two results can be told apart by their
            // codes.
            if (Build.VERSION.SDK_INT == Build.VERSION_CODES.DONUT) {
                Intent intent = new Intent(owner, PickContactsNew.class);
                owner.startActivityForResult(intent, 1);
            } else {
                Intent intent = new Intent(owner, PickContactsNew20.class);
                owner.startActivityForResult(intent, 2);
            }
        
		}
}
