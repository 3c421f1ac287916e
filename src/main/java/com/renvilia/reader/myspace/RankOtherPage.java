/*
 * Shows one ranking catalog page: it reads the catalog id and title from the launching intent,
 * requests the page (request code 17) through CM_Utility, then turns the reply into BaseBlock
 * views stacked inside contentLayout. loadData queues the catalog id in the static
 * pendingCatalogIds list, and onRequestResult takes the oldest entry to decide whether a code-17
 * reply belongs to this page. needsRefresh starts true in onCreate, so the first onResume forces a
 * reload, and loadData clears the flag. When offline or on a "-2" result the header is swapped for
 * a cancel-and-retry view, and renderBlocks restores the title and scroll view once data arrives.
 */
package com.renvilia.reader.myspace;

import android.app.Activity;
import android.app.AlertDialog;
import android.content.BroadcastReceiver;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.IntentFilter;
import android.graphics.PixelFormat;
import android.os.Bundle;
import android.view.Gravity;
import android.view.KeyEvent;
import android.view.LayoutInflater;
import android.view.View;
import android.view.Window;
import android.view.WindowManager;
import android.view.inputmethod.InputMethodManager;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ScrollView;
import android.widget.TextView;
import android.widget.Toast;

import com.renvilia.reader.midlayer.ApiRequestBuilder;
import com.renvilia.reader.midlayer.CM_Utility;
import com.renvilia.reader.midlayer.ScreenType;
import com.renvilia.reader.midlayer.ServerResponse;
import com.renvilia.reader.txcf.block.BaseBlock;
import com.renvilia.reader.txcf.block.BoutiqueTwoButtonBlock;
import com.renvilia.reader.txcf.block.ReserveBlock;
import com.renvilia.reader.txcf.block.SearchBlock;
import com.renvilia.reader.txcf.common.NetworkUtil;
import com.renvilia.reader.txcf.login.LoginCallback;
import com.renvilia.reader.txcf.login.LoginManager;
import com.renvilia.reader.txcf.mainscreen.LoadingCancelView;

import java.util.ArrayList;
import java.util.LinkedList;

import org.json.JSONException;
import org.json.JSONObject;

public class RankOtherPage extends ScreenManager {
    /**
     * Untyped list of BaseBlock objects built from the last reply; buildBlocks replaces it
     * wholesale, and onDestroy releases and nulls it, so every loop over it checks for null first.
     */
    private ArrayList blocks = new ArrayList();
    private LinearLayout headerLayout;
    private ScrollView scrollView;
    private LinearLayout contentLayout;
    private LayoutInflater inflater;
    private TextView titleView;
    private LoadingCancelView loadingView;
    private Button cancelButton;
    /**
     * Read from the "mOtherID" extra and passed to the block parser in buildBlocks.
     */
    public String otherId;
    private String catalogId;
    /**
     * Set to false in onCreate and handed to buildBlocks as the parser's update flag.
     */
    private boolean forceRefresh;
    /**
     * True from onCreate until loadData sends a request; while true, onRequestResult drops code-17
     * replies, and onResume uses it to choose a forced reload.
     */
    boolean needsRefresh;
    private ProgressDialogHelper loadingHelper;
    /**
     * Set when the retry view replaces the content; renderBlocks clears it.
     */
    boolean loadingShown = false;
    private boolean isAdvertising = false;
    /**
     * Becomes true after the first reply is rendered; while false, the offline and "-2" paths show
     * the retry view and onResume tries loading again.
     */
    boolean dataLoaded = false;
    /**
     * Last created or resumed page, used as the context in showBookTokenDialog and openPayment and
     * returned by getInstance.
     */
    static RankOtherPage currentInstance;
    private boolean isFromNotice = false;

    private WindowManager.LayoutParams popupParams;
    private WindowManager windowManager;
    MenuPopupView menu;
    // 菜单中的分类ID
    private int menuType;
    private MenuConfig rankRequestParams;

    private JSONObject noticeMessage;
    
    /**
     * 1 between onCreate and onDestroy, 0 otherwise; exposed through getState.
     */
    private int visibleState = 0;
    private String catalogName = "";
    
    private final String pageTag = "BookOtherPage";
    
