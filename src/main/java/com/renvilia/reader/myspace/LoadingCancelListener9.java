/*
 * On loading cancel, this tells MySubscriptionView to ignore the result and shows its cancel view
 * unless its loading flag is still set.
 */
package com.renvilia.reader.myspace;

import com.renvilia.reader.txcf.mainscreen.LoadingCancelListener;

class LoadingCancelListener9 implements LoadingCancelListener{
	final MySubscriptionView activity;

	LoadingCancelListener9(MySubscriptionView a) {
		this.activity = a;
	}

	public void onLoadingCancel() {
		activity.ignoreResult = true;
		if (!activity.loading) {
			activity.showCancelView();
		}
	
	}
}
