/*
 * Shows one author's profile, or a speaker's when the authorType extra is "1", above a paged list
 * of that author's works. onCreate reads the intent extras, builds the views and sends request
 * code 28 for the first 20 works, pushing the author id onto the static pendingRequests queue. The
 * reply comes back through handleResponse, which pops that queue and, for a matching author,
 * passes the parsed response to bindIntroduction. The first bound reply fills the name,
 * introduction and author-bar link; every later reply only adds works. A swipe up while the scroll
 * view is at its bottom bumps page and calls loadNextPage, and the requesting flag keeps these
 * requests from overlapping.
 */
package com.renvilia.reader.myspace;

import android.os.Bundle;
import android.text.SpannableString;
import android.text.Spanned;
import android.text.style.ForegroundColorSpan;
import android.view.KeyEvent;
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
import com.renvilia.reader.txcf.login.LoginCallback;

import java.util.ArrayList;
import java.util.LinkedList;

public class AuthorIntroduce extends ScreenManager {

    /**
     * The one live screen; onCreate finishes any earlier instance before replacing it, and
     * dispatchTouchEvent reads resources through it.
     */
    private static AuthorIntroduce instance = null;
    private ListView contentListView; // 列出所有著作的列表
    private LinearLayout introLayout; // 作者介绍的布局控件
    private ProgressDialogHelper loadingHelper; // 下载进度对话框
    private TextView listTitleView; // 著作列表标题

    private TextView nameView; // 作者或者主播名字
    private TextView introView; // 作者或者主播简介
    private TextView gotoBarView; // 前往作者吧的文字
    private ScrollView scrollView;// 作者介绍布局的内容滚动条
    
    /*
     * 作者著作列表
     */
    ArrayList contentList;
    /*
     * 作者Id
     */
    String authorId;
    private String title;// 作者著作列表的标题
    /*
     * 著作列表的Adapter
     */
    private AuthorIntroduceAdapter adapter;
    /**
     * Count of extra pages asked for beyond the first; loadNextPage turns it into a start index of
     * page * 20 + 1, so page 2 asks from item 41.
     */
    int page;
    /**
     * Set only on the first bound reply; swipe loading stops once contentList holds this many
     * works.
     */
    int totalRecords;
    private String authorBarUrl;
    private int itemHeight;
    private ArrayList properties; // 作者介绍的详细信息
    private String introduction = ""; // 作者介绍的内容组合
    private LoadingHintDialog progressDialog;
    private String authorName; // 作者的名字
    /**
     * Overwritten from the intent, so it can be null; the "1".equalsIgnoreCase checks still work
     * then.
     */
    String authorType = "0";// 作者的类型：1表示主播
    private String contentId; // 内容Id
    String pageId;
    String blockId;
    /**
     * 1 from onCreate until onDestroy, 0 otherwise.
     */
    private int active = 0;
    // 是否首次加载，首次加载时设置作者信息
    boolean firstLoad = true;
    /**
     * Static FIFO with one author id per request sent; handleResponse pops one entry per handled
     * reply, so the queue must stay in step with the requests, and every instance shares it.
     */
    private static LinkedList pendingRequests = new LinkedList();
    /**
     * While true, handleResponse drops every reply; loadNextPage clears it before each further
     * request.
     */
    boolean ignoreResponses = false;
    // 是否执行上拉操作动态加载数据
    boolean swipeLoading = false;
    /**
     * When a swipe load fails with a login error and this is false, page is stepped back so the
     * same page is asked for again.
     */
    boolean retried = false;
    // 标记当前是否有网络请求正在执行
    boolean requesting = false;

    String lastErrorCode = "-18";
    String lastStatusCode = "-1";

    /**
     * Y of an ACTION_DOWN that began with the scroll view at its bottom; 0 means the gesture did
     * not start there and cannot trigger a load.
     */
    private float touchStartY = 0;

