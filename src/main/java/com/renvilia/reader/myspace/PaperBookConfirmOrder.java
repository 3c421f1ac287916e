/*
 * Shows a paper-book order confirmation screen. onCreate reads the order id, delivery type,
 * receipt flag and receipt name from the intent, sends a type-111 confirm request and shows a
 * progress dialog. handleResult takes each server reply. Status 0 on 111 parses the response into
 * goods rows and recipient, fee and receipt text. Status 0 on 112 refreshes the cart and opens the
 * order details screen with the server order id from the last 111 reply. Status -1 or 7071 goes to
 * a login error dialog, and any other status closes the screen, while a static queue tracks
 * outstanding requests.
 */
package com.renvilia.reader.myspace;

import android.app.AlertDialog;
import android.app.Dialog;
import android.content.Intent;
import android.os.Bundle;
import android.view.KeyEvent;
import android.view.View;
import android.view.Window;
import android.widget.Button;
import android.widget.LinearLayout;
import android.widget.ListAdapter;
import android.widget.ScrollView;
import android.widget.TextView;
import android.widget.Toast;

import com.renvilia.reader.data.BookCart;
import com.renvilia.reader.midlayer.ApiRequestBuilder;
import com.renvilia.reader.midlayer.CM_Utility;
import com.renvilia.reader.midlayer.ScreenType;
import com.renvilia.reader.midlayer.ServerResponse;
import com.renvilia.reader.txcf.common.NetworkUtil;
import com.renvilia.reader.txcf.common.PriceFormatter;
import com.renvilia.reader.txcf.model.ConfirmOrderParser;
import com.renvilia.reader.txcf.model.DetailInfo;

import java.util.ArrayList;
import java.util.LinkedList;

/**
 * Each listener class attached here is constructed with this activity, which is how progress
 * cancel, commit clicks and dialog buttons reach it.
 */
public class PaperBookConfirmOrder extends ScreenManager{
	/**
	 * Holds the most recently created screen; onCreate finishes any earlier instance before
	 * replacing it.
	 */
	private static PaperBookConfirmOrder currentInstance = null;
	/**
	 * Static, so all instances share it: one orderType entry is added per confirm request sent,
	 * one is polled per handled result, and onDestroy clears it.
	 */
	private static LinkedList pendingRequests = new LinkedList();
	/**
	 * Set when Back goes down so that the matching key-up also calls finish; that key-up clears
	 * it.
	 */
	private boolean backPressed = false;
	/**
	 * Message dialog opened by showDialog, kept so handleResult can close it before processing any
	 * result.
	 */
	private Dialog alertDialog = null;
	
	
	String orderType = null;
	
	private String needReceipt = null;
	
	String receiptName = null;
	
	private String channelId = null;
	private String orderId =null;                //订单ID
	String serverOrderId = null;
	String serverOrderName = null;
	/**
	 * Reset to false before each confirm request; while true, handleResult only closes the message
	 * dialog and returns.
	 */
	boolean requestFailed = false;
	
	private LinearLayout orderLayout;
	
	private LinearLayout cardListLayout;

	
	private ScrollView scrollView;                 //滚动区域
	
	private TextView galleryTitleView;             //画册标题
	
	private TextView nameView;                     //收件人姓名
	
	private TextView addressPreView;               //收件人地址用字显示
	private TextView addressView;                  //收件人地址
	
	private TextView phoneView;                    //收件人电话
	private TextView zipCodeView;                  //收件人邮编
	private TextView receiverTypeView;             //收件人类型信息
	private TextView cpNameView;                   //CP的名字
	private TextView totalFeeView;                 //总价格
	public GoodListBlock cardAdapter;              //卡片信息
	private TextView deliverFeeView;               //送货费用
	
	private TextView receiptNamePreView;                  //发票信息用于显示
	private TextView receiptNameView;                  //发票信息
	
	private Button commitButton;                   //提交按钮
	
	
	private ArrayList cardList = null;             //卡片列表

