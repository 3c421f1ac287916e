/*
 * Shows a paged list of messages loaded by server request 57, along with delete (59), mark-read
 * (74) and clear-all (75) requests. onResume and refresh reset to page 1 and call sendRequest,
 * which asks for a 20-item window. handleResult checks the response code; for a list result,
 * applyResponse parses it through parseMessageList and parseMessage, merges new items into
 * messages by messageId, and updateView binds or refreshes the adapter. A swipe up while the list
 * is at its bottom loads the next page. Shared boolean fields (requesting, loadingMore, reloadAll,
 * pendingDelete, cached, initialLoad) decide whether a response replaces or extends the list and
 * whether a failed page step is rolled back.
 */
package com.renvilia.reader.myspace;

import android.app.AlertDialog;
import android.content.Intent;
import android.graphics.PixelFormat;
import android.view.ContextMenu;
import android.view.Gravity;
import android.view.KeyEvent;
import android.view.LayoutInflater;
import android.view.Menu;
import android.view.MenuItem;
import android.view.MotionEvent;
import android.view.View;
import android.widget.AbsListView;
import android.widget.AdapterView;
import android.widget.FrameLayout;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.TextView;
import android.widget.Toast;

import com.renvilia.reader.midlayer.ApiRequestBuilder;
import com.renvilia.reader.midlayer.CM_Utility;
import com.renvilia.reader.midlayer.ResponseNode;
import com.renvilia.reader.midlayer.ScreenType;
import com.renvilia.reader.midlayer.ServerResponse;
import com.renvilia.reader.midlayer.StatsCollector;
import com.renvilia.reader.txcf.common.NetworkUtil;
import com.renvilia.reader.txcf.mainscreen.BaseMainView;
import com.renvilia.reader.txcf.mainscreen.LoadingCancelListener;
import com.renvilia.reader.txcf.mainscreen.SuperAbstractActivity;

import java.io.File;
import java.io.FileInputStream;
import java.io.FileOutputStream;
import java.io.InputStream;
import java.util.ArrayList;
import java.util.HashMap;

import org.w3c.dom.Document;
import org.w3c.dom.NamedNodeMap;
import org.w3c.dom.Node;
import org.w3c.dom.NodeList;

public class MessageView extends BaseMainView implements View.OnCreateContextMenuListener {
    /**
     * Set by the constructor and cleared by release, so getInstance returns the most recently
     * built view, or null after release.
     */
    private static MessageView sInstance = null;

    /**
     * 顶部显示的未读短信/总的短信条数的TextView控件
     */
    TextView summaryView;
    /**
     * 总共的消息个数
     */
    int totalCount;
    /**
     * 未读的消息个数
     */
    private int unreadCount;
    /**
     * 顶部显示的未读/总数文字
     */
    private String countText;
    /**
     * 数据为空的话，所要显示的View
     */
    TextView emptyView;

    /**
     * 取消正在请求数据的View
     */
    private TextView cancelView = null;
    /**
     * 所要显示的真正的listview
     */
    ListView listView;
    
    /**
     * Rebuilt by showFloatView on each menu key press and added to the window by dispatchKeyEvent.
     */
    com.renvilia.reader.myspace.MenuPopupView floatView;
    private com.renvilia.reader.myspace.MenuConfig floatConfig;
    
    private android.view.WindowManager windowManager;
    private android.view.WindowManager.LayoutParams windowParams;

    /**
     * Built over the same messages list instance, so notifyDataSetChanged shows merges without
     * handing over a new list.
     */
    com.renvilia.reader.myspace.MySpaceMessageAdapter adapter;
    /**
     * Holds MySpaceMessageItem entries in the order received, across pages. applyResponse skips
     * any item whose messageId is already present, and the size compared with totalCount decides
     * whether more pages remain.
     */
    ArrayList messages = new ArrayList();
    /**
     * 服务器返回的取得message列表的集合，还没有合并到messages
     */
    private ArrayList pageItems;
    /**
     *下载过程中的指示View
     */
    private View loadingView;

    FrameLayout emptyContainer;
    /**
     * 标识第一次加载数据（即listview的adapter为空）
     * 
     * 这样可以在数据加载完成以后使用setAdapter绑定数据，此后只需要使用
     * notifyDataSetChanged()刷新即可
     */
    private boolean firstLoad = true;
    /**
     * 删除数据的对话框
     */
    ProgressDialogHelper deleteDialog;

    /**
     * Set by refresh and by a successful delete. While true, a failed list request does not step
     * pageNo back. It is cleared after a list response has been applied.
     */
    boolean pendingDelete = false;

    /**
     * 用于下载时显示一个“正在请求数据”指示的组件
     */
    private com.renvilia.reader.myspace.ProgressDialogHelper loadingDialog;

    /**
     * 是否正在请求留言数据
     */
    boolean requesting = false;

    /**
     * One-based page of 20 items. sendRequest asks for items from (pageNo - 1) * 20 + 1, so page 3
     * starts at item 41.
     */
    int pageNo;

