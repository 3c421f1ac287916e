/*
 * Lists the items of one boutique newsletter catalog block. The product id, block id and title
 * come from the intent, and default ids are used when the extras are missing. onCreate sends
 * request 19 without cache and shows a LoadingDialog. handleResult parses the reply into a
 * CatalogContent. The first result builds a BookListBlock plus the description view and works out
 * the page count; later results only swap the block's items. A successful reservation (request 52)
 * sends request 19 again. The menu key toggles a MenuPopupView attached straight to the window
 * manager. Package-visible flags such as pendingLoad and needScroll let other code in the package
 * steer how the next result and scroll are handled.
 */
package com.renvilia.reader.myspace;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.graphics.PixelFormat;
import android.os.Bundle;
import android.view.Gravity;
import android.view.KeyEvent;
import android.view.LayoutInflater;
import android.view.Menu;
import android.view.View;
import android.view.Window;
import android.view.WindowManager;
import android.view.WindowManager.LayoutParams;
import android.widget.LinearLayout;
import android.widget.ScrollView;
import android.widget.TextView;
import android.widget.Toast;

import com.renvilia.reader.midlayer.ApiRequestBuilder;
import com.renvilia.reader.midlayer.CM_Utility;
import com.renvilia.reader.midlayer.ServerResponse;
import com.renvilia.reader.midlayer.ScreenType;
import com.renvilia.reader.txcf.block.BaseBlock;
import com.renvilia.reader.txcf.block.BookListBlock;
import com.renvilia.reader.txcf.block.BoutiqueTwoButtonBlock;
import com.renvilia.reader.txcf.block.ReserveBlock;
import com.renvilia.reader.txcf.login.LoginCallback;
import com.renvilia.reader.txcf.login.LoginManager;
import com.renvilia.reader.txcf.model.CatalogContent;
import com.renvilia.reader.txcf.model.CatalogContentParser;
import com.renvilia.reader.txcf.model.CatalogItem2;

import java.util.ArrayList;

public class BoutiqueNewsletterMore extends ScreenManager {

    /**
     * Set in onCreate and cleared as the very last step of onDestroy.
     */
    private static BoutiqueNewsletterMore instance;

    /**
     * Contains the sequence of blocks.
     */
    private ArrayList blocks = new ArrayList();

    /**
     * The whole main layout.
     */
    private LinearLayout mainLayout;

    /**
     * The parsed catalog content.
     */
    private CatalogContent catalog;

    /**
     * The scroll view .
     */
    private ScrollView scrollView;

    /**
     * The current state: 0 before creation, 1 while running.
     */
    private int state = 0;

    /**
     * Stays null until a list with at least one item arrives. If the first list is empty, the next
     * request 19 result goes through createBlock and initViews again.
     */
    BookListBlock bookListBlock;

    LoadingDialog loader;

    /**
     * Taken from the "CATALOG_ID_TAG" extra, or "301" when absent. It is sent as the first id of
     * every request 19.
     */
    String productId;

    /**
     * Taken from the "CONTENT_ID_TAG" extra, or "750" when absent.
     */
    String blockId;

    private String title;

    private MenuConfig menuConfig;

    /**
     * Despite its name, this holds the menu popup. dispatchKeyEvent adds it to or removes it from
     * the window, and showMenu rebuilds it whenever it is detached.
     */
    MenuPopupView progressDialog;

    /**
     * 22 for the login option and 51 for the logout option; any other option keeps the previous
     * value, which starts at 0.
     */
    private int menuCode;

    Context context;

    private WindowManager windowManager;

    private LayoutParams layoutParams;

    int pageSize = 20;

    /**
     * Stays -1 until createBlock sets it to 1 on the first processed list.
     */
    int pageIndex = -1;

    int pageCount = 1;

    /**
     * initViews scrolls to the top only while this is set and pendingLoad is clear, then clears
     * it.
     */
    boolean needScroll = false;

    /**
     * While set, handleResult drops the next result with a non-zero request code and clears the
     * flag, before the response code is even read.
     */
    boolean pendingLoad = false;

    /**
     * True until the first request 19 reply has been parsed and shown.
     */
    boolean initialLoad = true;

    /** Set when the user asks for the list again; a login in between goes on with it. */
    boolean retrying = false;

    /**
     * Returns the running instance.
     * 
     * @return The only object, or null.
     */
    public static BoutiqueNewsletterMore getInstance() {
        return instance;
    }

