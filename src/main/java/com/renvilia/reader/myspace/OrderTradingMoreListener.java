/*
 * Opens OrderMore with orderType "1" when the trading list's "more" link is tapped. The completed
 * list's link sends "3" instead.
 */
package com.renvilia.reader.myspace;

import android.content.Intent;
import android.view.View;

// Referenced classes of package com.renvilia.reader.txcf:
//            OrderPageView, OrderMore

class OrderTradingMoreListener
implements android.view.View.OnClickListener
{

    final OrderPageView page;

    OrderTradingMoreListener(OrderPageView orderpageview)
    {
        page = orderpageview;
    }

    public void onClick(View view)
    {
        Intent intent = new Intent(page.mParent, OrderMore.class);
        intent.putExtra("orderType",  "1");
        page.mParent.startActivity(intent);
    }
}
