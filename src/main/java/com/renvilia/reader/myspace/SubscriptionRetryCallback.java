/*
 * Retry hook given to the login-error flow by MySubscriptionView.handleResult. After a successful
 * login for request 86, it clears owner.requesting and calls sendRequest again, unless a load-more
 * was under way outside a refresh.
 */
package com.renvilia.reader.myspace;

import com.renvilia.reader.wlan.StateCallback;

class SubscriptionRetryCallback implements StateCallback {

	final MySubscriptionView owner;
	final int requestCode;
	
	SubscriptionRetryCallback(MySubscriptionView owner, int requestCode) {
		this.owner = owner;
		this.requestCode = requestCode;
	}
	
    @Override
    public void onResult(boolean success) {
        if (success) {
            // 登录成功后，若不是加载更多或正在刷新，则重新请求订阅列表
            if (requestCode == 86) {
                if (!owner.loadingMore || owner.refreshing) {
                    owner.requesting = false;
                    owner.sendRequest();
                }
            }
        }
    }
}