    /**
     * Index into messages used when a mark-read (74) result arrives.
     */
    int selectedPosition;
    /**
     * 列表为空但总数大于0时，是否已经重新刷新过一次
     */
    private boolean retried = false;

    /**
     * While true, showFloatView disables menu item 1. sendRequest clears it.
     */
    boolean pendingRefresh = false;
    /**
     * Marks a page fetch or a refresh. If such a request fails while pendingDelete is false,
     * handleResult steps pageNo back by one.
     */
    boolean loadingMore = false;
    /**
     * True once the list response has been copied to the _tmp cache file. On the initial load,
     * sendRequest then shows that data before refreshing.
     */
    private boolean cached = false;
    /**
     * Set when the first load found no network. onResume then calls refresh again, and updateView
     * clears it once messages are shown.
     */
    boolean pendingLoad = false;
    boolean initialLoad = true; // 第一次正常加载
    /**
     * Set after cached data was shown on the initial load. A later plain list result (no
     * load-more, clear or reload) is then not merged.
     */
    private boolean resumeLoad = false;

    /**
     * Forces applyResponse to copy the cache file once, after which it is cleared.
     */
    boolean reloadFlag = false;

    boolean clearOnLoad = false; // 需要先清空消息列表，再请求网络并显示

    /**
     * Set after clear-all and in sendRequest's fallback branch. It is consumed in handleResult's
     * resumeLoad path, which trims the cache and copies the _null file to _tmp again.
     */
    private boolean needsResync = false;

    /**
     * Boolean passed as the last argument of sendRequestUncached. It starts as the
     * checkCacheExists result and is reset to false by every branch of sendRequest except the one
     * where only pendingLoad is set. The int parameters named requestId in handleResult and
     * applyResponse shadow it.
     */
    private boolean requestId = false;

    boolean atBottom = false; // 是否滑动到listview的最下面

    /**
     * Counts list requests sent since the last reset. A swipe only loads another page when it is
     * 0. A successful list result, onResume and request-57 errors reset it.
     */
    int requestCount = 0;


    String previousContentId = "-99";
    String lastContentId = "-1";

    int lastPage;

    
    /**
     * Y position of the last ACTION_DOWN seen while at the bottom. Each ACTION_UP resets it to 0.
     */
    private float touchStartY = 0;

    boolean requestSucceeded = true;
    
    private LoadingCancelListener loadingListener = new MySpaceLoadingCancelListener(this);
    
    protected View.OnClickListener clickListener = new MySpaceToolbarClickListener(this);
    
    private AbsListView.OnScrollListener scrollListener = new BottomScrollListener2(this);
    
    

    LayoutInflater inflater;
    private LinearLayout rootLayout;
    /**
     * When set, the next handleResult call is swallowed and the flag is cleared.
     */
    boolean ignoreResult;
    /**
     * When set, applyResponse clears messages before merging and forces a cache copy, and
     * handleResult scrolls the list back to the top.
     */
    boolean reloadAll;

