/*
 * Login callback that opens the RecommendBook screen with recommend_style set to 1. It starts that
 * screen from the static ShoppingCartDetail.instance rather than from the stored view.
 */
package com.renvilia.reader.myspace;

import android.content.Intent;

import com.renvilia.reader.txcf.login.LoginCallback;

class OpenRecommendBookTask extends LoginCallback {
    OpenRecommendBookTask(ShoppingCartDetail shoppingcart_detail1) {
        view = shoppingcart_detail1;
    }

	@Override
	public void execute() {
        Intent intent = new Intent(ShoppingCartDetail.instance, RecommendBook.class);
        intent.putExtra("recommend_style", 1);
        ShoppingCartDetail.instance.startActivity(intent);
	}

    final ShoppingCartDetail view;
}
