/*
 * Closes the comment detail screen when the dialog this listener is registered with is cancelled.
 */
package com.renvilia.reader.myspace;

class CommentDetailCancelCallback implements DialogCancelListener {
	
	final CommentDetail detail;
	CommentDetailCancelCallback(CommentDetail detail){
		this.detail = detail;
	}
	@Override
	public void cancel() {
		detail.finish();
	}
	
}