    private void createBlock() {
        // No block is added when the catalog has no items. The page count below is still computed,
        // which reads catalog directly; handleResult calls this only after checking that catalog
        // is not null.
        if (catalog != null) {
            ArrayList items = catalog.getContents();
            if (items != null) {
                int size = items.size();
                ArrayList strings = new ArrayList();
                for (int i = 0; i < size; i++) {
                    CatalogItem2 item = (CatalogItem2) items.get(i);
                    strings.add(item.getContentName());
                }
                if (size > 0) {
                    bookListBlock = new BookListBlock(this, strings, productId, items);
                    blocks.add(bookListBlock);
                }
            }
        }
        // The page count is the ceiling of total / pageSize. With 45 items and a size of 20, 45 /
        // 20 gives 2 and the remainder 5 adds one page, making 3. With 40 items the result is 2,
        // and with 0 items it is 0.
        pageCount = catalog.getTotalCount() / pageSize;
        if (catalog.getTotalCount() % pageSize != 0) {
            pageCount++;
        }
        pageIndex = 1;
    }

    private void initViews() {
        ((TextView) findViewById(R.id.book_abstract_title_id)).setText(title);

        mainLayout = (LinearLayout) findViewById(R.id.book_main_page_layout);
        scrollView = (ScrollView) findViewById(R.id.book_main_page_scrollview);
        scrollView.setBackgroundColor(getResources().getColor(R.color.background_color_oct));

        LayoutInflater inflater =  (LayoutInflater) getSystemService(Context.LAYOUT_INFLATER_SERVICE);
        // The description view is always inflated but added only when the catalog description is
        // non-empty.
        View contentView = inflater.inflate(R.layout.boutiquesubdetail_text, null);
        TextView textView = (TextView) contentView.findViewById(R.id.boutiquesubdetail_textview);
        textView.setText(catalog.getDescription());
        String catalogText = catalog.getDescription();
        if(catalogText != null && catalogText.length() > 0) {
            mainLayout.addView(textView);
        }
        // show blocks.
        for (int i = 0; i < blocks.size(); i++) {
            if (blocks.get(i) != null) {
                mainLayout.addView(((BaseBlock) blocks.get(i)).getContentView());
            }
        }
        if (needScroll && !pendingLoad) {
            scrollView.scrollTo(0, 0);
            needScroll = false;
        }
    }

    private void readIntent() {
        Intent intent = getIntent();
        productId = intent.getStringExtra("CATALOG_ID_TAG");
        blockId = intent.getStringExtra("CONTENT_ID_TAG");
        title = intent.getStringExtra("TITLE_TAG");
    }

    private void showMenu() {
        // A popup that is no longer attached to a window is thrown away, so the next lines build a
        // fresh one from the current login option.
        if (progressDialog != null && progressDialog.getParent() == null) {
            progressDialog = null;
        }
        if (progressDialog == null) {
            switch (LoginManager.getLoginOption()) {
            case OPTION_LOGIN:
                menuCode = 22;
                break;
            case OPTION_LOGOUT:
                menuCode = 51;
                break;
            default:
                break;
            }

            menuConfig = new MenuConfig();
            menuConfig.loadMenu(menuCode);

            // Icons, titles and codes all come from the menu configuration loaded for menuCode.
            progressDialog = new MenuPopupView(context, menuConfig.getIcons(), menuConfig.getTitles(), menuConfig.getCodes());
            progressDialog.setVisibility(View.VISIBLE);

            switch (LoginManager.getLoginOption()) {
            case OPTION_LOGIN:
                progressDialog.enableItem(0);
                break;
            case OPTION_LOGOUT:
                progressDialog.enableItem(0);
                break;
            default:
                break;
            }

            // Stored for dispatchKeyEvent, which attaches and detaches the popup, and for
            // onDestroy, which removes it if it is still attached.
            windowManager = getWindowManager();
            progressDialog.setWindowManager(windowManager);

            // The panel is as wide as progressDialog reports for the screen, is transparent, and is
            // centred on the window.
            layoutParams = new LayoutParams(progressDialog.getScreenSize(context),
                    LayoutParams.WRAP_CONTENT, 0, 0, LayoutParams.TYPE_APPLICATION_PANEL,
                    LayoutParams.FLAG_ALT_FOCUSABLE_IM | LayoutParams.FLAG_DITHER, PixelFormat.TRANSPARENT);

            layoutParams.gravity = Gravity.CENTER;

            progressDialog.setItemClickListener(toolbarListener);
        }
    }

