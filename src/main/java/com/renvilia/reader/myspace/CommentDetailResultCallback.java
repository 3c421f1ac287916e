/*
 * Turns a positive state result into an uncached request that gives a flower or an egg to the
 * current comment; a false result does nothing. detail.sendingFlower picks the vote value, "1" for
 * flower and "2" for egg. detail.isPhyBook picks the request: code 131 built with joinParts3 for
 * physical books, code 66 built with joinParts2 otherwise. The progress indicator is shown before
 * the request goes out, and the reply is routed to the COMMENT_DETAIL screen.
 */
package com.renvilia.reader.myspace;

import com.renvilia.reader.midlayer.ApiRequestBuilder;
import com.renvilia.reader.midlayer.CM_Utility;
import com.renvilia.reader.midlayer.ScreenType;
import com.renvilia.reader.wlan.StateCallback;

class CommentDetailResultCallback implements StateCallback{

	final CommentDetail detail;
	CommentDetailResultCallback(CommentDetail detail){
		this.detail = detail;
	}
	@Override
	public void onResult(boolean result) {
		if(result){
			detail.showProgress();
			
			if(detail.sendingFlower){
				// 赠送鲜花
				if (detail.isPhyBook) {
					CM_Utility.sendRequestNoCache(131,
							ApiRequestBuilder.getInstance().joinParts3(detail.commentId,
									"1"),
							ScreenType.COMMENT_DETAIL);
				} else {
					CM_Utility.sendRequestNoCache(66,
							ApiRequestBuilder.getInstance().joinParts2(detail.commentId,
									"1"),
							ScreenType.COMMENT_DETAIL);
				}
				
			} else {
				// 赠送鸡蛋
				if (detail.isPhyBook) {
					CM_Utility.sendRequestNoCache(131,
							ApiRequestBuilder.getInstance().joinParts3(detail.commentId,
									"2"),
							ScreenType.COMMENT_DETAIL);
				} else {
					CM_Utility.sendRequestNoCache(66,
							ApiRequestBuilder.getInstance().joinParts2(detail.commentId,
									"2"),
							ScreenType.COMMENT_DETAIL);
				}
			}
		}
	
	}

}
