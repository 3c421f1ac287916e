package com.renvilia.reader.myspace;

import com.renvilia.reader.wlan.StateCallback;

/**
 * After a connection state check succeeds, only request code 86 triggers the catalog request
 * again.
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
	    if ( requestCode == 86 )
	    {
		view.requestCatalogs();
	    }
	}
    }
}