    /**
     * These listeners are created during field initialisation with this screen, so they exist
     * before onCreate runs.
     */
    protected View.OnClickListener firstPageListener = new NewsletterFirstPageListener(this);

    protected View.OnClickListener previousPageListener = new NewsletterPreviousPageListener(this);

    protected View.OnClickListener nextPageListener = new NewsletterNextPageListener(this);

    protected View.OnClickListener lastPageListener = new NewsletterLastPageListener(this);

    protected View.OnClickListener toolbarListener = new NewsletterToolbarListener(this);

    LoginCallback loginCallback = new CommentIssueLoginCallback(this);

    public int getState() {
        return state;
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        requestWindowFeature(Window.FEATURE_NO_TITLE);
        // layout
        setContentView(R.layout.boutiquenewsletter_main_page);
        // showMenu builds its popup from this context, which onDestroy sets back to null.
        context = this;

        readIntent();
        instance = this;

        // Missing extras fall back to fixed ids, so request 19 always gets non-null ids.
        if (productId == null) {
            this.productId = "301";
        }
        if (blockId == null) {
            this.blockId = "750";
        }
        Logger.logError("BoutiqueNewsletterMore","mCatalogID: " +  productId +  " mContentID: " + blockId);
        // request 19 loads the catalog list
        CM_Utility.sendRequestNoCache(19, ApiRequestBuilder.getInstance()
                .buildReferBlockUrl(productId, blockId, -1, pageSize),
                ScreenType.BOUTIQUE_NEWS_MORE);

        // The loader is shown until a handleResult branch dismisses it. Its cancel listener is
        // bound to this screen.
        loader = new LoadingDialog(this, false);
        loader.reset();
        loader.setCancelListener(new BoutiqueNewsletterMoreCancelListener(this));
        loader.show();

        state = 1;
    }

    @Override
    public boolean onCreateOptionsMenu(Menu menu) {
        return super.onCreateOptionsMenu(menu);
    }

    @Override
    public void onDestroy() {
        super.onDestroy();
        state = 0;
        mainLayout = null;
        if (blocks != null && !blocks.isEmpty()) {
            for (int i = 0; i < blocks.size(); i++) {
                if (blocks.get(i) != null) {
                    ((BaseBlock) blocks.get(i)).release();
                }
            }
            blocks = null;
        }
        if(catalog != null) {
            catalog.clear();
        }
        catalog = null;
        scrollView = null;
        productId = null;
        blockId = null;
        title = null;
        if (bookListBlock != null) {
            bookListBlock.release();
        }
        bookListBlock = null;
        if (progressDialog != null) {
            // The popup was added through the window manager, so it is removed there before its
            // children are cleared and it is recycled.
            if (progressDialog.getParent() != null && windowManager != null) {
                windowManager.removeView(progressDialog);
            }
            progressDialog.removeAllViews();
            progressDialog.recycle();
            progressDialog = null;
        }
        if (menuConfig != null) {
            menuConfig.reset();
            menuConfig = null;
        }
        context = null;
        windowManager = null;
        layoutParams = null;
        if (loader != null) {
            if (loader.isShowing())
                loader.dismiss();
            loader.release();
            loader = null;
        }
        instance = null;
    }

