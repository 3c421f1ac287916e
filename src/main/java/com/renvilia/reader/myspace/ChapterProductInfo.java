/*
 * Shows a subscribe screen for one title, which may be online text, comic, magazine, download or
 * listening content. The screen is built from a cached server response parsed into productInfo,
 * and the matching subscribe request is sent when the user confirms. onCreate reads the intent
 * extras, parses the cached response, maps the content type to readerType and draws the rows.
 * readerType then decides both which request dispatchButtonAction sends and which reader screen
 * later receives the result. Responses arrive through handleResult and handlePartContentResult,
 * which show the charge prompt, redraw, or hand the request on and close with a result code. The
 * static currentInstance keeps a single live screen, and mPreUserID lets onResume refresh the info
 * after the device identifier changes.
 */
package com.renvilia.reader.myspace;

import android.app.AlertDialog;
import android.content.Context;
import android.content.Intent;
import android.graphics.Color;
import android.os.Bundle;
import android.view.KeyEvent;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.Window;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;
import android.widget.Toast;

import com.renvilia.reader.midlayer.ApiRequestBuilder;
import com.renvilia.reader.midlayer.CM_Utility;
import com.renvilia.reader.midlayer.ScreenType;
import com.renvilia.reader.service.util.NLog;
import com.renvilia.reader.txcf.block.ConfirmButtonBlock;
import com.renvilia.reader.txcf.book.BookReader;
import com.renvilia.reader.txcf.common.NetworkUtil;
import com.renvilia.reader.txcf.common.PriceFormatter;
import com.renvilia.reader.txcf.login.Authenticator;
import com.renvilia.reader.txcf.login.LoginCallback;
import com.renvilia.reader.txcf.login.LoginManager;
import com.renvilia.reader.txcf.model.BatchProductInfo;
import com.renvilia.reader.txcf.model.ContentProductInfoParser;
import com.renvilia.reader.wlan.WlanAuthManager;

import java.util.ArrayList;

/**
 * ChapterProductInfo fuction:Show the book's based information
 * */
public class ChapterProductInfo extends ScreenManager {

	private static final String TAG = "ChapterProductInfo";

	/**
	 * Container that showProductInfo empties and refills; every row of the screen is added here in
	 * drawing order.
	 */
	private LinearLayout contentLayout;
	private LayoutInflater layoutInflater;
	
	/**
	 * Set to the newest screen in onCreate, which first finishes any other instance still held
	 * here, so getInstance hands out the screen created last.
	 */
	static ChapterProductInfo currentInstance;
	/**
	 * Cancelable progress dialog shown before each request and dismissed by the result handlers
	 * before they act on a status.
	 */
	ProgressDialogHelper loadingDialog;

	/**
	 * 1 from onCreate until onDestroy, 0 before and after; exposed through getActiveState.
	 */
	private int activeState = 0;

	String catalogId;

	/**
	 * From REQUEST_TAG, -1 when the extra is absent; it names the cached response parseProductInfo
	 * reads, and the value 26 switches comics and magazines to their free requests in
	 * dispatchButtonAction.
	 */
	private int requestType;

	/**
	 * Passed unchanged as the first argument of every buildPartContentUrl call.
	 */
	private String fetchRemaining;

	/**
	 * Page argument of the magazine page request; onCreate fills it with "<firstChapterNum>,1"
	 * when the intent carries none.
	 */
	private String requestParameter;
	
	Context activityContext;

	/**
	 * Parsed product data behind every row and request; when parsing yields null, showProductInfo
	 * draws nothing.
	 */
	com.renvilia.reader.txcf.model.BookInfo productInfo;

	private int firstChapterNum = 0;
	String chapterId;

	String contentId;

	String contentType;

	String bookName;

	/**
	 * When chapterId is null and this is "2" or "3", the info and subscribe requests send "-1" in
	 * place of a chapter ID.
	 */
	private String chargeMode;

	String pageId;
	String blockId;
	/**
	 * Replaced in onCreate from the content type; it picks the subscribe request in
	 * dispatchButtonAction and the receiving screen in goBackToResult and
	 * goBackToSubscribeContent4.
	 */
	ScreenType readerType = ScreenType.CHAPTER_PRODUCTINFO;

	/**
	 * From MORE_THAN_ONEPAGE, default 0; sent with the online-book requests only.
	 */
	private int autoSubscribePageOrder = 0;
	
	/**
	 * Returns the parsed date value, so productInfo must be non-null when this is called.
	 */
	public String getProductName(){
		return productInfo.getDate();
	}
	
	public static ChapterProductInfo getInstance() {
		return currentInstance;
	}
	
	public int getActiveState() {
		return activeState;
	}

	/**
	 * on key down listener
	 * 
	 * @param keyCode
	 *            : key code of the pressed key
	 * @param event
	 *            : key event
	 */
	@Override
	public boolean onKeyDown(int keyCode, KeyEvent event) {
		// Back sets result 1 and still falls through to the default handling below, which closes
		// the screen.
		if (keyCode == KeyEvent.KEYCODE_BACK) {
			this.setResult(1);
		} else if (keyCode == KeyEvent.KEYCODE_MENU) {

			// Menu is consumed here so the default handling never sees it.
			return true;
		}
		return super.onKeyDown(keyCode, event);
	}

