/*
 * Builds the rows of a chapter list for a ChapterListBlock, reading contentType, useWideLayout,
 * showDownloadButton and the widths from the block instead of keeping its own copies. Each row is
 * one FileInfo2: getUrl() becomes the title, getHash() an optional size label, and getSize()
 * decides the free icon and the title width. Rows that have a hash under content type "2" or "5"
 * use a second view type and a layout with a size field. The download button is wired to the
 * block's shared listener and tagged with the row position, which DownloadClickListener3 reads
 * back.
 */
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
import com.renvilia.reader.txcf.common.PriceFormatter;
import com.renvilia.reader.txcf.model.FileInfo2;

import java.util.ArrayList;

public final class ChapterListAdapter extends BaseAdapter
{
    /**
     * Shared with SimpleChapterAdapter, so the showDownloadButton flag written through it is the
     * same flag the other adapter reads.
     */
    final ChapterListBlock block;
    private Context context;
    private LayoutInflater inflater;
    /**
     * Raw list of FileInfo2 entries; updateChapters replaces the reference rather than copying the
     * list.
     */
    private ArrayList chapters;
    
    public ChapterListAdapter(final ChapterListBlock block, final Context context, final ArrayList chapters, final boolean showDownloadButton) {
        super();
        this.block = block;
        this.context = context;
        this.inflater = (LayoutInflater)this.context.getSystemService(Context.LAYOUT_INFLATER_SERVICE);
        // Writes the flag onto the block, so whichever adapter is constructed last decides its
        // starting value.
        block.showDownloadButton = showDownloadButton;
        this.chapters = chapters;
    }
    
