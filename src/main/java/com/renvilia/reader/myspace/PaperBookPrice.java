/*
 * Shows the prices that several providers offer for one paper book, and lets the user put it in a
 * cart or go on to the delivery address screen. onCreate reads the contentId, builds the views and
 * sends price request 104, pushing the contentId onto the static pendingRequests queue. Each reply
 * comes back through handleResult by action id. For 104 it runs showPriceList, for 103 it settles
 * the cart state, and for 113 it opens RecipientInfo with the parsed address id. Login failures
 * ("-1" or "7071") on any action are passed to DownloadRequest with a callback that carries the
 * action id.
 */
package com.renvilia.reader.myspace;

import android.app.AlertDialog;
import android.app.Dialog;
import android.content.Intent;
import android.os.Bundle;
import android.text.Html;
import android.text.Spannable;
import android.text.SpannableString;
import android.text.SpannableStringBuilder;
import android.text.Spanned;
import android.text.method.LinkMovementMethod;
import android.text.style.ForegroundColorSpan;
import android.text.style.StrikethroughSpan;
import android.view.KeyEvent;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.Window;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.TextView;
import android.widget.Toast;

import com.renvilia.reader.data.BookCart;
import com.renvilia.reader.midlayer.ApiRequestBuilder;
import com.renvilia.reader.midlayer.CM_Utility;
import com.renvilia.reader.midlayer.ScreenType;
import com.renvilia.reader.midlayer.ServerResponse;
import com.renvilia.reader.txcf.common.NetworkUtil;
import com.renvilia.reader.txcf.common.PriceFormatter;
import com.renvilia.reader.txcf.mainscreen.MainScreen;
import com.renvilia.reader.txcf.model.AddressIdParser;
import com.renvilia.reader.txcf.model.BookPriceParser;

import java.util.ArrayList;
import java.util.LinkedList;

public class PaperBookPrice extends ScreenManager {
    /**
     * The latest created screen; onCreate finishes an older, different instance before replacing
     * it, so at most one price screen stays registered here.
     */
    private static PaperBookPrice instance;

    public static PaperBookPrice getInstance() {
        return instance;
    }

    /**
     * Holds the contentIds of outstanding price requests and is shared by every instance because
     * it is static. Each 104 send adds one entry and each handled result polls one. A successful
     * 104 reply is applied only when the polled head equals this screen's contentId.
     */
    private static LinkedList pendingRequests = new LinkedList();
    
    private LinearLayout contentLayout;
    private ProgressDialogHelper loadingView;
    private TextView titleView;
    private TextView userMessageView, realPriceView, lowestPriceView, listTitleView;
    private Button  addCatButton, showCatButton;
    private ListView listView;
    
    private PaperBookOrderAdapter adapter;
    private ArrayList priceItems;

    
    
    /**
     * Set when the back key goes down so that onKeyUp calls finish again on release.
     */
    private boolean finishOnKeyUp = false;
    private Dialog progressDialog = null;
    /** 地址编码*/
    private String addressId="-1";
    private String contentId;
    private String sessionId;
    private String userMessage;//提示用户文字（以supply开头资费）
    private String realPriceText;
    private String lowestPriceText;
    String cpId;
    String  bookId,userInfo;//本书contentId
    
    
    private String listTitle;
    /**
     * The headers, price texts and adapter are built only on the first successful price reply;
     * later replies only append rows to priceItems.
     */
    boolean firstLoad = true;
    /**
     * While true, handleResult drops every result; requestPrice sets it back to false before
     * sending a new request.
     */
    boolean ignoreResult = false;
    /**
     * Keeps requestPrice from sending a second 104 while one is outstanding; cleared on a login
     * error or on a 104 reply that matches this screen.
     */
    boolean requestPending = false;
    
    private int itemHeight;
    /**
     * 1 from onCreate until onDestroy resets it to 0; read from outside through getState.
     */
    private int state = 0;
    /**
     * 加入购物车成功后为true，用于重复加入购物车时的提示。
     */
    private boolean inCart = false;
    /**
     * setContentView must run before initViews, because initViews looks up every widget by id in
     * that layout.
     */
    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