	/**
	 * Sets up the screen from the intent and shows the product info.
	 */
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);

		// The platform requires window features to be requested before setContentView adds
		// content.
		this.requestWindowFeature(Window.FEATURE_NO_TITLE);
		setContentView(R.layout.chapter_main_page);
		// Only one screen lives at a time: an older instance still on record is closed before this
		// one takes its place.
		if (currentInstance != null && currentInstance != this) {
			currentInstance.finish();
			currentInstance = null;
		}

		activityContext = this;
		currentInstance = this;

		// Default result until a later outcome, such as goBackToResult's 2 or an error's 3,
		// replaces it.
		this.setResult(1);
		TextView title = (TextView) this.findViewById(R.id.chapter_list_title);
		title.setText(getString(R.string.chapter_product_info_title));
		contentLayout = (LinearLayout) this
				.findViewById(R.id.book_main_page_layout);

		layoutInflater = (LayoutInflater) getSystemService(Context.LAYOUT_INFLATER_SERVICE);

		loadingDialog = new ProgressDialogHelper(
				this, false);
		loadingDialog.setMessage(getString(R.string.boutique_reserve_progress_info));
		loadingDialog.setCancelable(true);

		Intent intentBookInfo = this.getIntent();
		contentId = intentBookInfo
				.getStringExtra("CONTENT_ID_TAG");
		catalogId = intentBookInfo
				.getStringExtra("CATALOG_ID_TAG");
		chapterId = intentBookInfo
				.getStringExtra("CHAPTER_ID_TAG");
		NLog.debug(TAG, "mChapterID = " + this.chapterId);
		fetchRemaining = intentBookInfo
				.getStringExtra("CHAPTER_FETCHREMAINING_TAG");
        contentType = intentBookInfo
		        .getStringExtra("CONTENT_TYPE_TAG");
		bookName = intentBookInfo
		        .getStringExtra("BOOKNAME_TAG");
		
		requestType = intentBookInfo.getIntExtra(
				"REQUEST_TAG", -1);
		requestParameter = intentBookInfo
				.getStringExtra("REQUEST_PARAMETER_TAG");
		autoSubscribePageOrder = intentBookInfo.getIntExtra("MORE_THAN_ONEPAGE", 0);
		NLog.info("BookReader", "4384.....mAutoSubsPageOrder=" + autoSubscribePageOrder);
		// firstChapterNum is still 0 here because it is read from the intent further down, so the
		// default becomes "0,1".
		if(requestParameter == null){
			requestParameter = String.valueOf(firstChapterNum) + ",1";
		}
		pageId = intentBookInfo.getStringExtra("PAGE_ID_TAG");
		blockId = intentBookInfo.getStringExtra("BLOCK_ID_TAG");
		chargeMode = intentBookInfo.getStringExtra("CHARGEMODE");
		
		firstChapterNum = intentBookInfo.getIntExtra(
				"CHAPTER_FIRST_NUM_TAG", 0);

		// Marks the screen active for getActiveState callers.
		activeState = 1;

		// Without a REQUEST_TAG extra there is no cached response to show, so the screen is
		// closed.
		if (-1 == requestType) {
			this.finish();
		}
		// Parsing uses requestType and the raw content type string, not readerType, so it can run
		// before the switch below.
		parseProductInfo();
		
		// Example: a content type mapping to 3 sends results to the magazine reader; 4 and any
		// unlisted value both lead to DOWNLOADINGNEWTEST.
		switch (PriceFormatter.getContentType(contentType)) {
        case 1:
            readerType = ScreenType.READ_ONLINE;
            break;
        case 2:
            readerType = ScreenType.COMIC_READER;
            break;
        case 3:
            readerType = ScreenType.MAGZINEREADER;
            break;
        case 4:
        	readerType = ScreenType.DOWNLOADINGNEWTEST;
        	break;
        case 5://听小说为5的type value。
        	readerType = ScreenType.LISTENING_BOOK;
        	break;
        default:
            readerType = ScreenType.DOWNLOADINGNEWTEST;
            break;
        }
		// Snapshot compared in onResume; a different identifier there triggers a fresh info
		// request.
		mPreUserID = CM_Utility.getDeviceIdentifier();
		
        showProductInfo(); 
		
	}

	@Override
	public void onDestroy() {
		super.onDestroy();
		// Clears the active flag so getActiveState reports 0 after destruction.
		activeState = 0;
		pageId = null;
		blockId = null;
	}

	/**
	 * Type 26 and types other than 2 or 3 parse the cached response for requestType with the
	 * "null" argument and set resultIntent only when parsing succeeds. Content types 2 and 3 use
	 * "" and likewise set resultIntent only when parsing succeeds.
	 */
	private void parseProductInfo() {
		if(requestType == 26){
			productInfo = new ContentProductInfoParser(CM_Utility.loadConfig(requestType, "null"))
			.parse();
			if (productInfo != null) {
				// resultIntent carries the parsed nickname as PRODUCT_PRICE and is returned with
				// result 2; when parsing fails it stays unset.
				resultIntent = new Intent();
				resultIntent.putExtra("PRODUCT_PRICE",
						productInfo.nickname);
			}
		} else {
			// This local int shadows the String field of the same name; content types 2 and 3 load
			// with "" and the rest with "null".
			int contentType = PriceFormatter.getContentType(this.contentType);
			if (contentType == 3 || contentType == 2) {
				productInfo = new ContentProductInfoParser(CM_Utility.loadConfig(requestType, "")).parse();
				if (productInfo != null) {
					resultIntent = new Intent();
					resultIntent.putExtra("PRODUCT_PRICE",
							productInfo.nickname);
				}
			} else
			{
				productInfo = new ContentProductInfoParser(CM_Utility.loadConfig(requestType, "null"))
				.parse();
				if (productInfo != null) {
					resultIntent = new Intent();
					resultIntent.putExtra("PRODUCT_PRICE",
							productInfo.nickname);
				}
			}
			

			
		}
	}

	String catalogPrice;
	/**
	 * Draws up to five kinds of rows in fixed order: product row, catalog row, one block per
	 * chapter entry, a two-button row and the description; each row appears only when its fields
	 * are non-null, and nothing is drawn if productInfo is null.
	 */
	private void showProductInfo() {
		boolean isHidden = false;
		// Called again after a successful info request, so old rows are removed first to avoid
		// duplicates.
		contentLayout.removeAllViews();
		if (null != productInfo) {
			if ((null != productInfo.getCover()) && (null != productInfo.getSummary())) {
				View dialogView1 = layoutInflater.inflate(R.layout.subscribe_rate,
						null);
				TextView textView1 = (TextView) dialogView1.findViewById(R.id.text);
				String title = productInfo.getTitle();
				// Example: a blank or whitespace title shows the summary alone; title "A" with
				// summary "B" shows "A" and "B" on two lines.
				if (title == null || title.trim().equals("")) {
					textView1.setText(productInfo.getSummary());
				} else {
					textView1.setText(title+"\n"+productInfo.getSummary());
				}
				
				// Counts the buttons left visible so setButtonWidths can size them as one, two or
				// three across.
				int buttonCount = 0;
				productButton = (Button)dialogView1.findViewById(R.id.button);
				productButton.setFocusable(false);
				if (productInfo.getTagline() != null){
					productButton.setText(productInfo.getTagline());
				}
				else {
					productButton.setText(getString(R.string.boutique_reserve_confirm));
				}
				// Visibility here is whatever the inflated layout gives; this row never changes
				// it.
				if (productButton.getVisibility() == View.VISIBLE) {
					buttonCount++;
				}
				productButton.setOnClickListener(productClickListener);

				productBindButton = (Button)dialogView1.findViewById(R.id.button_bind);
				productBindButton.setFocusable(false);
				if (productBindButton.getVisibility() == View.VISIBLE) {
					buttonCount++;
				}
				setButtonWidths("buttonTypeIsProduct", buttonCount);
				contentLayout.addView(dialogView1);
			}

			if ((null != productInfo.getEdition()) && (null != productInfo.getPublisher())) {
				View dialogView = layoutInflater.inflate(R.layout.subscribe_rate,
						null);
				TextView textView = (TextView) dialogView.findViewById(R.id.text);
				textView.setVisibility(View.VISIBLE);
				textView.setText(productInfo.getPublisher());

				NLog.error(TAG, "mContentProductInfo.getCatalogID() = " +
						productInfo.getEdition());
				int buttonCount = 0;
				catalogButton = (Button)dialogView.findViewById(R.id.button);
				catalogButton.setFocusable(false);
				if (productInfo.getRating() == null) {
					catalogButton.setText(getString(R.string.boutique_reserve_confirm));
				} else {
				    catalogButton.setText(productInfo.getRating());
				}
				if (productInfo.getDownloads() == 1 && productInfo.getCopyright() != null && productInfo.getCopyright().equals("2")) {
					catalogButton.setVisibility(View.GONE);
				} else {
					catalogButton.setVisibility(View.VISIBLE);
				}
				if (catalogButton.getVisibility() == View.VISIBLE) {
					buttonCount++;
				}
				catalogButton.setOnClickListener(catalogClickListener);
				
				catalogBindButton = (Button) dialogView.findViewById(R.id.button_bind);
				catalogBindButton.setFocusable(false);
				if (catalogBindButton.getVisibility() == View.VISIBLE) {
					buttonCount++;
				}

				catalogPrepayButton = (Button) dialogView.findViewById(R.id.button_prepay);
				catalogPrepayButton.setFocusable(false);
				if (productInfo.getDownloads() == 1 && productInfo.getCopyright() != null && productInfo.getCopyright().equals("1")) {
					catalogPrepayButton.setVisibility(View.GONE);
				} else if (productInfo.getCopyright() != null &&
						!productInfo.getCopyright().equals("0") && productInfo.getAuthorUrl() != null) {
				    catalogPrepayButton.setText(productInfo.getAuthorUrl());
				    catalogPrepayButton.setVisibility(View.VISIBLE);
				}
				if (catalogPrepayButton.getVisibility() == View.VISIBLE) {
					buttonCount++;
				}
				catalogPrepayButton.setOnClickListener(prepayClickListener);
				// Example: catalog and prepay visible with the bind button hidden gives 2, so the
				// catalog button gets the plain width and prepay the left-margin layout.
				setButtonWidths("buttonTypeIsCatalog", buttonCount);
				contentLayout.addView(dialogView);
 			}

			// Each chapter entry becomes its own ConfirmButtonBlock built from the shared IDs, the
			// cover value, its fee description and its serial count.
			if (productInfo.getChapters() != null) {
				ArrayList<BatchProductInfo> arrayList = productInfo.getChapters();
				ConfirmButtonBlock block;
				for (int i = 0; i < arrayList.size(); i++) {
					NLog.error(TAG, "productid=" + productInfo.getCover());
					NLog.error(TAG,"getFeeDescription=" + arrayList.get(i).getFeeDescription());
					NLog.error(TAG,"count=" + arrayList.get(i).getSerialCount());
				block = new ConfirmButtonBlock(this,
						contentId, catalogId, chapterId, productInfo.getCover(),
						arrayList.get(i).getFeeDescription(), arrayList.get(i).getSerialCount());
				contentLayout.addView(block.getView());
				}
			}
			
			// All three fields must be non-null; drawing this row sets isHidden, which later
			// pushes the description down by a top margin.
			if (productInfo.getGenre() != null && productInfo.getLanguage() != null && productInfo.getSeries() !=null) {
				View dialogView2 = layoutInflater.inflate(
						R.layout.chapter_product_two_button_text, null);
				
				TextView textView2 = (TextView) dialogView2.findViewById(R.id.discrib);
				textView2.setText(productInfo.getSeries());
				textView2.setTextColor(Color.BLACK);
				
				Button upBtn = (Button) dialogView2
						.findViewById(R.id.transact);
				// Both buttons take the same fixed width from resources whatever their text.
				ViewGroup.LayoutParams layoutParams = upBtn.getLayoutParams();
				layoutParams.width = (int) getResources()
						.getDimension(R.dimen.Subscribe_MessageInfo_Button__Width);
				upBtn.setLayoutParams(layoutParams);

				if(productInfo.getSourceUrl() != null){
					upBtn.setText(productInfo.getSourceUrl());
				} else{
					upBtn.setText(getString(R.string.boutique_reserve_confirm));
				}
				upBtn.setOnClickListener(transactClickListener);

				Button downBtn = (Button) dialogView2
						.findViewById(R.id.look_all);
				ViewGroup.LayoutParams layoutParams1 = downBtn.getLayoutParams();
				layoutParams1.width = (int) getResources()
						.getDimension(R.dimen.Subscribe_MessageInfo_Button__Width);
				downBtn.setLayoutParams(layoutParams1);
				
				downBtn.setFocusable(false);
				downBtn.setText(getString(R.string.chapter_product_info_more_button));
				downBtn.setOnClickListener(moreClickListener);
				dialogView2.setBackgroundResource(R.color.background_color_oct);
				contentLayout.addView(dialogView2);
				isHidden = true;
			}
			
			View dialogView3 = layoutInflater.inflate(
					R.layout.text_chapter_product_info, null);
			TextView textView3 = (TextView) dialogView3
					.findViewById(R.id.text_chapter_info);
			// The extra margin separates the description from the two-button row drawn just above
			// it.
			if (isHidden) {
				LinearLayout.LayoutParams params = (LinearLayout.LayoutParams) textView3
						.getLayoutParams();
				params.topMargin = (int) getResources().getDimension(
						R.dimen.subscribe_margin);
				textView3.setLayoutParams(params);
			}
			// A null description hides the text, yet its view is still added to the layout.
			if (productInfo.getDescription() != null) {
				textView3.setText(productInfo.getDescription());
			} else {
				textView3.setVisibility(View.GONE);
			}
			contentLayout.addView(dialogView3);
		}
	}

	/**
	 * Listeners are created during field initialisation and each holds this screen, so they act on
	 * its fields when clicked.
	 */
	View.OnClickListener transactClickListener = new LoginClickListener2(this);
	View.OnClickListener moreClickListener=new FascicleListClickListener(this);
	
	View.OnClickListener  productClickListener = new  ProductClickListener(this);
	View.OnClickListener catalogClickListener = new SaleCatalogClickListener(this);
	View.OnClickListener prepayClickListener = new PrepayCatalogClickListener(this);
	LoginCallback loginCallback = new FascicleSubscribeTask(this);
	/**
	 * Run by LoginManager.loginOrExecute when an info request answers with status 9009.
	 */
	public LoginCallback loginResultListener = new TurnUserAgentTask(this);

	/** The version text of the product being reserved, which the subscribe requests carry. */
	String chapterTitle;
	/** The product's extra text, shown in the reservation dialog. */
	String requestTag;
    
	/**
	 * Sizes the buttons of one row by how many are visible: with 1, each visible button gets the
	 * one-button width; with 2, the first button keeps that width and the rest go through
	 * setButtonLayout with a left margin; with 3, only the catalog row uses the three-button
	 * width. Other counts, including 0, change nothing.
	 */
	private void setButtonWidths(String mmBtnType , int buttonCount) {
		switch (buttonCount) {
        case 1:
            if (mmBtnType.equals("buttonTypeIsProduct")) {
                if (productButton.getVisibility() == View.VISIBLE) {
                    productButton.getLayoutParams().width = (int) activityContext.getResources().getDimension(R.dimen.bookabstract_operation_buttonone_width);
                }
                if (productBindButton.getVisibility() == View.VISIBLE) {
                    productBindButton.getLayoutParams().width = (int) activityContext.getResources().getDimension(R.dimen.bookabstract_operation_buttonone_width);
                }
                
            } else if (mmBtnType.equals("buttonTypeIsCatalog")) {
                if (catalogButton.getVisibility() == View.VISIBLE) {
                	catalogButton.getLayoutParams().width = (int) activityContext.getResources().getDimension(R.dimen.bookabstract_operation_buttonone_width);
                }
                if (catalogBindButton.getVisibility() == View.VISIBLE) {
                	catalogBindButton.getLayoutParams().width = (int) activityContext.getResources().getDimension(R.dimen.bookabstract_operation_buttonone_width);
                }
                if (catalogPrepayButton.getVisibility() == View.VISIBLE) {
                	catalogPrepayButton.getLayoutParams().width = (int) activityContext.getResources().getDimension(R.dimen.bookabstract_operation_buttonone_width);
                }
            }
            break;
        case 2:
            if (mmBtnType.equals("buttonTypeIsProduct")) {
                if (productButton.getVisibility() == View.VISIBLE) {
                    productButton.getLayoutParams().width = (int) activityContext.getResources().getDimension(R.dimen.bookabstract_operation_buttonone_width);
                }
                if (productBindButton.getVisibility() == View.VISIBLE) {
                	// setButtonLayout returns the button to use, so the field is replaced with its
                	// result.
                	productBindButton = CM_Utility.getInstance().setButtonLayout(
                            productBindButton, R.dimen.bookabstract_operation_buttontwo_marginleft, 
                            R.dimen.bookabstract_operation_buttonone_width);
                }
                
            } else if (mmBtnType.equals("buttonTypeIsCatalog")) {
                if (catalogButton.getVisibility() == View.VISIBLE) {
                	catalogButton.getLayoutParams().width = (int) activityContext.getResources().getDimension(R.dimen.bookabstract_operation_buttonone_width);
                }
                if (catalogBindButton.getVisibility() == View.VISIBLE) {
                	catalogBindButton = CM_Utility.getInstance().setButtonLayout(
                            catalogBindButton, R.dimen.bookabstract_operation_buttontwo_marginleft, 
                            R.dimen.bookabstract_operation_buttonone_width);
                }
                if (catalogPrepayButton.getVisibility() == View.VISIBLE) {
                	catalogPrepayButton = CM_Utility.getInstance().setButtonLayout(
                            catalogPrepayButton, R.dimen.bookabstract_operation_buttontwo_marginleft, 
                            R.dimen.bookabstract_operation_buttonone_width);
                }
            }
            break;
        case 3:
            // The product row has at most two buttons, so a count of 3 only occurs for the catalog
            // row.
            if (mmBtnType.equals("buttonTypeIsCatalog")) {
                if (catalogButton.getVisibility() == View.VISIBLE) {
                	catalogButton.getLayoutParams().width = (int) activityContext.getResources().getDimension(R.dimen.bookabstract_operation_buttonthree_width);
                }
                if (catalogBindButton.getVisibility() == View.VISIBLE) {
                	catalogBindButton = CM_Utility.getInstance().setButtonLayout(
                            catalogBindButton, R.dimen.bookabstract_operation_buttontwo_marginleft, 
                            R.dimen.bookabstract_operation_buttonthree_width);
                }
                if (catalogPrepayButton.getVisibility() == View.VISIBLE) {
                	catalogPrepayButton = CM_Utility.getInstance().setButtonLayout(
                            catalogPrepayButton, R.dimen.bookabstract_operation_buttontwo_marginleft, 
                            R.dimen.bookabstract_operation_buttonthree_width);
                }
            } 
            break;
        }
	}

    /**
     * Buttons of the rows drawn last; they are set in showProductInfo and must be set before
     * setButtonWidths reads them for that row type.
     */
    private Button productButton;
    
    private Button productBindButton;
    
    private Button catalogButton;
    
    private Button catalogBindButton;

    private Button catalogPrepayButton;

	@Override
	protected void onResume() {
		super.onResume();
		/*
		 * refresh buttons.
		 */
		NLog.debug(TAG , "mPreUserID = " + this.mPreUserID);
		NLog.debug(TAG, "CM_Utility.getUserID() = " + CM_Utility.getDeviceIdentifier());
		
		// Re-requests the info only when the device identifier differs from the last snapshot,
		// then stores the new one so the next resume does not repeat it.
		if(!CM_Utility.getDeviceIdentifier().equals(this.mPreUserID))
		{
			requestUserProductInfo();
		    mPreUserID = CM_Utility.getDeviceIdentifier();
		}
	}

	@Override
	protected void onActivityResult(int requestCode, int resultCode, Intent data){
		// Handles results of the payment screen started by startPaymentActivity: 2 re-requests the
		// info, 1 and 3 set result 3 and show the pay error toast, 13 is passed on and closes the
		// screen, and any other code is ignored.
		switch (resultCode) {
		case 2:
			requestUserProductInfo();
			break;
		case 1:
		case 3:
			setResult(3);
			Toast.makeText(activityContext, activityContext.getString(R.string.chapter_product_info_pay_error), Toast.LENGTH_LONG)
				.show();
			break;
		case 13:
			setResult(13);
			finish();
			break;
		default:
			break;
		}
		super.onActivityResult(requestCode, resultCode, data);
	}
	
	/**
	 * 用户权限登录后，获取产品信息
	 */
	private void requestUserProductInfo(){
		// The dialog stays up until handleResult receives request 50 and dismisses it.
		if ((loadingDialog != null) && !loadingDialog.isShowing()) {
			loadingDialog.show();
		}
		if (!NetworkUtil.isNetworkAvailable(this)) {
			Toast.makeText(this, CM_Utility.getErrorMessage("-2"), Toast.LENGTH_SHORT).show();
			setResult(3);
			finish();
		}
		// With the proxy available the info request 50 is sent at once; otherwise the login dialog
		// path of requestContentProductInfo runs first.
		if(WlanAuthManager.isProxyAvailable()){
			// Example: chapterId null with chargeMode "3" asks for chapter "-1"; a non-null
			// chapterId is always sent as is.
			if(chapterId == null && chargeMode != null && (chargeMode.equalsIgnoreCase("2") || chargeMode.equalsIgnoreCase("3"))){
				CM_Utility.sendRequestNoCache(50
						, ApiRequestBuilder.getInstance().buildChapterUrl2(contentId, "-1"), ScreenType.CHAPTER_PRODUCTINFO);
			}else{
				CM_Utility.sendRequestNoCache(50
						, ApiRequestBuilder.getInstance().buildChapterUrl2(contentId, chapterId), ScreenType.CHAPTER_PRODUCTINFO);
			}
		} else {
			requestContentProductInfo("requestIsGetContentProductInfo");
		}
	}
	
	/**
	 * Logs in again, then resumes the request named by type.
	 */
	static void handleLoginRequired(ChapterProductInfo activity, String type) {
		// Hands the type to requestContentProductInfo, which passes it on through
		// ChapterRequestCallback.
		activity.requestContentProductInfo(type);
	}

	/**
	 * 模拟登陆
	 */
	void requestContentProductInfo(final String connectrequest) {
		// A new login error dialog is opened only when ErrorDialog.dismissDialogs returns false;
		// the callback keeps connectrequest for the follow-up.
		if (!ErrorDialog.dismissDialogs(this)) {
		
		    ErrorDialog dialog = new ErrorDialog(this);
		    dialog.onLoginError(true, "-1", new ChapterRequestCallback(this, connectrequest));
		}
	}
	
	/**
	 * click subscribe button and link the dialog.
	 * */
	final void dispatchButtonAction() {
		NLog.info(TAG, "mAutoSubsPageOrder: " + autoSubscribePageOrder);
		NLog.debug(TAG, "getContentProductInfo ButtonType="
				+ productInfo.getPageSize());

		if (productInfo.getPageSize() == 0) {
			if ((loadingDialog != null) && !loadingDialog.isShowing()) {
				loadingDialog.show();
			}
			if (readerType == ScreenType.READ_ONLINE) {
			    requestSubscribeOnline();
			} else if (readerType == ScreenType.COMIC_READER) {
				// requestType 26, or a chargeMode that is set and not "2", sends request 51; a
				// null chargeMode or "2" sends the page request 151 instead.
				if (requestType == 26) {
					requestSubscribeComic();
				} else if(chargeMode != null && !chargeMode.equalsIgnoreCase("2"))
					requestSubscribeComic();
				else 
					requestSubscribeComicPages();
				// After the request goes out, a live comic reader is moved to subtitle index 1 and
				// its loading state cleared.
				if (ComicReader.getInstance() != null) {
					ComicReader.getInstance().setSubtitleIndex(1);
					ComicReader.getInstance().readerView.setLoading(false);
				}
			} else if (readerType == ScreenType.MAGZINEREADER) {
				// requestType 26 takes the free magazine request 51 for chapter "-1"; other types
				// send the page request 151 with requestParameter.
				if (requestType == 26) {
					requestSubscribeMagazineFree();
				} else {
					requestSubscribeMagazinePage();
				}
			} else if (readerType == ScreenType.DOWNLOADINGNEWTEST) {
				// A live download manager shows its own progress dialog before request 51 is sent.
				if (BookDownloadManager.getInstance(null) != null) {
					BookDownloadManager.getInstance(null)
							.showProgressDialog();
				}
				requestSubscribeDownload();
			} else if(readerType == ScreenType.LISTENING_BOOK){
				NLog.info(TAG, "subscribe listening book");
				requestSubscribeListening();
				
			}
		} else if (productInfo.getPageSize() == 1) {
			this.startPaymentActivity();
		}
	}

	/**
	 * subscribe online book
	 */
	private void requestSubscribeOnline() {
		// Sends request 77 in one of four forms: chapter "-1" or chapterId by the chargeMode rule,
		// each signed or unsigned by login type.
		if (chapterId == null && chargeMode != null && (chargeMode.equalsIgnoreCase("2") || chargeMode.equalsIgnoreCase("3"))) {
			if (Authenticator.getInstance() != null && Authenticator.getInstance().getLoginType() == 2) {
				// The shared static counter is raised before the URL is built, so the URL and the
				// stoken computed from it carry the same value; each signed request uses a new
				// value.
				WlanAuthManager.counter++;
				CM_Utility.sendRequestNoCache(77,
						ApiRequestBuilder.getInstance().buildPartContentUrl(fetchRemaining, productInfo.getCover(), contentId, "-1", null, catalogId , autoSubscribePageOrder,  WlanAuthManager.counter, WlanAuthManager.getInstance(activityContext).getImsiHash(), 
								WlanAuthManager.computeStoken(WlanAuthManager.getInstance(activityContext).getDecryptedKey(), WlanAuthManager.counter)),
						ScreenType.CHAPTER_PRODUCTINFO);
			} else {
				// Unsigned form: counter 0 with no hash and no token.
				CM_Utility.sendRequestNoCache(77,
								ApiRequestBuilder.getInstance().buildPartContentUrl(fetchRemaining, productInfo.getCover(),contentId, "-1", null, catalogId , autoSubscribePageOrder, 0, null, null), 
								ScreenType.CHAPTER_PRODUCTINFO);
			}
		} else {
			if (Authenticator.getInstance() != null && Authenticator.getInstance().getLoginType() == 2) {
				WlanAuthManager.counter++;
				CM_Utility.sendRequestNoCache(77,
						ApiRequestBuilder.getInstance().buildPartContentUrl(fetchRemaining, productInfo.getCover(),contentId, chapterId, null, catalogId , autoSubscribePageOrder, WlanAuthManager.counter, WlanAuthManager.getInstance(activityContext).getImsiHash(), 
								WlanAuthManager.computeStoken(WlanAuthManager.getInstance(activityContext).getDecryptedKey(), WlanAuthManager.counter)),
						ScreenType.CHAPTER_PRODUCTINFO);
			} else {
				CM_Utility.sendRequestNoCache(77,
						ApiRequestBuilder.getInstance().buildPartContentUrl(fetchRemaining, productInfo.getCover(),contentId, chapterId, null, catalogId , autoSubscribePageOrder, 0, null, null), 
						ScreenType.CHAPTER_PRODUCTINFO);
			}
		}
	}

	/**
	 * Page request 151 for comics, sending firstChapterNum as its page argument; signed when the
	 * login type is 2.
	 */
	private void requestSubscribeComicPages() {
		if (Authenticator.getInstance() != null && Authenticator.getInstance().getLoginType() == 2) {
			WlanAuthManager.counter++;
			CM_Utility.sendRequestNoCache(151,
					ApiRequestBuilder.getInstance().buildParamUrl(productInfo.getCover(), contentId, this.chapterId, firstChapterNum+"", null, this.catalogId
							, WlanAuthManager.counter, WlanAuthManager.getInstance(activityContext).getImsiHash(), 
							WlanAuthManager.computeStoken(WlanAuthManager.getInstance(activityContext).getDecryptedKey(), WlanAuthManager.counter),null),
					ScreenType.CHAPTER_PRODUCTINFO);
		} else {
			CM_Utility.sendRequestNoCache(151,
					ApiRequestBuilder.getInstance().buildParamUrl(productInfo.getCover(), contentId, this.chapterId, firstChapterNum+"", null, this.catalogId
							, 0, null, null,null),
							ScreenType.CHAPTER_PRODUCTINFO);
		}
		
	}
	
	/**
	 * subscribe to receive comic
	 */
	private void requestSubscribeComic() {
		// Request 51 for the current chapter with argument 1; signed when the login type is 2.
		if (Authenticator.getInstance() != null && Authenticator.getInstance().getLoginType() == 2) {
			WlanAuthManager.counter++;
			CM_Utility.sendRequestNoCache(51,
					ApiRequestBuilder.getInstance().buildDownloadUrl(productInfo.getCover(), contentId, chapterId, null, catalogId, 1
							, WlanAuthManager.counter, WlanAuthManager.getInstance(activityContext).getImsiHash(), 
							WlanAuthManager.computeStoken(WlanAuthManager.getInstance(activityContext).getDecryptedKey(), WlanAuthManager.counter)),
					ScreenType.CHAPTER_PRODUCTINFO);
		} else {
			CM_Utility.sendRequestNoCache(51,
					ApiRequestBuilder.getInstance().buildDownloadUrl(productInfo.getCover(), contentId, chapterId, null, catalogId, 1
							, 0, null, null),
							ScreenType.CHAPTER_PRODUCTINFO);
		}
		
	}

	/**
	 * subscribe freebook magazine
	 */
    private void requestSubscribeMagazineFree() {
    	// Same request 51 as requestSubscribeComic, but for chapter "-1" with argument -1.
    	if (Authenticator.getInstance() != null && Authenticator.getInstance().getLoginType() == 2) {
			WlanAuthManager.counter++;
			CM_Utility.sendRequestNoCache(51,
					ApiRequestBuilder.getInstance().buildDownloadUrl(productInfo.getCover(), contentId, "-1", null, catalogId, -1
							, WlanAuthManager.counter, WlanAuthManager.getInstance(activityContext).getImsiHash(), 
							WlanAuthManager.computeStoken(WlanAuthManager.getInstance(activityContext).getDecryptedKey(), WlanAuthManager.counter)),
					ScreenType.CHAPTER_PRODUCTINFO);
		} else {
			CM_Utility.sendRequestNoCache(51,
					ApiRequestBuilder.getInstance().buildDownloadUrl(productInfo.getCover(), contentId, "-1", null, catalogId, -1
							, 0, null, null),
							ScreenType.CHAPTER_PRODUCTINFO);
		}
	}

	/*
	 * subscribe to receive listening book
	 */
    private void requestSubscribeListening() {
    	// Request 77 like the online book, but always for chapterId and with page order 0.
    	if (Authenticator.getInstance() != null && Authenticator.getInstance().getLoginType() == 2) {
			WlanAuthManager.counter++;
			CM_Utility.sendRequestNoCache(77,
					ApiRequestBuilder.getInstance().buildPartContentUrl(fetchRemaining, productInfo.getCover(),contentId, chapterId, null, catalogId , 0,  WlanAuthManager.counter, WlanAuthManager.getInstance(activityContext).getImsiHash(), 
							WlanAuthManager.computeStoken(WlanAuthManager.getInstance(activityContext).getDecryptedKey(), WlanAuthManager.counter)),
					ScreenType.CHAPTER_PRODUCTINFO);
		} else {
			CM_Utility.sendRequestNoCache(77,
					ApiRequestBuilder.getInstance().buildPartContentUrl(fetchRemaining, productInfo.getCover(),contentId, chapterId, null, catalogId ,0 ,0, null, null), 
					ScreenType.CHAPTER_PRODUCTINFO);
		}
	}
    
    private void requestSubscribeMagazinePage() {
		// Request 151 for chapter "-1", carrying requestParameter and the magazine reader's
		// version value.
		if (Authenticator.getInstance() != null && Authenticator.getInstance().getLoginType() == 2) {
			WlanAuthManager.counter++;
			CM_Utility.sendRequestNoCache(151,
					ApiRequestBuilder.getInstance().buildParamUrl(productInfo.getCover(), contentId, "-1", this.requestParameter, MagzineReader.vmagVersion, null, WlanAuthManager.counter, WlanAuthManager.getInstance(activityContext).getImsiHash(), 
							WlanAuthManager.computeStoken(WlanAuthManager.getInstance(activityContext).getDecryptedKey(), WlanAuthManager.counter),null),
					ScreenType.CHAPTER_PRODUCTINFO);
		} else {
			CM_Utility.sendRequestNoCache(151,
					ApiRequestBuilder.getInstance().buildParamUrl(productInfo.getCover(), contentId, "-1",this.requestParameter, MagzineReader.vmagVersion, null, 0, null, null, null),
							ScreenType.CHAPTER_PRODUCTINFO);
		}
	
    }

	/**
	 * subscribe to receive download
	 */
	private void requestSubscribeDownload() {
		// chapterId null with chargeMode "2" or "3" sends chapter "-1" with argument -1; otherwise
		// chapterId with argument 1.
		if (chapterId == null && chargeMode != null && (chargeMode.equalsIgnoreCase("2") || chargeMode.equalsIgnoreCase("3"))) {
			// Authenticator.getInstance() is checked for null here, as in the other branch.
			if (Authenticator.getInstance() != null && Authenticator.getInstance().getLoginType() == 2) {
				WlanAuthManager.counter++;
				CM_Utility.sendRequestNoCache(51,
						ApiRequestBuilder.getInstance().buildDownloadUrl(productInfo.getCover(), contentId, "-1", null, catalogId, -1
								, WlanAuthManager.counter, WlanAuthManager.getInstance(activityContext).getImsiHash(), 
								WlanAuthManager.computeStoken(WlanAuthManager.getInstance(activityContext).getDecryptedKey(), WlanAuthManager.counter)),
						ScreenType.CHAPTER_PRODUCTINFO);
			} else {
				CM_Utility.sendRequestNoCache(51,
						ApiRequestBuilder.getInstance().buildDownloadUrl(productInfo.getCover(), contentId, "-1", null, catalogId, -1
								, 0, null, null),
								ScreenType.CHAPTER_PRODUCTINFO);
			}
		} else {
			if (Authenticator.getInstance() != null && Authenticator.getInstance().getLoginType() == 2) {
				WlanAuthManager.counter++;
				CM_Utility.sendRequestNoCache(51,
						ApiRequestBuilder.getInstance().buildDownloadUrl(productInfo.getCover(), contentId, chapterId, null, catalogId, 1
								, WlanAuthManager.counter, WlanAuthManager.getInstance(activityContext).getImsiHash(), 
								WlanAuthManager.computeStoken(WlanAuthManager.getInstance(activityContext).getDecryptedKey(), WlanAuthManager.counter)),
						ScreenType.CHAPTER_PRODUCTINFO);
			} else {
				CM_Utility.sendRequestNoCache(51,
						ApiRequestBuilder.getInstance().buildDownloadUrl(productInfo.getCover(), contentId, chapterId, null, catalogId, 1
								, 0, null, null),
								ScreenType.CHAPTER_PRODUCTINFO);
			}
		}
		
	}

	/**
	 * Show the instructions frame, the dialog prompts users to charge.
	 * */
	private void showNotEnoughTokenDialog() {

		// Built on currentInstance, so it needs that field to hold the live screen; the positive
		// and negative listeners take over once the user picks a button.
		View diagView = LayoutInflater.from(currentInstance).inflate(
				R.layout.alert_dialog_no_title, null);

		TextView textView = (TextView) diagView
				.findViewById(R.id.alert_text);
		textView.setText(R.string.subscribe_Content_booktoken_not_enough_confirm_to_pay);

		ImageView imageView = (ImageView) diagView
				.findViewById(R.id.alert_icon);
		imageView.setImageResource(R.drawable.cmcc_dialog_question);

		AlertDialog.Builder builder = new AlertDialog.Builder(
				currentInstance);
		builder.setView(diagView)
		.setPositiveButton(
				R.string.subscribe_Content_booktoken_not_enough_immediately_to_pay,
				new ChapterCancelDialogListener(this))
				.setNegativeButton(R.string.boutique_reserve_cancel,
						new DialogClickListener2(this)).show();
	}

	/**
	 * subscribe handle
	 */
	final void startPaymentActivity() {
		// Opens the payment screen with link type 4 and this screen's type as the return target;
		// request code 0.
		Intent intent = new Intent(this, BSView.class);
		intent.putExtra("PAYMENT_LINK_TYPE",
				4);
		intent.putExtra("CONTINUE_SHARE_TAG",
				ScreenType.CHAPTER_PRODUCTINFO);
		super.startActivityForResult(intent, 0);
	}
	
	/**
	 * Each call counts itself in resultCount. Status 2053 sets result 3 and shows the charge
	 * prompt. Otherwise result 2 is set and the bundle goes to the comic or magazine reader;
	 * status 0 or 2017 closes the screen only from the second call on, while any other status
	 * closes it at once.
	 */
	public void handlePartContentResult(Bundle bundle) {
		NLog.info(TAG, "handleResultPartContent() entered, bundle=" + bundle);

		int count = this.resultCount;
		resultCount=resultCount+1;
		NLog.info(TAG, "handleResultPartContent() count=" + count);

		if (null != bundle) {
			// A bundle without "action" is treated as request 151.
			int request = bundle.getInt("action",
					151);
			NLog.debug(TAG, "handleResultPartContent request="+request);
			String resultCode = CM_Utility.readResponseCode(request);
			NLog.debug(TAG,	"handleResultPartContent status="+resultCode);
			
			if ((null != resultCode) && resultCode.equalsIgnoreCase("2053")) {
				if ((null != loadingDialog) && loadingDialog.isShowing()) {
					loadingDialog.dismiss();
				}
				
				this.setResult(3);

				showNotEnoughTokenDialog();
				
			}else
			{
				this.setResult(2, this.resultIntent);

				// Example: first call with "0" has count 0 and only forwards; a later call with
				// "2017" has count 1, dismisses the dialog, forwards and finishes.
				if ("0".equalsIgnoreCase(resultCode)
				|| "2017".equalsIgnoreCase(resultCode)) {
					// the first successful result keeps the screen open for the following part
					if(count >=1)
					{
						if ((null != loadingDialog) && loadingDialog.isShowing()) {
							loadingDialog.dismiss();
						}
						goBackToSubscribeContent4(bundle);
						NLog.debug(TAG, "handleResultPartContent, exiting 123");
						this.finish();
					}
					else
					{
						goBackToSubscribeContent4(bundle);
						NLog.debug(TAG, "handleResultPartContent, looping");
					}
				}else
				{
					if ((null != loadingDialog) && loadingDialog.isShowing()) {
						loadingDialog.dismiss();
					}
					goBackToSubscribeContent4(bundle);
					NLog.debug(TAG, "handleResultPartContent, exiting 456");
					this.finish();					
				}

			}

		}
	}
	
	/**
	 * get the data and parse the data, handle the new interface
	 * 
	 * @param request
	 *            : the request ID when goes to the interface
	 * 
	 * @return : false if no status was received, otherwise true
	 */
    public boolean handleResult(int request) {

        NLog.debug(TAG, "handleResult request="+request);
		String status = CM_Utility.readResponseCode(request);
		NLog.error(TAG, "handleResult Status: " + status);
		switch (request) {
		case 50:            
			if ((loadingDialog != null) && loadingDialog.isShowing()) {
				loadingDialog.dismiss();
			}
			// No status for the info request shows an error message, sets result 3 and closes the
			// screen.
			if (status == null) {
				ErrorDialog dialog=new ErrorDialog(this);
				dialog.showErrorMessage(false);
				this.setResult(3);
				this.finish();
		        return false;
			}
			
			// These four statuses open the login error dialog with ProductInfoCallback, but only
			// when dismissDialogs returns false.
			if (status != null && (status.equalsIgnoreCase("-1") || status.equalsIgnoreCase(
					"7071") || status.equalsIgnoreCase(
							"9002") || status.equalsIgnoreCase(
									"9003"))) {
				
				if(!ErrorDialog.dismissDialogs(this)){
		            ErrorDialog dialog = new ErrorDialog(this);
		            dialog.onLoginError(true, status, new ProductInfoCallback(this));
			    }
				
			}  else if(status != null && "9009".equals(status)){
				LoginManager.loginOrExecute(this, loginResultListener);
			}
			else if (status.equals("-2")) {
				Toast.makeText(this, CM_Utility.getErrorMessage(status), Toast.LENGTH_SHORT).show();
				setResult(3);
				finish();
			}else if (status.equalsIgnoreCase("0")) {
				try {
				    productInfo = new ContentProductInfoParser(CM_Utility.loadConfig(request, "null")).parse();
					showProductInfo();
					this.resultCount = 0;
				} catch (Exception e){
					e.printStackTrace();
				}
			}else{
				// The message is toasted only when it is non-null, not blank and not the text
				// "null"; the screen then closes with result 3.
				String readerErrorMessage = CM_Utility.getErrorMessage(status);
				if(!(null == readerErrorMessage || "".equals(readerErrorMessage.trim()) || 
						"null".equalsIgnoreCase(readerErrorMessage)))
					Toast.makeText(ChapterProductInfo.this, readerErrorMessage, Toast.LENGTH_SHORT).show();
				setResult(3);
		        this.finish();
			}
				
			break;
		case 51:
		    if ((loadingDialog != null) && loadingDialog.isShowing()) {
		        loadingDialog.dismiss();
		    }
			// 2053 sets result 3 and shows the charge prompt, leaving the screen open; any other
			// status, null included, is forwarded by goBackToResult.
			if (null != status && status.equalsIgnoreCase("2053")) {
			    this.setResult(3);
				showNotEnoughTokenDialog();
			} else {
				goBackToResult(request);
			}
			break;
		case 77:
		    if ((loadingDialog != null) && loadingDialog.isShowing()) {
                loadingDialog.dismiss();
		    }
		    
		    if (null != status && status.equalsIgnoreCase("2053")) {
                this.setResult(3);
                showNotEnoughTokenDialog();
			} else {
				goBackToResult(request);
			}
			
			break;
		// Handled exactly like 51 and 77, although no request in this class sends 52.
		case 52:
            if ((loadingDialog != null) && loadingDialog.isShowing()) {
                loadingDialog.dismiss();
            }
            
            if (null != status && status.equalsIgnoreCase("2053")) {
                this.setResult(3);
                showNotEnoughTokenDialog();
            } else {
                goBackToResult(request);
            }
		    break;
		}
		return true;
	}

	/**
	 * Number of part-content results seen since the last successful info request; starts at 0.
	 */
	private int resultCount;

	/**
	 * Sent back with result 2; it is null when parseProductInfo found no product.
	 */
	Intent resultIntent;
	/**
	 * This method handles the result, and return to the previous screen
	 * 
	 * @param request
	 *            : the request ID whose result is passed on to the reader
	 */
	private void goBackToResult(int request) {
		NLog.debug(TAG, "goBackToResultActivity");
		
		this.setResult(2, this.resultIntent);
		if (readerType == ScreenType.READ_ONLINE) {
			if (BookReader.getInstance() != null) {
				BookReader.getInstance().handleResult(request,
						ScreenType.READ_ONLINE);				
			}
		} else if(readerType == ScreenType.COMIC_READER){
			if (ComicReader.getInstance() != null) {
				ComicReader.getInstance().handleResult(request);
			}
		} else if(readerType == ScreenType.MAGZINEREADER) {
			if (MagzineReader.getInstance() != null) {
				MagzineReader.getInstance().handleCommandResult(request);
			}
		}  else if (readerType == ScreenType.DOWNLOADINGNEWTEST) {
			if (BookDownloadManager.getInstance(null) != null) {
				BookDownloadManager.getInstance(null).handleServerResponse(request);
			}
			
		}
		else if(readerType==ScreenType.LISTENING_BOOK){
			if(ListeningBookActivity.getInstance()!=null){
				ListeningBookActivity.getInstance().handleResult(request);
			}
		}
		finish();
	}
	
	String productPrice;
	private String mPreUserID = null;//实现刷新购买界面（模拟登陆和现网用户权限）
	
	/**
	 * Only comic and magazine readers take part-content bundles; for every other readerType the
	 * bundle is dropped.
	 */
	private void goBackToSubscribeContent4(Bundle bundle) {
		NLog.debug(TAG, "goBackToSubscribeContent4Activity");
		
		if (readerType == ScreenType.COMIC_READER) {
			if (ComicReader.getInstance() != null) {
				ComicReader.getInstance().handleResultPartContent(bundle);		
			}
		} else if(readerType == ScreenType.MAGZINEREADER) {
			if (MagzineReader.getInstance() != null) {
				MagzineReader.getInstance().handlePartContentResult(bundle);
			}
		} 
	}

}
