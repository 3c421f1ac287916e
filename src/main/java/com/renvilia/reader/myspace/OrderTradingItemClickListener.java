/*
 * Opens the OrderInfo screen for a tapped row of the order page's trading list, passing that row's
 * orderId under "ORDER_ORDER_ID_TAG". When NetworkUtil reports no network, it shows the error
 * message for code "-2" as a short toast and opens nothing.
 */
package com.renvilia.reader.myspace;

import android.content.Intent;
import android.view.View;
import android.widget.AdapterView;
import android.widget.Toast;

import com.renvilia.reader.midlayer.CM_Utility;
import com.renvilia.reader.txcf.common.NetworkUtil;

// Referenced classes of package com.renvilia.reader.txcf:
//            OrderPageView, OrderItem, TradingOrderListAdapter, OrderInfo

class OrderTradingItemClickListener
implements android.widget.AdapterView.OnItemClickListener
{

    final OrderPageView page;

    OrderTradingItemClickListener(OrderPageView orderpageview)
    {
        page = orderpageview;
    }

    public void onItemClick(AdapterView adapterview, View view, int position, long id)
    {
        if(NetworkUtil.isNetworkUnavailable(page.mParent))
        {
            Toast.makeText(page.mParent, CM_Utility.getErrorMessage("-2"), Toast.LENGTH_SHORT).show();
            return;
        } else
        {
            // The row is read from tradingAdapter, the adapter that updateViews attaches to the
            // trading list. The position therefore maps to the order shown in that row.
            String orderId = ((OrderItem)page.tradingAdapter.getItem(position)).orderId;
            Intent intent = new Intent(page.mParent, OrderInfo.class);
            intent.putExtra("ORDER_ORDER_ID_TAG", orderId);
            page.mParent.startActivity(intent);
            return;
        }
    }
}
