/*
 * Builds the member zone page from server-supplied blocks. On construction it finds the zone id in
 * the catalog provider, registers for the refresh broadcast and inflates an empty scroll view.
 * startLoad sends request 17 for that zone, and handleResult parses the reply into blocks through
 * BlockListParser, lays out their views and marks loadState SUCCESS. Flag 52 reports the result of
 * a reservation, and flag 30 refreshes the blocks. onStop posts a teardown message, and onResume
 * either shows the loading hint or starts a load.
 */
package com.renvilia.reader.txcf.localbookshelf;

import android.app.AlertDialog;
import android.content.BroadcastReceiver;
import android.content.Intent;
import android.content.IntentFilter;
import android.database.Cursor;
import android.os.Handler;
import android.view.KeyEvent;
import android.view.LayoutInflater;
import android.view.View;
import android.view.inputmethod.InputMethodManager;
import android.widget.BaseAdapter;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ScrollView;
import android.widget.TextView;
import android.widget.Toast;

import com.renvilia.reader.data.CatalogContract;
import com.renvilia.reader.midlayer.ApiRequestBuilder;
import com.renvilia.reader.midlayer.CM_Utility;
import com.renvilia.reader.midlayer.ScreenType;
import com.renvilia.reader.midlayer.ServerResponse;
import com.renvilia.reader.myspace.BSView;
import com.renvilia.reader.myspace.BlockListParser;
import com.renvilia.reader.myspace.CMGallery;
import com.renvilia.reader.myspace.ErrorDialog;
import com.renvilia.reader.myspace.R;
import com.renvilia.reader.txcf.block.BaseBlock;
import com.renvilia.reader.txcf.block.BlockItemInfo;
import com.renvilia.reader.txcf.block.BoutiqueTwoButtonBlock;
import com.renvilia.reader.txcf.block.CoverNameSynopsisBlock;
import com.renvilia.reader.txcf.block.ReserveBlock;
import com.renvilia.reader.txcf.block.SearchBlock;
import com.renvilia.reader.txcf.common.NetworkUtil;
import com.renvilia.reader.txcf.mainscreen.BaseMainView;
import com.renvilia.reader.txcf.mainscreen.LoadingCancelListener;
import com.renvilia.reader.txcf.mainscreen.SuperAbstractActivity;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.Iterator;

/**
 * View for the member zone page, built from server-supplied blocks.
 */
public class MemberZoneHelper extends BaseMainView {
    private final String logTag = "MemberZoneView";
    private SuperAbstractActivity activity;
    /**
     * Stored from the constructor; no other shown method reads it.
     */
    private HashMap bookItems;
    private LayoutInflater inflater;
    LinearLayout contentLayout;
    ScrollView scrollView;
    /**
     * Raw list of BaseBlock entries that may hold nulls, which every loop skips. loadBlocks
     * replaces the whole list.
     */
    ArrayList blocks = new ArrayList();
    /**
     * Last constructed helper; release sets it back to null, so getInstance can return null.
     */
    private static MemberZoneHelper instance;
    /**
     * True until a request is sent. handleResult ignores flag 17 while it is true, and
     * MemberZoneLoadingListener sets it back on cancel.
     */
    boolean needsLoad = true;
    /**
     * Set by onStop when blocks exist and consumed by the next onResume.
     */
    private boolean pendingRefresh = false;
    /**
     * Stays NOT_GET until a flag-17 reply is parsed; the cancel view is only shown while it is not
     * SUCCESS.
     */
    int loadState = NOT_GET;
    /**
     * Filled by queryZoneId; it is the empty string when no catalog row matches.
     */
    String zoneId;
    /**
     * Used both in the catalog selection and as the parent argument to BlockListParser.
     */
    private String parentId = "48";
    /**
     * The keyword field of the last SearchBlock seen by refreshViews.
     */
    private EditText inputView;
    /**
     * Reset to false on every startLoad, then passed as the request extra and to loadBlocks.
     */
    private boolean refreshing;

    private LoadingCancelListener loadingCallback = new MemberZoneLoadingListener(this);
    private Handler handler = new MemberZoneHandler(this);
    private BroadcastReceiver refreshReceiver = new MemberZoneRefreshReceiver(this);

    /**
     * registerRefreshReceiver also sets zoneId, so the zone is known before initView or any load
     * runs.
     */
    public MemberZoneHelper(SuperAbstractActivity activity, HashMap bookItems) {
        super(activity, activity);
        this.activity = activity;
        this.bookItems = bookItems;
        instance = this;
        registerRefreshReceiver();
        initView();
    }

