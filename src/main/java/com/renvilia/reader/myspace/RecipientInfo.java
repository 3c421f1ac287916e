/*
 * Runs a form screen for entering or editing a recipient's postal address: name, phone, province,
 * city and area chosen from three linked spinners, a detail address and a zip code. On create it
 * reads the launching intent and either asks the server for an existing address by id (request
 * 118) or starts blank and asks for the province tree (request 109). onServerResponse dispatches
 * every reply by request type: a 118 reply fills the text fields and, the first time, triggers
 * 109, and a 109 reply fills the spinners. Saving goes through submitAdd (117) or submitUpdate
 * (119) after the same empty-field checks. The back key goes through showConfirmDialog, which uses
 * hasUnsavedChanges to compare the inputs with the baseline values. initDialogs must run before
 * readIntentExtras, and bindViews before anything that reads the inputs.
 */
package com.renvilia.reader.myspace;

import android.app.Activity;
import android.app.AlertDialog;
import android.content.Intent;
import android.os.Bundle;
import android.util.DisplayMetrics;
import android.util.FloatMath;
import android.view.KeyEvent;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.Window;
import android.widget.ArrayAdapter;
import android.widget.Button;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.Spinner;
import android.widget.TextView;
import android.widget.Toast;

import com.renvilia.reader.midlayer.ApiRequestBuilder;
import com.renvilia.reader.midlayer.CM_Utility;
import com.renvilia.reader.midlayer.ResponseNode;
import com.renvilia.reader.midlayer.ScreenType;
import com.renvilia.reader.midlayer.ServerResponse;
import com.renvilia.reader.txcf.component.LoadingHintDialog;

import java.io.File;
import java.io.FileInputStream;
import java.io.FileOutputStream;
import java.io.IOException;
import java.util.ArrayList;

/**
 * Fields without an access modifier are package-visible, so helper classes in this package that
 * are given the page, such as the spinner and button listeners, are able to reach them.
 */
public class RecipientInfo extends ScreenManager{
	
	/**
	 * Comes from the "flag" extra. The values "add" and "update" hide the add-select and next
	 * buttons and make a successful save finish the page; "-1" remains when the extra is absent.
	 */
	String actionFlag = "-1";
	String contentType = "-1";
	String contentId = "-1";
	String cpId = "-1";
	String orderId = "-1";
	/**
	 * readIntentExtras treats "-1" and "-2" as having no stored address and starts blank, while
	 * any other id is fetched with request 118; onActivityResult treats only "-2" as blank.
	 */
	String addressId = "-1";
	/**
	 * When this is "true", leaving without changes returns the form values as a RESULT_OK result;
	 * otherwise a toast is shown. It stays null if the extra is absent.
	 */
	String modifyUserFlag; 
	
	// ACTIVITY STATE
	static RecipientInfo instance;
	/**
	 * Set to 1 at the end of onCreate and to 0 in onDestroy; it is read through getActiveState.
	 */
	private int activeState = 0;
	// true from onCreate until onResume; server responses are ignored meanwhile
	private boolean resumed;

	// INFO SAVED
	String provinceCode = null, cityCode = null, areaCode = null;
	/**
	 * The provinceCode, cityCode and areaCode fields hold ids from the loaded address or a
	 * returned result and are passed to buildProvinceUrl; areaCode also preselects the area. The
	 * provinceId, cityId and areaId fields form the baseline that hasUnsavedChanges compares
	 * against; only applyEditedInfo assigns them, so they stay null until a save succeeds.
	 */
	String provinceId = null, cityId = null, areaId = null;
	
	// DATA
	private AddressItem recipientInfo = new AddressItem();
	/**
	 * Snapshot of the current form, refreshed on each hasUnsavedChanges call and copied into the
	 * baseline by applyEditedInfo.
	 */
	private AddressItem editedInfo = new AddressItem();
	
	// INTENT
	Intent resultIntent = new Intent();
	
	// UI
	private RelativeLayout titleLayout;
	private RelativeLayout editLayout;
	private RelativeLayout buttonLayout;
	private TextView titleText;
	private Button addSelectButton;

	LoadingHintDialog progressDialog;
	ProgressDialogHelper loadingDialog;
	
	private EditText nameInput;
	private EditText phoneInput;
	Spinner provinceSpinner;
	Spinner citySpinner;
	Spinner areaSpinner;
	EditText detailAddressInput;
	private EditText zipCodeInput;
	private Button saveButton;
	private Button nextButton;
	private Button cancelButton;
	
	// INFO UI
	String name, phone;
	/**
	 * The names from the loaded address, which bindAddressList matches case-insensitively against
	 * spinner names; requestProvinceList nulls them every time it sends a request.
	 */
	private String savedProvinceName, savedCityName, savedAreaName;
	String address, zipCode;
	private CharSequence nameText, phoneText, zipCodeText, detailAddressText;
	/**
	 * Ids of the current spinner choices, sent in the 117 and 119 requests and in
	 * collectFormValues. They hold "0" until bindAddressList sets them to the first or matched
	 * entry.
	 */
	private String selectedProvinceId = "0"; 
	private String selectedCityId = "0";
	String selectedAreaId = "0";
	
	// STATES
	private boolean backPressed = false;
	boolean modified = false;
	boolean showAddButton = true;
	boolean allowSave = true;
	/**
	 * Set by collectFormValues to report whether its returned array is filled; bindViews resets
	 * it.
	 */
	boolean validationFailed = false;
	/**
	 * Stays true until the first 118 reply has triggered the province request. While it is true
	 * and actionFlag is "add", a login-type error finishes the page. onActivityResult sets it back
	 * to true so that a reloaded address fetches the provinces again.
	 */
	private boolean needsInitialLoad = true;
	/**
	 * While true, onServerResponse ignores every reply.
	 */
	boolean requestPending = false;
	boolean canNavigate = true;
	boolean addressAdded = false;
	/**
	 * When true, a 117 or 119 reply finishes the page unless a server error message was shown.
	 */
	boolean keepOpen = false;
	boolean hasChanges = false;
	/**
	 * When true, the next reply with a non-zero type is dropped, the flag is cleared and
	 * hasChanges is reset.
	 */
	boolean suppressNextResponse = false;
	
