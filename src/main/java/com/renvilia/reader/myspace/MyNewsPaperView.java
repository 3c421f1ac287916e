/*
 * Screen that pages through a list of newspapers, 18 per page, and shows a recommendation block
 * instead when the server returns no product list. sendRequest posts request 157 for the current
 * page. handleResult reads the reply code and sends errors to a dialog, toast or error view; on
 * "0" it parses the reply with loadNewsPapers, then refreshViews sets visibility and scroll.
 * onResume reloads from page 1 when the device identifier differs from the last one seen. The menu
 * key builds a popup menu and adds it straight to the window manager.
 */
package com.renvilia.reader.myspace;

import android.view.Gravity;
import android.view.KeyEvent;
import android.view.View;
import android.view.ViewGroup;
import android.view.WindowManager;
import android.widget.AdapterView;
import android.widget.LinearLayout;
import android.widget.ScrollView;
import android.widget.TextView;
import android.widget.Toast;

import com.renvilia.reader.midlayer.ApiRequestBuilder;
import com.renvilia.reader.midlayer.CM_Utility;
import com.renvilia.reader.midlayer.ScreenType;
import com.renvilia.reader.midlayer.ServerResponse;
import com.renvilia.reader.txcf.common.NetworkUtil;
import com.renvilia.reader.txcf.login.LoginManager;
import com.renvilia.reader.txcf.mainscreen.BaseMainView;
import com.renvilia.reader.txcf.mainscreen.LoadingCancelListener;
import com.renvilia.reader.txcf.model.ProductBlockParser;
import com.renvilia.reader.txcf.model.SectionInfo;

import java.util.ArrayList;

public class MyNewsPaperView extends BaseMainView {

    private ScrollView scrollView;

    private LinearLayout recommendContainer;
    private LinearLayout myPapersContainer;
    private LinearLayout pagingBar;

    private TextView recommendTitle;
    private BlockListView recommendList;
    private NewsPaperClipGridView gridView;

    private NewsPaperBlockAdapter blockAdapter;
    private NewsPaperGridAdapter gridAdapter;
    private ArrayList recommendItems;
    private ArrayList myPapers;

    private String lastAccount;
    private int pageIndex;
    private int pageCount;
    private boolean resetScroll;
    private boolean showingMyPapers;
    private boolean loaded;
    private boolean ignoreNextResult;

    private LoadingCancelListener loadingHintListener;
    private AdapterView.OnItemClickListener itemClickListener;
    protected View.OnClickListener clickListener;
    private MenuPopupView floatingMenu;
    private MenuConfig floatingMenuModel;
    private int menuOption;
    private WindowManager windowManager;
    private WindowManager.LayoutParams menuLayoutParams;
    private int itemHeight;

    /**
     * Set by the constructor, so getInstance returns the most recently built view, or null before
     * any exists.
     */
    private static MyNewsPaperView instance;

    // 每行3个，最后一行不显示分隔线
    final int dividerVisibility(int position, int count) {
        // Example with 8 items: positions 6 and 7 pass both tests (8-6=2<3, 8/3=2<=6/3=2), so they
        // are GONE; position 5 gives 8-5=3, not below 3, so it is VISIBLE.
        return ((count - position < 3)
                && (count / 3 <= position / 3) ? View.GONE : View.VISIBLE);
    }

    public static MyNewsPaperView getInstance() {
        return instance;
    }