    /**
     * Reads the required children messageID, messageType, isRead, fromUser, time and content, each
     * through get(0). A missing one or a bad number throws, the catch returns null, and
     * parseMessageList then drops that message. fromUserName is optional.
     */
    private MySpaceMessageItem parseMessage(ResponseNode messageNode) {
        if (messageNode == null)
            return null;

        MySpaceMessageItem message = new MySpaceMessageItem();
        try {
            // id
            String messageID = ((ResponseNode) messageNode.getChildren("messageID").get(0)).getValue();
            message.messageId = messageID;
            // message type
            String messageType = ((com.renvilia.reader.midlayer.ResponseNode) messageNode.getChildren(
                    "messageType").get(0)).getValue();
            if (messageType != null && messageType.length() > 0)
                message.messageType = Integer.parseInt(messageType);
            // isRead
            String isRead = ((com.renvilia.reader.midlayer.ResponseNode) messageNode.getChildren(
                    "isRead").get(0)).getValue();

            if (isRead != null && isRead.length() > 0)
                message.read = Boolean.parseBoolean(isRead);
            // fromUserId
            String fromUserId = ((com.renvilia.reader.midlayer.ResponseNode) messageNode.getChildren(
                    "fromUser").get(0)).getValue();
            message.extraInfo = fromUserId;
            // fromUserName
            String fromUserName = null;
            ArrayList fromUserNameNodes = messageNode.getChildren("fromUserName");
            if (fromUserNameNodes != null && fromUserNameNodes.size() > 0) {
                ResponseNode fromUserNameNode = (com.renvilia.reader.midlayer.ResponseNode) fromUserNameNodes
                        .get(0);
                if (fromUserNameNode != null)
                    fromUserName = fromUserNameNode.getValue();
            }
            message.sender = fromUserName;

            String sendTime = ((com.renvilia.reader.midlayer.ResponseNode) messageNode.getChildren(
                    "time").get(0)).getValue();

            // Cuts the time at its second colon to drop the seconds, so "12:30:45" becomes
            // "12:30". A value with fewer than two colons is re-read from the node and kept whole.
            int colonIndex = sendTime.indexOf(":");
            int tposition = -1;
            if (colonIndex != -1)
                tposition = sendTime.indexOf(":", colonIndex + 1);
            if (tposition == -1)
                sendTime = ((com.renvilia.reader.midlayer.ResponseNode) messageNode.getChildren(
                        "time").get(0)).getValue();
            else
                sendTime = sendTime.substring(0, tposition); // 不要秒
            message.time = sendTime;

            String content = ((com.renvilia.reader.midlayer.ResponseNode) messageNode.getChildren(
                    "content").get(0)).getValue();

            StringBuffer tagsBuffer;
            String xp = "";
            String xmlStr = null;
            String others = "";
            // Content without '<' is plain text and becomes data as it is. Otherwise the content
            // is split into a prefix before the first '<', markup up to the last '>', and a tail
            // after it.
            int ltagPosition = content.indexOf('<');
            if (ltagPosition == -1) {
                message.data = content;
                return message;
            } else {
                // 节点下面的内容
                others = content.substring(0, ltagPosition);// 最开始的简单字符串
                int rtagPosition = content.lastIndexOf('>');
                // The tail runs to the end of the content.
                // For "a<x>b</x>cd" the tail is "cd".
                if (rtagPosition < content.length() - 1) {
                    xp = content.substring(rtagPosition + 1, content
                            .length());
                }

                tagsBuffer = new StringBuffer(others);

                // For "a<x>b</x>cd" the markup is "<x>b</x>". The Mytag wrapper gives several
                // sibling elements a single root so the markup parses as one document.
                xmlStr = content.substring(ltagPosition, rtagPosition + 1);

                StatsCollector collector = com.renvilia.reader.midlayer.StatsCollector.getInstance();
                xmlStr = "<Mytag>" + xmlStr + "</Mytag>";
                Document document = collector.parseXml(xmlStr);
                Node tagNode = document.getElementsByTagName("Mytag").item(0);
                NodeList tagChildNodes = tagNode.getChildNodes();

                int tagsize = tagChildNodes.getLength();
                // Each top-level child's first child supplies the text. Text between elements has
                // no first child, so it is skipped, as are empty elements.
                for (int j = 0; j < tagsize; j++) {
                    Node tag = tagChildNodes.item(j);
                    Node item = tag.getFirstChild();
                    if (item == null) {
                        continue;
                    }
                    String text = item.getNodeValue();
                    // Only the content element's text is added to the visible string: bare for
                    // type 26, otherwise between the two bookname strings. Its contentid attribute
                    // becomes bookId. The other tags only fill their fields.
                    if (tag.getNodeName().equalsIgnoreCase("content")) {
                        message.bookName = text;
                        if (message.messageType == 26) {
                            tagsBuffer.append(text);
                        } else {
                            tagsBuffer.append(mParent
                                    .getString(R.string.util_bookname_before)
                                    + text
                                    + mParent
                                            .getString(R.string.util_bookname_after));
                        }
                        NamedNodeMap contentMap = tag.getAttributes();
                        if (contentMap != null) {
                            Node cNode = contentMap.getNamedItem("contentid");
                            if (cNode != null) {
                                message.bookId = cNode.getNodeValue();
                            }
                        }
                    } else if (tag.getNodeName().equalsIgnoreCase("leaveWord")) {
                        message.leaveWord = text;
                    } else if (tag.getNodeName().equalsIgnoreCase("guide")) {
                        message.guide = text;
                    } else if (tag.getNodeName().equalsIgnoreCase("detailUrl")) {
                        message.remark = text;
                    }

                }
                // The result is prefix + content texts + tail. For "Hi<content
                // contentid=\"5\">Book</content>!" with type 26, data is "HiBook!" and bookId is
                // "5".
                content = tagsBuffer.toString() + xp;
                message.data = content;
                return message;
            }

        } catch (Exception ex) {
            ex.printStackTrace();
            message = null;
        }
        return message;
    }
    
    /**
     * Writes totalCount and unreadCount as a side effect before the list is read. Returns null if
     * there is no MessageList node. After an exception it shows a server-busy toast and returns
     * whatever was built so far, which is null if the failure came before the list was created.
     */
    private ArrayList parseMessageList(ServerResponse response) {
        ArrayList messageList = null;
        try {
                String total = ((com.renvilia.reader.midlayer.ResponseNode) response.getNodes(
                        "Response.GetMessageRsp.totalRecordCount").get(0)).getValue();
                totalCount = Integer.parseInt(total);
                String unReadCount = ((com.renvilia.reader.midlayer.ResponseNode) response.getNodes(
                        "Response.GetMessageRsp.unreadRecordCount").get(0)).getValue();
                unreadCount = Integer.parseInt(unReadCount);
                ArrayList messageListNode = response.getNodes("Response.GetMessageRsp.MessageList");
                if (messageListNode == null || messageListNode.size() <= 0)
                    return null;

                messageList = new ArrayList();
                ResponseNode parentNode = (com.renvilia.reader.midlayer.ResponseNode) messageListNode
                        .get(0); // parentnode
                ArrayList messageNodes = parentNode.getChildren("Message");
                if (messageNodes != null && messageNodes.size() >= 1) {
                    int size = messageNodes.size();
                    for (int i = 0; i < size; i++) {
                        ResponseNode node = (com.renvilia.reader.midlayer.ResponseNode) messageNodes
                                .get(i);
                        MySpaceMessageItem message = parseMessage(node);
                        if (message != null)
                            messageList.add(message);
                    }
                }
        } catch (Exception ex) {
            ex.printStackTrace();
            Toast.makeText(mParent,
                    mParent.getString(R.string.server_busy), Toast.LENGTH_LONG)
                    .show();
        }
        return messageList;
    }
    
