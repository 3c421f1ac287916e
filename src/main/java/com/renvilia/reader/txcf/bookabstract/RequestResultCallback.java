/*
 * Callback for the result of a WLAN connection attempt that acts only for request code 23. On
 * success it reloads the book information. On failure it finishes the owner, but only when the
 * page is a cached one.
 */
package com.renvilia.reader.txcf.bookabstract;

import com.renvilia.reader.wlan.StateCallback;

class RequestResultCallback implements StateCallback {

    final BookAbstract owner;
    /**
     * Request code supplied by the caller. For any code other than 23, onResult does nothing.
     */
    final int requestCode;

    RequestResultCallback(BookAbstract owner, int requestCode) {
        this.owner = owner;
        this.requestCode = requestCode;
    }

    /**
     * 当WLAN接入后的回调函数
     * 
     * @param success
     * true-连接网络成功
     * false-连接网络失败
     */
    @Override
    public void onResult(boolean success) {
        if (success) {
            switch (requestCode) {
                case 23:
                    // 加载书籍信息
                    owner.sendRequest(false);
                    break;

            }
        } else {
            if (requestCode == 23) {
                if (owner.isPageCache) {
                    owner.finish();
                }
            }
        }
    }
}