    private void loadNewsPapers(ServerResponse response) {
        ProductBlockParser parser = new ProductBlockParser(
                mParent, response, ScreenType.MYNEWSPAPER, "MyNewsPaperView");
        ArrayList papers;
        int i;
        // A product list is read as the user's papers; failing that, the reply is read as a
        // recommendation block.
        if (parser.getProductList() != null) {
            i = parser.getTotalCount();
            if (i != 0) {
                // Page count is the total divided by 18, rounded up: 40 gives 40/18=2, and since
                // 40>36 it becomes 3. A total of 0 keeps the previous pageCount.
                pageCount = (i / 18);
                if (i > 18 * pageCount) {
                    pageCount += 1;
                }
            }
            else {
                Logger.logInfo("MyNewsPaperView", "Total record count from 'prodouctCount' is 0");
            }
            papers = parser.getProductList();
            // Page 1 replaces the list; later pages append to it, so myPapers must already hold
            // the earlier pages.
            if (pageIndex == 1) {
                myPapers = papers;
            } else {
                i = 0;
                for (int j = papers.size(); i < j; i++) {
                    myPapers.add(papers.get(i));
                }
            }
            // A new grid adapter is set after each page so the grid shows the merged list; an
            // empty list leaves showingMyPapers unchanged.
            if (myPapers != null && myPapers.size() > 0) {
                showingMyPapers = true;
                gridAdapter = new NewsPaperGridAdapter(this, mParent, myPapers);
                gridView.setAdapter(gridAdapter);
            }
        }
        else if (parser.getBlockInfo() != null) {
            showingMyPapers = false;
            SectionInfo section = parser.getBlockInfo();
            // The section's url field is used as the title text, with a default string when it is
            // missing.
            if (section.url != null)
                recommendTitle.setText(section.url);
            else
                recommendTitle.setText(mParent.getString(R.string.mynewspaper_recommend));
            recommendItems = section.items;
            if ((recommendItems != null) && (recommendItems.size() > 0)) {
                blockAdapter = new NewsPaperBlockAdapter(this,
                        mParent, recommendItems);
                // Sizing runs before the adapter is attached so the list is tall enough to show
                // every row at once.
                updateBlockHeight();
                recommendList.setFocusable(false);
                recommendList.setAdapter(blockAdapter);
                recommendList.setOnItemClickListener(itemClickListener);
            }
        }
    }

    private void updateBlockHeight(){
        ViewGroup.LayoutParams params = recommendList.getLayoutParams();
        int itemCount = blockAdapter.getCount();
        // The row height is measured from the first row, so every row is assumed to share it.
        if (itemCount > 0) {
            View row = blockAdapter.getView(0, null, recommendList);
            row.measure(View.MeasureSpec.UNSPECIFIED, View.MeasureSpec.UNSPECIFIED);
            itemHeight = row.getMeasuredHeight();
        }
        // Example: 4 rows measured at 120 px give a height of 480; no rows give 0, since the count
        // is 0.
        params.height = itemHeight * itemCount;
    }

    private void refreshViews () {
        // The paging bar shows while pages remain: pageCount 3 shows it at pageIndex 1 and hides
        // it at pageIndex 3.
        pagingBar.setVisibility(pageCount > pageIndex? View.VISIBLE : View.GONE);
        if (showingMyPapers) {
            recommendContainer.setVisibility(View.GONE);
            myPapersContainer.setVisibility(View.VISIBLE);
        } else {
            recommendContainer.setVisibility(View.VISIBLE);
            myPapersContainer.setVisibility(View.GONE);
        }
        // Consumed once per refresh: scroll to the top, then set the adapter again so the grid
        // rebuilds its cells.
        if (resetScroll) {
            resetScroll = false;
            scrollView.scrollTo(0, 0);
            gridView.setAdapter(gridAdapter);
        }
    }

    private void showFloatingMenu() {
        // Any existing menu is dropped, so the null check below always passes and a fresh
        // MenuConfig and MenuPopupView are built on every call.
        if (floatingMenu != null) {
            floatingMenu = null;
        }
        if (floatingMenu == null) {
            // Menu set 68 is loaded for OPTION_LOGIN and 69 for OPTION_LOGOUT; any other option
            // keeps the previous menuOption.
            switch (LoginManager.getLoginOption()) {
                case OPTION_LOGIN:
                    menuOption = 68;
                    break;
                case OPTION_LOGOUT:
                    menuOption = 69;
                    break;
            }
            floatingMenuModel = new MenuConfig();
            floatingMenuModel.loadMenu(menuOption);
            floatingMenu = new MenuPopupView(mParent, floatingMenuModel.getIcons(),
                    floatingMenuModel.getTitles(), floatingMenuModel.getCodes());
            floatingMenu.setVisibility(View.VISIBLE);
            switch (LoginManager.getLoginOption()) {
                case OPTION_LOGIN:
                    floatingMenu.enableItem(0);
                    break;
                case OPTION_LOGOUT:
                    floatingMenu.enableItem(0);
                    break;
            }
            windowManager = mParent.getWindowManager();
            floatingMenu.setWindowManager(windowManager);
            // The width comes from the menu and the height is wrap content. Gravity.CENTER centres
            // the window.
            menuLayoutParams = new WindowManager.LayoutParams(floatingMenu.getScreenSize(mParent), -2, 0, 0, 1000, 135168, -2);
            menuLayoutParams.gravity = Gravity.CENTER;
            floatingMenu.setItemClickListener(clickListener);
        }
    }

