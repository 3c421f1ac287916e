/*
 * Login callback that opens the CommentIssue screen. It starts that screen from the static
 * ShoppingCartDetail.instance rather than from the stored view.
 */
package com.renvilia.reader.myspace;

import android.content.Intent;

import com.renvilia.reader.txcf.login.LoginCallback;

class OpenCommentIssueTask extends LoginCallback {
    OpenCommentIssueTask(ShoppingCartDetail shoppingcart_detail1) {
        view = shoppingcart_detail1;
    }

	@Override
	public void execute() {
        Intent intent = new Intent(ShoppingCartDetail.instance, CommentIssue.class);
        ShoppingCartDetail.instance.startActivity(intent);
	}

    final ShoppingCartDetail view;
}
