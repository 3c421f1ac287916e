/*
 * Shows the serial content list for one content id, fetched in pages of 20 entries. requestPage
 * sends request type 24, and the reply comes back through handleResponse. parseSerialList merges
 * that reply into items, which SerialAdapter then displays. The requesting, refreshing,
 * ignoreResponse and loadingMore flags are shared between the request, response and touch paths. A
 * quick upward swipe, seen in dispatchTouchEvent, advances pageIndex and asks for the next page.
 */
package com.renvilia.reader.myspace;

import android.content.Intent;
import android.os.Bundle;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.view.Window;
import android.widget.AbsListView;
import android.widget.ListView;
import android.widget.TextView;
import android.widget.Toast;

import com.renvilia.reader.midlayer.ApiRequestBuilder;
import com.renvilia.reader.midlayer.CM_Utility;
import com.renvilia.reader.midlayer.ProxyType;
import com.renvilia.reader.midlayer.ResponseNode;
import com.renvilia.reader.midlayer.ScreenType;
import com.renvilia.reader.midlayer.ServerResponse;
import com.renvilia.reader.txcf.bookabstract.BookAbstract;
import com.renvilia.reader.txcf.common.NetworkUtil;

import java.util.ArrayList;

public class SerialMain extends ScreenManager {
    
    public final String tag = "SerialMain";

    private String contentId;

    private String pageId;

    private String blockId;

    /**
     * Ceiling of totalRecordCount / 20, computed in parseSerialList: 45 records give 2 full pages
     * plus a remainder, so 3.
     */
    private int totalPages = 0;

    /**
     * Set to 1 in onCreate and back to 0 in onDestroy, and exposed through isActive.
     */
    private int active = 0;

    /**
     * The first non-empty type-24 reply attaches the adapter to the list. Later replies only call
     * notifyDataSetChanged.
     */
    private boolean firstLoad = true;

    /**
     * When true, the next parseSerialList clears items before merging and then resets this flag,
     * so the list restarts from the reply.
     */
    boolean refreshing = false;

    /**
     * True from the moment a type-24 request is sent until its reply or a login error arrives.
     * While true, requestPage does nothing, so overlapping page requests are not sent.
     */
    boolean requesting = false;

    /**
     * While true, handleResponse drops every reply. Each requestPage and each pull-to-load resets
     * it to false.
     */
    boolean ignoreResponse = false;

    /**
     * Set by the pull-up gesture. If a login error follows while not refreshing, pageIndex is
     * stepped back so that the same page is requested again.
     */
    boolean loadingMore = false;

    private TextView loadingCancelView = null;

    private float touchStartY = 0;

    /**
     * Only when true does dispatchTouchEvent treat a swipe as a request for more entries.
     */
    boolean pullToLoadEnabled = false;

    /**
     * Holds the most recently constructed screen. openAbstract uses it to close the list after
     * opening a book.
     */
    private static SerialMain instance = null;

    private AbsListView.OnScrollListener scrollListener = new SerialScrollListener(this);

    ListView blockInnerList;

    ArrayList items = null;

    private SerialAdapter adapter = null;

    private ProgressDialogHelper progressDialog = null;

    /**
     * Server-reported total. dispatchTouchEvent compares it with items.size() to decide whether
     * more pages remain.
     */
    int totalRecordCount = 0;

    /**
     * Reset to 0 on every parsed list and incremented on each type-30 reply.
     */
    private int updateCount = 0;

    /**
     * Zero-based page number. requestPage turns it into a 1-based start index: page 2 starts at
     * 2*20+1 = 41.
     */
    int pageIndex = 0;

    public SerialMain() {
        instance = this;
    }

    public static SerialMain getInstance() {
        return instance;
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        active = 1;
        getWindow().setBackgroundDrawableResource(R.color.background_color_oct);
        // Android requires requestWindowFeature to be called before setContentView, otherwise it
        // throws.
        requestWindowFeature(Window.FEATURE_NO_TITLE);
        setContentView(R.layout.serial_main_page);

        loadIntentExtras();

        TextView titleView = (TextView) findViewById(R.id.book_abstract_title_id);
        titleView.setText(R.string.abstract_serialcontentlist);

        ListView listView = (ListView) findViewById(R.id.block_inner_list);
        ((ViewGroup) listView.getParent()).setBackgroundColor(getResources().getColor(R.color.background_color_oct));

        progressDialog = new ProgressDialogHelper(this, false);
        progressDialog.reset();
        progressDialog.setCancelListener(new SerialCancelCallback(this));

        if (checkNetworkError()) {
            finish();
        }

        initListView();

        // Sent with pageIndex 0, so the first request asks for entries 1 to 20.
        requestPage();

        items = new ArrayList();
        adapter = new SerialAdapter(this, this, items);

        mContext = this;
    }

    /**
     * Missing or empty page and block ids fall back to "-99" and "-1". openAbstract forwards these
     * to BookAbstract unchanged.
     */
    private void loadIntentExtras() {
        Intent intent = getIntent();
        contentId = intent.getStringExtra("CONTENT_ID_TAG");
        pageId = intent.getStringExtra("PAGE_ID_TAG");
        if (pageId == null || pageId.equals("")) {
            pageId = "-99";
        }
        blockId = intent.getStringExtra("BLOCK_ID_TAG");
        if (blockId == null || blockId.equals("")) {
            blockId = "-1";
        }
    }

