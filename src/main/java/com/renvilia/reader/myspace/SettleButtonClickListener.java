/*
 * Starts the settle flow by handing the view's login task to LoginManager.loginOrExecute.
 */
package com.renvilia.reader.myspace;

import android.view.View;
import com.renvilia.reader.txcf.login.LoginManager;

final class SettleButtonClickListener
			implements android.view.View.OnClickListener
		{

			final ShoppingCartContentView contentView;

			@Override
			public void onClick(View v)
			{
				// Skipped while the blocking dialog is showing, so repeated taps don't send a
				// second order request.
				if(contentView.dialog==null||!contentView.dialog.isShowing())
				{
					LoginManager.loginOrExecute(contentView.getContext(), contentView.loginTask);
				}
			}

			SettleButtonClickListener(ShoppingCartContentView view)
			{
				contentView = view;
			}
		}
