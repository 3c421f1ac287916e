/*
 * Loads the user's delivery addresses for one cpId from the server and shows them in a list.
 * Long-pressing a row lets the user set it as default, edit it or delete it. onCreate reads the
 * launching intent's extras and builds the views, and onResume shows the loading helper and queues
 * the list request. Every queued reply comes back through handleResponse(requestCode), which
 * branches on the request code and on the result code that CM_Utility reports. A successful delete
 * or set-default queues the list request again. On the back key, returnResult echoes the extras
 * plus selectedAddressId as the activity result before the screen finishes on key-up.
 */
package com.renvilia.reader.myspace;

import android.app.AlertDialog;
import android.content.Intent;
import android.os.Bundle;
import android.view.ContextMenu;
import android.view.KeyEvent;
import android.view.LayoutInflater;
import android.view.MenuItem;
import android.view.View;
import android.view.ViewGroup;
import android.view.Window;
import android.widget.AdapterView;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.TextView;
import android.widget.Toast;

import com.renvilia.reader.midlayer.ApiRequestBuilder;
import com.renvilia.reader.midlayer.CM_Utility;
import com.renvilia.reader.midlayer.ResponseNode;
import com.renvilia.reader.midlayer.ScreenType;
import com.renvilia.reader.midlayer.ServerResponse;
import com.renvilia.reader.txcf.common.NetworkUtil;
import com.renvilia.reader.txcf.component.LoadingHintDialog;

import java.util.ArrayList;

public class AddressManagement extends ScreenManager  {
	
	/**
	 * Holds the screen most recently set up by onCreate or readIntentExtras; getInstance returns
	 * it, and it is null until the first onCreate.
	 */
	private static AddressManagement instance;
	
	/**
	 * These request codes are passed to CM_Utility.queueRequest and come back as the requestCode in
	 * handleResponse. They must stay distinct from each other and from 0, because handleResponse
	 * ignores 0.
	 */
	private final int GET_ADDRESS_LIST = 120;
	private final int DELETE_ADDRESS_LIST = 121;
	private final int DEFAULT_ADDRESS_LIST = 122;
	
	/**
	 * Set on back-key down and checked in onKeyUp, so a back key-up without a matching down here
	 * does not finish the screen.
	 */
	private boolean keyBackPressed =false;
	private TextView emptyView = null;
	LoadingHintDialog progressDialog;
	

	/**
	 * Defaults kept when the launching intent lacks an extra; cpId has none and stays null. All
	 * four are echoed back by returnResult.
	 */
	String requestType = "-1";
	String contentId = "-1";
	String cpId;
	String orderId = "-1";
	
	// "-2" means no default address
	private String selectedAddressId = "-2";
	
	/**
	 * 1 after onCreate, 0 after onDestroy; read through getState.
	 */
	private int state = 0;
	
	ProgressDialogHelper loadingHelper;
	/**
	 * True until the first address list loads; until then a "-2" result code closes the screen,
	 * afterwards it only shows a toast.
	 */
	boolean finishOnError = true;
	/**
	 * While true, handleResponse drops every response without acting on it.
	 */
	boolean busy = false;
	boolean pendingReload = false;
	/**
	 * AddressItem objects in row order, so a list position from a context menu indexes straight
	 * into it.
	 */
	ArrayList addresses;
	
	private LinearLayout addressLayout;
	private TextView titleView;
	private String titleText;
	private ListView addressList;
	private Button addButton;
	private AddressListAdapter adapter;
	