    /**
     * Every branch builds a BlockListParser with the same screen type, catalog id and refresh
     * action and stores its block list in blocks; the "5" branch passes the literal, which equals
     * otherId there.
     */
    private void buildBlocks(ServerResponse serverResponse, Boolean forceUpdate){
        if("1".equalsIgnoreCase(otherId)||"48".equalsIgnoreCase(otherId)){
            blocks = new BlockListParser(this, serverResponse, ScreenType.RANK_OTHERPAGE, catalogId, otherId, "rankotherpage.action.refresh").loadBlocksWithFlag(pageTag, forceUpdate);
        }else if("2".equalsIgnoreCase(otherId)){
            blocks = new BlockListParser(this, serverResponse, ScreenType.RANK_OTHERPAGE, catalogId, otherId, "rankotherpage.action.refresh").loadBlocksWithFlag(pageTag, forceUpdate);
        }else if("3".equalsIgnoreCase(otherId)){
            blocks = new BlockListParser(this, serverResponse, ScreenType.RANK_OTHERPAGE, catalogId, otherId, "rankotherpage.action.refresh").loadBlocksWithFlag(pageTag, forceUpdate);
        }else if("5".equalsIgnoreCase(otherId)){
            blocks = new BlockListParser(this, serverResponse, ScreenType.RANK_OTHERPAGE, catalogId, "5", "rankotherpage.action.refresh").loadBlocksWithFlag(pageTag, forceUpdate);
        }else{
            blocks = new BlockListParser(this, serverResponse, ScreenType.RANK_OTHERPAGE, catalogId, otherId, "rankotherpage.action.refresh").loadBlocksWithFlag(pageTag, forceUpdate);
        }
    }
    
	private void loadData(boolean forceUpdate) {
		// Request code 17 together with the catalog id is the key used both to send the request
		// and to read the stored reply with loadConfig.
		boolean existCacheData = CM_Utility.checkCacheExists(
				17, ScreenType.RANK_OTHERPAGE,
				catalogId);
		// Read before any request so an already visible loading dialog is not shown a second time
		// below.
		boolean isRefreshing = loadingHelper.isShowing();
		if (NetworkUtil.isOffline(this)) {
			Toast.makeText(this,
					CM_Utility.getErrorMessage("-2"), Toast.LENGTH_SHORT)
					.show();
			if (loadingHelper != null && loadingHelper.isShowing()) {
				loadingHelper.dismiss();
			}
			// With nothing rendered yet the page would stay blank, so the retry view gives the
			// user a way to call refresh again.
			if (!dataLoaded) {
				showLoadingCancel();
				loadingShown = true;
			}
			return;
		}
		// The dialog is shown unless it is already up or a forced reload runs over cached data:
		// cache present and forceUpdate true shows nothing, cache present and forceUpdate false
		// shows it, no cache always shows it.
		if (isRefreshing || existCacheData) {
			if (forceUpdate || isRefreshing) {

			} else {
				loadingHelper.show();
			}

		} else {
			loadingHelper.show();
		}
		// Cleared before sending so that the reply to this request is not dropped by the
		// needsRefresh check in onRequestResult.
		needsRefresh = false;
		CM_Utility.sendRequestWithExtras(17,
				ApiRequestBuilder.getInstance().buildCatalogPageUrl(catalogId,
						null), ScreenType.RANK_OTHERPAGE, forceUpdate,
				catalogId, null);
		// Queued after the request is sent; onRequestResult polls one entry per code-17 reply,
		// pairing each reply with the oldest outstanding catalog id.
		pendingCatalogIds.add(catalogId);
	}
    
    public static RankOtherPage getInstance(){
    	return currentInstance;
    }
    
    /**
     * Static, so it is shared by every instance of the page; replies meant for a catalog opened in
     * another instance are recognised by id and skipped.
     */
    private static LinkedList pendingCatalogIds = new LinkedList();
    /**
     * Drops the oldest queued catalog id without a reply, keeping the queue in step with the
     * replies still expected.
     */
    public static void pollPending(){
    	if(pendingCatalogIds != null){
    		if(pendingCatalogIds.size() > 0){
        		pendingCatalogIds.poll();
        	}
    	}    	
    }
    
