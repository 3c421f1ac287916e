/*
 * A Runnable that updateTipsPosition posts; when it runs on the UI thread, it sets the prepared
 * params on the bar's tips label, which requests a new layout.
 */
package com.renvilia.reader.txcf.common;

import android.widget.RelativeLayout;

class TipLayoutUpdater implements Runnable {

        final AbsScrollableIndicatorBar bar;
        final RelativeLayout.LayoutParams params;

        TipLayoutUpdater(AbsScrollableIndicatorBar bar, RelativeLayout.LayoutParams params) {
            this.bar = bar;
            this.params = params;
        }

        @Override
        public void run() {
            bar.tipsText.setLayoutParams(params);
        }
}