    /*
     * 点击登录的回调
     */
    LoginCallback loginListener = new AuthorIntroduceLoginAction(this);

    
    /**
     * 根据服务器返回的数据获取作者著作总数
     * 
     * @param response
     * @return int 作者著作的总数目。出现任何异常，返回0
     */
    private int parseTotalRecordCount(ServerResponse response) {
        // A null response or a missing node gives 0 with no toast; a non-numeric value throws in
        // parseInt and ends in the catch below.
        int value = 0;
        try {
            ArrayList nodeList = null;
            if (response != null) {
                nodeList = response.getNodes("Response.GetAuthorInfoRsp.totalRecordCount");
            }
            if (nodeList != null) {
                if (nodeList.size() > 0) {
                    value = Integer.parseInt(((ResponseNode) (nodeList.get(0))).getValue());
                }
            }
        } catch (Exception err) {
            err.printStackTrace();
            Toast.makeText(this, this.getString(R.string.server_busy), Toast.LENGTH_LONG).show();
            return 0;
        }
        return value;
    }

    public static AuthorIntroduce getInstance() {
        return instance;
    }

    /**
     * Request code 28 is what handleResponse matches to route the reply back here; the page size
     * of 20 must agree with the page * 20 + 1 start index in loadNextPage.
     */
    final void requestAuthorInfo(String authorId, int pageIndex, String type) {
        loadingHelper.show();

        CM_Utility.sendRequestNoCache(28, ApiRequestBuilder.getInstance().buildAuthorUrl(
                authorId, pageIndex, 20, "1", type), ScreenType.AUTHOR_INTRODUCE);
        // The field, not the parameter, is queued; every caller passes the field, so
        // handleResponse compares against the same id.
        pendingRequests.add(this.authorId);
    }

    
    /**
     * 获取作者吧的URL
     * 
     * @param response
     * @return String 作者吧的URL 获取不到时，将为空
     */
    private String parseAuthorBarUrl(ServerResponse response) {
        // Null means no link, and bindIntroduction then hides the go-to-author-bar text.
        String authorBarURL = null;
        try {
            ArrayList nodeList = null;
            if (response != null) {
                nodeList = response.getNodes("Response.GetAuthorInfoRsp.authorBarUrl");
            }
            if (nodeList != null) {
                if (nodeList.size() > 0) {
                    authorBarURL = ((ResponseNode) (nodeList.get(0))).getValue();
                }
            }
        } catch (Exception err) {
            err.printStackTrace();
            Toast.makeText(this, this.getString(R.string.server_busy), Toast.LENGTH_LONG).show();
            return null;
        }
        return authorBarURL;
    }

    /**
     * 根据服务器返回的数据获取作者姓名
     * 
     * @param response
     * @return String 作者姓名
     */
    private String parseAuthorName(ServerResponse response) {
        // Failures fall back to an empty name without a toast, so the name line still shows its
        // label.
        String authorName = "";
        try {
            ArrayList nodeList = null;
            if (response != null) {
                nodeList = response.getNodes("Response.GetAuthorInfoRsp.AuthorInfo.authorName");
            }
            if (nodeList != null) {
                if (nodeList.size() > 0) {
                    authorName = ((ResponseNode) (nodeList.get(0))).getValue();
                }
            }
        } catch (Exception err) {
            err.printStackTrace();
            return "";
        }
        return authorName;
    }

    /**
     * Lets other code drop the oldest pending id so the queue stays matched to the replies still
     * expected.
     */
    public static void pollPendingRequest() {
        if (pendingRequests != null && pendingRequests.size() > 0)
            pendingRequests.poll();
    }

    /**
     * 根据服务器返回的数据构造作者介绍的详细信息列表
     * 
     * @param response
     * @return ArrayList 作者介绍的详细信息列表
     */
    private ArrayList parseProperties(ServerResponse response) {
        // A null response gives null; a response with no Property nodes gives an empty list.
        ArrayList properties = null;
        try {
            if (response != null) {
                properties = new ArrayList();
                ArrayList nodeList = response.getNodes("Response.GetAuthorInfoRsp.AuthorInfo.PropertyList.Property");
                if (nodeList != null) {

                    if (nodeList.size() > 0) {
                        for (int i = 0; i < nodeList.size(); i++) {
                            RankNameValuePair property = new RankNameValuePair();
                            ResponseNode node = (ResponseNode) nodeList.get(i);
                            ArrayList itemNodeList = node.getNodes("propertyName");
                            // Each key is the name in brackets plus a space, e.g. name "Genre"
                            // gives "[Genre] ".
                            property.key = "[" + ((ResponseNode) (itemNodeList.get(0))).getValue() + "] ";
                            itemNodeList = node.getNodes("propertyValue");
                            // A Property without a propertyName or propertyValue child throws on
                            // get(0), and the catch then drops the whole list, not just that
                            // entry.
                            property.value = ((ResponseNode) (itemNodeList.get(0))).getValue();
                            // 详细信息为空时显示默认文字
                            if (property.value == null) {
                                property.value = this.getString(R.string.author_profile_null);
                            }
                            properties.add(property);
                        }
                    }

                }
            }
        } catch (Exception err) {
            err.printStackTrace();
            return null;
        }
        return properties;
    }

