package com.renvilia.reader.txcf.block;

import android.content.Context;
import android.graphics.Color;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.renvilia.reader.midlayer.CM_Utility;
import com.renvilia.reader.myspace.R;
import com.renvilia.reader.txcf.model.FileInfo2;

import java.util.ArrayList;

final class SimpleChapterAdapter extends BaseAdapter
{
    final ChapterListBlock block;
    private Context context;
    private LayoutInflater inflater;
    /**
     * Package-visible so SimpleChapterClickListener can look up its chapter by position.
     */
    ArrayList chapters;
    
    public SimpleChapterAdapter(final ChapterListBlock block, final Context context, final ArrayList chapters, final boolean showDownloadButton) {
        super();
        this.block = block;
        this.context = context;
        this.inflater = (LayoutInflater)this.context.getSystemService(Context.LAYOUT_INFLATER_SERVICE);
        // Writes the flag onto the block, shared with ChapterListAdapter, so the adapter built
        // last sets its starting value.
        block.showDownloadButton = showDownloadButton;
        this.chapters = chapters;
    }
    
    public void updateChapters(final ArrayList chapters, final boolean showDownloadButton) {
        this.chapters = chapters;
        this.block.showDownloadButton = showDownloadButton;
        this.notifyDataSetChanged();
    }
    
    @Override
    public int getCount() {
        return this.chapters.size();
    }
    
    @Override
    public Object getItem(final int position) {
        return this.chapters.get(position);
    }
    
    @Override
    public long getItemId(final int position) {
        return position;
    }
    
    @Override
    public View getView(final int position, View convertView, final ViewGroup viewGroup) {
        final int contentWidth = this.block.getContentWidth();
        SimpleChapterViewHolder holder;
        if (convertView == null) {
            // The wide flag only matters when a view is inflated; recycled views keep the layout
            // they were created with.
            if (this.block.useWideLayout) {
                convertView = (LinearLayout)this.inflater.inflate(R.layout.list_one_icon_text2, null);
            }
            else {
                convertView = this.inflater.inflate(R.layout.list_one_icon_text, null);
            }
            holder = new SimpleChapterViewHolder(this);
            holder.title = (TextView)convertView.findViewById(R.id.text);
            holder.icon = (ImageView)convertView.findViewById(R.id.icon);
            // 1280高的屏幕上缩小图标宽度
            final int heightPixels = CM_Utility.getDisplayMetrics2(this.context).heightPixels;
            final int widthPixels = CM_Utility.getDisplayMetrics2(this.context).widthPixels;
            // The icon is narrowed only on 800x1280 or 720x1280 pixel displays; the cast expects a
            // RelativeLayout parent.
            if ((widthPixels == 800 || widthPixels == 720) && heightPixels == 1280) {
                final RelativeLayout.LayoutParams layoutParams = (RelativeLayout.LayoutParams)holder.icon.getLayoutParams();
                layoutParams.width = (int)this.context.getResources().getDimension(R.dimen.list_one_icon_width);
                holder.icon.setLayoutParams(layoutParams);
            }
            holder.downloadButton = (Button)convertView.findViewById(R.id.buttondownload);
            holder.downloadButton.setFocusable(false);
            convertView.setTag(holder);
        }
        else {
            holder = (SimpleChapterViewHolder)convertView.getTag();
        }
        // Unlike ChapterListAdapter, there is no PriceFormatter pass and no NullPointerException
        // catch around this lookup.
        String chapterTitle = ((FileInfo2) this.chapters.get(position)).getUrl().replace("\ue003", "");
        chapterTitle = chapterTitle.replaceAll("&nbsp;", " ").replaceAll("&mdash;", " ").replaceAll("&ldquo;", " ").replaceAll("&rdquo;", " ");
        holder.title.setText(chapterTitle);
        // Icon is visible only for size-0 chapters outside type "47", and is set GONE otherwise so
        // recycled rows lose a stale icon.
        if (((FileInfo2) this.chapters.get(position)).getSize() == 0 && (this.block.contentType == null || !this.block.contentType.equalsIgnoreCase("47"))) {
            holder.icon.setVisibility(View.VISIBLE);
            holder.icon.setImageResource(R.drawable.cmcc_reader_icon_free);
        }
        else {
            holder.icon.setVisibility(View.GONE);
        }
        // For example, with content width 456 the title max is 381 with a 75-wide button, 456 for
        // free rows, and 480 for other rows once their icon is gone.
        if (this.block.showDownloadButton) {
            holder.title.setMaxWidth(contentWidth - ChapterListBlock.downButtonWidth);
            holder.downloadButton.setVisibility(View.VISIBLE);
            holder.downloadButton.setOnClickListener(this.block.downloadClickListener);
            holder.downloadButton.setTextColor(Color.BLACK);
            // DownloadClickListener3 reads this position back to pick the chapter.
            holder.downloadButton.setTag(position);
        }
        else {
            if (((FileInfo2) this.chapters.get(position)).getSize() == 0) {
                holder.title.setMaxWidth(contentWidth);
            }
            else {
                holder.title.setMaxWidth(ChapterListBlock.imageWidth + contentWidth);
            }
            holder.downloadButton.setVisibility(View.GONE);
        }
        if (this.block.contentType != null && this.block.contentType.equalsIgnoreCase("47")) {
            convertView.setBackgroundResource(R.drawable.list);
            holder.title.setMaxWidth(800);
        }
        else {
            // A fresh listener is set on every bind so that a recycled view opens the chapter at
            // its current position.
            convertView.setOnClickListener(new SimpleChapterClickListener(this, position));
            convertView.setBackgroundResource(R.drawable.list_item_bg);
        }
        return convertView;
    }
}