	// SPINNER CACHE
	int stateCode = 0;
	/**
	 * Rebuilt from each 109 reply. Each SpinnerOptionsHolder is a province whose items are
	 * SpinnerOptions cities, whose items are AddressField areas; label carries the id and value
	 * carries the name.
	 */
	private ArrayList provinceList;
	int provinceIndex = 0;
	int cityIndex = 0;
	int areaIndex = 0;
	float lastTouchX = 0;
	float lastTouchY = 0;
	float offset = 0;
	
	String pendingValue = null;
	int loadStepA = 0, loadStepB = 0, loadStepC = 0;
	
	
	/**
	 * Fills the three spinners from the 109 response. It returns without binding when
	 * parseProvinceList added no province. Only the first province's cities and that first city's areas are bound; the
	 * listeners receive the id arrays to track later choices.
	 */
	private void bindAddressList(ServerResponse response) {
		
		String provinceNameData[] = null, provinceIdData[] = null;
		String cityNameData[] = null, cityIdData[] = null;
		String areaNameData[] = null, areaIdData[] = null;
		
		// A fresh list for each reply, so a second 109 reply replaces the tree instead of
		// appending to it.
		provinceList = new ArrayList();
		parseProvinceList(response);
		// The list is empty when the reply had no provinces or parsing failed on the first one;
		// the spinners then keep their previous adapters.
		if (provinceList.size() == 0) {
			return;
		}
		
		provinceIdData = new String[provinceList.size()];
		provinceNameData = new String[provinceList.size()];
		
		// An empty city or area level gets a one-slot array holding "" so that its adapter has one
		// blank row and setSelection(0) stays in range. For example, with 3 cities under the first
		// province and 0 areas under its first city, the city arrays have length 3 and the area
		// arrays have length 1.
		if (((SpinnerOptionsHolder)provinceList.get(0)).items.size() == 0) {
			cityIdData = new String[1];
			cityNameData = new String[1];
			areaIdData = new String[1];
			areaNameData = new String[1];
		} else {
			cityIdData = new String[((SpinnerOptionsHolder)provinceList.get(0)).items.size()];
			cityNameData = new String[((SpinnerOptionsHolder)provinceList.get(0)).items.size()];
			if (((SpinnerOptions)((SpinnerOptionsHolder)provinceList.get(0)).items.get(0)).items.size() == 0) {
				areaIdData = new String[1];
				areaNameData = new String[1];
			} else {
				areaIdData = new String[((SpinnerOptions)((SpinnerOptionsHolder)provinceList.get(0)).items.get(0)).items.size()];
				areaNameData = new String[((SpinnerOptions)((SpinnerOptionsHolder)provinceList.get(0)).items.get(0)).items.size()];
			}
		}

		for (int i = 0; i < provinceList.size(); i++) {
			// Names come from value and ids from label, matching how parseProvinceList fills them.
			provinceNameData[i] = ((SpinnerOptionsHolder)provinceList.get(i)).value;
			provinceIdData[i] = ((SpinnerOptionsHolder)provinceList.get(i)).label;
		}

		if (((SpinnerOptionsHolder)provinceList.get(0)).items.size() == 0) {
			cityNameData[0] = "";
			cityIdData[0] = "";
			areaNameData[0] = "";
			areaIdData[0] = "";
		} else {
			for (int j = 0; j < ((SpinnerOptionsHolder)provinceList.get(0)).items.size(); j++) {
				cityNameData[j] = ((SpinnerOptions)((SpinnerOptionsHolder)provinceList.get(0)).items.get(j)).value;
				cityIdData[j] = ((SpinnerOptions)((SpinnerOptionsHolder)provinceList.get(0)).items.get(j)).label;
			}
			
			if (((SpinnerOptions)((SpinnerOptionsHolder)provinceList.get(0)).items.get(0)).items.size() == 0) {
				areaNameData[0] = "";
				areaIdData[0] = "";
			} else {
				for (int k = 0; k < ((SpinnerOptions)((SpinnerOptionsHolder)provinceList.get(0)).items.get(0)).items.size(); k++) {
					areaNameData[k] = ((AddressField)((SpinnerOptions)((SpinnerOptionsHolder)provinceList.get(0)).items.get(0)).items.get(k)).value;
					areaIdData[k] = ((AddressField)((SpinnerOptions)((SpinnerOptionsHolder)provinceList.get(0)).items.get(0)).items.get(k)).label;
				}
			}
		}
		
		provinceIndex = 0;
		cityIndex = 0;
		
		provinceSpinner = (Spinner) findViewById(R.id.recipient_info_province_record);
		provinceSpinner.setFocusable(false);
		// The first id is the default. The loop below has no break, so when several names match,
		// the last case-insensitive match wins for both index and id.
		selectedProvinceId = provinceIdData[0];
		ArrayAdapter adapter = new ArrayAdapter(RecipientInfo.this, R.layout.simple_spinner_item_recipient_info, provinceNameData);
		adapter.setDropDownViewResource(R.layout.simple_spinner_dropdowm_item_recipient);
		provinceSpinner.setAdapter(adapter);
		provinceSpinner.setOnItemSelectedListener(new ProvinceSelectedListener(RecipientInfo.this, provinceIdData));

		if(savedProvinceName != null && savedProvinceName.length() > 0) {
			for(int i=0; i < provinceNameData.length; i++) {
				if(savedProvinceName.equalsIgnoreCase(provinceNameData[i])){
					provinceIndex = i;
					selectedProvinceId = provinceIdData[i];
				}
			}
		}
		provinceSpinner.setSelection(provinceIndex);
		
		citySpinner = (Spinner) findViewById(R.id.recipient_info_city_record);
		citySpinner.setFocusable(false);
		// The city list is always the first province's cities, even when a saved province name
		// moved the province selection elsewhere.
		selectedCityId = cityIdData[0];
		ArrayAdapter adapterCity = new ArrayAdapter(RecipientInfo.this, R.layout.simple_spinner_item_recipient_info, cityNameData);
		adapterCity.setDropDownViewResource(R.layout.simple_spinner_dropdowm_item_recipient);
		citySpinner.setAdapter(adapterCity);
		citySpinner.setOnItemSelectedListener(new CitySelectedListener(RecipientInfo.this, cityIdData));

		if(savedCityName != null && savedCityName.length() > 0) {
			for(int i=0; i < cityNameData.length; i++) {
				if(savedCityName.equalsIgnoreCase(cityNameData[i])){
					cityIndex = i;
					selectedCityId = cityIdData[i];
				}
			}
		}
		citySpinner.setSelection(cityIndex);

		areaSpinner = (Spinner) findViewById(R.id.recipient_info_area_record);
		areaSpinner.setFocusable(false);
		ArrayAdapter adapterArea = new ArrayAdapter(RecipientInfo.this, R.layout.simple_spinner_item_recipient_info, areaNameData);
		adapterArea.setDropDownViewResource(R.layout.simple_spinner_dropdowm_item_recipient);
		areaSpinner.setAdapter(adapterArea);
		// Unlike province and city, the area is matched by id (areaCode) rather than by name. A
		// null areaCode selects the first area. A non-empty code with no match leaves areaIndex
		// and selectedAreaId as they were before.
		if (areaCode != null) {
			if(areaCode.length() > 0) {
				for(int i=0; i < areaIdData.length; i++) {
					if(areaCode.equalsIgnoreCase(areaIdData[i])){
						areaIndex = i;
						selectedAreaId = areaIdData[i];
					}
				}
			}
		} else {
			areaIndex = 0;
			selectedAreaId = areaIdData[0];
		}
		areaSpinner.setOnItemSelectedListener(new AreaSelectedListener(RecipientInfo.this, areaIdData));

		// A saved area name, when present, overrides the areaCode match above.
		if(savedAreaName != null && savedAreaName.length() > 0) {
			for(int i=0; i < areaNameData.length; i++) {
				if(savedAreaName.equalsIgnoreCase(areaNameData[i])) {
					areaIndex = i;
					selectedAreaId = areaIdData[i];
				}
			}
		}
		areaSpinner.setSelection(areaIndex);

		// Closes the loading dialog shown by requestProvinceList once the spinners are bound.
		if (loadingDialog.isShowing()) {
			loadingDialog.dismiss();
		}
	}
	
