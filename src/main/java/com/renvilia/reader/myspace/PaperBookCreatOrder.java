/*
 * Builds and submits a paper-book order. The screen reads order and recipient extras from its
 * intent, sends an order request (code 110), and handleResult fills the recipient, fee, cart and
 * receipt views from the parsed reply. The user can change the recipient (onActivityResult resends
 * with type "4"), toggle and name a receipt, then commit. Committing either shows a confirm dialog
 * or forwards to PaperBookConfirmOrder, depending on the server's confirm type. Shared state ties
 * sends to replies: the static instance, the static pendingRequests queue (one type added per
 * send, the oldest polled per handled reply) and the requestSent flag, which blocks resends until
 * a reply arrives.
 */
package com.renvilia.reader.myspace;

import android.app.Activity;
import android.app.AlertDialog;
import android.app.Dialog;
import android.content.DialogInterface;
import android.content.Intent;
import android.os.Bundle;
import android.text.Html;
import android.view.KeyEvent;
import android.view.View;
import android.view.Window;
import android.widget.Button;
import android.widget.CheckBox;
import android.widget.CompoundButton;
import android.widget.EditText;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.ScrollView;
import android.widget.TextView;
import android.widget.Toast;

import com.renvilia.reader.midlayer.ApiRequestBuilder;
import com.renvilia.reader.midlayer.CM_Utility;
import com.renvilia.reader.midlayer.ResponseNode;
import com.renvilia.reader.midlayer.ScreenType;
import com.renvilia.reader.midlayer.ServerResponse;
import com.renvilia.reader.txcf.common.NetworkUtil;
import com.renvilia.reader.txcf.common.PriceFormatter;
import com.renvilia.reader.txcf.model.OrderResponseParser;
import com.renvilia.reader.txcf.model.ProductAttributes;
import com.renvilia.reader.txcf.model.ProductDetail;

import java.util.ArrayList;
import java.util.LinkedList;

public class PaperBookCreatOrder  extends ScreenManager{
	
    /**
     * Latest created screen; onCreate finishes any earlier live one, so getInstance callers reach
     * a single order screen.
     */
    private static PaperBookCreatOrder instance = null;
    /**
     * Static queue of request type strings. Each send adds one and each handled reply or
     * popPendingRequest removes the oldest. Every instance shares it, and onDestroy empties it.
     */
    private static LinkedList pendingRequests = new LinkedList();
    /**
     * Set after sendCommitRequest or sendCurrentRequest sends; while true both return without
     * sending. Cleared when a 110, 112 or 120 reply or a login-error status is handled.
     */
    boolean requestSent = false;
    /**
     * handleResult does nothing while this is true; the shown code only ever sets it to false.
     */
    boolean resultPending = false;
    /**
     * Set on Back key down so that the matching key up also finishes the screen.
     */
    private boolean exitRequested = false;
    /**
     * 1 after onCreate and 0 after onDestroy; read through getState.
     */
    private int activeState;
    private Dialog connectingDialog = null;
    private Dialog messageDialog;
    private ProgressDialogHelper progressHelper;
    
    String orderType = null;
    String contentId = null;
    String cpId = null;
    private String orderId = null;
    /**
     * Order id taken from the 110 reply by bindOrderData, separate from the intent's orderId.
     * Commit, the confirm screen and OrderInfo use this one.
     */
    String serverOrderId = null;
    int selectedCount = 0;
    String addressId = null;
    /**
     * readIntentExtras overwrites this default with the intent value, which may be null. Only the
     * value "false" makes it read the recipient fields from the intent.
     */
    private String defaultUserFlag = "false";
    private String recipientName = null;
    private String recipientPhone = null;
    private String provinceId = null;
    private String cityId = null;
    private String areaId = null;
    private String detailAddress = null;
    private String zipCode = null;
    /**
     * When "true", bindOrderData checks the receipt box for order types other than "3" and "4".
     */
    String receiptCheckBoxFlag = null;
    String needReceipt = null;
    String receiptName = null;
    /**
     * "true" opens the screen in address-change mode: onCreate sends type "4" and readIntentExtras
     * forces defaultUserFlag to "false".
     */
    private String modifyUserFlag = null;
    
    
    private LinearLayout orderLayout;
    private LinearLayout cardContentLayout;
    private ScrollView scrollView;
    private TextView nameText;
    private TextView addressPreText;
    private TextView addressText;
    private TextView phoneText;
    private TextView zipCodeText;
    private TextView receiverTypeText;
    private TextView cpNameText;
    private TextView totalFeeText;
    private TextView deliverFeeText;
    private CheckBox receiptCheckBox;
    EditText receiptNameEdit;
    private Button commitButton;
    private ListView cartListView;
    private ProductDetail productDetail = null;
    private ProductAttributes addressDetail = null;
    private ArrayList cartItems = null;
    private ShoppingCartAdapter cartAdapter;
    
