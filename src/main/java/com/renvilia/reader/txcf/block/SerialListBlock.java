/*
 * Shows the entries of an OrderDetail as a fixed-height list block and opens a detail screen from
 * the block's More action. The constructor copies the detail's msisdn, expire time and biz name
 * into contentId, searchType and bizName, then builds the list from the given items. The list is
 * sized to show every row at once and, with ListTouchListener2 consuming move events, does not
 * scroll itself. onMoreClicked picks the destination from searchType.
 */
package com.renvilia.reader.txcf.block;

import android.content.Context;
import android.content.Intent;
import android.widget.AdapterView;
import android.widget.LinearLayout;
import android.widget.ListView;

import com.renvilia.reader.myspace.BreedInfoIntroduce;
import com.renvilia.reader.myspace.R;
import com.renvilia.reader.myspace.SerialMain;
import com.renvilia.reader.txcf.model.OrderDetail;

import java.util.ArrayList;

public class SerialListBlock extends BaseBlock {

    private ListView listView;

    public OrderDetail content;

    ArrayList items;

    String pageId ;

    String blockId ;
    private String contentId; //< the id for the serial

    private String searchType;

    private IconTextAdapter listAdapter;

    private String bizName;

    Context blockContext;

    /**
     * Created during field initialisation, which runs before the constructor body, so it exists
     * when setupList attaches it.
     */
    private AdapterView.OnItemClickListener itemClickListener = new BookListClickListener(this);

    public SerialListBlock(Context context,OrderDetail cont,ArrayList vlist,boolean flag) {
        super(context, context.getString(R.string.abstract_serialcontentlist), flag);

        blockContext = context;
        content = cont;
        contentId = cont.getMsisdn();
        searchType = cont.getExpireTime();
        bizName = cont.getBizName();
        items = vlist;
        setupList();
    }

    public SerialListBlock(Context context,OrderDetail cont,ArrayList vlist,boolean flag,String pageId,String BlockId) {
        // pageId and blockId are set after the delegated constructor has built the list, so only
        // onMoreClicked sees them.
        this(context,cont,vlist,flag);
        this.pageId = pageId;
        this.blockId = BlockId;
    }
    
    private void setupList() {

        listView = (ListView) container.findViewById(R.id.block_inner_list);

        listView.setFocusable(false);
        listAdapter = new IconTextAdapter(blockContext, items);
        listView.setAdapter(listAdapter);
        listView.setOnItemClickListener(itemClickListener);

        // The height is the sum of the two item dimensions times the item count, truncated to int;
        // for example, with dimensions of 48 and 20 px and 3 items it is 204 px.
        listView.getLayoutParams().height = (int) ((blockContext.getResources().getDimension(
                R.dimen.ListItem_height_layout) + blockContext.getResources().getDimension(
                R.dimen.ListItem_height_layout_catalog_serial)) * items.size());
        listView.setOnTouchListener(new ListTouchListener2(this));
        listView.setOnItemLongClickListener(new ListItemLongClickListener(this));
    }

    @Override
    protected void initHeader() {
        container = (LinearLayout) inflater.inflate(R.layout.single_list, null);
    }

    @Override
    public void onMoreClicked() {
        // A NullPointerException anywhere in this block is swallowed, so for example after
        // release, when searchType is null, the click does nothing.
        try {
            // searchType holds the detail's expire-time value: "3" opens the breed-info screen
            // with the pay URL and pay message, and anything else opens the serial main screen.
            if (searchType.equalsIgnoreCase("3")) {
                Intent intent = new Intent(blockContext, BreedInfoIntroduce.class);
                intent.putExtra("breedInfoId", content.getPayUrl());
                intent.putExtra("blockName", content.getPayMessage());
                blockContext.startActivity(intent);
            } else {
                Intent intent = new Intent(blockContext, SerialMain.class);
                intent.putExtra("CONTENT_ID_TAG", contentId);
                intent.putExtra("BOOKNAME_TAG", this.title);
                intent.putExtra("SEARCH_TYPE_TAG", searchType);
                intent.putExtra("SERIAL_COUNT_TAG", items.size());
                intent.putExtra("PAGE_ID_TAG", pageId);
                intent.putExtra("BLOCK_ID_TAG", blockId);
                blockContext.startActivity(intent);
            }
        } catch (NullPointerException localNullPointerException) {
        }
    }

    @Override
    public void release() {
        super.release();
        listView = null;
        items = null;
        contentId = null;
        searchType = null;
        bizName = null;
        blockContext = null;
        listAdapter = null;
        pageId = null;
        blockId = null;
    }
}