    /**
     * Replaces blocks with the parsed list, then publishes the first book id through findBookId.
     * The old list is not released here, so handleResult calls clearBlocks first.
     */
    final void loadBlocks(ServerResponse response, Boolean refresh) {
        BlockListParser parser = new BlockListParser(activity, response,
                ScreenType.MEMBER_ZONE, zoneId, parentId, "memberzonepage.action.refresh");
        blocks = parser.loadBlocksWithFlag(logTag, refresh);
        findBookId();
    }

    /**
     * Offline, a toast built from error code "-2" is shown. Online, needsLoad is cleared before
     * request 17 is sent, so its reply is not ignored.
     */
    private void startLoad(boolean forceRefresh) {
        this.refreshing = false;
        if (NetworkUtil.isDisconnected(activity)) {
            Toast.makeText(activity, CM_Utility.getErrorMessage("-2"), Toast.LENGTH_SHORT).show();
            hideLoadingHint();
            if (loadState != SUCCESS) {
                showCancelView();
            }
        } else {
            showLoadingHint(loadingCallback);
            needsLoad = false;
            CM_Utility.sendRequestWithExtras(17,
                    ApiRequestBuilder.getInstance().buildCatalogPageUrl(zoneId, null),
                    ScreenType.MEMBER_ZONE, this.refreshing, zoneId, null);
        }
    }

    public static MemberZoneHelper getInstance() {
        return instance;
    }

    private void registerRefreshReceiver() {
        zoneId = queryZoneId();
        IntentFilter filter = new IntentFilter("memberzonepage.action.refresh");
        activity.registerReceiver(refreshReceiver, filter);
    }

    private void initView() {
        // The string is the value of Context.LAYOUT_INFLATER_SERVICE.
        inflater = (LayoutInflater) activity.getSystemService("layout_inflater");
        scrollView = (ScrollView) inflater.inflate(R.layout.book_main_page, null);
        contentLayout = (LinearLayout) scrollView.findViewById(R.id.book_main_page_layout);
        addView(scrollView);
    }

    /**
     * Removes the old views first so blocks are not added twice. It keeps a reference to any
     * SearchBlock keyword field.
     */
    private void refreshViews() {
        contentLayout.removeAllViews();
        if (blocks != null) {
            Iterator iter = blocks.iterator();
            while (iter.hasNext()) {
                BaseBlock block = (BaseBlock) iter.next();
                if (block != null) {
                    contentLayout.addView(block.getContentView());
                    if (block instanceof SearchBlock && ((SearchBlock) block).getKeyWordEdit() != null) {
                        inputView = ((SearchBlock) block).getKeyWordEdit();
                    }
                }
            }
        }
        hideCancelView();
    }

    /**
     * Calls onRefresh on each non-null block; used for flag 30 and by onResume once a load has
     * succeeded.
     */
    private void resumeBlocks() {
        if (blocks != null) {
            Iterator iter = blocks.iterator();
            while (iter.hasNext()) {
                BaseBlock block = (BaseBlock) iter.next();
                if (block != null) {
                    block.onRefresh();
                }
            }
        }
    }

    /**
     * Pay runs openPayment through PayDialogListener, and Cancel only closes the dialog.
     */
    private void showBuyTokenDialog() {
        LayoutInflater inflater = LayoutInflater.from(activity);
        View layout = inflater.inflate(R.layout.alert_dialog_no_title, null);
        ((TextView) layout.findViewById(R.id.alert_text))
                .setText(R.string.subscribe_Content_booktoken_not_enough_confirm_to_pay);
        ((ImageView) layout.findViewById(R.id.alert_icon))
                .setImageResource(R.drawable.cmcc_dialog_question);
        new AlertDialog.Builder(activity)
                .setView(layout)
                .setPositiveButton(R.string.subscribe_Content_booktoken_not_enough_immediately_to_pay,
                        new PayDialogListener(this))
                .setNegativeButton(R.string.boutique_reserve_cancel,
                        new CancelDialogListener(this))
                .show();
    }

    /**
     * The refresh action string goes in the CHANGE_TITLE extra alongside payment link type 4.
     */
    final void openPayment() {
        Intent intent = new Intent(activity, BSView.class);
        intent.putExtra("PAYMENT_LINK_TYPE", 4);
        intent.putExtra("CHANGE_TITLE", "memberzonepage.action.refresh");
        activity.startActivity(intent);
    }