    private void readIntentExtras(){
        Intent intent = getIntent();
        // The notice payload is parsed only for notice launches; a bad JSON string leaves
        // noticeMessage null, so sendNoticeReport later sends nothing.
        isFromNotice = intent.getBooleanExtra("isFromNotice", false);
        if(isFromNotice){
            try {
                String msgList = intent.getStringExtra("msgList");
                noticeMessage = new JSONObject(msgList);
            } catch (Exception e) {
                e.printStackTrace();
            }
        }
        
        catalogId = intent.getStringExtra("catalogID");
        otherId = intent.getStringExtra("mOtherID");
        isAdvertising = intent.getBooleanExtra("isAdvertsing", false);
        catalogName = intent.getStringExtra("catalogName");
        
        // loadData and onRequestResult call isShowing on this helper, so it is created here during
        // onCreate before any load can run.
        loadingHelper = new ProgressDialogHelper(this, false);
		loadingHelper.reset();
		loadingHelper.setCancelListener(new RankOtherPageCancelCallback(this));
    }
    
    /**
     * Runs from onCreate and again from each renderBlocks, so the loading view is re-inflated
     * hidden every time and the title re-applied; titleView must already be looked up.
     */
    private void initViews(){
        contentLayout = (LinearLayout)findViewById(R.id.rank_other_page_layout);
        inflater = (LayoutInflater) getSystemService(LAYOUT_INFLATER_SERVICE); 
        loadingView = (LoadingCancelView) inflater.inflate(R.layout.loading_data_cancel_view, null);
        loadingView.setVisibility(View.GONE);
        cancelButton = (Button) loadingView.findViewById(R.id.loading_data_cancel_button);
        // A missing "catalogName" extra hides the title instead of showing it empty.
        if(catalogName != null){
            titleView.setText(catalogName);
        }else{
            titleView.setVisibility(View.GONE);
        }
        
    }
    
    private void renderBlocks(){
    	// showLoadingCancel may have replaced the header's children with the loading view, so
    	// title and scroll view are re-added in that order before the blocks are laid out.
    	headerLayout.removeAllViews();
    	headerLayout.addView(titleView);
    	headerLayout.addView(scrollView);
    	
        initViews();
        loadingShown = false;
        // Content is rebuilt from scratch each time; null blocks are skipped so a partial parse
        // still renders the rest.
        contentLayout.removeAllViews();
        if(blocks != null){
            for(int i = 0; i < blocks.size(); i ++){
                if(blocks.get(i) != null){
                    contentLayout.addView(((BaseBlock) blocks.get(i)).getContentView());
                }
            }
        }
    }
    
    private void showBookTokenDialog(){
		// currentInstance serves as the context, so the dialog attaches to the most recently
		// resumed page.
		final AlertDialog.Builder builder = new AlertDialog.Builder( currentInstance);
		LayoutInflater mLayoutInflater = LayoutInflater.from(currentInstance);
		View v = mLayoutInflater.inflate(R.layout.alert_dialog_no_title, null);
		TextView tv = (TextView) v.findViewById(R.id.alert_text);
		tv.setText(R.string.subscribe_Content_booktoken_not_enough_confirm_to_pay);
		ImageView iv = (ImageView) v.findViewById(R.id.alert_icon);
		iv.setImageResource(R.drawable.cmcc_dialog_question);
		
		// The positive button opens the payment screen through openPayment; the negative one only
		// closes the dialog.
		builder.setView(v).setPositiveButton(R.string.subscribe_Content_booktoken_not_enough_immediately_to_pay, new RetryDialogListener()).
		setNegativeButton(R.string.boutique_reserve_cancel, new NoOpDialogListener()).show();
	}
	private class RetryDialogListener implements DialogInterface.OnClickListener {
        public void onClick(DialogInterface dialog, int whichButton) {
                openPayment();
        }
	}
	
	private class NoOpDialogListener implements DialogInterface.OnClickListener {
        public void onClick(DialogInterface dialog, int whichButton) {
        }
	}
	final void openPayment() {
		// Starts BSView with payment link type 4 and the page's refresh broadcast action as the
		// "CHANGE_TITLE" extra.
		Intent i = new Intent(currentInstance, BSView.class);
		i.putExtra("PAYMENT_LINK_TYPE", 4);
		i.putExtra("CHANGE_TITLE", "rankotherpage.action.refresh");
		currentInstance.startActivity(i);
	}
    LoginCallback loginListener = new RankOtherPageLoginCallback(this);
    protected View.OnClickListener menuClickListener = new RankOtherPageTagClickListener(this);

