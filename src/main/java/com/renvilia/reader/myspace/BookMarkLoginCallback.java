/*
 * When execute is called, starts BookMarkActivity from the personal view's parent, which it
 * reaches through the click listener that created this callback.
 */
package com.renvilia.reader.myspace;

import android.content.Intent;

import com.renvilia.reader.txcf.login.LoginCallback;

class BookMarkLoginCallback extends LoginCallback {
	
    final BookMarkClickListener owner;

    BookMarkLoginCallback( BookMarkClickListener clickListener )
    {
        super();
        owner = clickListener;
    }

    @Override
    public void execute()
    {
        Intent intent = new Intent();
        intent.setClass( owner.owner.mParent, BookMarkActivity.class );
        owner.owner.mParent.startActivity( intent );
    }

}
