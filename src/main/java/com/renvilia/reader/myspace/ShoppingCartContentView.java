/*
 * Shows one merchant's part of the shopping cart: a title row, a row with price, delivery fee and
 * settle button, and a list of items. It also handles the requests that change this part.
 * sendRequest4 records the item, count, position and request code, then either asks the server
 * directly (107 delete, 108 count change) on a mobile network or edits the cached BookCart and
 * sends 138. handleResult receives the response code, closes all progress UI, parses the cart into
 * cardGroup through saveCartResult and calls refreshPrice. The listener classes in this package
 * read and write its package-visible fields.
 */
package com.renvilia.reader.myspace;

import android.app.Activity;
import android.app.AlertDialog;
import android.app.Dialog;
import android.content.Context;
import android.content.Intent;
import android.provider.Settings;
import android.text.Spannable;
import android.text.SpannableStringBuilder;
import android.text.method.LinkMovementMethod;
import android.text.style.ForegroundColorSpan;
import android.view.ContextMenu;
import android.view.KeyEvent;
import android.view.LayoutInflater;
import android.view.MenuItem;
import android.view.View;
import android.view.ViewGroup;
import android.view.WindowManager;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.RelativeLayout;
import android.widget.TextView;
import android.widget.Toast;

import com.renvilia.reader.data.BookCart;
import com.renvilia.reader.data.ReaderPreferences2;
import com.renvilia.reader.midlayer.ApiRequestBuilder;
import com.renvilia.reader.midlayer.CM_Utility;
import com.renvilia.reader.midlayer.ProxyType;
import com.renvilia.reader.midlayer.ScreenType;
import com.renvilia.reader.midlayer.ServerResponse;
import com.renvilia.reader.txcf.common.PriceFormatter;
import com.renvilia.reader.txcf.component.LoadingIndicator;
import com.renvilia.reader.txcf.login.LoginCallback;
import com.renvilia.reader.txcf.mainscreen.MainScreenPage;
import com.renvilia.reader.txcf.model.AddressIdParser;
import com.renvilia.reader.txcf.model.BookCartParser;
import com.renvilia.reader.txcf.model.CardContent3;
import com.renvilia.reader.txcf.model.CpCardGroup;

import java.io.File;
import java.util.ArrayList;
import java.util.HashMap;

/*******************************************************************************
 * 购物车中单个商家的内容视图
 */
public class ShoppingCartContentView extends LinearLayout implements MainScreenPage
{

	/**
	 * Host activity; listeners in this package use it to start screens and read strings.
	 */
	Activity             activity;
	private ShoppingCartView   parentPage;
	private ViewGroup            parentGroup;
	/**
	 * Replaced by saveCartResult with the group at position in the parsed cart list, so later
	 * refreshPrice calls read the new totals.
	 */
	protected CpCardGroup        cardGroup;               // 节点信息
	/**
	 * Set to 1 by the constructor and only returned by getState.
	 */
	private int                  state           = 0;
	/**
	 * Static, so every instance shares it; each constructor resets it to 0 through initStatics.
	 */
	protected static float       sPendingOffset;
	private ListView             itemList;
	private ShoppingCartListAdapter adapter;
	private TextView             merchantName;            // 商家名称
	private TextView             totalPriceView;          // 商品总价
	private TextView             deliverFeeTipView;       // 运费
	private TextView             deliverFeeView;
	private LinearLayout         titleLayout;             // 标题
	private RelativeLayout       contentLayout;           // 内容
	private Button               settleButton;            // 结算
	private View moreView;
	long       lastResumeTime  = 0;
	/**
	 * Index of this group in the cart list. It picks the group in saveCartResult and forms the
	 * cache key "cartcontent_" + position, e.g. "cartcontent_2", used to load every reply.
	 */
	int        position;                               // 所在列表位置
	private LayoutInflater       inflater;