	private DetailInfo orderInfo = null;           //订单信息
	 
	private ProgressDialogHelper progressDialog;   //进度对话框
	
	/**
	 * Set only by requestConfirmOrder and cleared when a 0, -1 or 7071 result arrives; onCreate
	 * sends its first request without setting it.
	 */
	boolean requestPending = false;                //是否正在请求服务器端返回信息
	
	private int status = 0;                        //当前页面显示状态(0代表未显示,1代表正在显示)

	/**
	 * Returns the screen registered by the latest onCreate, or null before any onCreate has run.
	 */
	public static PaperBookConfirmOrder getInstance() {
		return currentInstance;
	}	
	
	 /**
     * 请求确认订单信息
     */
    final void requestConfirmOrder(){
     	// Only one confirm request may be outstanding; the XML is rebuilt from the current field
     	// values, so it carries the same parameters as the onCreate request unless those fields
     	// changed.
     	if(!requestPending){
     		requestFailed = false;
     		progressDialog.show();
     		CM_Utility.sendRequest(111, ApiRequestBuilder.getInstance().buildConfirmOrderXml(orderId, orderType, needReceipt, receiptName,channelId), ScreenType.PAPER_BOOK_CONFIRM_ORDER);
		    // The entry added here is the one the matching handleResult branch polls.
		    pendingRequests.add(orderType);
		    requestPending = true;
     	}
	}
    
    
    /**
     * 处理网络请求及错误类型
     * @param action 请求类型
     */
	public boolean handleResult(int action) {
		
		// Any message dialog is closed first, whatever the outcome.
		dismissDialog();

		// A failed flag or action 0 means there is nothing to read, so the result is dropped but
		// still reported as handled.
		if (requestFailed || action == 0) {
			return true;
		}
		// The response code picks the branch: -1 or 7071 go to the login error flow, 0 is success,
		// and anything else closes the screen.
		String status = CM_Utility.readResponseCode(action);
		Logger.logError("PaperBookConfirmOrder", "handleResult Status: "+status);
		if (status != null
				&& (status.equalsIgnoreCase("-1") || status
						.equalsIgnoreCase("7071"))) {
			pendingRequests.poll();// 去除一条待完成的命令
			if(progressDialog.isShowing()){
				progressDialog.dismiss();
			}
			requestPending = false;
			// A new login error dialog is built only when dismissDialogs returns false; its
			// callback gets this screen and the action that produced the error.
			if (!ErrorDialog.dismissDialogs(this)) {
				ErrorDialog errorDialog = new ErrorDialog(mContext);

				errorDialog.onLoginError(true, status,
						new PaperBookConfirmOrderResultCallback(this, action));
			}
		} else if ("0".equals(status)) {
			switch (action) {			
			case 111:
				hideProgress();
				pendingRequests.poll();
				requestPending = false;
				// The response stored for action 111 is loaded back; null gives the busy message
				// and leaves the order views as they were.
				ServerResponse response = CM_Utility
						.loadConfig(111, "null");
				if (response == null) {
					hideProgress();
					Toast.makeText(this, getString(R.string.server_busy), Toast.LENGTH_LONG).show();
				} else {
					showOrder(response); // 显示当前订单信息 
				}
				hideProgress();
				break;
			// Submission succeeded: the guest cart is synced, an open cart view is refreshed, and
			// the details screen opens with serverOrderId, which showOrder filled from the last
			// 111 response.
			case 112:
				
				hideProgress();
				pendingRequests.poll();
				requestPending = false;
				Toast.makeText(this, getString(R.string.paper_book_creat_order_commit), Toast.LENGTH_LONG).show();
				hideProgress();
                BookCart.syncGuestCart();
	           if(ShoppingCartView.getInstance()!=null){
			     ShoppingCartView.getInstance().refresh();
			        }
                Intent orderIntent = new Intent(this,OrderInfo.class);
                orderIntent.putExtra("ORDER_ORDER_ID_TAG", serverOrderId);
                startActivity(orderIntent);
                // Execution falls through into the empty default, so nothing further runs after
                // finish.
                finish(); 
                
			default:
				;
			}
		} else {
			// Any other code ends this screen: its message is shown only when CM_Utility has a
			// non-empty one, the pending entry is dropped and the activity finishes.
			hideProgress();
			if (CM_Utility.getErrorMessage(status) != null && !"".equals(CM_Utility.getErrorMessage(status))) {
				Toast.makeText(this, CM_Utility.getErrorMessage(status), Toast.LENGTH_SHORT).show();
			}
			pendingRequests.poll();// 去除这条命令
			finish();// 系统错误则关闭此画面
		}
		return true;
	}
    
