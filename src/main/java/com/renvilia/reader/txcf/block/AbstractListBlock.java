/*
 * Builds a titled block whose inner ListView shows either plain text rows or two-line rows with
 * images, and hands each item click to a subclass through onListItemClick. Each constructor calls
 * the base block first, then one of three setup methods. The setup method finds the list in
 * container, attaches an adapter and listeners and, when autoHeight is on, sets the list height to
 * fit every row at once. The view shows TextListAdapter or TwoLineListAdapter, while the
 * listAdapter field gets TwoLineListAdapter or TextListAdapter2. release clears these references
 * after the base release.
 */
package com.renvilia.reader.txcf.block;

import android.content.Context;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AbsListView;
import android.widget.AdapterView;
import android.widget.LinearLayout;
import android.widget.ListView;

import com.renvilia.reader.myspace.R;

import java.util.ArrayList;

public abstract class AbstractListBlock extends BaseBlock
{
   /**
    * The adapter the view shows on every path except the two-line one. updateList works only
    * through it, and it reads maxCount, moreClickListener, plainBackground and useListBackground
    * from this block.
    */
   private TextListAdapter textListAdapter;
   private TwoLineListAdapter twoLineAdapter;
   private TextListAdapter2 simpleAdapter;
   protected ListView listView;
   /**
    * Field initializers run before the constructor body, so this is true when setup runs unless
    * the scroll constructor has already assigned it.
    */
   private boolean autoHeight = true;
   /**
    * Upper bound for the text adapter's footer row. Only the scroll constructor sets it here, and
    * while it is 0, size < maxCount never holds, so no footer row appears.
    */
   int maxCount = 0;
   /**
    * Given to the footer row that TextListAdapter builds; only the scroll constructor sets it.
    */
   View.OnClickListener moreClickListener = null;
   /**
    * Makes text rows use the list drawable, but only while plainBackground is false; only the last
    * two constructors set it.
    */
   boolean useListBackground = false;
   /**
    * Checked before useListBackground, so when true every text row gets list_item_bg.
    */
   protected boolean plainBackground = false;
   /**
    * Made once per block and attached by every setup path; it forwards each click to
    * onListItemClick.
    */
   private AdapterView.OnItemClickListener itemClickListener = new ItemClickDelegate(this);
   public Context listContext;

   /**
    * Two-line constructor: the list and images go to TwoLineListAdapter, and a null list hides the
    * list view.
    */
   public AbstractListBlock(Context context, String title, ArrayList list, ArrayList images, boolean enableMore)
   {
      super(context, title, enableMore);
      this.listContext = context;
      this.setupTwoLineList(context, list, images);
      this.listAdapter = this.twoLineAdapter;
   }

   /**
    * Plain text constructor; a null items list hides the list view instead of filling it.
    */
   public AbstractListBlock(Context context, String title, ArrayList items, boolean enableMore)
   {
      super(context, title, enableMore);
      this.listContext = context;
      this.setupSimpleList(context, items);
      this.listAdapter = this.simpleAdapter;
   }

   public AbstractListBlock(Context context, String title, ArrayList items, boolean enableMore, String catalogId)
   {
      super(context, title, enableMore, catalogId);
      this.listContext = context;
      this.setupSimpleList(context, items);
      this.listAdapter = this.simpleAdapter;
   }

   /**
    * autoHeight, maxCount and the footer listener are assigned before setupScrollList, because the
    * height step and the adapter read them. items must be non-null, since setupScrollList has no
    * null branch and the adapter calls size() on it.
    */
   public AbstractListBlock(Context context, String title, ArrayList items, boolean enableMore, boolean autoHeight, AbsListView.OnScrollListener onScrollListener, View.OnClickListener onClickListener, int maxCount)
   {
      super(context, title, enableMore);
      this.listContext = context;
      this.autoHeight = autoHeight;
      this.maxCount = maxCount;
      this.moreClickListener = onClickListener;
      this.setupScrollList(context, items, onScrollListener, maxCount);
      this.listAdapter = this.simpleAdapter;
   }

   /**
    * Text list whose rows use the list drawable when useListBackground is true and plainBackground
    * is false; the base block gets false as its fourth argument.
    */
   public AbstractListBlock(Context context, String title, ArrayList list, boolean enableMore, boolean useListBackground, String catalogId)
   {
      super(context, title, enableMore, false);
      this.useListBackground = useListBackground;
      this.listContext = context;
      this.setupSimpleList(context, list);
      this.listAdapter = this.simpleAdapter;
   }

   /**
    * Same as the constructor above, except the base block gets true as its fourth argument.
    */
   public AbstractListBlock(Context context, String title, ArrayList list, boolean enableMore, boolean unused, boolean useListBackground)
   {
      super(context, title, enableMore, true);
      this.useListBackground = useListBackground;
      this.listContext = context;
      this.setupSimpleList(context, list);
      this.listAdapter = this.simpleAdapter;
   }

