/*
 * Shows a ranking list for one rank parameter, with three spinners for category, sub-category and
 * time period, and pages of 20 entries up to 5 pages. Control starts in onResume, which calls
 * loadData to send request 92 for the catalog. handleResult case 92 parses the catalog into
 * classList, timeList and rankTypeList, fills any empty selection with a default, and calls
 * loadRankPage to send request 22 for one page under a cache id. Case 22 fills contentList, builds
 * the layout on the first success, rebuilds the spinners and calls refreshLayout. The selection
 * strings, their last-good copies and the flags isLoading, isMorePage, isFirstPage, hasRetried and
 * canRefresh are shared by all of these steps.
 */
package com.renvilia.reader.myspace;

import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.drawable.BitmapDrawable;
import android.os.Handler;
import android.util.DisplayMetrics;
import android.view.ContextMenu;
import android.view.Gravity;
import android.view.KeyEvent;
import android.view.LayoutInflater;
import android.view.MenuItem;
import android.view.MotionEvent;
import android.view.View;
import android.view.WindowManager;
import android.widget.AbsListView;
import android.widget.AdapterView;
import android.widget.ArrayAdapter;
import android.widget.FrameLayout;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.Spinner;
import android.widget.TextView;
import android.widget.Toast;

import com.renvilia.reader.midlayer.ApiRequestBuilder;
import com.renvilia.reader.midlayer.CM_Utility;
import com.renvilia.reader.midlayer.ResponseNode;
import com.renvilia.reader.midlayer.ScreenType;
import com.renvilia.reader.midlayer.ServerResponse;
import com.renvilia.reader.txcf.common.NetworkUtil;
import com.renvilia.reader.txcf.common.TextViewMultilineEllipse;
import com.renvilia.reader.txcf.login.LoginCallback;
import com.renvilia.reader.txcf.login.LoginManager;
import com.renvilia.reader.txcf.mainscreen.BaseMainView;
import com.renvilia.reader.txcf.mainscreen.LoadingCancelListener;
import com.renvilia.reader.txcf.mainscreen.SuperAbstractActivity;
import com.renvilia.reader.txcf.model.BookSummary;
import com.renvilia.reader.txcf.model.ContentListInfo;
import com.renvilia.reader.txcf.model.KeyValueItem;
import com.renvilia.reader.txcf.model.BookDetail;
import com.renvilia.reader.txcf.model.RankMetadataParser;
import com.renvilia.reader.txcf.model.RankResult;
import com.renvilia.reader.txcf.model.RankParser;
import com.renvilia.reader.txcf.model.BookListGroup;

import java.util.ArrayList;
import java.util.HashMap;

/**
 * The view registers itself as an item-selected listener, but its own callbacks are empty. Each
 * spinner gets its own listener object when it is rebuilt.
 */
public class RankMainView extends BaseMainView implements AdapterView.OnItemSelectedListener {
    private final String logTag = "RankMainBook";

    /**
     * A null apiParam or from keeps the field defaults: an empty rankParam and a null rankSource.
     * isLoading starts true so that the first handleResult call is not dropped by its early
     * return. The real layout is built later by initViews, after the first page arrives.
     */
    public RankMainView(SuperAbstractActivity activity, HashMap params,
            String apiParam, ScreenType from, String chanelType,
            int pageStrResId, String rankTag) {
        super(activity, activity);
        // The static field always points at the most recently constructed instance.
        sInstance = this;
        this.activity = activity;
        // contentFrame is this view itself, so the error paths in handleResult clear and replace
        // this view's own children.
        contentFrame = this;
        if (apiParam != null)
            rankParam = apiParam;
        if (from != null)
            rankSource = from;
        cachePrefix = chanelType;
        titleResId = pageStrResId;
        this.rankTag = rankTag;
        isLoading = true;
        canRefresh = true;
        pageIndex = 1;
        // Field initializers run before this constructor body, so moreClickListener is already
        // assigned when createMoreView attaches it to the footer.
        this.moreView = createMoreView();
        // Each value list is paired with a label list of the same length. The value lists hold
        // what is compared and sent in requests, and the label lists hold what the spinner
        // adapters display.
        leftValueList = new ArrayList();
        mSpinnerLabel = new ArrayList();
        rightValueList = new ArrayList();
        mSpinnerRightLabel = new ArrayList();
        timeValueList = new ArrayList();
        mSpinnerDetailLabel = new ArrayList();

        // Until the first page succeeds, only the cancel view is shown. handleResult later swaps
        // it for rootView.
        this.removeAllViews();
        showCancelView();
    }

    private LayoutInflater inflater;

    /**
     * 初始化listview，spinner
     */
    private void initViews() {
        // Runs only from handleResult case 22 while isFirstPage is true. It inflates the rank
        // layout and caches the list, the empty-text view, the three spinners and the five spinner
        // row layouts. The caller adds rootView to this view. refreshLayout depends on these
        // fields, so it must not run before this method.
        setBackgroundResource(R.color.background_color_oct);
        LinearLayout container = null;
        inflater = (LayoutInflater) activity
                .getSystemService(Context.LAYOUT_INFLATER_SERVICE);
        // 总layout
        container = (LinearLayout) inflater.inflate(
                R.layout.rank_main_list, null);
        empty = (TextView) container.findViewById(R.id.loading_data_empty_view1);
        // The empty text stays hidden until refreshLayout finds that totalRecords is 0.
        if (empty != null)
            empty.setVisibility(View.GONE);
        mListView = (ListView) container.findViewById(R.id.rank_detail_list);
        empty = (TextView) container.findViewById(R.id.loading_data_empty_view1);
        mLeftSpinnerCustome = (Spinner) container
                .findViewById(R.id.leftspinner);
        mLeftSpinnerLayout = (LinearLayout) container
                .findViewById(R.id.spinnerLeft);
        mRightSpinnerLayout = (LinearLayout) container
                .findViewById(R.id.spinnerRight);
        mLeftSpinnerLayout1 = (LinearLayout) container
                .findViewById(R.id.spinnerLeft1);
        mRightSpinnerLayout1 = (LinearLayout) container
                .findViewById(R.id.spinnerRight1);
        mMidSpinnerLayout = (LinearLayout) container
                .findViewById(R.id.spinnerMid);
        mRightSpinnerCustome = (Spinner) container
                .findViewById(R.id.rightspinner);
        mDetailSpinnerCustome = (Spinner) container
                .findViewById(R.id.timespinner);
        // The right spinner starts hidden. refreshLayout shows it only when the "Classification"
        // type is selected.
        if (mRightSpinnerCustome != null) {
            mRightSpinnerCustome.setVisibility(View.GONE);
        }

        this.rootView = container;
    }

    /**
     * Row holders whose icons releaseImages clears. refreshLayout empties this list when the list
     * is rebound or the result is empty.
     */
    ArrayList imageHolders;

    /**
     * 请求拉取基础数据
     */
    private void loadData(boolean isForce) {
        // With no network, a short toast shows the message for code "-2" and isFirstPage is set
        // back to true, so the next onResume tries loadData again.
        if (NetworkUtil.isNetworkUnavailable(activity)) {
            Toast.makeText(activity, CM_Utility.getErrorMessage("-2"),
                    Toast.LENGTH_SHORT).show();
            hideLoadingHint();
            isFirstPage = true;
        } else {
            // A forced load skips the loading hint. isForce is also passed on to
            // CM_Utility.sendRequest.
            if (!isForce)
                showLoadingHint(loadingHint);
            // These flags are reset so that handleResult processes the catalog response and the
            // page request that follows it may retry once.
            isLoading = true;
            isMorePage = false;
            hasRetried = false;
            // The response arrives as request id 92 in handleResult.
            CM_Utility
                    .sendRequest(92, ApiRequestBuilder
                            .getInstance().getRankCatalogUrl(rankParam), rankSource, isForce, null,
                            null);
        }
    }

