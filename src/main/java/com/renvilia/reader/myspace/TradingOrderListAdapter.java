/*
 * Feeds OrderPageView's order list with at most three OrderItem rows from items, each using the
 * bookstore_order_trading_item layout. getView reuses a passed-back row or inflates one and
 * attaches a holder with the three text views. It hides the divider, then lets bindItem build the
 * text, numbering rows from 1. The order-id label string comes from OrderPageView's mParent.
 */
package com.renvilia.reader.myspace;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.TextView;

import java.util.ArrayList;

class TradingOrderListAdapter extends BaseAdapter {
    final OrderPageView mOrderSelf;
    protected LayoutInflater inflater; // 渲染
    /**
     * A raw list whose entries must all be OrderItem, or the casts fail.
     */
    protected ArrayList items;
    protected Context context;

    public TradingOrderListAdapter(OrderPageView self, Context context,
            ArrayList items) {
        mOrderSelf = self;
        this.context = context;
        this.inflater = (LayoutInflater) this.context
                .getSystemService(Context.LAYOUT_INFLATER_SERVICE);
        this.items = items;
    }

    /**
     * Fills the holder's text views from item, with offset as the shown row number. A null field
     * gives empty text, so a reused row shows no stale text.
     */
    protected void bindItem(View v, OrderItem item, int offset) {
        TradingOrderListHolder h = (TradingOrderListHolder) v.getTag();
        String orderIdText = "";
        String contentText = "";
        String cpText = "";
        int i = 0;
        if (item.orderNumber != null) {
            // For example, offset 1 and orderNumber "B7" give "1." plus the label plus " B7".
            orderIdText = offset + "."
                    + mOrderSelf.mParent.getString(R.string.book_store_order_orderidstr)
                    + " " + item.orderNumber;
        }
        if (item.contentName != null) {
            for (i = 0; i < 3; i++) {
                contentText = contentText + " ";
            }
            // The content is indented by three spaces, split on "、" and rejoined with "、".
            // Trailing empty parts are dropped by split, so "x、" shows as "x".
            String[] contents = item.contentName.split("、");
            for (i = 0; i < contents.length; i++) {
                if (i == contents.length - 1) {
                    contentText = contentText + contents[i];
                } else {
                    contentText = contentText + contents[i] + "、";
                }
            }
        }
        if (item.cpName != null) {
            cpText = item.cpName;
        }
        h.orderIdView.setText(orderIdText);
        h.contentView.setText(contentText);
        h.cpView.setText(cpText);
    }

    @Override
    public int getCount() {
        // Caps the rows at three: five items show positions 0 to 2, while two items show both.
        return (items.size() < 3 ? items.size() : 3);
    }

    @Override
    public Object getItem(int position) {
        return items.get(position);
    }

    @Override
    public long getItemId(int position) {
        return position;
    }

    @Override
    public View getView(int position, View pView, ViewGroup group) {
        OrderItem target = (OrderItem) items.get(position);
        TradingOrderListHolder holder = null;
        View view = pView;
        // A new row gets a new holder; a reused row brings its holder in the tag.
        if (view == null) {
            holder = new TradingOrderListHolder(this);
            view = (View) inflater.inflate(R.layout.bookstore_order_trading_item,group,
                    false);
        } else {
            holder = (TradingOrderListHolder) view.getTag();
        }
        // The lookups rerun on every call, so the holder always matches the current row.
        holder.orderIdView = (TextView) view
                .findViewById(R.id.bookstore_order_trading_orderid);
        holder.contentView = (TextView) view
                .findViewById(R.id.bookstore_order_trading_contentName);
        holder.cpView = (TextView) view
                .findViewById(R.id.bookstore_order_trading_cpName);
        view.findViewById(R.id.divder).setVisibility(View.GONE);
        // Set before bindItem, which reads the holder from the tag.
        view.setTag(holder);
        bindItem(view, target, position + 1);
        view.setPressed(false);
        return view;
    }
}