    /**
     * 当前页面显示状态
     */
    public int getStatus() {
    	// 1 from onCreate until onDestroy, 0 otherwise.
    	return status;
    }
    
    
    /**
     * 网络请求回来之后即显示数据
     * @param response服务器响应类型
     */
    private void showOrder(ServerResponse response){
    	// Both parsers read the same response: one gives the goods rows, the other a DetailInfo
    	// whose getText accessors hold order and recipient values.
    	ConfirmOrderParser confirmOrderParser = new ConfirmOrderParser();
    	cardList = confirmOrderParser.parseCardContents(response);
    	orderInfo = confirmOrderParser.parseConfirmOrder(response);
    	// Without order details only the toast appears, so goods rows parsed from the same
    	// response are not shown either.
    	if(orderInfo == null){
    		Toast.makeText(this,getString(R.string.server_busy), Toast.LENGTH_LONG).show();
    	}else{
    		// Rows are inflated one at a time from the adapter into a plain layout rather than a
    		// list view; old rows are removed first so a repeated response does not duplicate
    		// them. serverOrderId here still holds the previous response's value, null on the
    		// first, because it is assigned near the end of this method.
    		if(cardList.size()>0){
    			cardListLayout.removeAllViews();
    			cardAdapter = new GoodListBlock(this,serverOrderId,cardList,true,false);
    			ListAdapter adapter = cardAdapter.goodAdapter;
    			for( int i = 0;i<adapter.getCount();i++){
    				View view = adapter.getView(i, null, null);
    				// Rows are made non-focusable so they do not take focus inside the scroll
    				// view.
    				view.setFocusable(false);
    				cardListLayout.addView(view);
    			}
    		}
    		
    		String galleryTitle = orderInfo.getText3();  //画册名称
    		String galleryTitleMessage = "";
    		// An empty title leaves the view blank instead of showing the suffix alone.
    		if(galleryTitle==null||"".equals(galleryTitle)){
    			galleryTitleMessage = "";
    		}else{
    			galleryTitleMessage = galleryTitle+getString(R.string.confirm_order_gallery_title_messsage);
    		}
    		galleryTitleView.setText(galleryTitleMessage);
    		
    		// Missing recipient fields keep their label and append the shared no-information text;
    		// for example a null name shows the name label followed by that text.
    		String name = orderInfo.getText6();  //收件人姓名
    		String nameMessage = "";
    		if(name==null||"".equals(name)){
    			/**
    			 * 收件人: 未获取到信息
    			 */
    			nameMessage = getString(R.string.creat_order_name_msg)+getString(R.string.paperbookprice_user_errormessage);
    		}else{
    			/**
    			 * 收件人:
    			 */
    			nameMessage = getString(R.string.creat_order_name_msg) + name;
    		}
    		nameView.setText(nameMessage);
    		String address = orderInfo.getText14();  //收件人详细地址
    		String addressMessage = "";
    		// When the detail address is missing, province, city and district are ignored.
    		// Otherwise each null part becomes empty and all four are joined with no separator:
    		// province A, city B, district null and address C give ABC.
    		if(address==null||"".equals(address)){
    			addressMessage = getString(R.string.paperbookprice_user_errormessage);
    		}else{
    			String prov = orderInfo.getText9();  //收件人省份
    			if(prov==null){
    				prov = "";
    			}
    			String city = orderInfo.getText11();  //收件人城市
    			if(city==null){
    				city = "";
    			}
    			String dist = orderInfo.getText13();  //收件人区域
    			if(dist==null){
    				dist = "";
    			}
    			addressMessage = prov + city + dist + address;
    		}
    	    //收件人地址:
    		addressPreView.setText(getString(R.string.creat_order_address_msg));
    	    //收件人地址内容
    		addressView.setText(addressMessage);
    		
    		String phone = orderInfo.getText7();  //收件人电话
    		String phoneMessage = "";
    		if(phone==null||"".equals(phone)){
    			phoneMessage = getString(R.string.creat_order_phone_msg)+getString(R.string.paperbookprice_user_errormessage);
    		}else{
    			/**
    			 * 收件人电话:
    			 */
    			phoneMessage = getString(R.string.creat_order_phone_msg)+phone;
    		}
    		phoneView.setText(phoneMessage);
    		
    		String zipCode = orderInfo.getText15();  //收件人邮编
    		String zipCodeMessage = "";
    		if(zipCode==null||"".equals(zipCode)){
    			/**
    			 * 收件人邮编: 未获取到信息
    			 */
    			zipCodeMessage = getString(R.string.creat_order_zipCode_msg)+getString(R.string.paperbookprice_user_errormessage);
    		}else{
    			/**
    			 * 收件人邮编:
    			 */
    			zipCodeMessage = getString(R.string.creat_order_zipCode_msg)+zipCode;
    		}
    		zipCodeView.setText(zipCodeMessage);
    		
    		String receiverType = orderInfo.getText16();  //收件人类型
    		if(receiverType==null||"".equals(receiverType)){
    			/**
    			 * 收件人类型: 未获取到信息
    			 */
    			receiverTypeView.setText(getString(R.string.confirm_order_receiverType_msg)+getString(R.string.paperbookprice_user_errormessage));
    		}else{
    			/**
    			 * 收件人类型:
    			 */
    			receiverTypeView.setText(getString(R.string.confirm_order_receiverType_msg)+receiverType);
    		}
    		
    		
    		String receiptName = orderInfo.getText20();               //发票名称
    		receiptNamePreView.setText(getString(R.string.confirm_order_receiptName_msg));  //发票名称预显示
    		
    		// With no receipt name, both the receipt label and the receipt value view are hidden.
    		if(receiptName==null||"".equals(receiptName)){
    			receiptNameView.setText("");
    			//将未获取到信息提示去掉
    			receiptNamePreView.setVisibility(TextView.GONE);
    			receiptNameView.setVisibility(TextView.GONE);
    		}else{
    			receiptNameView.setText(receiptName);
    		}
    		
    		String totalFee = orderInfo.getText21();  //订单总价
    		String totalFeeMessage = "";
    		// An empty total still shows the label and the currency unit with no amount between
    		// them; otherwise PriceFormatter formats the raw value first.
    		if(totalFee==null||"".equals(totalFee)){
    			totalFeeMessage = getString(R.string.creat_order_totalFee_msg) + getString(R.string.paperbookprice_units_price);
    		}else{
    			/**
    			 * 订单总价:
    			 */
    			totalFeeMessage = getString(R.string.creat_order_totalFee_msg)+PriceFormatter.formatPrice(totalFee)+getString(R.string.paperbookprice_units_price);
    		}
    		totalFeeView.setText(totalFeeMessage);
    		
    		
    		
    		
    		// Reads the same getText3 value as the gallery title, so both views show that text
    		// with different suffixes.
    		String cpName = orderInfo.getText3();  //运营商名称
    		String cpNameMessage ="";
    		if(cpName==null||"".equals(cpName)){
    			cpNameMessage = "";
    		}else{
    			cpNameMessage = cpName + getString(R.string.creat_order_cpName_msg2);
    		}
    		cpNameView.setText(cpNameMessage);

    		
    		String deliverFee = orderInfo.getText18();  //送货费用
    		String deliverFeeMessage = "";
    		// Follows the same empty-value rule as the total fee.
    		if(deliverFee==null||"".equals(deliverFee)){
    			deliverFeeMessage = getString(R.string.creat_order_deliverFee_msg)+getString(R.string.paperbookprice_units_price);
    		}else{
    			/**
    			 * 送货费用:
    			 */
    			deliverFeeMessage = getString(R.string.creat_order_deliverFee_msg)+PriceFormatter.formatPrice(deliverFee)+getString(R.string.paperbookprice_units_price);
    		}
    		deliverFeeView.setText(deliverFeeMessage);
    		
    		
    	    // Kept for the 112 branch of handleResult, which passes it to the order details
    	    // screen.
    	    serverOrderId = orderInfo.getText4();                   //服务器订单号
    	    serverOrderName = orderInfo.getText19();                //订单名称

    		// Content is reset to the top and shown; orderLayout stays invisible, as set in
    		// initViews, until the first response reaches this point.
    		scrollView.scrollTo(0, 0);                   //滚动条回到未滚动之前状态
    		scrollView.setVisibility(View.VISIBLE);      //显示滚动布局
    		orderLayout.setVisibility(View.VISIBLE);     //显示用户信息布局
    	}
    }
    