    final void loadNextPage() {
        // Keeps a second page request from starting while one is still outstanding.
        if (requesting)
            return;
        ignoreResponses = false;
        requestAuthorInfo(authorId, page * 20 + 1, authorType);
        requesting = true;
    }

    private ArrayList parseContents(ServerResponse response) {
        // Returns null for a null response or any malformed item, which makes bindIntroduction
        // step page back; a reply with no works gives an empty list.
        ArrayList contents = null;
        try {
            if (response != null) {
                contents = new ArrayList();

                // 小说的列表
                ArrayList nodeList = response.getNodes("Response.GetAuthorInfoRsp.ContentInfoList.ContentInfo");
                if (nodeList != null) {

                    if (nodeList.size() > 0) {
                        for (int i = 0; i < nodeList.size(); i++) {
                            BlockItemInfo info = new BlockItemInfo();
                            ResponseNode node = (ResponseNode) nodeList.get(i);
                            ArrayList itemNodeList = node.getNodes("contentID");
                            // contentId and contentName are the only fields filled; a ContentInfo
                            // without either child throws and discards the whole page.
                            info.contentId = ((ResponseNode) (itemNodeList.get(0))).getValue();
                            itemNodeList = node.getNodes("contentName");
                            info.contentName = ((ResponseNode) (itemNodeList.get(0))).getValue();
                            contents.add(info);
                        }
                    }

                }
            }
        } catch (Exception err) {
            err.printStackTrace();
            Toast.makeText(this, this.getString(R.string.server_busy), Toast.LENGTH_LONG).show();
            return null;
        }
        return contents;
    }

    private void readIntentExtras() {
        // Also set in onCreate; repeated here so the static reference points at this screen before
        // the views are built.
        instance = this;
        authorId = getIntent().getStringExtra("authorID");
        title = this.getString(R.string.author_books_title);// 作者著作列表的标题
        authorType = getIntent().getStringExtra("authorType");
        contentId = getIntent().getStringExtra("contentId");
        pageId = getIntent().getStringExtra("PAGE_ID_TAG");
        blockId = getIntent().getStringExtra("BLOCK_ID_TAG");
        // The first request in onCreate asks from index 1 directly, so page 0 stands for that
        // first page.
        page = 0;
    }

    private void initViews() {
        // The adapter created in bindIntroduction wraps this same list, so works added to it show
        // after refreshList.
        contentList = new ArrayList();
        progressDialog = LoadingDialogs.createLoadingDialog(this);
        loadingHelper = new ProgressDialogHelper(this, false);
        loadingHelper.reset();
        loadingHelper.setCancelListener(new AuthorIntroduceCancelListener(this));

        introLayout = ((LinearLayout) findViewById(R.id.author_introduce_layout));
        // Kept hidden until the first reply is bound, so empty labels are never shown.
        introLayout.setVisibility(View.INVISIBLE);

        TextView author_introduce_title = (TextView) this.findViewById(R.id.author_introduce_title);
        // Speaker title for type "1"; every other value, null included, gets the author title.
        if ("1".equalsIgnoreCase(authorType)) {
            author_introduce_title.setText(R.string.title_speaker_information);
        } else {
            author_introduce_title.setText(R.string.title_author_information);
        }

        ViewGroup parentGroup = (ViewGroup) introLayout.getParent();
        parentGroup.setBackgroundColor(getResources().getColor(R.color.background_color_oct));
        // Focus goes to the parent so no child view starts out focused.
        parentGroup.requestFocus();

        // 作者名字
        nameView = (TextView) this.findViewById(R.id.author_name);
        introView = (TextView) this.findViewById(R.id.author_introduce);
        gotoBarView = (TextView) this.findViewById(R.id.comment_enter_gotoauthurbar);
        // 点击作者吧前往
        gotoBarView.setOnClickListener(new AuthorIntroduceLoginClickListener(this));
        listTitleView = (TextView) this.findViewById(R.id.author_ListView_Title);
        /* 作者介绍的内容部分的滚动条 */
        scrollView = (ScrollView) this.findViewById(R.id.author_introduce_scorl);
        contentListView = (ListView) this.findViewById(R.id.author_introduce_list);
        // The list is not focusable and has no scrollbar because the outer scroll view does all
        // the scrolling.
        contentListView.setFocusable(false);
        contentListView.setVerticalScrollBarEnabled(false);// 不显示滚动条
        contentListView.setOnItemClickListener(new AuthorIntroduceItemClickListener(this));
    }

