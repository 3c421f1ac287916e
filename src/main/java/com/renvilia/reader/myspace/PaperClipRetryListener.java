/*
 * Retry click that asks the clip view to request its catalogs again.
 */
package com.renvilia.reader.myspace;

import android.view.View;

class PaperClipRetryListener implements View.OnClickListener
{

    final PaperClipView view;

    PaperClipRetryListener( PaperClipView view )
    {
	super();
	this.view = view;
    }

    @Override
    public void onClick ( View v )
    {
	view.requestCatalogs();
    }

}
