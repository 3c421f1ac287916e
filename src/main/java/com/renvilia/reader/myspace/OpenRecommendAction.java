/*
 * A LoginCallback whose execute step opens RecommendBook from the owner's activity, with
 * recommend_style set to 1.
 */
package com.renvilia.reader.myspace;

import android.content.Intent;

class OpenRecommendAction extends com.renvilia.reader.txcf.login.LoginCallback {

    OpenRecommendAction(RankMainView rankmainview) {
        super();
        owner = rankmainview;
    }

    public void execute() {
        Intent intent = new Intent(owner.activity, RecommendBook.class);
        intent.putExtra("recommend_style", 1);
        owner.activity.startActivity(intent);
    }

    final RankMainView owner;
}