	/**
	 * Returns the page set by initDialogs or onResume, or null after onDestroy.
	 */
	public static RecipientInfo getInstance() {
		return instance;
	}
	
	/**
	 * Reads each Province node and its CityList.City and AreaList.Area children into provinceList.
	 * Every node needs its id and name children: a missing one makes get(0) throw, and the catch
	 * shows a server-busy toast while keeping the provinces already added.
	 */
	private void parseProvinceList(ServerResponse response) {

		try {
			String provincePath = "Response.GetRecepterInfoRsp.ProvinceList.Province";
			
			ArrayList provinceData = response.getNodes(provincePath);
			
			ResponseNode provinceNode;
			
			if ((provinceData != null) && (provinceData.size() > 0)) {

				ArrayList cityData;
				ArrayList areaData;
				
				for (int i = 0; i < provinceData.size(); i++) {
					// Province
					SpinnerOptionsHolder provinceOption = new SpinnerOptionsHolder(this);
					
					provinceNode = (ResponseNode)provinceData.get(i);
					
					provinceOption.label = ((ResponseNode)provinceNode.getNodes("provinceId").get(0)).getValue();
					provinceOption.value = ((ResponseNode)provinceNode.getNodes("provinceName").get(0)).getValue();
					
					// A province without cities is still added, with an empty items list, which
					// bindAddressList handles through its one-slot blank arrays.
					cityData = provinceNode.getNodes("CityList.City");
					ResponseNode cityNode;
					if (cityData != null && cityData.size() > 0) {
						for (int j = 0; j < cityData.size(); j++) {
							// City
							SpinnerOptions cityOption = new SpinnerOptions(this);
							cityNode = (ResponseNode)cityData.get(j);
							
							cityOption.label = ((ResponseNode)cityNode.getNodes("cityId").get(0)).getValue();
							cityOption.value = ((ResponseNode)cityNode.getNodes("cityName").get(0)).getValue();
							
							areaData = cityNode.getNodes("AreaList.Area");
							ResponseNode areaNode;
							if (areaData != null && areaData.size() > 0) {
								for (int k = 0; k < areaData.size(); k++) {
									// Area
									AddressField areaOption = new AddressField(this);
									
									areaNode = (ResponseNode)areaData.get(k);
									
									areaOption.label = ((ResponseNode)areaNode.getNodes("areaId").get(0)).getValue();
									areaOption.value = ((ResponseNode)areaNode.getNodes("areaName").get(0)).getValue();
									
									cityOption.items.add(areaOption);
								}
							}
							
							provinceOption.items.add(cityOption);
						}
					}
					
					provinceList.add(provinceOption);
				}
			}
			
		} catch (Exception e) {
			e.printStackTrace();
			Toast toast = Toast.makeText(this, this.getString(R.string.server_busy), Toast.LENGTH_LONG);
			toast.show();
		}
	}
	
	/** Hands the recipient info read after a cancelled edit back to the page. */
	static void onCancelResponse(RecipientInfo page, ServerResponse response) {
		// Goes through applyRecipientInfo, so it also sends the province request while
		// needsInitialLoad is still true.
		page.applyRecipientInfo(response);
	}

	/**
	 * Parses the 118 reply into recipientInfo, copies it into the display fields and area codes,
	 * sends the province request on the first load only, then rebinds the views so the inputs show
	 * the new text.
	 */
	private void applyRecipientInfo(ServerResponse response) {
		recipientInfo = parseRecipientInfo(response);
		
		name = recipientInfo.name;
		phone = recipientInfo.phone;
		savedProvinceName = recipientInfo.provinceName;
		savedCityName = recipientInfo.cityName;
		savedAreaName = recipientInfo.areaName;
		address = recipientInfo.address;
		zipCode = recipientInfo.zipCode;

		provinceCode = recipientInfo.provinceId;
		cityCode = recipientInfo.cityId;
		areaCode = recipientInfo.areaId;

		loadStepA = 0;
		loadStepB = 0;
		loadStepC = 0;
		
		if (needsInitialLoad) {
			requestProvinceList();
			needsInitialLoad = false;
		}
		bindViews();
	}
	
