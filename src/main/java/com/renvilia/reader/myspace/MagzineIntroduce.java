/*
 * Shows one serial's name and description above a list of its content items, fetched 20 at a time
 * with command 73. onCreate sends the first request and adds an entry to the static
 * pendingRequests queue. The framework then calls handleResult, which removes one entry per result
 * and applies a response only when no later request is still queued. A good response is parsed
 * into BlockItemInfo items and appended to contentList. The first good page also fills the header
 * and creates the adapter over that same list. Later pages are requested from dispatchTouchEvent
 * by an upward swipe made once the scroll view is at its end, while fewer than totalCount items
 * are loaded.
 */
package com.renvilia.reader.myspace;

import android.os.Bundle;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.view.Window;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.ScrollView;
import android.widget.TextView;
import android.widget.Toast;

import com.renvilia.reader.midlayer.ApiRequestBuilder;
import com.renvilia.reader.midlayer.CM_Utility;
import com.renvilia.reader.midlayer.PriorityScreenTask;
import com.renvilia.reader.midlayer.ResponseNode;
import com.renvilia.reader.midlayer.ScreenTaskQueue;
import com.renvilia.reader.midlayer.ScreenType;
import com.renvilia.reader.midlayer.ServerResponse;
import com.renvilia.reader.txcf.block.BlockItemInfo;
import com.renvilia.reader.txcf.common.NetworkUtil;
import com.renvilia.reader.txcf.component.LoadingHintDialog;

import java.util.ArrayList;
import java.util.LinkedList;

public class MagzineIntroduce extends ScreenManager {
    private TextView nameView;
    private TextView introView;
    private TextView listTitleView;
    private ScrollView scrollView;
    private ListView listView;
    private LinearLayout introLayout;
    private ProgressDialogHelper loadingController;
    private LoadingHintDialog loadingDialog;
    private String serialId;
    private ContentListAdapter contentAdapter;
    private String pageTitle;
    private String serialName;
    private String serialDescription;
    private int listItemHeight;
    /**
     * Static handle to the live screen, set in onCreate and again in initFromIntent. A newly
     * created screen finishes whichever one is held here, so getInstance points at the latest.
     */
    private static MagzineIntroduce instance = null;
    /**
     * 1 from onCreate until onDestroy sets it back to 0; getState exposes it.
     */
    private int state = 0;
    /**
     * Holds the items of every applied page in request order. The adapter wraps this same list, so
     * appending to it and then calling refreshList shows the new rows.
     */
    ArrayList contentList;
    /**
     * Count of pages applied so far. The next request starts at item pageIndex * 20 + 1.
     */
    private int pageIndex;
    /**
     * Taken from the first page's totalRecordCount. Swipes load more only while contentList is
     * smaller than this, so a value of 0 from a failed parse stops further paging.
     */
    int totalCount;

    /**
     * True until the first good page has set up the header and adapter.
     */
    boolean firstPage = true;
    boolean loadingMore = false;
    /**
     * When true, the next command-73 result is skipped and the flag is reset to false.
     */
    boolean dataError = false;
    /**
     * True from loadNextPage's send until handleResult handles a result, so a second swipe cannot
     * send a duplicate request.
     */
    boolean requesting = false;

    private String tag = "MagzineIntroduce";

    String busyCode = "-18";
    String failCode = "-1";

    public static MagzineIntroduce getInstance() {
        return instance;
    }

    /**
     * Returns the text of the first serialName node, or "" when there is none. A parse exception
     * also shows the server-busy toast and returns "".
     */
    private String getSerialName(ServerResponse serverResponse) {
        String serialName = "";
        try {
            ArrayList results = serverResponse.getNodes("Response.GetSerialInfoRsp.SerialContent.serialName");
            if (results != null && results.size() > 0) {
                ResponseNode postNode = (ResponseNode) results.get(0);
                serialName = postNode.getValue();
            }
        } catch (Exception e) {
            e.printStackTrace();
            Toast.makeText(this, getString(R.string.server_busy), Toast.LENGTH_LONG).show();
        }
        return serialName;
    }

