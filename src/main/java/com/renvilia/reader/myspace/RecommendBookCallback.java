/*
 * A login callback that opens RecommendBook with the int extra "recommend_style" set to 1. The
 * order page menu passes it to LoginManager.loginOrExecute.
 */
package com.renvilia.reader.myspace;

import android.content.Intent;

import com.renvilia.reader.txcf.login.LoginCallback;

// Referenced classes of package com.renvilia.reader.txcf:
//            OrderPageView, RecommendBook

class RecommendBookCallback extends LoginCallback{

	final OrderPageView page;
	
	RecommendBookCallback(OrderPageView orderPage){
		page = orderPage;
	
	}

    public void execute() {
            Intent intent = new Intent(page.mParent, RecommendBook.class);
            intent.putExtra("recommend_style", 1);
            page.mParent.startActivity(intent);
            return;
    }

}
