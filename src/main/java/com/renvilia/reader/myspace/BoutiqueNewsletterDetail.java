/*
 * Shows the detail of one boutique newsletter item, using the catalog and content ids passed in
 * the launching intent. onCreate sends request 31 without cache and keeps a loading dialog up
 * until handleResult receives the reply. A successful 31 parses a NewsInfo object. On the first
 * success it builds the single detail block and adds its view; on later successes it updates that
 * block in place. It also asks for the news image with request 30. Requests 51 and 52 report
 * reservation outcomes as toasts. The static instance and loadingDialog expose the live screen to
 * other classes until onDestroy clears them.
 */
package com.renvilia.reader.myspace;

import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;
import android.view.KeyEvent;
import android.view.Window;
import android.widget.LinearLayout;
import android.widget.ScrollView;
import android.widget.TextView;
import android.widget.Toast;

import com.renvilia.reader.midlayer.ApiRequestBuilder;
import com.renvilia.reader.midlayer.CM_Utility;
import com.renvilia.reader.midlayer.ServerResponse;
import com.renvilia.reader.midlayer.ScreenType;
import com.renvilia.reader.txcf.block.BaseBlock;
import com.renvilia.reader.txcf.block.BoutiqueTwoButtonBlock;
import com.renvilia.reader.txcf.block.NewsletterDetailBlock;
import com.renvilia.reader.txcf.block.ReserveBlock;
import com.renvilia.reader.txcf.model.NewsInfo;
import com.renvilia.reader.txcf.model.NewsInfoParser;

import java.util.ArrayList;

/**
 * 精品杂志详情
 */
public class BoutiqueNewsletterDetail extends ScreenManager {

    /**
     * Set in onCreate and cleared in onDestroy, so getInstance returns null whenever no detail
     * screen is alive.
     */
    private static BoutiqueNewsletterDetail instance;

    /**
     * Contains the sequence of blocks.
     */
    private ArrayList blocks = new ArrayList();

    /**
     * The whole main layout.
     */
    private LinearLayout mainLayout;

    /**
     * The parsed news info.
     */
    NewsInfo newsInfo;

    /**
     * The scroll view .
     */
    private ScrollView scrollView;

    /**
     * The current state: 0 before creation, 1 while running.
     */
    private int state = 0;

    /**
     * Stays null until the first successful request 31; handleResult uses that null to tell a
     * first load from a reload.
     */
    NewsletterDetailBlock newsletterBlock;

    /**
     * Static and public, so it always refers to the dialog of the most recently created screen;
     * onDestroy dismisses it and sets it to null.
     */
    public static ProgressDialogHelper loadingDialog;

    String contentId;

    String catalogId;

    /**
     * Used only as the page size of the request 19 sent after a successful reservation.
     */
    private int pageSize = 20;

    /**
     * Returns the running instance.
     * 
     * @return The only object, or null.
     */
    public static BoutiqueNewsletterDetail getInstance() {
        return instance;
    }

    private void createBlock() {
        // Needs newsInfo already parsed and catalogId already read from the intent, so it runs
        // only from the request 31 branch of handleResult.
        newsletterBlock = new NewsletterDetailBlock(this, newsInfo, catalogId);
        blocks.add(newsletterBlock);
    }

    private void initViews() {
        // Must run after createBlock, because it adds only the content views of blocks already in
        // the list.
        mainLayout = (LinearLayout) findViewById(R.id.book_main_page_layout);
        scrollView = (ScrollView) findViewById(R.id.scrollview);
        scrollView.setBackgroundColor(getResources().getColor(R.color.background_color_oct));
        // show blocks.
        for (int i = 0; i < blocks.size(); i++) {
            if (blocks.get(i) != null) {
                mainLayout.addView(((BaseBlock) blocks.get(i)).getContentView());
            }
        }

        // The new content starts at the top of the scroll view.
        scrollView.scrollTo(0, 0);
    }

    private void readIntent() {
        Intent intent = getIntent();
        // The title is a fixed string resource followed by the tag extra; if the extra is absent,
        // Java string concatenation appends the text "null".
        String string = getString(R.string.boutiques_title) + intent.getStringExtra("BOUTIQUE_NEWS_TAG");
        setTitle(string);
        ((TextView) findViewById(R.id.new_more_view_title)).setText(string);
        // Both ids must be set before onCreate builds the request 31 url from them.
        catalogId = intent.getStringExtra("NEWS_CATALOGID_TAG");
        contentId = intent.getStringExtra("NEWS_CONTENTID_TAG");
    }

    public int getState() {
        return state;
    }

