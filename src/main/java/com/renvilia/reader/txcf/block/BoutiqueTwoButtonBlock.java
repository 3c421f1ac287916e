/*
 * Concrete two-button block whose list button opens BoutiqueMonthDetail_New with the block's
 * title, text and catalog tag. Its transact and prepay-confirm buttons end in showConfirmDialog,
 * which builds an AlertDialog whose confirm button hands off to ConfirmClickListener. That
 * listener reads this block's package fields (feeCode, payType, catalogTag, callback,
 * blockContext) and calls showProgress, so these must still be set when the user confirms. The
 * progress dialog lives in a static field, so dismissProgress can close it from any caller.
 */
package com.renvilia.reader.txcf.block;

import android.app.AlertDialog;
import android.content.Context;
import android.content.Intent;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;

import com.renvilia.reader.midlayer.ScreenType;
import com.renvilia.reader.myspace.BoutiqueMonthDetail_New;
import com.renvilia.reader.myspace.ProgressDialogHelper;
import com.renvilia.reader.myspace.R;

public class BoutiqueTwoButtonBlock extends TwoButtonTextBlock {
    private String blockTitle;
    private String blockText;
    private String detailBlockId;
    private String catalogId;
    private String alertType = "";
    Context blockContext;
    ScreenType callback;
    String catalogTag;
    /**
     * Static, so it always refers to the dialog created by the latest showProgress call of any
     * instance; each call replaces the reference.
     */
    private static ProgressDialogHelper progressDialog;

	private String prepayTitle = "";
	private String prepayDetail = "";
    private String prepayAlertText = "";//支付方式确认文案
	private String reserveCode = "";
    /**
     * Static field that ConfirmClickListener fills with feeCode on confirmation, so it holds the
     * fee code of the most recent confirmation across all blocks.
     */
    public static String reservedFee;
    String payType="3";//签约激活支付方式

	String feeCode ="";//订阅code

	/**
	 * The null check and reset make repeated calls, or a call before any showProgress, do nothing.
	 */
	public static void dismissProgress() {
		if(null != progressDialog) {
			progressDialog.dismiss();
			progressDialog = null;
		}
	}

	@Override
	public void onMoreClicked() {
	}

	/**
	 * Called from ConfirmClickListener before the request is sent. It needs blockContext, so it
	 * cannot run after release.
	 */
	final void showProgress() {
		progressDialog = new ProgressDialogHelper(blockContext, false);
		progressDialog.setMessage(blockContext.getString(R.string.boutique_reserve_progress_info));
		progressDialog.setCancelable(true);
		progressDialog.show();
	}

	/**
	 * isReserv, flag and isConfirm reach the base as canTransact, transactAgain and
	 * chargeImmediately, which choose the buttons shown. blockId becomes catalogTag, which feeds
	 * both the detail screen and the promotion request.
	 */
	public BoutiqueTwoButtonBlock(Context context, String title, String getText, boolean isReserv, String blockId, ScreenType callback, String alertType, boolean flag, boolean isConfirm, 
	        String feeCode, String reserveCode, String stateValue, String prepayTitle, String rating, String imageUrl, int position, String changeTitle, String prepayType, String prepayLabel, String prepayDetail, String prepayAlertText, String payType) {
		// The base class receives reserveCode as fee and prepayTitle as extra. The argument
		// order matters.
		super(context, title, getText, isReserv, flag, isConfirm, feeCode, reserveCode, stateValue, prepayTitle, rating, imageUrl, position, changeTitle, prepayType, prepayLabel,prepayDetail, prepayAlertText, payType);
		blockContext = context;
		this.callback = callback;
		blockTitle = title;
		blockText = getText;
		catalogTag = blockId;
		this.alertType = alertType;
		this.feeCode = feeCode;//订阅code
		this.reserveCode = reserveCode;
		this.prepayTitle = prepayTitle;
		this.prepayDetail = prepayDetail;
		this.prepayAlertText = prepayAlertText;//支付方式确认文案
		this.payType = payType;//签约激活支付方式
	}
	 
	@Override
	protected void showBlockList()// 列表按钮，点击后显示不同block的列表
	{
		// The catalog tag extra carries the blockId given to the constructor.
		Intent dis = new Intent(blockContext,BoutiqueMonthDetail_New.class);
		dis.putExtra("TWO_BUTTON_TEXT_IMPL_BLOCK_BLACK_TAG", blockTitle);
		dis.putExtra("TWO_BUTTON_TEXT_IMPL_BLOCK_TEXT_TAG", blockText);
		dis.putExtra("TWO_BUTTON_TEXT_IMPL_BLOCK_CATALOGID_TAG", catalogTag);
		dis.putExtra("TWO_BUTTON_TEXT_IMPL_BLOCK_ID_TAG", detailBlockId);
		dis.putExtra("CATALOGID", catalogId);
		blockContext.startActivity(dis);
	}
	
	@Override
	protected void showConfirmDialog(String desc)// 点击阅读后的回调
	{	
		  View alertView = null;
		  LayoutInflater layoutInflater = LayoutInflater.from(blockContext);
		  // alertType "6" takes priority over desc and shows a fixed question text. desc is still
		  // passed on to ConfirmClickListener.
		  if(alertType.equalsIgnoreCase("6")) {
			  alertView = layoutInflater.inflate(R.layout.alert_dialog_no_title,null);
			  TextView alerttext =(TextView) alertView.findViewById(R.id.alert_text);
			  ImageView alertIcon = (ImageView)alertView.findViewById(R.id.alert_icon);
			  alertIcon.setImageResource(R.drawable.cmcc_dialog_question);
			  alerttext.setText(R.string.boutque_reserve_alert_type_6);
		  } else if (desc == "SECOND_CONFIRM_FEE_DESC") {
			  alertView = layoutInflater.inflate(R.layout.alert_dialog_for_prepay,null);
			  TextView alerttext =(TextView) alertView.findViewById(R.id.alert_text);
			  alerttext.setText(R.string.boutique_reserve_alert);
		  } else if (desc == "PREPAY_SECOND_CONFIRM_FEE_DESC") {
			  alertView = layoutInflater.inflate(R.layout.alert_dialog_for_prepay,null);
			  TextView alerttext =(TextView) alertView.findViewById(R.id.alert_text);
			  // The prepay branch shows the prepayAlertText passed to the constructor instead of a
			  // string resource.
			  alerttext.setText(prepayAlertText);
		  }
          // If no branch matched, alertView stays null when handed to the builder. Confirm runs
          // ConfirmClickListener with the same desc; cancel runs CancelClickListener, whose
          // onClick is empty.
          new AlertDialog.Builder(blockContext).setView(alertView).setPositiveButton(R.string.boutique_reserve_confirm,new ConfirmClickListener(this, desc)).setNegativeButton(R.string.boutique_reserve_cancel,new CancelClickListener(this)).setCancelable(true).show();

	}

	@Override
	public void release()
	{
		// Base cleanup runs first, then the Context, callback and strings held here are dropped.
		super.release();
		blockContext = null;
		callback = null;
		blockTitle = null;
		blockText = null;
		catalogTag = null;
		detailBlockId = null;
	}

}