	/**
	 * Updates and returns the same recipientInfo object. If a child node is missing, the fields
	 * assigned before the failure keep their new values, the rest keep their old ones, and a
	 * server-busy toast is shown.
	 */
	private AddressItem parseRecipientInfo(ServerResponse response) {

		try {
			String recipientPath = "Response.GetUserAddressRsp.RecepterInfo";
			
			ArrayList recipientData = response.getNodes(recipientPath);

			ResponseNode recipientNode;
			recipientNode = (ResponseNode)recipientData.get(0);
			
			recipientInfo.addressId = ((ResponseNode)recipientNode.getNodes("addressId").get(0)).getValue();
			recipientInfo.name = ((ResponseNode)recipientNode.getNodes("name").get(0)).getValue();
			recipientInfo.phone = ((ResponseNode)recipientNode.getNodes("phone").get(0)).getValue();
			recipientInfo.provinceId = ((ResponseNode)recipientNode.getNodes("provinceId").get(0)).getValue();
			recipientInfo.provinceName = ((ResponseNode)recipientNode.getNodes("provinceName").get(0)).getValue();
			recipientInfo.cityId = ((ResponseNode)recipientNode.getNodes("cityId").get(0)).getValue();
			recipientInfo.cityName = ((ResponseNode)recipientNode.getNodes("cityName").get(0)).getValue();
			recipientInfo.areaId = ((ResponseNode)recipientNode.getNodes("areaId").get(0)).getValue();
			recipientInfo.areaName = ((ResponseNode)recipientNode.getNodes("areaName").get(0)).getValue();
			recipientInfo.address = ((ResponseNode)recipientNode.getNodes("address").get(0)).getValue();
			recipientInfo.zipCode = ((ResponseNode)recipientNode.getNodes("zipCode").get(0)).getValue();
		} catch (Exception e) {
			e.printStackTrace();
			Toast toast = Toast.makeText(this, this.getString(R.string.server_busy), Toast.LENGTH_LONG);
			toast.show();
		}
		return recipientInfo;		
	}

	/**
	 * Must run before readIntentExtras, which shows loadingDialog. The loading dialog's cancel
	 * listener is a CancelClickListener built with this page. progressDialog cannot be cancelled
	 * and is the one shown while a save request is pending.
	 */
	private void initDialogs() {
		loadingDialog = new ProgressDialogHelper(this, false);
		loadingDialog.reset();
		loadingDialog.setCancelListener(new CancelClickListener(this));
		progressDialog = LoadingDialogs.createLoadingDialog(this);
		progressDialog.setCancelable(false);
		progressDialog.setMessage(getString(R.string.modify_to_server));
		instance = this;
	}

	/**
	 * Each extra replaces its "-1" default only when it is present.
	 */
	private void readIntentExtras() {
		if (getIntent().getStringExtra("flag") != null) {
			actionFlag = getIntent().getStringExtra("flag");
		}

		if (getIntent().getStringExtra("type") != null) {
			contentType = getIntent().getStringExtra("type");
		}
		
		if (getIntent().getStringExtra("contentId") != null) {
			contentId = getIntent().getStringExtra("contentId");
		}
		
		if (getIntent().getStringExtra("cpId") != null) {
			cpId = getIntent().getStringExtra("cpId");
		}
		
		if (getIntent().getStringExtra("orderId") != null) {
			orderId = getIntent().getStringExtra("orderId");
		}
		
		if (getIntent().getStringExtra("addressId") != null) {
			addressId = getIntent().getStringExtra("addressId");
		}
		
		if (getIntent().getStringExtra("moduserflag") != null) {
			modifyUserFlag = getIntent().getStringExtra("moduserflag");
		}
		
		// A stored address is fetched first, and its 118 reply then leads to the province request.
		// Otherwise the text fields start empty and the provinces are requested at once.
		if (!addressId.equals("-1") && !addressId.equals("-2")) {
			loadingDialog.show();
			CM_Utility.sendRequestNoCache(118, ApiRequestBuilder.getInstance().buildAddressUrl(addressId), ScreenType.RECIPIENT_INFO);
		} else {
			name = "";
			phone = "";
			address = "";
			zipCode = "";
			requestProvinceList();
		}
	}

