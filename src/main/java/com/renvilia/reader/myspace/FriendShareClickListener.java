/*
 * On click, calls LoginManager.loginOrExecute with the view's context and a new
 * FriendShareLoginCallback tied to this listener's personal view.
 */
package com.renvilia.reader.myspace;

import android.view.View;

import com.renvilia.reader.txcf.login.LoginManager;

class FriendShareClickListener implements View.OnClickListener {
	final MySpacePersonalView owner;
	
	FriendShareClickListener( MySpacePersonalView personalView )
    {
        super();
        owner = personalView;
    }

    @Override
    public void onClick(View view)
    {

        LoginManager.loginOrExecute( view.getContext(),
                new FriendShareLoginCallback( this ) );
    }
}