    /**
     * Same lookup as getSerialName, but for the description node.
     */
    private String getSerialDescription(ServerResponse serverResponse) {
        String serialDescription = "";
        try {
            ArrayList results = serverResponse.getNodes("Response.GetSerialInfoRsp.SerialContent.description");
            if (results != null && results.size() > 0) {
                ResponseNode postNode = (ResponseNode) results.get(0);
                serialDescription = postNode.getValue();
            }
        } catch (Exception e) {
            e.printStackTrace();
            Toast.makeText(this, getString(R.string.server_busy), Toast.LENGTH_LONG).show();
        }

        return serialDescription;
    }

    /**
     * Parses the first totalRecordCount child of the first GetSerialInfoRsp node. A missing child
     * or a non-numeric value ends in the catch, which shows the toast and returns 0.
     */
    private int getTotalRecordCount(ServerResponse serverResponse) {
        int totalRecord = 0;
        try {
            ArrayList results = serverResponse.getNodes("Response.GetSerialInfoRsp");

            if (results != null && results.size() > 0) {
                ArrayList info = ((ResponseNode) results.get(0)).getChildren("totalRecordCount");
                String recordCount = ((ResponseNode) info.get(0)).getValue();
                totalRecord = Integer.parseInt(recordCount);
            }
        } catch (Exception e) {
            e.printStackTrace();
            Toast.makeText(this, getString(R.string.server_busy), Toast.LENGTH_LONG).show();
        }
        return totalRecord;
    }


    /**
     * FIFO of page indices shared by every instance of this screen. Each send adds one entry and
     * each command-73 result removes one, so a result that arrives while entries remain is skipped
     * and only the most recent request's result is applied.
     */
    private static LinkedList pendingRequests = new LinkedList();

    /**
     * Removes the oldest queued entry, if there is one, for callers outside this class.
     */
    public static void pollPendingRequest() {
        if (pendingRequests != null && pendingRequests.size() > 0) {
            pendingRequests.poll();
        }
    }

    /**
     * Builds one BlockItemInfo per ContentInfo node from its first contentID and first contentName
     * children. When there are no ContentInfo nodes, the result is an empty list. A node missing
     * either child throws, so the whole page becomes null after the toast, and applyContentPage
     * treats null as a failed page.
     */
    private ArrayList parseContentList(ServerResponse serverResponse) {
        ArrayList bookList = null;
        try {
            bookList = new ArrayList();
            ArrayList results = serverResponse.getNodes("Response.GetSerialInfoRsp.ContentInfoList.ContentInfo");
            if (results != null && results.size() > 0) {
                for (int i = 0; i < results.size(); i++) {

                    BlockItemInfo info = new BlockItemInfo();

                    ResponseNode postNode = (ResponseNode) results.get(i);
                    ArrayList contentID = postNode.getChildren("contentID");
                    ResponseNode aid = (ResponseNode) contentID.get(0);
                    info.contentId = aid.getValue();

                    ArrayList list = postNode.getChildren("contentName");
                    ResponseNode title = (ResponseNode) list.get(0);
                    info.contentName = title.getValue();
                    bookList.add(info);
                }
            }
        } catch (Exception e) {
            e.printStackTrace();
            Toast.makeText(this, getString(R.string.server_busy), Toast.LENGTH_LONG).show();
            bookList = null;
        }
        return bookList;
    }

    /**
     * Asks for 20 items starting after the pages already applied; for example, pageIndex 2
     * requests items 41–60.
     */
    final void loadNextPage() {
        if (!requesting) {
            loadingController.show();
            CM_Utility.sendRequestNoCache(73,
                    ApiRequestBuilder.getInstance().buildSerialUrl(serialId, pageIndex * 20 + 1, 20), ScreenType.MAGZINEINTRODUCE);
            // One entry is needed for every send, because handleResult removes one per result.
            pendingRequests.add("" + pageIndex);
            requesting = true;
        }
    }

    private void initFromIntent() {
        instance = this;
        serialId = getIntent().getStringExtra("serialID");
        getIntent().getStringExtra("searchtype");
        pageTitle = getString(R.string.magzines_title);
        // Index 0 makes the first page cover items 1–20.
        pageIndex = 0;
    }

