/*
 * Builds a content block that describes a subscribable product. initHeader inflates the layout
 * into container, and the constructor's initView fills the price, the click, subscribe and rank
 * counts and the star rating from ProductInfo, then wires the two operation buttons. The try-read
 * button opens the paper reader through PaperReaderClickListener. The cover image and the reserve
 * button go through LoginClickListener, which hands SubscribeTask to LoginManager.
 * SubscribeConfirmListener calls showProgressDialog, and hideProgressDialog dismisses that dialog;
 * loadImage is a separate call that shows a locally stored logo file.
 */
package com.renvilia.reader.txcf.bookabstract;

import android.app.Dialog;
import android.content.Context;
import android.net.Uri;
import android.view.View;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.renvilia.reader.data.BookmarkDao;
import com.renvilia.reader.midlayer.CM_Utility;
import com.renvilia.reader.myspace.CustomRatingBar;
import com.renvilia.reader.myspace.Logger;
import com.renvilia.reader.myspace.ProgressDialogHelper;
import com.renvilia.reader.myspace.R;
import com.renvilia.reader.txcf.login.LoginCallback;
import com.renvilia.reader.txcf.block.BaseBlock;
import com.renvilia.reader.txcf.model.ProductInfo;

public class MnAbstractBlock extends BaseBlock {
    private static String TAG = "MnAbstractBlock";
    private static String LOG_PREFIX = TAG + ".";
    private Button reserveButton = null;
    private Button tryReadButton;

    /**
     * Package-visible so the click listeners and SubscribeTask can read the product id, name,
     * price, confirm message and subscribe status from it.
     */
    ProductInfo productInfo;

    /**
     * Field initialisers run after the superclass constructor but before the constructor body, so
     * these listeners and loginCallback already exist when initView attaches them.
     */
    private View.OnClickListener tryReadClickListener = new PaperReaderClickListener(this);
    private View.OnClickListener reserveClickListener = new LoginClickListener(this);
    /**
     * Read by LoginClickListener, which passes it to LoginManager.loginOrExecute.
     */
    LoginCallback loginCallback = new SubscribeTask(this);
    /**
     * Holds the dialog opened by showProgressDialog so that hideProgressDialog can dismiss it; it
     * is null until first shown and again after hideProgressDialog.
     */
    private Dialog progressDialog = null;
    Context context;
    
    public MnAbstractBlock(Context context, String title, 
            ProductInfo productInfo, String pageId, String subtitle, boolean leaf) {
        super(context, title, false, leaf);
        this.context = context;
        this.productInfo = productInfo;
        // initView reads only context, productInfo and the container views, so pageId and subtitle
        // can be assigned after it.
        initView();
        this.pageId = pageId;
        this.subtitle = subtitle;
    }

    /**
     * Rewrites a decimal count string in hundred-million units once it is longer than nine digits:
     * it drops the last six digits, puts a point before the final two remaining digits and appends
     * the localized unit. For example, "1234567890" keeps "1234", becomes "12.34" and then gets
     * the unit suffix, while counts of nine digits or fewer come back unchanged.
     */
    private String formatCount(String source) {
        // A null count is shown as an empty string.
        if(source == null) {
            source = "";
            return source;
        }
        if(source.length() > 9) {
            StringBuffer sb = new StringBuffer(source.substring(0, source.length() - 6));
            sb.insert(sb.length() - 2, ".");
            sb.append(context.getResources().getString(R.string.bookabstractblock_hundredmillion));
            source = sb.toString();
        }
        return source;
    }
    
    
    /**
     * Fills the views from productInfo in order; a NullPointerException at any step stops the
     * steps after it, for example skipping initOperationButtons, and is only printed.
     */
    private void initView() {
        Logger.logDebug(TAG, LOG_PREFIX + " initView, enter");        
        try {
            ImageView leftupperImage = (ImageView) container.findViewById(R.id.mn_abstract_leftupperimage);
            leftupperImage.setOnClickListener(reserveClickListener);
            
            TextView priceText = (TextView) container.findViewById(R.id.mn_abstract_price_value);
            String priceDes = productInfo.getPrice();
            priceText.setText(priceDes);
            
            TextView clickNumText = (TextView) container.findViewById(R.id.mn_abstract_click_number);
            // Concatenating with "" turns the value into a string for formatCount.
            String clickNum = productInfo.getClickValue() + "";
            clickNumText.setText(formatCount(clickNum));
            
            TextView subscribeNumText = (TextView) container.findViewById(R.id.mn_abstract_subsribe_number);
            String subscribeNum = productInfo.getSubscribeValue() + "";
            subscribeNumText.setText(formatCount(subscribeNum));
            
            TextView rankText = (TextView) container.findViewById(R.id.mn_abstract_rank_number);
            String rankNum = productInfo.getRankValue() + "";
            rankText.setText(formatCount(rankNum));
            
            CustomRatingBar ratingbar = initRatingBar();
            String starValue = productInfo.getPraise();
            // Float.valueOf(null) throws NullPointerException, which the catch above handles.
            // Non-numeric text throws NumberFormatException, which is caught here so the rating
            // is left uninitialised and the remaining setup still runs.
            try {
                ratingbar.init(context, Float.valueOf(starValue));
            } catch (NumberFormatException e) {
                e.printStackTrace();
            }
            
            Logger.logDebug(TAG, LOG_PREFIX + " product info, priceDes:" + priceDes 
                    + " clickNum:" + clickNum + " subscribeNum:" + subscribeNum + " rankNum:" + rankNum + " starValue:" +starValue);
            
            initOperationButtons();
            
        } catch (NullPointerException e) {
            e.printStackTrace();
        }
    }