    /**
     * 初始化作者详细描述和作品列表.
     * 
     */
    private void bindIntroduction(ServerResponse response) {
        // 获取作品列表
        ArrayList list = parseContents(response);
        // 如果列表为空，就无法继续进行以下操作.
        if (list == null) {
            // 将页数设置为前一页,以便进行继续加载时重新加载当前一页.
            page--;
            // Stepping page back makes the next swipe's page++ ask for the same start index again;
            // e.g. a failed page 2 returns to 1, and the next swipe again asks from 41.
            return;
        }

        for (int i = 0; i < list.size(); i++) {
            BlockItemInfo info = (BlockItemInfo) list.get(i);
            // Skips works already held, going by BlockItemInfo equality, so overlapping pages add
            // no duplicate rows.
            if (!contentList.contains(info)) {
                contentList.add(info);
            }
        }

        // 作者详情
        if (true == firstLoad) {
            // Profile fields are read only from the first reply; later pages carry only works.
            authorName = this.parseAuthorName(response);
            // 获取作者详细介绍的信息列表
            properties = this.parseProperties(response);
            // 设置作者详细介绍的信息
            if (properties != null && properties.size() > 0) {
                introduction = "";
                // 拼装作者介绍
                for (int i = 0; i < properties.size(); i++) {
                    // Entries are joined with newlines, e.g. two properties give "[Genre]
                    // Fantasy\n[Status] Ongoing".
                    if (i > 0) {
                        introduction += "\n";
                    }
                    introduction += ((RankNameValuePair) properties.get(i)).key;
                    if (((RankNameValuePair) properties.get(i)).value == null) {
                        introduction += " ";
                    } else {
                        introduction += ((RankNameValuePair) properties.get(i)).value;
                    }
                }
                // Turns CRLF pairs from the server into single newlines so the text view shows no
                // extra line breaks.
                introduction = introduction.replaceAll("\r\n", "\n");
            }

            // Falls back to a default text when there were no properties.
            if (introduction.equalsIgnoreCase("")) {
                introduction = this.getString(R.string.author_intro_profile_introduce);
            }

            listTitleView.setText(title);

            // 初始化适配器.
            adapter = new AuthorIntroduceAdapter(this, this, contentList);
            // 为ListView加载适配器.
            contentListView.setAdapter(adapter);
            // 作者简介界面，装载作者著作列表之后，设置作者著作列表的焦点不在。。。
            contentListView.setFocusable(false);
            // 根据返回的作者吧链接，设置具体的作者吧动作
            authorBarUrl = parseAuthorBarUrl(response);
            // The author-bar link needs both a content id from the intent and a link in the reply;
            // missing either hides it.
            if (contentId == null || authorBarUrl == null) {
                gotoBarView.setVisibility(View.GONE);
            }
            
            totalRecords = parseTotalRecordCount(response);
            // 设置作者信息
            SpannableString nameSS = new SpannableString(getString(R.string.author_name_profile_introduce) + " "
                    + authorName);
            SpannableString introSS = new SpannableString(introduction);

            int grayColor = getResources().getColor(R.color.Unite_Gray_Text);
            // Grays only the first five characters, or the whole text when shorter; a 3-character
            // string gets the span 0 to 3.
            nameSS.setSpan(new ForegroundColorSpan(grayColor), 0, nameSS.length() > 5 ? 5 : nameSS
                    .length(), Spanned.SPAN_EXCLUSIVE_EXCLUSIVE);
            introSS.setSpan(new ForegroundColorSpan(grayColor), 0, introSS.length() > 5 ? 5 : introSS
                    .length(), Spanned.SPAN_EXCLUSIVE_EXCLUSIVE);

            nameView.setText(nameSS);
            introView.setText(introSS);
            gotoBarView.setText(getString(R.string.gotoAuthurbar));
            // 设置著作列表在起始位置显示
            contentListView.scrollTo(0, 0);
            // 设置布局内容滚动区域在最顶部
            introLayout.scrollTo(0, 0);

            introLayout.setVisibility(View.VISIBLE);
            
            // Cleared only after a successful first bind, so a failed first reply lets the next
            // one fill the profile.
            firstLoad = false;
        }

        // 计算ListView的总高度.
        itemHeight = (int) getResources().getDimension(R.dimen.ListItem_height_layout);
        // 固定ListView的高度
        contentListView.getLayoutParams().height = itemHeight * adapter.getCount();
    }

