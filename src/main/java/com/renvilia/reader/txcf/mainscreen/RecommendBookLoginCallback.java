/*
 * Starts the RecommendBook activity with recommend_style set to 1 each time this LoginCallback's
 * execute runs, using the LoadingErrorView's activity as the launching context.
 */
package com.renvilia.reader.txcf.mainscreen;

import android.content.Intent;

import com.renvilia.reader.myspace.RecommendBook;
import com.renvilia.reader.txcf.login.LoginCallback;

class RecommendBookLoginCallback extends LoginCallback {
	
	final LoadingErrorView loadingErrorView;
	
	RecommendBookLoginCallback(LoadingErrorView view) {
		super();
		this.loadingErrorView = view;
	}

	@Override
	public void execute() {
		Intent intent = new Intent(loadingErrorView.activity, RecommendBook.class);
		intent.putExtra("recommend_style", 1);
		loadingErrorView.activity.startActivity(intent);
	}
}
