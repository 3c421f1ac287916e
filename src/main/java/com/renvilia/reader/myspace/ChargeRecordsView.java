/*
 * Shows charge records: sendRequest posts request 165, handleResult checks the reply's result
 * code, and showChargeRecords fills a summary text plus one numbered row per coupon detail. Two
 * flags coordinate this flow. recordsLoaded stops onResume from requesting again once records are
 * shown, and it decides whether an error finishes the activity. loadingCancelled, set by
 * LoadingCancelListener6, makes handleResult drop the next reply. A menu key press builds a popup
 * menu once and attaches it to the window, and PopupClickListener handles its items.
 */
package com.renvilia.reader.myspace;

import android.graphics.PixelFormat;
import android.view.Gravity;
import android.view.KeyEvent;
import android.view.LayoutInflater;
import android.view.View;
import android.view.WindowManager;
import android.widget.LinearLayout;
import android.widget.TextView;
import android.widget.Toast;

import com.renvilia.reader.midlayer.ApiRequestBuilder;
import com.renvilia.reader.midlayer.CM_Utility;
import com.renvilia.reader.midlayer.ScreenType;
import com.renvilia.reader.midlayer.ServerResponse;
import com.renvilia.reader.txcf.common.NetworkUtil;
import com.renvilia.reader.txcf.mainscreen.BaseMainView;
import com.renvilia.reader.txcf.mainscreen.LoadingCancelListener;
import com.renvilia.reader.txcf.mainscreen.SuperAbstractActivity;
import com.renvilia.reader.txcf.model.CouponDetail;
import com.renvilia.reader.txcf.model.CouponInfoParser;
import com.renvilia.reader.txcf.model.CouponSummary;

import java.text.DecimalFormat;
import java.util.ArrayList;
import java.util.HashMap;

public class ChargeRecordsView extends BaseMainView {
    /**
     * Set by the constructor to the most recently built view and cleared by release, so
     * getInstance returns null after release.
     */
    private static ChargeRecordsView instance;

    MenuPopupView popupView;

    private MenuConfig popupBuilder;

    private WindowManager windowManager;

    private WindowManager.LayoutParams windowParams;

    private LayoutInflater inflater;

    private View contentView;

    private TextView couponInfoView;

    private LinearLayout detailsLayout;

    /**
     * Package-private so LoadingCancelListener6 can set it; handleResult resets it to false when
     * it swallows one reply.
     */
    boolean loadingCancelled;

    /**
     * True once a reply has been shown; it blocks the request in onResume and keeps a later error
     * from finishing the activity.
     */
    boolean recordsLoaded;

    private LoadingCancelListener loadingCancelListener = new LoadingCancelListener6(this);

    protected View.OnClickListener popupClickListener = new PopupClickListener(this);

    public ChargeRecordsView(SuperAbstractActivity parent, HashMap<String, Object> targetMap) {
        super(parent, parent);
        // initInstance must run before initViews, because initViews inflates through the inflater
        // that initInstance creates.
        initInstance();
        initViews();
    }

    public static ChargeRecordsView getInstance() {
        return instance;
    }

    // Turns a yyyyMMdd string into yyyy-MM-dd
    private String formatDate(String inputDate) {
        // The input needs at least eight characters, or substring throws
        // StringIndexOutOfBoundsException.
        return inputDate.substring(0, 4) + "-" + inputDate.substring(4, 6) + "-" + inputDate.substring(6, 8);
    }