    /**
     * Handles the result of a finished request.
     * 
     * @param requestCode The request code.
     * @return False if loading the list failed, true otherwise.
     */
    public boolean handleResult(int requestCode) {
        // Code 0 carries no result and is acknowledged without any other effect.
        if (requestCode == 0) {
            return true;
        }
        
        // Skip one result while a reload is pending.
        if (pendingLoad) {
            pendingLoad = false;
            return true;
        }

        String code = CM_Utility.readResponseCode(requestCode);
        // 登录失败，根据错误提示用户是否再次登陆
        if (code != null && (code.equalsIgnoreCase("-1") || code.equalsIgnoreCase("7071"))) {
            loader.dismiss();
            boolean result = ErrorDialog.dismissDialogs(this);
            if (!result) {
                new ErrorDialog(this).onLoginError(true, code, new BoutiqueNewsletterMoreLoginCallback(this));
            }
            return true;
        }

        if (code != null && code.equals("-2")) {
            loader.dismiss();
            Toast.makeText(this, CM_Utility.getErrorMessage(code), Toast.LENGTH_SHORT).show();
            this.finish();
            return true;
        }

        // A non-zero code for the list request closes the screen and gives the only false return;
        // a null code skips this test and goes on to parsing.
        if (requestCode == 19 && code != null && !code.equalsIgnoreCase("0")) {
            loader.dismiss();

            String errorInfo = CM_Utility.getErrorMessage(code);
            if (errorInfo != null && errorInfo.length() > 0) {
                Toast.makeText(this, errorInfo, Toast.LENGTH_SHORT).show();
            }
            // 获取失败直接返回
            this.finish();
            return false;
        }
        if (requestCode == 19) {
            ServerResponse config = CM_Utility.loadConfig(requestCode, "null");
            CatalogContentParser parser = new CatalogContentParser(config);
            catalog = parser.parse();
            // A reply that parses to null shows the generic error dialog and closes the screen.
            if (catalog == null) {
                loader.dismiss();
                ErrorDialog errorDialog = new ErrorDialog(this);
                errorDialog.showErrorMessage(false);
                this.finish();
                return true;
            }
            // Later results only replace the block's items and scroll both views to the top.
            // pageCount and pageIndex are not recomputed on that path.
            if (bookListBlock == null) {
                createBlock();
                initViews();
            } else {
                bookListBlock.setItems(catalog.getContents());
                if(mainLayout != null) {
                    mainLayout.scrollTo(0, 0);
                    scrollView.scrollTo(0, 0);
                }                
            }
            
            loader.dismiss();
            initialLoad = false;
            return true;

        } else if (requestCode == 52) {
            // Both blocks keep their reservation progress UI in static state, so it is closed
            // whatever the code.
            BoutiqueTwoButtonBlock.dismissProgress();
            ReserveBlock.dismissReserveDialog();

            String errorInfo = CM_Utility.getErrorMessage(code);
            // On success the title is put into the toast and RESULT_OK is set for the caller. The
            // loader is shown again while request 19 reloads the list, and that reply takes the
            // reload path of the request 19 branch.
            if (code != null && code.equalsIgnoreCase("0")) {
                Toast.makeText(
                        this,
                        getString(R.string.boutique_reserve_success1) + title
                                + getString(R.string.boutique_reserve_success2),
                                Toast.LENGTH_SHORT).show();
                // 这里应该刷新一次订阅数量了
                setResult(Activity.RESULT_OK);
                loader.show();
                CM_Utility.sendRequestNoCache(19, ApiRequestBuilder
                        .getInstance().buildReferBlockUrl(productId, blockId, -1, pageSize),
                        ScreenType.BOUTIQUE_NEWS_MORE);

            } else if (code != null && code.equalsIgnoreCase("2049")) {
                Toast.makeText(this, getString(R.string.server_response_2049), Toast.LENGTH_LONG)
                        .show();

            } else if (code != null && code.equalsIgnoreCase("2027")) {// 您还未开通中国移动手机号码无法订阅
                Toast.makeText(this, getString(R.string.subscribe_catalog_limit_non_cm_user),
                        Toast.LENGTH_LONG).show();
            } else if(code != null && !code.equalsIgnoreCase("-1") && errorInfo != null && errorInfo.length() > 0) {
                Toast.makeText(this, errorInfo,
                        Toast.LENGTH_SHORT).show();
            } else {
                Toast.makeText(this, getString(R.string.boutique_reserve_failed),
                        Toast.LENGTH_SHORT).show();
            }
            return true;
        } else if (requestCode == 30) {
            
            // Every non-null block is asked to refresh once a request 30 reply arrives.
            if (blocks != null) {
                for (int i = 0; i < blocks.size(); i++) {
                    if (blocks.get(i) != null) {
                        ((BaseBlock) blocks.get(i)).onRefresh();
                    }
                }
            }
        }
        return true;
    }

    /**
     * Shows or hides the menu on the menu key.
     * 
     * @param event The key event value.
     * @return True for consuming this time key event, false for not.
     */
    @Override
    public boolean dispatchKeyEvent(KeyEvent event) {
        if (event.getKeyCode() == KeyEvent.KEYCODE_MENU && event.getAction() == KeyEvent.ACTION_DOWN) {
            // showMenu makes sure a popup exists first. The press then detaches the popup if it is
            // attached, or attaches it with the stored centred layout parameters, so each menu key
            // down toggles it.
            showMenu();
            if (progressDialog.getParent() != null) {
                windowManager.removeView(progressDialog);
            } else {
                windowManager.addView(progressDialog, layoutParams);
            }
            return true;
        }
        return super.dispatchKeyEvent(event);
    }

    @Override
    public boolean onKeyDown(int keyCode, KeyEvent event) {
        return super.onKeyDown(keyCode, event);
    }

    @Override
    protected void onResume() {
        super.onResume();
    }
}
