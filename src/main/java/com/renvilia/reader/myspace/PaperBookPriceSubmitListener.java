/*
 * Add-to-cart button click that hands off to addToCart on the price screen.
 */
package com.renvilia.reader.myspace;

import android.view.View;

class PaperBookPriceSubmitListener implements View.OnClickListener
{

    final PaperBookPrice price;

    PaperBookPriceSubmitListener( PaperBookPrice price )
    {
	super();
	this.price = price;
    }

    @Override
    public void onClick ( View arg0 )
    {
	//点击添加到购物车按钮后的操作

	price.addToCart();
    }

}