	/**
	 * Builds one AddressItem per RecepterInfo node, taking the first child value of each field. A
	 * null response or no matching nodes gives an empty list. The method never returns null.
	 */
	private ArrayList parseAddressList(ServerResponse response){
        
    	ArrayList list = new ArrayList();
    	
    	try{
    		if(response != null){
        		ArrayList temps;
        		temps = response.getNodes("Response.GetUserAddressListRsp.CpAddressInfoList.CpAddressInfo.RecepterInfoList.RecepterInfo");
        		if(temps != null){
        			
        			if(temps.size() > 0){
        				for(int i = 0; i < temps.size(); i++)
                		{
        					AddressItem item = new AddressItem();
                    	
        					ResponseNode node = (ResponseNode)temps.get(i);
    	    			
        					ArrayList addressArray = node.getNodes("addressId");
        					// Assumes every field is present; a missing child makes get(0) throw,
        					// which lands in the catch below.
        					ResponseNode addressNode = (ResponseNode)addressArray.get(0);
            				item.addressId = addressNode.getValue();
            			
            				ArrayList nameArray = node.getNodes("name");
            				ResponseNode nameNode = (ResponseNode)nameArray.get(0);
        	    			item.name = nameNode.getValue();
            			
            				nameArray = node.getNodes("provinceId");
            				nameNode = (ResponseNode)nameArray.get(0);
        	    			item.provinceId = nameNode.getValue();
            				
            				nameArray = node.getNodes("provinceName");
            				nameNode = (ResponseNode)nameArray.get(0);
        	    			item.provinceName = nameNode.getValue();
        	    			
        	    			nameArray = node.getNodes("cityId");
            				nameNode = (ResponseNode)nameArray.get(0);
        	    			item.cityId = nameNode.getValue();
        	    			
        	    			nameArray = node.getNodes("cityName");
            				nameNode = (ResponseNode)nameArray.get(0);
        	    			item.cityName = nameNode.getValue();
        	    			
        	    			nameArray = node.getNodes("areaId");
            				nameNode = (ResponseNode)nameArray.get(0);
        	    			item.areaId = nameNode.getValue();
            				
            				nameArray = node.getNodes("areaName");
            				nameNode = (ResponseNode)nameArray.get(0);
        	    			item.areaName = nameNode.getValue();
        	    			
        	    			nameArray = node.getNodes("address");
            				nameNode = (ResponseNode)nameArray.get(0);
        	    			item.address = nameNode.getValue();
        	    			
        	    			nameArray = node.getNodes("phone");
            				nameNode = (ResponseNode)nameArray.get(0);
        	    			item.phone = nameNode.getValue();
        	    			
        	    			nameArray = node.getNodes("zipCode");
            				nameNode = (ResponseNode)nameArray.get(0);
        	    			item.zipCode = nameNode.getValue();
            			
        	    			list.add(item);
        	    			item = null;
                		}
        			}
        		}
        	}	
    		
    	}catch(Exception e){
    		// On a parse failure the user sees the server-busy toast, and the items built before
    		// the failing node are still returned.
    		e.printStackTrace();
    		Toast.makeText(this, getString(R.string.server_busy), Toast.LENGTH_LONG).show();
    		
    	}    	
    	
    	return  list;
	}
	
	
	
	
	/**
	 * Asks before deleting. The address id goes to AddressManagementConfirmListener for the
	 * confirm button, and AddressDialogListener handles cancel.
	 */
	private void showDeleteConfirm(final String addressId){
		View layout = LayoutInflater.from(this).inflate(R.layout.alert_dialog_no_title, null);
		TextView textView = (TextView)layout.findViewById(R.id.alert_text);
		ImageView icon = (ImageView)layout.findViewById(R.id.alert_icon);
		
		textView.setText(getString(R.string.address_delete_alert)+"        ");
		
		icon.setImageResource(R.drawable.cmcc_dialog_question);
		
		new AlertDialog.Builder(this)
        .setView(layout)
        .setPositiveButton(R.string.button_confirm,
        			new AddressManagementConfirmListener(this,addressId))
        .setNegativeButton(R.string.button_cancel, 
        			new AddressDialogListener(this))
        .show();
	}
	
	
	public static AddressManagement getInstance(){
		return instance;
	}
	
