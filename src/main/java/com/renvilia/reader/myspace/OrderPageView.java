/*
 * The order page of the main view. It asks the server for the user's order status (request 114)
 * and splits the reply into a trading list (status one) and a completed list (status three). Each
 * list shows at most three rows, with a "more" link when the count is higher. The lists, adapters,
 * layouts and flags are package fields that the small listener and callback classes read and
 * change directly. The last page built is kept statically for getInstance. sendRequest starts a
 * load, and handleResult takes the reply through loadOrders and then updateViews; loadCancelled
 * makes handleResult drop replies after the user cancels.
 */
package com.renvilia.reader.myspace;

import android.view.ContextMenu;
import android.view.Gravity;
import android.view.KeyEvent;
import android.view.LayoutInflater;
import android.view.MenuItem;
import android.view.View;
import android.view.WindowManager;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.ScrollView;
import android.widget.TextView;
import android.widget.Toast;

import com.renvilia.reader.midlayer.ApiRequestBuilder;
import com.renvilia.reader.midlayer.CM_Utility;
import com.renvilia.reader.midlayer.ScreenType;
import com.renvilia.reader.midlayer.ServerResponse;
import com.renvilia.reader.txcf.common.NetworkUtil;
import com.renvilia.reader.txcf.login.LoginCallback;
import com.renvilia.reader.txcf.login.LoginManager;
import com.renvilia.reader.txcf.mainscreen.BaseMainView;
import com.renvilia.reader.txcf.mainscreen.LoadingCancelListener;
import com.renvilia.reader.txcf.mainscreen.SuperAbstractActivity;
import com.renvilia.reader.txcf.model.CardContent2;
import com.renvilia.reader.txcf.model.OrderInfo3;
import com.renvilia.reader.txcf.model.OrderStatusResult;

import java.util.ArrayList;
import java.util.HashMap;

public class OrderPageView extends BaseMainView
{

    /**
     * Set to the most recently constructed page. getInstance returns it, or null before any page
     * is built.
     */
    private static OrderPageView instance;
    /**
     * onPause sets this when the page is visible, so the next onResume skips one refresh. Because
     * it is static, every instance shares it.
     */
    public static boolean skipRefresh = false;
    TradingOrderListAdapter tradingAdapter;
    TradingOrderPreviewAdapter completeAdapter;
    LinearLayout orderLayout;
    private LayoutInflater inflater;
    private LinearLayout rootLayout;
    private LinearLayout tradingLayout;
    private LinearLayout completeLayout;
    ScrollView orderScroll;
    TextView dataEmptyText;
    /**
     * While true, handleResult returns at once and leaves the views alone. Each sendRequest clears
     * it again.
     */
    boolean loadCancelled;
    /**
     * True until the first reply is parsed. While it is true, error replies fall back to the
     * cancel view, because no list has been shown yet.
     */
    private boolean firstLoad;
    private TextView tradingTitle;
    private View tradingMoreView;
    private ListView tradingList;
    private TextView completeTitle;
    private View completeMoreView;
    private ListView completeList;
    /**
     * These are the server-reported counts from OrderStatusResult. They decide row height and the
     * "more" links, not how many items are stored.
     */
    private int tradingCount;
    private int completeCount;
    /**
     * The pixel height of one list row. It is multiplied by the visible row count to size each
     * ListView.
     */
    private int itemHeight;
    /**
     * These backing lists are shared with the two adapters. loadOrders clears and refills them in
     * place, so the adapters see the new data without being replaced.
     */
    ArrayList tradingItems;
    ArrayList completeItems;
    private MenuConfig menuData;
    /**
     * showMenu rebuilds this on every menu key press, and OrderMenuClickListener dismisses it.
     */
    MenuPopupView menuWindow;
    private WindowManager windowManager;
    private android.view.WindowManager.LayoutParams layoutParams;
    private LoginCallback loginCallback;
    private LoadingCancelListener loadingCancelListener;
    LoginCallback recommendCallback;
    LoginCallback commentCallback;
    protected android.view.View.OnClickListener menuClickListener;

