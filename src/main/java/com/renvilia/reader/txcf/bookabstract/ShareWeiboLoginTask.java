/*
 * Login callback that opens ShareWeiboActivity for the owner's book, passing the book name and
 * content id as extras.
 */
package com.renvilia.reader.txcf.bookabstract;

import android.content.Intent;

import com.renvilia.reader.myspace.ShareWeiboActivity;
import com.renvilia.reader.txcf.login.LoginCallback;

		class ShareWeiboLoginTask extends LoginCallback {

			final BookAbstractView owner;
			
			ShareWeiboLoginTask(BookAbstractView bookAbstractView) {
				owner = bookAbstractView;
			}
			
			@Override
			public void execute() {
		    	Intent intent = new Intent(owner.activityContext, ShareWeiboActivity.class);
		    	intent.putExtra("BOOKNAME_TAG", owner.book.getBookName());
		    	intent.putExtra("CONTENT_ID_TAG", owner.book.getContentId());
		    	// The list extra is owner.defaultType as last stored by a share-type click
		    	// listener, for example "2" through "5".
		    	intent.putExtra("WEIBO_LIST_TAG", (owner.defaultType));
		    	owner.activityContext.startActivity(intent);
			}			
		}
