/*
 * Adapter for book rows that show only a cover and a title, with no footer row. Each getView call
 * inflates a new row, fills a fresh SimpleItemHolder, binds the item and attaches a
 * SimpleItemClickListener that keeps the row's position. Covers load through AsyncDrawableLoader,
 * and SimpleImageCallback finds the target ImageView in listView by its url tag.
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
import com.renvilia.reader.myspace.R;

import java.util.ArrayList;

final class SimpleBlockAdapter extends BaseAdapter {
   protected Context context;
   protected LayoutInflater inflater;
   protected ArrayList items;
   private AsyncDrawableLoader imageLoader;
   ListView listView;
   final MoreListBlock owner;

   public SimpleBlockAdapter(MoreListBlock owner, Context c, ArrayList items, ListView list, int pageStart, int loadedPage)
   {
      this.owner = owner;
      this.context = c;
      this.inflater = ((LayoutInflater)this.context.getSystemService(Context.LAYOUT_INFLATER_SERVICE));
      this.items = items;
      this.imageLoader = new AsyncDrawableLoader();
      this.listView = list;
   }

   /**
    * Cover logic matches BlockItemAdapter: the default image shows without bigLogo or when the
    * loader returns null, and the url tag is set first so the callback can match this row.
    */
   protected void bindView(View view, BlockItemInfo info, int position) {
      SimpleItemHolder holder = (SimpleItemHolder)view.getTag();
      if (info.bigLogo == null) {
         holder.cover.setImageResource(R.drawable.cmcc_bookshelf_defaultbook);
      } else {
         String url = info.bigLogo;

         if (url != null) {
            holder.cover.setTag(url);
            Drawable drawable = this.imageLoader.loadUrlDrawable(url, new SimpleImageCallback(this, url));
            if (drawable == null)
               holder.cover.setImageResource(R.drawable.cmcc_bookshelf_defaultbook);
            else
               holder.cover.setImageDrawable(drawable);
         }
      }

      holder.title.setText(info.title);
   }

   /**
    * The count is exactly the item list size, so there is never a footer slot.
    */
   @Override
   public int getCount()
   {
      return this.items.size();
   }

   @Override
   public Object getItem(int position)
   {
      return this.items.get(position);
   }

   @Override
   public long getItemId(int position)
   {
      return position;
   }

   /**
    * The recycled view argument is never used, so every call inflates a new row, and each row gets
    * its own holder and a click listener bound to its position.
    */
   @Override
   public View getView(int position, View view, ViewGroup parent)
   {
      BlockItemInfo info = (BlockItemInfo)this.items.get(position);
      SimpleItemHolder holder = new SimpleItemHolder(this);

      View result = this.inflater.inflate(R.layout.cover_name_synopsis_block_item, parent, false);
      holder.cover = ((ImageView)result.findViewById(R.id.cover_name_synopsis_block_item_icon));
      holder.title = ((TextView)result.findViewById(R.id.cover_name_synopsis_block_item_label));
      result.setTag(holder);
      this.bindView(result, info, position);
      // Clicks are handled on the row view itself, not through the list's item click listener.
      result.setOnClickListener(new SimpleItemClickListener(this, position));

      return result;
   }
}
