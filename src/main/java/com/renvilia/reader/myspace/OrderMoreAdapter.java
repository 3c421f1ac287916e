/*
 * Feeds OrderMore's list one row per OrderItem in items, using the bookstore_order_trading_item
 * layout. getView takes a new or recycled row and attaches a holder with the row's three text
 * views. It hides the divider, then passes the row to bindItem, which builds the text. Rows are
 * numbered from 1, so position 0 shows as "1.". The items list is kept by reference, not copied.
 */
package com.renvilia.reader.myspace;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.TextView;

import java.util.ArrayList;

class OrderMoreAdapter extends BaseAdapter {
    final OrderMore mOrderSelf;
    protected LayoutInflater inflater; // 渲染
    /**
     * A raw list; every entry must be an OrderItem, or the casts in getView and bindItem fail.
     */
    protected ArrayList items;
    protected Context context;

    public OrderMoreAdapter(OrderMore self, Context context,
            ArrayList items) {
        mOrderSelf = self;
        this.context = context;
        this.inflater = (LayoutInflater) this.context
                .getSystemService(Context.LAYOUT_INFLATER_SERVICE);
        this.items = items;
    }

    /**
     * Fills the holder's three text views from item, where offset is the row number shown before
     * the order number. A null field yields empty text, so a recycled row never keeps the previous
     * row's text.
     */
    protected void bindItem(View v, OrderItem item, int offset) {
        OrderMoreHolder h = (OrderMoreHolder) v.getTag();
        String orderIdText = "";
        String contentText = "";
        String cpText = "";
        int i = 0;
        if (item.orderNumber != null) {
            // For example, offset 2 and orderNumber "A1" give "2." plus the order-id label plus "
            // A1".
            orderIdText = offset
                    + "."
                    + mOrderSelf.getString(R.string.book_store_order_orderidstr)
                    + " " + item.orderNumber;
        }
        if (item.contentName != null) {
            // Content text always starts with a three-space indent.
            for (i = 0; i < 3; i++) {
                contentText = contentText + " ";
            }
            // Splits on "、" and rejoins with "、". String.split drops trailing empty parts, so
            // "a、b、" becomes "a、b" after the indent.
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
        // Every item gets a row; nothing caps the count here.
        return (items.size());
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
        OrderMoreHolder holder = null;
        View view = pView;
        // A fresh row gets a new holder; a recycled row already carries its holder in the tag.
        if (view == null) {
            holder = new OrderMoreHolder(this);
            view = (View) inflater.inflate(
                    R.layout.bookstore_order_trading_item, group, false);
        } else {
            holder = (OrderMoreHolder) view.getTag();
        }
        // Views are looked up again on every call, even for a recycled row, so the holder always
        // points at this row's views.
        holder.orderIdView = (TextView) view
                .findViewById(R.id.bookstore_order_trading_orderid);
        holder.contentView = (TextView) view
                .findViewById(R.id.bookstore_order_trading_contentName);
        holder.cpView = (TextView) view
                .findViewById(R.id.bookstore_order_trading_cpName);
        view.findViewById(R.id.divder).setVisibility(View.GONE);
        // The tag must be set before bindItem, which reads the holder back from it.
        view.setTag(holder);
        bindItem(view, target, position + 1);
        // Clears any pressed state a recycled row might still show.
        view.setPressed(false);
        return view;
    }
}