    /**
     * 显示一个对话框
     * @param message
     */
    void showDialog(String message){
    	// The dialog is stored in alertDialog so that the next handleResult closes it.
    	alertDialog = ProgressDialogHelper.showDialog(this, "", ""+message, true, false, false);
    }
    
    /**
     * 移除此次命令行等待队列
     */
    public static void pollPendingRequest() {
		// Static so it can be called without an instance; removes only the oldest entry, and only
		// when the queue has one.
		if (pendingRequests != null && pendingRequests.size() > 0) {
			pendingRequests.poll();
		}
	}
    
    
    /**
     * 读取消息实体
     */
    private void readIntentExtras(){
    	//获取订单id
    	orderId = getIntent().getStringExtra("orderId");
		//请求类型
		orderType = getIntent().getStringExtra("type");
		//获取发票信息
		needReceipt = getIntent().getStringExtra("isNeedReceipt");
		//获取发票的名称
		receiptName = getIntent().getStringExtra("receiptName");
		//获取客户端系统标口
		channelId = CM_Utility.getClientPort();
		//判断该xml必须获取信息是否为空
		// 没有订单ID则直接返回
		if(orderId==null||"".equals(orderId)){
			// The first empty value among order id, type, receipt flag and channel id, checked in
			// that order, gets its own message and finishes the screen; the later checks are
			// skipped.
			Toast.makeText(this, getString(R.string.paper_book_creat_order_orderId), Toast.LENGTH_LONG).show();;
			finish();
		}else if(orderType==null||"".equals(orderType)){
		/**	
		 *  快递类型为空
		 */
			Toast.makeText(this, getString(R.string.Paper_Book_Confirm_Order_typemesssage), Toast.LENGTH_LONG).show();
			finish();
		}else if(needReceipt==null||"".equals(needReceipt)){
			/**	
			 *  发票信息为空
			 */
				Toast.makeText(this, getString(R.string.Paper_Book_Confirm_Order_isNeedReceiptmesssage), Toast.LENGTH_LONG).show();
				finish();
		}else if(channelId==null||"".equals(channelId)){
			/**	
			 *  渠道ID为空
			 */
				Toast.makeText(this, getString(R.string.Paper_Book_Confirm_Order_channelIdmesssage), Toast.LENGTH_LONG).show();
				finish();
		}
    }
    