    /**
     * Appends one parsed page and, on the first good page, fills the header and binds the adapter.
     */
    private void applyContentPage(ServerResponse serverResponse) {
        ArrayList l = parseContentList(serverResponse);
        if (l == null) { // means there is something wrong in the returned data
            // On a failed parse the index is lowered here and raised again by handleResult, so it
            // ends unchanged and the same page is requested next time.
            pageIndex--;
        } else {
            contentList.addAll(l);

            if (true == firstPage) {
                serialName = getSerialName(serverResponse);
                serialDescription = getSerialDescription(serverResponse);
                totalCount = getTotalRecordCount(serverResponse);

                setTitle(serialName);

                contentAdapter = new ContentListAdapter(this, this, contentList);
                listView.setAdapter(contentAdapter);
                listView.setFocusable(false);

                nameView.setText(R.string.title_magzine_information);
                final String introduce = serialName + " " + serialDescription;
                introView.setText(introduce);

                listTitleView.setText(pageTitle);

                listView.scrollTo(0, 0);
                introLayout.scrollTo(0, 0);

                introLayout.setVisibility(View.VISIBLE);
                firstPage = false;
            }

            // Sizes the list to row height × row count; for example, 40 rows at 60 px gives 2400
            // px. Every row is then laid out inside the outer ScrollView, whose scroll position
            // dispatchTouchEvent uses to decide when to page.
            listItemHeight = (int) getResources().getDimension(R.dimen.ListItem_height_layout);
            listView.getLayoutParams().height = listItemHeight * contentAdapter.getCount();
        }
    }

    private void initViews() {
        contentList = new ArrayList();

        // Two loaders are kept: loadingController is shown for requests, and both are dismissed in
        // handleResult whenever they are showing.
        loadingDialog = LoadingDialogs.createLoadingDialog(this);
        loadingController = new ProgressDialogHelper(this, false);
        loadingController.reset();
        loadingController.setCancelListener(new IntroCancelHandler(this));

        TextView title = (TextView) findViewById(R.id.book_abstract_title_id);
        // serialName is not known yet at this point; handleResult writes this title again after
        // each applied page.
        title.setText(serialName);

        introLayout = (LinearLayout) findViewById(R.id.mag_introduce_layout);
        // Stays hidden until applyContentPage fills it on the first good page.
        introLayout.setVisibility(View.INVISIBLE);

        ViewGroup view = (ViewGroup) introLayout.getParent();

        view.setBackgroundColor(getResources().getColor(R.color.background_color_oct));

        nameView = (TextView) findViewById(R.id.mag_name);
        introView = (TextView) findViewById(R.id.mag_introduce);
        listTitleView = (TextView) findViewById(R.id.mag_ListView_Title);

        scrollView = (ScrollView) findViewById(R.id.mag_introduce_scorl);

        listView = (ListView) findViewById(R.id.mag_introduce_list);
        listView.setFocusable(false);
        listView.setVerticalScrollBarEnabled(false);

        listView.setOnItemClickListener(new LoadMoreClickListener2(this));
    }

    private void refreshList() {
        contentAdapter.notifyDataSetChanged();
    }

    /**
     * Shows the message for code "-2" when the network is unavailable and returns true, so callers
     * skip the send.
     */
    final boolean isNetworkUnavailable() {
        if (NetworkUtil.isNetworkUnavailable(this)) {
            Toast.makeText(this, CM_Utility.getErrorMessage("-2"), Toast.LENGTH_SHORT).show();
            return true;
        }
        return false;
    }

