/*
 * Adapts the classification block's item list and adds a trailing "more" row when the owner's
 * limits allow it. Data rows carry a ClassifyViewHolder as their view tag, while the "more" row is
 * tagged with the string "more". getView can therefore spot a recycled "more" view and inflate a
 * fresh data row instead of casting the tag. reorder writes the owner's moveToFront result into
 * this adapter's list, which is the same list the block was built with.
 */
package com.renvilia.reader.txcf.block;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.TextView;

import com.renvilia.reader.myspace.R;

import java.util.ArrayList;
import java.util.List;

final class ClassifyAdapter extends BaseAdapter {

    final ClassificationListBlock owner;
    protected Context context;
    protected LayoutInflater inflater;
    protected ArrayList items;

    public ClassifyAdapter(ClassificationListBlock classificationlistblock, Context context,
            ArrayList list, ListView listview) {
        owner = classificationlistblock;
        this.context = context;
        inflater = (LayoutInflater) context.getSystemService(Context.LAYOUT_INFLATER_SERVICE);
        items = list;
    }

    /**
     * items must already hold at least src.size() entries, since moveToFront overwrites by index.
     */
    public void reorder(int i, List src, int index) {
        owner.moveToFront(items, i, src, index);

    }

    protected void bindView(View view, BlockItemInfo blockitem, int i) {

        ClassifyViewHolder holder = (ClassifyViewHolder) view.getTag();
        if (blockitem.subText != null) {
            // subText is shown between two fixed strings; a null subText or name clears the field,
            // so recycled rows don't keep old text.
            holder.bookCount.setText(owner.context.getString(R.string.bookabstract_purchase_fix2) + blockitem.subText
                    + owner.context.getString(R.string.bookabstract_purchase_fix3));
        } else {
            holder.bookCount.setText("");
        }
        if (blockitem.name != null) {
            holder.label.setText(blockitem.name);
        } else {
            holder.label.setText("");
        }
    }

    @Override
    public int getCount() {
        // Uses the same condition as the "more" check in getView, and the two must stay in step so
        // that no position falls past the list.
        if (items.size() < owner.upperLimit && items.size() >= owner.lowerLimit) {
            return items.size() + 1;
        }
        return items.size();
    }

    @Override
    public Object getItem(int i) {
        return items.get(i);
    }

    @Override
    public long getItemId(int i) {
        return i;
    }

    @Override
    public View getView(int position, View convertView, ViewGroup parent) {
        ClassifyViewHolder holder;
        // 更多 功能
        // 主要是判断list数据项的个数
        if (position == items.size() && items.size() >= owner.lowerLimit && items.size() < owner.upperLimit) {
            // Only the last position becomes the "more" row; it is inflated anew each time, and
            // its click goes to the block's clickListener.
            LinearLayout moreLayout = (LinearLayout) inflater.inflate(R.layout.bookmark_item_more, parent,
                    false);
            moreLayout.getLayoutParams().height = (int) owner.context.getResources().getDimension(
                    R.dimen.ListItem_height_layout);

            TextView more = (TextView) moreLayout.findViewById(R.id.more);
            more.setText(R.string.more_content);
            moreLayout.setOnClickListener(owner.clickListener);
            moreLayout.setTag("more");
            return moreLayout;
        }
        BlockItemInfo item = (BlockItemInfo) items.get(position);
        if (convertView == null) {
            convertView = inflater.inflate(R.layout.magazine_classify_block_item, parent, false);
            holder = new ClassifyViewHolder(this);
        } else {
            if (convertView.getTag() instanceof String) {
                if (((String) convertView.getTag()).equals("more")) {
                    holder = new ClassifyViewHolder(this);
                    // A recycled "more" view is replaced by a new data row built from a different
                    // layout than the convertView == null path, so both layouts must contain the
                    // label and count ids.
                    convertView = inflater.inflate(R.layout.new_classify_column_block_item, parent, false);
                } else {
                    holder = (ClassifyViewHolder) convertView.getTag();
                }
            } else {
                holder = (ClassifyViewHolder) convertView.getTag();
            }

        }
        // Looked up on every bind, not only on inflation, so a holder from either layout is
        // filled.
        holder.label = (TextView) convertView.findViewById(R.id.new_classify_column_block_item_label);
        holder.bookCount = (TextView) convertView.findViewById(R.id.new_classify_column_block_item_book_count);
        convertView.setTag(holder);
        bindView(convertView, item, position);
        return convertView;
    }
}