    private void initListView() {
        blockInnerList = (ListView) findViewById(R.id.block_inner_list);
        blockInnerList.setFocusable(false);
        blockInnerList.setOnScrollListener(scrollListener);
        blockInnerList.setOnItemClickListener(new SerialItemClickListener(this));
        blockInnerList.setOnItemLongClickListener(new SerialItemLongClickListener(this));
        blockInnerList.setOnTouchListener(new SerialTouchListener(this));
    }

    /**
     * Replaces the whole layout with the empty-history layout. The cancel text shows only when the
     * proxy type is neither PROXY_WIFI nor PROXY_NET.
     */
    private void showEmptyView() {
        setContentView(R.layout.bookstore_history_empty);
        loadingCancelView = (TextView) findViewById(R.id.loading_data_cancel_view2);
        if ((CM_Utility.getProxyType() != ProxyType.PROXY_WIFI)
                && (CM_Utility.getProxyType() != ProxyType.PROXY_NET)) {
            loadingCancelView.setVisibility(View.VISIBLE);
        } else {
            loadingCancelView.setVisibility(View.GONE);
        }
    }

    /**
     * Returns true, after a toast with the "-2" error text, when no network is available. Callers
     * treat true as a reason to stop.
     */
    final boolean checkNetworkError() {
        if (NetworkUtil.isNetworkUnavailable(this)) {
            Toast.makeText(this, CM_Utility.getErrorMessage("-2"), Toast.LENGTH_SHORT).show();
            return true;
        }
        return false;
    }
    
    /**
     * Codes "-1" and "7071" take the login-error path. That path ends the pending request, rolls
     * back a load-more page, and hands re-login to DownloadRequest unless dismissDialogs already
     * handled it. Code "-2" shows a toast and calls finish, but finish only schedules closing, so
     * the switch below still runs. Type 24 carries list data and type 30 only triggers a redraw.
     */
    public void handleResponse(int type) {
        if (!ignoreResponse) {
            String errorCode = CM_Utility.readResponseCode(type);
            if (errorCode != null
                    && (errorCode.equalsIgnoreCase("-1") || errorCode
                            .equalsIgnoreCase("7071"))) {
                progressDialog.dismiss();
                requesting = false;
                // Rollback example: a pull moved pageIndex from 0 to 1; the error sets it back to
                // 0, so the next pull asks for entries 21 to 40 again.
                if (loadingMore && !refreshing) {
                    pageIndex--;
                }
                if (!DownloadRequest.dismissDialogs(this)) {
                    DownloadRequest dr = new DownloadRequest(this);
                    dr.onLoginError(true, errorCode, new SerialNetworkCallback(this));
                }
            } else {
                if (errorCode != null && errorCode.equals("-2")) {
                    progressDialog.dismiss();
                    Toast.makeText(this, CM_Utility.getErrorMessage(errorCode), Toast.LENGTH_SHORT).show();
                    finish();
                }
                switch (type) {
                    case 24: {
                        ServerResponse response = null;

                        requesting = false;
                        
                        // If loadConfig returns null, parsing is skipped and whatever items
                        // already hold decides whether the empty view appears.
                        response = CM_Utility.loadConfig(type, "null");
                        if (response != null) {
                            parseSerialList(response);
                        }
                       
                        // An empty list at this point means no entry has ever been parsed, so the
                        // layout switches to the empty screen.
                        if (items.isEmpty()) {
                            showEmptyView();
                        } else {
                            if (firstLoad) {
                                blockInnerList.setAdapter(adapter);
                                firstLoad = false;
                            } else {
                                adapter.notifyDataSetChanged();
                            }
                        }

                        if (progressDialog != null && progressDialog.isShowing()) {
                            progressDialog.dismiss();
                        }
                        break;
                    }
                    case 30:
                        updateCount++;
                        adapter.notifyDataSetChanged();
                        break;
                }
            }
        }
    }

    public void openAbstract(String contentId) {
        Intent itt = new Intent(this, BookAbstract.class);
        itt.putExtra("CONTENT_ID_TAG", contentId);
        itt.putExtra("PAGE_ID_TAG", pageId);
        itt.putExtra("BLOCK_ID_TAG", blockId);
        startActivity(itt);
        if (getInstance() != null) {
            getInstance().finish();
        }
    }

