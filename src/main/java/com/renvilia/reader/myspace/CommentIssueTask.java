/*
 * Login callback whose execute step starts the CommentIssue activity. It uses the search result
 * screen's context, which is the only state it holds.
 */
package com.renvilia.reader.myspace;

import android.content.Intent;

import com.renvilia.reader.txcf.login.LoginCallback;

 class CommentIssueTask extends LoginCallback 
 {
	 final PhySearchResult searchResult;
	 
	 CommentIssueTask(PhySearchResult phySearchResult) {
	        super();
	        searchResult = phySearchResult;
	    }
	 
     @Override
     public void execute()
     {
         Intent intent = new Intent(searchResult.context, CommentIssue.class);
         searchResult.context.startActivity(intent);
     }
 }