    /**
     * Set by requestCachedPage from CM_Utility.sendCachedRequest. dispatchTouchEvent and
     * handleResult pass it to loadRankPage as the isFresh argument.
     */
    boolean requestSent = false;

    /**
     * Classifies a spinner value by case-insensitive name matching. A catalog entry with the same
     * book name gives "1" when its cover flag is "1" and "2" otherwise. A rank-type entry with the
     * same title gives "RANKTYPE". Anything else gives "Classification". The catalog is searched
     * first, so a name found in both lists resolves by the catalog. For example, "X" matching a
     * BookSummary whose cover is "2" returns "2". Callers in this class only test the result for
     * "RANKTYPE".
     */
    final String resolveTypeKind(String leftValue, ArrayList catalogList,
            ArrayList subCatalogList) {
        if (catalogList != null && catalogList.size() > 0) {
            for (int i = 0; i < catalogList.size(); i++) {
                if (((BookSummary) catalogList.get(i)).getBookName() != null) {
                    if (leftValue.equalsIgnoreCase(((BookSummary) catalogList
                            .get(i)).getBookName())) {
                        if (((BookSummary) catalogList.get(i)).getCover() != null
                                && ((BookSummary) catalogList.get(i)).getCover()
                                        .equalsIgnoreCase("1")) {
                            return "1";
                        } else {
                            return "2";
                        }
                    }
                }
            }
        }

        if (subCatalogList != null && subCatalogList.size() > 0) {
            for (int i = 0; i < subCatalogList.size(); i++) {
                if (((ContentListInfo) subCatalogList.get(i)).getTitle() != null) {
                    if (leftValue.equalsIgnoreCase(((ContentListInfo) subCatalogList
                            .get(i)).getTitle())) {
                        return "RANKTYPE";
                    }
                }
            }
        }
        return "Classification";
    }

    /**
     * The y position of the last ACTION_DOWN, used to measure an upward swipe.
     */
    private float mDownY = 0.0f;

    /**
     * @override super内滑动事件，为翻页提供依据
     * @param ev
     * @return
     */
    @Override
    public boolean dispatchTouchEvent(MotionEvent ev) {

        // Swipe-to-load runs only while pullToLoadEnabled is true, and this field is only read
        // here in this file.
        if (pullToLoadEnabled) {
            if (ev.getAction() == MotionEvent.ACTION_DOWN) {
                mDownY = ev.getY();
            } else if (ev.getAction() == MotionEvent.ACTION_UP) {
                // A positive delta means the finger moved up. The threshold is one twentieth of
                // the screen height, so a 1920-pixel-high screen needs a swipe of more than 96
                // pixels.
                float deltaY = mDownY - ev.getY();
                DisplayMetrics dm = getResources()
                        .getDisplayMetrics();
                if (deltaY > dm.heightPixels / 20.0) {
                    // More pages are requested only while fewer items are held than the server's
                    // total and fewer than 5 pages are loaded, which caps the list at 100 entries.
                    if (contentList != null
                            && contentList.size() < totalRecords
                            && pageIndex < 5) {
                        // isMorePage is set to true after this block. A second swipe before the
                        // response arrives therefore sends nothing.
                        if (!isMorePage) {
                            // Start indices are 1-based. pageIndex 1 gives 1*20+1 = 21, and
                            // pageIndex 2 gives 41.
                            startIndex = pageIndex * mRecordCount + 1;
                            Logger.logInfo("RankMainBook", "startIndex: " + startIndex);

                            isLoading = true;
                            hasRetried = false;
                            requestSent = false;
                            showLoadingHint(loadingHint);
                            loadRankPage(selectedType, selectedRightValue, selectedTime,
                                    requestSent, rankTypeList,
                                    classList, rankParam, rankSource,
                                    cachePrefix, startIndex);
                        }
                        isMorePage = true;
                    }
                }
            }
        }

        // Clearing the down position after every release keeps a stale value from counting toward
        // the next gesture.
        if (ev.getAction() == MotionEvent.ACTION_UP)
            mDownY = 0.0f;

        // The event always reaches the superclass, so the list still scrolls whether or not a page
        // was requested.
        return super.dispatchTouchEvent(ev);
    }