    /**
     * Sizes the rating bar's stars and their right-hand gap from dimension resources, truncating
     * the pixel values to int, and returns the bar so initView can set its value.
     */
    private CustomRatingBar initRatingBar() {
        int width = (int) context.getResources().getDimension(R.dimen.mn_abstract_ratingbar_width);
        int height = (int) context.getResources().getDimension(R.dimen.mn_abstract_ratingbar_heigth);
        int margin = (int) context.getResources().getDimension(R.dimen.mn_abstract_ratingbar_itemmargin);
        CustomRatingBar ratingbar = (CustomRatingBar) container.findViewById(R.id.mn_abstract_leftimage_ratingbar);
        ratingbar.setStarSize(width, height);
        ratingbar.setStarMargins(0, 0, margin, 0);
        return ratingbar;
    }

    /**
     * Both buttons get the button_background drawable; try-read gets an explicit width, while
     * reserve is sized and offset by CM_Utility.setButtonLayout with the second button's
     * left-margin dimension.
     */
    private void initOperationButtons() {
        LinearLayout operationLayout = (LinearLayout) container.findViewById(R.id.mn_abstract_operation);
        reserveButton = (Button) operationLayout.findViewById(R.id.mn_abstract_operation_reserve_read);
        tryReadButton = (Button) operationLayout.findViewById(R.id.mn_abstract_operation_try_read);
        tryReadButton.setText(R.string.mn_abstract_try_read);
        tryReadButton.setOnClickListener(tryReadClickListener);
        tryReadButton.getLayoutParams().width = (int) context.getResources().getDimension(R.dimen.mn_abstract_operation_buttonone_width);
        tryReadButton.setBackgroundResource(R.drawable.button_background);
        reserveButton = (Button) operationLayout.findViewById(R.id.mn_abstract_operation_reserve_read);
        reserveButton.setText(R.string.mn_abstract_reserve_read);
        // The button returned by setButtonLayout replaces the field, so the listener and
        // background below are set on that returned button.
        reserveButton = CM_Utility.getInstance().setButtonLayout(reserveButton, R.dimen.mn_abstract_operation_buttontwo_marginleft, R.dimen.mn_abstract_operation_buttonone_width);
        reserveButton.setOnClickListener(reserveClickListener);
        reserveButton.setBackgroundResource(R.drawable.button_background);
        
    }
    
    /**
     * Shows a progress dialog with an empty title and the reserve progress message, and stores it
     * for hideProgressDialog.
     */
    final void showProgressDialog() {
        progressDialog = ProgressDialogHelper.showDialog(
            context,
            "",
            context.getString(R.string.boutique_reserve_progress_info),
            true,
            true,
            false);
    }
    
    @Override
    protected void initHeader() {
        // Inflates the abstract layout without a parent; every view lookup in this class searches
        // this container.
        container = (LinearLayout) inflater.inflate(R.layout.mobile_news_abstract, null);        
    }
    
    /**
     * Clicking "more" has no effect for this block.
     */
    @Override
    public void onMoreClicked() {        
    }

    /**
     * When the product logo URL is not blank, shows the matching file from the local images
     * directory, named by CM_Utility from the URL, and records the URL with BookmarkDao under the
     * product tag.
     */
    public void loadImage() {
        ImageView leftupperImg = (ImageView) container.findViewById(R.id.mn_abstract_leftupperimage);
        final String url = productInfo.getProductLogo();
        if(url != null && url.trim().length() != 0) {
            leftupperImg.setImageURI(Uri.parse(CM_Utility.getImagesDir() + CM_Utility.getImageFileName(url)));
            BookmarkDao.getInstance(context).updateLogos(productInfo.getTag(), null, url);
        } else {
            String coverUrl = productInfo.getProductLogo();
            if(coverUrl != null && coverUrl.trim().length() != 0) {
                leftupperImg.setImageURI(Uri.parse(CM_Utility.getImagesDir() + CM_Utility.getImageFileName(coverUrl)));
                BookmarkDao.getInstance(context).updateLogos(productInfo.getTag(), coverUrl, null);
            }
        }
    }
    /**
     * Dismisses the dialog and forgets it; when no dialog is stored it does nothing, so repeated
     * calls are harmless.
     */
    public void hideProgressDialog() {
        if(progressDialog != null){
            progressDialog.dismiss();
            progressDialog = null;
        }
    }
    
}