    /**
     * 刷新列表.
     * 
     */
    private void refreshList() {
        // Replies can arrive before any bind has created the adapter.
        if (adapter != null) {
            adapter.notifyDataSetChanged();
        }
    }

    // 如果网络断开 显示当前网络断开的提示。。
    final boolean showOfflineToast() {
        boolean value = false;
        // Returns true and shows the error text for code "-2" when there is no network; callers
        // then skip or close.
        if (NetworkUtil.isNetworkUnavailable(this)) {
            Toast.makeText(this, CM_Utility.getErrorMessage("-2"), Toast.LENGTH_SHORT)
                    .show();
            value = true;
        }
        return value;
    }

    // 针对不同的错误做不同的处理
    public boolean handleResponse(int requestCode) {
        // Returns true on every path, so callers always see the reply as handled.
        if (ignoreResponses) {
            return true;
        }

        // Request code 0 carries nothing for this screen.
        if (requestCode == 0) {
            return true;
        }

        String errorCode = CM_Utility.readResponseCode(requestCode);
        // Codes "-1" and "7071" are treated as login errors: the request is dropped, the dialogs
        // closed and requesting cleared so another load can start.
        if (errorCode != null
                && ((errorCode.equalsIgnoreCase("-1")) || (errorCode
                        .equalsIgnoreCase("7071")))) {
            pendingRequests.poll();
            if (loadingHelper.isShowing()) {
                loadingHelper.dismiss();
            }

            if (progressDialog.isShowing()) {
                progressDialog.dismiss();
            }

            requesting = false;

            if (swipeLoading && !retried) {
                page--;
            }

            // Opens a new login error dialog only when no existing error dialog was dismissed, so
            // dialogs do not stack.
            if (!ErrorDialog.dismissDialogs(this)) {
                ErrorDialog ed = new ErrorDialog(this);
                ed.onLoginError(true, errorCode, new AuthorIntroduceResultCallback(this));
            }
        } else if (errorCode != null && errorCode.equals("-2")) {
            if (loadingHelper.isShowing()) {
                loadingHelper.dismiss();

            }

            if (progressDialog.isShowing()) {
                progressDialog.dismiss();
            }
            Toast.makeText(this, CM_Utility.getErrorMessage(errorCode), Toast.LENGTH_SHORT).show();
            pendingRequests.poll();
            finish();
        } else if (28 == requestCode) {

            String itemId = (String) pendingRequests.poll();
            // A reply whose queued id belongs to another author is popped but not shown; a null
            // authorId accepts any reply.
            if (authorId == null || authorId.equalsIgnoreCase(itemId)) {
                requesting = false;
                // The reply body is read back through the same request code 28 that
                // requestAuthorInfo sent.
                ServerResponse response = CM_Utility.loadConfig(28, "null");

                if (response == null) {
                    // 为空的时候，退出下载进度条
                    if (loadingHelper.isShowing()) {
                        loadingHelper.dismiss();
                    }
                    if (progressDialog.isShowing()) {
                        progressDialog.dismiss();
                    }
                    Toast.makeText(this, this.getString(R.string.server_busy), Toast.LENGTH_LONG).show();
                } else {

                    // Binding comes before refreshList so the adapter exists and sees the new
                    // works when notified.
                    bindIntroduction(response);

                    refreshList();

                    if (progressDialog.isShowing()) {
                        progressDialog.dismiss();
                    }

                    if (loadingHelper.isShowing()) {
                        loadingHelper.dismiss();
                    }
                }
            }
        }
        return true;
    }