    private void showChargeRecords(ServerResponse serverRes) {
        CouponInfoParser cip = new CouponInfoParser(serverRes, "MySpaceChargeRecordsView");
        // A reply without a summary shows the cancel view instead of replacing the content.
        if (cip.getSummary() != null) {
            // Clearing both the view and the earlier rows before re-adding contentView keeps a
            // refresh from stacking duplicate rows.
            removeAllViews();
            detailsLayout.removeAllViews();
            addView(contentView);

            CouponSummary uis = cip.getSummary();

            String couponsInfoDesc = uis.couponsInfoDesc;
            // Appends the full stop unless it is already the last character: "Abc" gives index -1
            // against length-1 = 2, so it is appended. An empty string gives -1 on both sides, so
            // nothing is appended.
            if (couponsInfoDesc.lastIndexOf("。") != couponsInfoDesc.length() - 1) {
                couponsInfoDesc += "。";
            }

            StringBuilder sb = new StringBuilder(couponsInfoDesc);
            if (uis.monthCouponInfoDesc != null) {
                sb.append(uis.monthCouponInfoDesc);
            }
            couponInfoView.setText(sb);

            if (uis.couponDetails != null) {
                ArrayList<CouponDetail> couponDetails = uis.couponDetails;
                StringBuilder builder = new StringBuilder();
                CouponDetail detail;
                // With no integer digit in the pattern, 3.456 formats as "3.46" and 0.5 as ".50".
                DecimalFormat df = new DecimalFormat(".00");
                for (int i = 0, n = couponDetails.size(); i < n; i++) {
                    detail = couponDetails.get(i);
                    if (detail != null) {
                        View view = inflater.inflate(R.layout.charge_record_item, null);
                        TextView details = (TextView) view.findViewById(R.id.detail);
                        // Numbering follows the list index, so a null entry still uses up a
                        // number: entries [a, null, b] give rows "1." and "3.".
                        String count = i + 1 + ".";
                        String date = formatDate(detail.obtainTime);
                        String charge = mParent.getString(R.string.charge) + df.format(detail.price)
                                + mParent.getString(R.string.util_pay_backward);
                        // The one builder is emptied for each row before the count, date and
                        // charge text are joined with spaces.
                        builder.delete(0, builder.length());
                        builder.append(count).append(" ").append(date).append(" ").append(charge);
                        details.setText(builder);
                        detailsLayout.setOrientation(LinearLayout.VERTICAL);
                        detailsLayout.addView(view);
                    }
                }
            }
        } else {
            showCancelView();
        }
    }

    private void showErrorToast(String res) {
        // A known message for the code is shown as is; otherwise the raw code is placed between
        // the three string resources.
        String errorMessage = CM_Utility.getErrorMessage(res);
        if (errorMessage != null) {
            Toast.makeText(mParent, errorMessage, Toast.LENGTH_SHORT).show();
        } else {
            errorMessage = getResources().getString(R.string.server_exception)
                    + getResources().getString(R.string.bookabstract_purchase_fix2) + res
                    + getResources().getString(R.string.bookabstract_purchase_fix3);
            Toast.makeText(mParent, errorMessage, Toast.LENGTH_SHORT).show();
        }
    }

    private void initInstance() {
        // Resets both flags so a new view always starts unloaded and uncancelled.
        instance = this;
        inflater = LayoutInflater.from(mParent);
        loadingCancelled = false;
        recordsLoaded = false;
    }

    private void initViews() {
        contentView = inflater.inflate(R.layout.charge_record, null);
        couponInfoView = (TextView) contentView.findViewById(R.id.coupon_info);
        detailsLayout = (LinearLayout) contentView.findViewById(R.id.coupon_info_details);
    }

    private void createPopup() {
        // The popup is built only while popupView is null; PopupClickListener nulls it on item 0,
        // so the next menu press rebuilds it.
        if (popupView == null) {
            popupBuilder = new MenuConfig();
            popupBuilder.loadMenu(63);
            popupView = new MenuPopupView(mParent, popupBuilder.getIcons(), popupBuilder.getTitles(), popupBuilder
                    .getCodes());
            popupView.setVisibility(View.VISIBLE);
            windowManager = mParent.getWindowManager();
            popupView.setWindowManager(windowManager);
            // The width comes from popupView.getScreenSize, the height wraps the content, and the
            // panel is centred by the gravity below.
            windowParams = new WindowManager.LayoutParams(popupView.getScreenSize(mParent),
                    WindowManager.LayoutParams.WRAP_CONTENT, 0, 0, WindowManager.LayoutParams.TYPE_APPLICATION_PANEL,
                    135168,
                    PixelFormat.TRANSPARENT);
            windowParams.gravity = Gravity.CENTER;
            popupView.setItemClickListener(popupClickListener);
        }
    }

