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
import com.renvilia.reader.txcf.login.LoginListener;
import com.renvilia.reader.txcf.login.LoginManager;
import com.renvilia.reader.txcf.mainscreen.BaseMainView;
import com.renvilia.reader.txcf.mainscreen.LoadingCancelListener;
import com.renvilia.reader.txcf.mainscreen.SuperAbstractActivity;
import com.renvilia.reader.txcf.model.BookSummary;
import com.renvilia.reader.txcf.model.ContentListInfo;
import com.renvilia.reader.txcf.model.KeyValueItem;
import com.renvilia.reader.txcf.model.RankItem;
import com.renvilia.reader.txcf.model.RankMetadataParser;
import com.renvilia.reader.txcf.model.RankPage;
import com.renvilia.reader.txcf.model.RankParser;
import com.renvilia.reader.txcf.model.RankResult;

import java.util.ArrayList;
import java.util.HashMap;

public class RankMainView extends BaseMainView implements AdapterView.OnItemSelectedListener {
    private final String logTag = "RankMainBook";

    public RankMainView(SuperAbstractActivity mActivity, HashMap params,
            String apiParam, ScreenType from, String chanelType,
            int pageStrResId, String rankTag) {
        super(mActivity, mActivity);
        sInstance = this;
        this.mActivity = mActivity;
        mContentFrame = this;
        if (apiParam != null)
            mParam = apiParam;
        if (from != null)
            rankSource = from;
        mChanelType = chanelType;
        titleResId = pageStrResId;
        selectedGroup = rankTag;
        mIsLoading = true;
        canRefresh = true;
        mCurrPageIndex = 1;
        this.moreView = createMoreView();
        mSpinnerList = new ArrayList();
        mSpinnerLabel = new ArrayList();
        mSpinnerRightList = new ArrayList();
        mSpinnerRightLabel = new ArrayList();
        mSpinnerDetailList = new ArrayList();
        mSpinnerDetailLabel = new ArrayList();

        this.removeAllViews();
        showCancelView();
    }

    private LayoutInflater inflater;

    /**
     * 初始化listview，spinner
     */
    private void initViews() {
        setBackgroundResource(R.color.background_color_oct);
        LinearLayout container = null;
        inflater = (LayoutInflater) mActivity
                .getSystemService(Context.LAYOUT_INFLATER_SERVICE);
        // 总layout
        container = (LinearLayout) inflater.inflate(
                R.layout.rank_main_list, null);
        empty = (TextView) container.findViewById(R.id.loading_data_empty_view1);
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
        if (mRightSpinnerCustome != null) {
            mRightSpinnerCustome.setVisibility(View.GONE);
        }

        this.mContainer = container;
    }

    ArrayList imageHolders;

    /**
     * 请求拉取基础数据
     */
    private void loadData(boolean isForce) {
        if (NetworkUtil.isNetworkUnavailable(mActivity)) {
            Toast.makeText(mActivity, CM_Utility.getErrorMessage("-2"),
                    Toast.LENGTH_SHORT).show();
            hideLoadingHint();
            mIsfirst = true;
        } else {
            if (!isForce)
                showLoadingHint(loadingHint);
            mIsLoading = true;
            mIsMorePage = false;
            hasRetry = false;
            CM_Utility
                    .sendRequest(92, ApiRequestBuilder
                            .getInstance().getRankCatalogUrl(mParam), rankSource, isForce, null,
                            null);
        }
    }

    boolean requestSent = false;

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

    private float mDownY = 0.0f;

    /**
     * @override super内滑动事件，为翻页提供依据
     * @param ev
     * @return
     */
    @Override
    public boolean dispatchTouchEvent(MotionEvent ev) {

        if (mPullLoadEnable) {
            if (ev.getAction() == MotionEvent.ACTION_DOWN) {
                mDownY = ev.getY();
            } else if (ev.getAction() == MotionEvent.ACTION_UP) {
                float deltaY = mDownY - ev.getY();
                DisplayMetrics dm = getResources()
                        .getDisplayMetrics();
                if (deltaY > dm.heightPixels / 20.0) {
                    if (mContentList != null
                            && mContentList.size() < mTotalRecords
                            && mCurrPageIndex < 5) {
                        if (!mIsMorePage) {
                            mStart = mCurrPageIndex * mRecordCount + 1;
                            Logger.logInfo("RankMainBook", "mStart: " + mStart);

                            mIsLoading = true;
                            hasRetry = false;
                            requestSent = false;
                            showLoadingHint(loadingHint);
                            loadRankPage(mLeftValue, mRightValue, mDetailValue,
                                    requestSent, mSubCatalogList,
                                    mCatalogList, mParam, rankSource,
                                    mChanelType, mStart);
                        }
                        mIsMorePage = true;
                    }
                }
            }
        }

        if (ev.getAction() == MotionEvent.ACTION_UP)
            mDownY = 0.0f;

        return super.dispatchTouchEvent(ev);
    }