    boolean isFirstLoad = true;
    public static PaperBookCreatOrder getInstance() {
        return instance;
    }
    NumberPicker numberPicker = null;
    
  
  
    /**
     * Drops the oldest queued request type and does nothing when the queue is empty; being static,
     * it works without an instance.
     */
    public static void popPendingRequest() {
        if(pendingRequests != null && pendingRequests.size() > 0) {
        	pendingRequests.poll();
        }
    }

    /************************************************
     * show dialogs
     */
    private void showMessageDialog(String message) {
    	// The returned Dialog is kept so dismissMessageDialog can close it; handleResult dismisses
    	// both dialogs on every call.
    	messageDialog  = ProgressDialogHelper.showDialog(this, "", message + "", true, false, false);
	}
    
    private void dismissMessageDialog(){
    	if(messageDialog != null){
    		messageDialog.dismiss();
    		messageDialog = null;
    	}
    }

    void showConnectingDialog(String message) {
    	connectingDialog = ProgressDialogHelper.showDialog(this, "", message + "", true, false, false);
    }
    
    /**
     * Shown by commitOrder when the confirm type is "0". The positive button goes to
     * PaperBookCreatOrderDialogConfirmListener, and the negative button only closes the dialog.
     */
    private void showConfirmDialog() {
		new AlertDialog.Builder(this)
		.setTitle(getString(R.string.check_user_auth_message_title_20068))
		.setIcon(R.drawable.cmcc_dialog_information)
		.setMessage(getString(R.string.postrequest_commit_order_messsage))
		.setPositiveButton(getString(R.string.postrequest_commit_order_positivebutton), new PaperBookCreatOrderDialogConfirmListener(this))
		.setNegativeButton(getString(R.string.postrequest_commit_order_negativebutton), new DialogDismissListener())
		.setCancelable(true)
		.show();	
	}
    
    private void dismissConnectingDialog() {
        if(connectingDialog != null) {
            connectingDialog.dismiss();
            connectingDialog = null;
        }
    }

   
    /************************************************
     * send message to server
     */
    //以类型"3"修改订单中书的数量（数量选择器）
    final void sendCommitRequest(String quantity, String orderContentId) {
        // This guard keeps a second change of copies from being sent before the first is
        // answered.
        if (requestSent)
            return;

        // Clearing this lets handleResult process the reply to this send.
        resultPending = false;

        showConnectingDialog(getString(R.string.alert_connect_netwrok));

		// Unlike the initial request, type "3" carries the chosen quantity and the server order id
		// rather than the intent orderId and "+1".
		CM_Utility.sendRequest(110, ApiRequestBuilder.getInstance().buildOrderRequest(
				"3", orderContentId, quantity,
				cpId, serverOrderId, recipientName, recipientPhone,
				addressId,provinceId, cityId, areaId,
				detailAddress,zipCode,defaultUserFlag), ScreenType.PAPER_BOOK_CREAT_ORDER);

		// One queue entry per send, so the reply's poll removes this entry.
		pendingRequests.add("3");

        requestSent = true;
    }



	/************************************************
	 * onCreate
	 */
    
	@Override
	protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
		
        // Android requires window features before setContentView, so this order must stay.
        requestWindowFeature(Window.FEATURE_NO_TITLE);
	    
        setContentView(R.layout.paper_book_creat_order);
        
        // Closing an earlier instance keeps a single order screen alive and makes getInstance
        // return this one.
        if (instance != null && instance != this) {
			instance.finish();
			instance = null;
		}
        
		instance = this;
		
		//无网络时关闭
		if(checkNetworkUnavailable()){
		    finish();
		}
		
		//更新状态为1
        activeState = 1;
        
        // readIntentExtras must fill the fields before the request is built. initViews creates
        // progressHelper, so it must run before show().
        readIntentExtras();
        initViews();
	    progressHelper.show();
	    
	   
	    // Address-change mode sends type "4" whatever the intent's type; otherwise the intent type
	    // is sent. Both ask for quantity "+1" with the intent orderId.
	    if ("true".equals(modifyUserFlag)) {//修改地址
			CM_Utility.sendRequest(110, ApiRequestBuilder.getInstance()
					.buildOrderRequest("4", contentId, "+1",
							cpId, orderId, recipientName,recipientPhone, addressId,	provinceId, cityId, areaId,	detailAddress,
							zipCode,defaultUserFlag),
					ScreenType.PAPER_BOOK_CREAT_ORDER);

		} else {
			
			CM_Utility.sendRequest(110, ApiRequestBuilder
					.getInstance().buildOrderRequest(
							orderType, contentId,
							"+1", cpId, orderId,recipientName,
							recipientPhone, addressId,provinceId, cityId, areaId,
							detailAddress,zipCode,defaultUserFlag), ScreenType.PAPER_BOOK_CREAT_ORDER);

		}
	    