    public OrderPageView(SuperAbstractActivity superabstractactivity, HashMap hashmap)
    {
        super(superabstractactivity, superabstractactivity);
        orderLayout = null;
        tradingLayout = null;
        completeLayout = null;
        orderScroll = null;
        dataEmptyText = null;
        loadCancelled = false;
        firstLoad = true;
        tradingItems = null;
        completeItems = null;
        // Each callback and listener holds this page and works on its package fields directly.
        loginCallback = new OrderPageLoginCallback(this);
        loadingCancelListener = new OrderLoadingCancelListener(this);
        recommendCallback = new RecommendBookCallback(this);
        commentCallback = new CommentIssueCallback(this);
        menuClickListener = new OrderMenuClickListener(this);
        instance = this;
        inflater = LayoutInflater.from(mParent);
        rootLayout = (LinearLayout)inflater.inflate(R.layout.bookstore_order_trading, null);
        resetCancelFlag();
        // initViews must run after rootLayout is inflated, because it looks up every child view
        // there.
        initViews();
        removeAllViews();
        addView(rootLayout);
        showCancelView();
        // Content stays hidden until a response arrives.
        orderLayout.setVisibility(View.GONE);
        orderScroll.setVisibility(View.GONE);
    }

    public static OrderPageView getInstance()
    {
        return instance;
    }

    /**
     * Parses a reply into the two lists. Both lists are cleared first. Each order becomes an
     * OrderItem whose contentName joins the names of its cards, with a separator after each name.
     * An order whose orderId is already in the list is skipped, so a repeat in one reply appears
     * once. For example, tradingCount 5 shows the trading "more" link and sizes the list to three
     * rows, while tradingCount 2 hides the link and sizes it to two rows.
     */
    private void loadOrders(ServerResponse serverresponse)
    {
    	// The most rows either list shows on this page.
    	int temp = 3;
        firstLoad = false;
        if(tradingItems != null && !tradingItems.isEmpty())
            tradingItems.clear();
        if(completeItems != null && !completeItems.isEmpty())
            completeItems.clear();
        orderScroll.scrollTo(0, 0);
        OrderStatusResult orderstatusresult = new OrderStatusResult(-1, serverresponse);
        orderstatusresult.parse();
        tradingCount = orderstatusresult.getStatusOneCount();
        completeCount = orderstatusresult.getStatusThreeCount();
        // The link appears only when the count is above three. A count of exactly 3 shows every
        // row with no link.
        if(tradingCount > temp)
        {
            tradingMoreView.setVisibility(View.VISIBLE);
        } else
        {
            tradingMoreView.setVisibility(View.GONE);
        }
        int i = tradingCount;
        // Caps the height at three rows. A count of 0 gives the list height 0.
        if(i >= temp)
            i = temp;
        tradingList.getLayoutParams().height = i * itemHeight;
        if(completeCount > temp)
        {
            completeMoreView.setVisibility(View.VISIBLE);
        } else
        {
            completeMoreView.setVisibility(View.GONE);
        }
        i = completeCount;
        if(i >= temp)
            i = temp;
        completeList.getLayoutParams().height = i * itemHeight;
        ArrayList arraylist = orderstatusresult.getStatusOneOrders();
        if(arraylist != null && arraylist.size() > 0)
        {
            for(i = 0; i < arraylist.size(); i++)
            {
                OrderItem orderitem = new OrderItem();
                OrderInfo3 orderinfo3 = (OrderInfo3)arraylist.get(i);
                orderitem.orderId = orderinfo3.orderId;
                orderitem.orderNumber = orderinfo3.cpOrderId;
                orderitem.contentName = "";
                for(int j = 0; j < orderinfo3.cards.size(); j++)
                {
                    // Cards A and B give A, separator, B, separator, so the text always ends with
                    // a separator. An order with no cards keeps an empty name.
                    orderitem.contentName += ((CardContent2)orderinfo3.cards.get(j)).contentName + "\u3001";
                }

                orderitem.cpName = orderinfo3.cpName;
                boolean alreadyListed = false;
                int k = 0;
                // A linear scan over the items added so far. It depends on initViews having
                // created the list, since a null list would fail here.
                do
                {
                    if(k >= tradingItems.size())
                        break;
                    OrderItem listedItem = (OrderItem)tradingItems.get(k);
                    if(orderitem.orderId.equals(listedItem.orderId))
                    {
                        alreadyListed = true;
                        break;
                    }
                    k++;
                } while(true);
                if(!alreadyListed)
                    tradingItems.add(orderitem);
            }

        }
        arraylist = orderstatusresult.getStatusThreeOrders();
        if(arraylist != null && arraylist.size() > 0)
        {
            for(i = 0; i < arraylist.size(); i++)
            {
                OrderItem orderitem = new OrderItem();
                OrderInfo3 orderinfo3 = (OrderInfo3)arraylist.get(i);
                orderitem.orderId = orderinfo3.orderId;
                orderitem.orderNumber = orderinfo3.cpOrderId;
                orderitem.contentName = "";
                for(int l = 0; l < orderinfo3.cards.size(); l++)
                {
                    orderitem.contentName +=((CardContent2)orderinfo3.cards.get(l)).contentName + "\u3001";
                }

                orderitem.cpName = orderinfo3.cpName;
                boolean alreadyListed = false;
                int k = 0;
                do
                {
                    if(k >= completeItems.size())
                        break;
                    OrderItem listedItem = (OrderItem)completeItems.get(k);
                    if(orderitem.orderId.equals(listedItem.orderId))
                    {
                        alreadyListed = true;
                        break;
                    }
                    k++;
                } while(true);
                if(!alreadyListed)
                    completeItems.add(orderitem);
            }

        }
    }

