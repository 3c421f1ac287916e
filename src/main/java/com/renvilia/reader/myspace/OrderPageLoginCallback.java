package com.renvilia.reader.myspace;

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

    /**
     * Hides the content, then requests orders once login succeeds.
     */
    public void execute()
    {
        page.orderLayout.setVisibility(8);
        page.orderScroll.setVisibility(8);
        page.sendRequest();
    }
}