    /**
     * Called with the command number of a finished request. Command 0 is ignored, and the method
     * returns true on every path.
     */
    public boolean handleResult(int cmd) {
        if (cmd != 0) {
            if (cmd == 73) {
                // Removes this result's queue entry. If entries remain, or dataError is set, this
                // result is skipped and dataError is cleared.
                pendingRequests.poll();

                if (dataError || pendingRequests.size() != 0) {
                    Logger.logError(tag, "handleResult return, data is error");
                    dataError = false;
                    return true;
                }
            }
            // These response-code checks run for any nonzero command, before the command-73
            // content path.
            String responseCode = CM_Utility.readResponseCode(cmd);

            // Codes -1 and 7071 dismiss both loaders and clear requesting. The login-error
            // handling starts only when dismissDialogs returns false.
            if (responseCode != null && (responseCode.equalsIgnoreCase("-1") || responseCode.equalsIgnoreCase("7071"))) {

                if (loadingController.isShowing()) {
                    loadingController.dismiss();
                }

                if (loadingDialog.isShowing()) {
                    loadingDialog.dismiss();
                }
                requesting = false;
                if (!DownloadRequest.dismissDialogs(this)) {
                    new DownloadRequest(this).onLoginError(true, responseCode, new NetworkStateHandler(this));
                }
            } else if (responseCode != null && responseCode.equals("-2")) {

                // A -2 response dismisses the loaders, shows its message and closes the screen.
                if (loadingController.isShowing()) {
                    loadingController.dismiss();
                }

                if (loadingDialog.isShowing()) {
                    loadingDialog.dismiss();
                }

                Toast.makeText(MagzineIntroduce.this, CM_Utility.getErrorMessage(responseCode),
                        Toast.LENGTH_SHORT).show();

                finish();
            } else if (cmd == 73) {
                // Cleared before parsing, so a later swipe can request again whether or not this
                // response parses.
                requesting = false;
                ServerResponse serverResponse = CM_Utility
                        .loadConfig(73, "null");
                if (serverResponse == null) {
                    if (loadingController.isShowing()) {
                        loadingController.dismiss();
                    }

                    if (loadingDialog.isShowing()) {
                        loadingDialog.dismiss();
                    }
                    Toast.makeText(MagzineIntroduce.this, getString(R.string.server_busy),
                            Toast.LENGTH_LONG).show();
                } else {

                    // May lower pageIndex on a failed parse; the increment below then restores it.
                    applyContentPage(serverResponse);

                    TextView title = (TextView) findViewById(R.id.book_abstract_title_id);
                    title.setText(serialName);

                    refreshList();
                    pageIndex++;

                    if (loadingDialog.isShowing()) {
                        loadingDialog.dismiss();
                    }

                    if (loadingController.isShowing()) {
                        loadingController.dismiss();
                    }
                }
            }
        }
        return true;
    }


    public int getState() {
        return state;
    }

    private float touchStartY = 0;

    @Override
    public boolean dispatchTouchEvent(MotionEvent event) {
        // Arms a swipe only when the touch starts with the scroll view's visible bottom (height +
        // scrollY) at or past introLayout's height, that is, scrolled to the end. A value of 0
        // means the swipe is not armed.
        if (event.getAction() == MotionEvent.ACTION_DOWN) {
            int windowsHeight = scrollView.getHeight();
            int position = scrollView.getScrollY();
            if (introLayout != null && windowsHeight + position >= introLayout.getHeight()) {
                touchStartY = event.getY();
            } else {
                touchStartY = 0;
            }
        } else if (event.getAction() == MotionEvent.ACTION_UP) {
            if (0 != touchStartY) {
                final float slideLen = touchStartY - event.getY();
                // The threshold is one twentieth of the screen height; for example, 1920 px gives
                // 96 px. slideLen is positive when the finger moves up.
                final double mini = instance.getResources().getDisplayMetrics().heightPixels / 20.0;

                if (slideLen > mini && contentList != null) {
                    if (contentList.size() < totalCount) {
						if (!isNetworkUnavailable()) {
							loadNextPage();
							loadingMore = true;
						}
                	}
                }
            } else {
                touchStartY = 0;
            }
        }
        // Every event still reaches super, so normal scrolling and clicks keep working.
        return super.dispatchTouchEvent(event);
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        state = 1;

        if (instance != null && instance != this) {
            instance.finish();
            instance = null;
        }

        instance = this;
        if (isNetworkUnavailable()) {
            finish();
        }
        // Must come before setContentView, or the window rejects the feature request.
        requestWindowFeature(Window.FEATURE_NO_TITLE);
        setContentView(R.layout.mag_introduce);

        initFromIntent();
        initViews();

        loadingController.show();
        CM_Utility.sendRequestNoCache(73,
                ApiRequestBuilder.getInstance().buildSerialUrl(serialId, 1, 20), ScreenType.MAGZINEINTRODUCE);
        // Entry "0" matches the first page, items 1–20, requested just above.
        pendingRequests.add("" + 0);
    }

    @Override
    public void onDestroy() {
        super.onDestroy();

        ScreenTaskQueue.enqueue(new PriorityScreenTask(-2, null));
        state = 0;
        if (contentList != null) {
            // The list is cleared and dropped only when it holds items.
            if (!contentList.isEmpty()) {
                contentList.clear();
                contentList = null;
            }
        }

        if (loadingController != null) {
            if (loadingController.isShowing()) {
                loadingController.dismiss();
            }
            loadingController = null;
        }

    	busyCode = null;
    	failCode = null;
    }
}
