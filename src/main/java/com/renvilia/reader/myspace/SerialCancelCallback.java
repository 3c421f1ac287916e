/*
 * Runs when the serial screen's loading dialog is cancelled: later responses are ignored and the
 * requesting flag is cleared. An initial load closes the screen. A cancelled next-page load undoes
 * its page increment, but a refresh keeps its page.
 */
package com.renvilia.reader.myspace;

class SerialCancelCallback implements DialogCancelListener {

    final SerialMain _this;

    SerialCancelCallback(SerialMain aThis) {
        _this = aThis;
    }

    @Override
    public void cancel() {
        _this.ignoreResponse = true;
        _this.requesting = false;

        if (!_this.loadingMore) {
            // 等待框消失后如果无数据按返回直接返回上一级界面
            _this.finish();
        }
        else {
            if (!_this.refreshing) {
                _this.pageIndex--;
            }
            _this.refreshing = false;
        }
    }

}
