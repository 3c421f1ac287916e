/*
 * On click, calls LoginManager.loginOrExecute with the view's context and a new ForumLoginCallback
 * tied to this listener's personal view.
 */
package com.renvilia.reader.myspace;

import android.view.View;

import com.renvilia.reader.txcf.login.LoginManager;

class ForumClickListener implements View.OnClickListener {
	final MySpacePersonalView owner;
	
	ForumClickListener( MySpacePersonalView personalView )
    {
        super();
        owner = personalView;
    }

    @Override
    public void onClick(View view)
    {

        LoginManager.loginOrExecute( view.getContext(),
                new ForumLoginCallback( this ) );
    }
}
