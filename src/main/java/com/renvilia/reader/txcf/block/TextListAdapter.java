/*
 * Shows strings as text rows for AbstractListBlock. It adds a "more" footer row when there are at
 * least 20 items but fewer than the owner's maxCount. getCount and getView use the same footer
 * test, and footer views are tagged "more" so they are not reused as item rows. The background
 * choice and the footer listener come from the owner's fields on each call.
 */
package com.renvilia.reader.txcf.block;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.renvilia.reader.myspace.R;

import java.util.ArrayList;

final class TextListAdapter extends BaseAdapter
{
   final AbstractListBlock owner;
   private Context context;
   private ArrayList items;
   private LayoutInflater inflater;

   public TextListAdapter(AbstractListBlock owner, Context c, ArrayList items)
   {
      super();
      this.owner = owner;
      this.context = c;
      this.inflater = ((LayoutInflater)this.context.getSystemService(Context.LAYOUT_INFLATER_SERVICE));
      this.items = items;
   }

   /**
    * Replaces the backing list and notifies the view; the new list must be non-null, since
    * getCount calls size() on it.
    */
   public void replaceItems(ArrayList items) {
      this.items = items;
      notifyDataSetChanged();
   }

   /**
    * With maxCount 50, 19 items give 19, 20 items give 21 and 50 items give 50.
    */
   @Override
   public int getCount()
   {
      return ((this.items.size() < this.owner.maxCount) && (this.items.size() >= 20)) ? this.items.size() + 1 : this.items.size();
   }

   @Override
   public Object getItem(int position) {
      return this.items.get(position);
   }

   @Override
   public long getItemId(int position) {
      return position;
   }

   @Override
   public View getView(int position, View view, ViewGroup parent)
   {
      View result;
      // This footer test must match getCount, or position size would reach items.get and throw.
      if ((position == this.items.size()) && (this.items.size() >= 20) && (this.items.size() < this.owner.maxCount))
      {
         LinearLayout layout = (LinearLayout)this.inflater.inflate(R.layout.bookmark_item_more, parent, false);
         TextView moreView = (TextView)layout.findViewById(R.id.more);
         moreView.setText(R.string.more_content);
         layout.setOnClickListener(this.owner.moreClickListener);
         layout.setTag("more");
         result = layout;
      } else {
         TextItemHolder holder;
         if (view == null) {
            holder = new TextItemHolder(this);
            result = this.inflater.inflate(R.layout.text_list_item, parent, false);
         } else {
            Object tagValue = view.getTag();
            // Footer views carry a String tag, and casting it to TextItemHolder would throw, so
            // they get a fresh text_list_item.
            if ((tagValue instanceof String) && (((String)tagValue).equals("more"))) {
               holder = new TextItemHolder(this);
               result = this.inflater.inflate(R.layout.text_list_item, parent, false);
            } else {
               holder = (TextItemHolder)view.getTag();
               result = view;
            }
         }
         holder.text = ((TextView)result.findViewById(R.id.text_list_item));
         result.setTag(holder);
         // Items must be CharSequence, such as String, or this cast throws.
         holder.text.setText((CharSequence)this.items.get(position));
         // plainBackground wins, then useListBackground picks the list drawable, otherwise
         // list_item_bg; the background is set on every call so reused rows match.
         if (this.owner.plainBackground)
            result.setBackgroundResource(R.drawable.list_item_bg);
         else if (this.owner.useListBackground)
            result.setBackgroundResource(R.drawable.list);
         else {
            result.setBackgroundResource(R.drawable.list_item_bg);
         }
      }
      return result;
   }
}
