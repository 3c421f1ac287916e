/*
 * Click handler for the author link on a comment detail screen: it opens AuthorIntroduce and
 * copies the launching intent's "AUTHORID" extra into the "authorID" extra.
 */
package com.renvilia.reader.myspace;

import android.content.Intent;
import android.view.View;

/**
 * 作者链接按钮
 *
 */
class CommentDetailAuthorClickListener implements View.OnClickListener{

	final CommentDetail detail;

	CommentDetailAuthorClickListener(final CommentDetail detail) {
		this.detail = detail;
	}

	@Override
	public void onClick(View view) {
		Intent intent = new Intent(detail.mContext, AuthorIntroduce.class);
		intent.putExtra("authorID", detail.getIntent().getStringExtra("AUTHORID")); //作者ID;
		detail.mContext.startActivity(intent);
	}
}