	/**
	 * Removed from the WindowManager and cleared at the end of every handleResult call.
	 */
	public View                        windowOverlay;
	/**
	 * Progress dialog for pending requests. The back-key handlers and handleResult dismiss it, and
	 * cancelling it refreshes the price.
	 */
	ProgressDialogHelper         requestDialog;
	/**
	 * Run through LoginManager.loginOrExecute when the settle button is tapped.
	 */
	LoginCallback loginTask   = new CreateOrderLoginTask(this);
	// 重发请求时使用
	int                                pendingRequestCode;
	/**
	 * Saved by sendRequest4 so NetworkReconnectListener can resend the same request; requestCount
	 * is null for a delete.
	 */
	String                       requestContentId, requestCount;
	int                                requestPosition;
	/**
	 * Non-cancelable dialog built in the constructor; handleResult dismisses it and closes its
	 * window panels.
	 */
	private ProgressDialogHelper loadingDialog;

	// 生成订单请求相关参数
	private String                     addressId       = "-1";
	/** 初始态菊花无关键处理弹出时的阻塞dialog */
	Dialog                       dialog          = null;

	/**
	 * Casts whatever ShoppingCartView.cartContentViews holds under key, so that map must hold only
	 * instances of this class under such keys.
	 */
	static public ShoppingCartContentView getInstance(String key)
	{
		return (ShoppingCartContentView) ShoppingCartView.cartContentViews.get(key);
	}

	/**
	 * Fields are assigned before initViews because it reads activity and cardGroup; the size
	 * argument becomes this view's position in the cart list.
	 */
	public ShoppingCartContentView(Activity activity, ShoppingCartView shoppingCartView, HashMap contentCache, CpCardGroup cpCardGroup,
			ViewGroup parentViewGroup, int size)
	{
		super(activity);
		this.activity = activity;
		this.parentPage = shoppingCartView;
		this.parentGroup = parentViewGroup;
		this.cardGroup = cpCardGroup;
		position = size;
		state = 1;
		loadingDialog = new ProgressDialogHelper(this.activity, false);
		loadingDialog.setMessage(this.activity.getString(R.string.shoppingcart_loading_dialog));
		loadingDialog.setCancelable(false);
		inflater = LayoutInflater.from(activity);
		requestDialog = new ProgressDialogHelper(this.activity, false);
		requestDialog.reset();
		// Cancelling the request dialog refreshes the settle button and total through
		// CancelRequestListener.
		requestDialog.setCancelListener(new CancelRequestListener(this));

		initViews();
		initStatics();
	}

