/*
 * Handles the order click on the chapter product screen. Before opening the reservation dialog, it
 * passes the product's price value and id to static setters on the four reader classes, and it
 * clears their price and tag values with null. The confirm button leads to SaleConfirmListener. A
 * sale status other than 0 or 1 does nothing.
 */
package com.renvilia.reader.myspace;

import android.app.AlertDialog;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.TextView;
import android.widget.Toast;

import com.renvilia.reader.midlayer.CM_Utility;
import com.renvilia.reader.service.util.NLog;
import com.renvilia.reader.txcf.book.BookReader;
import com.renvilia.reader.txcf.common.NetworkUtil;

/**
 * 处理订购按钮的点击事件：
 * 销售状态为0时弹出预约确认框，为1时直接进入购买流程
 * */
class SaleCatalogClickListener implements View.OnClickListener {

	final ChapterProductInfo activity;

	SaleCatalogClickListener(ChapterProductInfo activity) {
		this.activity = activity;
	}

	@Override
	public void onClick(View v) {
		// 网络检测
		if (!NetworkUtil.isNetworkAvailable(activity)) {
			Toast.makeText(activity, CM_Utility.getErrorMessage("-2"), Toast.LENGTH_SHORT)
					.show();
			// Result 3 marks the no-network exit, as in the other listeners.
			activity.setResult(3);
			activity.finish();
			return;
		}
		if (activity.productInfo.getSaleStatus() == 0) {// 预约购买
			String catalogType = activity.productInfo.getProductPrice(); // catalog的分类
			BookReader.setCatalogType(catalogType);
			ComicReader.setSubscribeTypeFlag(catalogType);
			MagzineReader.setBookType(catalogType);
			ListeningBookActivity.setSubscribeStatus(catalogType);
			
			// Null here, where the prepay path passes the product version; no chapterTitle is set
			// either, so SaleConfirmListener sends none.
			ComicReader.setSubscribePrice(null);
			MagzineReader.setSourceTag(null);
			ListeningBookActivity.setPriceCache(null);
			
			ComicReader.setSourceName(activity.productInfo.getProductId());
			MagzineReader.setReferer(activity.productInfo.getProductId());
			ListeningBookActivity.setOrderCache(activity.productInfo.getProductId());
			
			NLog.debug("ChapterProductInfo", "catalogType"+catalogType);
			NLog.error("ChapterProductInfo", "mCatalogID :" +activity.catalogId);				
			View layout = LayoutInflater.from(
					ChapterProductInfo.currentInstance).inflate(
					R.layout.alert_dialog_for_prepay, null);
			TextView textView = (TextView) layout
					.findViewById(R.id.alert_text);
			// Type "6", in any letter case, gets its fixed message; every other type shows the
			// generic sale confirmation string rather than product text.
			if (catalogType.equalsIgnoreCase("6")) {
				textView.setText(R.string.boutque_reserve_alert_type_6);
			} else {
				textView.setText(R.string.boutique_sale_reserve_confirm_sale);
			}			
			// Uses the static ChapterProductInfo.currentInstance as the dialog context, as the
			// prepay listener does.
			new AlertDialog.Builder(
					ChapterProductInfo.currentInstance).setView(layout)
					.setPositiveButton(R.string.boutique_reserve_confirm,
							new SaleConfirmListener(this))
					.setNegativeButton(R.string.boutique_reserve_cancel,
							new SaleCancelListener(this)).show();

		} else if (activity.productInfo.getSaleStatus() == 1) {// 直接购买
			activity.startPaymentActivity();
		}
	}
}
