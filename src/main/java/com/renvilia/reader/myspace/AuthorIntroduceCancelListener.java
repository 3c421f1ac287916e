/*
 * Handles cancelling the AuthorIntroduce request dialog: later responses are ignored, then the
 * screen closes, or during a swipe load the page counter is rolled back.
 */
package com.renvilia.reader.myspace;

class AuthorIntroduceCancelListener implements DialogCancelListener{

	final AuthorIntroduce activity;

	AuthorIntroduceCancelListener(AuthorIntroduce introduce) {
		activity = introduce;
	}

	public void cancel() {
		activity.ignoreResponses= true;
		activity.requesting = false;
        if (!activity.swipeLoading) {
            activity.finish();
        }
		else {
			if(!activity.retried){
				activity.page--;
			}
			activity.retried = false;
		}
	
	}

}