	/**
	 * Replaces addresses on every load. An empty result resets selectedAddressId to "-2" and
	 * leaves any earlier adapter in place, and updateEmptyView then hides the list. Otherwise the
	 * first item becomes the selection: items with ids "7" then "9" give selectedAddressId "7".
	 */
	private void showAddressList(ServerResponse response){
		
		addresses = new ArrayList();
		ArrayList items = parseAddressList(response);
		if(items == null || items.size() == 0){
			selectedAddressId = "-2";
		}
		else{
			addresses.addAll(items);
			if (addresses.size() > 0)
			{
				selectedAddressId = ((AddressItem) addresses.get(0)).addressId;
			}
			adapter = new AddressListAdapter(this, this, addresses);
			addressList.setAdapter(adapter);
			
			addressLayout.setVisibility(View.VISIBLE);
		}
	}
	
     
    /**
     * An extra replaces a default only when it is non-null, so a missing "orderId" leaves orderId
     * at "-1".
     */
    private void readIntentExtras(){
    	//---add the prev screen's parameters--------
		instance = this;
		
		if(getIntent().getStringExtra("type") != null){
			requestType = getIntent().getStringExtra("type");
		}
		
		if(getIntent().getStringExtra("contentId") != null){
			contentId = getIntent().getStringExtra("contentId");
		}
		
		if(getIntent().getStringExtra("cpId") != null){
			cpId = getIntent().getStringExtra("cpId");
		}
		if(getIntent().getStringExtra("orderId") != null){
			orderId = getIntent().getStringExtra("orderId");
		}
		//---add the prev screen's parameters end------------
    }
    
    private void initViews(){
    	progressDialog = LoadingDialogs.createLoadingDialog(this);
		
		// The cancel listener set here fires when the user cancels the loading helper shown by
		// onCreate and onResume.
		loadingHelper = new ProgressDialogHelper(this, false);
		loadingHelper.reset();
		loadingHelper.setCancelListener(new AddressManagementCancelListener(this));
		
		addressLayout = (LinearLayout) findViewById(R.id.address_management_layout);
        
		ViewGroup parent = (ViewGroup)addressLayout.getParent();
        // The list's parent carries the background and takes initial focus, since the button and
        // list below are made non-focusable.
        parent.setBackgroundResource(R.drawable.list);
        parent.requestFocus();
        
		titleView = (TextView) findViewById(R.id.address_ListView_Title);
		titleText = getString(R.string.address_management_info);
		titleView.setText(titleText);
		
        emptyView = (TextView) findViewById(R.id.data_empty);
        emptyView.setText(R.string.address_save_none);
        emptyView.setVisibility(View.GONE);

		addButton = (Button) findViewById(R.id.address_management_add);
		addButton.setFocusable(false);
		addButton.setOnClickListener(new AddressAddClickListener(this));
		
		addressList = (ListView) findViewById(R.id.address_list);
		addressList.setFocusable(false);
		addressList.setVerticalScrollBarEnabled(false);
		addressList.setOnItemClickListener(new AddressItemClickListener(this));
		// Long-press on a row opens onCreateContextMenu, whose item ids 0–2 are handled in
		// onContextItemSelected.
		registerForContextMenu(addressList);
    }
    
    /**
     * Chooses between the list and the "no saved address" text by whether addresses is null or
     * empty.
     */
    private void updateEmptyView()
    {
    	if(addresses == null || addresses.isEmpty()){
    		addressList.setVisibility(View.GONE);
    		emptyView.setVisibility(View.VISIBLE);
    	}
    	else{
    		addressList.setVisibility(View.VISIBLE);
    		emptyView.setVisibility(View.GONE);
    	}
    	
    }
	
	
	/**
	 * Callers treat true as "abort the action". The toast uses the message CM_Utility maps to
	 * "-2", the same code handleResponse treats as a network failure.
	 */
	final boolean checkNetworkError() {
		if (NetworkUtil.isNetworkUnavailable(this)) {
			Toast.makeText(this, CM_Utility.getErrorMessage("-2"), Toast.LENGTH_SHORT).show()	;
			return true;
		}
		else {
			return false;
		}
	}
	
