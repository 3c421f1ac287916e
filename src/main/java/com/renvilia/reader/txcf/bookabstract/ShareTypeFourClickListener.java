/*
 * Stores share type "4" in owner.defaultType, then asks LoginManager to log in or run
 * owner.loginAfterOrder. The type is set first so that callback can read it.
 */
package com.renvilia.reader.txcf.bookabstract;

import android.view.View;

import com.renvilia.reader.txcf.login.LoginManager;

		class ShareTypeFourClickListener implements View.OnClickListener {

			final BookAbstractView owner;
			ShareTypeFourClickListener(BookAbstractView bookAbstractView) {
				owner = bookAbstractView;
			}
			
			@Override
			public void onClick(View v) {
				owner.defaultType = "4";
				LoginManager.loginOrExecute(owner.activityContext, owner.loginAfterOrder);
			}				
		}
