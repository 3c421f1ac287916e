package com.renvilia.reader.txcf.block;

import android.content.Context;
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

/**
 * Adapter for chapter rows with optional size text and download button; writes showDownloadButton
 * into the owning block.
 */
public final class ChapterListAdapter extends BaseAdapter
{
    final ChapterListBlock block;
    private Context context;
    private LayoutInflater inflater;
    private ArrayList chapters;
    
    public ChapterListAdapter(final ChapterListBlock block, final Context context, final ArrayList chapters, final boolean showDownloadButton) {
        super();
        this.block = block;
        this.context = context;
        this.inflater = (LayoutInflater)this.context.getSystemService(Context.LAYOUT_INFLATER_SERVICE);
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
    public Object getItem(final int n) {
        return this.chapters.get(n);
    }
    
    @Override
    public long getItemId(final int n) {
        return n;
    }
    
    @Override
    public int getViewTypeCount() {
        return 2;
    }
    
    @Override
    public int getItemViewType(final int n) {
        final String hash = ((FileInfo2) this.chapters.get(n)).getHash();
        return (this.block.contentType != null && hash != null && (this.block.contentType.equalsIgnoreCase("2") || this.block.contentType.equalsIgnoreCase("5"))) ? 1 : 0;
    }
    
    @Override
    public View getView(final int n, View inflate, final ViewGroup viewGroup) {
        // Row layout is chosen only when a view is inflated; recycled views come from the same
        // view type, so they share the layout picked for their first item.
        final int contentWidth = this.block.getContentWidth();
        final String hash = ((FileInfo2) this.chapters.get(n)).getHash();
        ChapterListViewHolder tag;
        if (inflate == null)
        {
            if (this.block.useWideLayout)
            {
                if (this.block.contentType != null && hash != null && (this.block.contentType.equalsIgnoreCase("2") || this.block.contentType.equalsIgnoreCase("5"))) {
                    inflate = (LinearLayout)this.inflater.inflate(R.layout.list_one_icon_text2_with_size, null);
                }
                else {
                    inflate = (LinearLayout)this.inflater.inflate(R.layout.list_one_icon_text2, null);
                }
            }
            else if (this.block.contentType != null && hash != null && (this.block.contentType.equalsIgnoreCase("2") || this.block.contentType.equalsIgnoreCase("5"))) {
                inflate = this.inflater.inflate(R.layout.list_one_icon_text_with_size, null);
            }
            else {
                inflate = this.inflater.inflate(R.layout.list_one_icon_text, null);
            }
            tag = new ChapterListViewHolder(this);
            tag.title = (TextView)inflate.findViewById(R.id.text);
            tag.icon = (ImageView)inflate.findViewById(R.id.icon);
            tag.sizeText = (TextView)inflate.findViewById(R.id.text_size);
            // 1280高的屏幕上缩小图标宽度
            final int heightPixels = CM_Utility.getDisplayMetrics2(this.context).heightPixels;
            final int widthPixels = CM_Utility.getDisplayMetrics2(this.context).widthPixels;
            // Applies only to exactly 800x1280 or 720x1280 displays.
            if ((widthPixels == 800 || widthPixels == 720) && heightPixels == 1280) {
                final RelativeLayout.LayoutParams layoutParams = (RelativeLayout.LayoutParams)tag.icon.getLayoutParams();
                layoutParams.width = (int)this.context.getResources().getDimension(R.dimen.list_one_icon_width);
                tag.icon.setLayoutParams((ViewGroup.LayoutParams)layoutParams);
            }
            tag.downloadButton = (Button)inflate.findViewById(R.id.buttondownload);
            tag.downloadButton.setFocusable(false);
            inflate.setTag((Object)tag);
        }
        else {
            tag = (ChapterListViewHolder)inflate.getTag();
        }
        // A null url or missing view ends the text and icon setup silently; width and button
        // settings still run.
        try {
            // This title is immediately overwritten by the one set below.
            String h = PriceFormatter.formatText(PriceFormatter.filterText(((FileInfo2) this.chapters.get(n)).getUrl().replace("\ue003", "")));
            h = h.replaceAll("&nbsp;", " ").replaceAll("&mdash;", " ").replaceAll("&ldquo;", " ").replaceAll("&rdquo;", " ");
            tag.title.setText((CharSequence)h);
            if (tag.sizeText != null) {
                tag.sizeText.setText(this.context.getResources().getString(R.string.download_complete_size) + " " + hash);
            }
            final String url = ((FileInfo2) this.chapters.get(n)).getUrl();
            String s;
            if (url.indexOf("\ue003") > 0) {
                s = url.replaceAll("\ue003", "  ");
            }
            else {
                s = url;
            }
            final String replaceAll = s.replaceAll("\ue003", "  ");
            String h2 = PriceFormatter.formatText(PriceFormatter.filterText(replaceAll));
            h2 = h2.replaceAll("&nbsp;", " ").replaceAll("&mdash;", " ").replaceAll("&ldquo;", " ").replaceAll("&rdquo;", " ");
            tag.title.setText((CharSequence)h2);
            // Free chapters (size 0) show a free icon, except for type "47".
            if (((FileInfo2) this.chapters.get(n)).getSize() == 0 && (this.block.contentType == null || !this.block.contentType.equalsIgnoreCase("47"))) {
                tag.icon.setVisibility(View.VISIBLE);
                tag.icon.setImageResource(R.drawable.cmcc_reader_icon_free);
            }
            else {
                tag.icon.setVisibility(View.GONE);
            }
        }
        catch (NullPointerException ex) {}
        if (this.block.showDownloadButton) {
            // Title shrinks to leave room for the download button.
            tag.title.setMaxWidth(contentWidth - ChapterListBlock.downButtonWidth);
            tag.downloadButton.setVisibility(View.VISIBLE);
            tag.downloadButton.setOnClickListener(this.block.downloadClickListener);
            tag.downloadButton.setTextColor(-16777216);
            // Position stored for DownloadClickListener3, which reads it back as an Integer.
            tag.downloadButton.setTag((Object)n);
        }
        else {
            if (((FileInfo2) this.chapters.get(n)).getSize() == 0) {
                tag.title.setMaxWidth(contentWidth);
            }
            else {
                tag.title.setMaxWidth(ChapterListBlock.imageWidth + contentWidth);
            }
            tag.downloadButton.setVisibility(View.GONE);
        }
        if (this.block.contentType != null && this.block.contentType.equalsIgnoreCase("47")) {
            inflate.setBackgroundResource(R.drawable.list);
            // Type "47" overrides any width set above with a fixed 800.
            tag.title.setMaxWidth(800);
        }
        else {
            inflate.setBackgroundResource(R.drawable.list_item_bg);
        }
        return inflate;
    }
}
