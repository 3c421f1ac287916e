package com.renvilia.reader.txcf.block;

import com.renvilia.reader.midlayer.ApiRequestBuilder;
import com.renvilia.reader.midlayer.CM_Utility;
import com.renvilia.reader.midlayer.ScreenType;
import com.renvilia.reader.txcf.login.LoginCallback;

/**
 * Runs after login: shows the block's progress dialog, then asks for the catalog content of
 * owner.catalogId without cache.
 */
class MoreWonderfulLoginTask extends LoginCallback {
	final RecommendBookBlock owner;

	MoreWonderfulLoginTask(RecommendBookBlock block) {
		this.owner = block;
	}

	@Override
	public void execute() {
		// Checks isShowing so that repeated taps do not show the dialog twice.
		if (owner.progressDialog != null && !owner.progressDialog.isShowing())
			owner.progressDialog.show();
		CM_Utility.sendRequestNoCache(
				48,
				ApiRequestBuilder.getInstance().buildCatalogContentUrl2(
						owner.catalogId, null), ScreenType.BOOKMOREWONDERFUL);
	}
}
