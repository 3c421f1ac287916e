/*
 * On loading cancel, marks the load as failed, hides the hint, and shows the cancel view only if
 * the page had not already loaded.
 */
package com.renvilia.reader.myspace;

class PaperClipLoadingCancelListener implements
	com.renvilia.reader.txcf.mainscreen.LoadingCancelListener
{

    final PaperClipView view;

    PaperClipLoadingCancelListener( PaperClipView view )
    {
	super();
	this.view = view;
    }

    @Override
    public void onLoadingCancel ( )
    {
	this.view.loadFailed = true;
	this.view.hideLoadingHint();
	if ( !this.view.loaded )
	{
	    this.view.showCancelView();
	}
    }
}
