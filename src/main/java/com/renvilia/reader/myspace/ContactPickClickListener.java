/*
 * Opens a contact picker from PresentBook for a result, using PickContactsNew on API level 4 and
 * PickContactsNew20 on every other level. The request codes 1 and 2 differ, so the two pickers'
 * results can be told apart when they come back.
 */
package com.renvilia.reader.myspace;

import android.content.Intent;
import android.os.Build;
import android.view.View;

import com.android.neusoft.contacts.PickContactsNew;
import com.android.neusoft.contacts.PickContactsNew20;

class ContactPickClickListener implements View.OnClickListener {

	ContactPickClickListener(PresentBook pb) {
		book = pb;
	}

	final PresentBook book;

	public void onClick(View v) {
		int sdkInt = Build.VERSION.SDK_INT;
		if (sdkInt == 4) {
			Intent i = new Intent(book, PickContactsNew.class);
			book.startActivityForResult(i, 1);
		} else {
			Intent i = new Intent(book, PickContactsNew20.class);
			book.startActivityForResult(i, 2);
		}
	}

}