	/*******************************************************************************
	 * @Description: 生成页面的布局并填充数据
	 */
	private void initViews()
	{
		// 生成首页主布局
		titleLayout = (LinearLayout) inflater.inflate(R.layout.shoppingcart_title_layout, parentGroup, false);
		// Inflated against parentGroup without attaching, because both layouts are added to this
		// view below.
		contentLayout = (RelativeLayout) inflater.inflate(R.layout.shoppingcart_content_layout, parentGroup, false);
		itemList = new ListView(activity);
		itemList.setCacheColorHint(this.getResources().getColor(R.color.background_color_oct));
		itemList.setDivider(this.getBackground());
		// Clearing first leaves exactly the title, content row and item list as children, in that
		// order.
		this.removeAllViews();

		setOrientation(VERTICAL);
		this.setBackgroundColor(getResources().getColor(R.color.background_color_oct));
		addView(titleLayout);
		addView(contentLayout);
		addView(itemList);

		// 生成各布局子部件
		merchantName = (TextView) titleLayout.findViewById(R.id.shoppingcart_content_merchant);
		totalPriceView = (TextView) contentLayout.findViewById(R.id.shoppingcart_content_totalprice);
		settleButton = (Button) contentLayout.findViewById(R.id.shoppingcart_content_settle_button);
		moreView = titleLayout.findViewById(R.id.shoppingcart_content_item_textmore);
		deliverFeeView = (TextView) contentLayout.findViewById(R.id.shoppingcart_content_deliverFee);
		deliverFeeTipView = (TextView) contentLayout.findViewById(R.id.shoppingcart_content_deliverFee_tip);
		
		// A freight description is shown wrapped in parentheses; without one the tip view is
		// hidden.
		if(cardGroup.freightDesc != null && cardGroup.freightDesc != ""){
			deliverFeeTipView.setText("(" + cardGroup.freightDesc + ")");
		}else{
			deliverFeeTipView.setVisibility(View.GONE);
		}
		
		// 生成商品列表
		itemList.setFocusableInTouchMode(false);
		itemList.setFocusable(false);
		
		adapter = new ShoppingCartListAdapter(this,  activity, cardGroup.cardContents, itemList);
		itemList.setAdapter(adapter);
		ListViewUtils.setListViewHeightBasedOnChildren(itemList);
		// 设置内容
		settleButton.setOnClickListener(new SettleButtonClickListener(this));
		// The settle button accepts clicks only while the item counts add up to more than zero;
		// refreshPrice repeats this check after every change.
		if (isCartEmpty())
		{
			settleButton.setClickable(false);
		}
		else
		{
			settleButton.setClickable(true);
		}
		merchantName.setText(cardGroup != null ? cardGroup.cpName : null);
		totalPriceView.setText(activity.getString(R.string.shoppingcart_totalprice) + PriceFormatter.formatPrice(cardGroup != null ? cardGroup.totalFee : null)
				+ activity.getString(R.string.shoppingcart_totalprice2));
	
		deliverFeeView.setText(activity.getString(R.string.shoppingcart_deliverFee) + PriceFormatter.formatPrice(cardGroup != null ? cardGroup.deliverFee : null)
				+ activity.getString(R.string.shoppingcart_totalprice2));
		
		// The "more" link appears only when the group holds more than two items: totalCount 2
		// hides it and 3 shows it.
		if(cardGroup != null && cardGroup.totalCount <= 2){
			moreView.setVisibility(View.GONE);
		}else{
			moreView.setVisibility(View.VISIBLE);
		}
		moreView.setOnClickListener(new MoreItemsClickListener(this));
	}

	/*******************************************************************************
	 * @Description: 显示阻塞对话框
	 */
	final void showLoadingDialog(String msg)
	{
		// The returned dialog is kept in dialog, which SettleButtonClickListener checks to block a
		// second tap and dismissDialog clears; the key listener lets Back close it.
		dialog = ProgressDialogHelper.showDialog(activity, "", "" + msg, true, false, false);

		dialog.setOnKeyListener(new ProgressDialogKeyListener(this));
	}

	/*******************************************************************************
	 * @Description: 初始化静态变量
	 */
	private void initStatics()
	{
		// Runs from every constructor, so building a new group view discards any offset left by
		// another.
		sPendingOffset = 0.0F;
	}

	/**
	 * 处理服务器端相应的异常响应码
	 * 
	 * @param code
	 */
	private boolean handleServerError(String code)
	{
		// Only code "-2" is consumed: the request dialog is closed and the mapped error message
		// toasted. Any other code, including null, returns false and leaves handling to the
		// caller.
		boolean consumed = false;

		if (code != null && code.equals("-2"))
		{
			if(requestDialog != null && requestDialog.isShowing()){
				requestDialog.dismiss();
			}
			Toast.makeText(activity, CM_Utility.getErrorMessage(code), Toast.LENGTH_SHORT).show();
			consumed = true;
		}


		return consumed;
	}

	/*******************************************************************************
	 * @Description: 刷新结算按钮状态和商品总价
	 */
	final void refreshPrice()
	{
		// Called after each reply, network failure and cancel, so the button state and total
		// follow cardGroup; the delivery fee text is set only in initViews. It then asks the
		// parent page to refresh its views.
		if (isCartEmpty())
		{
			settleButton.setClickable(false);
		}
		else
		{
			settleButton.setClickable(true);
		}
		totalPriceView.setText(activity.getString(R.string.shoppingcart_totalprice) + PriceFormatter.formatPrice(cardGroup.totalFee)
				+ activity.getString(R.string.shoppingcart_totalprice2));
		parentPage.refreshViews();
	}

