/*
 * Opens OrderMore from the completed list's "more" link with orderType "3". The trading list's
 * link sends "1" to the same screen.
 */
package com.renvilia.reader.myspace;

import android.content.Intent;
import android.view.View;

// Referenced classes of package com.renvilia.reader.txcf:
//            OrderPageView, OrderMore

class OrderCompleteMoreListener
implements android.view.View.OnClickListener
{

    final OrderPageView page;

    OrderCompleteMoreListener(OrderPageView orderpageview)
    {
        page = orderpageview;
    }

    public void onClick(View view)
    {
        Intent intent = new Intent(page.mParent, OrderMore.class);
        intent.putExtra("orderType", "3");
        page.mParent.startActivity(intent);
    }
}