    /**
     * Shows the loading dialog before a new detail request replaces the content.
     */
    public void beforeReload() {
        // After onDestroy the dialog is null, so this call then does nothing.
        if (loadingDialog != null) {
            loadingDialog.show();
        }
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // A window feature must be requested before content is set, so this line has to stay above
        // setContentView.
        requestWindowFeature(Window.FEATURE_NO_TITLE);
        // layout
        setContentView(R.layout.new_boutique_month_datail);

        // readIntent looks up the title view, so it needs the layout from setContentView first.
        readIntent();
        instance = this;

        // request 31 loads the news detail
        CM_Utility.sendRequestNoCache(31, ApiRequestBuilder
                .getInstance().buildNewsUrl(catalogId, contentId), ScreenType.BOUTIQUE_NEWSLETTER_DETAIL);

        // The dialog stays on screen until a branch of handleResult dismisses it; cancelling it is
        // handled by the cancel listener.
        loadingDialog = new ProgressDialogHelper(this, false);
        loadingDialog.reset();
        loadingDialog.setCancelListener(new BoutiqueNewsletterDetailCancelListener(this));
        loadingDialog.show();

        state = 1;
    }

    @Override
    public void onDestroy() {
        super.onDestroy();
        // The static references are cleared first, so getInstance stops returning this screen as
        // soon as teardown begins.
        instance = null;
        state = 0;

        mainLayout = null;
        if (newsInfo != null) {
            newsInfo.clear();
        }
        newsInfo = null;
        scrollView = null;

        if (newsletterBlock != null) {
            newsletterBlock.release();
        }
        newsletterBlock = null;
        contentId = null;
        catalogId = null;
        // The list is set to null only when it held blocks; an empty list is left in place.
        if (blocks != null && !blocks.isEmpty()) {
            for (int i = 0; i < blocks.size(); i++) {
                if (blocks.get(i) != null) {
                    ((BaseBlock) blocks.get(i)).release();
                }
            }
            blocks = null;
        }
        if (loadingDialog != null) {
            if (loadingDialog.isShowing())
                loadingDialog.dismiss();
            loadingDialog = null;
        }
    }