    // menu键 显示菜单
    public boolean dispatchKeyEvent(KeyEvent event) {
        boolean result;
        // The menu key on key down shows the menu; the key-up event falls through to super.
        if ((event.getKeyCode() == KeyEvent.KEYCODE_MENU) && (event.getAction() == KeyEvent.ACTION_DOWN)) {
            showFloatingMenu();
            // The freshly built menu has no parent yet, so this adds it to the window.
            if (floatingMenu.getParent() == null)
                windowManager.addView(floatingMenu, menuLayoutParams);
            result = true;
        }
        else {
            result = super.dispatchKeyEvent(event);
        }
        return result;
    }

    public boolean handleResult(int requestId) {
        boolean result = true;
        // When the flag is set, one reply is dropped: the flag is cleared and true is still
        // returned.
        if (ignoreNextResult) {
            ignoreNextResult = false;
        }
        else {
            String s = CM_Utility.readResponseCode(requestId);
            // Codes "-1" and "7071" hide the hint and open a login error dialog only when
            // ErrorDialog.dismissDialogs returns false; its RetryOnNetworkListener resends request
            // 157 on success.
            if ((s != null) && (s.equalsIgnoreCase("-1") || s.equalsIgnoreCase("7071"))) {
                hideLoadingHint();
                if (!ErrorDialog.dismissDialogs(mParent)) {
                    new ErrorDialog(getContext()).onLoginError(true, s, new RetryOnNetworkListener(
                                    this, requestId));
                }
            }
            else if ((s != null) && (s.equals("-2"))) {
                if (!loaded)
                    showCancelView();
                Toast.makeText(mParent, CM_Utility.getErrorMessage(s), Toast.LENGTH_SHORT).show();
            }
            else if(requestId == 157) {
                // For request 157, code "0" with a non-null config fills the views; a null config
                // or any other code shows a server-busy toast.
                if ("0".equals(s)) {
                    ServerResponse response = CM_Utility.loadConfig(requestId, "null");
                    if (response == null) {
                        hideLoadingHint();
                        Toast.makeText(mParent, mParent.getString(R.string.server_busy), Toast.LENGTH_LONG).show();
                        loaded = false;
                        showErrorView();
                    } else {
                        try {
                            loadNewsPapers(response);
                            refreshViews();
                        } catch (Exception e) { e.printStackTrace(); }
                        loaded = true;
                        hideLoadingHint();
                    }
                } else {
                    hideLoadingHint();
                    Toast.makeText(mParent, mParent.getString(R.string.server_busy), Toast.LENGTH_LONG).show();
                    if (!loaded)
                        showErrorView();
                }
            } else if(requestId == 30) {
                if (blockAdapter != null)
                    blockAdapter.notifyDataSetChanged();
                if (gridAdapter != null)
                    gridAdapter.notifyDataSetChanged();
            } else
                result = false;
        }
        return result;
    }

    public void onResume() {
        super.onResume();
        // lastAccount starts null, so the first resume always reloads page 1, as does any later
        // change of device identifier; it is updated after the request goes out.
        if (!CM_Utility.getDeviceIdentifier().equals(lastAccount)) {
            pageIndex = 1;
            sendRequest();
            lastAccount = CM_Utility.getDeviceIdentifier();
        }
    }

    public void onStop() {
    }

    public void refresh(){
        pageIndex = 1;
        // resetScroll makes the next refreshViews scroll to the top.
        resetScroll = true;
        sendRequest();
        super.refresh();
    }

    public void sendRequest() {
        // Offline: hide the hint, show the "-2" error message and send no request.
        if(!NetworkUtil.isNetworkAvailable(mParent)) {
            hideLoadingHint();
            Toast.makeText(mParent, CM_Utility.getErrorMessage("-2"), Toast.LENGTH_SHORT).show();
        }
        else {
            showLoadingHint(loadingHintListener);
            ignoreNextResult = false;
            // startCount is 1-based with 18 per page: page 1 starts at 1, page 3 at 37.
            int startCount = (pageIndex - 1) * 18 + 1;
            CM_Utility.sendRequest(157,
                    ApiRequestBuilder.getInstance().buildMnspPagingXml(startCount, 18, null), ScreenType.MYNEWSPAPER);
        }
    }

    /**
     * Passes null to the base constructor and records this object as the shared instance.
     */
    protected MyNewsPaperView() {
        super(null, null);
        instance = this;
    }
}