	/**
	 * Sums item counts across the group: counts 0 and 0, or an empty list, give true; 0 and 1 give
	 * false. A null group or null item list counts as not empty.
	 */
	private boolean isCartEmpty()
	{
		boolean empty = false;

		if (cardGroup != null && cardGroup.cardContents != null)
		{
			int cnt = 0;
			for (CardContent3 item : (ArrayList<CardContent3>) cardGroup.cardContents)
			{
				cnt += item.count;
			}
			if (cnt == 0)
			{
				empty = true;
			}
		}
		return empty;
	}

	/** 初始态菊花dismiss */
	final void dismissDialog()
	{
		// Clearing the reference makes later calls do nothing and tells SettleButtonClickListener
		// that no blocking dialog is up.
		if (dialog != null)
		{
			dialog.dismiss();
			dialog = null;
		}
	}

	public int getState()
	{
		return state;
	}

	public void deleteCacheFile(int requestCode, String refer)
	{
		// Builds cache path + request name + "_" + refer, e.g. with refer "cartcontent_1"; a
		// missing file or failed delete is ignored.
		String staticCachePath = CM_Utility.getCachePath() + CM_Utility.getRequestName(requestCode) + "_" + refer;
		try
		{
			new File(staticCachePath).delete();
		}
		catch (Exception e)
		{
			// do nothing
		}

	}

	@Override
	public void sendRequest()
	{

	}

	@Override
	public void setResumed(boolean handled)
	{

	}

	/** 向服务器发起请求 */
	protected void sendRequest4(int parameter, final String getparameter, final String count, final int pos)
	{

		// A count change saves the parent's scroll offset before anything else, even when the
		// network check below fails.
		if (parameter == 2)
		{
		    ShoppingCartView.setScrollPosition(parentPage.getScrollView().getScrollY());
		}
		
		// With no network nothing is recorded or sent; the toast and refreshPrice restore the row
		// to the unchanged cart.
		if (!isNetworkAvailable(activity))
        {
            Logger.logDebug("j", "isNetworkAvailable not");
            Toast.makeText(activity, activity.getString(R.string.sendRequest_Error), Toast.LENGTH_SHORT).show();
            
            refreshPrice();
        }
		else
		{
    		// Deletes and count changes show a LoadingIndicator, which handleResult closes with
    		// dismissAll. Any other value shows the request dialog and then sends nothing, since
    		// the switch ignores it.
    		if (parameter != 2 && parameter != 1)
    		{
    			if (!requestDialog.isShowing())
    			{
    				requestDialog.show();
    			}
    		}
    		else
    		{
    			Logger.logDebug("j", "mLoadingDialog show");
    			new LoadingIndicator(activity).show();
            }
    		switch (parameter)
    		{
    			// Delete: records code 107 and clears requestCount so a resend after reconnect
    			// rebuilds the same delete.
    			case 1:
    				this.requestContentId = getparameter;
    				this.requestCount = null;
    				this.requestPosition = pos;
    				pendingRequestCode = 107;
    				
    				// On a mobile network the delete goes to the server with the merchant's cp id.
    				// Otherwise the cached BookCart is edited and the whole cart is sent as
    				// request 138. Both replies are later loaded with the key built from position.
    				if(CM_Utility.isMobileNetwork()){
    					CM_Utility.sendRequestWithExtras(107, ApiRequestBuilder.getInstance()
							.buildTypeCpUrl(getparameter, "1", cardGroup.cpId), ScreenType.SHOPPING_CART_CONTENT, false, "cartcontent_" + pos,
							null);
    				}else{
    					new BookCart(getparameter).fetchCount();
    					BookCart.logCart("d", "deletecartitem");
						CM_Utility.sendRequestWithName(138, BookCart
								.buildGetCartXml(BookCart.getCachedCart()), ScreenType.SHOPPING_CART_CONTENT, false, "cartcontent_" + pos);
    				}

    				break;
    			// Count change: same flow as a delete, but records code 108 and the new count.
    			case 2:
    				this.requestContentId = getparameter;
    				this.requestCount = count;
    				this.requestPosition = pos;
    				pendingRequestCode = 108;
    				if(CM_Utility.isMobileNetwork()){
    					CM_Utility.sendRequestWithExtras(108, ApiRequestBuilder.getInstance()
							.buildContentTypeUrl(getparameter, count, "1", cardGroup.cpId), ScreenType.SHOPPING_CART_CONTENT, false, "cartcontent_" + pos,
							null);
    				}else{
    					new BookCart(getparameter, count).addToCart();
    					BookCart.logCart("d", "modifycartinfo");
						CM_Utility.sendRequestWithName(138, BookCart
								.buildGetCartXml(BookCart.getCachedCart()), ScreenType.SHOPPING_CART_CONTENT, false, "cartcontent_" + pos);
    				}
    				

    				break;
    			default:
    				break;
    		}
       	}
	}

