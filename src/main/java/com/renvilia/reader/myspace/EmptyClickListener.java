package com.renvilia.reader.myspace;

import android.view.View;

/**
 * Click listener that consumes clicks and does nothing.
 */
class EmptyClickListener implements View.OnClickListener {
    EmptyClickListener(ShoppingCartDetail shoppingcart_detail1) {
        view = shoppingcart_detail1;
    }

	@Override
	public void onClick(View v) {}

    final ShoppingCartDetail view;
}
