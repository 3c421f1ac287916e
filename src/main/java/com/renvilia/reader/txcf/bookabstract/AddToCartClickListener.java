/*
 * Handles the add-to-cart button on a physical-book page, using the page's inCart flag, context,
 * book and progress dialog. If the book is already marked in the cart, the tap only shows a repeat
 * toast. On a mobile network the add is sent as uncached request 103 behind a progress dialog.
 * Otherwise the book goes into a local guest cart.
 */
package com.renvilia.reader.txcf.bookabstract;

import android.view.View;
import android.widget.Toast;

import com.renvilia.reader.data.BookCart;
import com.renvilia.reader.midlayer.ApiRequestBuilder;
import com.renvilia.reader.midlayer.CM_Utility;
import com.renvilia.reader.midlayer.ScreenType;
import com.renvilia.reader.myspace.R;

class AddToCartClickListener implements View.OnClickListener {
	final PhysicalBookAbstract2 page;

	AddToCartClickListener(PhysicalBookAbstract2 page) {
		this.page = page;
	}

	@Override
	public void onClick(View v) {
		// This check runs first, so a repeat tap never reaches the network or the local cart.
		if (page.inCart == true) {
			Toast.makeText(page.context,
					page.context.getString(R.string.add_to_cart_repet),
					Toast.LENGTH_SHORT).show();
			return;
		}
		if (CM_Utility.isMobileNetwork()) {
			// The dialog is left open after the send, and this path does not change inCart.
			page.showProgress(page.context
					.getString(R.string.paperbookprice_addtocarting));
			CM_Utility.sendRequestNoCache(
					103,
					ApiRequestBuilder.getInstance().buildContentIdUrl(
							page.book.getContentId()),
					ScreenType.PHYSICAL_BOOK_ABSTRACT);
		} else {
			BookCart cart = new BookCart(page.book.getContentId());
			BookCart.logCart("d", "phisycalbookaddcart");
			// The add is refused when three or more entries are already cached, e.g. with 3
			// entries only the fail toast shows and updateCart is not called.
			if (BookCart.getCachedCart().size() > 2) {
				Toast.makeText(
						page.context,
						page.context
								.getString(R.string.guest_add_to_cart_fail),
						Toast.LENGTH_SHORT).show();
			} else {
				cart.updateCart();
				// inCart is set only after updateCart, so the next tap gets the repeat toast.
				page.inCart = true;
				Toast.makeText(
						page.context,
						page.context.getString(R.string.check_user_addtocart_success),
						Toast.LENGTH_SHORT).show();
			}
		}

	}
}