	/*******************************************************************************
	 * @Description: 处理服务器应答
	 * @param responseCode
	 * @return
	 */
	public synchronized boolean handleResult(int responseCode)
	{
		// All progress UI is closed first so every branch below starts with no dialog showing; the
		// finally block closes it again and calls refreshPrice on every path.
		try
		{
			Logger.logDebug("j", "handle result cartcontent");

			if (loadingDialog != null && loadingDialog.isShowing())
			{
				loadingDialog.dismiss();
			}
			LoadingIndicator.dismissAll();
			dismissDialog();
			if (requestDialog != null && requestDialog.isShowing())
			{
				requestDialog.dismiss();
			}
			// 读取服务器访问返回码
			if (responseCode == 0)
			{
				refreshPrice();
				return true;
			}
			// Everything below works from the result string the server returned for this request
			// code.
			String responseResult = CM_Utility.readResponseCode(responseCode);
			if (responseResult != null)
			{
				// Results "-1" and "7071" open a login error dialog unless dismissDialogs returns
				// true; when that dialog reports success, NetworkReconnectListener resends the
				// pending request.
				if (responseResult.equalsIgnoreCase("-1") || responseResult.equalsIgnoreCase("7071"))
				{
					if(requestDialog != null && requestDialog.isShowing()){
						requestDialog.dismiss();
					}
					if (!ErrorDialog.dismissDialogs(activity))
					{
						ErrorDialog dialog = new ErrorDialog(getContext());
						dialog.onLoginError(true, responseResult, new NetworkReconnectListener(this));
					}
					return true;
				}
			}
			// A "-2" result is toasted and handled here; other results fall through.
			if (handleServerError(responseResult))
			{
				refreshPrice();
				return true;
			}
			// Results 20005 and 20006 clear the shared parsed cart list. 20005 refreshes this row,
			// while 20006 refreshes the whole parent page. Both continue into the per-request
			// branches below.
			if (responseResult.equalsIgnoreCase("20005"))
			{
				if(requestDialog != null && requestDialog.isShowing()){
					requestDialog.dismiss();
				}
				BookCartParser.cardList.clear();				
				refreshPrice();
			}
			if (responseResult.equalsIgnoreCase("20006"))
			{
				if(requestDialog != null && requestDialog.isShowing()){
					requestDialog.dismiss();
				}
				BookCartParser.cardList.clear();
				parentPage.refresh();
			}

            // Delete reply: it counts as success when a reply was loaded or the result is "0" or
            // "20006". On success the cart is parsed as type 1 and a delete toast shown; otherwise
            // a server-busy toast is shown.
            if(responseCode == 107){
				ShoppingCartView.setScrollPosition(0);
				ServerResponse serverResponse = CM_Utility.loadConfig(responseCode,
						"cartcontent_"+ position);
				if (serverResponse != null || responseResult.equals("0")||responseResult.equalsIgnoreCase("20006"))
				{
					try
					{
						saveCartResult(serverResponse, 1);
						Toast.makeText(activity, activity.getString(R.string.shoppingcart_delete_success),
								Toast.LENGTH_SHORT).show();
						if(requestDialog != null && requestDialog.isShowing()){
							requestDialog.dismiss();
						}
					}
					catch (Exception e)
					{
						e.printStackTrace();
					}

					refreshPrice();
					return true;
				}else{
					if(requestDialog != null && requestDialog.isShowing()){
						requestDialog.dismiss();
					}
					Toast.makeText(activity, activity.getString(R.string.server_busy), Toast.LENGTH_LONG).show();
					refreshPrice();
					return true;
				}

			}
			// Reply to the cart sent from the local BookCart: it is parsed as type 4, then its
			// cached response file is deleted.
			if (responseCode == 138)
			{							
				ShoppingCartView.setScrollPosition(0);
				ServerResponse serverResponse = CM_Utility.loadConfig(responseCode,
						"cartcontent_"+ position);
				if (serverResponse != null || responseResult.equals("0")|| responseResult.equals("20005"))
				{
					try
					{
						saveCartResult(serverResponse, 4);
						deleteCacheFile(responseCode, "cartcontent_"+ position);
						// The delete toast appears only in MODE_GET (a delete), because a count change also
						// sends 138.
						if(BookCart.getMode() == BookCart.MODE_GET){
							Toast.makeText(activity, activity.getString(R.string.shoppingcart_delete_success),
									Toast.LENGTH_SHORT).show();
						}
						if(requestDialog != null && requestDialog.isShowing()){
							requestDialog.dismiss();
						}
					}
					catch (Exception e)
					{
						e.printStackTrace();
					}


					
					refreshPrice();
					return true;
				}else{
					if(requestDialog != null && requestDialog.isShowing()){
						requestDialog.dismiss();
					}
					Toast.makeText(activity, activity.getString(R.string.server_busy), Toast.LENGTH_LONG).show();
					refreshPrice();
					return true;
				}
			}
			// Order reply: any result other than "0" closes the request dialog before its own
			// branch runs.
			if (responseCode == 113)
			{
				if (!responseResult.equals("0"))
				{
					if(requestDialog != null && requestDialog.isShowing()){
						requestDialog.dismiss();
					}
				}
				// Results "0", "20069" and "20067" all load the reply, store its address id and
				// open RecipientInfo with that id, type "2" and the cp id; a missing reply shows a
				// server-busy toast instead.
				if (responseResult.equals("0"))
				{
					ServerResponse serverResponse = CM_Utility.loadConfig(responseCode,
							"cartcontent_"+ position);
					if (serverResponse == null)
					{
						if(requestDialog != null && requestDialog.isShowing()){
							requestDialog.dismiss();
						}
						Toast.makeText(activity, activity.getString(R.string.server_busy), Toast.LENGTH_LONG).show();
						return true;
					}
					saveAddressId(serverResponse);
					Intent intent = new Intent(activity, RecipientInfo.class);
					intent.putExtra("addressId", addressId);
					intent.putExtra("type", "2");
					intent.putExtra("cpId", cardGroup.cpId);
					activity.startActivity(intent);
					return true;
				}
				else if (responseResult.equals("20068"))
				{
					// The message for result 20068 puts the merchant name between the two fixed
					// parts.
					String text = activity.getString(R.string.check_user_auth_message_20068_0) + "\n"
							+ activity.getString(R.string.check_user_auth_message_20068_1) + cardGroup.cpName
							+ activity.getString(R.string.check_user_auth_message_20068_2);
					BrowserLinkSpan2 urlSpan = new BrowserLinkSpan2(this, "");
					SpannableStringBuilder spannable = new SpannableStringBuilder(text);
					ForegroundColorSpan specialSpan = new ForegroundColorSpan(getResources().getColor(R.color.new_linktext_color_phy));
					// Both spans run from the first "h" to just past the first "b" in the composed
					// text, so the resource strings decide where the link lands.
					spannable.setSpan(urlSpan, text.indexOf("h"), text.indexOf("b") + 1, Spannable.SPAN_EXCLUSIVE_INCLUSIVE);
					spannable.setSpan(specialSpan, text.indexOf("h"), text.indexOf("b") + 1, Spannable.SPAN_EXCLUSIVE_INCLUSIVE);
					showAuthDialog(spannable);

					return true;
				}
				else if (responseResult.equals("20069"))
				{
					ServerResponse serverResponse = CM_Utility.loadConfig(113, "cartcontent_" + position);
					if (serverResponse == null)
					{
						if(requestDialog != null && requestDialog.isShowing()){
							requestDialog.dismiss();
						}
						Toast.makeText(activity, activity.getString(R.string.server_busy), Toast.LENGTH_LONG).show();
						return true;
					}
					saveAddressId(serverResponse);
					Intent intent = new Intent(activity, RecipientInfo.class);
					intent.putExtra("addressId", addressId);
					intent.putExtra("type", "2");
					intent.putExtra("cpId", cardGroup.cpId);
					activity.startActivity(intent);
					return true;

				}
				else if (responseResult.equals("20018"))
				{
					// Result 20018 only shows a toast; the request dialog was already closed
					// above.
					Toast.makeText(activity, activity.getString(R.string.check_user_auth_message_20018), Toast.LENGTH_SHORT).show();
					return true;
				}
				else if (responseResult.equals("20067"))
				{
					ServerResponse serverResponse = CM_Utility.loadConfig(113, "cartcontent_" + position);
					if (serverResponse == null)
					{
						if(requestDialog != null && requestDialog.isShowing()){
							requestDialog.dismiss();
						}
						Toast.makeText(activity, activity.getString(R.string.server_busy), Toast.LENGTH_LONG).show();
						return true;
					}
					saveAddressId(serverResponse);
					Intent intent = new Intent(activity, RecipientInfo.class);
					intent.putExtra("addressId", addressId);
					intent.putExtra("type", "2");
					intent.putExtra("cpId", cardGroup.cpId);
					activity.startActivity(intent);
					return true;
				}
				else
				{
					// Other results show the mapped error message when it is non-empty, and
					// nothing otherwise.
					if (CM_Utility.getErrorMessage(responseResult) != null && !"".equals(CM_Utility.getErrorMessage(responseResult)))
					{
						Toast.makeText(activity, CM_Utility.getErrorMessage(responseResult), Toast.LENGTH_SHORT).show();
					}
					return true;
				}
			}

			// Count-change reply: it is parsed as type 2 and its cache file deleted. With nothing
			// loaded, a server-busy toast is shown and control falls to the final return.
			if (responseCode == 108)
			{
				ServerResponse serverResponse = CM_Utility.loadConfig(responseCode,
						"cartcontent_"+ position);
				if (serverResponse != null)
				{
					try
					{
						saveCartResult(serverResponse, 2);
						deleteCacheFile(responseCode, "cartcontent_"+ position);
						if(requestDialog != null && requestDialog.isShowing()){
							requestDialog.dismiss();
						}
					}
					catch (Exception e)
					{
						e.printStackTrace();
					}

					refreshPrice();

					return true;
				}else{
					if(requestDialog != null && requestDialog.isShowing()){
						requestDialog.dismiss();
					}
					Toast.makeText(activity, activity.getString(R.string.server_busy), Toast.LENGTH_LONG).show();
					refreshPrice();
				}
			}
		}
		catch (Exception e)
		{
			// Any exception is printed and reported as handled.
			e.printStackTrace();
			return true;
		}
		finally
		{
			// Runs after every return above, including early ones, so success paths call
			// refreshPrice a second time here.
			WindowManager windowManager = (WindowManager) activity.getSystemService(Context.WINDOW_SERVICE);
			try
			{
				if (windowOverlay != null)
				{
					windowManager.removeView(windowOverlay);
				}
			}
			finally
			{
				// The inner finally clears the overlay reference even if removeView throws.
				windowOverlay = null;
				if (loadingDialog != null && loadingDialog.getWindow()!=null)
				{
					loadingDialog.getWindow().closeAllPanels();
				}
			}
			if (loadingDialog != null && loadingDialog.isShowing())
			{
				loadingDialog.dismiss();
			}
			if(requestDialog != null && requestDialog.isShowing()){
				requestDialog.dismiss();
			}
			LoadingIndicator.dismissAll();
			refreshPrice();
		}
		// Reached when no branch returned, e.g. an unlisted request code or a 108 reply with
		// nothing loaded.
		return true;
	}

