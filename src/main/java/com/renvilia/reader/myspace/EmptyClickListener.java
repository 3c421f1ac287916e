/*
 * Click listener that does nothing; the detail reference it keeps is never read.
 */
package com.renvilia.reader.myspace;

import android.view.View;

class EmptyClickListener implements View.OnClickListener {
    EmptyClickListener(ShoppingCartDetail cartDetail) {
        view = cartDetail;
    }

	@Override
	public void onClick(View v) {}

    final ShoppingCartDetail view;
}
