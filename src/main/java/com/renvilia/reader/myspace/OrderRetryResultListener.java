package com.renvilia.reader.myspace;

import com.renvilia.reader.wlan.StateCallback;

// Referenced classes of package com.renvilia.reader.txcf:
//            OrderPageView

class OrderRetryResultListener
implements StateCallback
{

    final OrderPageView page;
    final int requestCode;

    OrderRetryResultListener(OrderPageView orderpageview, int i)
    {
        page = orderpageview;
        requestCode = i;
    }

    public void onResult(boolean flag)
    {
        // Only a successful retry of request 114 reloads the orders.
        if(flag && requestCode == 114)
            page.sendRequest();
    }
}
