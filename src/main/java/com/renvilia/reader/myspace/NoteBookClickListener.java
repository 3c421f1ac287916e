/*
 * On click, calls LoginManager.loginOrExecute with the view's context and a new
 * NoteBookLoginCallback, whose execute opens NoteBookActivity.
 */
package com.renvilia.reader.myspace;

import android.view.View;

import com.renvilia.reader.txcf.login.LoginManager;

class NoteBookClickListener implements View.OnClickListener {
	final MySpacePersonalView owner;
	
	NoteBookClickListener( MySpacePersonalView myspacepersonalview )
    {
        super();
        owner = myspacepersonalview;
    }

    @Override
    public void onClick(View view)
    {

        LoginManager.loginOrExecute( view.getContext(),
                new NoteBookLoginCallback( this ) );
    }
}
