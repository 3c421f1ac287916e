package com.renvilia.reader.myspace;

import com.renvilia.reader.wlan.StateCallback;

/**
 * After a connection state check succeeds, the catalog request (code 147) is sent again.
 */
class PaperClipResultCallback implements StateCallback
{

    final PaperClipView view;

    final int requestCode;

    PaperClipResultCallback( PaperClipView view , int requestCode )
    {
	super();
	this.view = view;
	this.requestCode = requestCode;
    }

    @Override
    public void onResult ( boolean success )
    {
	if ( success )
	{
	    if ( requestCode == 147 )
	    {
		view.requestCatalogs();
	    }
	}
    }
}