	/**
	 * Looks up the form views each time it is called (from onCreate, applyRecipientInfo and
	 * onActivityResult), writes the current field values into the inputs with the cursor at the
	 * end, and attaches the button listeners.
	 */
	private void bindViews() {
		editLayout = (RelativeLayout) findViewById(R.id.recipient_info_edit_layout);
		editLayout.setVisibility(View.VISIBLE);
		
		addSelectButton = (Button)findViewById(R.id.recipient_info_add_select);
		addSelectButton.setFocusable(false);
		addSelectButton.setOnClickListener(new OpenAddressManagementListener(this));
		
		nameInput = (EditText)findViewById(R.id.recipient_info_name);
		nameInput.setText(name);
		if(name != null) {
			nameInput.setSelection(nameInput.getText().length());
		}
		
		phoneInput = (EditText)findViewById(R.id.recipient_info_phone);
		phoneInput.setText(phone);
		if(phone != null) {
			phoneInput.setSelection(phoneInput.getText().length());
		}
		
		detailAddressInput = (EditText)findViewById(R.id.recipient_info_detailadd);
		detailAddressInput.setText(address);
		if(address != null) {
			detailAddressInput.setSelection(detailAddressInput.getText().length());
		}
		detailAddressInput.setOnTouchListener(new ScrollTouchListener(this));
		
		zipCodeInput = (EditText)findViewById(R.id.recipient_info_zipcode);
		zipCodeInput.setText(zipCode);
		if(zipCode != null) {
			zipCodeInput.setSelection(zipCodeInput.getText().length());
		}
		
		saveButton = (Button)findViewById(R.id.recipient_info_save_button);
		saveButton.setFocusable(false);
		saveButton.setOnClickListener(new SaveButtonListener(this));
		
		nextButton = (Button)findViewById(R.id.recipient_info_next_button);
		nextButton.setFocusable(false);
		validationFailed = false;
		nextButton.setOnClickListener(new OpenPaperBookOrderListener(this));
		
		cancelButton = (Button)findViewById(R.id.recipient_info_cancel_button);
		cancelButton.setFocusable(false);
		cancelButton.setOnClickListener(new ActionClickListener(this));
		
		// In add or update mode the add-select and next buttons are removed from the layout.
		if (actionFlag.equals("add") || (actionFlag.equals("update"))) {
			addSelectButton.setVisibility(View.GONE);
			nextButton.setVisibility(View.GONE);
		}
		
		DisplayMetrics dm = new DisplayMetrics();
		getWindowManager().getDefaultDisplay().getMetrics(dm);

		int screenHeight = dm.heightPixels;
		// Sums the fixed heights of every form row plus 25dp rounded up, which is 50px at density
		// 2.
		int heightMax = 
								(int)getResources().getDimension(R.dimen.Title_Second_Height) +
								(int)getResources().getDimension(R.dimen.EditText_Single_Height) * 4 +
								(int)getResources().getDimension(R.dimen.Recipient_Rank_Height) * 3 +
								(int)getResources().getDimension(R.dimen.Recipient_Detailadd_Height) +
								(int)getResources().getDimension(R.dimen.Recipient_Button_Height) +
								(int)getResources().getDimension(R.dimen.Recipient_Margin_Top) +
								(int)getResources().getDimension(R.dimen.EditText_Margin_Left) * 4 +
								(int)getResources().getDimension(R.dimen.Order_Margin_Top) * 3 +
								(int)FloatMath.ceil(25 * dm.density);
		
		int marginTop = 0;
		int marginBottom = 0;
		// Any screen height beyond the form's own height becomes the top margin of the button bar,
		// which pushes it to the bottom. For example, a 1280px screen and a heightMax of 1000 give
		// a margin of 280. A shorter screen gets the fixed Order_Margin_Top.
		if (screenHeight > heightMax) {
			marginTop = screenHeight - heightMax;
		} else {
			marginTop = (int)getResources().getDimension(R.dimen.Order_Margin_Top);
		}
		marginBottom = (int)getResources().getDimension(R.dimen.Recipient_Margin_Top);
		
		buttonLayout = (RelativeLayout)findViewById(R.id.button_layout);
		ViewGroup.MarginLayoutParams mlp = (ViewGroup.MarginLayoutParams) buttonLayout.getLayoutParams();
		mlp.setMargins(0, marginTop, 0, marginBottom);
	}

	
    /**
     * With unsaved changes, a question dialog offers confirm (SaveAddressClickListener) or cancel
     * (ConfirmSaveListener). Without changes the page finishes, first returning the values in the
     * launching intent when modifyUserFlag is "true", and otherwise showing a toast.
     */
    final void showConfirmDialog() {
        final LayoutInflater factory = LayoutInflater.from(this);
        final View textEntryView = factory.inflate(R.layout.alert_dialog_no_title, null);
        
        TextView textView = (TextView) textEntryView.findViewById(R.id.alert_text);
        ImageView imageView = (ImageView) textEntryView.findViewById(R.id.alert_icon);
        
        textView.setText(getString(R.string.address_add_alert) + "        ");
        imageView.setImageResource(R.drawable.cmcc_dialog_question);
        
        if(hasUnsavedChanges())
        {
	        new AlertDialog.Builder(this)
	        	.setView(textEntryView)
                .setPositiveButton(
                		R.string.button_confirm, 
                		new SaveAddressClickListener(this))
                .setNegativeButton(
						R.string.button_cancel,
						new ConfirmSaveListener(this)                		
	                		)
                .show();
		} else {
			if(!"true".equals(modifyUserFlag)) {
				Toast.makeText(this, R.string.personal_edit_nothing, Toast.LENGTH_LONG).show();
			} else {
			    // The result is the launching intent itself, with the fields added. provinceId,
			    // cityId and areaId here are the baseline fields that only applyEditedInfo sets.
			    Intent data = getIntent();
			    data.putExtra("name", name);
			    data.putExtra("phone", phone);
				data.putExtra("provinceId", provinceId);
				data.putExtra("cityId", cityId);
				data.putExtra("areaId", areaId);
				data.putExtra("address", address);
				data.putExtra("zipCode", zipCode);
				data.putExtra("type", contentType);
				data.putExtra("contentId", contentId);
				data.putExtra("cpId", cpId);
				data.putExtra("orderId", orderId);
			    data.putExtra("addressId", addressId);
			    data.putExtra("moduserflag", modifyUserFlag);
			    
			    if(addressId.equals("-1") || addressId.equals("-2") || hasUnsavedChanges()) {
			    	data.putExtra("defaultUserFlag", "false");	
			    } else {
			    	data.putExtra("defaultUserFlag", "false");
			    }
			    
			    RecipientInfo.this.setResult(Activity.RESULT_OK, data);
			}
		    RecipientInfo.this.finish();	        	
		}
    } 

	/**
	 * hasUnsavedChanges refreshes editedInfo from the inputs before the copy, so once a save
	 * succeeds the baseline equals the form and a later back press sees no change.
	 */
	private void applyEditedInfo() {
		if(hasUnsavedChanges())
		{
			name = editedInfo.name;
			phone = editedInfo.phone;
			provinceId = editedInfo.provinceId;
			cityId = editedInfo.cityId;
			areaId = editedInfo.areaId;
			address = editedInfo.address;
			zipCode = editedInfo.zipCode;
		}
	}

	/**
	 * key and value are parallel arrays of eight entries, and the 8 passed to the builder is their
	 * length. Fields are checked in the order name, phone, detail address, zip; the first empty
	 * one shows its toast and nothing is sent.
	 */
	final void submitUpdate() {
		String key [] = {"addressId", "name", "phone", "provinceId", "cityId", "areaId", "address","zipCode"};
		String value [] = new String[8];

		nameText = nameInput.getText().toString().trim();
		phoneText = phoneInput.getText().toString().trim();
		zipCodeText = zipCodeInput.getText().toString().trim();
		detailAddressText = detailAddressInput.getText().toString().trim();

		if (nameText.length() == 0) {
			Toast toast = Toast.makeText(this, getString(R.string.address_input_name), Toast.LENGTH_SHORT);
			toast.show();  							 					
		} else if (phoneText.length() == 0) {
			Toast toast = Toast.makeText(this, getString(R.string.address_input_phone), Toast.LENGTH_SHORT);
			toast.show();
		} else if (detailAddressText.length() == 0) {
			Toast toast = Toast.makeText(this, getString(R.string.address_input_address), Toast.LENGTH_SHORT);
			toast.show();
		} else if (zipCodeText.length() == 0) {  
			Toast toast = Toast.makeText(this, getString(R.string.address_input_zipcode), Toast.LENGTH_SHORT);
			toast.show();
		} else {

			value[0] = addressId;
			value[1] = nameText.toString();
			value[2] = phoneText.toString();
			value[3] = selectedProvinceId;
			value[4] = selectedCityId;
			value[5] = selectedAreaId;
			value[6] = detailAddressText.toString();
			value[7] = zipCodeText.toString();

			progressDialog.show();
			CM_Utility.sendRequest(119, ApiRequestBuilder.getInstance().buildModifyUserAddressXml(8, key, value), ScreenType.RECIPIENT_INFO);
		}
	}