    private void resetCancelFlag()
    {
        loadCancelled = false;
    }

    private void initViews()
    {
        // The row height is the dimension plus 2, truncated to int; a reported resolution of
        // 720*1280 uses plus 1 instead. For example, a dimension of 96.5 gives 98 in the general
        // case.
        itemHeight = (int)mParent.getResources().getDimension(R.dimen.OneorTwo_Line_List_Height) + 2;
        String resolution = CM_Utility.getResolution();
        if(resolution != null && ("720*1280".equals(resolution) || "720*1280".equals(resolution)))
            itemHeight = (int)mParent.getResources().getDimension(R.dimen.OneorTwo_Line_List_Height) + 1;
        orderLayout = (LinearLayout)rootLayout.findViewById(R.id.order_layout);
        orderScroll = (ScrollView)rootLayout.findViewById(R.id.order_scroll);
        tradingLayout = (LinearLayout)rootLayout.findViewById(R.id.bookstore_order_trading_layout);
        completeLayout = (LinearLayout)rootLayout.findViewById(R.id.order_complete_layout);
        dataEmptyText = (TextView)rootLayout.findViewById(R.id.data_empty);
        dataEmptyText.setText(R.string.order_data_empty);
        // The adapters take the same list objects that loadOrders refills, so each list is created
        // before its adapter.
        tradingItems = new ArrayList();
        tradingAdapter = new TradingOrderListAdapter(this, mParent, tradingItems);
        completeItems = new ArrayList();
        completeAdapter = new TradingOrderPreviewAdapter(this, mParent, completeItems);
        tradingTitle = (TextView)rootLayout.findViewById(R.id.order_trading_pre);
        tradingTitle.setText(R.string.book_store_order_trading);
        tradingMoreView = rootLayout.findViewById(R.id.order_trading_more);
        tradingList = (ListView)rootLayout.findViewById(R.id.bookstore_order_trading_list);
        tradingList.setOnItemClickListener(new OrderTradingItemClickListener(this));
        tradingMoreView.setOnClickListener(new OrderTradingMoreListener(this));
        completeTitle = (TextView)rootLayout.findViewById(R.id.order_complete_pre);
        completeTitle.setText(R.string.book_store_order_completetrade);
        completeMoreView = rootLayout.findViewById(R.id.order_complete_more);
        completeList = (ListView)rootLayout.findViewById(R.id.order_complete_list);
        completeList.setOnItemClickListener(new OrderCompleteItemClickListener(this));
        completeMoreView.setOnClickListener(new OrderCompleteMoreListener(this));
    }

