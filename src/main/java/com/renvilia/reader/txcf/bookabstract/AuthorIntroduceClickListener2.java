/*
 * Opens the AuthorIntroduce screen with the owner's book author ID, content ID and authorType "0"
 * as extras. The activity is started from the owner's activityContext, and owner.book must be set
 * before any click.
 */
package com.renvilia.reader.txcf.bookabstract;

import android.content.Intent;
import android.view.View;

import com.renvilia.reader.myspace.AuthorIntroduce;

/**
 * 作者介绍点击事件监听类
 */
class AuthorIntroduceClickListener2 implements View.OnClickListener {
    final BookAbstractView owner;

    AuthorIntroduceClickListener2(BookAbstractView owner) {
        this.owner = owner;
    }

    @Override
    public void onClick(View v) {
        Intent intent = new Intent(owner.activityContext, AuthorIntroduce.class);
        intent.putExtra("authorID", owner.book.getAuthorId());
        intent.putExtra("contentId", owner.book.getContentId());
        // 进入作者介绍页
        intent.putExtra("authorType", "0");
        owner.activityContext.startActivity(intent);
    }

}