    /**
     * 获取相关的显示实例元素
     */
	private void initViews() {
		// onCreate shows this dialog right after this method returns; its cancel listener is
		// constructed with this screen.
		progressDialog = new ProgressDialogHelper(this, false);
		progressDialog.reset();
		progressDialog
				.setCancelListener(new PaperBookConfirmOrderCancelListener(this));
	    
	    orderLayout = (LinearLayout) findViewById(R.id.confirm_order_layout);
	    // Kept invisible until showOrder fills it, so unfilled order text is not displayed.
	    orderLayout.setVisibility(View.INVISIBLE);
	    
	    scrollView = (ScrollView) findViewById(R.id.confirm_order_scorl);
	    
	    galleryTitleView = (TextView) findViewById(R.id.confirm_order_gallery_title);
	    nameView = (TextView) findViewById(R.id.confirm_order_name);
	    addressPreView = (TextView) findViewById(R.id.comfirm_order_address_pre);
	    addressView = (TextView)findViewById(R.id.confirm_order_address);
	    phoneView = (TextView)findViewById(R.id.confirm_order_phone);
	    zipCodeView = (TextView)findViewById(R.id.confirm_order_zipCode);
	    receiverTypeView = (TextView)findViewById(R.id.confirm_order_receiverType);
	    receiptNamePreView = (TextView)findViewById(R.id.confirm_order_receiptName_pre);
	    receiptNameView = (TextView)findViewById(R.id.confirm_order_receiptName);
	    totalFeeView = (TextView)findViewById(R.id.confirm_order_totalFee);
	    cpNameView = (TextView)findViewById(R.id.confirm_order_cpName);
	    deliverFeeView = (TextView)findViewById(R.id.confirm_order_deliverFee);
	    cardListLayout = (LinearLayout)findViewById(R.id.confirm_order_cardcontentlist_layout);
	    commitButton = (Button)findViewById(R.id.confirm_order_commit_button);
	    commitButton.setOnClickListener(new PaperBookConfirmOrderClickListener(this));
	}
	
