/*
 * Shows server-supplied recommendation blocks for the book whose id comes from the launching
 * intent. onCreate reads the intent and sets the layout. While loadingPending is true, onResume
 * shows a loading view and sends request 84. handleResult reads the status for each finished tag:
 * a good 84 reply is parsed into blocks and the layout is rebuilt, and results for tags 48, 52 and
 * 51 are reported with toasts. Pressing the menu key builds a floating menu window. The static
 * currentInstance makes each new screen finish the previous one.
 */
package com.renvilia.reader.myspace;

import android.content.Intent;
import android.graphics.PixelFormat;
import android.os.Bundle;
import android.view.Gravity;
import android.view.KeyEvent;
import android.view.Menu;
import android.view.View;
import android.view.ViewGroup;
import android.view.Window;
import android.view.WindowManager;
import android.widget.LinearLayout;
import android.widget.ScrollView;
import android.widget.TextView;
import android.widget.Toast;

import com.renvilia.reader.data.ReaderPreferences2;
import com.renvilia.reader.midlayer.ApiRequestBuilder;
import com.renvilia.reader.midlayer.CM_Utility;
import com.renvilia.reader.midlayer.ScreenType;
import com.renvilia.reader.midlayer.ServerResponse;
import com.renvilia.reader.midlayer.ResponseNode;
import com.renvilia.reader.txcf.block.BaseBlock;
import com.renvilia.reader.txcf.block.BoutiqueTwoButtonBlock;
import com.renvilia.reader.txcf.block.RecommendBookBlock;
import com.renvilia.reader.txcf.block.ReserveBlock;
import com.renvilia.reader.txcf.login.LoginCallback;
import com.renvilia.reader.txcf.login.LoginManager;
import com.renvilia.reader.txcf.mainscreen.LoadingCancelView;

import java.util.ArrayList;

public class BookMoreWonderFul extends ScreenManager {
	
	
	private String contentId;
	
	/**
	 * This holds the ISFINISH extra. In setupLayout "1" and "0" pick the title text; null or any
	 * other value leaves the layout's default title.
	 */
	private String finishFlag;
	private ArrayList blocks;
	private WindowManager windowManager;
	private LinearLayout wonderfulLayout;
	/**
	 * Stays true until a request-84 reply is parsed. While it is true, every onResume shows the
	 * loading view and sends the request again.
	 */
	boolean loadingPending = true;
	
	protected ViewGroup contentParent;
	
	private ProgressDialogHelper loadingIndicator;
	/**
	 * The value is 0 after construction or destroy and 1 after onCreate; getState returns it.
	 */
	private int state;
	private String sourceTag="";
	private ScrollView scrollView;

	private static BookMoreWonderFul currentInstance;
	MenuPopupView floatingMenuView;
	private WindowManager.LayoutParams windowParams;
	private MenuConfig popupModel;
	/**
	 * This is the menu id passed to MenuConfig.loadMenu: 22 when logged in and 51 when logged out.
	 * Any other login option leaves the previous value.
	 */
	private int operationType;
	/**
	 * onCreate sets this, and refreshBlocks consumes it by clearing it instead of calling
	 * setContentView itself.
	 */
	protected boolean skipLayout;
	/**
	 * onCreate sets this and requestUpdate clears it. While it is set, handleResult ignores every
	 * tag.
	 */
	boolean requestPending;

	LoginCallback loginListener = new OpenCommentIssueAction(this);
	
	public static BookMoreWonderFul getInstance()
	{
		return currentInstance;
	}
	
	private void loadPageBlocks(ServerResponse response){
		ScreenType screenType=ScreenType.BOOK_MAIN_PAGE;
		// The whole block list is replaced by the parse of this response for the content id, using
		// the book-main-page screen type.
		blocks = new BlockListParser(this,response,screenType,sourceTag,"1").loadRecommendBlocks(contentId);
	}
	
	private void initViews()
	{
		Intent intent=getIntent(); 
		contentId = intent.getStringExtra("ContentId");
		finishFlag = intent.getStringExtra("ISFINISH");
		scrollView = (ScrollView)findViewById(R.id.book_more_wonderful_scrollview);
		// The scroll view's parent gets the background colour. setupLayout repeats this for the
		// parent of the wonderful layout each time the layout is set again.
		contentParent = (ViewGroup)scrollView.getParent();
		contentParent
				.setBackgroundColor(getResources().getColor(R.color.background_color_oct));
		loadingIndicator = new ProgressDialogHelper(this,false);
		loadingIndicator.reset();
		loadingIndicator.setCancelListener(new BookMoreWonderFulCancelListener(this));
		
		// Finishing an older screen before registering this one keeps getInstance pointing at the
		// newest screen.
		if(currentInstance != null && currentInstance != this) {
			currentInstance.finish();
			currentInstance = null;
		}
		currentInstance = this;
	}
	