    /**
     * Rebuilds the menu popup on every call: the login option picks menu set 22 or 51 from
     * MenuConfig, and the window parameters are recreated; dispatchKeyEvent attaches the view
     * afterwards.
     */
    private void showMenu() {
		menu = null;
		switch (LoginManager.getLoginOption()) {
		case OPTION_LOGIN:
			menuType = 22;
			break;
		case OPTION_LOGOUT:
			menuType = 51;
			break;
		}
		rankRequestParams = new MenuConfig();
		rankRequestParams.loadMenu(menuType);
		menu = new MenuPopupView(this, rankRequestParams.getIcons(), rankRequestParams.getTitles(), rankRequestParams.getCodes());
		menu.setVisibility(View.VISIBLE);
		switch (LoginManager.getLoginOption()) {
		case OPTION_LOGIN:
			menu.enableItem(0);
			break;
		case OPTION_LOGOUT:
			menu.enableItem(0);
			break;
		}
		windowManager = getWindowManager();
		menu.setWindowManager(windowManager);
		// Width comes from the menu's screen-size calculation and height wraps the content; the
		// window type and flag integers are passed through as given, and the popup is centred.
		popupParams = new WindowManager.LayoutParams(menu.getScreenSize(this),
				WindowManager.LayoutParams.WRAP_CONTENT, 0, 0, 1000, 135168, PixelFormat.TRANSPARENT);
		popupParams.gravity = Gravity.CENTER;
		menu.setItemClickListener(menuClickListener);
    }

    private void showLoadingCancel(){
    	// Replaces the whole header with the loading view and wires its cancel button to refresh,
    	// so tapping it sends the request again.
    	headerLayout.removeAllViews();
        loadingView.setVisibility(View.VISIBLE);
        headerLayout.addView(loadingView);
        LoadingCancelView view = (LoadingCancelView) loadingView.findViewById(R.id.loading_data_cancel_view_layout);
        view.showControls();
        cancelButton = view.getCancelButton();
        cancelButton.setOnClickListener(new RefreshClickListener());
    }

    public void refresh() {
        this.loadData(false);
    }
    
