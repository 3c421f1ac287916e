package com.renvilia.reader.myspace;

import android.content.ActivityNotFoundException;
import android.content.Intent;
import android.net.Uri;
import android.text.style.ClickableSpan;
import android.view.View;

/**
 * Link span in the 20068 message that opens a page in the platform browser. The string argument is
 * ignored.
 */
class BrowserLinkSpan2 extends ClickableSpan
{

	final ShoppingCartContentView contentView;
	
	
	
	/**
	 * @param shoppingCartContentView
	 */
	BrowserLinkSpan2(ShoppingCartContentView shoppingCartContentView, String string) {
		contentView = shoppingCartContentView;
	}



	@Override
	public void onClick(View widget)
	{
		Intent intent = new Intent(Intent.ACTION_VIEW,Uri.parse("wap.bookstore.example/pb"));
		// Explicitly targets the stock browser activity; if that component is absent, any handler
		// opens the link.
		intent.setClassName("com.android.browser","com.android.browser.BrowserActivity" );
		try {
			contentView.activity.startActivity(intent);
		} catch (ActivityNotFoundException e) {
			intent.setComponent(null);
			try {
				contentView.activity.startActivity(intent);
			} catch (ActivityNotFoundException ignored) {
				// No activity can open the link.
			}
		}

	}

}