    /**
     * Shows a confirm dialog. The confirm button hands pos to MySpaceDeleteConfirmListener, and
     * cancel does nothing else.
     */
    private void confirmDelete(final int pos) {
        LayoutInflater inflac = LayoutInflater.from(mParent);
        View dialog = inflac.inflate(R.layout.bookstore_dialog1, null);
        TextView text = (TextView) dialog.findViewById(R.id.DialogText);
        text.setText(mParent.getString(R.string.alert_delete_message));
        new AlertDialog.Builder(mParent).setIcon(
                android.R.drawable.ic_dialog_alert).setView(dialog)
                .setPositiveButton(R.string.button_confirm,
                        new MySpaceDeleteConfirmListener(this,pos))
                .setNegativeButton(R.string.button_cancel,
                        new MySpaceDialogNoOpListener(this)).show();
    }
    
    
    /**
     * The list is cleared before parsing so that a reload replaces rather than extends it.
     * Duplicates are found by comparing messageId against every merged item, including ones added
     * earlier in this loop.
     */
    private void applyResponse(ServerResponse response, int requestId) {
        if (reloadAll || clearOnLoad) {
            if (messages != null && !messages.isEmpty())
                messages.clear();
            clearOnLoad = false;
        }
        this.pageItems = parseMessageList(response);
        if (this.pageItems != null) {
            for (int i = 0; i < this.pageItems.size(); i++) {
                MySpaceMessageItem message = (MySpaceMessageItem) this.pageItems.get(i);
                boolean exists = false;
                for (int count = 0; count < messages.size(); count++) {
                    MySpaceMessageItem mvo = (MySpaceMessageItem) messages.get(count);
                    if (message.messageId.equals(mvo.messageId)) {
                        exists = true;
                        break;
                    }
                }
                if (!exists) {
                    messages.add(message);
                }
            }

            // Moves pageNo by at most one step each way to match the merged count. For example,
            // pageNo 1 with 25 items becomes 2 because 20 < 25. pageNo 3 with 30 items becomes 2
            // because 40 >= 30.
            if (pageNo * 20 < messages.size()) { // 根据已有消息条目数来判断是否自增页数
                pageNo++;
            }
            if ((pageNo - 1) * 20 >= messages.size()) { // 根据已有消息条目数来判断是否自减页数
                pageNo--;
            }
            countText = unreadCount + mParent.getString(R.string.util_page_jump_tag) + totalCount;

            // Here requestId is the int parameter. The _null response file is copied to _tmp when
            // nothing is cached yet or a reload is forced.
            if (!cached || reloadAll || reloadFlag) {
                String fileName = CM_Utility.getCachePath() +
                CM_Utility.getRequestName(requestId) + "_null";
                copyFile(fileName, CM_Utility.getCachePath() + CM_Utility.getRequestName(requestId)
                        + "_tmp");
                cached = true;
                reloadFlag = false;
            }
        }
    }

    /**
     * Copies in 1444-byte chunks and logs the running byte total. A missing source file does
     * nothing, and exceptions are logged rather than thrown.
     */
    private void copyFile(String filename, String destFile) {
        try {
            int bytesum = 0;
            int byteread = 0;
            File oldfile = new File(filename);
            if (oldfile.exists()) { // 文件存在时
                InputStream inStream = new FileInputStream(filename); // 读入原文件
                FileOutputStream fs = new FileOutputStream(destFile);
                byte[] buffer = new byte[1444];
                while ((byteread = inStream.read(buffer)) != -1) {
                    bytesum += byteread; // 字节数 文件大小
                    Logger.logInfo("MySpaceMessage copyFile bytesum", bytesum + "");
                    fs.write(buffer, 0, byteread);
                }
                inStream.close();
                fs.close();
            }
        } catch (Exception e) {
            e.printStackTrace();
            Logger.logError("MySpaceMessage copyFile", mParent.getString(R.string.client_tip_message_4));

        }
    }
    
    