    /**
     * @param requestId
     * @return 1.请求url； 2.根据返回结果给初始化变量赋值； 3.调用loadRankPage二次请求绝对参数
     */
    @Override
    public synchronized boolean handleResult(int requestId) {
        if (!mIsLoading) {
            mIsMorePage = false;
            return true;
        }
        String status = CM_Utility.getStatus(requestId);
        ServerResponse response = null;

        if (status != null && requestId != 30)
            Logger.logInfo("RankMainBook", "status: " + status+" mParam: "+mParam+"request: "+requestId+"  mIsMorePage :  "+mIsMorePage );

        if (status != null
                && (status.equalsIgnoreCase("-1") || status
                        .equalsIgnoreCase("7071"))) {
            hideLoadingHint();
            if (!hasRetry && mIsfirst) {
                mContentFrame.removeAllViews();
                showCancelView();
            }
            if (mIsMorePage) {
                mIsMorePage = false;
            }
            if (!ErrorDialog.dismissDialogs(mActivity)) {
                ErrorDialog errorDialog = new ErrorDialog(getContext());
                errorDialog.onLoginError(true, status,
                        new ConnectionResultListener(this, requestId));
            }
            return true;
        } else if (status != null && !status.equals("0")
                && !status.equals("3114") && CM_Utility.getErrorMessage(status) != null) {
            hideLoadingHint();
            if (!hasRetry && mIsfirst) {
                mContentFrame.removeAllViews();
                showCancelView();
            } else {
                restoreSelection();
                mIsMorePage = false;
                Toast.makeText(mActivity, CM_Utility.getErrorMessage(status),
                        Toast.LENGTH_SHORT).show();
            }
            return false;
        } else if (status != null && (status.equals("3114")
                || CM_Utility.getErrorMessage(status) == null)) {
            hideLoadingHint();
            if (!hasRetry && mIsfirst) {
                mContentFrame.removeAllViews();
                showCancelView();
            }
            return false;
        } else if (status == null && requestId != 30) {
            hideLoadingHint();
            if (!hasRetry && mIsfirst) {
                mContentFrame.removeAllViews();
                showCancelView();
            }
            Toast.makeText(mActivity, R.string.server_busy, Toast.LENGTH_LONG)
                    .show();
            return false;
        } else {
            switch (requestId) {
            case 92:
                response = CM_Utility.getResponse(requestId, "null");
                if (status != null && status.equals("0")) {
                    if (response == null) {
                        hideLoadingHint();
                        if (!hasRetry && mIsfirst) {
                            mContentFrame.removeAllViews();
                            showCancelView();
                        }
                        Toast.makeText(mActivity,
                                R.string.server_busy,
                                Toast.LENGTH_LONG).show();
                        return true;
                    }
                    if (mCatalogList != null) {
                        mCatalogList.clear();
                    }
                    if (mSubCatalogList != null) {
                        mSubCatalogList.clear();
                    }
                    if (mAcceptList != null) {
                        mAcceptList.clear();
                    }
                    RankMetadataParser rankParser = new RankMetadataParser();
                    rankParser.setResponse(response);
                    rankResult = rankParser.parse(mParam);
                    mCatalogList = rankResult.getPresentList();
                    mAcceptList = rankResult.getAcceptList();
                    mSubCatalogList = rankResult.getPendingList();
                    if (mCatalogList == null
                            || mCatalogList.size() == 0) {
                        hideLoadingHint();
                        if (!hasRetry && mIsfirst) {
                            mContentFrame.removeAllViews();
                            showCancelView();
                        }
                        Toast.makeText(mActivity,
                                R.string.server_busy,
                                Toast.LENGTH_LONG).show();
                        return true;
                    }
                    if (mLeftValue.equalsIgnoreCase("")) {
                        if (mCatalogList != null&& mCatalogList.size() > 0) {
                            for (int i = 0; i < mCatalogList
                                    .size(); i++) {
                                 if (((BookSummary) mCatalogList.get(i)).getCover() != null &&
                                 ((BookSummary) mCatalogList.get(i)).getBookName() != null &&
                                 ((BookSummary) mCatalogList
                                 .get(i))
                                 .getCover()
                                 .equalsIgnoreCase("1"))
                                 {
                                 mLeftValue =
                                 ((BookSummary) mCatalogList.get(i)).getBookName();
                                 break;
                                 }
                            }
                            if (mLeftValue.equalsIgnoreCase(""))
                            {
                                if (mSubCatalogList != null
                                        && mSubCatalogList.size() > 0
                                        && ((ContentListInfo) mSubCatalogList
                                                .get(0)).getTitle() != null)
                                {
                                    mLeftValue = ((ContentListInfo) mSubCatalogList.get(0))
                                            .getTitle();
                                }else if (mCatalogList != null
                                        && mCatalogList.size() > 0 &&
                                        ((BookSummary) mCatalogList
                                        .get(0))
                                        .getBookName() != null)
                                {
                                    mLeftValue = "Classification";
                                    mRightValue = ((BookSummary) mCatalogList.get(0))
                                            .getBookName();
                                }
                            }
                        }else if(mSubCatalogList != null && mSubCatalogList.size() > 0){
                            mLeftValue = ((ContentListInfo) mSubCatalogList
                                    .get(0)).getTitle();
                        }
                    }

                    if (mDetailValue.equalsIgnoreCase("")) {
                        if (!resolveTypeKind(mLeftValue,
                                mCatalogList, mSubCatalogList)
                                .equalsIgnoreCase("RANKTYPE")) {
                            if (mAcceptList != null
                                    && mAcceptList.size() > 0) {
                                mDetailValue = ((KeyValueItem) mAcceptList
                                        .get(0)).getLabel();
                            }
                        } else {
                            if (mSubCatalogList != null
                                    && mSubCatalogList.size() > 0
                                    && ((ContentListInfo) mSubCatalogList
                                            .get(0)).getItems() != null
                                    && ((ContentListInfo) mSubCatalogList
                                            .get(0)).getItems().size() > 0
                                    && ((KeyValueItem) ((ContentListInfo) mSubCatalogList
                                            .get(0)).getItems().get(0))
                                            .getLabel() != null) {
                                mDetailValue = ((KeyValueItem) ((ContentListInfo) mSubCatalogList
                                        .get(0)).getItems().get(0))
                                        .getLabel();
                            }
                        }
                    }
                }

                mStart = 1;
                canRefresh = true;
                loadRankPage(mLeftValue, mRightValue, mDetailValue, false,
                        mSubCatalogList, mCatalogList, mParam,
                        rankSource, mChanelType, mStart);
                break;
            case 22:
                if (status != null && status.equals("0")) {
                    mCacheId = spliceCacheId(mLeftValue, mRightValue,
                            mDetailValue, mStart, mChanelType);
                    response = CM_Utility.getResponse(22, mCacheId);
                    if (response == null) {
                        if (!hasRetry) {
                            hasRetry = true;
                            loadRankPage(mLeftValue, mRightValue,
                                    mDetailValue, requestSent,
                                    mSubCatalogList, mCatalogList, mParam,
                                    rankSource, mChanelType, mStart);
                            return true;
                        } else {
                            hideLoadingHint();
                            if (mIsfirst) {
                                mContentFrame.removeAllViews();
                                showCancelView();
                            }
                            Toast.makeText(mActivity,
                                    R.string.server_busy,
                                    Toast.LENGTH_LONG).show();
                            return true;
                        }
                    }
                    mTotalRecords = getTotalRecordCount(response);

                    if (mTotalRecords == 0 && canRefresh) {
                        canRefresh = false;
                        hasRetry = false;
                        loadRankPage(mLeftValue, mRightValue, mDetailValue,
                                requestSent, mSubCatalogList, mCatalogList, mParam,
                                rankSource, mChanelType, mStart);
                        return true;

                    }
                    Logger.logInfo(logTag, "mIsMorePage:   "+mIsMorePage+"        mCurrPageIndex:   "+mCurrPageIndex);
                    RankPage rank = new RankParser(response,
                            mParam).parseRank();
                    if (rank == null) {
                        hideLoadingHint();
                        if (!hasRetry && mIsfirst) {
                            mContentFrame.removeAllViews();
                            showCancelView();
                        }
                        Toast.makeText(mActivity, mActivity.getString(R.string.server_busy), Toast.LENGTH_LONG).show();
                        return false;
                    }

                    if(!mIsMorePage)
                        mCurrPageIndex = 1;

                    if (rank.getItems() != null && rank.getItems().size() > 0) {

                        if(mContentList == null)
                            mContentList = new ArrayList();

                        if (mContentList != null && !mIsMorePage)
                            mContentList.clear();
                        for (int i = 0; i < rank.getItems().size(); i++) {
                            if (((RankItem) rank.getItems().get(i)).getLastUpdate() != null) {
                                if (mParam.equals("1")) {
                                    CM_Utility
                                            .sendBackgroundRequest(30,
                                                    ApiRequestBuilder
                                                            .getInstance()
                                                            .getBookUpdateUrl(((RankItem) rank
                                                                    .getItems()
                                                                    .get(i))
                                                                    .getLastUpdate()),
                                                    ScreenType.MAIN_BOOK_RANK);

                                } else if (mParam.equals("2")) {
                                    CM_Utility
                                            .sendBackgroundRequest(30,
                                                    ApiRequestBuilder
                                                            .getInstance()
                                                            .getBookUpdateUrl(((RankItem) rank
                                                                    .getItems()
                                                                    .get(i))
                                                                    .getLastUpdate()),
                                                    ScreenType.MAIN_COMIC_RANK);

                                } else {
                                    CM_Utility
                                            .sendBackgroundRequest(30,
                                                    ApiRequestBuilder
                                                            .getInstance()
                                                            .getBookUpdateUrl(((RankItem) rank
                                                                    .getItems()
                                                                    .get(i))
                                                                    .getLastUpdate()),
                                                    ScreenType.MAIN_MAGAZINE_RANK);

                                }
                            }
                            if(rank.getItems().get(i) != null)
                                mContentList.add(rank.getItems().get(i));
                        }
                        if (mIsMorePage) {
                            if (mCurrPageIndex < 5)
                                mCurrPageIndex++;
                        }
                        Logger.logInfo(logTag, "mContentList.size():   "+mContentList.size()+"        mCurrPageIndex:   "+mCurrPageIndex);
                    }


                    if (mIsfirst) {
                        initViews();
                        mRankAdapter = null;

                        this.removeAllViews();
                        if (mContainer != null)
                            this.addView(mContainer);
                    }

                    if ((mPreLeftValue.equalsIgnoreCase("Classification")
                            && !mLeftValue.equalsIgnoreCase(mPreLeftValue) || !mPreLeftValue
                            .equalsIgnoreCase("Classification")
                            && !mLeftValue.equalsIgnoreCase(mPreLeftValue)))
                        mIsRefreshing = true;

                    setSpinnerCatalog();
                    setSpinnerSubCatalog();
                    setDetailCatalog();
                    mIsRefreshing = false;

                    refreshLayout();
                    mPreLeftValue = mLeftValue;
                    mPreRightValue = mRightValue;
                    mPreDetailValue = mDetailValue;
                    mIsfirst = false;
                    canRefresh = true;
                    hasRetry = true;
                    hideLoadingHint();
                }
                break;
            case 30:
                if (mRankAdapter != null) {
                    mRankAdapter.notifyDataSetChanged();
                }
                break;
            default:
                break;
            }
            return true;
        }
    }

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