    /**
     * @param requestId
     * @return 1.请求url； 2.根据返回结果给初始化变量赋值； 3.调用loadRankPage二次请求绝对参数
     */
    @Override
    public synchronized boolean handleResult(int requestId) {
        // Responses that arrive while isLoading is false are acknowledged and ignored. Only the
        // paging flag is cleared.
        if (!isLoading) {
            isMorePage = false;
            return true;
        }
        String status = CM_Utility.getStatus(requestId);
        ServerResponse response = null;

        // Request 30 arrives once per listed item, so its status is not logged.
        if (status != null && requestId != 30)
            Logger.logInfo("RankMainBook", "status: " + status+" rankParam: "+rankParam+"request: "+requestId+"  isMorePage :  "+isMorePage );

        // Statuses "-1" and "7071" open an ErrorDialog with a ConnectionResultListener that
        // carries this request id. The dialog is opened only when ErrorDialog.dismissDialogs
        // returns false.
        if (status != null
                && (status.equalsIgnoreCase("-1") || status
                        .equalsIgnoreCase("7071"))) {
            hideLoadingHint();
            // On the first load without a retry, the cancel view replaces whatever is showing.
            // After content exists, the list is left in place.
            if (!hasRetried && isFirstPage) {
                contentFrame.removeAllViews();
                showCancelView();
            }
            if (isMorePage) {
                isMorePage = false;
            }
            if (!ErrorDialog.dismissDialogs(activity)) {
                ErrorDialog errorDialog = new ErrorDialog(getContext());
                errorDialog.onLoginError(true, status,
                        new ConnectionResultListener(this, requestId));
            }
            return true;
        } else if (status != null && !status.equals("0")
                && !status.equals("3114") && CM_Utility.getErrorMessage(status) != null) {
            hideLoadingHint();
            if (!hasRetried && isFirstPage) {
                contentFrame.removeAllViews();
                showCancelView();
            } else {
                restoreSelection();
                isMorePage = false;
                Toast.makeText(activity, CM_Utility.getErrorMessage(status),
                        Toast.LENGTH_SHORT).show();
            }
            return false;
        } else if (status != null && (status.equals("3114")
                || CM_Utility.getErrorMessage(status) == null)) {
            hideLoadingHint();
            if (!hasRetried && isFirstPage) {
                contentFrame.removeAllViews();
                showCancelView();
            }
            return false;
        } else if (status == null && requestId != 30) {
            hideLoadingHint();
            if (!hasRetried && isFirstPage) {
                contentFrame.removeAllViews();
                showCancelView();
            }
            Toast.makeText(activity, R.string.server_busy, Toast.LENGTH_LONG)
                    .show();
            return false;
        } else {
            // The success branch is reached only when no earlier branch matched, for example a "0"
            // status, or a null status on request 30.
            switch (requestId) {
            case 92:
                response = CM_Utility.getResponse(requestId, "null");
                if (status != null && status.equals("0")) {
                    if (response == null) {
                        hideLoadingHint();
                        if (!hasRetried && isFirstPage) {
                            contentFrame.removeAllViews();
                            showCancelView();
                        }
                        Toast.makeText(activity,
                                R.string.server_busy,
                                Toast.LENGTH_LONG).show();
                        return true;
                    }
                    // The old lists are emptied before the fields are pointed at the lists from
                    // the new parse.
                    if (classList != null) {
                        classList.clear();
                    }
                    if (rankTypeList != null) {
                        rankTypeList.clear();
                    }
                    if (timeList != null) {
                        timeList.clear();
                    }
                    // The parse is keyed by rankParam. Its three lists hold the catalog entries
                    // (BookSummary with a cover flag), the time entries (KeyValueItem) and the
                    // rank types (ContentListInfo with a title, a subtitle and items).
                    RankMetadataParser rankParser = new RankMetadataParser();
                    rankParser.setResponse(response);
                    rankResult = rankParser.parse(rankParam);
                    classList = rankResult.getPresentList();
                    timeList = rankResult.getAcceptList();
                    rankTypeList = rankResult.getPendingList();
                    // An empty catalog is treated like a failed response, and no page is
                    // requested.
                    if (classList == null
                            || classList.size() == 0) {
                        hideLoadingHint();
                        if (!hasRetried && isFirstPage) {
                            contentFrame.removeAllViews();
                            showCancelView();
                        }
                        Toast.makeText(activity,
                                R.string.server_busy,
                                Toast.LENGTH_LONG).show();
                        return true;
                    }
                    // Defaults are chosen only while no type is selected, so a selection made
                    // earlier survives a refresh.
                    if (selectedType.equalsIgnoreCase("")) {
                        if (classList != null&& classList.size() > 0) {
                            for (int i = 0; i < classList
                                    .size(); i++) {
                                 // The first catalog entry whose cover is "1" and that has a name
                                 // becomes the type.
                                 if (((BookSummary) classList.get(i)).getCover() != null &&
                                 ((BookSummary) classList.get(i)).getBookName() != null &&
                                 ((BookSummary) classList
                                 .get(i))
                                 .getCover()
                                 .equalsIgnoreCase("1"))
                                 {
                                 selectedType =
                                 ((BookSummary) classList.get(i)).getBookName();
                                 break;
                                 }
                            }
                            // Without such an entry, the first rank-type title is used. If there
                            // is none, the type becomes "Classification" with the first catalog
                            // name as the right-hand value.
                            if (selectedType.equalsIgnoreCase(""))
                            {
                                if (rankTypeList != null
                                        && rankTypeList.size() > 0
                                        && ((ContentListInfo) rankTypeList
                                                .get(0)).getTitle() != null)
                                {
                                    selectedType = ((ContentListInfo) rankTypeList.get(0))
                                            .getTitle();
                                }else if (classList != null
                                        && classList.size() > 0 &&
                                        ((BookSummary) classList
                                        .get(0))
                                        .getBookName() != null)
                                {
                                    selectedType = "Classification";
                                    selectedRightValue = ((BookSummary) classList.get(0))
                                            .getBookName();
                                }
                            }
                        }else if(rankTypeList != null && rankTypeList.size() > 0){
                            selectedType = ((ContentListInfo) rankTypeList
                                    .get(0)).getTitle();
                        }
                    }

                    // A time is chosen only when none is set. Non-rank types take the first
                    // timeList label. Rank types take the label of the first item of the first
                    // rank-type entry.
                    if (selectedTime.equalsIgnoreCase("")) {
                        if (!resolveTypeKind(selectedType,
                                classList, rankTypeList)
                                .equalsIgnoreCase("RANKTYPE")) {
                            if (timeList != null
                                    && timeList.size() > 0) {
                                selectedTime = ((KeyValueItem) timeList
                                        .get(0)).getLabel();
                            }
                        } else {
                            if (rankTypeList != null
                                    && rankTypeList.size() > 0
                                    && ((ContentListInfo) rankTypeList
                                            .get(0)).getItems() != null
                                    && ((ContentListInfo) rankTypeList
                                            .get(0)).getItems().size() > 0
                                    && ((KeyValueItem) ((ContentListInfo) rankTypeList
                                            .get(0)).getItems().get(0))
                                            .getLabel() != null) {
                                selectedTime = ((KeyValueItem) ((ContentListInfo) rankTypeList
                                        .get(0)).getItems().get(0))
                                        .getLabel();
                            }
                        }
                    }
                }

                // Every catalog load restarts at the first page, with the zero-total retry enabled
                // again.
                startIndex = 1;
                canRefresh = true;
                loadRankPage(selectedType, selectedRightValue, selectedTime, false,
                        rankTypeList, classList, rankParam,
                        rankSource, cachePrefix, startIndex);
                break;
            case 22:
                if (status != null && status.equals("0")) {
                    // The cache id is rebuilt from the current selection so that it matches the
                    // key that loadRankPage stored the response under.
                    mCacheId = spliceCacheId(selectedType, selectedRightValue,
                            selectedTime, startIndex, cachePrefix);
                    response = CM_Utility.getResponse(22, mCacheId);
                    if (response == null) {
                        // A missing cached response gets one re-request. A second miss shows
                        // server busy and keeps the current content.
                        if (!hasRetried) {
                            hasRetried = true;
                            loadRankPage(selectedType, selectedRightValue,
                                    selectedTime, requestSent,
                                    rankTypeList, classList, rankParam,
                                    rankSource, cachePrefix, startIndex);
                            return true;
                        } else {
                            hideLoadingHint();
                            if (isFirstPage) {
                                contentFrame.removeAllViews();
                                showCancelView();
                            }
                            Toast.makeText(activity,
                                    R.string.server_busy,
                                    Toast.LENGTH_LONG).show();
                            return true;
                        }
                    }
                    // A missing or empty count node gives 0.
                    totalRecords = getTotalRecordCount(response);

                    // A zero total triggers one more request, and canRefresh is cleared to stop a
                    // loop. If the total is zero again, the method goes on and refreshLayout shows
                    // the empty view.
                    if (totalRecords == 0 && canRefresh) {
                        canRefresh = false;
                        hasRetried = false;
                        loadRankPage(selectedType, selectedRightValue, selectedTime,
                                requestSent, rankTypeList, classList, rankParam,
                                rankSource, cachePrefix, startIndex);
                        return true;

                    }
                    Logger.logInfo(logTag, "isMorePage:   "+isMorePage+"        pageIndex:   "+pageIndex);
                    RankResult rank = new RankParser(response,
                            rankParam).parseRank();
                    if (rank == null) {
                        hideLoadingHint();
                        if (!hasRetried && isFirstPage) {
                            contentFrame.removeAllViews();
                            showCancelView();
                        }
                        Toast.makeText(activity, activity.getString(R.string.server_busy), Toast.LENGTH_LONG).show();
                        return false;
                    }

                    // A fresh (non-paging) response puts the page counter back at 1.
                    if(!isMorePage)
                        pageIndex = 1;

                    if (rank.getItems() != null && rank.getItems().size() > 0) {

                        if(contentList == null)
                            contentList = new ArrayList();

                        // A fresh load replaces the items, while a paging load appends to them.
                        if (contentList != null && !isMorePage)
                            contentList.clear();
                        for (int i = 0; i < rank.getItems().size(); i++) {
                            // Each item with a last-update value triggers request 30 with that
                            // value. The screen type is picked by rankParam: "1", "2", or any
                            // other value. Each such response only redraws the list, in case 30.
                            if (((BookDetail) rank.getItems().get(i)).getLastUpdate() != null) {
                                if (rankParam.equals("1")) {
                                    CM_Utility
                                            .sendRequest(30,
                                                    ApiRequestBuilder
                                                            .getInstance()
                                                            .identity6(((BookDetail) rank
                                                                    .getItems()
                                                                    .get(i))
                                                                    .getLastUpdate()),
                                                    ScreenType.MAIN_BOOK_RANK);

                                } else if (rankParam.equals("2")) {
                                    CM_Utility
                                            .sendRequest(30,
                                                    ApiRequestBuilder
                                                            .getInstance()
                                                            .identity6(((BookDetail) rank
                                                                    .getItems()
                                                                    .get(i))
                                                                    .getLastUpdate()),
                                                    ScreenType.MAIN_COMIC_RANK);

                                } else {
                                    CM_Utility
                                            .sendRequest(30,
                                                    ApiRequestBuilder
                                                            .getInstance()
                                                            .identity6(((BookDetail) rank
                                                                    .getItems()
                                                                    .get(i))
                                                                    .getLastUpdate()),
                                                    ScreenType.MAIN_MAGAZINE_RANK);

                                }
                            }
                            // Null items are skipped, so contentList may hold fewer entries than
                            // the page returned.
                            if(rank.getItems().get(i) != null)
                                contentList.add(rank.getItems().get(i));
                        }
                        // pageIndex counts the pages loaded, up to 5. After the first extra page
                        // it is 2, so the next swipe starts at 41.
                        if (isMorePage) {
                            if (pageIndex < 5)
                                pageIndex++;
                        }
                        Logger.logInfo(logTag, "contentList.size():   "+contentList.size()+"        pageIndex:   "+pageIndex);
                    }


                    // The first success builds the layout. contentAdapter is cleared so that
                    // refreshLayout creates an adapter for the new list view.
                    if (isFirstPage) {
                        initViews();
                        contentAdapter = null;

                        this.removeAllViews();
                        if (rootView != null)
                            this.addView(rootView);
                    }

                    // Both halves of this condition reduce to the selected type differing from the
                    // last good one. isRestoring stays true only while the three spinners are
                    // rebuilt.
                    if ((lastType.equalsIgnoreCase("Classification")
                            && !selectedType.equalsIgnoreCase(lastType) || !lastType
                            .equalsIgnoreCase("Classification")
                            && !selectedType.equalsIgnoreCase(lastType)))
                        isRestoring = true;

                    // The order matters. The sub-catalog builder may replace selectedRightValue
                    // and the detail builder may replace selectedTime, and both happen before
                    // refreshLayout reads the values and before they are copied into the last-good
                    // fields.
                    setSpinnerCatalog();
                    setSpinnerSubCatalog();
                    setDetailCatalog();
                    isRestoring = false;

                    refreshLayout();
                    // These copies are what restoreSelection falls back to after a later failed
                    // request.
                    lastType = selectedType;
                    lastRightValue = selectedRightValue;
                    lastTime = selectedTime;
                    // After the first success, errors no longer replace the list. hasRetried stays
                    // true until the next loadData, so a missing response shows server busy at
                    // once.
                    isFirstPage = false;
                    canRefresh = true;
                    hasRetried = true;
                    hideLoadingHint();
                }
                break;
            case 30:
                // Request 30 carries no data handled here. It only redraws the rows.
                if (contentAdapter != null) {
                    contentAdapter.notifyDataSetChanged();
                }
                break;
            default:
                break;
            }
            return true;
        }
    }

