/*
 * Click handler that opens the shopping cart through openShoppingCart on the price screen.
 */
package com.renvilia.reader.myspace;

import android.view.View;

class PaperBookPriceRefreshClickListener implements View.OnClickListener
{

    final PaperBookPrice price;

    PaperBookPriceRefreshClickListener( PaperBookPrice price )
    {
	super();
	this.price = price;
    }

    @Override
    public void onClick ( View v )
    {
	price.openShoppingCart();
    }

}
