/*
 * Shows a list of pay-per-month items through PayPerMonthAdapter. Taps go to
 * MagazinePayItemClickListener, which reads payAdapter from this block. The constructor finds the
 * list in the container that initHeader inflates, and setupList then attaches the adapter and the
 * listener. updateListHeight sizes the list to show every row. release clears the adapter and the
 * list, after which the null checks in the height and pause/resume methods skip their work.
 */
package com.renvilia.reader.txcf.block;

import android.content.Context;
import android.content.Intent;
import android.widget.LinearLayout;
import android.widget.ListView;

import com.renvilia.reader.myspace.R;

import java.util.ArrayList;

public class MagazinePayBlock extends BaseBlock {

    private String blockType = "MagazinePayPerMonthBlock";
    private ListView listView;
    PayPerMonthAdapter payAdapter;
    private int itemHeight;
    private String channelId;
    
    public MagazinePayBlock(Context context, String title, boolean hidden, ArrayList data,
            String channelId) {
        super(context, title, hidden,channelId);
        listView = (ListView) container.findViewById(R.id.block_inner_list);
        payAdapter = new PayPerMonthAdapter(this.context, data, listView);
        this.adapter = payAdapter;
        this.channelId=channelId;
        setupList();
    }

    private void setupList() {
        // Cover-row height; updateListHeight multiplies it by the row count, so 100 px rows and 4
        // items give 400 px.
        itemHeight = (int) context.getResources().getDimension(R.dimen.ListItem_cover_height_layout);
        listView = (ListView) container.findViewById(R.id.block_inner_list);
        listView.setFocusable(false);
        listView.setAdapter(payAdapter);
        listView.setOnItemClickListener(new MagazinePayItemClickListener(this));
    }

    @Override
    protected void initHeader() {
        container = (LinearLayout) inflater.inflate(R.layout.single_list_block, null);
    }
    
    // 更多funciton单击事件
    @Override
    public void onMoreClicked() {
        // Works like the classification block's handler, but without kind or BLOCK_ID_TAG.
        Intent intent = new Intent(this.context, MoreActionView.class);
        intent.putExtra("blockID", subtitle);
        intent.putExtra("blockType", blockId);
        intent.putExtra("blockName", title);
        intent.putExtra("CATALOGID", channelId);
        intent.putExtra("PAGE_ID_TAG", pageId);
        this.context.startActivity(intent);
    }

    public void updateListHeight() {
        if (listView != null) {
            listView.getLayoutParams().height = (itemHeight * payAdapter.getCount());
        }
    }

    @Override
    public void onRefresh() {
        payAdapter.notifyDataSetChanged();

    }
    
    @Override
    public void release() {
        super.release();
        payAdapter = null;
        listView = null;
        channelId = null;
    }

    @Override
    public void onPause() {
        // Scrolls to the first row on pause, while onResume scrolls to the last; empty lists are
        // left alone.
        if (listView != null && listView.getCount() > 0) {
            listView.setSelection(0);
        }
    }

    @Override
    public void onResume() {
        if (listView != null && listView.getCount() > 0) {
            int counts = listView.getCount();
            listView.setSelection(counts - 1);
        }
    }
}