    /**
     * Reads the first node at the total-count path and parses it as a decimal int, so non-numeric
     * text throws NumberFormatException. A null response, a missing node or a null value gives 0.
     */
    private int getTotalRecordCount(ServerResponse response) {
        if (response != null) {
            ArrayList responseNodeList = response
                    .getNodes("Response.GetSpecifiedRankRsp.totalRecordCount");
            if (responseNodeList != null && responseNodeList.size() > 0) {
                ResponseNode rn = (ResponseNode) responseNodeList.get(0);
                if (rn.getValue() != null) {
                    return Integer.parseInt(rn.getValue());
                }
            }
        }
        return 0;
    }

    /**
     * Keeps the first three characters, puts four asterisks in place of positions 3 to 6, and
     * keeps everything from position 7. "abcdefghij" becomes "abc****hij". Strings of 7 characters
     * or fewer, and null, are returned unchanged.
     */
    String maskPhone(String phone) {
        String maskPhone = "";
        if (phone != null && phone.length() > 7) {
            maskPhone = phone.substring(0, 3) + "****";
            maskPhone += phone.substring(7);
        } else
            maskPhone = phone;

        return maskPhone;
    }

    private String spliceCacheId(String title, String name, String grade,
            int start, String mChannelType) {
        // Builds the same keys that loadRankPage sends. The right-hand value is used for
        // "Classification" and the type otherwise, and only the first page gets the "_null"
        // suffix. For prefix "c", type "5" and time "w", start 1 gives "c_5_w_null" and start 21
        // gives "c_5_w". The result is also stored in mCacheId.
        if (!title.equalsIgnoreCase("Classification")) {
            if (start == 1)
                mCacheId = mChannelType + "_" + title
                        + "_" + grade
                        + "_" + "null";
            else
                mCacheId = mChannelType + "_" + title
                        + "_" + grade;
        } else {
            if (start == 1)
                mCacheId = mChannelType + "_" + name
                        + "_" + grade
                        + "_" + "null";
            else
                mCacheId = mChannelType + "_" + name
                        + "_" + grade;
        }
        return mCacheId;
    }

    // 从缓存取第一页刷新
    boolean requestCachedPage(String title, String name, String grade,
            ScreenType rankSource, String mChannelType) {
        // Always asks for the first-page key, with the "_null" suffix, through a cached request
        // 22. The result of sendCachedRequest is stored in requestSent and returned.
        if (!title.equalsIgnoreCase("Classification")) {
            String cacheId = mChannelType + "_" + title
                    + "_" + grade + "_"
                    + "null";
            requestSent = CM_Utility.sendCachedRequest(22,
                    rankSource, cacheId);
        } else {
            String cacheId = mChannelType + "_" + name
                    + "_" + grade + "_"
                    + "null";
            requestSent = CM_Utility.sendCachedRequest(22,
                    rankSource, cacheId);
        }

        return requestSent;
    }

