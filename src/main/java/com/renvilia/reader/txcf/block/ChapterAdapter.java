/*
 * Supplies one row per chapter entry of a ChapterListBlock2 and reads each entry as a PagingState
 * whose keyword becomes the row title. Rows are recycled through a ChapterViewHolder kept as the
 * view's tag, so the findViewById lookups run only when a view is first inflated. Whether the free
 * icon shows depends on the entry's current page and on the owning block's contentType.
 */
package com.renvilia.reader.txcf.block;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.TextView;

import com.renvilia.reader.myspace.R;
import com.renvilia.reader.txcf.model.PagingState;

import java.util.ArrayList;

final class ChapterAdapter extends BaseAdapter {

    /**
     * getView reads contentType from this block on every bind, so a change shows on the next
     * redraw.
     */
    final ChapterListBlock2 owner;
    private Context context;
    private LayoutInflater inflater;
    /**
     * Shared with the owning block, since the constructor stores the same reference; entries are
     * cast to PagingState in getView.
     */
    private ArrayList chapters;

    public ChapterAdapter(ChapterListBlock2 owner, Context context, ArrayList chapters) {
        this.owner = owner;
        this.context = context;
        this.inflater = (LayoutInflater) this.context.getSystemService(Context.LAYOUT_INFLATER_SERVICE);
        this.chapters = chapters;
    }

    @Override
    public int getCount() {
        return chapters.size();
    }

    @Override
    public Object getItem(int position) {
        return chapters.get(position);
    }

    @Override
    public long getItemId(int position) {
        // The position doubles as the id; ChapterItemClickListener3 uses this id to index the
        // chapter list.
        return position;
    }

    @Override
    public View getView(int position, View convertView, ViewGroup parent) {

        ChapterViewHolder holder;
        if (convertView == null) {
            convertView = inflater.inflate(R.layout.list_one_icon_text, null);
            holder = new ChapterViewHolder(this);
            holder.title = (TextView) convertView.findViewById(R.id.text);
            holder.icon = (ImageView) convertView.findViewById(R.id.icon);
            holder.downloadButton = (Button) convertView.findViewById(R.id.buttondownload);
            holder.downloadButton.setFocusable(false); // 取消焦点，让其响应list的点击事件
            convertView.setTag(holder);
        } else {
            holder = (ChapterViewHolder) convertView.getTag();
        }
        holder.title.setText(((PagingState) chapters.get(position)).getKeyword());
        // The icon shows only when the current page is 0 and contentType is null or differs from
        // "47" ignoring case; every other row hides it with GONE, so it leaves no space.
        if (((PagingState) chapters.get(position)).getCurrentPage() == 0
                && (owner.contentType == null || !owner.contentType.equalsIgnoreCase("47"))) {
            holder.icon.setVisibility(View.VISIBLE);
            holder.icon.setImageResource(R.drawable.cmcc_reader_icon_free);
        } else {
            holder.icon.setVisibility(View.GONE);
        }

        int width = (int) context.getApplicationContext().getResources()
                .getDimension(R.dimen.Text_Max_Size_Without_Download);
        holder.title.setMaxWidth(width);
        // Always hidden, whatever state a recycled row had before.
        holder.downloadButton.setVisibility(View.GONE);
        convertView.setBackgroundResource(R.drawable.list_item_bg);
        return convertView;
    }
}
