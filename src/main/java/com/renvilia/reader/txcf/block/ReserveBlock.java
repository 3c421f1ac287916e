/*
 * Reservation variant of OneButtonTextBlock that supplies the confirm dialog and the progress
 * dialog. After a button's login step, showConfirmDialog picks a layout and text. Confirming hands
 * off to DialogConfirmListener, which shows the progress dialog and sends the request along with
 * callback. The progress dialog is held in a static field so dismissReserveDialog can close it
 * without an instance.
 */
package com.renvilia.reader.txcf.block;

import android.app.AlertDialog;
import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;

import com.renvilia.reader.midlayer.ScreenType;
import com.renvilia.reader.myspace.ProgressDialogHelper;
import com.renvilia.reader.myspace.R;

/**
 * Reservation block. The confirm dialog and the request sent on confirm depend on alertType, the
 * description key and promotionType.
 */
public class ReserveBlock extends OneButtonTextBlock {

	/**
	 * Written by DialogConfirmListener with this block's feeCode when the user confirms.
	 */
	public static String lastFeeCode;

	
	/**
	 * Same context as the constructor argument; used for the dialogs and the request parameters,
	 * and cleared by release.
	 */
	Context hostContext;
	/**
	 * Passed to CM_Utility.sendRequestNoCache with each reservation request.
	 */
	ScreenType callback;
	
	private String itemName;
	String feeCode;
	String productId;
	private String alertType;
	private String reserveTime;
	private String reserveDesc;
	private String reserveStatus;
	String promotionType;
	private String alertText;
	
	/**
	 * Static, so only the most recently shown progress dialog can be reached through it.
	 */
	private static ProgressDialogHelper reserveDialog; 
	
	public ReserveBlock(Context context, String title, String desc,
			boolean showBuy, String subjectId, ScreenType callback, 
			String alertType, boolean showRead, boolean showAgainBuy, 
			String feeCode, String reserveTime, String status, 
			String reserveDesc, String rating, String iconUrl, 
			int seriesCount, String changeTitle, String prepayType, 
			String payName, String reserveStatus, String alertText, 
			String promotionType) {
		// Arguments map positionally onto the parent: title becomes id, desc the shown text,
		// showBuy pullDown, showRead transactAgain, showAgainBuy chargeNow, reserveTime the
		// monthly price, and prepayType payType.
		super(context, title, desc, showBuy, showRead, showAgainBuy, 
				feeCode, reserveTime, status, reserveDesc, rating, 
				iconUrl, seriesCount, changeTitle, prepayType, payName,
				reserveStatus, alertText, promotionType
				);
		
		this.hostContext = context;
		this.callback = callback;
		
		itemName = title;
		this.productId = subjectId;
		this.alertType = alertType;
		this.feeCode = feeCode;
		this.reserveTime = reserveTime;
		this.reserveDesc = reserveDesc;
		this.reserveStatus = reserveStatus;
		this.alertText = alertText;
		this.promotionType = promotionType;

	}
	
	/**
	 * 取消进度对话框
	 */
	public static void dismissReserveDialog(){
		// Clearing the reference makes repeated calls do nothing.
		if (reserveDialog != null) {
			reserveDialog.dismiss();
			reserveDialog = null;
		}
	}
	
	
	/**
	 * 显示进度对话框
	 */
	final void showReserveDialog(){
		// Built on hostContext, so it must run before release clears that field.
		reserveDialog = new ProgressDialogHelper(hostContext, false);
		reserveDialog.setMessage(hostContext.getString(R.string.boutique_reserve_progress_info));
		reserveDialog.setCancelable(true);
		reserveDialog.show();
	}

	@Override
	public void onMoreClicked() {
	}
	@Override
	protected void showConfirmDialog(String descKey) {
		LayoutInflater inflater = LayoutInflater.from(hostContext);
		View layout = null;
		// alertType must not be null; the value 6 takes precedence over both description keys.
		if(alertType.equalsIgnoreCase("6")){
			layout = inflater.inflate(R.layout.alert_dialog_no_title, null);
			TextView text = (TextView) layout.findViewById(R.id.alert_text);
			ImageView icon = (ImageView) layout.findViewById(R.id.alert_icon);
			icon.setImageResource(R.drawable.cmcc_dialog_question);
			text.setText(R.string.boutque_reserve_alert_type_6);
		}else if(descKey == "SECOND_CONFIRM_FEE_DESC") {
			layout = inflater.inflate(R.layout.alert_dialog_for_prepay, null);
			TextView text = (TextView) layout.findViewById(R.id.alert_text);
			text.setText(R.string.boutique_reserve_alert);
		} else if(descKey == "PREPAY_SECOND_CONFIRM_FEE_DESC") {
			layout = inflater.inflate(R.layout.alert_dialog_for_prepay, null);
			TextView text = (TextView) layout.findViewById(R.id.alert_text);
			text.setText(alertText);
		}
		
		// If no branch matched, layout is still null when it is passed to setView.
		new AlertDialog.Builder(hostContext)
			.setView(layout)
			.setPositiveButton(R.string.boutique_reserve_confirm, 
					new DialogConfirmListener(ReserveBlock.this, descKey))
			.setNegativeButton(R.string.boutique_reserve_cancel, 
					new DialogCancelListener(ReserveBlock.this))
			.setCancelable(true)
			.show();
	}
	
	@Override
	public void release() {
		super.release();
				
		// After this, showConfirmDialog and the confirm handler read these cleared fields.
		hostContext = null;
		productId = null;	
		itemName = null;		
	}

}