    /**
     * Handles each reply by request code: 17 rebuilds the blocks, 52 reports a reservation result,
     * 30 refreshes every block; "-2", "-1" and "7071" are handled first for any code, and the
     * method always returns true. It is synchronized, so two calls on one page cannot poll the
     * queue or rebuild views at the same time.
     */
    public synchronized boolean onRequestResult(int requestCode) {
    	if (requestCode == 17) {
			// Polled for every code-17 reply, even one that is then ignored, so the queue shrinks
			// in step; with queue [A, B] and catalogId B, the first reply polls A and is skipped.
			String currentId = (String) pendingCatalogIds.poll();
			if (catalogId != null && !catalogId.equalsIgnoreCase(currentId)) {
				// it is not the current page
				return true;
			}
			if (needsRefresh) {
				// it is waiting to refresh
				return true;
			}
		}
        String responseCode = CM_Utility.readResponseCode(requestCode);
        // "-2" is treated like the offline path in loadData: dialog closed, error toast, and the
        // retry view if nothing has been shown yet.
        if(responseCode != null && responseCode.equals("-2")){
        	if(loadingHelper.isShowing()){
        		loadingHelper.dismiss();
        	}
            Toast.makeText(this, CM_Utility.getErrorMessage(responseCode), Toast.LENGTH_SHORT).show();
    		if (!dataLoaded) {
    			showLoadingCancel();
    		}
    		return true;
        }else if(responseCode!=null && (responseCode.equalsIgnoreCase("-1") || responseCode.equalsIgnoreCase("7071"))){
        	if(loadingHelper.isShowing()){
        		loadingHelper.dismiss();
        	}
        	// A new login-error dialog is built only when dismissDialogs reports none was open;
        	// the callback keeps requestCode so the same request can be repeated.
        	if(!ErrorDialog.dismissDialogs(this)){
        		new ErrorDialog(this).onLoginError(true, responseCode, new RankOtherPageNetworkCallback(this, requestCode));
			}
			return true;
        }
        if(requestCode == 17){
            // Reads the stored reply for this catalog; null means nothing usable arrived and is
            // reported as a busy server.
            ServerResponse serverResponse = CM_Utility.loadConfig(17, catalogId);
            if(serverResponse == null){
            	if(loadingHelper.isShowing()){
            		loadingHelper.dismiss();
            	}
                Toast.makeText(this, getText(R.string.server_busy), Toast.LENGTH_LONG).show();
                return true;
            }
            // The notice report goes out once per notice launch, with the first successful page
            // load, then the flag is cleared.
            if (isFromNotice) {
                try {
                    sendNoticeReport();
                } catch (JSONException e) {
                    e.printStackTrace();
                }
                isFromNotice = false;
            }
            // Blocks must exist before renderBlocks adds their views, and dataLoaded is set only
            // after rendering.
            buildBlocks(serverResponse, forceRefresh);
            renderBlocks();
            dataLoaded = true;
            if(loadingHelper.isShowing()){
                loadingHelper.dismiss();
            }
            // Scrolls back to the top so a reload does not keep the previous scroll position.
            if(scrollView != null)
            scrollView.scrollTo(0, 0);
            
        }
        if(requestCode == 52) {
        	
        	// Block-level progress and reserve dialogs are closed before the result is shown.
        	BoutiqueTwoButtonBlock.dismissProgress();
        	
        	ReserveBlock.dismissReserveDialog();
        	
    		String code = CM_Utility.getErrorMessage(responseCode);
    		// "0" also sets RESULT_OK and reloads the page through refresh so the blocks show the
    		// new state.
    		if(responseCode != null&&responseCode.equalsIgnoreCase("0")) {
    			Toast.makeText(this, getString(R.string.boutique_reserve_success1) + 
    					catalogName + 
    					getString(R.string.boutique_reserve_success2), Toast.LENGTH_SHORT).show();
    			setResult(RESULT_OK);
    			refresh();
    		} else if (responseCode != null&&responseCode.equalsIgnoreCase("2049")) {
    			Toast.makeText(this, getString(R.string.server_response_2049), Toast.LENGTH_LONG).show();
    		} else if (responseCode != null&&responseCode.equalsIgnoreCase("2027")) {
    			Toast.makeText(this, getString(R.string.subscribe_catalog_limit_non_cm_user), Toast.LENGTH_LONG).show();
    		} else if ((responseCode != null&&!responseCode.equalsIgnoreCase("-1")) && code != null && code.length() > 0) {
    			Toast.makeText(this, code, Toast.LENGTH_SHORT).show();
    		}else if (responseCode != null&&responseCode.equalsIgnoreCase("2053")){
    			showBookTokenDialog();
    		}else if(responseCode != null&&responseCode.equalsIgnoreCase("7086")){
    			Toast.makeText(this, getString(R.string.subscribe_catalog_failed), Toast.LENGTH_LONG).show();
    		}
    		
    		else {
    			Toast.makeText(this, getString(R.string.boutique_reserve_failed), Toast.LENGTH_SHORT).show();
    		}
        }
        
        // Code 30 only asks each existing block to refresh itself; the block list is not rebuilt.
        if(requestCode == 30 && blocks != null){
        	for(int i = 0; i < blocks.size(); i++) {
        		if(blocks.get(i) != null) {
        			((BaseBlock)blocks.get(i)).onRefresh();
        		}
        	}
        }
        return true;
    }

	public int getState() {
		return visibleState;
	}
    
    private class RefreshClickListener implements View.OnClickListener{
        public void onClick(View v) {
            refresh();
        }
    }

    // 拦截menu按键事件
    @Override
    public boolean dispatchKeyEvent(KeyEvent event) {
    	// The menu key is consumed on both press and release; only the press builds and shows the
    	// popup, and the parent check keeps an attached view from being added twice.
    	if (event.getKeyCode() == KeyEvent.KEYCODE_MENU) {
			if (event.getAction() == KeyEvent.ACTION_DOWN) {
				showMenu();
				if (menu.getParent() == null)
					windowManager.addView(menu, popupParams);
			}
			return true;
    	}
		return super.dispatchKeyEvent(event);
    }
    
    @Override
    protected void onCreate(Bundle savedInstanceState) {
    	// Set before super.onCreate so getInstance already returns this page during creation; the
    	// no-title feature is requested before any content is set, as Android requires.
    	currentInstance = this;
        requestWindowFeature(Window.FEATURE_NO_TITLE);
        super.onCreate(savedInstanceState);
        this.setContentView(R.layout.rank_other_page);
        getWindow().setBackgroundDrawableResource(R.color.background_color_oct);
        // These three views must be found before initViews, which writes the title into titleView.
        headerLayout = (LinearLayout)findViewById(R.id.rank_other_page);
        scrollView = (ScrollView)findViewById(R.id.Rank_other_page_scrollview);
        titleView = (TextView)findViewById(R.id.rank_other_page_title);
        needsRefresh = true;
        forceRefresh = false;
        
        readIntentExtras();
        initViews();
        visibleState = 1;
        
        
        // Listens for the action string also passed to BlockListParser and openPayment; the
        // receiver is unregistered in onDestroy.
        IntentFilter groupAdd = new IntentFilter("rankotherpage.action.refresh");
        registerReceiver(refreshReceiver, groupAdd);
    }
    