    private String maskPhone(String phone) {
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
    private boolean requestCachedPage(String title, String name, String grade,
            ScreenType rankSource, String mChannelType) {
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
            ArrayList catalogList, String mParam, ScreenType mCurrSource,
            String mChannelType, int start) {
        Logger.logInfo(logTag, title+"  "+name+" "+grade);
        if (title.equalsIgnoreCase("Classification")) {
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
                                        ApiRequestBuilder.getInstance().getSpecifiedRankUrl(mParam,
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
                                        ApiRequestBuilder.getInstance().getSpecifiedRankUrl(mParam,
                                                title, grade, start,
                                                mRecordCount), mCurrSource,
                                        isFresh,
                                        mChannelType + "_"
                                                + title
                                                + "_"
                                                + grade, null);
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
        mRightSpinnerCustome.setVisibility(View.GONE);
        mLeftSpinnerLayout.setVisibility(View.GONE);
        mRightSpinnerLayout.setVisibility(View.GONE);

        mLeftSpinnerLayout1.setVisibility(View.VISIBLE);
        mRightSpinnerLayout1.setVisibility(View.VISIBLE);
        mMidSpinnerLayout.setVisibility(View.VISIBLE);

        mDetailSpinnerCustome.setClickable(true);
        mDetailSpinnerCustome.setEnabled(true);

        mDetailSpinnerCustome.setVisibility(View.VISIBLE);
        if (mRankAdapter == null && mContentList != null) {
            mRankAdapter = new RankBookAdapter(this, mActivity,
                    mContentList, 1, 1);
        } else if (mContentList != null) {

            mRankAdapter.setData(mContentList, 1, 1);
        }

        if (mLeftValue.equals("9") || mLeftValue.equals("10")) {
            mDetailSpinnerCustome.setEnabled(false);
        } else if (mSpinnerDetailList != null && mSpinnerDetailList.size() == 1) {
            mDetailSpinnerCustome.setEnabled(false);
        }

        if (mTotalRecords == 0) {
            mCurrPageIndex = 1;
            mIsMorePage = false;
            if (imageHolders != null && imageHolders.size() > 0) {
                imageHolders.clear();
                imageHolders = null;
            }
            mListView.setVisibility(View.GONE);
            empty.setVisibility(View.VISIBLE);
            if (mLeftValue.equalsIgnoreCase("Classification")) {
                mRightSpinnerCustome.setVisibility(View.VISIBLE);
                mLeftSpinnerLayout1.setVisibility(View.GONE);
                mRightSpinnerLayout1.setVisibility(View.GONE);
                mMidSpinnerLayout.setVisibility(View.GONE);
            } else if (mLeftValue.equals("1") || mLeftValue.equals("11")) {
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
            if (!mLeftValue.equalsIgnoreCase("Classification")) {
                if (mLeftValue.equals("1") || mLeftValue.equals("11")) {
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

            if (mContentList != null
                    && mTotalRecords > mContentList.size()
                    && mListView != null && moreView != null
                    && mCurrPageIndex < 5) {
                if (mListView.getFooterViewsCount() > 0)
                    mListView.removeFooterView(moreView);
                mListView.addFooterView(moreView);
            } else {
                if (moreView != null
                        && mListView.getFooterViewsCount() > 0)
                    mListView.removeFooterView(moreView);
            }

            if (mIsMorePage && mRankAdapter != null) {
                mRankAdapter.notifyDataSetChanged();
                mIsMorePage = false;
            } else {
                if (imageHolders != null && imageHolders.size() > 0)
                    imageHolders.clear();
                if (mRankAdapter != null)
                    mListView.setAdapter(mRankAdapter);
            }
            mListView.setOnScrollListener(scrollListener);
        }
    }

    /**
     * 动态更新第一级catalog列表
     */
    private void setSpinnerCatalog() {
        try {
            if (mSpinnerList != null && mSpinnerList.size() > 0)
                mSpinnerList.clear();
            if (mSpinnerLabel != null && mSpinnerLabel.size() > 0)
                mSpinnerLabel.clear();

            boolean hasRankType = false;
            if (mCatalogList != null && mCatalogList.size() > 0) {
                for (int i = 0; i < mCatalogList.size(); i++) {
                    if (((BookSummary) mCatalogList.get(i)).getCover() != null
                            && ((BookSummary) mCatalogList
                                    .get(i))
                                    .getCover()
                                    .equalsIgnoreCase("1")
                            && ((BookSummary) mCatalogList.get(i)).getBookName() != null
                            && ((BookSummary) mCatalogList.get(i)).getBookId() != null) {
                        mSpinnerList
                                .add(((BookSummary) mCatalogList.get(i)).getBookName());
                        mSpinnerLabel.add(((BookSummary) mCatalogList.get(i))
                                .getBookId().substring(0, 2));
                    }

                    if (((BookSummary) mCatalogList.get(i)).getCover() != null
                            && ((BookSummary) mCatalogList
                                    .get(i))
                                    .getCover()
                                    .equalsIgnoreCase("2")) {
                        hasRankType = true;
                    }
                }
            }

            if (mSubCatalogList != null && mSubCatalogList.size() > 0) {
                for (int i = 0; i < mSubCatalogList.size(); i++) {
                    if (((ContentListInfo) mSubCatalogList.get(i)).getTitle() != null
                            && ((ContentListInfo) mSubCatalogList.get(i)).getSubtitle() != null) {
                        mSpinnerList.add(((ContentListInfo) mSubCatalogList.get(i))
                                .getTitle());
                        if (isRegularType(((ContentListInfo) mSubCatalogList.get(i)).getTitle())) {
                            mSpinnerLabel.add(((ContentListInfo) mSubCatalogList.get(i))
                                    .getSubtitle().substring(0, 2));
                        } else {
                            mSpinnerLabel.add(((ContentListInfo) mSubCatalogList.get(i))
                                    .getSubtitle().substring(4, 6));
                        }
                    }
                }
            }
            if (hasRankType) {
                mSpinnerList.add("Classification");
                mSpinnerLabel.add(mActivity
                        .getString(R.string.categories_page_name));
            }
            mLeftSpinnerCustome.setFocusable(false);
            mLeftSpinnerCustome.setPromptId(R.string.RankSecType);
            mSpinnerLongAdapter = new ArrayAdapter<String>(
                    mActivity,
                    R.layout.simple_spinner_item_rank,
                    mSpinnerLabel);
            mSpinnerLongAdapter
                    .setDropDownViewResource(android.R.layout.simple_spinner_dropdown_item);

            mLeftSpinnerCustome.setAdapter(mSpinnerLongAdapter);
            int i = 0;
            if (mSpinnerList != null && mSpinnerList.size() > 0) {
                for (i = 0; i < mSpinnerList.size(); i++) {
                    if (((String) mSpinnerList.get(i))
                            .equalsIgnoreCase(mLeftValue))
                        break;
                }
                if (i == mSpinnerList.size())
                    i = 0;
            } else {
                if (mSpinnerList != null && mSpinnerList.size() > 0) {
                    mLeftValue = (String) mSpinnerList.get(0);
                }
            }

            mLeftSpinnerCustome.setSelection(i, false);
            mLeftSpinnerCustome.setOnTouchListener(spinnerTouchListener);
            mLeftSpinnerCustome
                    .setOnItemSelectedListener(new CatalogSelectListener(this));
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    private boolean isRegularType(String type) {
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
        try {
            if (mSpinnerRightList != null)
                mSpinnerRightList.clear();
            if (mSpinnerRightLabel != null)
                mSpinnerRightLabel.clear();
            if (mCatalogList != null && mCatalogList.size() > 0) {
                for (int i = 0; i < mCatalogList.size(); i++) {
                    if (((BookSummary) mCatalogList.get(i)).getCover() != null
                            && ((BookSummary) mCatalogList
                                    .get(i))
                                    .getCover()
                                    .equalsIgnoreCase("2")
                            && ((BookSummary) mCatalogList.get(i)).getBookName() != null
                            && ((BookSummary) mCatalogList.get(i)).getBookId() != null) {
                        mSpinnerRightList.add(((BookSummary) mCatalogList.get(i))
                                .getBookName());
                        mSpinnerRightLabel.add(((BookSummary) mCatalogList.get(i)).getBookId()
                                .substring(0, 2));
                    }
                }
            }
            mRightSpinnerCustome.setFocusable(false);
            mRightSpinnerCustome.setPromptId(titleResId);
            mSpinnerRightAdapter = new ArrayAdapter<String>(
                    mActivity,
                    R.layout.simple_spinner_item_rank,
                    mSpinnerRightLabel);
            mSpinnerRightAdapter
                    .setDropDownViewResource(android.R.layout.simple_spinner_dropdown_item);
            mRightSpinnerCustome.setAdapter(mSpinnerRightAdapter);
            int i = 0;
            for (i = 0; i < mSpinnerRightList.size(); i++) {
                if (((String) mSpinnerRightList.get(i))
                        .equalsIgnoreCase(mRightValue))
                    break;
            }
            if (i == mSpinnerRightList.size())
                i = 0;
            if (mSpinnerRightList.size() > 0) {
                mRightValue = (String) mSpinnerRightList.get(i);
            }
            Logger.logInfo("test", "mSpinnerRightIDList.size(): "
                    + mSpinnerRightList.size() + "mSpinnerRightValue: "
                    + mRightValue);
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
        try {
            if (mSpinnerDetailList != null)
                mSpinnerDetailList.clear();
            if (mSpinnerDetailLabel != null)
                mSpinnerDetailLabel.clear();
            if (resolveTypeKind(mLeftValue, mCatalogList, mSubCatalogList)
                    .equals("RANKTYPE")) {
                if (mSubCatalogList != null && mSubCatalogList.size() > 0) {
                    for (int i = 0; i < mSubCatalogList.size(); i++) {
                        if (((ContentListInfo) mSubCatalogList.get(i)).getTitle() != null) {
                            if (mLeftValue.equalsIgnoreCase(((ContentListInfo) mSubCatalogList
                                    .get(i)).getTitle())) {
                                if (((ContentListInfo) mSubCatalogList.get(i)).getItems().size() > 0) {
                                    for (int j = 0; j < ((ContentListInfo) mSubCatalogList.get(i))
                                            .getItems().size(); j++) {
                                        mSpinnerDetailList
                                                .add(((KeyValueItem) ((ContentListInfo) mSubCatalogList
                                                        .get(i)).getItems()
                                                        .get(j)).getLabel());
                                        mSpinnerDetailLabel
                                                .add(((KeyValueItem) ((ContentListInfo) mSubCatalogList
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
                if (mLeftValue != null) {
                    if (mAcceptList != null && mAcceptList.size() > 0)
                        for (int i = 0; i < mAcceptList.size(); i++) {
                            if (((KeyValueItem) mAcceptList.get(i)).getLabel() != null
                                    && ((KeyValueItem) mAcceptList.get(i)).getValue() != null) {
                                mSpinnerDetailList.add(((KeyValueItem) mAcceptList
                                        .get(i)).getLabel());
                                mSpinnerDetailLabel.add(((KeyValueItem) mAcceptList
                                        .get(i)).getValue());
                            }
                        }
                }
            }
            mDetailSpinnerCustome.setFocusable(false);
            mDetailSpinnerCustome.setPromptId(R.string.RankTime);

            if (mLeftValue.equalsIgnoreCase("9")
                    || mLeftValue.equals("10")
                    || (mSpinnerDetailLabel != null
                            && mSpinnerDetailLabel.size() > 0 && (mSpinnerDetailLabel
                            .size() == 1))) {
                if (mSpinnerDetailLabel != null
                        && mSpinnerDetailLabel.size() > 0)
                    mDetailSpinnerAdapter = new ArrayAdapter<String>(
                            mActivity,
                            R.layout.simple_spinner_item_rank_up,
                            mSpinnerDetailLabel);
            } else if (mSpinnerDetailLabel != null
                    && mSpinnerDetailLabel.size() > 0)
                mDetailSpinnerAdapter = new ArrayAdapter<String>(
                        mActivity,
                        R.layout.simple_spinner_item_rank,
                        mSpinnerDetailLabel);
            mDetailSpinnerAdapter
                    .setDropDownViewResource(android.R.layout.simple_spinner_dropdown_item);
            mDetailSpinnerCustome.setAdapter(mDetailSpinnerAdapter);
            int i = 0;
            if (mSpinnerDetailList != null && mSpinnerDetailList.size() > 0) {
                for (i = 0; i < mSpinnerDetailList.size(); i++) {
                    if (((String) mSpinnerDetailList.get(i))
                            .equalsIgnoreCase(mDetailValue))
                        break;
                }
                if (i == mSpinnerDetailList.size())
                    i = 0;
            }
            if (mSpinnerDetailList != null && mSpinnerDetailList.size() > 0) {
                mDetailValue = (String) mSpinnerDetailList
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
    private View.OnTouchListener spinnerTouchListener = new SpinnerTouchListener(this);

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
    private AbsListView.OnScrollListener scrollListener = new RankScrollListener(this);

    protected View.OnClickListener moreClickListener = new RefreshPageClickListener(this);

    private View moreView;

    protected View.OnClickListener popupClickListener = new OptionClickListener(this);

    private ArrayAdapter mSpinnerLongAdapter;
    private ArrayAdapter mSpinnerRightAdapter;
    private ArrayAdapter mDetailSpinnerAdapter;

    @Override
    public boolean onContextItemSelected(MenuItem item) {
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
        if (guard) {
            mIsMorePage = false;
            showLoadingHint(loadingHint);
            handler.sendEmptyMessage(0);
        } else if (mIsfirst) {
            mIsLoading = true;
            loadData(false);
        }
    }

    @Override
    public void onStop() {
        if (!mIsfirst)
            handler.sendEmptyMessage(1);
    }

    @Override
    public void refresh() {
        mIsMorePage = false;
        mStart = 1;
        sendRequest();
        super.refresh();
    }

    @Override
    public void sendRequest() {
        loadData(false);
    }

    private void initPopup() {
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

        popupConfig = new ToolbarMenu();
        popupConfig.loadMenu(loginOption);
        popupView = new ReaderCenterMenu(mActivity,
                popupConfig.getIcons(), popupConfig.getTitles(), popupConfig.getCodes());
        popupView.setVisibility(View.VISIBLE);
        switch (LoginManager.getLoginOption()) {
        case OPTION_LOGIN:
            popupView.enableItem(0);
            break;
        case OPTION_LOGOUT:
            popupView.enableItem(0);
            break;
        default:
            break;
        }
        mWindowManager = mActivity.getWindowManager();
        popupView.setWindowManager(mWindowManager);
        popupLayoutParams = new WindowManager.LayoutParams(
                popupView.getScreenSize(mActivity),
                WindowManager.LayoutParams.WRAP_CONTENT, 0, 0, 1000,
                135168, -2);
        popupLayoutParams.gravity = Gravity.CENTER;
        popupView.setItemClickListener(popupClickListener);
    }

    ReaderCenterMenu popupView;
    private ToolbarMenu popupConfig;
    private int loginOption;

    private WindowManager.LayoutParams popupLayoutParams;

    private View createMoreView() {
        LinearLayout moreLayout;
        LayoutInflater inflater;
        inflater = (LayoutInflater) mActivity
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

    LoginListener loginListener = new OpenRecommendAction(this);

    LoginListener logoutListener = new OpenCommentAction(this);

    private boolean canRefresh = true;
    boolean hasRetry = false;

    private Handler handler = new ViewUpdateHandler(this);

    LoadingCancelListener loadingHint = new LoadingHintListener(this);

    private WindowManager mWindowManager;

    final void restoreSelection() {
        switch (restoreState) {
        case 1:
            mLeftValue = mPreLeftValue;
            mIsRefreshing = true;
            setSpinnerCatalog();
            mDetailValue = mPreDetailValue;
            mIsRefreshing = false;
            break;
        case 2:
            mRightValue = mPreRightValue;
            setSpinnerSubCatalog();
            mDetailValue = mPreDetailValue;
            break;
        case 3:
            mDetailValue = mPreDetailValue;
            setDetailCatalog();
            break;
        default:
            mLeftValue = mPreLeftValue;
            mRightValue = mPreRightValue;
            mDetailValue = mPreDetailValue;
        }
    }

    int restoreState;

    final void releaseImages() {

        if (imageHolders != null) {

            for (int i = 0; i < imageHolders.size(); i++) {

                BitmapDrawable drawable = (BitmapDrawable) ((RankItemHolder) imageHolders.get(i)).coverBookView
                        .getDrawable();
                if (null != drawable) {
                    Bitmap cover = drawable.getBitmap();
                    if (null != cover && !cover.isRecycled()) {
                        Logger.logInfo(logTag, "clearDump");
                        ((RankItemHolder) imageHolders.get(i)).coverBookView
                                .setImageBitmap(null);
                    }
                }
            }
            imageHolders.clear();
            imageHolders = null;
            removeAllViews();
            guard = true;
        }
    }

    boolean guard;

    TextViewMultilineEllipse mEllipseText;
    SuperAbstractActivity mActivity;
    FrameLayout mContentFrame;
    ArrayList mContentList;
    ArrayList mSpinnerList;
    private ArrayList mSpinnerLabel;
    ArrayList mSpinnerRightList;
    private ArrayList mSpinnerRightLabel;
    ArrayList mSpinnerDetailList;
    private ArrayList mSpinnerDetailLabel;
    String mLeftValue = "";
    String mRightValue = "";
    String mDetailValue = "";
    String mPreLeftValue = "";
    String mPreRightValue = "";
    String mPreDetailValue = "";
    String mParam = "";
    String mChanelType = "";
    String selectedGroup = "";
    ScreenType rankSource;
    /**
     * 缓存id = mChannelType + "_" + 类别 + "_" + 时间，第一页末尾再加 "_null"
     */
    private String mCacheId = "";
    private static RankMainView sInstance;
    private RankResult rankResult;
    int mStart = 1;
    private LinearLayout mLeftSpinnerLayout;
    private LinearLayout mRightSpinnerLayout;
    private LinearLayout mLeftSpinnerLayout1;
    private LinearLayout mRightSpinnerLayout1;
    private LinearLayout mMidSpinnerLayout;
    LinearLayout mContainer;
    RankBookAdapter mRankAdapter;
    ArrayList mCatalogList;
    ArrayList mSubCatalogList;
    ArrayList mAcceptList;
    private Spinner mLeftSpinnerCustome;
    private Spinner mRightSpinnerCustome;
    private Spinner mDetailSpinnerCustome;
    private ListView mListView;
    private TextView empty;

    private int titleResId = R.string.RankBookType;
    private final int mRecordCount = 20;
    private final int mMaxPage = 5;
    int mCurrPageIndex = 1;
    boolean mIsfirst = true;
    boolean mIsRefreshing;
    boolean mIsMorePage;
    boolean mPullLoadEnable;
    boolean mIsLoading;
    boolean mIsActive = true;

    int mTotalRecords;
}