    /**
     * initDialogs runs before bindViews so that pageNo and countText are set, and rootLayout must
     * be inflated first because bindViews looks up its children. The content stays hidden behind
     * the cancel view until the first list result arrives.
     */
    public MessageView(SuperAbstractActivity activity, HashMap param) {
        super(activity, activity);
        sInstance = this;
        inflater = LayoutInflater.from(mParent);
        rootLayout = (LinearLayout) inflater.inflate(R.layout.myspace_message, null);

        pendingRefresh = false;
        ignoreResult = false;
        reloadAll = false;
        initialLoad = true;

        initDialogs();
        bindViews();
        addView(rootLayout);

        showCancelView();
        emptyContainer.setVisibility(View.GONE);
        summaryView.setVisibility(View.GONE);
        emptyView.setVisibility(View.GONE);
        Intent intent = new Intent();
        intent.setAction("com.renvilia.reader.txcf.linsteningbook.finishliteningself");
        mParent.sendBroadcast(intent);
        
    }
    
    public static MessageView getInstance() {
        return sInstance;
    }
    
    /**
     * The adapter is created here but attached only in updateView, once there are messages to
     * show.
     */
    private void bindViews() {
        summaryView = (TextView) rootLayout.findViewById(R.id.text_list_item);
        adapter = new com.renvilia.reader.myspace.MySpaceMessageAdapter(this, mParent, messages);
        emptyView = (TextView) rootLayout.findViewById(R.id.message_empty);

        emptyView.setVisibility(View.GONE);

        loadingView = rootLayout.findViewById(R.id.loading_data_cancel_view_layout);
        cancelView = (TextView) loadingView.findViewById(R.id.loading_data_cancel_view2);

        loadingView.setVisibility(View.GONE);

        emptyContainer = (FrameLayout) rootLayout.findViewById(R.id.myspace_message_fram);
        (listView = (ListView) rootLayout.findViewById(R.id.list)).setFocusable(false);
        listView.setLongClickable(true);
        listView.setOnCreateContextMenuListener(mParent);
        listView.setOnItemLongClickListener(new LoadMoreLongClickListener2(this));
        listView.setOnItemClickListener(new MySpaceItemClickListener(this));
        
    }

    private void initDialogs() {
        deleteDialog = new ProgressDialogHelper(mParent, false);
        deleteDialog.setMessage(mParent.getString(R.string.recently_read_delete_dialog));
        deleteDialog.setCancelable(false);

        loadingDialog = new com.renvilia.reader.myspace.ProgressDialogHelper(mParent, false);
        loadingDialog.reset();
        loadingDialog.setCancelListener(new MySpaceCancelListener(this));
        countText = null;
        pageNo = 1;
    }
    
    /**
     * Three outcomes: messages present binds or notifies the adapter; an empty list with
     * totalCount > 0 triggers one refresh; an empty result shows the empty view and detaches the
     * adapter. retried flips back to false on the second empty result, so a third would refresh
     * again.
     */
    private void updateView() {
        loadingView.setVisibility(View.GONE);
        emptyContainer.setVisibility(View.VISIBLE);
        summaryView.setVisibility(View.VISIBLE);

        if (messages == null || messages.size() <= 0) {
            emptyContainer.setVisibility(View.VISIBLE);
        }

        if (messages != null && messages.size() > 0) {
            emptyView.setVisibility(View.GONE);
            summaryView.setText(countText);
            if (firstLoad || listView.getAdapter() == null) {
                listView.setAdapter(adapter);
                firstLoad = false;
            } else {
                adapter.notifyDataSetChanged();
            }
            listView.setOnScrollListener(scrollListener);
            pendingLoad = false;
        } else if (totalCount > 0 && !retried) {
            retried = true;
            refresh();
        } else if (totalCount > 0 && retried) {
            retried = false;
        } else {
            emptyView.setVisibility(View.VISIBLE);
            summaryView.setText("");
            summaryView.setVisibility(View.INVISIBLE);
            listView.setAdapter(null);
        }
    }
    
  
    final void confirmDeleteAll() {
        LayoutInflater inflac = LayoutInflater.from(mParent);
        View dialog = inflac.inflate(R.layout.bookstore_dialog1, null);
        TextView text = (TextView) dialog.findViewById(R.id.DialogText);
        text.setText(mParent.getString(R.string.alert_delete_all_message));
        new AlertDialog.Builder(mParent).setIcon(
                android.R.drawable.ic_dialog_alert).setView(dialog)
                .setPositiveButton(R.string.button_confirm,
                        new MySpaceClearAllConfirmListener(this))
                .setNegativeButton(R.string.button_cancel,
                        new MySpaceDialogDismissListener(this)).show();
    }
    
