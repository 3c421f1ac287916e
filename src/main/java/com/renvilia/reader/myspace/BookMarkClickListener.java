/*
 * On click, calls LoginManager.loginOrExecute with the clicked view's context and a new
 * BookMarkLoginCallback, whose execute opens BookMarkActivity.
 */
package com.renvilia.reader.myspace;

import android.view.View;

import com.renvilia.reader.txcf.login.LoginManager;

class BookMarkClickListener implements View.OnClickListener {
	final MySpacePersonalView owner;
	
	BookMarkClickListener(MySpacePersonalView personalView )
    {
        super();
        owner = personalView;
    }

    @Override
    public void onClick(View view)
    {

        LoginManager.loginOrExecute( view.getContext(),
                new BookMarkLoginCallback( this ) );
    }
}