	/**
	 * Uses the same checks as submitUpdate. The casts hold because the CharSequence fields were
	 * just assigned Strings from trim(). The request carries cpId and null in the fourth position.
	 */
	final void submitAdd() {
		nameText = nameInput.getText().toString().trim();
		phoneText = phoneInput.getText().toString().trim();
		zipCodeText = zipCodeInput.getText().toString().trim();
		detailAddressText = detailAddressInput.getText().toString().trim();

		if (nameText.length() == 0) {
			Toast toast = Toast.makeText(this, getString(R.string.address_input_name), Toast.LENGTH_SHORT);
			toast.show();  							 					
		} else if (phoneText.length() == 0) {
			Toast toast = Toast.makeText(this, getString(R.string.address_input_phone), Toast.LENGTH_SHORT);
			toast.show();
		} else if (detailAddressText.length() == 0) {
			Toast toast = Toast.makeText(this, getString(R.string.address_input_address), Toast.LENGTH_SHORT);
			toast.show();
		} else if (zipCodeText.length() == 0) {  
			Toast toast = Toast.makeText(this, getString(R.string.address_input_zipcode), Toast.LENGTH_SHORT);
			toast.show();
		} else {
			String nameValue = (String) nameText;
			String phoneValue = (String) phoneText;
			String provinceValue = (String) selectedProvinceId;
			String cityValue = (String) selectedCityId;
			String areaValue = (String) selectedAreaId;
			String addressValue = (String) detailAddressText;
			String zipCodeValue = (String) zipCodeText;
			progressDialog.show();
			CM_Utility.sendRequest(117, ApiRequestBuilder.getInstance().buildAddAddressXml(cpId, nameValue, phoneValue, null, provinceValue, cityValue, areaValue, addressValue, zipCodeValue), ScreenType.RECIPIENT_INFO);
		}
	}

	/**
	 * Returns a seven-slot array in the order name, phone, province, city, area, address, zip.
	 * When a check fails, the array stays all null and validationFailed is true.
	 */
	final String[] collectFormValues() {
		String[] data = new String[7];
		
		nameText = nameInput.getText().toString().trim();
		phoneText = phoneInput.getText().toString().trim();
		zipCodeText = zipCodeInput.getText().toString().trim();
		detailAddressText = detailAddressInput.getText().toString().trim();

		if (nameText.length() == 0) {
			Toast toast = Toast.makeText(this, getString(R.string.address_input_name), Toast.LENGTH_SHORT);
			toast.show();
			validationFailed = true;
		} else if (phoneText.length() == 0) {
			Toast toast = Toast.makeText(this, getString(R.string.address_input_phone), Toast.LENGTH_SHORT);
			toast.show();
			validationFailed = true;
		} else if (detailAddressText.length() == 0) {
			Toast toast = Toast.makeText(this, getString(R.string.address_input_address), Toast.LENGTH_SHORT);
			toast.show();
			validationFailed = true;
		} else if (zipCodeText.length() == 0) {  
			Toast toast = Toast.makeText(this, getString(R.string.address_input_zipcode), Toast.LENGTH_SHORT);
			toast.show();
			validationFailed = true;
		} else {
			validationFailed = false;
			
			data[0] = (String) nameText;
			data[1] = (String) phoneText;
			data[2] = selectedProvinceId;
			data[3] = selectedCityId;
			data[4] = selectedAreaId;
			data[5] = (String) detailAddressText;
			data[6] = (String) zipCodeText;
		}
		
		return data;
	}
	
	/**
	 * Besides answering, refreshes the trimmed text fields and editedInfo. The inputs must already
	 * be bound. A comparison against a null baseline field counts as a change. For example, a
	 * loaded name "Ann" and an input of "Ann " compare equal after the trim.
	 */
	final boolean hasUnsavedChanges() {
		nameText = nameInput.getText().toString().trim();
		phoneText = phoneInput.getText().toString().trim();
		zipCodeText = zipCodeInput.getText().toString().trim();
		detailAddressText = detailAddressInput.getText().toString().trim();

		editedInfo.name = (String) nameText;
		editedInfo.phone = (String) phoneText;
		editedInfo.provinceId = selectedProvinceId;
		editedInfo.cityId = selectedCityId;
		editedInfo.areaId = selectedAreaId;
		editedInfo.address = (String) detailAddressText;
		editedInfo.zipCode = (String) zipCodeText;
		
		if(editedInfo.name.equals(name) &&
		   editedInfo.phone.equals(phone) &&
		   editedInfo.provinceId.equals(provinceId) &&
		   editedInfo.cityId.equals(cityId) &&
		   editedInfo.areaId.equals(areaId) &&
		   editedInfo.address.equals(address) &&
		   editedInfo.zipCode.equals(zipCode)) {
			return false;
		} else {
			return true;
		}
	}
	
	
	public int getActiveState() {
		return activeState;
	}
	
