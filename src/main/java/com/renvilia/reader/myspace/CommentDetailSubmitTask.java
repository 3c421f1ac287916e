/*
 * After login, hands the comment's current flower and egg counts back to the calling screen
 * through the activity result. It then opens CommentIssue for the same content, comment, type and
 * book kind, and closes the detail screen.
 */
package com.renvilia.reader.myspace;

import android.app.Activity;
import android.content.Intent;
import android.widget.Toast;

import com.renvilia.reader.txcf.common.NetworkUtil;
import com.renvilia.reader.txcf.login.LoginCallback;

class CommentDetailSubmitTask extends LoginCallback{

	final CommentDetail detail;
	CommentDetailSubmitTask(CommentDetail detail){
		this.detail = detail;
	}
	@Override
	public void execute() {
		if(!NetworkUtil.isOnline(detail.mContext)){
			Toast.makeText(
					detail.mContext,
					detail.mContext.getString(R.string.sendRequest_Error),
					Toast.LENGTH_LONG).show();
			
    	}
		Intent intent = detail.getIntent();
		intent.putExtra("COMMENTID", detail.commentId);
		intent.putExtra("FLOWER", detail.flowerCountText);
		intent.putExtra("EGG", detail.eggCountText);
		intent.putExtra("BACK", true);
		
		// The result is set before finish() so that the caller receives the comment id, both
		// counts and the BACK flag when this screen closes.
		detail.setResult(Activity.RESULT_OK, intent);
		
		// CommentIssue is started before finish(), so it opens on top while the detail screen is
		// torn down.
		Intent issueIntent = new Intent(detail.mContext, CommentIssue.class);
		issueIntent.putExtra("CONTENTID", detail.contentId);
		issueIntent.putExtra("COMMENTID", detail.commentId);
		issueIntent.putExtra("COMMENTTYPE", detail.commentType);
		issueIntent.putExtra("ISPHYBOOK", detail.isPhyBook);
		detail.startActivity(issueIntent);
		detail.finish();
	}

}