    /**
     * Swaps in the new list and flag and asks the ListView to redraw; the block calls this
     * together with the simple adapter's updateChapters.
     */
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
        // The position doubles as the id, which ChapterItemClickListener2 uses as an index into
        // the block's list.
        return position;
    }
    
    @Override
    public int getViewTypeCount() {
        // Two row kinds, 0 plain and 1 with a size label; this count must cover every value
        // getItemViewType returns.
        return 2;
    }
    
    @Override
    public int getItemViewType(final int position) {
        final String hash = ((FileInfo2) this.chapters.get(position)).getHash();
        // Type 1 only when contentType is "2" or "5" (case ignored) and the chapter has a hash;
        // for example contentType "2" with a null hash gives 0. getView repeats this test to pick
        // the layout, so the two must stay in step.
        return (this.block.contentType != null && hash != null && (this.block.contentType.equalsIgnoreCase("2") || this.block.contentType.equalsIgnoreCase("5"))) ? 1 : 0;
    }
    
    @Override
    public View getView(final int position, View convertView, final ViewGroup viewGroup) {
        // Row layout is chosen only when a view is inflated; recycled views come from the same
        // view type, so they share the layout picked for their first item.
        final int contentWidth = this.block.getContentWidth();
        final String hash = ((FileInfo2) this.chapters.get(position)).getHash();
        ChapterListViewHolder holder;
        if (convertView == null)
        {
            // The wide layout also has a with-size variant; both wide inflations are cast to
            // LinearLayout.
            if (this.block.useWideLayout)
            {
                if (this.block.contentType != null && hash != null && (this.block.contentType.equalsIgnoreCase("2") || this.block.contentType.equalsIgnoreCase("5"))) {
                    convertView = (LinearLayout)this.inflater.inflate(R.layout.list_one_icon_text2_with_size, null);
                }
                else {
                    convertView = (LinearLayout)this.inflater.inflate(R.layout.list_one_icon_text2, null);
                }
            }
            else if (this.block.contentType != null && hash != null && (this.block.contentType.equalsIgnoreCase("2") || this.block.contentType.equalsIgnoreCase("5"))) {
                convertView = this.inflater.inflate(R.layout.list_one_icon_text_with_size, null);
            }
            else {
                convertView = this.inflater.inflate(R.layout.list_one_icon_text, null);
            }
            holder = new ChapterListViewHolder(this);
            holder.title = (TextView)convertView.findViewById(R.id.text);
            holder.icon = (ImageView)convertView.findViewById(R.id.icon);
            // Null when the inflated layout has no text_size view, which is why the size label is
            // guarded below.
            holder.sizeText = (TextView)convertView.findViewById(R.id.text_size);
            // 1280高的屏幕上缩小图标宽度
            final int heightPixels = CM_Utility.getDisplayMetrics2(this.context).heightPixels;
            final int widthPixels = CM_Utility.getDisplayMetrics2(this.context).widthPixels;
            // Matches only displays of exactly 800x1280 or 720x1280 pixels; the cast expects the
            // icon's parent to be a RelativeLayout.
            if ((widthPixels == 800 || widthPixels == 720) && heightPixels == 1280) {
                final RelativeLayout.LayoutParams layoutParams = (RelativeLayout.LayoutParams)holder.icon.getLayoutParams();
                layoutParams.width = (int)this.context.getResources().getDimension(R.dimen.list_one_icon_width);
                holder.icon.setLayoutParams(layoutParams);
            }
            holder.downloadButton = (Button)convertView.findViewById(R.id.buttondownload);
            // Kept non-focusable so the ListView still delivers item clicks for the row.
            holder.downloadButton.setFocusable(false);
            convertView.setTag(holder);
        }
        else {
            holder = (ChapterListViewHolder)convertView.getTag();
        }
        // Any NullPointerException while filling the title, size label and icon, such as from a
        // null getUrl(), is swallowed, and the row is left as far as it got.
        try {
            String chapterTitle = PriceFormatter.formatText(PriceFormatter.filterText(((FileInfo2) this.chapters.get(position)).getUrl().replace("\ue003", "")));
            chapterTitle = chapterTitle.replaceAll("&nbsp;", " ").replaceAll("&mdash;", " ").replaceAll("&ldquo;", " ").replaceAll("&rdquo;", " ");
            holder.title.setText(chapterTitle);
            if (holder.sizeText != null) {
                // Shows the download_complete_size string, a space, then the chapter's hash value.
                holder.sizeText.setText(this.context.getResources().getString(R.string.download_complete_size) + " " + hash);
            }
            final String url = ((FileInfo2) this.chapters.get(position)).getUrl();
            String spacedUrl;
            if (url.indexOf("\ue003") > 0) {
                spacedUrl = url.replaceAll("\ue003", "  ");
            }
            else {
                spacedUrl = url;
            }
            final String titleSource = spacedUrl.replaceAll("\ue003", "  ");
            String spacedTitle = PriceFormatter.formatText(PriceFormatter.filterText(titleSource));
            spacedTitle = spacedTitle.replaceAll("&nbsp;", " ").replaceAll("&mdash;", " ").replaceAll("&ldquo;", " ").replaceAll("&rdquo;", " ");
            holder.title.setText(spacedTitle);
            // The free icon shows only for chapters with size 0 outside content type "47";
            // otherwise it is set GONE so a recycled row does not keep a stale icon.
            if (((FileInfo2) this.chapters.get(position)).getSize() == 0 && (this.block.contentType == null || !this.block.contentType.equalsIgnoreCase("47"))) {
                holder.icon.setVisibility(View.VISIBLE);
                holder.icon.setImageResource(R.drawable.cmcc_reader_icon_free);
            }
            else {
                holder.icon.setVisibility(View.GONE);
            }
        }
        catch (NullPointerException ex) {}
        // With the button, the title loses downButtonWidth; e.g. content width 456 and button 75
        // gives 381. Without it, free rows keep 456 and other rows get 480, since their icon is
        // gone.
        if (this.block.showDownloadButton) {
            holder.title.setMaxWidth(contentWidth - ChapterListBlock.downButtonWidth);
            holder.downloadButton.setVisibility(View.VISIBLE);
            holder.downloadButton.setOnClickListener(this.block.downloadClickListener);
            holder.downloadButton.setTextColor(Color.BLACK);
            // Position tag read by DownloadClickListener3 to find the chapter.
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
        // Type "47" replaces any width chosen above with a fixed 800 and uses the list background.
        if (this.block.contentType != null && this.block.contentType.equalsIgnoreCase("47")) {
            convertView.setBackgroundResource(R.drawable.list);
            holder.title.setMaxWidth(800);
        }
        else {
            convertView.setBackgroundResource(R.drawable.list_item_bg);
        }
        return convertView;
    }
}