	/*******************************************************************************
	 * @Description: 解析购物车应答并更新当前商家节点
	 */
	private void saveCartResult(ServerResponse response, int sendtype)
	{
		// Parses the reply with the given type (1 delete, 2 count change, 4 local cart); the
		// parser is dropped right after refresh.
		orderRequest = new BookCartParser(response, sendtype);
		orderRequest.refresh();
		orderRequest = null;
		// This view's group is taken at position only if the list is long enough: size 3 with
		// position 3 keeps the old cardGroup.
		if (BookCartParser.getCardList().size() != 0 && BookCartParser.getCardList().size() >position)
		{
			cardGroup = (CpCardGroup) BookCartParser.getCardList().get(position);
		}

	}

	@Override
	public void onPause()
	{

	}

	@Override
	public void onResume()
	{
		lastResumeTime = 0;
	}

	@Override
	public void onStop()
	{
	}

	@Override
	public void onCreateContextMenu(ContextMenu menu, View v, ContextMenu.ContextMenuInfo menuInfo)
	{

	}

	@Override
	public boolean onContextItemSelected(MenuItem item)
	{
		return false;
	}

	/**
	 * Reports a network only when airplane mode is off or the proxy type is WiFi, and the saved
	 * preferences are not offline. With airplane mode on and no WiFi it returns false without
	 * reading preferences.
	 */
	public boolean isNetworkAvailable(Activity act)
    {
        boolean result = false;
        // 先检测是否处于飞行模式
        boolean adjust = Settings.System.getInt(activity.getContentResolver(), Settings.System.AIRPLANE_MODE_ON, 0) == 0;
        adjust = adjust || CM_Utility.getProxyType() == ProxyType.PROXY_WIFI;
        if (adjust)
        {
            ReaderPreferences2.loadPreferences(act);
            result = !ReaderPreferences2.isOffline();
        }
        return result;
    }
	
