/*
 * Handles taps on floating-view buttons whose tag holds an action number. 0 dismisses the floating
 * view, drops the reference and restarts the clip view. 33 dismisses it and opens login with the
 * current login option; any other number does nothing.
 */
package com.renvilia.reader.myspace;

import android.view.View;

import com.renvilia.reader.txcf.login.LoginManager;

class PaperClipActionListener implements android.view.View.OnClickListener
{

    final PaperClipView view;

    PaperClipActionListener( PaperClipView view )
    {
	super();
	this.view = view;
    }

    @Override
    public void onClick ( View v )
    {
	// A tag that is not a whole number throws NumberFormatException here.
	int action = Integer.parseInt( v.getTag().toString() );
	switch ( action )
	{
	case 0:
	    view.floatingView.dismiss();
	    if ( this.view.floatingView != null )
	    {
		this.view.floatingView = null;

	    }
	    this.view.restart();
	    break;
	case 33:
	    this.view.floatingView.dismiss();
	    LoginManager.launchLogin( this.view.context,
		    LoginManager.getLoginOption() );
	    break;
	}
    }

}