    /**
     * Always builds a new popup, dropping the previous reference. Item 1 is disabled when
     * totalCount is 0 or a refresh is pending. The window params centre it with the width from
     * getScreenSize and content height.
     */
    private void showFloatView() {
        if (floatView != null) {
            floatView = null;
        }
        if (floatView == null) {
            floatConfig = new com.renvilia.reader.myspace.MenuConfig();
            floatConfig.loadMenu(12);
            floatView = new com.renvilia.reader.myspace.MenuPopupView(mParent, floatConfig.getIcons(), floatConfig
                    .getTitles(), floatConfig.getCodes());
            floatView.enableItem(1);

            if (totalCount == 0 || pendingRefresh) {
                floatView.disableItem(1);
            }

            floatView.setVisibility(View.VISIBLE);
            windowManager = mParent.getWindowManager();
            floatView.setWindowManager(windowManager);
            windowParams = new android.view.WindowManager.LayoutParams(floatView.getScreenSize(mParent),
                    android.view.ViewGroup.LayoutParams.WRAP_CONTENT, 0, 0,
                    android.view.WindowManager.LayoutParams.TYPE_APPLICATION_PANEL,
                    android.view.WindowManager.LayoutParams.FLAG_ALT_FOCUSABLE_IM
                            | android.view.WindowManager.LayoutParams.FLAG_DITHER,
                    PixelFormat.TRANSPARENT);
            windowParams.gravity = Gravity.CENTER_HORIZONTAL | Gravity.CENTER_VERTICAL;
            floatView.setItemClickListener(clickListener);
        }
    }
    
    /**
     * Returns true, after showing the code -2 error toast, when NetworkUtil.isNetworkUnavailable
     * reports true. handleResult then skips its own error toast.
     */
    final boolean checkNetwork() {
        boolean result = false;
        if (NetworkUtil.isNetworkUnavailable(mParent)) {
            Toast.makeText(mParent,
                    CM_Utility
                            .getErrorMessage("-2"),
                    Toast.LENGTH_SHORT).show();
            result = true;
        }
        return result;
    }
    

    /**
     * Drops view references and the static instance, dismisses any showing dialog, and empties the
     * page and message lists. No method that touches the views may run after this.
     */
    public void release() {
        loadingView = null;
        listView = null;
        summaryView = null;
        countText = null;
        adapter = null;
        emptyContainer = null;
        emptyView = null;

        windowManager = null;
        windowParams = null;
        sInstance = null;
        previousContentId = null;
        lastContentId = null;
        if (deleteDialog != null && deleteDialog.isShowing()) {
            deleteDialog.dismiss();
        }
        if (loadingDialog != null && loadingDialog.isShowing()) {
            loadingDialog.dismiss();
        }
        loadingDialog.release();

        loadingDialog = null;
        deleteDialog = null;

        if (adapter != null)
            adapter.release();
        if (pageItems != null && !pageItems.isEmpty()) {
            pageItems.clear();
            pageItems = null;
        }

        if (messages != null && !messages.isEmpty()) {
            messages.clear();
            messages = null;
        }
        if (floatView != null) {
            floatView.recycle();
            floatView = null;
        }
        if (floatConfig != null) {
            floatConfig.reset();
            floatConfig = null;
        }

    }

    public void hideDialogs() {
        if (deleteDialog != null && deleteDialog.isShowing()) {
            deleteDialog.dismiss();
        }
        if (loadingDialog != null && loadingDialog.isShowing()) {
            loadingDialog.dismiss();
        }
        hideLoadingHint();
    }
    
    /**
     * A MENU key-down is consumed. The popup is attached to the window only when it has no parent
     * yet.
     */
    @Override
    public boolean dispatchKeyEvent(KeyEvent e) {
        boolean bool = true;
        if ((e.getKeyCode() == KeyEvent.KEYCODE_MENU)
                && (e.getAction() == KeyEvent.ACTION_DOWN)) {
            showFloatView();
            if (floatView.getParent() == null) {
                floatView.setKeepOpen(true);
                windowManager.addView(floatView, windowParams);
            }
        } else {
            bool = super.dispatchKeyEvent(e);
        }
        return bool;
    }
    
    /**
     * At the bottom, an up-swipe longer than 1/20 of the screen height loads the next page when
     * more messages remain and no request is counted. A 1920-pixel screen needs more than 96
     * pixels. The event is always passed on.
     */
    @Override
    public boolean dispatchTouchEvent(MotionEvent ev) {

        if (atBottom) {
            if (ev.getAction() == MotionEvent.ACTION_DOWN) {
                touchStartY = ev.getY();
            } else if (ev.getAction() == MotionEvent.ACTION_UP) {
                float direction = touchStartY - ev.getY();
                if (direction > (getResources().getDisplayMetrics().heightPixels / 20.0) && messages != null
                        && messages.size() < totalCount && requestCount == 0) {
                    loadingMore = true;
                    pageNo++;
                    sendRequest();
                }

            }
        }

        if (ev.getAction() == MotionEvent.ACTION_UP) {
            touchStartY = 0;
        }

        return super.dispatchTouchEvent(ev);
    }
    
