/*
 * Login callback that opens RecommendBook with recommend_style set to 1.
 */
package com.renvilia.reader.myspace;

import android.content.Intent;

import com.renvilia.reader.txcf.login.LoginCallback;

class RecommendBookAction2 extends LoginCallback
{
	final RankMainCp owner;
	RecommendBookAction2 (RankMainCp o){owner=o;};

    /**
     * 创建一个新的Intent，切换到RecommendBook，并传递推荐方式参数。
     */
    @Override
    public void execute() {
        Intent i = new Intent(owner.activity, RecommendBook.class);
        i.putExtra("recommend_style", 1);
        owner.activity.startActivity(i);
    }
    
}