	private void setupLayout()
	{
		setContentView(R.layout.book_more_wonderful);
		wonderfulLayout = (LinearLayout) findViewById(R.id.book_more_wonderful_layout);
		TextView titleText =  (TextView) findViewById(R.id.book_abstract_title_id);
		if(finishFlag != null && finishFlag.equalsIgnoreCase("1"))
		{
			titleText.setText(R.string.book_more_wonderful_text);
		}
		else if(finishFlag != null && finishFlag.equalsIgnoreCase("0"))
		{
			titleText.setText(R.string.book_new_chapter_text);
		}
		
		// The parent is looked up again because setContentView has just replaced the view tree.
		contentParent = (ViewGroup)wonderfulLayout.getParent();
		contentParent
				.setBackgroundColor(getResources().getColor(R.color.background_color_oct));
	}
	
	
	public BookMoreWonderFul() {
		blocks = new ArrayList();
		loadingPending = true;
		this.state=0;
	}
	
	private void refreshBlocks() {
		if(!skipLayout) {
			setContentView(R.layout.book_more_wonderful);
		} else {
			skipLayout = false;
		}
		// setupLayout always sets the layout, title and background. After that the block views are
		// placed into a fresh wonderfulLayout.
		setupLayout();
		
		// Old children are removed first. Each block's content view is then appended in list
		// order, and null entries are skipped.
		wonderfulLayout.removeAllViews();
		if (blocks != null) {
			for (int i = 0; i < blocks.size(); i++) {
				if (blocks.get(i) != null) {
		   			wonderfulLayout.addView(((BaseBlock)blocks.get(i)).getContentView()); 						 			
				}
			}
		}
	}
	
	private void createFloatingMenu() {
		if(floatingMenuView != null) {
			floatingMenuView = null;
        }
        if (floatingMenuView == null)
        {
			switch (LoginManager.getLoginOption()) {
			case OPTION_LOGIN:
				operationType = 22;
				break;
			case OPTION_LOGOUT:
				operationType = 51;
				break;
			default:
				break;
			}
			popupModel = new MenuConfig();
			popupModel.loadMenu(operationType);	

			// The popup is built from the icons, titles and codes loaded for operationType, and
			// its first item is enabled for both login options.
			floatingMenuView = new MenuPopupView(mContext, popupModel.getIcons(), popupModel.getTitles(),
					popupModel.getCodes());
			floatingMenuView.setVisibility(View.VISIBLE);

			
			switch (LoginManager.getLoginOption()) {
			case OPTION_LOGIN:
				floatingMenuView.enableItem(0);
				break;
			case OPTION_LOGOUT:
				floatingMenuView.enableItem(0);
				break;
			default:
				break;
			}
	        windowManager = getWindowManager();
	        floatingMenuView.setWindowManager(windowManager);
			// This describes a centred application panel as wide as getScreenSize reports and as
			// tall as its content. The window manager only gets the view when the menu key is
			// pressed.
			windowParams = new WindowManager.LayoutParams(
					floatingMenuView.getScreenSize(mContext), ViewGroup.LayoutParams.WRAP_CONTENT, 0, 0,
					WindowManager.LayoutParams.TYPE_APPLICATION_PANEL,
					WindowManager.LayoutParams.FLAG_ALT_FOCUSABLE_IM | WindowManager.LayoutParams.FLAG_DITHER,
					PixelFormat.TRANSPARENT);			
			        	
	        windowParams.gravity = Gravity.CENTER;
	        floatingMenuView.setItemClickListener(clickListener);	        
	    }

	}
	
	protected View.OnClickListener clickListener = new BookMoreWonderFulClickListener(
			this);
	
	
	public void requestUpdate() {
		// The dialog is shown only if it is not already visible, so repeated calls do not show it
		// twice.
		if (!loadingIndicator.isShowing()) {
			loadingIndicator
					.show();
		}
		// Clearing requestPending lets handleResult process the reply. The catalog URL is built
		// from "-99" and the content id.
		requestPending = false;
		CM_Utility.sendRequestNoCache(
				84,
				ApiRequestBuilder.getInstance().buildCatalogContentUrl("-99", contentId), 
				ScreenType.BOOKMOREWONDERFUL);
	}
	
