/*
 * Opens the fascicle list for the current content when a view is clicked, passing the activity's
 * identifiers as extras; with no network it shows an error toast and finishes instead.
 */
package com.renvilia.reader.myspace;

import android.content.Intent;
import android.view.View;
import android.widget.Toast;

import com.renvilia.reader.midlayer.CM_Utility;
import com.renvilia.reader.txcf.common.NetworkUtil;

class FascicleListClickListener implements View.OnClickListener {

	final ChapterProductInfo activity;

	FascicleListClickListener(ChapterProductInfo activity) {
		this.activity = activity;
	}

	@Override
	public void onClick(View v) {
		// 网络检测
		if (!NetworkUtil.isNetworkAvailable(activity)) {
			Toast.makeText(activity, CM_Utility.getErrorMessage("-2"), Toast.LENGTH_SHORT)
					.show();
			// The no-network exit finishes with result code 3, the same code the other listeners
			// use for this path.
			activity.setResult(3);
			activity.finish();
			return;
		}
		Intent intent = new Intent(activity, FascicleList.class);

		intent.putExtra("CONTENT_ID_TAG", activity.contentId);
		intent.putExtra("CATALOG_ID_TAG", activity.catalogId);
		intent.putExtra("CONTENT_TYPE_TAG", activity.contentType);
		intent.putExtra(FascicleList.EXTRA_FROM_PRODUCT, true);
		intent.putExtra("BOOKNAME_TAG", activity.bookName);
		intent.putExtra("PAGE_ID_TAG", activity.pageId);
		intent.putExtra("BLOCK_ID_TAG", activity.blockId);

		// The list's result comes back through the activity's onActivityResult with request code
		// 10.
		activity.startActivityForResult(intent, 10); // 10请求报刊分期列表activity
	}
}
