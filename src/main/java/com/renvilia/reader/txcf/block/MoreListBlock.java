/*
 * A titled block listing books in one ListView, with a "more" footer row that BlockItemAdapter
 * shows or hides from minCount, maxCount and the page numbers. The constructor finds the list in
 * container and builds BlockItemAdapter, which becomes both the view's adapter and the adapter
 * field. It also builds a SimpleBlockAdapter over the same items as listAdapter, then calls
 * setupList to attach the listeners. Item clicks go to MoreItemClickListener and footer clicks to
 * moreClickListener, and onMoreClicked opens MoreActionView.
 */
package com.renvilia.reader.txcf.block;

import android.content.Context;
import android.content.Intent;
import android.view.View;
import android.widget.AbsListView;
import android.widget.LinearLayout;
import android.widget.ListView;

import com.renvilia.reader.myspace.R;

import java.util.ArrayList;

public class MoreListBlock extends BaseBlock
{
   String catalogId;
   /**
    * Together with minCount, read by BlockItemAdapter on each getCount, so assigning them after
    * the adapter is built still takes effect.
    */
   int maxCount = 0;
   int minCount = 0;
   private int itemHeight;
   private AbsListView.OnScrollListener scrollListener = null;
   View.OnClickListener moreClickListener = null;
   private BlockItemAdapter blockAdapter;
   ListView listView;
   private SimpleBlockAdapter textAdapter;

   /**
    * All fields are assigned before setupList, which reads scrollListener and blockAdapter.
    */
   public MoreListBlock(Context context, String title, boolean enableHeader, ArrayList items, String catalogId, View.OnClickListener onClickListener, AbsListView.OnScrollListener onScrollListener, int maxCount, int minCount, int pageStart, int loadedPage)
   {
      super(context, title, enableHeader, catalogId);

      // container must already hold the inflated single_list layout when the constructor body
      // runs.
      listView = (ListView)this.container.findViewById(R.id.block_inner_list);
      blockAdapter = new BlockItemAdapter(this, this.context, items, listView, pageStart, loadedPage);
      this.scrollListener = onScrollListener;
      this.moreClickListener = onClickListener;
      this.maxCount = maxCount;
      this.minCount = minCount;
      this.adapter = this.blockAdapter;

      this.textAdapter = new SimpleBlockAdapter(this, this.context, items, listView, pageStart, loadedPage);
      this.listAdapter = this.textAdapter;
      this.catalogId = catalogId;

      this.setupList();
   }

   /**
    * pageId and subtitle are set after delegating; the click listeners and onMoreClicked read them
    * only when triggered, so they see these values.
    */
   public MoreListBlock(Context context, String title, boolean enableHeader, ArrayList items, String catalogId, View.OnClickListener onClickListener, AbsListView.OnScrollListener onScrollListener, int maxCount, int minCount, int pageStart, int loadedPage, String pageId, String blockId)
   {
      this(context, title, enableHeader, items, catalogId, onClickListener, onScrollListener, maxCount, minCount, pageStart, loadedPage);
      this.pageId = pageId;
      this.subtitle = blockId;
   }

   @Override
   protected void initHeader() {
      this.container = ((LinearLayout)this.inflater.inflate(R.layout.single_list, null));
   }

   public void setLoadedPage(int page)
   {
      this.blockAdapter.setLoadedPage(page);
   }

   @Override
   public void onMoreClicked()
   {
      // subtitle is sent as both blockID and BLOCK_ID_TAG, and blockId as blockType.
      Intent intent = new Intent(this.context, MoreActionView.class);
      intent.putExtra("blockID", this.subtitle);
      intent.putExtra("blockType", this.blockId);
      intent.putExtra("blockName", this.title);
      intent.putExtra("CATALOGID", this.catalogId);
      intent.putExtra("PAGE_ID_TAG", this.pageId);
      intent.putExtra("BLOCK_ID_TAG", this.subtitle);
      this.context.startActivity(intent);
   }

   public void setupList()
   {
      this.itemHeight = (int)this.context.getResources().getDimension(R.dimen.ListItem_height_layout);
      this.listView.setFocusable(false);
      this.listView.setOnScrollListener(this.scrollListener);
      this.listView.setAdapter(this.blockAdapter);
      this.listView.setOnItemClickListener(new MoreItemClickListener(this));
   }

   /**
    * Refreshes the base block, then notifies the adapter so the row count and the footer test are
    * worked out again.
    */
   @Override
   public void onRefresh()
   {
      super.onRefresh();
      this.blockAdapter.notifyDataSetChanged();
   }

   /**
    * After release, setLoadedPage and onRefresh throw NullPointerException because blockAdapter is
    * null.
    */
   @Override
   public void release()
   {
      super.release();
      this.blockAdapter = null;
      this.textAdapter = null;
      this.listView = null;
      this.catalogId = null;
      this.scrollListener = null;
      this.moreClickListener = null;
   }
}