    /**
     * Checks run in order: the ignore flag, id 0, a null code, login errors, other known errors,
     * then code 3114 or codes without a message. Only results that pass all of these reach the
     * per-request switch.
     */
    @Override
    public synchronized boolean handleResult(int requestId) {
        if (ignoreResult) {
            ignoreResult = false;
            return true;
        }

        if (requestId == 0) {
            return true;
        }
        requestSucceeded = false;
        String returnMsg = CM_Utility.readResponseCode(requestId);
        if (returnMsg == null) {
            hideDialogs();
            Toast.makeText(mParent, R.string.server_busy, Toast.LENGTH_LONG)
                    .show();
            return true;
        }
        // Undoes the page step of a failed load-more and shows the login dialog only if none is
        // already showing. NetworkRetryCallback2 retries the list when that dialog succeeds.
        if (returnMsg.equalsIgnoreCase("-1") || returnMsg.equalsIgnoreCase("7071")) {
            hideDialogs();
            requesting = false;
            if (requestId == 57 && loadingMore && !pendingDelete)
                pageNo--;
            
            if (!DownloadRequest.isDialogShowing(mParent)) {
                new DownloadRequest(getContext()).onLoginError(true, returnMsg, new NetworkRetryCallback2(this, requestId));
            }
            return true;
        } else if (!returnMsg.equals("0") && !returnMsg.equals("3114")
                && CM_Utility.getErrorMessage(returnMsg) != null) {
            hideDialogs();
            if (requestId == 57) {
                requesting = false;
                requestCount = 0;
                if (loadingMore && !pendingDelete)
                    pageNo--;
            }
            if (!checkNetwork()) {
                Toast.makeText(mParent,
                        CM_Utility.getErrorMessage(returnMsg),
                        Toast.LENGTH_SHORT).show();
            }
            return true;
        } else if (returnMsg.equals("3114")
                || CM_Utility.getErrorMessage(returnMsg) == null) {
            hideDialogs();
            return true;
        }
        final String returnMessage = returnMsg;
        switch (requestId) {
            case 57: {// 留言列表
                hideDialogs();
                if ("0".equals(returnMessage)) {
                    requestCount = 0;
                    requesting = false;

                    String cacheName = null;
                    cacheName = "null";

                    ServerResponse response = CM_Utility.loadConfig(requestId, cacheName);
                    if (response == null) {
                        Toast.makeText(mParent, mParent.getString(R.string.server_busy),
                                Toast.LENGTH_LONG).show();
                        return true;
                    }

                    // When cached data was already shown and this is a plain background result,
                    // nothing is merged. Only a pending resync trims the cache and copies the file
                    // again.
                    if (resumeLoad && !loadingMore && !clearOnLoad && !reloadAll) {
                        // 读取缓存文件，应该为null文件（正文为空）
                        if (needsResync) {
                            needsResync = false;
                            CM_Utility.trimCache();
                            copyFile(CM_Utility.getCachePath() + CM_Utility.getRequestName(requestId) + "_null",
                                    CM_Utility.getCachePath() + CM_Utility.getRequestName(requestId) + "_tmp");
                            reloadAll = false;
                            cached = true;
                        }
                        return true;
                    }
                    // The response is merged before updateView runs so that the view reflects the
                    // new items.
                    applyResponse(response, requestId);
                    updateView();

                    if (reloadAll && listView != null && listView.getChildCount() > 0) {
                        listView.setSelection(0);
                    }

                    pendingDelete = reloadAll = false;
                }
                break;
            }
            // 删除1条留言
            case 59: {
                // A successful delete re-requests from item 1 for pageNo * 20 items, so every
                // loaded page comes back in one uncached response. pendingDelete prevents a page
                // rollback if that request fails.
                if ("0".equals(returnMsg)) {
                    pendingDelete = true;
                    requestCount++;
                    
                    String contentUrl = ApiRequestBuilder.getInstance().buildMessageListUrl(false, false, 1,
                            pageNo * 20);
                    CM_Utility.sendRequestNoCache(57, contentUrl, ScreenType.MYSPACE_MESSAGE);
               
                    Toast.makeText(mParent, R.string.toast_delete_message,
                            Toast.LENGTH_SHORT).show();

                }
                break;
            }
            // 标记选中的留言为已读
            case 74: {
                hideDialogs();
                if ("0".equals(returnMessage)) {
                    // unreadCount is reduced only when the item was still unread, so a repeated
                    // result does not count twice.
                    if (messages != null) {
                        MySpaceMessageItem mItem = (MySpaceMessageItem) messages.get(selectedPosition);
                        if (mItem != null && !mItem.read) {
                            ((MySpaceMessageItem) messages.get(selectedPosition)).read = true;
                            unreadCount--;
                            countText = unreadCount
                                    + mParent.getString(R.string.util_page_jump_tag)
                                    + totalCount;
                            summaryView.setText(countText);
                            adapter.notifyDataSetChanged();
                            requestCount = 0;
                        }
                    }
                }
                break;
            }
            // 清空
            case 75: {
                // Local state is reset before the new list request and updateView. With totalCount
                // at 0, updateView takes the empty branch. needsResync makes the next cached
                // result refresh the cache file.
                if ("0".equals(returnMessage)) {
                    summaryView.setText("");
                    listView.setAdapter(null);
                    totalCount = 0;
                    unreadCount = 0;
                    messages.clear();

                    hideDialogs();
                    needsResync = true;
                    
                    // 清理完毕以后重新请求留言列表
                    String contentUrl = ApiRequestBuilder.getInstance().buildMessageListUrl(false, false, 1,
                            pageNo * 20);
                    CM_Utility.sendRequestNoCache(57, contentUrl, ScreenType.MYSPACE_MESSAGE);
                    
                    updateView();
                    Toast.makeText(mParent,
                            R.string.toast_delete_all_message,
                            Toast.LENGTH_SHORT).show();
                }
                break;
            }
        }
        return true;
    }
    
