/*
 * On a row tap, opens OrderInfo for that order. It takes the OrderItem at the same position from
 * OrderMore's adapter and passes its orderId under ORDER_ORDER_ID_TAG.
 */
package com.renvilia.reader.myspace;

import android.content.Intent;
import android.view.View;
import android.widget.AdapterView;

class OrderMoreItemClickListener implements AdapterView.OnItemClickListener{
    final OrderMore mSelf;

    OrderMoreItemClickListener(OrderMore self) {
        mSelf = self;
    }

    @Override
    public void onItemClick(AdapterView parent, View v, int position, long id) {
        // The list position indexes the adapter's items directly, so the adapter must back this
        // list. A null orderId is put into the extra unchanged.
        OrderItem oi = (OrderItem) mSelf.orderMoreAdapter.getItem(position);
        String id_order = oi.orderId;
        Intent intent = new Intent(mSelf, OrderInfo.class);
        intent.putExtra("ORDER_ORDER_ID_TAG", id_order);
        mSelf.startActivity(intent);
    }
}