	/**
	 * Reuses the launching intent, so the caller gets back its own extras plus addressId. Only
	 * setResult is called here; onKeyUp does the finish.
	 */
	private void returnResult() {
		Intent i = getIntent();
		
		i.putExtra("type", requestType);
		i.putExtra("contentId", contentId);
		i.putExtra("cpId", cpId);
		i.putExtra("orderId", orderId);
		
		i.putExtra("addressId", selectedAddressId);
		setResult(RESULT_OK, i);
	}
	
	
	/**
	 * The reply arrives later in handleResponse under GET_ADDRESS_LIST.
	 */
	public void requestAddressList(){
		String url = ApiRequestBuilder.getInstance().getUserAddressListUrl(cpId);
		CM_Utility.queueRequest(GET_ADDRESS_LIST, url, ScreenType.ADDRESS_MANAGEMENT);
	}
	
	/**
	 * Returns true on every path, including ignored and failed responses.
	 */
	public boolean handleResponse(int requestCode){
		
		if(busy || requestCode == 0)
        {
            return true;
        }
		
        // "0" marks success; other values select the error branches below.
        String hasError = CM_Utility.getResultCode(requestCode);
		// these codes are handled by the login error dialog
		if(hasError!=null && (hasError.equalsIgnoreCase("-1") || hasError.equalsIgnoreCase("7071"))){
			if (loadingHelper.isShowing())
			{
				loadingHelper.dismiss();
			}
			if (progressDialog.isShowing())
			{
				progressDialog.dismiss();
			}
			
			if(!ErrorDialog.dismissDialogs(AddressManagement.this)){
				new ErrorDialog(this).onLoginError(true
		        		, hasError, new AddressNetworkCallback(this, requestCode));
			}
			return true;
		}
		
		// A "-2" result ends the screen only before the first successful load (see finishOnError).
		if (hasError != null && hasError.equals("-2"))
		{
			if (loadingHelper.isShowing())
			{
				loadingHelper.dismiss();
			}
			if (progressDialog.isShowing())
			{
				progressDialog.dismiss();
			}
			Toast.makeText(this, CM_Utility.getErrorMessage(hasError), Toast.LENGTH_SHORT).show()	;
			if (finishOnError)
			{
				finish();
			}
			return true;
		}
		
		switch(requestCode){
	    	case GET_ADDRESS_LIST:
	    		if(hasError!=null&&hasError.equals("0")){
		    		ServerResponse response = CM_Utility.getResponse(
							GET_ADDRESS_LIST, "null");
					
		    		// A "0" result with no stored response is reported as server busy, and the
		    		// list keeps its previous contents.
		    		if(response == null){
		    			if (loadingHelper.isShowing())
						{
							loadingHelper.dismiss();
						}
						if (progressDialog.isShowing())
						{
							progressDialog.dismiss();
						}
		    			Toast.makeText(this, getString(R.string.server_busy), Toast.LENGTH_LONG).show();
		    			return true;
					}
			
		    		showAddressList(response);

                    updateEmptyView();
                    
					if (progressDialog.isShowing())
					{
						progressDialog.dismiss();
					}
					if (loadingHelper.isShowing())
					{
						loadingHelper.dismiss();
					}
					// From now on a "-2" result no longer closes the screen.
					finishOnError = false;
	    		}
	    		else{
	    			if(loadingHelper != null && loadingHelper.isShowing()){
	    				loadingHelper.dismiss();
	    			}
	    			if (progressDialog.isShowing())
	    			{
	    				progressDialog.dismiss();
	    			}
	    			// No toast is shown when CM_Utility has no message or an empty one for this
	    			// code.
	    			if(CM_Utility.getErrorMessage(hasError)!=null&&
	    					!"".equals(CM_Utility.getErrorMessage(hasError))){
	    				Toast.makeText(this,CM_Utility.getErrorMessage(hasError), Toast.LENGTH_SHORT).show();
	    			}
	    		}
	    		break;
	    	// On "0" the progress dialog stays up on purpose; the reload's GET_ADDRESS_LIST
	    	// success branch dismisses it. "20009" shows the server's message, any other non-empty
	    	// code shows the generic failure text, and a null or empty code only hides the dialog.
	    	case DELETE_ADDRESS_LIST:
	    		if(hasError!=null&&hasError.length()>0){
	    			if("0".equals(hasError)){
	    				Toast.makeText(this, R.string.address_delete_success, Toast.LENGTH_LONG).show();
	    				requestAddressList();
	    			}else if("20009".equals(hasError)){
						Toast.makeText(this,
								CM_Utility.getErrorMessage(hasError),
								Toast.LENGTH_LONG).show();
						if (progressDialog.isShowing())
						{
							progressDialog.dismiss();
						}
					}else{
						Toast.makeText(this,
								getString(R.string.address_delete_faild),
								Toast.LENGTH_LONG).show();
						if (progressDialog.isShowing())
						{
							progressDialog.dismiss();
						}
					}
	    		}else{
					if (progressDialog.isShowing())
					{
						progressDialog.dismiss();
					}
				}
	    		break;
	    	// Same handling as delete: "0" reloads the list so the new default can appear, and the
	    	// progress dialog is left for the reload to dismiss.
	    	case DEFAULT_ADDRESS_LIST:
	    		if(hasError!=null&&hasError.length()>0){
	    			if("0".equals(hasError)){
	    				Toast.makeText(this, R.string.address_default_success, Toast.LENGTH_LONG).show();
	    				requestAddressList();
	    			}else if("20009".equals(hasError)){
						Toast.makeText(this,
								CM_Utility.getErrorMessage(hasError),
								Toast.LENGTH_LONG).show();
						if (progressDialog.isShowing())
						{
							progressDialog.dismiss();
						}
					}else{
						Toast.makeText(this,
								getString(R.string.address_delete_faild),
								Toast.LENGTH_LONG).show();
						if (progressDialog.isShowing())
						{
							progressDialog.dismiss();
						}
					}
	    		}else{
					if (progressDialog.isShowing())
					{
						progressDialog.dismiss();
					}
				}
	    		break;
	    }
		return true;
	}
	