	@Override
	public boolean dispatchKeyEvent(KeyEvent dke)
	{
		int keyCode = dke.getKeyCode();

			// Back closes both the blocking dialog and the request dialog; returning false reports
			// the key as unhandled.
			if (keyCode == KeyEvent.KEYCODE_BACK)
			{
				dismissDialog();
				if (requestDialog != null && requestDialog.isShowing()){
					requestDialog.dismiss();
				}
			}

		return false;
	}

	/*******************************************************************************
	 * @Description: 保存地址id
	 * @param response
	 */
	private void saveAddressId(ServerResponse response)
	{
		// Replaces the initial "-1" with the id parsed from the order reply; handleResult passes
		// it to RecipientInfo.
		AddressIdParser parser = new AddressIdParser();
		addressId = parser.parseAddressId(response);

	}

	/**
	 * Set and cleared within saveCartResult, so it is non-null only during parsing.
	 */
	private BookCartParser orderRequest;

	/** 构建提示框 **/
	private void showAuthDialog(SpannableStringBuilder sb)
	{
		// Builds the authorization dialog from a title-less layout with its icon hidden.
		LayoutInflater inflater = LayoutInflater.from(activity);
		View textViewLayout = inflater.inflate(R.layout.alert_dialog_no_title, null);
		TextView textView = (TextView) textViewLayout.findViewById(R.id.alert_text);
		final ImageView imageView = (ImageView) textViewLayout.findViewById(R.id.alert_icon);
		imageView.setVisibility(View.GONE);
		textView.setText(sb);
		// LinkMovementMethod lets taps reach the BrowserLinkSpan2 in the text.
		textView.setMovementMethod(LinkMovementMethod.getInstance());
		AlertDialog.Builder builder = new AlertDialog.Builder(activity);
		// The positive button's listener does nothing; the dialog closes through the default
		// button behavior.
		builder.setTitle(activity.getString(R.string.check_user_auth_message_title_20068))
				.setIcon(R.drawable.cmcc_dialog_information)
				.setView(textViewLayout)
				.setPositiveButton(activity.getString(R.string.paperbookprice_dialog_button), new EmptyDialogClickListener3(this))
				.setCancelable(true).show();

		builder.setOnKeyListener(new AlertDialogKeyListener(this));

	}

}
