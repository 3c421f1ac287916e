/*
 * Login callback that opens RecommendBook with recommend_style 1 from the page's activity;
 * NavClickListener hands it to LoginManager for tag 2.
 */
package com.renvilia.reader.myspace;

import android.content.Intent;

import com.renvilia.reader.txcf.login.LoginCallback;

class OpenRecommendTask extends LoginCallback {
	final BookMainPageView page;

	OpenRecommendTask(BookMainPageView page) {
		this.page = page;
	}

	@Override
	public void execute() {

		Intent recommendBookIntent = new Intent(page.activity,
				RecommendBook.class);
		recommendBookIntent.putExtra("recommend_style", 1);
		page.activity.startActivity(recommendBookIntent);
	}
}