    /**
     * Releases each non-null block, then empties the same list object rather than replacing it.
     */
    final void clearBlocks() {
        if (blocks != null && !blocks.isEmpty()) {
            for (int i = 0; i < blocks.size(); i++) {
                if (blocks.get(i) != null) {
                    ((BaseBlock) blocks.get(i)).release();
                }
            }
            blocks.clear();
        }
    }

    /**
     * When several rows match, the loop keeps the id of the last row. A null cursor or no match
     * yields "".
     */
    private String queryZoneId() {
        String result = "";
        String zoneName = activity.getString(R.string.member_zone_name);
        String[] projection = { "id" };
        String selection = "parent=" + parentId + " and name like '%" + zoneName + "%'";
        Cursor cursor = activity.getContentResolver()
                .query(CatalogContract.catalogUri, projection, selection, null, null);
        if (cursor != null) {
            while (cursor.moveToNext()) {
                result = cursor.getString(cursor.getColumnIndex("id"));
            }
            cursor.close();
        }
        return result;
    }

    /**
     * Takes the first CoverNameSynopsisBlock whose adapter has items and copies item 0's bookId
     * into LocalBookShelf.sCurrentBookId. For example, [SearchBlock, CoverNameSynopsisBlock with 3
     * items] gives that block's first id. With no such block it returns "" and leaves the static
     * unchanged.
     */
    private String findBookId() {
        int size = blocks.size();
        for (int i = 0; i < size; i++) {
            BaseBlock block = (BaseBlock) blocks.get(i);
            if (block != null && (block instanceof CoverNameSynopsisBlock)) {
                BaseAdapter adapter = block.getAdapter();
                if (adapter != null && adapter.getCount() > 0) {
                    BlockItemInfo item = (BlockItemInfo) adapter.getItem(0);
                    String bookId = item.bookId;
                    LocalBookShelf.sCurrentBookId = bookId;
                    return bookId;
                }
            }
        }
        return "";
    }

    /**
     * Undoes the constructor's receiver registration. Since activity becomes null here, nothing
     * that uses activity may run afterwards.
     */
    public void release() {
        clearBlocks();
        activity.unregisterReceiver(refreshReceiver);
        activity = null;
        inflater = null;
        scrollView = null;
        contentLayout = null;
        instance = null;
    }

    @Override
    public boolean dispatchKeyEvent(KeyEvent event) {
        View focused = activity.getCurrentFocus();
        // Moving up from a CMGallery forces the content to lay out again.
        if (focused instanceof CMGallery && event.getKeyCode() == KeyEvent.KEYCODE_DPAD_UP) {
            contentLayout.requestLayout();
        }
        return super.dispatchKeyEvent(event);
    }