    /**
     * @return 添加请求缓存类型，cacheid，从服务端取数据
     */
    final boolean loadRankPage(String title, String name, String grade,
            boolean isFresh, ArrayList cacheList,
            ArrayList catalogList, String rankParam, ScreenType mCurrSource,
            String mChannelType, int start) {
        // Sends request 22 for one page by one of three routes. "Classification" uses the
        // right-hand value as the rank argument. A type matching a rank-type title uses the
        // rankParam parameter, which shadows the field, with the title as sub-type. Any other type
        // uses the title itself, but only when catalogList is non-empty; otherwise nothing is
        // sent. The method returns true in every case, so the result does not show whether a
        // request went out. The response arrives as request id 22 in handleResult.
        Logger.logInfo(logTag, title+"  "+name+" "+grade);
        if (title.equalsIgnoreCase("Classification")) {
            // The first page's cache key ends in "_null", and later pages drop the suffix.
            // spliceCacheId must build keys the same way.
            if (start == 1)
                CM_Utility.sendRequest(22,
                        ApiRequestBuilder.getInstance().getSpecifiedRankUrl(name, "", grade,
                                start, mRecordCount), mCurrSource,
                        isFresh, mChannelType + "_"
                                + name + "_" + grade
                                + "_" + "null", null);
            else
                CM_Utility.sendRequest(22,
                        ApiRequestBuilder.getInstance().getSpecifiedRankUrl(name, "", grade,
                                start, mRecordCount), mCurrSource,
                        isFresh, mChannelType + "_"
                                + name + "_" + grade,
                        null);
        } else {
            if (cacheList != null && cacheList.size() > 0) {
                for (int i = 0; i < cacheList.size(); i++) {
                    if (((ContentListInfo) cacheList.get(i)).getTitle() != null) {
                        if (title
                                .equalsIgnoreCase(((ContentListInfo) cacheList
                                        .get(i)).getTitle())) {
                            if (start == 1)
                                CM_Utility.sendRequest(22,
                                        ApiRequestBuilder.getInstance().getSpecifiedRankUrl(rankParam,
                                                title, grade, start,
                                                mRecordCount), mCurrSource,
                                        isFresh,
                                        mChannelType + "_"
                                                + title
                                                + "_"
                                                + grade + "_"
                                                + "null", null);
                            else
                                CM_Utility.sendRequest(22,
                                        ApiRequestBuilder.getInstance().getSpecifiedRankUrl(rankParam,
                                                title, grade, start,
                                                mRecordCount), mCurrSource,
                                        isFresh,
                                        mChannelType + "_"
                                                + title
                                                + "_"
                                                + grade, null);
                            // The first matching rank type ends the search, so the catalog route
                            // below never runs for it.
                            return true;
                        }
                    }
                }
            }

            if (catalogList != null && catalogList.size() > 0) {
                if (start == 1)
                    CM_Utility.sendRequest(22,
                            ApiRequestBuilder.getInstance().getSpecifiedRankUrl(title, "", grade,
                                    start, mRecordCount), mCurrSource,
                            isFresh, mChannelType + "_"
                                    + title + "_" + grade
                                    + "_" + "null", null);
                else
                    CM_Utility.sendRequest(22,
                            ApiRequestBuilder.getInstance().getSpecifiedRankUrl(title, "", grade,
                                    start, mRecordCount), mCurrSource,
                            isFresh, mChannelType + "_"
                                    + title + "_" + grade,
                            null);
            }
        }
        return true;
    }

    /**
     * 添加空白view
     */
    private void refreshLayout() {
        // 取消listview的焦点，去掉子项的分割线
        mListView.setFocusable(false);
        if (mListView.getDivider() != null) {
            mListView.setDivider(null);
        }
        // Every call starts from one default arrangement: the second spinner row is shown and the
        // first row is hidden. The type-specific branches below then override it.
        mRightSpinnerCustome.setVisibility(View.GONE);
        mLeftSpinnerLayout.setVisibility(View.GONE);
        mRightSpinnerLayout.setVisibility(View.GONE);

        mLeftSpinnerLayout1.setVisibility(View.VISIBLE);
        mRightSpinnerLayout1.setVisibility(View.VISIBLE);
        mMidSpinnerLayout.setVisibility(View.VISIBLE);

        mDetailSpinnerCustome.setClickable(true);
        mDetailSpinnerCustome.setEnabled(true);

        mDetailSpinnerCustome.setVisibility(View.VISIBLE);
        // The adapter is created once per built layout. After that it receives the current items
        // through setItems.
        if (contentAdapter == null && contentList != null) {
            contentAdapter = new RankBookAdapter(this, activity,
                    contentList, 1, 1);
        } else if (contentList != null) {

            contentAdapter.setItems(contentList, 1, 1);
        }

        // The time spinner is disabled for types "9" and "10", and whenever only one time value
        // exists.
        if (selectedType.equals("9") || selectedType.equals("10")) {
            mDetailSpinnerCustome.setEnabled(false);
        } else if (timeValueList != null && timeValueList.size() == 1) {
            mDetailSpinnerCustome.setEnabled(false);
        }

        // An empty result resets paging, drops the image holders and shows the empty text in place
        // of the list. The spinners are still arranged by type so that the user can pick another
        // one.
        if (totalRecords == 0) {
            pageIndex = 1;
            isMorePage = false;
            if (imageHolders != null && imageHolders.size() > 0) {
                imageHolders.clear();
                imageHolders = null;
            }
            mListView.setVisibility(View.GONE);
            empty.setVisibility(View.VISIBLE);
            // "Classification" shows the right-hand spinner in place of the second row. Types "1"
            // and "11" hide the time spinner and leave the first-row layouts invisible but still
            // taking space.
            if (selectedType.equalsIgnoreCase("Classification")) {
                mRightSpinnerCustome.setVisibility(View.VISIBLE);
                mLeftSpinnerLayout1.setVisibility(View.GONE);
                mRightSpinnerLayout1.setVisibility(View.GONE);
                mMidSpinnerLayout.setVisibility(View.GONE);
            } else if (selectedType.equals("1") || selectedType.equals("11")) {
                mDetailSpinnerCustome.setVisibility(View.GONE);
                mLeftSpinnerLayout.setVisibility(View.INVISIBLE);
                mRightSpinnerLayout.setVisibility(View.INVISIBLE);
                mLeftSpinnerLayout1.setVisibility(View.GONE);
                mRightSpinnerLayout1.setVisibility(View.GONE);
                mMidSpinnerLayout.setVisibility(View.GONE);
            }
        } else {
            mListView.setVisibility(View.VISIBLE);
            this.hideCancelView();
            empty.setVisibility(View.GONE);
            if (!selectedType.equalsIgnoreCase("Classification")) {
                if (selectedType.equals("1") || selectedType.equals("11")) {
                    mDetailSpinnerCustome.setVisibility(View.GONE);
                    mLeftSpinnerLayout.setVisibility(View.INVISIBLE);
                    mRightSpinnerLayout.setVisibility(View.INVISIBLE);
                    mLeftSpinnerLayout1.setVisibility(View.GONE);
                    mRightSpinnerLayout1.setVisibility(View.GONE);
                    mMidSpinnerLayout.setVisibility(View.GONE);
                }
            } else {
                mRightSpinnerCustome.setVisibility(View.VISIBLE);
                mLeftSpinnerLayout1.setVisibility(View.GONE);
                mRightSpinnerLayout1.setVisibility(View.GONE);
                mMidSpinnerLayout.setVisibility(View.GONE);
            }

            // The "more" footer is shown only while the server holds more items and fewer than 5
            // pages are loaded. Removing it before adding it keeps it from being attached twice.
            if (contentList != null
                    && totalRecords > contentList.size()
                    && mListView != null && moreView != null
                    && pageIndex < 5) {
                if (mListView.getFooterViewsCount() > 0)
                    mListView.removeFooterView(moreView);
                mListView.addFooterView(moreView);
            } else {
                if (moreView != null
                        && mListView.getFooterViewsCount() > 0)
                    mListView.removeFooterView(moreView);
            }

            // A paging load only notifies the adapter, so the rows already on screen stay put. A
            // fresh load binds the adapter to the list again.
            if (isMorePage && contentAdapter != null) {
                contentAdapter.notifyDataSetChanged();
                isMorePage = false;
            } else {
                if (imageHolders != null && imageHolders.size() > 0)
                    imageHolders.clear();
                if (contentAdapter != null)
                    mListView.setAdapter(contentAdapter);
            }
            // The scroll listener is set again on every refresh.
            mListView.setOnScrollListener(scrollListener);
        }
    }