    /**
     * The single context-menu item is added with id Menu.FIRST, which is 1, so case 1 opens the
     * delete dialog for that adapter position. Menu info that is not an adapter menu info returns
     * false.
     */
    @Override
    public boolean onContextItemSelected(MenuItem item) {
        boolean result = false;

        AdapterView.AdapterContextMenuInfo contextMenuInfo;
        try {
            contextMenuInfo = (AdapterView.AdapterContextMenuInfo) item.getMenuInfo();
        } catch (ClassCastException e) {
            return result;
        }
        int index = contextMenuInfo.position;

        switch (item.getItemId()) {
            case 1: {
                confirmDelete(index);
                return true;
            }

        }
        return true;
    }
    
    @Override
    public void onCreateContextMenu(ContextMenu menu, View v, ContextMenu.ContextMenuInfo menuInfo) {

        AdapterView.AdapterContextMenuInfo contextMenuInfo;
        try {
            contextMenuInfo = (AdapterView.AdapterContextMenuInfo) menuInfo;
        } catch (ClassCastException e) {
            return;
        }
        int position = contextMenuInfo.position;
        MySpaceMessageItem message = (MySpaceMessageItem) messages.get(position);
        int type = message.messageType;
        menu.add(0, Menu.FIRST, Menu.NONE, R.string.menu_delete);
    }
    

    /**
     * The request count is cleared so that swipe paging works after resume. A first load, or a
     * load that earlier failed for lack of network, refreshes the list; otherwise only an offline
     * toast is shown.
     */
    @Override
    public void onResume() {
        super.onResume();
        requestCount = 0;
        if (initialLoad) {
            refresh();
        } else if (pendingLoad) {
            refresh();
        } else {
            if (!NetworkUtil.isNetworkAvailable(mParent)) {
                Toast.makeText(mParent,
                        CM_Utility
                                .getErrorMessage("-2"),
                        Toast.LENGTH_SHORT).show();
            }
        }
    }
    
    @Override
    public void onStop() {
    }
    
    /**
     * Resets to page 1 and marks a full reload. requesting is cleared first, because otherwise
     * sendRequest would return without sending.
     */
    @Override
    public void refresh() {
        pendingDelete = true;
        pageNo = 1;
        requesting = false;
        loadingMore = true;
        reloadAll = true;
        lastPage = pageNo;
        sendRequest();
        super.refresh();
    }

    @Override
    public void sendRequest() {
        // This guard drops calls while a list request is outstanding. handleResult or the retry
        // callback clears requesting.
        if (requesting) {
            return;
        }
        requestId = CM_Utility.checkCacheExists(57, ScreenType.MYSPACE_MESSAGE, null);

        // When offline on a first load with no cache, the cancel view is shown, pendingLoad is set
        // for onResume and no request is sent. In other offline cases the request is still sent
        // after the toast.
        if (!NetworkUtil.isNetworkAvailable(mParent)) {
            hideDialogs();

            Toast.makeText(mParent,
                    CM_Utility
                            .getErrorMessage("-2"),
                    Toast.LENGTH_SHORT).show();
            if (initialLoad && !cached) {
                initialLoad = false;
                showCancelView();

                emptyContainer.setVisibility(View.GONE);
                summaryView.setVisibility(View.GONE);
                emptyView.setVisibility(View.GONE);
                pendingLoad = true;
                return;
            }
        }

        if (initialLoad) {
            // refresh sends the request through a nested sendRequest. The following sendRequest
            // call returns at once because requesting is then true.
            if (cached) {
                if (loadingDialog != null) {
                    loadingDialog.dismiss();
                }
                updateView();
                requestId = false;
                pageNo = 1;
                resumeLoad = true;
                initialLoad = false;
                loadingMore = true;
                reloadAll = true;
                refresh();
                sendRequest();
            } else {
                showLoadingHint(loadingListener);
                requestId = false;
            }
        } else if (reloadAll) {
            showLoadingHint(loadingListener);
            requestId = false;
        } else if (loadingMore) {
            showLoadingHint(loadingListener);
            requestId = false;
        } else if (!pendingLoad) {
            requestId = false;

            needsResync = true;
        }

        initialLoad = false;
        pendingRefresh = false;
        // Asks for a 20-item window starting at (pageNo - 1) * 20 + 1, so page 2 covers items 21
        // to 40.
        String contentUrl = ApiRequestBuilder.getInstance().buildMessageListUrl(false, false, 
            (pageNo - 1) * 20 + 1, 20);
        
        CM_Utility.sendRequestUncached(57, contentUrl, ScreenType.MYSPACE_MESSAGE, requestId);
        requesting = true;
        requestCount++;
    }

    

}