   /**
    * container must already hold the inflated layout, as this runs from the constructor right
    * after super.
    */
   private void setupSimpleList(Context context, ArrayList items)
   {
      if (items != null)
      {
         this.listView = ((ListView)this.container.findViewById(R.id.block_inner_list));
         this.listView.setFocusable(false);
         // TextListAdapter drives the view; TextListAdapter2 is built over the same list and not
         // attached here, and the constructor stores it as listAdapter.
         this.textListAdapter = new TextListAdapter(this, context, items);
         this.simpleAdapter = new TextListAdapter2(context, items);
         this.listView.setAdapter(this.textListAdapter);
         this.listView.setOnItemClickListener(this.itemClickListener);
         // Height is the row dimension times the item count, e.g. 60px rows and 5 items give
         // 300px; the footer row is not counted.
         if (this.autoHeight) {
            int i = (int)this.listContext.getResources().getDimension(R.dimen.ListItem_height_layout);
            ViewGroup.LayoutParams params = this.listView.getLayoutParams();
            params.height = (i * items.size());
         }
         // Long clicks are consumed, so they get no further handling.
         this.listView.setOnItemLongClickListener(new PlainItemLongClickListener(this));
      }
      else {
         this.listView = ((ListView)this.container.findViewById(R.id.block_inner_list));
         this.listView.setVisibility(View.GONE);
      }
   }

   /**
    * Like setupSimpleList plus the caller's scroll listener, but without a null check on items and
    * with ListItem_height as the row size.
    */
   private void setupScrollList(Context context, ArrayList items, AbsListView.OnScrollListener onScrollListener, int maxCount)
   {
      this.maxCount = maxCount;
      this.listView = ((ListView)this.container.findViewById(R.id.block_inner_list));
      this.listView.setFocusable(false);
      this.textListAdapter = new TextListAdapter(this, context, items);
      this.simpleAdapter = new TextListAdapter2(context, items);
      this.listView.setAdapter(this.textListAdapter);
      this.listView.setOnItemClickListener(this.itemClickListener);
      this.listView.setOnScrollListener(onScrollListener);
      if (this.autoHeight) {
         int i = (int)this.listContext.getResources().getDimension(R.dimen.ListItem_height);
         ViewGroup.LayoutParams params = this.listView.getLayoutParams();
         params.height = (i * items.size());
      }
      this.listView.setOnItemLongClickListener(new ScrollItemLongClickListener(this));
   }

   /**
    * Two-line setup; the images list goes to TwoLineListAdapter alongside the items.
    */
   private void setupTwoLineList(Context context, ArrayList list, ArrayList itemImage)
   {
      if (list != null)
      {
         this.listView = ((ListView)this.container.findViewById(R.id.block_inner_list));
         this.listView.setFocusable(false);
         this.twoLineAdapter = new TwoLineListAdapter(this, context, list, itemImage);
         this.listView.setAdapter(this.twoLineAdapter);
         this.listView.setOnItemClickListener(this.itemClickListener);
         // Height is row height times count minus the bookabstract dimension, computed as a float
         // and then truncated: 100px rows, 3 items and a 40px offset give 260.
         if (this.autoHeight) {
            float i = this.listContext.getResources().getDimension(R.dimen.ListItem_height_twoLine_layout);
            ViewGroup.LayoutParams params = this.listView.getLayoutParams();
            params.height = ((int)(i * list.size() - this.listContext.getResources().getDimension(R.dimen.ListItem_height_twoLine_layout_bookabstract)));
         }
         this.listView.setOnItemLongClickListener(new TwoLineItemLongClickListener(this));
      }
      else {
         this.listView = ((ListView)this.container.findViewById(R.id.block_inner_list));
         this.listView.setVisibility(View.GONE);
      }
   }

   /**
    * Called by ItemClickDelegate for each item click, whichever list layout this block built.
    */
   protected abstract void onListItemClick(AdapterView parent, View view, int position, long id);

   /**
    * Uses single_list as the block body; every setup method looks up block_inner_list inside it.
    */
   @Override
   protected void initHeader() {
      this.container = (LinearLayout)this.inflater.inflate(R.layout.single_list, null);
   }

   /**
    * Swaps the text adapter's data and scrolls the list back to the top, without changing the list
    * height. It does nothing for two-line blocks, null-item blocks or after release, because
    * textListAdapter is null then.
    */
   public void updateList(ArrayList list)
   {
      if (this.textListAdapter != null) {
         this.textListAdapter.replaceItems(list);
         this.listView.scrollTo(0, 0);
      }
   }

   /**
    * Runs the base release first, then clears this block's list, context, two text adapters and
    * footer listener.
    */
   @Override
   public void release()
   {
      super.release();
      this.listView = null;
      this.listContext = null;
      this.textListAdapter = null;
      this.simpleAdapter = null;
      this.moreClickListener = null;
   }
}
