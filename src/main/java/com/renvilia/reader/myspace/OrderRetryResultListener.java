/*
 * Receives the outcome of the error dialog's retry. Only on success for request 114, the
 * order-status request, does it send the order request again; every other code is ignored.
 */
package com.renvilia.reader.myspace;

import com.renvilia.reader.wlan.StateCallback;

// Referenced classes of package com.renvilia.reader.txcf:
//            OrderPageView

class OrderRetryResultListener
implements StateCallback
{

    final OrderPageView page;
    final int requestCode;

    OrderRetryResultListener(OrderPageView orderpageview, int requestCode)
    {
        page = orderpageview;
        this.requestCode = requestCode;
    }

    public void onResult(boolean success)
    {
        if(success && requestCode == 114)
            page.sendRequest();
    }
}