    public void release() {
        hideLoadingHint();
        // Only the static reference and the inflater are dropped; the other fields keep their
        // values.
        instance = null;
        inflater = null;
    }

    @Override
    public boolean dispatchKeyEvent(KeyEvent keyEvent) {
        // Only a menu key-down shows the popup, and it is added to the window only when not
        // already attached. Every key event is consumed, because the method always returns true.
        if (keyEvent.getKeyCode() == KeyEvent.KEYCODE_MENU && keyEvent.getAction() == KeyEvent.ACTION_DOWN) {
            createPopup();
            if (popupView.getParent() == null) {
                windowManager.addView(popupView, windowParams);
            }
        }
        return true;
    }

    @Override
    public boolean handleResult(int requestCode) {
        // One reply after a cancel is discarded, and the flag is reset so the following reply is
        // handled.
        if (loadingCancelled) {
            loadingCancelled = false;
            return true;
        }

        ServerResponse serverRes;
        String resultCode = CM_Utility.readResponseCode(requestCode);
        // The codes "-1" and "7071" are compared case-insensitively. Only when
        // DownloadRequest.dismissDialogs returns false is onLoginError started, with a
        // ChargeRetryListener that resends request 165 on success.
        if (resultCode != null && (resultCode.equalsIgnoreCase("-1") || resultCode.equalsIgnoreCase("7071"))) {
            hideLoadingHint();
            if (!DownloadRequest.dismissDialogs(mParent)) {
                DownloadRequest request = new DownloadRequest(getContext());
                request.onLoginError(true, resultCode, new ChargeRetryListener(this, requestCode));
            }
        } else {
            if (requestCode == 165) {
                if ("0".equals(resultCode)) {
                    serverRes = CM_Utility.loadConfig(requestCode, "null");
                    // With no parsed response, the view warns, stays unloaded and shows the cancel
                    // view.
                    if (serverRes == null) {
                        hideLoadingHint();
                        String noInfo = mParent.getString(R.string.server_busy);
                        Toast.makeText(mParent, noInfo, Toast.LENGTH_LONG).show();
                        recordsLoaded = false;
                        showCancelView();
                    } else {
                        // Any exception from showChargeRecords is printed, and the records still
                        // count as loaded, so onResume will not request again.
                        try {
                            showChargeRecords(serverRes);
                        } catch (Exception e) {
                            e.printStackTrace();
                        }
                        recordsLoaded = true;
                        hideLoadingHint();
                    }
                } else {
                    hideLoadingHint();
                    showErrorToast(resultCode);
                    // On an error code the activity closes only if nothing has been shown yet;
                    // shown records stay on screen.
                    if (!recordsLoaded) {
                        mParent.finish();
                    }
                }
            }
        }
        return true;
    }

    @Override
    public void onResume() {
        super.onResume();
        hideLoadingHint();
        // The hint is hidden first, and a new request goes out only while no records have been
        // loaded.
        if (!recordsLoaded) {
            sendRequest();
        }
    }

    @Override
    public void onStop() {
    }

    @Override
    public void refresh() {
        // Unlike onResume, refresh always resends, even after records are shown.
        sendRequest();
        super.refresh();
    }

    @Override
    public void sendRequest() {
        // Without a network the message for code "-2" is shown and no request is sent.
        if (!NetworkUtil.isNetworkAvailable(mParent)) {
            hideLoadingHint();
            Toast.makeText(mParent, CM_Utility.getErrorMessage("-2"),
                    Toast.LENGTH_SHORT).show();
        } else {
            showLoadingHint(loadingCancelListener);
            // The flag is cleared after the hint is shown so an earlier cancel cannot swallow this
            // request's reply.
            loadingCancelled = false;
            String userTicketsXml = ApiRequestBuilder.getInstance().buildUserTicketsXml(-1, -1);
            CM_Utility.sendRequest(165, userTicketsXml, ScreenType.SPACE_CHARGERECORDS);
        }
    }

}
