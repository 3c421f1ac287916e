/*
 * Supplies OrderPageView's preview list with up to three OrderItem rows from items, each built
 * from the bookstore_order_trading_item layout. getView takes a new or recycled row, attaches a
 * holder with its three text views and hides the divider. It then calls bindItem, which writes the
 * numbered order id, indented content and cp name. The label string is read through
 * OrderPageView's mParent.
 */
package com.renvilia.reader.myspace;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.TextView;

import java.util.ArrayList;

class TradingOrderPreviewAdapter extends BaseAdapter {
    final OrderPageView mOrderSelf;
    protected LayoutInflater inflater; // 渲染
    /**
     * Raw list; each entry is cast to OrderItem, so any other type throws.
     */
    protected ArrayList items;
    protected Context context;

    public TradingOrderPreviewAdapter(OrderPageView self, Context context,
            ArrayList items) {
        mOrderSelf = self;
        this.context = context;
        this.inflater = (LayoutInflater) this.context
                .getSystemService(Context.LAYOUT_INFLATER_SERVICE);
        this.items = items;
    }

    /**
     * Writes item's fields into the holder's views, with offset as the row number. A null field
     * becomes empty text, so a recycled row is fully overwritten.
     */
    protected void bindItem(View v, OrderItem item, int offset) {
        TradingOrderPreviewHolder h = (TradingOrderPreviewHolder) v.getTag();
        String orderIdText = "";
        String contentText = "";
        String cpText = "";
        int i = 0;
        // For example, offset 3 and orderNumber "C2" give "3." plus the order-id label plus " C2".
        if (item.orderNumber != null) {
            orderIdText = offset
                    + "."
                    + mOrderSelf.mParent
                            .getString(R.string.book_store_order_orderidstr)
                    + " " + item.orderNumber;
        }
        if (item.contentName != null) {
            for (i = 0; i < 3; i++) {
                contentText = contentText + " ";
            }
            // After a three-space indent, the parts split on "、" are joined back with "、".
            // Trailing empty parts vanish, so "p、q、" shows as "p、q".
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
        // At most three rows: four items show positions 0 to 2, while one item shows one row and
        // none show nothing.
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
        TradingOrderPreviewHolder holder = null;
        View view = pView;
        // A fresh row needs a new holder; a recycled one already has it in the tag.
        if (view == null) {
            holder = new TradingOrderPreviewHolder(this);
            view = (View) inflater.inflate(R.layout.bookstore_order_trading_item, group,false);
        } else {
            holder = (TradingOrderPreviewHolder) view.getTag();
        }
        // Looked up on every call, so a recycled row's holder points at its own views.
        holder.orderIdView = (TextView) view
                .findViewById(R.id.bookstore_order_trading_orderid);
        holder.contentView = (TextView) view
                .findViewById(R.id.bookstore_order_trading_contentName);
        holder.cpView = (TextView) view
                .findViewById(R.id.bookstore_order_trading_cpName);
        view.findViewById(R.id.divder).setVisibility(View.GONE);
        // Must precede bindItem, which fetches the holder through getTag.
        view.setTag(holder);
        bindItem(view, target, position + 1);
        view.setPressed(false);
        return view;
    }
}
