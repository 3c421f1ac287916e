/*
 * Binds a list of ReserveItem entries to a ListView, row by row, for the owning
 * MySpaceReserveView. getCount adds one extra row while fewer items are loaded than
 * owner.totalCount. getView draws that extra row as a "more" entry tagged with the string "more"
 * instead of an item. Item rows reuse a recycled view and its ReserveViewHolder unless the
 * recycled view is that more row. They then show the title, a listen icon, the update text with a
 * new marker, and a button whose ReserveItemClickListener2 passes the row's id to the owner's
 * unreserve dialog.
 */
package com.renvilia.reader.myspace;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import java.util.ArrayList;

public class MySpaceReserveAdapter extends BaseAdapter {
    /**
     * The list passed to the constructor is kept by reference, not copied. Its elements are cast
     * to ReserveItem in getView, and ReserveItemClickListener2 reads it directly by position.
     */
    protected ArrayList items;
    protected LayoutInflater inflater;
    protected Context context;
    /**
     * The owner supplies totalCount for the more-row decision and receives the clicked item's id
     * through the click listener.
     */
    final MySpaceReserveView owner;

    /**
     * 构造方法，初始化各字段值
     * 
     * @param owner
     *            所属的预订视图
     * @param context
     *            上下文
     * @param items
     *            列表中的条目
     */
    public MySpaceReserveAdapter(MySpaceReserveView owner, Context context,
            ArrayList items) {
        super();
        this.owner = owner;
        this.context = context;
        // The inflater is fetched once from the context's system service and reused for every row.
        inflater = (LayoutInflater) this.context
                .getSystemService(Context.LAYOUT_INFLATER_SERVICE);
        this.items = items;
    }

    /**
     * 获取列表中的条目数，条目数少于总数时加1，该项作为更多入口存在
     */
    @Override
    public int getCount() {
        // Example: with 20 items loaded and totalCount 35, this returns 21, and the 21st row is
        // the more entry; once 35 items are loaded it returns 35 and the more row disappears.
        if (items.size() < owner.totalCount) {
            return items.size() + 1;
        } else {
            return items.size();
        }
    }

    /**
     * 获取该位置的条目
     */
    @Override
    public Object getItem(int position) {
        if (items != null) {
            return items.get(position);
        } else {
            return null;
        }
    }

    /**
     * 获取该条目的id
     */
    @Override
    public long getItemId(int position) {
        // The id is simply the position, so ids shift whenever the list contents change.
        return position;
    }

    /**
     * 获取视图的函数，其中处理了视图复用的问题
     */
    @Override
    public View getView(int position, View convertView, ViewGroup parent) {

        // This is the same test that made getCount add a row, so the more row only exists at index
        // items.size().
        if ((position == items.size())
                && (items.size() < owner.totalCount)) {
            LinearLayout layout = (LinearLayout) inflater.inflate(
                    R.layout.bookmark_item_more, parent, false);
            TextView more = (TextView) layout.findViewById(R.id.more);
            more.setText(R.string.more_content);
            // The more row has no holder, so the string tag is how getView recognizes it when it
            // comes back as a recycled convertView.
            layout.setTag("more");
            return layout;
        } else {
            ReserveViewHolder holder;

            // There are three cases: no recycled view, so inflate a new one; a recycled more row,
            // so inflate again because its tag is a String, not a holder; or a recycled item row,
            // so reuse its holder.
            if (convertView == null) {
                holder = new ReserveViewHolder(this);
                convertView = inflater.inflate(R.layout.myspace_reserve_value,
                        parent, false);
            } else if (convertView.getTag() instanceof String
                    && ((String) (convertView.getTag())).equals("more")) {
                holder = new ReserveViewHolder(this);
                convertView = inflater.inflate(R.layout.myspace_reserve_value,
                        parent, false);
            } else {
                holder = (ReserveViewHolder) convertView.getTag();
            }

            // Views are looked up and a new listener is bound on every call, even on reuse,
            // because a recycled row may have shown a different position before.
            holder.button = (Button) (convertView
                    .findViewById(R.id.myspace_reserve_Button));
            // The button is made non-focusable so the row itself stays selectable in the ListView.
            holder.button.setFocusable(false);
            holder.button
                    .setOnClickListener(new ReserveItemClickListener2(this,
                            position));

            holder.listenIcon = (ImageView) convertView
                    .findViewById(R.id.myspace_reserve_listenbook_icon);
            // Only type "5", compared case-insensitively, shows the listen icon; every other type
            // hides it.
            if (((ReserveItem) (items.get(position))).type
                    .equalsIgnoreCase("5")) {
                holder.listenIcon.setVisibility(View.VISIBLE);
            } else {
                holder.listenIcon.setVisibility(View.GONE);
            }


            holder.titleText = (TextView) convertView
                    .findViewById(R.id.myspace_reserve_TextView01);
            holder.titleText.setText(((ReserveItem) (items.get(position))).title);
           
            
            LinearLayout dataLayout = (LinearLayout) convertView
            .findViewById(R.id.myspacereserve_block_item_data_layout);
            // 如果数据为空，不显示更新
            String updateinfo = ((ReserveItem) (items.get(position))).data;
            // When data is null or empty, the data block and the new icon are hidden, and the
            // title gets a top padding from a dimension resource instead.
            if (updateinfo != null && !"".equals(updateinfo)) {
                dataLayout.setVisibility(View.VISIBLE);
                holder.dataText = (TextView) convertView
                    .findViewById(R.id.myspacereserve_block_item_data);
                holder.dataText.setText(updateinfo);
                
                holder.newIcon = (ImageView) convertView
                        .findViewById(R.id.myspacereserve_block_item_iconnew);
                if ("1".equals(((ReserveItem) (items.get(position))).newFlag)) {
                    holder.newIcon.setVisibility(View.VISIBLE);
                } else {
                    holder.newIcon.setVisibility(View.GONE);
                }

            } else {
                dataLayout.setVisibility(View.GONE);
                holder.newIcon = (ImageView) convertView
                        .findViewById(R.id.myspacereserve_block_item_iconnew);
                holder.newIcon.setVisibility(View.GONE);
                // The dimension is read as a float and truncated to whole pixels.
                int titlePadding = (int) context.getResources().getDimension(R.dimen.myspacereserve_block_item_padding);
                holder.titleText.setPadding(0, titlePadding, 0, 0);
            }
         
            // The tag is set last so the next reuse finds this holder; it also replaces any
            // earlier "more" tag.
            convertView.setTag(holder);
            convertView.setFocusable(false);
            return convertView;
        }
    }

}
