/*
 * A LoginCallback whose execute opens RecommendBook from the search page's activity with the extra
 * recommend_style set to 1; no other extras are passed.
 */
package com.renvilia.reader.myspace;

import android.content.Intent;

import com.renvilia.reader.txcf.login.LoginCallback;

class ToRecommendAction extends LoginCallback{
	final SearchMainView owner;
	ToRecommendAction(SearchMainView searchMainView){
		owner = searchMainView;
	} 
        @Override
		public void execute() {
        	Intent intent = new Intent(owner.activity, RecommendBook.class);
            intent.putExtra("recommend_style", 1);
            owner.activity.startActivity(intent);
		}

}
