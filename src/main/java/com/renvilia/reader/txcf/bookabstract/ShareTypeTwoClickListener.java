/*
 * Stores share type "2" in owner.defaultType, then asks LoginManager to log in or run
 * owner.loginAfterOrder. The type is set first so that callback can read it.
 */
package com.renvilia.reader.txcf.bookabstract;

import android.view.View;

import com.renvilia.reader.txcf.login.LoginManager;

		class ShareTypeTwoClickListener implements View.OnClickListener {

			final BookAbstractView owner;
			ShareTypeTwoClickListener(BookAbstractView bookAbstractView) {
				owner = bookAbstractView;				
			}
			
			@Override
			public void onClick(View v) {
				owner.defaultType = "2";
				LoginManager.loginOrExecute(owner.activityContext, owner.loginAfterOrder);
			}				
		}