	public int getState(){
		return state;
	}
	
	/****************************
	 * life cycle
	 ***********************/
	@Override
	public boolean onContextItemSelected(MenuItem item){
		
		AdapterView.AdapterContextMenuInfo info;
		try {
            info = (AdapterView.AdapterContextMenuInfo) item.getMenuInfo();
        } catch (ClassCastException e) {
            return false;
		}
		
		// info.position comes from the long-pressed row, which matches the index in addresses.
		AddressItem addressItem = (AddressItem)addresses.get(info.position);
		
		String id = addressItem.addressId;
		
        switch (item.getItemId()) {
        case 0:
        	// The unlabeled break leaves the switch, not only the block, so control does not run
        	// into case 1.
        	outer:{
	        	if(this.checkNetworkError()){
	        		return true;
	        	}
	        	progressDialog.show();
	        	String url = ApiRequestBuilder.getInstance().setDefaultAddressUrl(id);
				CM_Utility.queueRequest(DEFAULT_ADDRESS_LIST, url, ScreenType.ADDRESS_MANAGEMENT);
	        	break;
        	}
        case 1:
        	// do-while(false) lets the offline check skip the launch with break. The break after
        	// the loop then leaves the switch.
        	do{
        		if(this.checkNetworkError()){
        			break;
        		}
        		Intent intent = new Intent(AddressManagement.this, RecipientInfo.class);
        		// "update" together with addressId tells RecipientInfo to edit this address;
        		// onResume reloads the list when the user comes back.
        		intent.putExtra("flag", "update");
        		intent.putExtra("addressId", id);
        		intent.putExtra("cpId", cpId);
        		this.startActivity(intent);
        	}
        	while(false);
        	break;
        case 2:
        	// break outer leaves only this block; as the last case, control then reaches the
        	// return below.
        	outer:{
        		if(this.checkNetworkError()){
        			break outer;
        		}
        		showDeleteConfirm(id);
        		break;
        	}
        }
		return true;
	}
	
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		
		// Must run before any setContentView, because Android rejects window features requested
		// after content is added.
		this.requestWindowFeature(Window.FEATURE_NO_TITLE); 
		
