/*
 * Opens ShareWeiboActivity for the page's book, passing its name, its content id and the page's
 * current weiboType as extras. Without a network it only shows a long error toast. The four weibo
 * listeners all hand this one shared instance to LoginManager.loginOrExecute.
 */
package com.renvilia.reader.txcf.bookabstract;

import android.content.Intent;
import android.widget.Toast;

import com.renvilia.reader.myspace.R;
import com.renvilia.reader.myspace.ShareWeiboActivity;
import com.renvilia.reader.txcf.common.NetworkUtil;
import com.renvilia.reader.txcf.login.LoginCallback;

class ShareWeiboTask extends LoginCallback {
	final PhysicalBookAbstract2 page;

	ShareWeiboTask(PhysicalBookAbstract2 page) {
		this.page = page;
	}

	@Override
	public void execute() {
		// 先判断网络是否连接
		if (!NetworkUtil.isNetworkAvailable(page.context)) {
			// 网络没连接
			Toast.makeText(page.context,
					page.context.getString(R.string.sendRequest_Error),
					Toast.LENGTH_LONG).show();
			return;
		}
		Intent intent = new Intent(page.context, ShareWeiboActivity.class);
		intent.putExtra("BOOKNAME_TAG",
				page.book.getContentName());
		intent.putExtra("CONTENT_ID_TAG",
				page.book.getContentId());
		// weiboType is read when the task runs, so it carries whichever type the last tapped
		// listener set.
		intent.putExtra("WEIBO_LIST_TAG", page.weiboType);
		page.context.startActivity(intent);
	}
}
