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
import com.renvilia.reader.txcf.model.FileInfo2;

import java.util.ArrayList;

/**
 * Simpler chapter adapter without size text or formatting; non-"47" rows open the reader directly
 * on click.
 */
final class SimpleChapterAdapter extends BaseAdapter
{
    final ChapterListBlock block;
    private Context context;
    private LayoutInflater inflater;
    ArrayList chapters;
    
    public SimpleChapterAdapter(final ChapterListBlock block, final Context context, final ArrayList chapters, final boolean showDownloadButton) {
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
    public View getView(final int n, View inflate, final ViewGroup viewGroup) {
        final int contentWidth = this.block.getContentWidth();
        SimpleChapterViewHolder tag;
        if (inflate == null) {
            if (this.block.useWideLayout) {
                inflate = (LinearLayout)this.inflater.inflate(R.layout.list_one_icon_text2, null);
            }
            else {
                inflate = this.inflater.inflate(R.layout.list_one_icon_text, null);
            }
            tag = new SimpleChapterViewHolder(this);
            tag.title = (TextView)inflate.findViewById(R.id.text);
            tag.icon = (ImageView)inflate.findViewById(R.id.icon);
            // 1280高的屏幕上缩小图标宽度
            final int heightPixels = CM_Utility.getDisplayMetrics2(this.context).heightPixels;
            final int widthPixels = CM_Utility.getDisplayMetrics2(this.context).widthPixels;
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
            tag = (SimpleChapterViewHolder)inflate.getTag();
        }
        // Drops the private-use marker character and turns four HTML entities into spaces; a null
        // url throws here.
        String replaceAll = ((FileInfo2) this.chapters.get(n)).getUrl().replace("\ue003", "");
        replaceAll = replaceAll.replaceAll("&nbsp;", " ").replaceAll("&mdash;", " ").replaceAll("&ldquo;", " ").replaceAll("&rdquo;", " ");
        tag.title.setText((CharSequence)replaceAll);
        if (((FileInfo2) this.chapters.get(n)).getSize() == 0 && (this.block.contentType == null || !this.block.contentType.equalsIgnoreCase("47"))) {
            tag.icon.setVisibility(View.VISIBLE);
            tag.icon.setImageResource(R.drawable.cmcc_reader_icon_free);
        }
        else {
            tag.icon.setVisibility(View.GONE);
        }
        // Width rules match ChapterListAdapter: button room, or the icon width added back when no
        // icon shows.
        if (this.block.showDownloadButton) {
            tag.title.setMaxWidth(contentWidth - ChapterListBlock.downButtonWidth);
            tag.downloadButton.setVisibility(View.VISIBLE);
            tag.downloadButton.setOnClickListener(this.block.downloadClickListener);
            tag.downloadButton.setTextColor(-16777216);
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
            tag.title.setMaxWidth(800);
        }
        else {
            // A new listener per bind, so recycled rows always point at their current position;
            // this skips the login check for charged chapters.
            inflate.setOnClickListener((View.OnClickListener)new SimpleChapterClickListener(this, n));
            inflate.setBackgroundResource(R.drawable.list_item_bg);
        }
        return inflate;
    }
}
