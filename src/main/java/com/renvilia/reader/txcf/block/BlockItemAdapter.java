/*
 * Feeds MoreListBlock's list with book rows showing a cover, shadow, title, synopsis, author and
 * rating, plus an optional "more" footer row wired to the owner's moreClickListener. getCount and
 * getView share one footer test, built from the owner's minCount and maxCount and this adapter's
 * pageStart and loadedPage. The two must stay in step, or getView would read items.get(size) and
 * throw. Covers load through AsyncDrawableLoader, and each cover ImageView is tagged with its url
 * so BlockImageCallback can find it later in listView.
 */
package com.renvilia.reader.txcf.block;

import android.content.Context;
import android.graphics.drawable.Drawable;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.RatingBar;
import android.widget.TextView;

import com.renvilia.reader.myspace.AsyncDrawableLoader;
import com.renvilia.reader.myspace.R;

import java.util.ArrayList;

final class BlockItemAdapter extends BaseAdapter {
   protected Context context;
   protected LayoutInflater inflater;
   protected ArrayList items;
   private AsyncDrawableLoader imageLoader;
   ListView listView;
   /**
    * Compared with loadedPage: the footer test needs loadedPage - 1 < pageStart, which means
    * loadedPage <= pageStart.
    */
   private int pageStart = 0;
   private int loadedPage = 0;
   final MoreListBlock owner;

   public BlockItemAdapter(MoreListBlock owner, Context c, ArrayList items, ListView list, int pageStart, int loadedPage)
   {
      this.owner = owner;
      this.context = c;
      this.inflater = ((LayoutInflater)this.context.getSystemService(Context.LAYOUT_INFLATER_SERVICE));
      this.items = items;
      this.imageLoader = new AsyncDrawableLoader();
      this.listView = list;
      this.pageStart = pageStart;
      this.loadedPage = loadedPage;
   }

   /**
    * Changes the footer test. MoreListBlock.onRefresh calls notifyDataSetChanged, which makes the
    * list ask getCount again.
    */
   public void setLoadedPage(int page)
   {
      this.loadedPage = page;
   }

   /**
    * Expects the view's tag to be a BlockItemHolder whose fields getView has already filled.
    */
   protected void bindView(View view, BlockItemInfo info, int position)
   {
      BlockItemHolder holder = (BlockItemHolder)view.getTag();
      holder.coverShadow.setImageResource(R.drawable.icon_shadow);

      // Without bigLogo the default cover shows. Otherwise the url goes into the cover's tag
      // before loading, so the callback can match this row.
      if (info.bigLogo == null) {
         holder.cover.setImageResource(R.drawable.cmcc_bookshelf_defaultbook);
      } else {
         String imageUrl = info.bigLogo;
         if (imageUrl != null) {
            holder.cover.setTag(imageUrl);
            Drawable drawable = this.imageLoader.loadUrlDrawable(imageUrl, new BlockImageCallback(this, imageUrl));
            // A null return shows the default cover; the callback passed in sets the real image if
            // it later fires for a view still tagged with this url.
            if (drawable == null) {
               holder.cover.setImageResource(R.drawable.cmcc_bookshelf_defaultbook);
            } else {
               holder.cover.setImageDrawable(drawable);
            }
         }
      }

      holder.title.setText(info.title);
      String subtitle = info.description;

      // Only non-empty text is trimmed; null goes to setText as it is.
      if ((subtitle != null) && (subtitle.length() > 0)) {
         subtitle = subtitle.trim();
      }

      holder.subtitle.setText(subtitle);

      // The author line is a localized prefix plus the name, and is blanked when name is null so a
      // reused row shows no old author.
      if (info.name != null)
         holder.author.setText(this.owner.context.getString(R.string.author_name_msg) + info.name);
      else {
         holder.author.setText("");
      }

      // The score is parsed as a float, halved and raised by 0.5, so "7" gives 4.0. With a null
      // score the bar is not touched, and a non-numeric score throws NumberFormatException.
      if (info.score != null)
         holder.rating.setRating((Float.valueOf(info.score).floatValue() / 2.0F + 0.5F));
   }

   @Override
   public int getCount()
   {
      // Adds one footer slot when minCount <= size < maxCount and loadedPage - 1 < pageStart. With
      // min 10 and max 50, 10 items give a count of 11, and 50 items give 50.
      return ((this.items.size() < this.owner.maxCount) && (this.items.size() >= this.owner.minCount) && (this.loadedPage - 1 < this.pageStart)) ? this.items.size() + 1 : this.items.size();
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
    * A reused view tagged with the "more" string gets a fresh cover_name_synopsis_block_item
    * instead, because casting that tag to BlockItemHolder would throw.
    */
   @Override
   public View getView(int position, View view, ViewGroup parent)
   {
      View result;
      // Footer only shows while loadedPage - 1 < pageStart; getCount adds its slot only then.
      if ((position == this.items.size()) && (this.items.size() >= this.owner.minCount) && (this.items.size() < this.owner.maxCount) && (this.loadedPage - 1 < this.pageStart))
      {
         // The footer is inflated fresh each time and tagged "more" so later reuse checks can
         // recognise it.
         LinearLayout layout = (LinearLayout)this.inflater.inflate(R.layout.bookmark_item_more, parent, false);
         TextView moreView = (TextView)layout.findViewById(R.id.more);
         moreView.setText(R.string.more_content);
         layout.setOnClickListener(this.owner.moreClickListener);
         layout.setTag("more");
         result = layout;
      } else {
         BlockItemInfo info = (BlockItemInfo)this.items.get(position);
         BlockItemHolder holder;

         if (view == null) {
            holder = new BlockItemHolder(this);
            result = this.inflater.inflate(R.layout.cover_name_synopsis_block_item, parent, false);
         } else {
            Object tagValue = view.getTag();
            if ((tagValue instanceof String) && (((String)tagValue).equals("more"))) {
               holder = new BlockItemHolder(this);
               result = this.inflater.inflate(R.layout.cover_name_synopsis_block_item, parent, false);
            } else {
               holder = (BlockItemHolder)view.getTag();
               result = view;
            }
         }

         // The holder's views are looked up again on every call, including reused rows, before the
         // holder goes back into the tag.
         holder.cover = ((ImageView)result.findViewById(R.id.cover_name_synopsis_block_item_icon));
         holder.title = ((TextView)result.findViewById(R.id.cover_name_synopsis_block_item_label));
         holder.subtitle = ((TextView)result.findViewById(R.id.cover_name_synopsis_block_item_data));
         holder.author = ((TextView)result.findViewById(R.id.cover_name_synopsis_block_item_author));
         holder.rating = ((RatingBar)result.findViewById(R.id.cover_name_synopsis_block_item_rightimage_ratingbar));
         holder.coverShadow = ((ImageView)result.findViewById(R.id.cover_name_synopsis_block_item_icon_shadow));
         result.setTag(holder);
         this.bindView(result, info, position);
      }

      return result;
   }
}