	    // The queued value is orderType even when type "4" was sent; only the count of entries
	    // matters for polling.
	    pendingRequests.add(orderType);
	    
        
	}

    /**
     * 读取intent参数
     */
    private void readIntentExtras() {
		// Required extras are checked by type: "1" needs contentId and cpId, "2" needs cpId, "3"
		// needs orderId. A missing or empty one shows a toast, finishes the screen and returns
		// before the recipient fields are read; other types are not checked.
		orderType = getIntent().getStringExtra("type");
		contentId = getIntent().getStringExtra("contentId");
		cpId = getIntent().getStringExtra("cpId");
		orderId = getIntent().getStringExtra("orderId");
		addressId = getIntent().getStringExtra("addressId");
		defaultUserFlag = getIntent().getStringExtra("defaultUserFlag");
		modifyUserFlag = getIntent().getStringExtra("moduserflag"); 
    	// Address change carries explicit recipient fields, so forcing "false" makes the block
    	// below read them.
    	if("true".equals(modifyUserFlag)){
    		defaultUserFlag = "false";
    	}
		    	
		if ("1".equals(orderType)) {
			if (contentId == null|| "".equals(contentId)) {
				Toast.makeText(this,getString(R.string.paper_book_creat_order_contentId),
						Toast.LENGTH_LONG).show();
				finish();
				return;
			}
			if (cpId == null|| "".equals(cpId)) {
				Toast.makeText(this,getString(R.string.paper_book_creat_order_cpId),
						Toast.LENGTH_LONG).show();
				finish();
				return;
			}
		} else if ("2".equals(orderType)) {
			if (cpId == null|| "".equals(cpId)) {
				Toast.makeText(this,getString(R.string.paper_book_creat_order_cpId),
						Toast.LENGTH_LONG).show();
				finish();
				return;
			}

		} else if ("3".equals(orderType)) {
			if (orderId == null||"".equals(orderId)) {
				Toast.makeText(this,getString(R.string.paper_book_creat_order_orderId),
						Toast.LENGTH_LONG).show();
				finish();
				return;
			}
		}
		
		// With any other flag value, including null, the recipient fields stay null on first
		// launch and the order request is built with nulls for them.
		if ("false".equals(defaultUserFlag)) {
			recipientName = getIntent().getStringExtra("name");
		    recipientPhone = getIntent().getStringExtra("phone");
			provinceId = getIntent().getStringExtra("provinceId");
			cityId = getIntent().getStringExtra("cityId");
			areaId = getIntent().getStringExtra("areaId");
			detailAddress = getIntent().getStringExtra("address");
			zipCode = getIntent().getStringExtra("zipCode");
			
		}
	}
    
    private void initViews(){
		// The progress dialog is created here, and cancelling it goes to
		// PaperBookCreatOrderCancelListener.
		progressHelper = new ProgressDialogHelper(this, false);
        progressHelper.reset();
        progressHelper.setCancelListener(new PaperBookCreatOrderCancelListener(this));
		
		orderLayout = (LinearLayout)findViewById(R.id.creat_order_layout);
		// Order content stays invisible until handleResult binds a 110 reply.
		orderLayout.setVisibility(View.INVISIBLE);
		scrollView = (ScrollView)findViewById(R.id.creat_order_scorl);
		
		nameText = (TextView)findViewById(R.id.creat_order_name);
		addressPreText = (TextView)findViewById(R.id.creat_order_address_pre);
		addressText = (TextView)findViewById(R.id.creat_order_address);
		phoneText = (TextView)findViewById(R.id.creat_order_phone);
		zipCodeText = (TextView)findViewById(R.id.creat_order_zipCode);
		// Tapping this opens recipient editing through modifyUserListener.
		TextView moduserbtn = (TextView)findViewById(R.id.creat_order_moduser_button);
		moduserbtn.setFocusable(false);
		moduserbtn.setOnClickListener(modifyUserListener);
		receiverTypeText = (TextView)findViewById(R.id.creat_order_receiverType);
		cpNameText = (TextView)findViewById(R.id.creat_order_cpName);
		totalFeeText = (TextView)findViewById(R.id.creat_order_totalFee);
		deliverFeeText = (TextView)findViewById(R.id.creat_order_deliverFee);
		cardContentLayout = (LinearLayout)findViewById(R.id.creat_order_cardcontentlist_layout);
		
		receiptNameEdit = (EditText)findViewById(R.id.receiptName_EditText);
		receiptNameEdit.requestFocus();
		receiptCheckBox = (CheckBox)findViewById(R.id.isNeedReceipt_checkbox);
		
		// The receipt name starts disabled; CheckedListener enables it only while the receipt box
		// is checked.
		receiptNameEdit.setEnabled(false);
		
		receiptCheckBox.setOnCheckedChangeListener(new CheckedListener());
		receiptNameEdit.setOnClickListener(new FocusClickListener());
		receiptNameEdit.setOnKeyListener(new PaperBookCreatOrderKeyListener(this));
		commitButton = (Button)findViewById(R.id.creat_order_commit_button);
		
		// Despite the listener's name, the commit button runs commitOrder.
		commitButton.setOnClickListener(new RefreshClickListener());
		cartListView = (ListView)findViewById(R.id.shoppingcart_content_item_listview);
    }
    
    
    
    
    private class CancelListener implements DialogInterface.OnCancelListener {

		public void onCancel(DialogInterface dialog) {
			finish();
		}
    }

    /************************************************
     * intent callback
     */
    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        Logger.logInfo("zzh", "onActivityResult");
		// Only RESULT_OK with non-null extras does anything. Every order and recipient field,
		// defaultUserFlag included, is then replaced by the returned values, and a type "4"
		// request refreshes the order.
		if(resultCode == Activity.RESULT_OK) {
			Logger.logInfo("zzh", "onActivityResult resultCode OK");
			Bundle extras = data.getExtras();
			if(extras != null) {
				showConnectingDialog(getString(R.string.alert_connect_netwrok));
				orderType = extras.getString("type");
    			contentId = extras.getString("contentId");
        		cpId = extras.getString("cpId");
        		orderId = extras.getString("orderId");
        		addressId = extras.getString("addressId");
        		defaultUserFlag = extras.getString("defaultUserFlag");
				recipientName = extras.getString("name");
			    recipientPhone = extras.getString("phone");
				provinceId = extras.getString("provinceId");
				cityId = extras.getString("cityId");
				areaId = extras.getString("areaId");
				detailAddress = extras.getString("address");
				zipCode = extras.getString("zipCode");
				
				// Unlike sendCurrentRequest, this send neither queues a type nor sets requestSent.
				CM_Utility.sendRequest(110, ApiRequestBuilder.getInstance().buildOrderRequest("4", contentId, "+1",
					cpId, orderId, recipientName,recipientPhone,
					addressId,provinceId, cityId, areaId,detailAddress,zipCode,defaultUserFlag), ScreenType.PAPER_BOOK_CREAT_ORDER);
			}
		}

        super.onActivityResult(requestCode, resultCode, data);
    }
    
    
	
	

   
    /**
     * Wraps a label for Html.fromHtml. For example, "Name:" becomes "<font
     * color='#868686'>Name:</font>", and bindOrderData appends the plain value after it.
     */
    private String greyFontHtml(String text) {
        return "<font color='#868686'>" + text + "</font>";
    }
    
    
    
    /**
     * 消息处理
     */
    public boolean handleResult(int result) {
        // Both dialogs close on every call, even when the result is then ignored; the method
        // always returns true.
        dismissConnectingDialog();
        dismissMessageDialog();
        // A result of 0, or resultPending set, skips all processing.
        if (!resultPending && result != 0) {
            final String status = CM_Utility.getResponseStatus(result);
         
            Logger.logError("PaperBookCreatOrder", "handleResult Status: " + status);
            
            // Statuses "-1" and "7071" take the login-error path. Loading is hidden and the resend
            // guard cleared; unless ErrorDialog.dismissDialogs reports closing one, a new error
            // dialog opens whose ResultCallback resends the order on success.
            if (status != null && (status.equalsIgnoreCase("-1")
                    || status.equalsIgnoreCase("7071"))) {
                if(progressHelper.isShowing()){
                	progressHelper.dismiss();
                }
                
                requestSent = false;
                if (!ErrorDialog.dismissDialogs(this)) {
                    new ErrorDialog(mContext).onLoginError(true, status, new ResultCallback(result));
                }
            } else if (!"0".equals(status)) {
            	hideLoading();
                if (CM_Utility.getErrorMessage(status) != null&&!"".equals(CM_Utility.getErrorMessage(status))) {
                    Toast.makeText(this, CM_Utility.getErrorMessage(status), Toast.LENGTH_SHORT).show();
                }
                pendingRequests.poll();
        		finish();
            } else {
            	// Every successful reply makes the receipt name field non-focusable.
            	if(receiptNameEdit!=null){
            		receiptNameEdit.setFocusable(false);
            	}
                switch (result) {
                // For a 110 reply, RecipientInfo is closed if open, and the queue entry and resend
                // guard are cleared. A null reply from loadConfig shows a server-busy toast and
                // leaves the layout hidden.
                case 110:
                    if (RecipientInfo.getInstance() != null) {
                        RecipientInfo.getInstance().finish();
                    }
                    pendingRequests.poll();
                    requestSent = false;
                    ServerResponse serverResponseBook = CM_Utility.loadConfig(110, "null");
                    if (serverResponseBook == null) {
                    	hideLoading();
                        Toast.makeText(this, getString(R.string.server_busy), Toast.LENGTH_LONG).show();
                        return true;
                    }
                    // The view is revealed and scrolled to the top even if bindOrderData returned
                    // early on bad data.
                    bindOrderData(serverResponseBook);
                    scrollView.scrollTo(0, 0) ;
                    scrollView.setVisibility(View.VISIBLE);
                    orderLayout.setVisibility(View.VISIBLE);
                    // Here the loading dialog stays open while a 120 address-list request is
                    // queued; the 120 branch hides it.
                    if ("-1".equals(addressId)) {//无地址
                    	CM_Utility.queueRequest(120, ApiRequestBuilder.getInstance().buildAddressListRequest(cpId), ScreenType.PAPER_BOOK_CREAT_ORDER);
                    } else {
                    	hideLoading();
                    }
                    break;
                // 112 ends the flow: a toast shows, OrderInfo opens with serverOrderId, and this
                // screen finishes.
                case 112:
                	hideLoading();
                	pendingRequests.poll();
                    requestSent = false;
                    Toast.makeText(this, getString(R.string.paper_book_creat_order_commit), Toast.LENGTH_LONG).show();
                	hideLoading();
                	Intent intent = new Intent(this, OrderInfo.class);
        			intent.putExtra("ORDER_ORDER_ID_TAG", serverOrderId);
        			startActivity(intent);
        			finish();
                	break;
                // 120 keeps the first address's id, or "-1" when that id is null. It does not
                // resend the order.
                case 120:
                	hideLoading();
                	pendingRequests.poll();
                    requestSent = false;
                    
                    ServerResponse serverResponseAddessList = CM_Utility.loadConfig(
                    		120,
                            "null");
                    ArrayList addressList  = parseAddressList(serverResponseAddessList);
                    // An empty or unparsable list leaves addressId unchanged.
                    if(addressList!=null&&addressList.size()>0){
                    	AddressItem addressItem = (AddressItem)addressList.get(0);
                    	addressId = addressItem.addressId;//addressID
                    	if (addressId == null) {
                    		addressId = "-1";
                    	}
                    }
                    break;
                default:
                    break;
                }
            }
        }
        return true;
    }
    
    private void hideLoading(){
    	if(progressHelper!=null&&progressHelper.isShowing()){
    		progressHelper.dismiss();
    	}
    }
    
    /**
     * requestCode is stored but the callbacks do not read it. onCancel finishes only when isCreate
     * is true, and both success callbacks resend through sendCurrentRequest, which the login-error
     * path unblocked by clearing requestSent.
     */
    private class ResultCallback implements ErrorDialog.Callback {
        private int requestCode;
        public ResultCallback(int requestCode) {
            this.requestCode = requestCode;
        }

        public void onCancel(boolean isCreate) {
            if (isCreate) {
				finish();
            }
        }

        public void onLoginSuccess() {
            sendCurrentRequest();
        }

        public void onServerRequestSuccess() {
            sendCurrentRequest();
        }

    }
    
    /**
     * 绑定订单信息
     */
    private void bindOrderData(ServerResponse serverResponse){
    	// Cart items, order, and recipient are each parsed from the same reply.
    	OrderResponseParser orderParser = new OrderResponseParser();
    	cartItems = orderParser.parseCardContents(serverResponse);
    	productDetail = orderParser.parseOrder(serverResponse);
    	// A missing cart list or order stops here with a toast, so every view keeps its previous
    	// text.
    	if(cartItems==null||productDetail==null){
    		Toast.makeText(this, getString(R.string.server_busy), Toast.LENGTH_LONG).show();
    		return;
    	}
    	
    	
    	// A null recipient leaves the name, address, phone and zip views untouched.
    	addressDetail = orderParser.parseRecipient(serverResponse);
    	if(addressDetail!=null){
    		
    		String name = addressDetail.getName();
			// Each empty recipient value is shown as the same error string.
			if(name==null||"".equals(name)){
				name = getString(R.string.paperbookprice_user_errormessage);
			}
			nameText.setText(Html.fromHtml(greyFontHtml(getString(R.string.creat_order_name_msg)) + name));
			
			
			
			String address = addressDetail.getAddress();
			String fullAddress = "";
			if( address == null || "".equals(address)){
				fullAddress = getString(R.string.paperbookprice_user_errormessage);
			}else{
				String  provinceName = addressDetail.getProvinceName();
	    		if( provinceName == null)provinceName = "";
				String cityName = addressDetail.getCityName();
	    		if( cityName == null)cityName = "";
				String quyuName = addressDetail.getAreaName();
	    		if( quyuName == null)quyuName = "";
				// For example, province "A", city "B", area "C" and address "D" give "ABCD", with
				// no separators and missing names treated as "".
				fullAddress = provinceName + cityName + quyuName + address;
	    		
	    		
			}
			
			addressPreText.setText(Html.fromHtml(greyFontHtml(getString(R.string.creat_order_address_msg))));
			addressText.setText(fullAddress);
			
			
	    	String phone = addressDetail.getPhone();
    		if( phone == null || "".equals(phone)){
				phone = getString(R.string.paperbookprice_user_errormessage);
    		}
    		phoneText.setText(Html.fromHtml(greyFontHtml(getString(R.string.creat_order_phone_msg)) + phone));
    		
    		
    		String zipCode = addressDetail.getZipCode();
    		if( zipCode == null || "".equals(zipCode)){
				zipCode = getString(R.string.paperbookprice_user_errormessage);
			}
    		zipCodeText.setText(Html.fromHtml(greyFontHtml(getString(R.string.creat_order_zipCode_msg)) + zipCode));
        
    	}
    	
     	if(productDetail != null){
	    	// Refreshed on every bind; later commits and the OrderInfo launch use the latest
	    	// value.
	    	serverOrderId = productDetail.getOrderId();//serverOrderId
	    	String receiverType = productDetail.getReceiverType();
	    	if(receiverType==null||"".equals(receiverType)){
	    		receiverTypeText.setText(getString(R.string.paperbookprice_user_errormessage));
	    	}else{
	    		receiverTypeText.setText(receiverType);
	    	}
	    	String cpName = productDetail.getCpName();
	    	
			String cpNameLabel = "";
			// An empty cpName produces an empty grey label.
			if(cpName == null || "".equals(cpName)){
				cpNameLabel = "";
	        } else {
	        	cpNameLabel = getString(R.string.creat_order_cpName_msg1) 
	    				+ cpName 
	    				+ getString(R.string.creat_order_cpName_msg2) + "：";
	        }
	    	cpNameText.setText(Html.fromHtml(greyFontHtml(cpNameLabel)));
	    	
	    	
	    	String orderTotalFee = productDetail.getTotalFee();
	    	// A present fee shows label + formatted price + unit; a missing one shows only label +
	    	// unit. The delivery fee below follows the same rule.
	    	if( orderTotalFee != null && !"".equals(orderTotalFee)){
	    		orderTotalFee = getString(R.string.creat_order_totalFee_msg)  + PriceFormatter.formatPrice(orderTotalFee + "") 
	    		+ getString(R.string.paperbookprice_units_price);
	    	}else{
	    		orderTotalFee = getString(R.string.creat_order_totalFee_msg) 
				+ getString(R.string.paperbookprice_units_price);
	    	}
	    	
	    	totalFeeText.setText(orderTotalFee);
	    	
	    	// The list adapter and the commit button text change only when the cart has at least
	    	// one item; the card content layout is then hidden. The list height is set from its
	    	// children.
	    	if(cartItems.size()>0){
	    		cardContentLayout.setVisibility(View.GONE);
	    		cartListView.setFocusable(false);
	    		cartListView.setFocusableInTouchMode(false);
    			cartAdapter = new ShoppingCartAdapter(this,mContext,cartItems,this.cartListView);
			    this.cartListView.setAdapter(cartAdapter);
			    ListViewUtils.setListViewHeightBasedOnChildren(this.cartListView);
			    
			    //设置提交订单按钮显示的文字
				if ("0".equals(productDetail.getConfirmType())) {
					// Confirm type "0" or "1" picks the button text, and commitOrder uses the same
					// value to pick its path.
					commitButton.setText(getString(R.string.creat_order_commit_button_text1));
				} else if ("1".equals(productDetail.getConfirmType())) {
					commitButton.setText(getString(R.string.creat_order_commit_button_text2));
				}
    		}
	    	
	    	String deliverFee = productDetail.getDeliverFee();
	    	if( deliverFee != null && !"".equals(deliverFee)){
	    		deliverFee = getString(R.string.creat_order_deliverFee_msg) 
	    		+ PriceFormatter.formatPrice(deliverFee + "") + getString(R.string.paperbookprice_units_price);
	    	}else{
	    		deliverFee = getString(R.string.creat_order_deliverFee_msg) 
				+ getString(R.string.paperbookprice_units_price);
	    	}
	    	deliverFeeText.setText(deliverFee);
	    	
	    	
	    	String reFlag = productDetail.getReceiptFlag();
	    	// For types "3" and "4" the receipt state comes from the reply: flag "1" checks the
	    	// box and a non-empty saved name fills the field. Any other flag leaves the box as it
	    	// was.
	    	if("3".equals(orderType)||"4".equals(orderType)){
	    		
	    		if("1".equals(reFlag)){
	    			receiptCheckBox.setChecked(true);
	    		}
	    		
	    		String savedReceiptName = productDetail.getReceiptName();//发票抬头
	    		if(savedReceiptName!=null&&!"".equals(savedReceiptName)){
	    			receiptNameEdit.setText(savedReceiptName);
	    		}
	    		
	    	}else{
	    		if ("true".equals(receiptCheckBoxFlag)) {
	    			receiptCheckBox.setChecked(true);
	    		} else {
	    			receiptCheckBox.setChecked(false);
	    		}
			}
	    	
    	}
    }
    
    

	@Override
	public boolean onKeyDown(int keyCode, KeyEvent event) {
		boolean value = true;
		// Any Back event finishes the screen. On key down it also closes RecipientInfo and
		// AddressManagement if open, trims recipient screens and marks exitRequested. Menu is
		// consumed without action, and other keys go to super.
		if (event.getKeyCode() == KeyEvent.KEYCODE_BACK) {
			
			if (event.getAction() == KeyEvent.ACTION_DOWN) {				
				if (RecipientInfo.getInstance() != null) {
					RecipientInfo.getInstance().finish();
				}
				if(AddressManagement.getInstance()!=null){
					AddressManagement.getInstance().finish();
				}
				
				// Delegated to ScreenManager.
				super.popAllRecipientInfoExceptOne();
				exitRequested = true;
			}
			finish();
		}else if(keyCode==KeyEvent.KEYCODE_MENU){
			
		}
		else {
			value = super.onKeyDown(keyCode, event);
		}
        return value;
    }
    
    @Override
    public boolean onKeyUp(int keyCode, KeyEvent event) {
        boolean value = true;
        if (event.getKeyCode() == KeyEvent.KEYCODE_BACK &&
                event.getAction() == KeyEvent.ACTION_UP) {
            // The Back key up is always consumed; it finishes again only when key down set the
            // flag.
            if (exitRequested) {
                exitRequested = false;
                finish();
            }
        } else {
            value = super.onKeyUp(keyCode, event);
        }
        return value;
    } 

    @Override
    protected void onResume() {
        super.onResume();
        // Focus returns to the receipt name field on each resume.
        if (receiptNameEdit != null) {
            receiptNameEdit.requestFocus();
        }
    }
	    
	@Override
	public void onDestroy(){
        
	    super.onDestroy();
        // The progress dialog is dismissed before its reference is dropped.
        if(progressHelper != null){
	        if(progressHelper.isShowing()){
	        	progressHelper.dismiss();
	        }
	        progressHelper = null;
        }
	    // Because the queue is static, clearing it also drops entries sent by any other instance.
	    if(pendingRequests != null) {
	    	pendingRequests.clear();
	    }
        
	    // getState reports 0 from here on.
	    activeState = 0;
        
        orderLayout = null;
        progressHelper = null;
        cardContentLayout = null;
        scrollView = null;
        nameText = null;
        addressPreText = null;
        addressText = null;
        phoneText = null;
        zipCodeText = null;
        receiverTypeText = null;
        cpNameText = null;
        totalFeeText = null;
        deliverFeeText = null;
        receiptCheckBox = null;
        receiptNameEdit = null;
        commitButton = null;
        productDetail = null;
        addressDetail = null;
        cartItems = null;
	}
	
	public int getState(){
		return activeState;
	}
	
	
	/**
	 * 获取地址列表信息
	 */
	private ArrayList parseAddressList(ServerResponse serverResponse) {
		// A null reply gives an empty list.
		ArrayList addressInfoList = new ArrayList();
		if(serverResponse!=null){
			try {
				// Each RecepterInfo node becomes one AddressItem, using the first child's value
				// for each field.
				ArrayList nodeList = serverResponse.getNodes("Response.GetUserAddressListRsp.CpAddressInfoList.CpAddressInfo.RecepterInfoList.RecepterInfo");
				if(nodeList!=null){
					if(nodeList.size()>0){
						for (int i = 0; i < nodeList.size(); i++) {
							AddressItem addr = new AddressItem();
							ResponseNode rNode = (ResponseNode) nodeList.get(i);
							addr.addressId = ((ResponseNode)rNode.getChildren("addressId").get(0)).getValue();//addressId
							addr.name = ((ResponseNode)rNode.getChildren("name").get(0)).getValue();//name
							addr.provinceId = ((ResponseNode)rNode.getChildren("provinceId").get(0)).getValue();//provinceId
							addr.provinceName = ((ResponseNode)rNode.getChildren("provinceName").get(0)).getValue();//provinceName
							addr.cityId = ((ResponseNode)rNode.getChildren("cityId").get(0)).getValue();//cityId
							addr.cityName = ((ResponseNode)rNode.getChildren("cityName").get(0)).getValue();//cityName
							addr.areaId = ((ResponseNode)rNode.getChildren("areaId").get(0)).getValue();//areaId
							addr.areaName = ((ResponseNode)rNode.getChildren("areaName").get(0)).getValue();//areaName
							addr.address = ((ResponseNode)rNode.getChildren("address").get(0)).getValue();//address
							addr.phone = ((ResponseNode)rNode.getChildren("phone").get(0)).getValue();//phone
							addr.zipCode = ((ResponseNode)rNode.getChildren("zipCode").get(0)).getValue();//zipCode
							addressInfoList.add(addr);
						}
					}
				}
			} catch (Exception e) {
				// A missing child ends the loop with a toast; the items already parsed are still
				// returned.
				e.printStackTrace();
				Toast.makeText(this, getString(R.string.server_busy), Toast.LENGTH_LONG).show();
			}
		}
		return addressInfoList;
	}
	
	/**
	 * 重发请求
	 */
	final void sendCurrentRequest() {
       // Rebuilds the order request from the current fields with the intent orderId and quantity
       // "+1", for example after a login succeeds. It is blocked while an earlier send is
       // unanswered.
       if (requestSent)
            return;
        
        resultPending = false;
        
        showConnectingDialog(getString(R.string.alert_connect_netwrok));
        
		CM_Utility.sendRequest(110, ApiRequestBuilder.getInstance().buildOrderRequest(
				orderType, contentId, "+1",
				cpId, orderId, recipientName, recipientPhone,
				addressId,provinceId, cityId, areaId,
				detailAddress,zipCode,defaultUserFlag), ScreenType.PAPER_BOOK_CREAT_ORDER);
		
		// Queued like onCreate's send, so the reply's poll matches it.
		pendingRequests.add(orderType);
 
       requestSent = true;

    }
	
	private class CheckedListener implements CompoundButton.OnCheckedChangeListener {

		public void onCheckedChanged(CompoundButton buttonView, boolean isChecked) {
			// Checking the box also restores touch focus, which a successful reply removed;
			// unchecking only disables the field.
			if(isChecked){
				receiptNameEdit.setEnabled(true);//可以点击
				receiptNameEdit.setFocusableInTouchMode(true);
			}
			else{
				receiptNameEdit.setEnabled(false);
			}
		}

	}
	
	private class FocusClickListener implements View.OnClickListener {

		public void onClick(View v) {
			// A click moves focus only while a receipt is wanted.
			if (receiptCheckBox.isChecked()) {
				receiptNameEdit.requestFocus();
			}
		}
		
	}
	
	/**
	 * Bound to the commit button; runs commitOrder.
	 */
	private class RefreshClickListener implements View.OnClickListener {

		public void onClick(View v) {
			commitOrder();
		}
		
	}
	/**
	 * 修改地址
	 */
	private View.OnClickListener modifyUserListener = new PaperBookCreatOrderRecipientClickListener(this);
	
	private class DialogConfirmListener implements DialogInterface.OnClickListener {
		public void onClick(DialogInterface dialog, int which) {
			// Sends a type "3" request with quantity "+1" for contentId through sendCommitRequest.
			sendCommitRequest("+1", contentId);
		}

	}
	
	private class DialogDismissListener implements DialogInterface.OnClickListener {
		public void onClick(DialogInterface dialog, int which) {
			dialog.dismiss();
		}
	}
	
	/**
	 * 发送订单
	 */
	final void commitOrder(){
		if(productDetail!=null){
			// The trimmed receipt name falls back to a default string when empty.
			receiptName = receiptNameEdit.getText().toString().trim();
			if(receiptName==null||"".equals(receiptName)){
				receiptName = getString(R.string.receiptname_default_value);
			} else {
				// Longer names keep their first 20 characters; for example, a 25-character title
				// keeps characters 0 to 19.
				if (receiptName.length() > 20) {
					receiptName = receiptName.substring(0, 20);
				}
			}
			// The box state maps to "1" or "0", so needReceipt is never null below.
			if (receiptCheckBox.isChecked()) {
	    		needReceipt = "1";
			}else {	
				needReceipt = "0";
			}
			// Confirm type "0" asks in a dialog when serverOrderId and orderType are present. Type
			// "1" forwards to the confirm screen, and any other type shows the failure toast.
			if ("0".equals(productDetail.getConfirmType())) {
				if(serverOrderId == null||orderType == null|| needReceipt == null){
					Toast.makeText(this, getString(R.string.paper_book_creat_order_failed), Toast.LENGTH_SHORT).show();
				}else{
					showConfirmDialog();
			
				}
				
			} else if ("1".equals(productDetail.getConfirmType())) {
				// The confirm screen gets the server order id, receipt choice and name, the
				// channel id, and needAfirm "1"; this screen then finishes.
				Intent intent = new Intent(this, PaperBookConfirmOrder.class);
				intent.putExtra("type", orderType);
				intent.putExtra("orderId", serverOrderId);
				intent.putExtra("isNeedReceipt", needReceipt);
				intent.putExtra("receiptName", receiptName);
				intent.putExtra("channelId", CM_Utility.getChannelId());
				intent.putExtra("needAfirm", "1");
				startActivity(intent);
    			finish();
			} else {
				// Also reached when no order has been bound yet, through the outer else.
				Toast.makeText(this, getString(R.string.paper_book_creat_order_failed), Toast.LENGTH_SHORT).show();
			}
		}else{
			Toast.makeText(this, getString(R.string.paper_book_creat_order_failed), Toast.LENGTH_SHORT).show();
		}
	}
	private boolean checkNetworkUnavailable() {

		boolean isNetworkNotAvail = false;

		// Shows the message mapped to "-2" and reports true when no network is available.
		if(NetworkUtil.isNetworkUnavailable(this)){
			Toast.makeText(this, CM_Utility.getErrorMessage("-2"),
					Toast.LENGTH_SHORT).show();
			isNetworkNotAvail = true;
		}
		return isNetworkNotAvail;
	}
}