	public void markUpdated() {
		ReaderPreferences2.loadAbstractPreferences(mContext);
		String deviceID = CM_Utility.getDeviceIdentifier();
		// For example, content 123 on device abc stores "1" under 123_abc_isupdate in the abstract
		// preferences.
		String key = contentId + "_" + deviceID;
		ReaderPreferences2.putAbstractValue(key + "_isupdate", "1");
		ReaderPreferences2.commitAbstract();
	}
	
	@Override
	public boolean dispatchKeyEvent(KeyEvent event) {
	
		boolean handled = false;
	
	
		// Only a menu-key press opens the menu; its release and all other keys go to the
		// superclass.
		if (event.getKeyCode() == KeyEvent.KEYCODE_MENU 
				&& event.getAction() == KeyEvent.ACTION_DOWN) {
	
			createFloatingMenu();
						
				if (floatingMenuView.getParent() == null) {
					windowManager.addView(floatingMenuView, windowParams);
				}
				handled = true;
	
	
		} else {
	
			handled = super.dispatchKeyEvent(event);
	
		}
	
		return handled;
	
	}

	
    /**
     * This is synchronized, so results for one screen are handled one at a time, and it returns
     * true on every path.
     */
    public synchronized boolean handleResult(int latestTag) {
    	if(requestPending || latestTag == 0)
		{
			return true;
		}
    	
		String status = CM_Utility.readResponseCode(latestTag);		

		// Codes -1 and 7071 dismiss the loading dialog. If dismissDialogs returns false, a login
		// error dialog is opened, and its listener is given this tag.
		if (status != null && (status.equalsIgnoreCase("-1") || status.equalsIgnoreCase("7071"))) {
			loadingIndicator.dismiss();
			if (!ErrorDialog.dismissDialogs(this)) {
				new ErrorDialog(this).onLoginError(true, status,new LoginResultListener(this,latestTag));
			}
		} else if(status != null && status.equals("-2"))
		{
			loadingIndicator.dismiss();
			Toast.makeText(this,CM_Utility.getErrorMessage(status),Toast.LENGTH_SHORT).show();
			this.finish();
		}else {
			if (latestTag == 84) {
				ServerResponse response = CM_Utility.loadConfig(84, "null");
				// With a missing response loadingPending stays true, so the next onResume requests
				// again.
				if(response == null) {
					if (loadingIndicator.isShowing()) {
						loadingIndicator.dismiss();
					}
					Toast.makeText(this, R.string.server_busy, Toast.LENGTH_LONG).show();
					return true;
				}			
				loadPageBlocks(response);
				refreshBlocks();
				if (loadingIndicator.isShowing()) {
					loadingIndicator.dismiss();
				}
				if(loadingPending) {
					loadingPending = false;
				}
			}

			if (latestTag == 48) {
				if(RecommendBookBlock.getCurrent()!=null)
				{
					RecommendBookBlock.getCurrent().dismissProgress();
				}
				// For tag 48 any status other than "0" is shown as its error message, while a null
				// status takes the success path.
				if ((status != null) && (!status.equalsIgnoreCase("0"))) {
					Toast.makeText(this, CM_Utility.getErrorMessage(status),
							Toast.LENGTH_SHORT).show();
				} else {
					try {
						ServerResponse results = CM_Utility.loadConfig(48,"null");
						// The toast shows the text of the first message child of the first
						// Response.BookUpdateRsp node, or an empty string if there is no such
						// node. Any exception along this chain shows server_busy instead.
						ArrayList response = results.getNodes("Response.BookUpdateRsp");						
						String msg = "";
						if(response!=null&& response.size()>0)
						{
							ResponseNode responseNode = (ResponseNode) response.get(0);
							if(responseNode != null)
							{
								ArrayList msgList = responseNode.getChildren("message");
								msg = ((ResponseNode)msgList.get(0)).getText();
							}
						}
						markUpdated();						
						Toast.makeText(this,
								msg,Toast.LENGTH_SHORT).show();
					} catch (Exception ex) {
						ex.printStackTrace();
						Toast.makeText(this, R.string.server_busy, Toast.LENGTH_LONG)
						.show();	
					}
				}
					
			}

			if (latestTag == 52) {
				BoutiqueTwoButtonBlock.dismissProgress();
				ReserveBlock.dismissReserveDialog();
				String message = CM_Utility.getErrorMessage(status);
				String subscriptionFeesCode = "";
	
				// The fee code in the success text comes from ReserveBlock if set, otherwise from
				// BoutiqueTwoButtonBlock, otherwise it is empty.
				if (ReserveBlock.lastFeeCode != null)
					subscriptionFeesCode = ReserveBlock.lastFeeCode;
				else if (BoutiqueTwoButtonBlock.reservedFee != null)
					subscriptionFeesCode = BoutiqueTwoButtonBlock.reservedFee;
				if ((status != null) && (status.equalsIgnoreCase("0"))) {
					Toast
							.makeText(
									this,
									getString(R.string.boutique_reserve_success1)
											+ subscriptionFeesCode
											+ getString(R.string.boutique_reserve_success_boutiquesales2),
									Toast.LENGTH_SHORT).show();
					// A successful reservation reloads the blocks through request 84.
					requestUpdate();
				} else if ((status != null)
						&& (status.equalsIgnoreCase("2049"))) {
					Toast
							.makeText(this,	getString(R.string.server_response_2049),Toast.LENGTH_LONG)
							.show();
				} else if ((status != null)
						&& (status.equalsIgnoreCase("2027"))) {
					Toast.makeText(this,
							getString(R.string.subscribe_catalog_limit_non_cm_user), Toast.LENGTH_LONG).show();
				} else if ((status != null) && !status.equalsIgnoreCase("-1")
						&& (message != null)&& (message.length()>0)) {
					// A code other than -1 with a non-empty message shows that message. A null
					// status, -1 or an empty message falls through to the generic failure toast.
					Toast.makeText(this,message,Toast.LENGTH_SHORT).show();
				}else {
					Toast.makeText( this,getString(R.string.boutique_reserve_failed),Toast.LENGTH_SHORT).show();
				}
			}
			
			
			if (latestTag == 51) {
				if ((status != null) && (status.equalsIgnoreCase("0"))) {
					Toast
							.makeText(this, getString(R.string.boutique_reserve_success),
									Toast.LENGTH_SHORT).show();
				} else if ((status != null)
						&& (status.equalsIgnoreCase("2049"))) {
					Toast
							.makeText(this,
									getString(R.string.server_response_2049),
									Toast.LENGTH_LONG).show();
				} else {
					Toast
							.makeText(this,
									getString(R.string.boutique_reserve_failed),
									Toast.LENGTH_SHORT).show();
				}
			}
		
		}
		
		return true;
	}
	