        requestWindowFeature(Window.FEATURE_NO_TITLE);
        setContentView(R.layout.paper_book_price);
        // Finishing the previous instance first means its onDestroy sees instance != itself and
        // leaves the shared queue alone.
        if (instance != null && instance != this) {
            instance.finish();
            instance = null;
        }
        instance = this;
        
        // checkNetwork returns true when the network is unavailable (after showing a toast).
        // finish only asks for the activity to close, so the setup below still runs.
        if (checkNetwork()) {
            finish();
        }
        
        // Default result code, which the back key also sets; addToCart replaces it with 2 or 3.
        setResult(1); 
        
        state = 1;
        readIntent();
        initViews();
        
        // The loading view stays up until handleResult hides it. The queued contentId is what lets
        // the reply be matched to this screen.
        loadingView.show();
        CM_Utility.sendRequestNoCache(104, ApiRequestBuilder.getInstance()
                .buildChannelUrl2(contentId, sessionId), ScreenType.PAPER_BOOK_PRICE);
        pendingRequests.add(contentId);
        
    }




    @Override
    public void onDestroy() {
        // Every view, adapter and dialog reference is dropped so that a late result cannot reach a
        // destroyed screen's widgets through them.
        super.onDestroy();
        if(loadingView!=null){
            if(loadingView.isShowing()){
                loadingView.dismiss();
            }
            loadingView=null;
        }
        // The shared queue is cleared only while this is still the current instance.
        if (pendingRequests != null && instance == this) {
            pendingRequests.clear();
        }
        state = 0;
        progressDialog = null;
        contentLayout = null;
        loadingView = null;
        titleView = null;
        userMessageView = null;
        realPriceView = null;
        lowestPriceView = null;
        listView = null;
        listTitleView = null;
        addCatButton = null;
        showCatButton = null;
        adapter = null;
        priceItems = null;
        
    }

    @Override
    public boolean onKeyDown(int keyCode, KeyEvent event) {
        // The back key sets result 1 and finishes on the down event. The menu key is consumed with
        // no action, and every other key goes to the superclass.
        boolean ret = true;
        int eventCode = event.getKeyCode();
        if (eventCode == KeyEvent.KEYCODE_BACK) {
            setResult(1);
            if (event.getAction() == KeyEvent.ACTION_DOWN) {
                finishOnKeyUp = true;
            }
            finish();
        } else if (keyCode == KeyEvent.KEYCODE_MENU) {
            // 菜单键不做处理
        } else {
            ret = super.onKeyDown(keyCode, event);
        }
        return ret;
    }
    
    @Override
    public boolean onKeyUp(int keyCode, KeyEvent event) {
        boolean ret = true;
        int eventCode = event.getKeyCode();
        // Finishes a second time only when the matching down event set the flag; every other
        // key-up goes to the superclass.
        if (eventCode == KeyEvent.KEYCODE_BACK && event.getAction() == KeyEvent.ACTION_UP) {
            if (finishOnKeyUp) {
                finishOnKeyUp = false;
                finish();
            }
        } else {
            ret = super.onKeyUp(keyCode, event);
        }
        return ret;
    }

    @Override
    protected void onResume() {
        super.onResume();
    }
    
    private void readIntent() {
        Intent intent = getIntent();
        contentId = intent.getStringExtra("contentId");
        // The client port acts as the session id that is built into every price request URL.
        sessionId = CM_Utility.getClientPort();
        listTitle = getString(R.string.paperbookprice_list_title);
    }

    private void initViews() {
        priceItems = new ArrayList();
        loadingView = new ProgressDialogHelper(this, false);
        loadingView.reset();

        // Cancelling the loading dialog is handled by PaperBookPriceCancelListener, which is given
        // this screen.
        loadingView.setCancelListener(new PaperBookPriceCancelListener(this));
        contentLayout = (LinearLayout) findViewById(R.id.paper_book_price_layout);
        // Hidden until showPriceList fills it, so the user never sees empty price fields.
        contentLayout.setVisibility(View.INVISIBLE);

        titleView = (TextView) findViewById(R.id.paper_book_price_title);
        titleView.setText(getString(R.string.paperbookprice_chapter_product_info_title));
        
        ViewGroup parent = (ViewGroup) contentLayout.getParent();
        parent.setBackgroundColor(getResources().getColor(R.color.Page_Background));
        parent.requestFocus();
        
        listTitleView = (TextView) findViewById(R.id.paper_book_price_ListView_Title);
        userMessageView = (TextView) findViewById(R.id.paper_book_price_usermsg);
        realPriceView = (TextView) findViewById(R.id.paper_book_price_realPrice);
        lowestPriceView = (TextView) findViewById(R.id.paper_book_price_lowestPrice);
        

        addCatButton = (Button) findViewById(R.id.paper_book_price_addcat);
        // The buttons and the list are not focusable, so key focus stays on the parent that was
        // focused just above.
        addCatButton.setFocusable(false);

        showCatButton = (Button) findViewById(R.id.paper_book_price_showcat);
        showCatButton.setFocusable(false);
        showCatButton.setOnClickListener(new PaperBookPriceRefreshClickListener(this));

        listView = (ListView) findViewById(R.id.paper_book_price_list);
        listView.setFocusable(false);
        listView.setClickable(false);
        listView.setPressed(false);
        listView.setVerticalScrollBarEnabled(false);
    }

    /**
     * Checks run in a fixed order. With no connection, it shows a toast and sets result 3. If
     * inCart is already true, it shows the repeat message. On a mobile network, it sends request
     * 103 to the server. Otherwise the book goes into the local cart. Both of the last two
     * branches set result 2.
     */
    final void addToCart() {
        //如果手机当前没有连接wifi或GPRS，或没有插网络线，则直接打印提示信息——你的网络手机异常！不做其它的操作
        if (!NetworkUtil.isNetworkConnected(this)){
            Toast.makeText(this, CM_Utility.getErrorMessage("-2"), Toast.LENGTH_SHORT)
            .show();
            setResult(3);
        }
        //判断是否已经加入购物车，如果已经加过，直接提示已经加入过购物车
        else if(inCart){
            Toast.makeText(mContext, mContext.getString(R.string.add_to_cart_repet), Toast.LENGTH_SHORT).show();
        }
        //直接向服务器添加此本书
        else if(CM_Utility.isMobileNetwork()){
            setResult(2);
            // This dialog is separate from loadingView; dismissProgress at the top of handleResult
            // closes it when any result arrives.
            showProgress(mContext.getString(R.string.paperbookprice_addtocarting));
            CM_Utility.sendRequestNoCache(103, ApiRequestBuilder.getInstance().buildContentIdUrl(bookId), ScreenType.PAPER_BOOK_PRICE);
        }
        //否则按非会员用户处理，保存到本地购物车
        else {
            setResult(2);
            BookCart bookCart=new BookCart(bookId);
            BookCart.logCart("d","phisycalbookaddcart");
            // The cart size is read before updateCart adds this book. A cached cart of 2 entries
            // passes and is updated, while one of 3 is refused.
            if(BookCart.getCachedCart().size() > 2){//这里大于2，因为现在只允许加入两本书到购物车中
                Toast.makeText(mContext, mContext.getString(R.string.guest_add_to_cart_fail), Toast.LENGTH_SHORT).show();
            }else{//直接保存到本地进行提示
                bookCart.updateCart();
                inCart = true;
                Toast.makeText(mContext, mContext.getString(R.string.check_user_addtocart_success), Toast.LENGTH_SHORT).show();
            }
            
        }
        
    }

    /*
     * 打开购物车
     */
    final void openShoppingCart() {
        // Clears the activity stack down to one entry, then brings MainScreen forward with extras
        // that select the shopping-cart tab.
        ScreenManager.popAllActivityExceptOne();       
        Intent intent = new Intent(mContext, MainScreen.class);
        intent.addFlags(Intent.FLAG_ACTIVITY_REORDER_TO_FRONT);
        intent.putExtra("CHANNEL_TAG_KEY", "47");
        intent.putExtra("BOTTOM_TAB_TAG_KEY", "TAB_TAG_SHOPPINGCART");                
        mContext.startActivity(intent);
        // Reset after startActivity so that the cart view does refresh when it next resumes.
        ShoppingCartView.skipResumeRefresh=false;
    }

    /**
     * Sends the same request as onCreate, but only when none is pending. Resetting ignoreResult
     * first makes sure the reply is processed.
     */
    final void requestPrice() {
        if (!requestPending) {
            ignoreResult = false;
            loadingView.show();
            CM_Utility.sendRequestNoCache(104, ApiRequestBuilder.getInstance()
                    .buildChannelUrl2(contentId, sessionId), ScreenType.PAPER_BOOK_PRICE);
            pendingRequests.add(contentId);
            requestPending = true;
        }
    }
    
    private void refreshList() {
        if (adapter != null) {
            adapter.notifyDataSetChanged();
        }
    }

    /**
     * The local priceItems shadows the field. Parsed rows are appended to this.priceItems, which
     * is the list the adapter holds.
     */
    private void showPriceList(ServerResponse rsp) {
        BookPriceParser bookPriceParser = new BookPriceParser();
        ArrayList priceItems = bookPriceParser.parseCpPrices(rsp);
        // A null list means the provider price list could not be read, so the screen shows a
        // message and closes.
        if (priceItems == null) {
            //当cp的价格列表为空是跳出给出消息提示
            Toast.makeText(this,
                    getString(R.string.paper_book_price_cppricelist_msg), Toast.LENGTH_LONG).show();
            finish();
        } else {
            this.priceItems.addAll(priceItems);
            if (firstLoad) {
                bookId = bookPriceParser.parseContentId(rsp);
                realPriceText = bookPriceParser.parseRealPrice(rsp);
                userMessage = bookPriceParser.parseContentName(rsp);
                lowestPriceText = bookPriceParser.parseLowestPrice(rsp);

                userMessage = getString(R.string.paperbookprice_user_message);
                userMessageView.setText(userMessage);

                // The strikethrough runs from the end of the label to the end of the text. For
                // example, a 2-character label followed by "12.00" and the unit gives a span from
                // index 2 to the end, so only the amount and the unit are struck. An empty price
                // shows the error text with no strike.
                if (!"".equals(realPriceText)) {
                    String realPricePhrase = getString(R.string.paperbookprice_realprice);
                    String tmpStr = realPricePhrase + PriceFormatter.formatPrice(realPriceText) +
                            getString(R.string.paperbookprice_units);
                    SpannableString spannableString = new SpannableString(tmpStr);
                    StrikethroughSpan strikethroughSpan = new StrikethroughSpan();
                    spannableString.setSpan(strikethroughSpan, realPricePhrase.length(), tmpStr.length(), Spannable.SPAN_EXCLUSIVE_EXCLUSIVE);
                    realPriceView.setText(spannableString);
                } else {
                    realPriceText = getString(R.string.paperbookprice_user_errormessage);
                    realPriceView.setText(getString(R.string.paperbookprice_realprice) + realPriceText);
                }

                // The lowest price is formatted the same way, then wrapped in a red font tag that
                // Html.fromHtml turns into coloured text.
                if (!"".equals(lowestPriceText)) {
                    lowestPriceText = PriceFormatter.formatPrice(lowestPriceText)
                            + getString(R.string.paperbookprice_units);
                } else {
                    lowestPriceText = getString(R.string.paperbookprice_user_errormessage);
                }
                lowestPriceView.setText(Html.fromHtml(getString(R.string.paperbookprice_lowestprice)
                        + "<font color='#d32525'>" + lowestPriceText + "</font>"));

                listTitleView.setText(listTitle);
                // The adapter is built once over the field list; later replies change that list
                // and refreshList notifies the adapter.
                adapter = new PaperBookOrderAdapter(this, this, this.priceItems);
                listView.setAdapter(adapter);
                listView.setFocusable(false);

                listView.scrollTo(0, 0);
                contentLayout.scrollTo(0, 0);
       
                contentLayout.setVisibility(View.VISIBLE);
                firstLoad = false;
            }
            
            // The list is made as tall as all its rows, so every row shows at once inside the page
            // layout. For example, a 60px row dimension gives 62px per row, and 3 rows give a
            // 186px list.
            itemHeight = (int) getResources().getDimension(R.dimen.OneorTwo_Line_List_Height) + 2;
            String resolution = CM_Utility.getResolution();
            
            //240*400和240*320分辨率下不显示分割线
            if (resolution != null && ("240*400".equals(resolution) || "240*320".equals(resolution))) {
                listView.setDividerHeight(0);
            }
            Logger.logInfo("devuser", "resolution" + resolution);
            //720*1280分辨率下调整行高
            if (resolution != null && ("720*1280".equals(resolution) || "720*1280".equals(resolution))) {
                itemHeight = (int) getResources().getDimension(R.dimen.OneorTwo_Line_List_Height) + 1;
            }
            listView.getLayoutParams().height = itemHeight * adapter.getCount();
        }
        // With no rows, the add button only shows a server error through its listener; otherwise
        // it submits through PaperBookPriceSubmitListener.
        if(null==this.priceItems||this.priceItems.size()<=0){//当价格列表为空时的处理。
        	addCatButton.setOnClickListener(new ServerErrorToastListener(this));
        }else{
        	 addCatButton.setClickable(true);
            addCatButton.setOnClickListener(new PaperBookPriceSubmitListener(this));
        	
        }
       
    }

    /**
     * The dialog is kept so that dismissProgress can close it when the next result arrives.
     */
    void showProgress(String progressMessage) {
        progressDialog = ProgressDialogHelper.showDialog(this, "", "" + progressMessage, true,
				false, false);
    }

    /**
     * Returns true when the network is unavailable, after telling the user with a toast.
     */
    private boolean checkNetwork() {
        if (NetworkUtil.isNetworkUnavailable(this)) {
            Toast.makeText(this, CM_Utility.getErrorMessage("-2"), Toast.LENGTH_SHORT)
                    .show();
            return true;
        }

        return false;
    }

    /**
     * Closes only the price loading view; the cart progress dialog is closed by dismissProgress.
     */
    private void hideProgress() {
        if (loadingView != null && loadingView.isShowing()) {
            loadingView.dismiss();
        }
    }

    private void dismissProgress() {
        if (progressDialog != null) {
            progressDialog.dismiss();
            progressDialog = null;
        }
    }

    /**
     * 从响应中解析地址编码
     */
    private void setAddressId(ServerResponse rsp){
    	// Replaces the default "-1" with the address id parsed from the 113 reply; it is then
    	// passed to RecipientInfo.
    	AddressIdParser parser = new AddressIdParser();
    	addressId = parser.parseAddressId(rsp);
    }
    
    /**
     * Static, so other code can drop the oldest queued request; does nothing on an empty queue.
     */
    public static void dequeuePending() {
        if (pendingRequests != null && pendingRequests.size() > 0) {
            pendingRequests.poll();
        }
    }
    
    /**
     * Always returns true. The cart dialog is closed first for every result, including results
     * that are then ignored.
     */
    public boolean handleResult(int actionId) {
        dismissProgress();
        // Action id 0 and the ignoreResult flag both end handling here, before any response code
        // is read.
        if (ignoreResult || actionId == 0) {
            return true;
        }

        String status = CM_Utility.readResponseCode(actionId);
        Logger.logError("PaperBookPrice", "handleResult Status: " + status);

        //检测如果未登录则登录，如果不可以则提示。
        if (status != null && (status.equalsIgnoreCase("-1") 
        		|| status.equalsIgnoreCase("7071"))) {
            // On a login error the queued entry is dropped and requestPending is cleared, so a
            // retry can send again. Login handling starts only if DownloadRequest.dismissDialogs
            // returns false.
            pendingRequests.poll();
            if (loadingView.isShowing()) {
                loadingView.dismiss();
            }
            requestPending = false;
            if (!DownloadRequest.dismissDialogs(this)) {
                new DownloadRequest(this).onLoginError(true, status,
                        new PaperBookPriceResultCallback(this, actionId));
            }
        } else {
            switch (actionId) {
                case 104:
                    //更新价格的情况
                    if (!"0".equals(status)) {
                        hideProgress();
                        if(CM_Utility.getErrorMessage(status)!=null&&!"".equals(CM_Utility.getErrorMessage(status))){
                        	Toast.makeText(this, CM_Utility.getErrorMessage(status), Toast.LENGTH_SHORT).show();
                        }
                        //移除当前的联网请求
                        pendingRequests.poll();
                        finish();
                    } else {
                        // The head of the queue decides ownership. For example, with the queue [A,
                        // B] and this contentId B, the poll returns A, so the reply is skipped and
                        // requestPending stays set.
                        String dataPending = (String) pendingRequests.poll();
                        if (this.contentId.equalsIgnoreCase(dataPending)) {
                            hideProgress();
                        } else {
                            hideProgress();
                            break;
                        }
                        requestPending = false;
                        // The reply body is read back from the config store by action id; if it is
                        // missing, the user sees a server-busy message.
                        ServerResponse rsp = CM_Utility.loadConfig(104, "null");
                        if (rsp == null) {
                            hideProgress();
                            Toast.makeText(this, getString(R.string.server_busy),
                                    Toast.LENGTH_LONG).show();
                            break;
                        }
                        showPriceList(rsp);
                        refreshList();
                        hideProgress();
                    }
                    break;
                case 103:
                	 //加入购物车的情况
                    if (!"0".equals(status)) {
                        hideProgress();
                        if(CM_Utility.getErrorMessage(status)!=null&&!"".equals(CM_Utility.getErrorMessage(status))){
                        	Toast.makeText(this, CM_Utility.getErrorMessage(status), Toast.LENGTH_SHORT).show();
                        }
                        pendingRequests.poll();
                        inCart = false;
                    }else {
                        inCart = true;
                        Toast.makeText(this, getString(R.string.check_user_addtocart_success), Toast.LENGTH_SHORT).show();
                    }
                    break;
                case 113 :
                    if (!"0".equals(status)) {
                        hideProgress();
                        pendingRequests.poll();
                        // For "20068", the dialog text gets a link span and a link colour. Both
                        // run from the first "h" to the first "b" in the built text, inclusive.
                        if("20068".equals(status)){
                            String desc = getString(R.string.check_user_auth_message_20068_0) + "\n" + getString(R.string.check_user_auth_message_20068_1) + userInfo + getString(R.string.check_user_auth_message_20068_2);
                            BrowserLinkSpan span1 = new BrowserLinkSpan(this, "");
                            SpannableStringBuilder text = new SpannableStringBuilder(desc);
                            ForegroundColorSpan foregroundSpan=new ForegroundColorSpan(getResources().getColor(R.color.new_linktext_color_phy));
                            text.setSpan(span1, desc.indexOf("h"), desc.indexOf("b") + 1, Spanned.SPAN_EXCLUSIVE_INCLUSIVE);
                            text.setSpan(foregroundSpan, desc.indexOf("h"), desc.indexOf("b") + 1, Spanned.SPAN_EXCLUSIVE_INCLUSIVE);
                            showAuthDialog(text);
                        }else if("20069".equals(status)){
                            // Statuses "20069" and "20067", and the success branch, all read the
                            // stored 113 reply, set addressId and open RecipientInfo with the same
                            // four extras.
                            ServerResponse addIdRes = CM_Utility.loadConfig(113, "null");
                            if (addIdRes == null) {
                                hideProgress();
                                Toast.makeText(this, getString(R.string.server_busy),
                                        Toast.LENGTH_LONG).show();
                                break;
                            }
                            setAddressId(addIdRes);
                            //直接进入地址信息界面
                            Intent intent = new Intent(this, RecipientInfo.class);
                            intent.putExtra("addressId", addressId);
                            intent.putExtra("contentId", bookId);
                            intent.putExtra("type",
                                    "1");
                            intent.putExtra("cpId", cpId);
                            startActivity(intent);
                        }else if("20018".equals(status)){
                            // "20018" shows a fixed message; any other failure shows the server
                            // message when one exists.
                            Toast.makeText(this, getString(R.string.check_user_auth_message_20018),
                                    Toast.LENGTH_SHORT).show();
                        }else if("20067".equals(status)){
                            ServerResponse addIdRes = CM_Utility.loadConfig(113, "null");
                            if (addIdRes == null) {
                                hideProgress();
                                Toast.makeText(this, getString(R.string.server_busy),
                                        Toast.LENGTH_LONG).show();
                                break;
                            }
                            setAddressId(addIdRes);
                            //直接进入地址信息界面
                            Intent intent = new Intent(this, RecipientInfo.class);
                            intent.putExtra("addressId", addressId);
                            intent.putExtra("contentId", bookId);
                            intent.putExtra("type",
                                    "1");
                            intent.putExtra("cpId", cpId);
                            startActivity(intent);
                            
                        }else{
                            if(CM_Utility.getErrorMessage(status)!=null&&!"".equals(CM_Utility.getErrorMessage(status))){
                            	Toast.makeText(this, CM_Utility.getErrorMessage(status), Toast.LENGTH_SHORT).show();
                            }
                        }
                    }else{
                        ServerResponse addIdRes = CM_Utility.loadConfig(113, "null");
                        if (addIdRes == null) {
                            hideProgress();
                            Toast.makeText(this, getString(R.string.server_busy),
                                    Toast.LENGTH_LONG).show();
                            break;
                        }
                        setAddressId(addIdRes);
                        //直接进入地址信息界面
                        Intent intent = new Intent(this, RecipientInfo.class);
                        intent.putExtra("addressId", addressId);
                        intent.putExtra("contentId", bookId);
                        intent.putExtra("type",
                                "1");
                        intent.putExtra("cpId", cpId);
                        startActivity(intent);
                    }
                    break;
            }
        }
        return true;        
    }

    /**
     * The dialog cannot be cancelled, so only its single positive button closes it; the alert icon
     * in the custom layout is hidden.
     */
    private void showAuthDialog(SpannableStringBuilder description){
        LayoutInflater inflater = LayoutInflater.from(mContext);
        View layout = inflater.inflate(R.layout.alert_dialog_no_title, null);
        TextView aboutDesc = (TextView)layout.findViewById(R.id.alert_text);
        ImageView alertIcon = (ImageView) layout.findViewById(R.id.alert_icon);
        alertIcon.setVisibility(View.GONE);
        aboutDesc.setText(description);
        aboutDesc.setMovementMethod(LinkMovementMethod.getInstance());//这句就是为了让text可以点击,响应超链接,否则不响应点击
        new AlertDialog.Builder(this).setTitle(getString(R.string.check_user_auth_message_title_20068))
                .setIcon(R.drawable.cmcc_dialog_information)
                .setView(layout)
                .setPositiveButton(getString(R.string.paperbookprice_dialog_button),new EmptyDialogClickListener(this))
                .setCancelable(false).show();
    }


	/**
	 * Returns 1 between onCreate and onDestroy and 0 before and after.
	 */
	public int getState() {
		return state;
	}
}
