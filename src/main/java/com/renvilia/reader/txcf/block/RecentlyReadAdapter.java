/*
 * Shows recently read books as rows with a cover, a name, a data line, and optional new and
 * listen-book icons. The constructor reads pixel sizes from resources once. getView inflates a row
 * or recycles one, keeps a RecentlyReadItemHolder in its tag, and bindView fills it. Covers load
 * through AsyncDrawableLoader: bindView tags the icon view with the URL, and TagImageLoadListener
 * later finds the view by that tag in listView and sets the loaded image.
 */
package com.renvilia.reader.txcf.block;

import android.content.Context;
import android.graphics.drawable.Drawable;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.ListView;
import android.widget.TextView;

import com.renvilia.reader.myspace.AsyncDrawableLoader;
import com.renvilia.reader.myspace.Loading;
import com.renvilia.reader.myspace.R;

import java.util.ArrayList;

public class RecentlyReadAdapter extends BaseAdapter{
    protected Context context = null;
    protected ArrayList items = null;
    protected LayoutInflater inflater = null;
    ListView listView;
    private AsyncDrawableLoader imageLoader = null;
    private int iconWidth;
    private int  iconX;
    private int textX;
    private int listenBookWidth;    
    private int listenBookIconMarginLeft; 
    /**
     * bindView writes this for each row before it works out the label width; the value is not kept
     * per row.
     */
    private int iconOffset ; 
    private int padding  ; 

    public RecentlyReadAdapter(Context context, ArrayList items, ListView listView) {
        super();
        this.context = context;
        this.inflater = (LayoutInflater)this.context.getSystemService(Context.LAYOUT_INFLATER_SERVICE);
        this.items = items;
        imageLoader = new AsyncDrawableLoader();
        this.listView = listView;
        
        iconWidth = (int) this.context.getResources().getDimension(R.dimen.ListItem_networkIcon_width);
        iconX = (int) this.context.getResources().getDimension(R.dimen.ListItem1_frontIcon_x);
        textX = (int) this.context.getResources().getDimension(R.dimen.ListItem1_Text1_x);
        listenBookWidth = (int) this.context.getResources().getDimension(R.dimen.recently_read_block_item_listenBook_width);
        listenBookIconMarginLeft = (int) this.context.getResources().getDimension(R.dimen.recently_read_block_item_listenbook_icon_marginleft);
        padding = (int)this.context.getResources().getDimension(R.dimen.Common_Padding2);
    }

    protected void bindView(View container, BlockItemInfo s) {
        RecentlyReadItemHolder holder = (RecentlyReadItemHolder)container.getTag();
        String label = "";
        String data = "";
        // A null book name or a null label shows as empty text.
        if(s.bookName != null) {
            label = s.bookName;
        }
        if(s.label != null) {
            data = s.label;
        }
		holder.labelView.setText(label);
		// 如果是听书显示听书图标
		if (s.type.equalsIgnoreCase("5")) {
			iconOffset = listenBookWidth + listenBookIconMarginLeft + padding;
			holder.listenBookIcon.setVisibility(View.VISIBLE);
		}else{
			iconOffset = 0;
			holder.listenBookIcon.setVisibility(View.GONE);
		}
        holder.dataView.setText(data);
        if(s.smallLogoUrl != null) {
            String imageUrl = s.smallLogoUrl;
            // The URL tag lets TagImageLoadListener find this icon later; if the row is rebound to
            // another URL first, the old load no longer matches it.
            holder.icon.setTag(imageUrl);
            Drawable cachedImage = imageLoader.loadUrlDrawable(imageUrl,
                    new TagImageLoadListener(this, imageUrl));

            // The label width is the screen width minus one icon-and-text slot, or two slots when
            // the new icon shows, minus iconOffset. Example: a width of 720 with iconWidth 40,
            // iconX 10, textX 20 and newFlag 1 gives 720 - 140 - iconOffset.
            int maxWidth = Loading.getInstance().getWindowManager().getDefaultDisplay().getWidth();
            //判断是否为最新目录
            if(s.newFlag == 1){
            	holder.newIcon.setVisibility(View.VISIBLE);
            	maxWidth = maxWidth - (iconWidth+iconX+textX)*2- iconOffset;
            }else{
            	maxWidth = maxWidth - (iconWidth+iconX+textX)- iconOffset;
            	holder.newIcon.setVisibility(View.GONE);
            }
            holder.labelView.setMaxWidth(maxWidth);
            // When no drawable comes back at once, the default cover shows; the listener may
            // replace it when loading finishes.
            if(cachedImage == null) {
                holder.icon.setImageResource(R.drawable.cmcc_bookshelf_defaultbook);
            } else {
                holder.icon.setImageDrawable(cachedImage);
            }
        } else {
            holder.icon.setImageResource(R.drawable.cmcc_bookshelf_defaultbook);
        }
    }

    public int getCount() {
        return items.size();
    }

    public Object getItem(int position) {
        return items.get(position);
    }

    public long getItemId(int position) {
        return position;
    }

	public View getView(int position, View subContentView, ViewGroup parent) {
        BlockItemInfo s = (BlockItemInfo)items.get(position);
        
        RecentlyReadItemHolder holder;
        if (subContentView == null) {
            subContentView = inflater.inflate(R.layout.recently_read_block_item, parent, false);
            holder = new RecentlyReadItemHolder();
            holder.item = s;

            // The cover icon is looked up inside the vg1 container, while the other views are
            // looked up in the whole row.
            holder.container = subContentView.findViewById(R.id.vg1);
            holder.labelView = (TextView)subContentView.findViewById(R.id.recently_read_block_item_label);
            holder.dataView = (TextView)subContentView.findViewById(R.id.recently_read_block_item_data);
            holder.icon = (ImageView) holder.container.findViewById(R.id.recently_read_block_item_icon);
            holder.newIcon = (ImageView)subContentView.findViewById(R.id.recently_read_block_item_iconnew);
            holder.listenBookIcon = (ImageView)subContentView.findViewById(R.id.recently_read_block_item_listenbook_icon);
        } else {
            holder = (RecentlyReadItemHolder)subContentView.getTag();
        }
        // The divider is hidden on every bind, for new and recycled rows alike.
        View divder = subContentView.findViewById(R.id.divder);
		divder.setVisibility(View.GONE);
        subContentView.setTag(holder);
        bindView(subContentView, s);
        // Clears any pressed state that a recycled row may still show.
        subContentView.setPressed(false);
        return subContentView;
    }

}
