/*
 * Builds the comment-entry block of a book abstract screen: a comment box, a send button, four
 * share-channel logos and a link row, all looked up in the layout that initHeader inflates into
 * container. Separate listener classes receive this entry and read or write its package-visible
 * fields, such as the selection flags, shareType and the scroll figures. submitComment trims the
 * box text. Empty text shows an alert; otherwise a progress dialog opens and a request goes out,
 * with the request code, XML builder and screen type chosen by physicalBook. clearInput empties
 * both the stored text and the box.
 */
package com.renvilia.reader.txcf.block;

import android.app.AlertDialog;
import android.app.Dialog;
import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.inputmethod.InputMethodManager;
import android.widget.Button;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.renvilia.reader.midlayer.ApiRequestBuilder;
import com.renvilia.reader.midlayer.CM_Utility;
import com.renvilia.reader.midlayer.ScreenType;
import com.renvilia.reader.myspace.ProgressDialogHelper;
import com.renvilia.reader.myspace.R;
import com.renvilia.reader.txcf.login.LoginCallback;

public class BookAbstractCommentEntry extends BaseBlock {

    /**
     * 留言输入框
     */
    public EditText commentEdit;
    /**
     * 留言按钮
     */
    Button commentButton;
    /**
     * 进度条
     */
    private Dialog progressDialog;
    
    private final int minPages = 3;

    private int pendingCount = 0;

    /**
     * 留言软键盘弹出和隐藏所需
     */
    InputMethodManager inputMethodManager;

    /**
     * 当前选中的分享渠道类型
     */
    public String shareType = "";
    /**
     * 留言输入文本框内容
     */
    public String commentText = "";
    /**
     * 留言图片选择标志
     */
    boolean sinaSelected = false;
    /**
     * Each flag mirrors whether its logo shows the selected image. The Renren and Tencent
     * listeners flip their own flag and set the other three false, so after either one runs at
     * most one flag is true.
     */
    boolean tencentSelected = false;
    boolean renrenSelected = false;
    boolean kaixinSelected = false;
    /**
     * Filled by CommentEditClickListener on each click of the box: bookHeight is the host's screen
     * height, scrollThreshold is 57% of it, and scrollTarget is how far the page must scroll.
     */
    float bookHeight;
    double scrollThreshold, scrollTarget;

    /**
     * 留言按钮顶上4个图标
     */
    ImageView sinaLogo, tencentLogo, renrenLogo, kaixinLogo;

    private boolean physicalBook = false;
    private TextView gotoBookbarView;
    private boolean gotoBookbarVisible = true;
    /**
     * Set to true on every click of the box; no code in this class sets it back.
     */
    boolean editFocused = false;

    /**
     * Passed to LoginManager.loginOrExecute each time the comment box is clicked.
     */
    LoginCallback loginCallback = new ShowKeyboardTask(this);

    LoginCallback shareLoginListener = new OpenBookShelfTask(this);

    LoginCallback noteLoginListener = new HideKeyboardTask(this);

    private View.OnClickListener sinaClickListener = new ShareSinaClickListener(this);

    /**
     * 腾讯微博分享选择
     */
    private View.OnClickListener tencentClickListener = new TencentToggleListener(this);

    /**
     * 人人网分享选择
     */
    private View.OnClickListener renrenClickListener = new RenrenToggleListener(this);

    /**
     * 开心网分享选择
     */
    private View.OnClickListener kaixinClickListener = new ShareKaixinClickListener(this);

    /**
     * 留言列表页面上下文
     */
    public Context hostContext;
    String bookId;

    /**
     * The context must be an AbsBookAbstract, because CommentEditClickListener casts hostContext
     * to that type.
     */
    public BookAbstractCommentEntry(Context context, String bookName, boolean ifNeedSeparator, String bookId,
            boolean physicalBook, boolean gotoBookbarVisible) {
        super(context, bookName, ifNeedSeparator);
        hostContext = context;
        this.bookId = bookId;
        this.physicalBook = physicalBook;
        this.gotoBookbarVisible = gotoBookbarVisible;
        // initViews looks up children in container, so it runs last, after the base constructor
        // and the fields above are set.
        initViews();
    }