		super.onCreate(savedInstanceState);
		
		setContentView(R.layout.address_management);
		
		// Closes an older copy of this screen so that instance refers to a single live screen.
		if(instance != null && instance != this){
			instance.finish();
			instance = null;
		}
		instance = this;
		
		// finish() does not stop this method, so the views are still built below.
		if(checkNetworkError()){
			finish();
		}
		
		state = 1;
		
		setContentView(R.layout.address_management);
		
		readIntentExtras();
		
		initViews();
		
		
		// onResume shows this helper again and queues the list request.
		loadingHelper.show();
	}
	
	@Override
    public void onCreateContextMenu(ContextMenu menu, View view,
            ContextMenu.ContextMenuInfo menuInfo) {
        super.onCreateContextMenu(menu, view, menuInfo);
        
        AdapterView.AdapterContextMenuInfo info;
        try {
             info = (AdapterView.AdapterContextMenuInfo) menuInfo;
        } catch (ClassCastException e) {
            return;
        }

        // The header shows the pressed address's name. The ids 0, 1 and 2 added below are the
        // cases switched on in onContextItemSelected.
        AddressItem addressItem = (AddressItem)addresses.get(info.position);

        menu.setHeaderIcon(R.drawable.setting_title);
        menu.setHeaderTitle(addressItem.name);
        
        menu.add(0, 0, 0, R.string.context_menu_address_default);
        menu.add(0, 1, 0, R.string.context_menu_address_update);
        menu.add(0, 2, 0, R.string.context_menu_address_delete);
    }
	
	@Override
	public void onDestroy(){
		super.onDestroy();
		
		state = 0;
		
		// Releases the address list and hides the loading helper so they are not kept after the
		// screen goes away.
		if(addresses != null && !addresses.isEmpty()){
			addresses.clear();
			addresses = null;
		}
		
		if(loadingHelper != null){
			if(loadingHelper.isShowing()){
				loadingHelper.dismiss();
			}
			loadingHelper = null;
		}
		
	}
	
	@Override
	public boolean onKeyDown(int keyCode, KeyEvent event) {
		boolean handled = true;
		 if (event.getKeyCode() == KeyEvent.KEYCODE_BACK)
		{
			 returnResult();
			 if(event.getAction() == KeyEvent.ACTION_DOWN){
	                keyBackPressed = true;
			 }
		}		
		 else {
			 handled = super.onKeyDown(keyCode, event);
		 }
		return handled;
	
	}
	
	@Override
	public boolean onKeyUp(int keyCode, KeyEvent event) {
		boolean handled = true;
		if (event.getKeyCode() == KeyEvent.KEYCODE_BACK && event.getAction() == KeyEvent.ACTION_UP)
		{
			if(keyBackPressed){
                keyBackPressed =false;
                finish();
			}
		}		
		 else {
			 handled = super.onKeyUp(keyCode, event);
		 }
		return handled;
	}
	
	
	@Override
	protected void onResume() {
		super.onResume();
		
		loadingHelper.show();
		requestAddressList();
	}
	
	

	
	
}