    /**
     * Chooses what the page shows. If the network is not mobile, it shows the cancel view. If it
     * is offline, it shows a toast, plus the cancel view only before the first load. If both lists
     * are empty, it shows the empty-data text. Otherwise each section is shown or hidden by
     * whether its list has items. For example, with no trading items and two completed ones, the
     * trading section is hidden and the completed section and scroll view are shown.
     */
    private void updateViews()
    {
        if(!CM_Utility.isMobileNetwork())
            showCancelView();
        else
        if(showNoNetworkToast())
        {
            if(firstLoad)
                showCancelView();
        } else
        if((tradingItems == null || tradingItems.isEmpty()) && (completeItems == null || completeItems.isEmpty()))
        {
            dataEmptyText.setVisibility(View.VISIBLE);
            orderScroll.setVisibility(View.GONE);
            orderLayout.setVisibility(View.GONE);
            hideCancelView();
        } else
        {
            if(tradingItems != null && !tradingItems.isEmpty())
            {
                orderScroll.setVisibility(View.VISIBLE);
                orderLayout.setVisibility(View.VISIBLE);
                tradingLayout.setVisibility(View.VISIBLE);
                tradingList.setVisibility(View.VISIBLE);
                dataEmptyText.setVisibility(View.GONE);
                hideCancelView();
            } else
            {
                tradingLayout.setVisibility(View.GONE);
                hideCancelView();
            }
            if(completeItems != null && !completeItems.isEmpty())
            {
                orderScroll.setVisibility(View.VISIBLE);
                orderLayout.setVisibility(View.VISIBLE);
                completeLayout.setVisibility(View.VISIBLE);
                completeList.setVisibility(View.VISIBLE);
                dataEmptyText.setVisibility(View.GONE);
                hideCancelView();
            } else
            {
                completeLayout.setVisibility(View.GONE);
                hideCancelView();
            }
            // The adapters are set again on every successful update, so both lists rebuild from
            // the refilled data.
            tradingList.setAdapter(tradingAdapter);
            completeList.setAdapter(completeAdapter);
        }
    }

    /**
     * Builds a fresh popup on every call. It loads the entries for menu code 34 from MenuConfig,
     * keeps the window manager and layout params that dispatchKeyEvent uses to attach the popup,
     * centres it, and routes item clicks to menuClickListener.
     */
    private void showMenu()
    {
        if(menuWindow != null)
            menuWindow = null;
        if(menuWindow == null)
        {
            menuData = new MenuConfig();
            menuData.loadMenu(34);
            menuWindow = new MenuPopupView(mParent, menuData.getIcons(), menuData.getTitles(), menuData.getCodes());
            menuWindow.setVisibility(View.VISIBLE);
            windowManager = mParent.getWindowManager();
            menuWindow.setWindowManager(windowManager);
            // The width comes from menuWindow.getScreenSize. The remaining values are passed to
            // WindowManager.LayoutParams as literal constants.
            layoutParams = new android.view.WindowManager.LayoutParams(menuWindow.getScreenSize(mParent), -2, 0, 0, 1000, 0x21000, -2);
            layoutParams.gravity = Gravity.CENTER;
            menuWindow.setItemClickListener(menuClickListener);
        }
    }

    /**
     * Returns true when NetworkUtil reports no network, after showing the "-2" error message as a
     * short toast. Otherwise it returns false and shows no toast.
     */
    private boolean showNoNetworkToast()
    {
        boolean offline = false;
        if(NetworkUtil.isNetworkUnavailable(mParent))
        {
            Toast.makeText(mParent, CM_Utility.getErrorMessage("-2"), Toast.LENGTH_SHORT).show();
            offline = true;
        }
        return offline;
    }

    /**
     * Consumes only menu key-down events. It returns false for key-up and for every other key.
     */
    public boolean dispatchKeyEvent(KeyEvent keyevent)
    {
        boolean handled = false;
        // The menu is added only when not already attached.
        if(keyevent.getKeyCode() == KeyEvent.KEYCODE_MENU && keyevent.getAction() == KeyEvent.ACTION_DOWN)
        {
            handled = true;
            showMenu();
            if(menuWindow.getParent() == null)
            {
                menuWindow.setKeepOpen(true);
                windowManager.addView(menuWindow, layoutParams);
            }
        }
        return handled;
    }