    @Override
    public synchronized boolean handleResult(int flag) {
        // Every path returns true.
        boolean handled = true;
        String responseCode = CM_Utility.readResponseCode(flag);
        // Codes "-1" and "7071" are handled first for any flag. If an error dialog is already
        // open, it is dismissed and no new one is shown. Otherwise a login-error dialog is opened
        // whose retry resends only request 17.
        if (responseCode != null && (responseCode.equalsIgnoreCase("-1")
                || responseCode.equalsIgnoreCase("7071"))) {
            hideLoadingHint();
            if (loadState != SUCCESS) {
                showCancelView();
            }
            if (ErrorDialog.dismissDialogs(activity)) {
                return handled;
            }
            ErrorDialog dialog = new ErrorDialog(activity);
            dialog.onLoginError(true, responseCode,
                    new MemberZoneRetryListener(this, flag));
            return handled;
        }
        if (flag == 17) {
            // A reply that arrives after the user cancelled loading, which sets needsLoad, is
            // dropped.
            if (needsLoad) {
                return handled;
            }
            ServerResponse response = CM_Utility.loadConfig(flag, zoneId);
            if (response == null) {
                if (loadState != SUCCESS) {
                    showCancelView();
                }
                hideLoadingHint();
                Toast.makeText(activity, activity.getText(R.string.server_exception), Toast.LENGTH_LONG).show();
                return handled;
            }
            // Old blocks are released before the new ones are parsed. The views are then rebuilt
            // and the page scrolls to the top.
            clearBlocks();
            loadBlocks(response, Boolean.valueOf(refreshing));
            refreshViews();
            hideLoadingHint();
            if (scrollView != null) {
                scrollView.scrollTo(0, 0);
            }
            loadState = SUCCESS;
        } else if (flag == 52) {
            BoutiqueTwoButtonBlock.dismissProgress();
            ReserveBlock.dismissReserveDialog();
            String errorMessage = CM_Utility.getErrorMessage(responseCode);
            String feeCode = "";
            // The fee code in the success message prefers ReserveBlock.lastFeeCode and falls back
            // to BoutiqueTwoButtonBlock.reservedFee.
            if (ReserveBlock.lastFeeCode != null) {
                feeCode = ReserveBlock.lastFeeCode;
            } else if (BoutiqueTwoButtonBlock.reservedFee != null) {
                feeCode = BoutiqueTwoButtonBlock.reservedFee;
            }
            if (responseCode != null && responseCode.equalsIgnoreCase("0")) {
                Toast.makeText(activity,
                        activity.getString(R.string.boutique_reserve_success1)
                                + feeCode
                                + activity.getString(R.string.boutique_reserve_success_boutiquesales2),
                        Toast.LENGTH_SHORT).show();
                // A successful reservation reloads the whole page.
                sendRequest();
            } else if (responseCode != null && responseCode.equalsIgnoreCase("2049")) {
                Toast.makeText(activity,
                        activity.getString(R.string.server_response_2049),
                        Toast.LENGTH_LONG).show();
            } else if (responseCode != null && responseCode.equalsIgnoreCase("2027")) {
                Toast.makeText(activity,
                        activity.getString(R.string.subscribe_catalog_limit_non_cm_user),
                        Toast.LENGTH_LONG).show();
            } else if (responseCode != null
                    && !responseCode.equalsIgnoreCase("-1")
                    && errorMessage != null
                    && errorMessage.length() > 0) {
                Toast.makeText(activity, errorMessage, Toast.LENGTH_SHORT).show();
            } else if (responseCode != null && responseCode.equalsIgnoreCase("2053")) {
                // Because any code with a non-empty error message is shown by the branch above,
                // "2053" reaches this dialog only when getErrorMessage gives null or empty for it.
                showBuyTokenDialog();
            } else {
                Toast.makeText(activity,
                        activity.getString(R.string.boutique_reserve_failed),
                        Toast.LENGTH_SHORT).show();
            }
        }
        // Flag 30 refreshes existing blocks without reloading.
        if (flag == 30) {
            resumeBlocks();
            return handled;
        }
        return handled;
    }

    @Override
    public void onPause() {
        super.onPause();
        InputMethodManager imm = (InputMethodManager) getContext()
                .getSystemService("input_method");
        // Flag 2 is InputMethodManager.HIDE_NOT_ALWAYS; the keyboard is hidden through both calls
        // before search fields are made unfocusable.
        imm.hideSoftInputFromWindow(getWindowToken(), 2);
        imm.hideSoftInputFromInputMethod(getWindowToken(), 2);
        if (blocks != null) {
            for (int i = 0; i < blocks.size(); i++) {
                if (blocks.get(i) != null
                        && blocks.get(i) instanceof SearchBlock
                        && ((SearchBlock) blocks.get(i)).getKeyWordEdit() != null) {
                    ((SearchBlock) blocks.get(i)).getKeyWordEdit().setFocusable(false);
                }
            }
        }
    }

    @Override
    public void onResume() {
        super.onResume();
        if (contentLayout != null) {
            contentLayout.requestLayout();
        }
        if (loadState == SUCCESS) {
            resumeBlocks();
        }
        // After onStop tore the page down, only the loading hint is shown here. Otherwise a load
        // starts if one is still needed.
        if (pendingRefresh) {
            needsLoad = false;
            pendingRefresh = false;
            showLoadingHint(loadingCallback);
        } else if (needsLoad) {
            startLoad(true);
        }
    }

    @Override
    public void onStop() {
        // Nothing is torn down or flagged when no blocks were loaded.
        if (blocks != null && blocks.size() > 0) {
            pendingRefresh = true;
            handler.sendEmptyMessage(HANDLER_ONSTOP);
        }
    }

    @Override
    public void refresh() {
        super.refresh();
        sendRequest();
    }

    @Override
    public void sendRequest() {
        // Both refresh paths and the broadcast receiver end here.
        startLoad(false);
    }
}
