/*
 * Login callback that opens CommentIssue for the current content with comment type "1" and the
 * physical-book flag.
 */
package com.renvilia.reader.myspace;

import android.content.Intent;
import android.widget.Toast;

import com.renvilia.reader.txcf.common.NetworkUtil;
import com.renvilia.reader.txcf.login.LoginCallback;

class CommentMainIssueTask extends LoginCallback{

	final CommentMain main;

	CommentMainIssueTask (final CommentMain main) {
		this.main = main;
	}

	@Override
	public void execute() {
		// 未连接网络时提示
		if (!NetworkUtil.isNetworkAvailable(main.appContext)) {
			Toast.makeText(main.appContext, main.appContext.getString(R.string.sendRequest_Error), Toast.LENGTH_LONG).show();
		}
		// The offline toast above does not stop this step; the screen opens either way.
		Intent intent = new Intent(main.appContext, CommentIssue.class);
		intent.putExtra("CONTENTID", main.contentId);
		intent.putExtra("COMMENTTYPE", "1");
		intent.putExtra("ISPHYBOOK", main.isPhyBook);
		main.startActivity(intent);
	}
}
