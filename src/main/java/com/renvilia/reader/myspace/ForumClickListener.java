package com.renvilia.reader.myspace;

import android.view.View;

import com.renvilia.reader.txcf.login.LoginManager;

/**
 * Opens the forum only after a login check passes.
 */
class ForumClickListener implements View.OnClickListener {
	final MySpacePersonalView owner;
	
	ForumClickListener( MySpacePersonalView myspacepersonalview )
    {
        super();
        owner = myspacepersonalview;
    }

    @Override
    public void onClick(View view)
    {

        LoginManager.loginOrExecute( view.getContext(),
                new ForumLoginCallback( this ) );
    }
}
