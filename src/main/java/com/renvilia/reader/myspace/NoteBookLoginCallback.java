/*
 * When execute is called, starts NoteBookActivity from the personal view's parent, which it
 * reaches through the click listener that created this callback.
 */
package com.renvilia.reader.myspace;

import android.content.Intent;

import com.renvilia.reader.txcf.login.LoginCallback;

class NoteBookLoginCallback extends LoginCallback {

    final NoteBookClickListener owner;

    NoteBookLoginCallback( NoteBookClickListener notebookclicklistener )
    {
        super();
        owner = notebookclicklistener;
    }

    @Override
    public void execute()
    {
        Intent intent = new Intent();
        intent.setClass( owner.owner.mParent, NoteBookActivity.class );
        owner.owner.mParent.startActivity( intent );
    }

}