    /**
     * 初始化各种View元素
     * 
     */
    private void initViews() {
        commentEdit = (EditText) container.findViewById(R.id.abstract_comment_enter_edit);
        commentButton = (Button) container.findViewById(R.id.abstract_comment_enter_btn);

        // 不可聚焦点
        commentEdit.setFocusable(false);
        // The box starts unfocusable so a tap reaches the click listener without raising the
        // keyboard. CommentEditClickListener makes it focusable again only when it scrolls the
        // page.
        commentEdit.setFocusableInTouchMode(false);

        // Kept so CommentEditClickListener can hide the keyboard using the box's window token.
        inputMethodManager = (InputMethodManager) commentEdit.getContext()
                .getSystemService(Context.INPUT_METHOD_SERVICE);
        
        commentEdit.setOnClickListener(new CommentEditClickListener(this));
        commentEdit.setOnTouchListener(new CommentEditTouchListener(this));
        commentEdit.setOnFocusChangeListener(new CommentEditFocusListener(this));

        // 分享logo图标
        sinaLogo = (ImageView) container.findViewById(R.id.comment_enter_sina_logo);
        sinaLogo.setOnClickListener(sinaClickListener);

        tencentLogo = (ImageView) container.findViewById(R.id.comment_enter_tencent_logo);
        tencentLogo.setOnClickListener(tencentClickListener);

        renrenLogo = (ImageView) container.findViewById(R.id.comment_enter_renren_logo);
        renrenLogo.setOnClickListener(renrenClickListener);

        kaixinLogo = (ImageView) container.findViewById(R.id.comment_enter_kaixin_logo);
        kaixinLogo.setOnClickListener(kaixinClickListener);

        commentButton.setFocusable(false);
        commentButton.setOnClickListener(new LoginPhoneClickListener(this));

        gotoBookbarView = (TextView) container.findViewById(R.id.comment_enter_gotobookbar);
        // Only visibility depends on the flag; the text and the click listener are set on the row
        // either way.
        if (!gotoBookbarVisible) {
			gotoBookbarView.setVisibility(View.GONE);
		}
        gotoBookbarView.setText(hostContext.getString(R.string.gotobookbar));
        gotoBookbarView.setOnClickListener(new LoginOtherClickListener(this));
    }

    @Override
    protected void initHeader() {
        container = (LinearLayout) inflater.inflate(R.layout.bookabstract_comment_entry, null);
    }

    @Override
    public void onMoreClicked() {
    }

    /**
     * 留言等待
     */
    public void showSavingDialog() {
        // The returned dialog is kept in progressDialog so dismissSavingDialog can close it later.
        progressDialog = ProgressDialogHelper.showDialog(hostContext, "", hostContext
                .getString(R.string.modify_to_server), true, true, false);
    }

    /**
     * Empties the comment box once its text has been sent.
     */
    public void clearInput() {
        commentText = "";
        commentEdit.setText("");
    }

    /**
     * 取消留言进度条
     * 
     */
    public void dismissSavingDialog() {
        // The reference is cleared after dismissing, so a second call, or a call with no dialog
        // open, does nothing.
        if (this.progressDialog != null) {
            if (this.progressDialog.isShowing()) {
                this.progressDialog.dismiss();
            }
            this.progressDialog = null;
        }
    }

    /**
     * 留言提交提交 ,先获取留言文本框内内容,如果为空,则弹出不能留空提示框,否则获取不同内容,发送给网络服务器
     */
    protected void submitComment() {
        // Trimming first means text made only of spaces is treated as empty and shows the alert
        // below.
        commentText = commentEdit.getText().toString().trim();

        if ("".equalsIgnoreCase(commentText)) {
            // 留言不能为空
            View layout = LayoutInflater.from(hostContext).inflate(R.layout.alert_dialog_no_title, null);
            TextView textView = (TextView) layout.findViewById(R.id.alert_text);
            textView.setText(hostContext.getResources().getString(R.string.comment_issue_not_empty) + "     ");
            ImageView imageView = (ImageView) layout.findViewById(R.id.alert_icon);
            imageView.setImageResource(R.drawable.cmcc_dialog_information);
            AlertDialog.Builder builder = new AlertDialog.Builder(context);
            builder.setView(layout).setPositiveButton(context.getString(R.string.button_confirm),
                    new CommentDialogClickListener(this));
            builder.show();
        } else if (physicalBook) {
            // Physical books send request code 130 with the content XML for the physical-book
            // abstract screen. The dialog opens before the request goes out.
            showSavingDialog();
            CM_Utility
                    .sendRequest(
                            130,
                            ApiRequestBuilder.getInstance().buildSubmitContentXml(bookId, commentText),
                            ScreenType.PHYSICAL_BOOK_ABSTRACT);
        } else {
            // Other books send request code 61 with the comment XML for the book abstract screen;
            // the remaining builder arguments are fixed values.
            showSavingDialog();
            CM_Utility
                    .sendRequest(
                            61,
                            ApiRequestBuilder.getInstance().buildSubmitCommentXml(bookId, -1, commentText, "1", "", ""),
                            ScreenType.BOOK_ABSTRACT);
        }
    }

}