    private BroadcastReceiver refreshReceiver = new RankOtherPageRefreshReceiver(this);

    @Override
    public void onDestroy() {
        super.onDestroy();
        visibleState = 0;
        inflater = null;
        scrollView = null;
        contentLayout = null;
        loadingView = null;
        // Each block is released before the list is dropped; blocks then becomes null, which the
        // later loops guard against.
        if (blocks != null && !blocks.isEmpty()) {
			for (int i = 0; i < blocks.size(); i++) {
				if (blocks.get(i) != null) {
				    ((BaseBlock) blocks.get(i)).release();
				}
			}
			blocks.clear();
			blocks = null;
        }
        if(loadingHelper != null){
            if(loadingHelper.isShowing()){
                loadingHelper.dismiss();
            }
            loadingHelper = null;
        }
        unregisterReceiver(refreshReceiver);
    }
    
    @Override
    protected void onPause() {
    	super.onPause();
    	
        // The loading dialog is closed on pause; onResume decides whether to load again.
        if(loadingHelper != null){
            loadingHelper.dismiss();
        }
        
        if(blocks != null) {
        	for(int i = 0; i < blocks.size(); i++) {
        		// For every search block with a keyword field, focus is removed and the soft
        		// keyboard is hidden from both the window and the input method so it does not stay
        		// open over the next screen.
        		if(blocks.get(i) != null&&(blocks.get(i) instanceof SearchBlock)){
        			if (((SearchBlock)blocks.get(i)).getKeyWordEdit() != null) {
	        			((SearchBlock)blocks.get(i)).getKeyWordEdit().setFocusable(false);
	                    InputMethodManager imm = (InputMethodManager) ((SearchBlock)blocks.get(i)).getKeyWordEdit().getContext().getSystemService(Activity.INPUT_METHOD_SERVICE);
	                    imm.hideSoftInputFromWindow(((SearchBlock)blocks.get(i)).getKeyWordEdit().getWindowToken(), InputMethodManager.HIDE_NOT_ALWAYS);
	                    imm.hideSoftInputFromInputMethod(((SearchBlock)blocks.get(i)).getKeyWordEdit().getWindowToken(), InputMethodManager.HIDE_NOT_ALWAYS);
        			}
        		}
        	}
        }
    }
    
    @Override
    protected void onResume() {
        super.onResume();
        
        if(scrollView != null){
            // Makes the scroll view measure and lay out again after returning.
            scrollView.requestLayout();
        }
        
        // Taken over again on resume because another page's onCreate may have replaced the static
        // reference meanwhile.
        currentInstance = this;
        
        // Trace: the first resume after onCreate has needsRefresh true and runs loadData(true),
        // which clears it; a later resume runs loadData(false) only if no reply has been rendered
        // yet.
        if(!needsRefresh && !dataLoaded){
        	loadData(false);
		}
        
        // 如果有更新，走的这里，不保存状态直接发请求
        if(needsRefresh){
        	loadData(true);
        }
    }
    
    private void sendNoticeReport() throws JSONException{
        // getString throws JSONException when any of the three required keys is missing, which
        // aborts the report; the optional keys fall back to empty strings through optString. The
        // report is sent as request 173 under ScreenType.DEFAULT_NONE.
        if(noticeMessage != null){
            String recommendMsgId = noticeMessage.getString("recommendMsgId");
            String recommendType = noticeMessage.getString("recommendType");
            String contentType = noticeMessage.getString("contentType");
            String contentId = noticeMessage.optString("contentId");
            String recommendMsgPriority = noticeMessage.optString("recommendMsgPriority");
            String recommendTerminalNodeId = noticeMessage.optString("recommendTerminalNodeId");
            String uesurl = noticeMessage.optString("uesurl");

            String recommendXml = ApiRequestBuilder.getInstance().buildRecommendClickXml(recommendMsgId, recommendType, contentType, contentId, recommendMsgPriority, recommendTerminalNodeId, uesurl);
            
            CM_Utility.sendRequest(173, recommendXml, ScreenType.DEFAULT_NONE);
        }
        
    }
    LoginCallback logoutListener = new RankOtherPageOpenCommentAction(this);
}