    /**
     * Handles a finished request and always returns true. Checks run in this order: the cancelled
     * flag, request id 0, then the response code. "-1" or "7071" opens an ErrorDialog with a retry
     * listener, but only when ErrorDialog.dismissDialogs returns false. "-2" shows a toast. It is
     * synchronized, so calls on one page never overlap while changing the lists and views.
     */
    public synchronized boolean handleResult(int requestId)
    {
        if(loadCancelled)
            return true;
        if(requestId == 0)
            return true;
        String s = CM_Utility.readResponseCode(requestId);
        if(s != null && (s.equalsIgnoreCase("-1") || s.equalsIgnoreCase("7071")))
        {
            hideLoadingHint();
            if(firstLoad)
                showCancelView();
            if(!ErrorDialog.dismissDialogs(mParent))
            {
                ErrorDialog errordialog = new ErrorDialog(getContext());
                errordialog.onLoginError(true, s, new OrderRetryResultListener(this, requestId));
            }
        } else
        if(s != null && s.equals("-2"))
        {
            hideLoadingHint();
            if(firstLoad)
                showCancelView();
            Toast.makeText(mParent, CM_Utility.getErrorMessage(s), Toast.LENGTH_SHORT).show();
        } else
        if(requestId == 114)
            if(s != null && s.equals("0"))
            {
                ServerResponse serverresponse = CM_Utility.loadConfig(requestId, "null");
                // A null config shows the server-busy toast and leaves the lists and views as they
                // were.
                if(serverresponse == null)
                {
                    hideLoadingHint();
                    Toast.makeText(mParent, mParent.getString(R.string.server_busy), Toast.LENGTH_LONG).show();
                } else
                {
                    // A parse failure is only printed. updateViews still runs and shows whatever
                    // the lists hold, which may be partly filled.
                    try
                    {
                        loadOrders(serverresponse);
                    }
                    catch(Exception exception)
                    {
                        exception.printStackTrace();
                    }
                    updateViews();
                    hideLoadingHint();
                }
            } else
            if(s != null && s.equals("20121"))
            {
                hideLoadingHint();
                // No toast appears when the message for the code is null or empty. The empty-data
                // text is shown either way.
                if(CM_Utility.getErrorMessage(s) != null && !"".equals(CM_Utility.getErrorMessage(s)))
                    Toast.makeText(mParent, CM_Utility.getErrorMessage(s), Toast.LENGTH_SHORT).show();
                dataEmptyText.setVisibility(View.VISIBLE);
                orderScroll.setVisibility(View.GONE);
                orderLayout.setVisibility(View.GONE);
                hideCancelView();
            } else
            {
                hideLoadingHint();
                if(CM_Utility.getErrorMessage(s) != null && !"".equals(CM_Utility.getErrorMessage(s)))
                    Toast.makeText(mParent, CM_Utility.getErrorMessage(s), Toast.LENGTH_SHORT).show();
            }
        return true;
    }

    /**
     * Returns false for every context item, and onCreateContextMenu adds no entries.
     */
    public boolean onContextItemSelected(MenuItem menuitem)
    {
        return false;
    }

    public void onCreateContextMenu(ContextMenu contextmenu, View view, android.view.ContextMenu.ContextMenuInfo contextmenuinfo)
    {
    }

    /**
     * Records whether the page was visible when paused. If isShown() is true then, the next
     * onResume only clears the flag and sends no request.
     */
    public void onPause()
    {
        super.onPause();
        skipRefresh = false;
        if(isShown())
            skipRefresh = true;
    }

    public void onResume()
    {
        super.onResume();
        if(skipRefresh)
        {
            skipRefresh = false;
        } else
        {
            // On a non-mobile network it shows the cancel view and passes loginCallback to
            // LoginManager.loginOrExecute. That callback's execute hides the lists and sends the
            // request.
            if(CM_Utility.isMobileNetwork())
                refresh();
            else
            {
                showCancelView();
                LoginManager.loginOrExecute(getContext(), loginCallback);
            }
        }
    }

    public void onStop()
    {
    }

    /**
     * Shares its network branch with onResume. On a mobile network it sends the request before
     * calling the base refresh.
     */
    public void refresh()
    {
        if(!CM_Utility.isMobileNetwork())
        {
            showCancelView();
            LoginManager.loginOrExecute(getContext(), loginCallback);
        } else
        {
            sendRequest();
            super.refresh();
        }
    }

    /**
     * Shows the cancellable loading hint and clears loadCancelled before sending, so an earlier
     * cancel does not discard this reply. handleResult parses replies for request id 114.
     */
    public void sendRequest()
    {
        showLoadingHint(loadingCancelListener);
        loadCancelled = false;
        CM_Utility.sendRequestNoCache(114, ApiRequestBuilder.getInstance().buildStatusUrl("0"), ScreenType.ORDER);
    }

}
