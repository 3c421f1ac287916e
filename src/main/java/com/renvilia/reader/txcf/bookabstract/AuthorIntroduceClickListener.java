/*
 * Opens the AuthorIntroduce screen for the owner's book when clicked. It passes the book's author
 * id and content id, plus a fixed authorType of "1", as intent extras.
 */
package com.renvilia.reader.txcf.bookabstract;

import android.content.Intent;
import android.view.View;

import com.renvilia.reader.myspace.AuthorIntroduce;

class AuthorIntroduceClickListener implements View.OnClickListener {

	final BookAbstractView owner;
	AuthorIntroduceClickListener(BookAbstractView bookAbstractView) {
		owner = bookAbstractView;
	}
	
	@Override
	public void onClick(View view) {
		Intent intent = new Intent(owner.activityContext, AuthorIntroduce.class);
		intent.putExtra("authorID", owner.book.getAuthorId());
		intent.putExtra("contentId", owner.book.getContentId());
		intent.putExtra("authorType", "1");
		owner.activityContext.startActivity(intent);
	}
}
