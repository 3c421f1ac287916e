/*
 * Handles the reservation-purchase click on the chapter product screen. Before showing the
 * confirmation dialog, it writes the product's price, version and id into static setters on
 * BookReader, ComicReader, MagzineReader and ListeningBookActivity, and it stores the version and
 * extra on the activity. The confirm button then leads to PrepayConfirmListener, which reads
 * chapterTitle back. A sale type other than "1" or "2" does nothing.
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
 * 处理预约购买按钮的点击事件：
 * 销售类型为"1"时弹出预约确认框，为"2"时直接进入购买流程
 * */
class PrepayCatalogClickListener implements View.OnClickListener {

	final ChapterProductInfo activity;

	PrepayCatalogClickListener(ChapterProductInfo activity) {
		this.activity = activity;
	}

	@Override
	public void onClick(View v) {
		// 网络检测
		if (!NetworkUtil.isNetworkAvailable(activity)) {
			// Result code 3 is set before finish so the caller
			// can see the network failure.
			Toast.makeText(activity, CM_Utility.getErrorMessage("-2"), Toast.LENGTH_SHORT)
					.show();
			activity.setResult(3);
			activity.finish();
			return;
		}

		// getSaleType() must not be null, because equals is called on it directly.
		if (activity.productInfo.getSaleType().equals("1")) {// 预约购买
			final String catalogType = activity.productInfo.getProductPrice();
			// The chapterTitle set here is the promotion argument sent by PrepayConfirmListener
			// and by the prepay branch of ChapterRequestCallback.
			activity.chapterTitle = activity.productInfo.getVersion();
			activity.requestTag = activity.productInfo.getExtra();
			// The value from getProductPrice is passed as the catalog type to all four reader
			// classes.
			BookReader.setCatalogType(catalogType);
			ComicReader.setSubscribeTypeFlag(catalogType);
			MagzineReader.setBookType(catalogType);
			ListeningBookActivity.setSubscribeStatus(catalogType);
			
			ComicReader.setSubscribePrice(activity.chapterTitle);
			MagzineReader.setSourceTag(activity.chapterTitle);
			ListeningBookActivity.setPriceCache(activity.chapterTitle);
			
			ComicReader.setSourceName(activity.productInfo.getProductId());
			MagzineReader.setReferer(activity.productInfo.getProductId());
			ListeningBookActivity.setOrderCache(activity.productInfo.getProductId());
			NLog.debug("ChapterProductInfo", "catalogType"+catalogType);
			NLog.error("ChapterProductInfo", "mCatalogID :" +activity.catalogId);				
			// The dialog is inflated and built on the static ChapterProductInfo.currentInstance
			// rather than on this listener's activity field.
			View layout = LayoutInflater.from(
					ChapterProductInfo.currentInstance).inflate(
					R.layout.alert_dialog_for_prepay, null);
			TextView textView = (TextView) layout
					.findViewById(R.id.alert_text);
			// Type "6", in any letter case, gets a fixed message; any other type shows the
			// product's extra text held in requestTag.
			if (catalogType.equalsIgnoreCase("6")) {
				textView.setText(R.string.boutque_reserve_alert_type_6);
			} else {
				textView.setText(activity.requestTag);
			}
			new AlertDialog.Builder(
					ChapterProductInfo.currentInstance).setView(layout)
					.setPositiveButton(R.string.boutique_reserve_confirm,
							new PrepayConfirmListener(this))
					.setNegativeButton(R.string.boutique_reserve_cancel,
							new PrepayCancelListener(this)).show();

		} else if (activity.productInfo.getSaleType().equals("2")) {// 直接购买
			activity.startPaymentActivity();
		}
	}
}
