package com.renvilia.reader.myspace;

import android.view.View;

import com.renvilia.reader.txcf.login.LoginManager;

/**
 * Opens friend sharing only after a login check passes.
 */
class FriendShareClickListener implements View.OnClickListener {
	final MySpacePersonalView owner;
	
	FriendShareClickListener( MySpacePersonalView myspacepersonal )
    {
        super();
        owner = myspacepersonal;
    }

    @Override
    public void onClick(View view)
    {

        LoginManager.loginOrExecute( view.getContext(),
                new FriendShareLoginCallback( this ) );
    }
}