    /**
     * Returns true after a successful merge or when the server reports zero records. Returns false
     * when the ContentInfo list is missing or any lookup throws. Entries whose bookId is already
     * in items are skipped, so a page received twice adds no duplicate rows.
     */
    public boolean parseSerialList(ServerResponse response) {
        if (refreshing) {
            if (items != null && !items.isEmpty()) {
                items.clear();
            }
            refreshing = false;
        }
        int i;
        try {
            /* 设置总页数 */
            totalRecordCount = Integer.parseInt(((ResponseNode) ((ResponseNode) response.getNodes(
                    "Response.GetSerialContentInfoRsp").get(0)).getChildren("totalRecordCount").get(0)).getText());

            // Example: 41 records give 41/20 = 2, and the remainder 1 raises it to 3.
            totalPages = totalRecordCount / 20;
            if (totalRecordCount % 20 != 0) {
                totalPages++;
            }
            // Returns before touching items, so with zero records the list keeps its current rows,
            // which were cleared if refreshing.
            if (totalRecordCount == 0) {
                return true;
            }

            updateCount = 0;
            
            /* 设置内容 */
            ArrayList ContentInfoList = response
                    .getNodes("Response.GetSerialContentInfoRsp.ContentInfoList.ContentInfo");
            if (ContentInfoList != null) {
                ResponseNode node=null;
                for (i = 0; i < ContentInfoList.size(); i++) {

                    String title =  null;
                    boolean havedReaded =  false;
                    String bookId =  null;
                    node = (ResponseNode) ContentInfoList.get(i);
                    if (node != null) {
                        // getChildren is null-checked, but an empty child list would make get(0)
                        // throw. That exception is caught below and the method returns false.
                        if(node.getChildren("contentName")!=null){
                            title = ((ResponseNode) node.getChildren("contentName").get(0)).getText();
                        }else{
                            title = "";
                        }
                        
                        if(node.getChildren("contentID")!=null){
                            bookId = ((ResponseNode) node.getChildren("contentID").get(0)).getText();
                            Logger.logDebug("SerialMain", "contentid"+bookId);
                        }
                        if(node.getChildren("isLastest")!=null){
                            // The isLastest flag from the reply becomes the item's isNew field.
                            // Text other than "true" parses as false.
                            havedReaded = Boolean.parseBoolean(((ResponseNode) node.getChildren("isLastest")
                                .get(0)).getText());
                        }
                        
                        boolean found = false;

                        // Linear scan over all current items for each new node, matching on a
                        // non-null bookId.
                        for (int j = 0; j < items.size(); j++) {
                            SerialItem item = (SerialItem) items.get(j);
                            if (item.bookId != null && item.bookId.equals(bookId)) {
                                found = true;
                                break;
                            }
                        }

                        if (!found) {
                            SerialItem item = new SerialItem();
                            item.bookId = bookId;
                            item.title = title;
                            item.isNew = havedReaded;
                            items.add(item);
                        }
                    }
                    
                }
            } else {
                return false;
            }
        } catch (Exception e) {
            e.printStackTrace();
            return false;
        }
        return true;
    }

    /**
     * Asks for 20 entries starting at pageIndex*20+1, without cache, as request type 24, so the
     * reply lands in the case-24 branch of handleResponse. Page 0 covers entries 1 to 20, page 1
     * covers 21 to 40.
     */
    public void requestPage() {
        if (!requesting) {
            ignoreResponse = false;
            progressDialog.show();
			ApiRequestBuilder builder = ApiRequestBuilder.getInstance();
			String url = builder.buildContentUrl2(contentId, pageIndex
					* 20
					+ 1,
					20);
            CM_Utility
					.sendRequestNoCache(24,
							url, ScreenType.SERIALMAIN);
            requesting = true;
        }
    }

    public int isActive() {
        return active;
    }

    @Override
    public void onDestroy() {
        super.onDestroy();
        active = 0;
        // The list is nulled only when it held entries. An empty list stays referenced.
        if (items != null && !items.isEmpty()) {
            items.clear();
            items = null;
        }
        if (progressDialog != null) {
            if (progressDialog.isShowing()) {
                progressDialog.dismiss();
            }
            progressDialog = null;
        }
        pageId = null;
        blockId = null;
    }

    /**
     * An ACTION_UP at least 1/20 of the screen height above the matching ACTION_DOWN loads the
     * next page. On a 1920-pixel-high screen that threshold is 96 pixels. It fires only when at
     * least 20 items are loaded and fewer than totalRecordCount: with 20 of 45 loaded, pageIndex
     * goes from 0 to 1.
     */
    @Override
    public boolean dispatchTouchEvent(MotionEvent ev) {
        if (pullToLoadEnabled) {
            if (ev.getAction() == MotionEvent.ACTION_DOWN) {
                touchStartY = ev.getY();
            } else if (ev.getAction() == MotionEvent.ACTION_UP) {
                float deltaY = (touchStartY - ev.getY());
                final float offset = getResources().getDisplayMetrics().heightPixels / 20.0F;
                if (deltaY > offset && !checkNetworkError()) {
                    int size = items.size();
                    if (size >= 20
                            && size < totalRecordCount) {
                        loadingMore = true;
                        ignoreResponse = false;
                        pageIndex++;
                        requestPage();
                    }
                }
            }
        }
        // The start point is cleared on every release, even while pull-to-load is off.
        if (ev.getAction() == MotionEvent.ACTION_UP) {
            touchStartY = 0;
        }
        // Every event still reaches the normal dispatch, so the list scrolls and handles clicks as
        // usual.
        return super.dispatchTouchEvent(ev);
    }
}