    /**
     * 取消进度对话框
     */
	private void hideProgress(){
		// The null check is needed because onDestroy sets progressDialog to null.
		if(progressDialog!=null){
			if (progressDialog.isShowing()) {
				progressDialog.dismiss();
			}
		}
	}
    
    /**
     * 判断网络是否不可用
     */
	private boolean isNetworkUnavailable() {
		// The toast shows whatever message CM_Utility maps to code -2.
		if (NetworkUtil.isNetworkUnavailable(this)) {
			Toast.makeText(this, CM_Utility.getErrorMessage("-2"),
					Toast.LENGTH_SHORT).show();
			return true;
		}

		return false;
	}

    /*
     * 关闭当前对话框
     */
    private void dismissDialog(){
    	// Clearing the field makes a second call do nothing.
    	if (alertDialog != null) {
			alertDialog.dismiss();
			alertDialog = null;
		}
    }
    
    
    /**
     * 点击确认按钮之后提交订单
     */
    final void showCommitDialog(){
    	// Asks the user to confirm the submission. The positive button goes to the confirm
    	// listener and the negative one to the dismiss listener, both built with this screen. Back
    	// can also cancel the dialog.
    	new AlertDialog.Builder(this)
    	.setTitle(getString(R.string.check_user_auth_message_title_20068))
		.setIcon(R.drawable.cmcc_dialog_information)
		.setMessage(getString(R.string.postrequest_commit_order_messsage))
		.setPositiveButton(getString(R.string.postrequest_commit_order_positivebutton), new PaperBookConfirmOrderDialogConfirmListener(this))
		.setNegativeButton(getString(R.string.postrequest_commit_order_negativebutton), new PaperBookConfirmOrderDismissListener(this))
		.setCancelable(true)
		.show();
    }

        
    
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		// requestWindowFeature must come before setContentView, otherwise Android throws.
		this.requestWindowFeature(Window.FEATURE_NO_TITLE);
		setContentView(R.layout.paper_book_confirm_order);
		// Only one confirm screen is kept: an older instance is finished and replaced by this one.
		if (currentInstance != null) {
			if (currentInstance != this) {
				currentInstance.finish();
				currentInstance = null;
			}
		}
		currentInstance = this;
		
		
		// finish() only schedules closing, so onCreate continues with the steps below.
		if (isNetworkUnavailable()) {
			finish();
		}
		