    /**
     * 动态更新第一级catalog列表
     */
    private void setSpinnerCatalog() {
        // Builds the type spinner from catalog entries whose cover is "1", labelled by the first
        // two characters of the book id, followed by rank types labelled from their subtitle.
        // Catalog entries whose cover is "2" are not listed. They only add one trailing
        // "Classification" entry. Any exception is printed, and the steps after it are skipped.
        try {
            if (leftValueList != null && leftValueList.size() > 0)
                leftValueList.clear();
            if (mSpinnerLabel != null && mSpinnerLabel.size() > 0)
                mSpinnerLabel.clear();

            boolean hasRankType = false;
            if (classList != null && classList.size() > 0) {
                for (int i = 0; i < classList.size(); i++) {
                    if (((BookSummary) classList.get(i)).getCover() != null
                            && ((BookSummary) classList
                                    .get(i))
                                    .getCover()
                                    .equalsIgnoreCase("1")
                            && ((BookSummary) classList.get(i)).getBookName() != null
                            && ((BookSummary) classList.get(i)).getBookId() != null) {
                        leftValueList
                                .add(((BookSummary) classList.get(i)).getBookName());
                        mSpinnerLabel.add(((BookSummary) classList.get(i))
                                .getBookId().substring(0, 2));
                    }

                    if (((BookSummary) classList.get(i)).getCover() != null
                            && ((BookSummary) classList
                                    .get(i))
                                    .getCover()
                                    .equalsIgnoreCase("2")) {
                        hasRankType = true;
                    }
                }
            }

            if (rankTypeList != null && rankTypeList.size() > 0) {
                for (int i = 0; i < rankTypeList.size(); i++) {
                    if (((ContentListInfo) rankTypeList.get(i)).getTitle() != null
                            && ((ContentListInfo) rankTypeList.get(i)).getSubtitle() != null) {
                        leftValueList.add(((ContentListInfo) rankTypeList.get(i))
                                .getTitle());
                        // Subtitles of regular types show characters 0 to 1. Types "25" to "28"
                        // show characters 4 to 5.
                        if (isRegularType(((ContentListInfo) rankTypeList.get(i)).getTitle())) {
                            mSpinnerLabel.add(((ContentListInfo) rankTypeList.get(i))
                                    .getSubtitle().substring(0, 2));
                        } else {
                            mSpinnerLabel.add(((ContentListInfo) rankTypeList.get(i))
                                    .getSubtitle().substring(4, 6));
                        }
                    }
                }
            }
            if (hasRankType) {
                leftValueList.add("Classification");
                mSpinnerLabel.add(activity
                        .getString(R.string.categories_page_name));
            }
            mLeftSpinnerCustome.setFocusable(false);
            mLeftSpinnerCustome.setPromptId(R.string.RankSecType);
            mSpinnerLongAdapter = new ArrayAdapter<String>(
                    activity,
                    R.layout.simple_spinner_item_rank,
                    mSpinnerLabel);
            mSpinnerLongAdapter
                    .setDropDownViewResource(android.R.layout.simple_spinner_dropdown_item);

            mLeftSpinnerCustome.setAdapter(mSpinnerLongAdapter);
            int i = 0;
            // The spinner points at the entry matching selectedType, or at index 0 when none
            // matches. Unlike the other two builders, this one leaves selectedType unchanged when
            // nothing matches.
            if (leftValueList != null && leftValueList.size() > 0) {
                for (i = 0; i < leftValueList.size(); i++) {
                    if (((String) leftValueList.get(i))
                            .equalsIgnoreCase(selectedType))
                        break;
                }
                if (i == leftValueList.size())
                    i = 0;
            } else {
                if (leftValueList != null && leftValueList.size() > 0) {
                    selectedType = (String) leftValueList.get(0);
                }
            }

            // The false argument selects without animation.
            mLeftSpinnerCustome.setSelection(i, false);
            mLeftSpinnerCustome.setOnTouchListener(spinnerTouchListener);
            // A new listener object replaces the old one on every rebuild.
            mLeftSpinnerCustome
                    .setOnItemSelectedListener(new CatalogSelectListener(this));
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    private boolean isRegularType(String type) {
        // Returns false only for "25" to "28". A null type returns true, because
        // equalsIgnoreCase(null) is false.
        if (!"25".equalsIgnoreCase(type) && !"26".equalsIgnoreCase(type)
                && !"27".equalsIgnoreCase(type) && !"28".equalsIgnoreCase(type)) {
            return true;
        }
        return false;
    }

    /**
     * 动态更新SubCatalog类别列表
     */
    private void setSpinnerSubCatalog() {
        // Builds the right-hand spinner from catalog entries whose cover is "2", labelled by the
        // first two characters of the book id. Its prompt is the resource id given to the
        // constructor.
        try {
            if (rightValueList != null)
                rightValueList.clear();
            if (mSpinnerRightLabel != null)
                mSpinnerRightLabel.clear();
            if (classList != null && classList.size() > 0) {
                for (int i = 0; i < classList.size(); i++) {
                    if (((BookSummary) classList.get(i)).getCover() != null
                            && ((BookSummary) classList
                                    .get(i))
                                    .getCover()
                                    .equalsIgnoreCase("2")
                            && ((BookSummary) classList.get(i)).getBookName() != null
                            && ((BookSummary) classList.get(i)).getBookId() != null) {
                        rightValueList.add(((BookSummary) classList.get(i))
                                .getBookName());
                        mSpinnerRightLabel.add(((BookSummary) classList.get(i)).getBookId()
                                .substring(0, 2));
                    }
                }
            }
            mRightSpinnerCustome.setFocusable(false);
            mRightSpinnerCustome.setPromptId(titleResId);
            mSpinnerRightAdapter = new ArrayAdapter<String>(
                    activity,
                    R.layout.simple_spinner_item_rank,
                    mSpinnerRightLabel);
            mSpinnerRightAdapter
                    .setDropDownViewResource(android.R.layout.simple_spinner_dropdown_item);
            mRightSpinnerCustome.setAdapter(mSpinnerRightAdapter);
            // selectedRightValue becomes the matching entry, or the first entry when none matches.
            // It is left unchanged only when the list is empty.
            int i = 0;
            for (i = 0; i < rightValueList.size(); i++) {
                if (((String) rightValueList.get(i))
                        .equalsIgnoreCase(selectedRightValue))
                    break;
            }
            if (i == rightValueList.size())
                i = 0;
            if (rightValueList.size() > 0) {
                selectedRightValue = (String) rightValueList.get(i);
            }
            Logger.logInfo("test", "mSpinnerRightIDList.size(): "
                    + rightValueList.size() + "mSpinnerRightValue: "
                    + selectedRightValue);
            mRightSpinnerCustome.setSelection(i, false);
            mRightSpinnerCustome.setOnTouchListener(spinnerTouchListener);
            mRightSpinnerCustome
                    .setOnItemSelectedListener(new SubCatalogSelectListener(
                            this));

        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    /**
     * 动态更新DETAIL类别列表
     */
    private void setDetailCatalog() {
        // Builds the time spinner. For a rank type, it uses the items of the rank-type entry whose
        // title matches, with item labels as values and the first two characters of item values as
        // display text. For other types, it uses timeList entries that have both a label and a
        // value, with the value shown in full.
        try {
            if (timeValueList != null)
                timeValueList.clear();
            if (mSpinnerDetailLabel != null)
                mSpinnerDetailLabel.clear();
            if (resolveTypeKind(selectedType, classList, rankTypeList)
                    .equals("RANKTYPE")) {
                if (rankTypeList != null && rankTypeList.size() > 0) {
                    for (int i = 0; i < rankTypeList.size(); i++) {
                        if (((ContentListInfo) rankTypeList.get(i)).getTitle() != null) {
                            if (selectedType.equalsIgnoreCase(((ContentListInfo) rankTypeList
                                    .get(i)).getTitle())) {
                                if (((ContentListInfo) rankTypeList.get(i)).getItems().size() > 0) {
                                    for (int j = 0; j < ((ContentListInfo) rankTypeList.get(i))
                                            .getItems().size(); j++) {
                                        timeValueList
                                                .add(((KeyValueItem) ((ContentListInfo) rankTypeList
                                                        .get(i)).getItems()
                                                        .get(j)).getLabel());
                                        mSpinnerDetailLabel
                                                .add(((KeyValueItem) ((ContentListInfo) rankTypeList
                                                        .get(i)).getItems()
                                                        .get(j)).getValue()
                                                        .substring(0, 2));
                                    }
                                }
                            }
                        }
                    }
                }
            } else {
                if (selectedType != null) {
                    if (timeList != null && timeList.size() > 0)
                        for (int i = 0; i < timeList.size(); i++) {
                            if (((KeyValueItem) timeList.get(i)).getLabel() != null
                                    && ((KeyValueItem) timeList.get(i)).getValue() != null) {
                                timeValueList.add(((KeyValueItem) timeList
                                        .get(i)).getLabel());
                                mSpinnerDetailLabel.add(((KeyValueItem) timeList
                                        .get(i)).getValue());
                            }
                        }
                }
            }
            mDetailSpinnerCustome.setFocusable(false);
            mDetailSpinnerCustome.setPromptId(R.string.RankTime);

            // Types "9" and "10", or a single entry, use the "_up" item layout. When the label
            // list is empty, no new adapter is built and the field keeps its earlier adapter.
            if (selectedType.equalsIgnoreCase("9")
                    || selectedType.equals("10")
                    || (mSpinnerDetailLabel != null
                            && mSpinnerDetailLabel.size() > 0 && (mSpinnerDetailLabel
                            .size() == 1))) {
                if (mSpinnerDetailLabel != null
                        && mSpinnerDetailLabel.size() > 0)
                    mDetailSpinnerAdapter = new ArrayAdapter<String>(
                            activity,
                            R.layout.simple_spinner_item_rank_up,
                            mSpinnerDetailLabel);
            } else if (mSpinnerDetailLabel != null
                    && mSpinnerDetailLabel.size() > 0)
                mDetailSpinnerAdapter = new ArrayAdapter<String>(
                        activity,
                        R.layout.simple_spinner_item_rank,
                        mSpinnerDetailLabel);
            mDetailSpinnerAdapter
                    .setDropDownViewResource(android.R.layout.simple_spinner_dropdown_item);
            mDetailSpinnerCustome.setAdapter(mDetailSpinnerAdapter);
            int i = 0;
            // selectedTime becomes the matching label, or the first label when none matches, so it
            // always names an entry shown in the spinner.
            if (timeValueList != null && timeValueList.size() > 0) {
                for (i = 0; i < timeValueList.size(); i++) {
                    if (((String) timeValueList.get(i))
                            .equalsIgnoreCase(selectedTime))
                        break;
                }
                if (i == timeValueList.size())
                    i = 0;
            }
            if (timeValueList != null && timeValueList.size() > 0) {
                selectedTime = (String) timeValueList
                        .get(i);
            }
            mDetailSpinnerCustome.setSelection(i, false);
            mDetailSpinnerCustome.setOnTouchListener(spinnerTouchListener);

            mDetailSpinnerCustome
                    .setOnItemSelectedListener(new DetailSelectListener(this));
        } catch (Exception e) {
            e.printStackTrace();
            Logger.logInfo(logTag, "e:"+e.toString());
        }

    }

    /**
     * spinner触摸事件
     */
    private View.OnTouchListener spinnerTouchListener = new TouchHoldListener(this);

    /**
     * The spinners use their own listener objects, so these class-level callbacks do nothing.
     */
    @Override
    public void onItemSelected(AdapterView<?> parent, View view, int position,
            long id) {
    }

    @Override
    public void onNothingSelected(AdapterView<?> parent) {
    }

    /**
     * 列表滚动监听
     */
    private AbsListView.OnScrollListener scrollListener = new ListScrollListener(this);

    /**
     * Attached to the "more" footer in createMoreView.
     */
    protected View.OnClickListener moreClickListener = new RefreshPageClickListener(this);

    private View moreView;

    protected View.OnClickListener popupClickListener = new OptionClickListener(this);

    /**
     * Recreated on every spinner rebuild, over the label lists.
     */
    private ArrayAdapter mSpinnerLongAdapter;
    private ArrayAdapter mSpinnerRightAdapter;
    private ArrayAdapter mDetailSpinnerAdapter;

    @Override
    public boolean onContextItemSelected(MenuItem item) {
        // Returning false leaves the menu item unhandled.
        return false;
    }

    @Override
    public void onCreateContextMenu(ContextMenu menu, View v,
            ContextMenu.ContextMenuInfo menuInfo) {
    }

    /**
     * @param event
     * @return 菜单键弹出菜单
     */
    @Override
    public boolean dispatchKeyEvent(KeyEvent event) {
        // Both the down and up events of the menu key are consumed, so the key never reaches the
        // superclass. On key down, the popup is rebuilt and added to the window if it has no
        // parent.
        if (event.getKeyCode() == KeyEvent.KEYCODE_MENU) {
            if (event.getAction() == KeyEvent.ACTION_DOWN) {
                initPopup();
                if (popupView.getParent() == null) {
                    mWindowManager.addView(popupView, popupLayoutParams);
                }
            }
            return true;
        }
        return super.dispatchKeyEvent(event);
    }

    @Override
    public void onResume() {
        super.onResume();
        // After releaseImages has cleared the view, handler message 0 is sent to restore it.
        // Otherwise a load starts only if no page has succeeded yet. Content already shown is
        // kept.
        if (wasCleared) {
            isMorePage = false;
            showLoadingHint(loadingHint);
            handler.sendEmptyMessage(0);
        } else if (isFirstPage) {
            isLoading = true;
            loadData(false);
        }
    }

    @Override
    public void onStop() {
        // Handler message 1 is sent only once content has been shown.
        if (!isFirstPage)
            handler.sendEmptyMessage(1);
    }

    @Override
    public void refresh() {
        // A refresh drops paging back to the first page and reloads the catalog, which then
        // requests page one again.
        isMorePage = false;
        startIndex = 1;
        sendRequest();
        super.refresh();
    }

    @Override
    public void sendRequest() {
        loadData(false);
    }

    private void initPopup() {
        // The menu set follows the login state: 4 when the state is OPTION_LOGIN, 44 when it is
        // OPTION_LOGOUT. Any other state keeps the previous value, which starts at 0.
        popupView = null;
        switch (LoginManager.getLoginOption()) {
        case OPTION_LOGIN:
            loginOption = 4;
            break;
        case OPTION_LOGOUT:
            loginOption = 44;
            break;
        default:
            break;
        }

        popupConfig = new MenuConfig();
        popupConfig.loadMenu(loginOption);
        popupView = new MenuPopupView(activity,
                popupConfig.getIcons(), popupConfig.getTitles(), popupConfig.getCodes());
        popupView.setVisibility(View.VISIBLE);
        switch (LoginManager.getLoginOption()) {
        case OPTION_LOGIN:
            // Item 0 is enabled in both login states.
            popupView.enableItem(0);
            break;
        case OPTION_LOGOUT:
            popupView.enableItem(0);
            break;
        default:
            break;
        }
        mWindowManager = activity.getWindowManager();
        popupView.setWindowManager(mWindowManager);
        // The width comes from popupView.getScreenSize and the height wraps the content. The
        // remaining numeric window type, flag and format values are passed as written.
        popupLayoutParams = new WindowManager.LayoutParams(
                popupView.getScreenSize(activity),
                WindowManager.LayoutParams.WRAP_CONTENT, 0, 0, 1000,
                135168, -2);
        popupLayoutParams.gravity = Gravity.CENTER;
        popupView.setItemClickListener(popupClickListener);
    }

    MenuPopupView popupView;
    private MenuConfig popupConfig;
    private int loginOption;

    private WindowManager.LayoutParams popupLayoutParams;

    /**
     * The footer is clickable but not focusable. Taps go to moreClickListener.
     */
    private View createMoreView() {
        LinearLayout moreLayout;
        LayoutInflater inflater;
        inflater = (LayoutInflater) activity
                .getSystemService(Context.LAYOUT_INFLATER_SERVICE);
        moreLayout = (LinearLayout) inflater.inflate(
                R.layout.rankmain_item_more, null);
        ((TextView) moreLayout.findViewById(R.id.more))
                .setText(R.string.more_content);
        moreLayout.setClickable(true);
        moreLayout.setFocusable(false);
        moreLayout.setOnClickListener(moreClickListener);
        return moreLayout;
    }

    LoginCallback loginListener = new OpenRecommendAction(this);

    LoginCallback logoutListener = new OpenCommentAction(this);

    /**
     * Allows one automatic re-request when the server reports zero records. handleResult sets it
     * back to true after a catalog load or a successful page.
     */
    private boolean canRefresh = true;
    /**
     * Allows one re-request when a cached page response is missing. While it is true, error paths
     * no longer put up the cancel view.
     */
    boolean hasRetried = false;

    /**
     * Receives message 0 from onResume and message 1 from onStop.
     */
    private Handler handler = new ViewUpdateHandler(this);

    LoadingCancelListener loadingHint = new RankLoadingCancelListener(this);

    private WindowManager mWindowManager;

    final void restoreSelection() {
        // Rolls the selection back after a failed page request. Case 1 restores the type and time
        // and rebuilds the type spinner with isRestoring set. Case 2 restores the right-hand
        // value. Case 3 restores the time. Any other value, including the default 0, restores all
        // three without rebuilding a spinner.
        switch (restoreState) {
        case 1:
            selectedType = lastType;
            isRestoring = true;
            setSpinnerCatalog();
            selectedTime = lastTime;
            isRestoring = false;
            break;
        case 2:
            selectedRightValue = lastRightValue;
            setSpinnerSubCatalog();
            selectedTime = lastTime;
            break;
        case 3:
            selectedTime = lastTime;
            setDetailCatalog();
            break;
        default:
            selectedType = lastType;
            selectedRightValue = lastRightValue;
            selectedTime = lastTime;
        }
    }

    int restoreState;

    final void releaseImages() {

        // Detaches each holder's bitmap from its ImageView when it has not been recycled. It then
        // drops the holders, removes all child views and sets wasCleared, so the next onResume
        // restores the view through the handler. Nothing happens when imageHolders is null.
        if (imageHolders != null) {

            for (int i = 0; i < imageHolders.size(); i++) {

                BitmapDrawable drawable = (BitmapDrawable) ((RankItemHolder) imageHolders.get(i)).icon
                        .getDrawable();
                if (null != drawable) {
                    Bitmap cover = drawable.getBitmap();
                    if (null != cover && !cover.isRecycled()) {
                        Logger.logInfo(logTag, "clearDump");
                        ((RankItemHolder) imageHolders.get(i)).icon
                                .setImageBitmap(null);
                    }
                }
            }
            imageHolders.clear();
            imageHolders = null;
            removeAllViews();
            wasCleared = true;
        }
    }

    /**
     * Set by releaseImages and checked first in onResume.
     */
    boolean wasCleared;

    TextViewMultilineEllipse descriptionView;
    SuperAbstractActivity activity;
    FrameLayout contentFrame;
    /**
     * The items of every page loaded so far. Paging appends to it and a fresh load clears it.
     */
    ArrayList contentList;
    ArrayList leftValueList;
    private ArrayList mSpinnerLabel;
    ArrayList rightValueList;
    private ArrayList mSpinnerRightLabel;
    ArrayList timeValueList;
    private ArrayList mSpinnerDetailLabel;
    /**
     * The current spinner selections. An empty type means no default has been chosen yet.
     */
    String selectedType = "";
    String selectedRightValue = "";
    String selectedTime = "";
    /**
     * The selection of the last page that loaded successfully.
     */
    String lastType = "";
    String lastRightValue = "";
    String lastTime = "";
    /**
     * Sent with the catalog request, used by both parsers, and chooses the screen type for request
     * 30.
     */
    String rankParam = "";
    /**
     * The first segment of every page cache id.
     */
    String cachePrefix = "";
    String rankTag = "";
    ScreenType rankSource;
    /**
     * 缓存id = mChannelType + "_" + 类别 + "_" + 时间，第一页末尾再加 "_null"
     */
    private String mCacheId = "";
    private static RankMainView sInstance;
    private BookListGroup rankResult;
    /**
     * The 1-based index of the first record requested: 1, 21, 41, and so on.
     */
    int startIndex = 1;
    private LinearLayout mLeftSpinnerLayout;
    private LinearLayout mRightSpinnerLayout;
    private LinearLayout mLeftSpinnerLayout1;
    private LinearLayout mRightSpinnerLayout1;
    private LinearLayout mMidSpinnerLayout;
    LinearLayout rootView;
    RankBookAdapter contentAdapter;
    ArrayList classList;
    ArrayList rankTypeList;
    ArrayList timeList;
    private Spinner mLeftSpinnerCustome;
    private Spinner mRightSpinnerCustome;
    private Spinner mDetailSpinnerCustome;
    private ListView mListView;
    private TextView empty;

    /**
     * The prompt of the right-hand spinner. The constructor replaces it.
     */
    private int titleResId = R.string.RankBookType;
    /**
     * The page size, used both in requests and to compute start indices.
     */
    private final int mRecordCount = 20;
    private final int mMaxPage = 5;
    /**
     * The number of pages loaded, from 1 to 5.
     */
    int pageIndex = 1;
    /**
     * True until a page has loaded successfully. While it is true, failures show the cancel view.
     */
    boolean isFirstPage = true;
    /**
     * True only while spinners are rebuilt after a type change, or during restoreSelection case 1.
     */
    boolean isRestoring;
    /**
     * True while a next-page request is pending or being applied. It makes the response append
     * rather than replace.
     */
    boolean isMorePage;
    boolean pullToLoadEnabled;
    /**
     * Gates handleResult. Responses arriving while it is false are ignored.
     */
    boolean isLoading;
    boolean loadEnabled = true;

    /**
     * The server's total count for the current selection. Zero shows the empty view.
     */
    int totalRecords;
}