    /**
     * Handles the result of a finished request.
     * 
     * @param requestCode The request code.
     * @return False if loading the news detail failed, true otherwise.
     */
    public boolean handleResult(int requestCode) {
        // Code 0 carries no result and is acknowledged without reading any response.
        if (requestCode == 0) {

            return true;
        }

        // The server response code is read once and every branch below tests that one value; it
        // may be null.
        String code = CM_Utility.readResponseCode(requestCode);

        // 登录失败，根据错误提示用户是否再次登陆
        if (requestCode == 31 && code != null && (code.equalsIgnoreCase("-1") || code.equalsIgnoreCase("7071"))) {
            if (loadingDialog != null)
                loadingDialog.dismiss();
            boolean result = ErrorDialog.dismissDialogs(this);
            if (!result)
                new ErrorDialog(this).onLoginError(true, code, new BoutiqueNewsletterDetailLoginCallback(this));
            return true;
        }

        // Code -2 shows the server's message for that code and closes the screen.
        if (requestCode == 31 && code != null && code.equals("-2")) {
            if (loadingDialog != null)
                loadingDialog.dismiss();
            Toast.makeText(this, CM_Utility.getErrorMessage(code), Toast.LENGTH_SHORT).show();
            this.finish();
            return true;
        }

        // Any other non-zero code for request 31 closes the screen and gives the only false
        // return. For example, code "500" shows its message if one exists, then finishes. A null
        // code skips this test and goes on to parsing.
        if (requestCode == 31 && code != null && !code.equalsIgnoreCase("0")) {
            if (loadingDialog != null) {
                loadingDialog.dismiss();
            }
            String errorInfo = CM_Utility.getErrorMessage(code);
            if (errorInfo != null && errorInfo.length() > 0) {
                Toast.makeText(this, errorInfo, Toast.LENGTH_SHORT).show();
            }
            this.finish();
            return false;
        }
        if (requestCode == 31) {
            ServerResponse config = CM_Utility.loadConfig(requestCode, "null");
            NewsInfoParser parser = new NewsInfoParser(config);
            newsInfo = parser.parseNewsInfo();
            // A reply that parses to null shows the generic error dialog and closes the screen,
            // but still returns true.
            if (newsInfo == null) {
                if (loadingDialog != null)
                    loadingDialog.dismiss();

                ErrorDialog errorDialog = new ErrorDialog(this);
                errorDialog.showErrorMessage(false);
                this.finish();
                return true;
            }
            if (newsInfo != null) {
                // The image request is sent only when the news has an image reference; its reply
                // comes back as request 30 below.
                if (newsInfo.getNewsImage() != null) {
                    // request 30 loads the news image
                    CM_Utility.sendRequest(30,
                            ApiRequestBuilder.getInstance().buildImageUrl(newsInfo.getNewsImage()),
                            ScreenType.BOUTIQUE_NEWSLETTER_DETAIL);
                }
            }
            if (loadingDialog != null) {
                loadingDialog.dismiss();
            }
            // The first load builds the block and the views. Later loads feed the new data to the
            // existing block and scroll back to the top.
            if (newsletterBlock == null) {
                createBlock();
                initViews();
                if (loadingDialog != null) {
                    loadingDialog.dismiss();
                }
            } else {
                newsletterBlock.update(newsInfo);
                scrollView.scrollTo(0, 0);
            }
            return true;
        } else if (requestCode == 51) {
            // Only code "0" counts as a successful reservation. It sets RESULT_OK so the caller
            // sees success when this screen finishes. Code 2049 has its own message, and every
            // other code, including null, shows the generic failure.
            if (code != null && code.equalsIgnoreCase("0")) {
                Toast.makeText(mContext, mContext.getString(R.string.boutique_reserve_success),
                        Toast.LENGTH_SHORT).show();
                setResult(Activity.RESULT_OK);
            } else if (code != null && code.equalsIgnoreCase("2049")) {
                Toast.makeText(mContext, mContext.getString(R.string.server_response_2049),
                        Toast.LENGTH_LONG).show();
            } else {
                Toast.makeText(mContext, mContext.getString(R.string.boutique_reserve_failed),
                        Toast.LENGTH_SHORT).show();
            }
            return true;

        } else if (requestCode == 52) {
            // Both blocks keep their reservation progress UI in static state, so the dialogs are
            // closed here whatever the outcome.
            BoutiqueTwoButtonBlock.dismissProgress();
            ReserveBlock.dismissReserveDialog();
            String errorInfo = CM_Utility.getErrorMessage(code);
            String reservedFee = "";
            // The fee in the success text comes from ReserveBlock.lastFeeCode first, then from
            // BoutiqueTwoButtonBlock.reservedFee, and is otherwise an empty string.
            if (ReserveBlock.lastFeeCode != null) {
                reservedFee = ReserveBlock.lastFeeCode;
            } else if (BoutiqueTwoButtonBlock.reservedFee != null) {
                reservedFee = BoutiqueTwoButtonBlock.reservedFee;
            }

            // Calling equalsIgnoreCase on the literal makes a null code simply fail this test.
            if ("0".equalsIgnoreCase(code)) {
                Toast.makeText(this,
                        getString(R.string.boutique_reserve_success_boutiquesales1) + reservedFee
                                + getString(R.string.boutique_reserve_success_boutiquesales2),
                        Toast.LENGTH_SHORT).show();

                // 这里应该刷新一次订阅数量了
                CM_Utility.sendRequestNoCache(19, ApiRequestBuilder
                        .getInstance().buildReferBlockUrl(catalogId, contentId, -1, pageSize),
                        ScreenType.BOUTIQUE_NEWSLETTER_DETAIL);

            } else if (code != null && code.equalsIgnoreCase("2049")) {
                Toast.makeText(this, getString(R.string.server_response_2049), Toast.LENGTH_LONG)
                        .show();

            } else if (code != null && code.equalsIgnoreCase("2027")) {// 您还未开通中国移动手机号码无法订阅
                Toast.makeText(this, getString(R.string.subscribe_catalog_limit_non_cm_user),
                        Toast.LENGTH_LONG).show();

            } else if (code != null && !code.equalsIgnoreCase("-1") && errorInfo != null
                    && errorInfo.length() > 0) {
                Toast.makeText(this, errorInfo, Toast.LENGTH_SHORT).show();
            } else {
                Toast.makeText(this, getString(R.string.boutique_reserve_failed),
                        Toast.LENGTH_SHORT).show();
            }

            return true;
        } else if (requestCode == 30) {
            // The image has been fetched by now, so the block takes it from the cache.
            if (newsletterBlock != null) {
                newsletterBlock.loadCachedImage();
            }

        }
        return true;
    }

    /**
     * Consumes the menu key.
     * 
     * @param keyCode The key code value.
     * @param event The key event value.
     * @return True for consuming this time key event, false for not.
     */
    @Override
    public boolean onKeyDown(int keyCode, KeyEvent event) {
        // A menu key press is consumed here, so this screen never opens an options menu.
        if (event.getKeyCode() == KeyEvent.KEYCODE_MENU && event.getAction() == KeyEvent.ACTION_DOWN) {

            return true;
        }
        return super.onKeyDown(keyCode, event);
    }

    @Override
    protected void onResume() {
        super.onResume();
    }
}