		status = 1;
		
		readIntentExtras();       //获取传递过来的数据
		
		initViews();              //获取相应的实例元素
		
		// The first confirm request is sent here directly, queuing its orderType as
		// requestConfirmOrder does but without setting requestPending.
		progressDialog.show();
		CM_Utility.sendRequest(111, ApiRequestBuilder.getInstance().buildConfirmOrderXml(orderId, orderType, needReceipt, receiptName,channelId), ScreenType.PAPER_BOOK_CONFIRM_ORDER);
		pendingRequests.add(orderType);
		
	}

	@Override
	public void onDestroy() {
		super.onDestroy();
		// The dialog is dismissed before the reference is dropped, so it is not left attached to a
		// destroyed window.
		if (progressDialog!= null) {
			if (progressDialog.isShowing()) {
				progressDialog.dismiss();
			}
			progressDialog = null;
		}
		// The queue is static, so this also discards entries queued by any other instance.
		if (pendingRequests != null) {
			pendingRequests.clear();
		}
		status = 0;
		
		// Views and parsed data are released so the destroyed activity no longer references them.
		alertDialog = null;
		orderLayout = null;
		cardListLayout = null;
		scrollView = null;                 //滚动区域
		nameView = null;                     //收件人姓名
		addressPreView = null;               //收件人地址用字显示
		addressView = null;                  //收件人地址
		
		phoneView = null;                    //收件人电话
		zipCodeView = null;                  //收件人邮编
		receiverTypeView = null;             //收件人类型信息
		cpNameView = null;                   //CP的名字
		totalFeeView = null;                 //总价格
		deliverFeeView = null;               //送货费用
		commitButton = null;                   //提交按钮
		
		
		orderInfo = null;           //订单信息
		cardList = null;             
		
	}
	
    /**
     * 手机的返回按键和MENU按键
     */
	@Override
	public boolean onKeyDown(int keyCode, KeyEvent event) {
		// Back is consumed and finishes the screen on both key-down and key-up events; Menu is
		// consumed with no action; all other keys go to ScreenManager.
		if (event.getKeyCode() == KeyEvent.KEYCODE_BACK) {
			// On key down the recipient and address screens are closed and the recipient stack
			// is trimmed before this screen finishes.
			if (event.getAction() == KeyEvent.ACTION_DOWN) {
				if(RecipientInfo.getInstance()!=null){
					RecipientInfo.getInstance().finish();
				}
				if(AddressManagement.getInstance()!=null){
					AddressManagement.getInstance().finish();
				}
				super.popAllRecipientInfoExceptOne();
				// Records that key-down was handled, so onKeyUp calls finish again on release.
				backPressed = true;
			}
			finish();
			return true;
		} else if( keyCode == KeyEvent.KEYCODE_MENU ){
				return true;
			}else {
			return super.onKeyDown(keyCode, event);
		}
	}	
	
    @Override
	public boolean onKeyUp(int keyCode, KeyEvent event) {
    	// Back key-up is always consumed; it calls finish only when a matching key-down set
    	// backPressed, and it clears that flag.
    	if (event.getKeyCode() == KeyEvent.KEYCODE_BACK
				&& event.getAction() == KeyEvent.ACTION_UP) {
			if (backPressed) {
				backPressed = false;
				this.finish();
			}
			return true;
		} else {
			return super.onKeyUp(keyCode, event);
		}
	}
    
    
	@Override
	protected void onResume() {
		// Only defers to ScreenManager; nothing on this screen is reloaded on resume.
		super.onResume();
	}
	
}