	public synchronized boolean onServerResponse(int requestType) {
		// Replies are ignored until onResume has cleared resumed, and while requestPending is
		// true. Every path returns true.
		if (!resumed && !requestPending) {
			if(requestType != 0) {
				
				if (suppressNextResponse) {
					hasChanges = false;
					suppressNextResponse = false;
					return true;
				}
				
				String code = CM_Utility.readResponseCode(requestType);
				// Codes -1 and 7071 close both dialogs and go to the login error flow, which
				// receives a NetworkCheckCallback carrying requestType. That flow is skipped when
				// DownloadRequest.dismissDialogs returns true.
				if((code != null) && (code.equalsIgnoreCase("-1") || code.equalsIgnoreCase("7071")))
				{
					if (loadingDialog.isShowing()) {
						loadingDialog.dismiss();
					}
					
					if (progressDialog.isShowing()) {
						progressDialog.dismiss();
					}
					
					if (actionFlag.equals("add") && needsInitialLoad) {
						RecipientInfo.this.finish();
					}
					
					if(!DownloadRequest.dismissDialogs(this)) {
						DownloadRequest dr = new DownloadRequest(this);
						dr.onLoginError(true, code, new NetworkCheckCallback(RecipientInfo.this, requestType));	
					}
				}
				else if (code != null && code.equals("-2")) {
					if (loadingDialog.isShowing()) {
						loadingDialog.dismiss();
					}
					
					if (progressDialog.isShowing()) {
						progressDialog.dismiss();
					}
					
					if (actionFlag.equals("add") || actionFlag.equals("update")) {
						RecipientInfo.this.finish();
					}
					
					if(CM_Utility.getErrorMessage(code) != null
							&& !"".equals(CM_Utility.getErrorMessage(code))) {
						Toast toast = Toast.makeText(this, CM_Utility.getErrorMessage(code), Toast.LENGTH_SHORT);
						toast.show();
					}
				} 
				else 
				{
					switch(requestType)
					{
					// For a province reply, code 0 loads the stored response, copies its cache
					// file, and binds the spinners. Code 20000 shows its message but still binds
					// from the stored response, without copying. Any other code only shows the
					// message.
					case 109:

						if (progressDialog.isShowing()) {
							progressDialog.dismiss();
						}
						
						if (loadingDialog.isShowing()) {
							loadingDialog.dismiss();
						}
						
						if (code != null && code.equals("0")) {
							hasChanges = false;
							ServerResponse data = CM_Utility.loadConfig(109, "null");
							if (data != null) {
								if (!suppressNextResponse) {
									cacheResponseFile();
								}
								bindAddressList(data);
								editLayout.requestFocus();
							}
						} else if ("20000".equals(code)) {
							Toast toast = Toast.makeText(this, CM_Utility.getErrorMessage(code), Toast.LENGTH_LONG);
							toast.show();
							if (progressDialog.isShowing()) {
								progressDialog.dismiss();
							}
							ServerResponse data = CM_Utility.loadConfig(109, "null");
							if (data != null) {
								bindAddressList(data);
							}
						} else {
							if (progressDialog.isShowing()) {
								progressDialog.dismiss();
							}
							if(CM_Utility.getErrorMessage(code) != null
									&& !"".equals(CM_Utility.getErrorMessage(code))) {
								Toast toast = Toast.makeText(this, CM_Utility.getErrorMessage(code), Toast.LENGTH_SHORT);
								toast.show();
							}
						}

						break;
					// For an address reply, a null stored response only closes the dialogs.
					// Otherwise applyRecipientInfo fills the form and may send the province
					// request.
					case 118:
						if (code != null && code.equals("0")) {
							ServerResponse response = CM_Utility.loadConfig(118, "null");
							if (response == null) {
								if (loadingDialog.isShowing()) {
									loadingDialog.dismiss();
								}	
								if (progressDialog.isShowing()) {
									progressDialog.dismiss();
								}
							} else {
								applyRecipientInfo(response);			
							}
						} else if ("20000".equals(code)) {
							Toast toast = Toast.makeText(this, CM_Utility.getErrorMessage(code), Toast.LENGTH_LONG);
							toast.show();
							if (progressDialog.isShowing()) {
								progressDialog.dismiss();
							}
						} else {
							if (progressDialog.isShowing()) {
								progressDialog.dismiss();
							}
							if(CM_Utility.getErrorMessage(code) != null
									&& !"".equals(CM_Utility.getErrorMessage(code))) {
								Toast toast = Toast.makeText(this, CM_Utility.getErrorMessage(code), Toast.LENGTH_SHORT);
								toast.show();
							}
						}
						break;
					// For an add reply, success marks addressAdded, applies the edited values as
					// the new baseline and finishes in add or update mode.
					case 117:
						if (code != null && code.equals("0")) {
							
							addressAdded = true;
							Toast toast = Toast.makeText(this, R.string.address_add_success, Toast.LENGTH_LONG);
							toast.show();
							
							if (loadingDialog != null && loadingDialog.isShowing()) {
								loadingDialog.dismiss();
							}
							
							if (progressDialog != null && progressDialog.isShowing()) {
								progressDialog.dismiss();
							}
							
							applyEditedInfo();
							
							if (actionFlag.equals("add") || actionFlag.equals("update")) {
								RecipientInfo.this.finish();
							}

						} else {
							if (progressDialog.isShowing()) {
								progressDialog.dismiss();
							}
							
							if(CM_Utility.getErrorMessage(code) != null
									&& !"".equals(CM_Utility.getErrorMessage(code))) {
								Toast toast = Toast.makeText(this, CM_Utility.getErrorMessage(code), Toast.LENGTH_SHORT);
								toast.show();
								// This break skips the keepOpen finish check after the switch
								// case.
								break;
							} else {
								Toast toast = Toast.makeText(this, getString(R.string.address_add_faild), Toast.LENGTH_LONG);
								toast.show();
							}
						}
						if (actionFlag.equals("add") || actionFlag.equals("update") || keepOpen) {
							RecipientInfo.this.finish();
						}
						break;
					// An update reply is handled like an add reply, except that addressAdded is
					// left untouched and the failure text differs.
					case 119:
						if (code != null && code.equals("0")) {
							Toast toast = Toast.makeText(this, R.string.address_add_success, Toast.LENGTH_LONG);
							toast.show();
							
							if (loadingDialog != null && loadingDialog.isShowing()) {
								loadingDialog.dismiss();
							}
							
							if (progressDialog != null && progressDialog.isShowing()) {
								progressDialog.dismiss();
							}
							
							applyEditedInfo();

							if (actionFlag.equals("add") || actionFlag.equals("update")) {
								RecipientInfo.this.finish();
							}
							
						} else {
							if (progressDialog.isShowing()) {
								progressDialog.dismiss();
							}
							if(CM_Utility.getErrorMessage(code) != null
									&& !"".equals(CM_Utility.getErrorMessage(code))) {
								Toast toast = Toast.makeText(this, CM_Utility.getErrorMessage(code), Toast.LENGTH_SHORT);
								toast.show();
								break;
							} else {
								Toast toast = Toast.makeText(this, getString(R.string.address_update_faild), Toast.LENGTH_LONG);
								toast.show();
							}
						}
						if (actionFlag.equals("add") || actionFlag.equals("update") || keepOpen) {
							RecipientInfo.this.finish();
						}
						break;
					}
				}
			}
		}
		return true;
	}

	/**
	 * Sends the province request with cpId and the current province and city codes, then clears
	 * the saved names. The bindAddressList call for this reply therefore matches the area by
	 * areaCode only, unless the names are set again before the reply arrives.
	 */
	public void requestProvinceList() {
		loadingDialog.show();
		CM_Utility.sendRequestNoCache(109, ApiRequestBuilder.getInstance().buildProvinceUrl(cpId, provinceCode, cityCode), ScreenType.RECIPIENT_INFO);
		savedProvinceName = null;
		savedCityName = null;
		savedAreaName = null;
	}
	