    public int getActive() {
        return active;
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        // Window features must be requested before setContentView, so this comes first.
        requestWindowFeature(Window.FEATURE_NO_TITLE);
        // Finishing the old screen keeps one author screen alive and the static instance pointing
        // at this one.
        if (instance != null && instance != this) {
            instance.finish();
            instance = null;
        }
        instance = this;

        if (showOfflineToast()) {
            finish();
        }
        super.onCreate(savedInstanceState);
        active = 1;
        setContentView(R.layout.author_introduce);
        readIntentExtras();
        initViews();// 初始化界面
        // The first page starts at index 1, matching page 0.
        requestAuthorInfo(authorId, 1, authorType);
    }

    @Override
    public void onDestroy() {
        super.onDestroy();
        ScreenTaskQueue.enqueue(new PriorityScreenTask(-2, null));
        active = 0;
        // Clearing the lists releases the works and properties held by the adapter and fields.
        if (contentList != null && !contentList.isEmpty()) {
            contentList.clear();
            contentList = null;
        }
        if (properties != null && !properties.isEmpty()) {
            properties.clear();
            properties = null;
        }
        
        // Dismissing the dialog here keeps a showing dialog from outliving the screen.
        if (loadingHelper != null) {
            if(loadingHelper.isShowing()) {
                loadingHelper.dismiss();
            }
            loadingHelper = null;
        }
        lastErrorCode = null;
        lastStatusCode = null;
    }

    // 只对菜单键做处理
    @Override
    public boolean onKeyDown(int keyCode, KeyEvent event) {
        // Swallows the menu key press so no options menu opens; other keys go on normally.
        if (event.getKeyCode() == KeyEvent.KEYCODE_MENU) {
            if (event.getAction() == KeyEvent.ACTION_DOWN) {
                return true;
            }
        }

        return super.onKeyDown(keyCode, event);
    }

    @Override
    public boolean onKeyUp(int keyCode, KeyEvent event) {
        // After each key release the introduction text loses focus so key focus does not rest on
        // it.
        introView = (TextView) this.findViewById(R.id.author_introduce);
        if (introView != null) {
            introView.setFocusable(false);
            introView.clearFocus();
        }
        return super.onKeyUp(keyCode, event);
    }

    @Override
    protected void onResume() {
        super.onResume();
        introView = (TextView) this.findViewById(R.id.author_introduce);
        if (introView != null) {
            introView.setFocusable(false);
            introView.requestFocus();
        }
    }

    @Override
    public boolean dispatchTouchEvent(MotionEvent motionEvent) {
        // 判断ScrollView是否已滚动到布局底部
        if (motionEvent.getAction() == MotionEvent.ACTION_DOWN) {
            // Visible height plus scroll offset reaching the layout height means the scroll view
            // is at its bottom.
            int resultVisibleHeight = scrollView.getHeight();
            int top = scrollView.getScrollY();
            if (introLayout != null && resultVisibleHeight + top >= introLayout.getHeight()) {
                this.touchStartY = motionEvent.getY();
            } else {
                touchStartY = 0;
            }
        } else if (motionEvent.getAction() == MotionEvent.ACTION_UP) {
            if (touchStartY != 0) {
                float diff = touchStartY - motionEvent.getY();
                // The upward drag must exceed a twentieth of the screen height, e.g. more than
                // 96px on a 1920px-high screen.
                float height = instance.getResources().getDisplayMetrics().heightPixels / 20.0f;
                // Loads only while fewer works are held than the reported total.
                if (diff > height && contentList != null && contentList.size() < this.totalRecords) {
                    if (!requesting && !showOfflineToast()) {
                        // page is raised before loadNextPage so the request asks for the next
                        // start index, e.g. page 1 asks from 21.
                        page++;
                        loadNextPage();
                        swipeLoading = true;
                    }
                }
            } else {
                touchStartY = 0;
            }
        }
        // Every event still reaches the normal dispatch, so scrolling and clicks work as usual.
        return super.dispatchTouchEvent(motionEvent);
    }
}
