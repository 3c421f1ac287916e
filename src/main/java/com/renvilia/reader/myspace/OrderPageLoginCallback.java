/*
 * The login callback for the order page. It hides the order layout and scroll view, then sends the
 * order-status request, so old content stays hidden until handleResult redraws it.
 */
package com.renvilia.reader.myspace;

import android.view.View;

import com.renvilia.reader.txcf.login.LoginCallback;

// Referenced classes of package com.renvilia.reader.txcf:
//            OrderPageView

class OrderPageLoginCallback
extends LoginCallback
{

    final OrderPageView page;

    OrderPageLoginCallback(OrderPageView orderpageview)
    {
        page = orderpageview;
    }

    public void execute()
    {
        page.orderLayout.setVisibility(View.GONE);
        page.orderScroll.setVisibility(View.GONE);
        page.sendRequest();
    }
}