	/**
	 * Copies the cached 109 response file to a sibling whose suffix is "_1". The source name ends
	 * in "_null" because concatenating a null reference yields "null". Nothing happens when the
	 * source does not exist, copy errors are only printed, and both streams are closed in finally.
	 */
	public void cacheResponseFile(){
		FileInputStream input = null;
		FileOutputStream output = null;
		
		String localPath = CM_Utility.getCachePath();
		String requestName = CM_Utility.getRequestName(109);
		String name = localPath + requestName + "_" + null;
		File file = new File(name);
		if (file.exists()) {
			
			try {
					name = localPath + requestName + "_1";
					input = new FileInputStream(file);
					output = new FileOutputStream(new File(name));
					byte[] buf = new byte[1024];
					int lBytesRead = 0;
					// Each chunk of up to 1024 bytes is written to the output one byte at a time.
					while ((lBytesRead = input.read(buf)) != -1){
						for (int i = 0; i < lBytesRead; i++) {
							 output.write(buf[i]);
						}
					}
			} catch (Exception e) {
				e.printStackTrace();
			} finally {
				try{
					if (input != null) {
						input.close();
					}
					if (output != null) {
						output.close();
					}
				}catch (IOException e) {
					e.printStackTrace();
				}
			}
		}
	}
	
	@Override
	protected void onActivityResult(int requestCode, int resultCode, Intent data) {
		Logger.logInfo("zzh", "onActivityResult");
		// A returned RESULT_OK with extras replaces every address and order field with the
		// returned values.
		if(resultCode == Activity.RESULT_OK){
			Logger.logInfo("zzh", "onActivityResult resultCode OK");
			Bundle data_bundle = data.getExtras();
			
			if(data_bundle != null) {
				
				addressId = data_bundle.getString("addressId");
				contentType = data_bundle.getString("type");
				contentId = data_bundle.getString("contentId");
				cpId = data_bundle.getString("cpId");
				orderId = data_bundle.getString("orderId");		
				name = data_bundle.getString("name");
				phone = data_bundle.getString("phone");		
				provinceCode = data_bundle.getString("provinceId");
				cityCode = data_bundle.getString("cityId");
				areaCode = data_bundle.getString("areaId");			
				address = data_bundle.getString("address");
				zipCode = data_bundle.getString("zipCode");
				
				loadStepA = 0;
				loadStepB = 0;
				loadStepC = 0;
					
				// A real id reloads that address, and needsInitialLoad is reset so that its reply
				// fetches the provinces again.
				if(!addressId.equalsIgnoreCase("-2")) {
					loadingDialog.show();
					needsInitialLoad = true;
					CM_Utility.sendRequestNoCache(118, ApiRequestBuilder.getInstance().buildAddressUrl(addressId), ScreenType.RECIPIENT_INFO);
				}	
				else 
				{
					// The codes are cleared before the URL is built, so the blank form asks for
					// the province tree without any province or city code.
					provinceCode = null;
					cityCode = null;
					areaCode = null;
					
					name = "";
					phone = "";
					address = "";
					zipCode = "";

					bindViews();
					
					loadingDialog.show();
					CM_Utility.sendRequestNoCache(109, ApiRequestBuilder.getInstance().buildProvinceUrl(cpId, provinceCode, cityCode), ScreenType.RECIPIENT_INFO);
				}
				
				
			}
		}
		
		super.onActivityResult(requestCode, resultCode, data);
	}
	
	/**
	 * resumed is set before the dialogs and first request, so replies that arrive before onResume
	 * are dropped. activeState becomes 1 only after the views are bound.
	 */
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		this.requestWindowFeature(Window.FEATURE_NO_TITLE);
		setContentView(R.layout.recipient_info);
		
		titleLayout = (RelativeLayout)findViewById(R.id.title_layout);
		titleLayout.setVisibility(View.VISIBLE);
		
		titleText = (TextView)findViewById(R.id.title);
		titleText.setText(R.string.recipient_info);

		resumed = true;
		
		
		initDialogs();
		readIntentExtras();
		bindViews();
		activeState = 1;
		addRecipientInfoActivity(this);
	}
	
	/**
	 * Clears the static instance and the view and value references, and releases the loading
	 * dialog after dismissing it if it is showing.
	 */
	@Override
	public void onDestroy() {
		
		super.onDestroy();
		
		instance = null;
		
		activeState = 0;
		name = null;
		phone = null;
		savedProvinceName = null;
		savedCityName = null;
		savedAreaName = null;
		address = null;
		zipCode = null;

		addSelectButton = null;

		nameInput = null;
		phoneInput = null;
		provinceSpinner = null;
		citySpinner = null;
		areaSpinner = null;
		detailAddressInput = null;
		zipCodeInput = null;

		saveButton = null;
		nextButton = null;
		cancelButton = null;

		nameText = null;
		nameText = null;
		phoneText = null;
		zipCodeText = null;
		detailAddressText = null;
		
		selectedProvinceId = null;
		selectedCityId = null;
		selectedAreaId = null;
		editLayout = null;
		
		if(loadingDialog != null) {
			if (loadingDialog.isShowing()) {
				loadingDialog.dismiss();
			}
			loadingDialog.release();
			loadingDialog = null;
		}	
		
		if (progressDialog != null) {
			progressDialog = null;
		}	

		resultIntent = null;
		
		titleText = null;
		titleLayout = null;

		addressId = null;
		provinceCode = null;
		cityCode = null;
		areaCode = null;

		provinceId = null;
		cityId = null;
		areaId = null;
	}
	
	/**
	 * Consumes every back event and records only the press, so onKeyUp reacts only to a back press
	 * that started on this page.
	 */
	@Override
	public boolean onKeyDown(int keyCode, KeyEvent event) {
		if (event.getKeyCode() == KeyEvent.KEYCODE_BACK) {
			if (event.getAction() == KeyEvent.ACTION_DOWN) {
				backPressed = true;
			}
			return true;
		}
		return super.onKeyDown(keyCode, event);
	}

	/**
	 * The release of that recorded press opens the confirm or leave flow; a release with no press
	 * is still consumed.
	 */
	@Override
	public boolean onKeyUp(int keyCode, KeyEvent event) {
		if (event.getKeyCode() == KeyEvent.KEYCODE_BACK) {
			if (event.getAction() == KeyEvent.ACTION_UP) {
				if (backPressed) {
					backPressed = false;
					showConfirmDialog();
				}
				return true;
			}
		}
		return super.onKeyUp(keyCode, event);
	}
	
	/**
	 * Clearing resumed lets onServerResponse handle replies from here on, and instance points to
	 * this page again.
	 */
	@Override
	protected void onResume() {
		
		resumed = false;
		
		super.onResume();
		
		instance = this;
	}

}
