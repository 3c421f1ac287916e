/*
 * Login callback that, once run, opens the CommentIssue screen from RankMainCp's activity.
 */
package com.renvilia.reader.myspace;

import android.content.Intent;

import com.renvilia.reader.txcf.login.LoginCallback;

class CommentIssueAction2 extends LoginCallback
{
	final RankMainCp owner;
	CommentIssueAction2 (RankMainCp o){owner=o;};
	
	 /**
    * 直接跳到CommentIssue。
    */
   @Override
   public void execute() {

   	  Intent intent = new Intent(owner.activity, CommentIssue.class);
      owner.activity.startActivity(intent);
      
   }
   
}
