/*
 * When the dialog is cancelled, marks later results to be ignored, clears the pending-request flag
 * and closes the price screen.
 */
package com.renvilia.reader.myspace;

class PaperBookPriceCancelListener implements DialogCancelListener
{

    final PaperBookPrice price;

    PaperBookPriceCancelListener( PaperBookPrice price )
    {
	super();
	this.price = price;
    }

    @Override
    public void cancel ( )
    {
	price.ignoreResult = true;
	price.requestPending = false;
	price.finish();
    }

}