    public int getState() {
		return state;
	}
    
    @Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		requestWindowFeature(Window.FEATURE_NO_TITLE);
		setContentView(R.layout.book_more_wonderful);
	
		// These flags are set before initViews, so the first refreshBlocks skips its own
		// setContentView and results are ignored until requestUpdate runs.
		state=1;
		skipLayout = true;	 
		requestPending = true;
		initViews();
		setupLayout();
	}
	
	@Override
	public boolean onCreateOptionsMenu(Menu menu) {
		return super.onCreateOptionsMenu(menu);
	}

	@Override
	public void onDestroy() {
		super.onDestroy();
		state=0;
		// The first branch releases and nulls blocks, so the release loop below runs only if this one did not.
		if (blocks != null && !blocks.isEmpty()) {
			for (int i = 0; i < blocks.size(); i++) {
				if (blocks.get(i) != null) {
					((BaseBlock)blocks.get(i)).release();
				}
			}
			blocks.clear();
			blocks = null;

		}
		// The menu view is emptied and recycled, and the popup model is reset, before the
		// references are dropped.
		if(floatingMenuView != null) {
			floatingMenuView.removeAllViews();
			floatingMenuView.recycle();
			floatingMenuView = null;			
		}
		if(popupModel != null) {
			popupModel.reset();
			popupModel = null;
		}

		if(loadingIndicator != null) {
			if(loadingIndicator.isShowing()) {
				loadingIndicator.dismiss();
			}
			loadingIndicator = null;
		}
		if (blocks != null && !blocks.isEmpty()) {
			for (int i = 0; i < blocks.size(); i++) {
				if (blocks.get(i) != null) {
					((BaseBlock)blocks.get(i)).release();
				}
			}
			blocks.clear();
			blocks = null;

		}

	}
	
	@Override
	protected void onResume() {
		super.onResume();
		if(loadingPending){
			// This loading view stays as the content until refreshBlocks sets the book layout
			// again, and its controls are hidden.
			setContentView(R.layout.loading_data_cancel_view);
			((LoadingCancelView)findViewById(R.id.loading_data_cancel_view_layout)).hideControls();
			requestUpdate();				
		}
	}
	
}
