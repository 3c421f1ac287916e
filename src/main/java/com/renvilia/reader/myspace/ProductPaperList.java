/*
 * A grid of the papers belonging to the product given by the intent's "ProductId", with
 * "ProductName" as the title. onResume calls requestProductPapers until a first load succeeds;
 * that sends request 160, optionally from cache, and handleResult3 parses the reply with
 * PaperListParser, fills the adapter, and sends request 30 per paper that has a product id. The
 * requesting flag gates all reply handling, and loaded switches failures from closing the screen
 * to only stopping loaders. The menu key builds a floating menu and adds it to the window.
 */
package com.renvilia.reader.myspace;

import android.content.Context;
import android.content.Intent;
import android.graphics.PixelFormat;
import android.os.Bundle;
import android.view.Gravity;
import android.view.KeyEvent;
import android.view.View;
import android.view.WindowManager;
import android.widget.GridView;
import android.widget.TextView;
import android.widget.Toast;

import com.renvilia.reader.midlayer.ApiRequestBuilder;
import com.renvilia.reader.midlayer.CM_Utility;
import com.renvilia.reader.midlayer.ScreenType;
import com.renvilia.reader.txcf.bookabstract.AbsBookAbstract;
import com.renvilia.reader.txcf.common.NetworkUtil;
import com.renvilia.reader.txcf.login.LoginManager;

import java.util.ArrayList;

public class ProductPaperList extends AbsBookAbstract
{
	/**
	 * 0 selects replacing the list rather than appending in handleResult3, and selects the "_null"
	 * cache name. It is set to 0 before each request and after each reply.
	 */
	int startIndex = 0;
	String productId = "";
	int totalCount = 0;
	/**
	 * Reset to 1 on a first-page reply and incremented on an appended one.
	 */
	int pageIndex = 1;
	/**
	 * Items requested per page.
	 */
	private final int pageSize = 18;
	/**
	 * While false, handleResult3 ignores every reply. The back key clears it when it closes
	 * mainLoader, dropping the pending reply.
	 */
	boolean requesting = true;
	/**
	 * Becomes true after the first 160 reply is parsed. Before that, a failed request closes the
	 * screen.
	 */
	boolean loaded = false;
	private GridView gridView;
	private ArrayList papers;
	private com.renvilia.reader.txcf.model.PaperListParser parser;
	private ProductPaperAdapter adapter;
	private com.renvilia.reader.midlayer.ServerResponse response;
	private String productName = "";
	private TextView productTitleView;
	private String logTag="ProductPaperList";	
	public Context activityContext;
	MenuPopupView floatingButton;
	private WindowManager windowManager;
	private WindowManager.LayoutParams layoutParams;
	private MenuConfig menuConfig;
	static ProductPaperList instance;
	protected View.OnClickListener menuClickListener;
	com.renvilia.reader.txcf.login.LoginCallback loginHandler;
	com.renvilia.reader.txcf.login.LoginCallback logoutHandler;
	com.renvilia.reader.txcf.login.LoginCallback loginErrorHandler;
	
	public static ProductPaperList getInstance2(){
		return instance;
	}
	
	/**
	 * The three callbacks and the menu listener are built here, bound to this activity.
	 */
	public ProductPaperList()
	{
		super();
		menuClickListener =new ProductPaperMenuClickListener(this);
		loginHandler = new RecommendBookAction(this);      
		logoutHandler = new CommentIssueAction(this);
		loginErrorHandler = new FinishPageAction(this); 
	}
	
	/**
	 * The previous floatingButton is dropped, so each call builds a new menu view and layout
	 * parameters. menuType follows the login option, and item 0 is enabled for either option.
	 */
	@Override
	protected void initMenu()
    {
        if (floatingButton != null) {
            floatingButton = null;
        }

        if (floatingButton == null) {
            switch (LoginManager.getLoginOption()) {
            case OPTION_LOGIN:
                this.menuType = 68;
                break;
            case OPTION_LOGOUT:
                this.menuType = 69;
                break;
            }

            menuConfig = new MenuConfig();
            menuConfig.loadMenu(67);
            floatingButton = new MenuPopupView(activityContext, menuConfig.getIcons(),
                    menuConfig.getTitles(), menuConfig.getCodes());
            floatingButton.setVisibility(View.VISIBLE);

            switch (LoginManager.getLoginOption()) {
            case OPTION_LOGIN:
                floatingButton.enableItem(0);
                break;
            case OPTION_LOGOUT:
                floatingButton.enableItem(0);
                break;
            }

            windowManager = this.getWindowManager();
            floatingButton.setWindowManager(windowManager);

            // Width comes from the menu's screen-size helper; height wraps content and the window
            // is centered.
            layoutParams = new WindowManager.LayoutParams(floatingButton.getScreenSize(activityContext),
                    WindowManager.LayoutParams.WRAP_CONTENT, 0, 0, 1000,
                    135168, PixelFormat.TRANSPARENT);
            layoutParams.gravity = Gravity.CENTER;

            this.floatingButton.setItemClickListener(this.menuClickListener);
        }
    }
	
	@Override
	protected void initBlocks()
	{
		// 此处覆盖母类方法，方法内不需设计任何内容
	}
	
	@Override
	protected void initLayout()
    {
        super.initLayout();
        Logger.logInfo(logTag,"initView");

        setContentView(R.layout.product_paper_layout);

        productTitleView = (TextView) findViewById(R.id.productpaper_view_title_text);
        productTitleView.setText(productName);
        gridView = (GridView)findViewById(R.id.product_paper_gridView);
    }
	
	/**
	 * A known status gets its mapped message. Otherwise the status is inserted between two
	 * resource strings, so status "99" shows the server-exception text, fix2, "99", then fix3.
	 */
	private void showErrorMessage(String status)
	{
		String error_message = CM_Utility.getErrorMessage(status);
        if (error_message != null) {
            Toast.makeText(this, error_message, Toast.LENGTH_SHORT).show();
        } else {
            Toast.makeText(this,
                    super.getResources().getString(R.string.server_exception)
                            + super.getResources().getString(R.string.bookabstract_purchase_fix2) + status
                            + super.getResources().getString(R.string.bookabstract_purchase_fix3),
                    Toast.LENGTH_SHORT).show();
        }
	}
	
	@Override
	protected void setCenterMenuPanelFail()
	{
	}
	
	/**
	 * Returns true for every key without calling super, so keys other than menu and back do
	 * nothing here. Both handled keys act only on ACTION_DOWN.
	 */
	@Override
	public boolean dispatchKeyEvent(KeyEvent event)
	{
		if (event.getKeyCode() == KeyEvent.KEYCODE_MENU) {
            if (event.getAction() == KeyEvent.ACTION_DOWN) {
                initMenu();
                // A freshly built view has no parent, so every menu press adds a new menu view to
                // the window.
                if (floatingButton.getParent() == null) {
                    windowManager.addView(floatingButton, layoutParams);
                }
            }
        } else if (event.getKeyCode() == KeyEvent.KEYCODE_BACK) {
            if (event.getAction() == KeyEvent.ACTION_DOWN) {
                if (mainLoader != null && mainLoader.isShowing()) {
                    requesting = false;
                    mainLoader.dismiss();
                } else {                	
                	finish();
                }
            }
        }
        return true;
	}
	
	void requestProductPapers(boolean fromCache)
	{
		// With no network, the "-2" message is shown, and the screen closes if nothing has loaded
		// yet.
		if (!NetworkUtil.isNetworkAvailable(this))
        {
            Toast.makeText(this, CM_Utility.getErrorMessage("-2"), Toast.LENGTH_SHORT).show();
            
            if (!loaded)
            {
            	finish();                
            }
            
            return;
        }
		
		// A cached reply whose stored status is not "0" forces a network fetch. equalsIgnoreCase
		// assumes a status is stored whenever the cache exists.
		boolean useCache= CM_Utility.checkCacheExists(160, ScreenType.PRODUCT_PAPER_LIST, productId);
		
		if(useCache)
		{
			String errorCode = CM_Utility.readResponseCode(160);
			if(!errorCode.equalsIgnoreCase("0"))
				fromCache=false;
		}		
		
		boolean loading = mainLoader.isShowing();

        this.isPageCache = fromCache;

        // Before the first load, secondaryLoader is shown. After it, mainLoader is shown unless it
        // is already showing or a cached page is used, e.g. loaded with cache present and
        // fromCache true shows nothing.
        if (loaded) {
            if (!loading && !useCache) {
            	mainLoader.show();
            } else if (!isPageCache && !loading) {
            	mainLoader.show();
            }
        } else {
        	secondaryLoader.show();
        }
        


        requesting = true;

        startIndex = 0;

        Logger.logInfo(logTag,"sendRequest: " + isPageCache);

        // The name productId + "_null" matches the key handleResult3 loads with when startIndex is
        // 0.
        CM_Utility.sendRequestWithName(160,
                ApiRequestBuilder.getInstance().buildProductXml(productId, startIndex, pageSize),
                ScreenType.PRODUCT_PAPER_LIST, isPageCache, productId + "_null");
	}
	
    /**
     * Returns 0 when there is no response or no PaperCount value; a non-numeric value makes
     * parseInt throw.
     */
    private int getPaperCount()
    {
        if (response != null) {
            ArrayList res = response.getNodes("Response.MnspRsp.Content.GetMnProductPaperListRsp.PaperCount");
            if (res != null && res.size() > 0 && ((com.renvilia.reader.midlayer.ResponseNode) res.get(0)).getValue() != null) {
                return Integer.parseInt(((com.renvilia.reader.midlayer.ResponseNode) res.get(0)).getValue());
            }
        }

        return 0;
    }
    
    /**
     * The intent extras are read before initLayout because it shows productName, and
     * activityContext must be set before initMenu uses it.
     */
    @Override
	protected void onCreate(Bundle savedInstanceState)
    {
		super.onCreate(savedInstanceState);
		Logger.logInfo(logTag,"onCreate");
		activityContext=this;
        instance =this;
		getWindow().setBackgroundDrawableResource(R.color.white);
		Intent intent = getIntent();
		productId = intent.getStringExtra("ProductId");
        productName = intent.getStringExtra("ProductName");
		initLayout();
	}
	
	/**
	 * Drops the list and adapter, so a late reply after destruction finds adapter null.
	 */
	@Override
    public void onDestroy()
    {
		super.onDestroy();
		Logger.logInfo(logTag,"onDestroy");
		adapter=null;
		papers =null;
		finish();
	}
	
	/**
	 * Fetches only until the first successful load, so returning to the screen afterwards keeps
	 * the current list.
	 */
	@Override
    public void onResume()
    {
		super.onResume();
		Logger.logInfo(logTag,"onResume");
		if(!loaded)
			requestProductPapers(false);
	}
    
    /**
     * Synchronized so replies for requests 30 and 160 are handled one at a time. requesting is not
     * cleared after success, so later rc 30 replies are still handled.
     */
    @Override
    public synchronized boolean handleResult3(int rc)
    {
        if (requesting) {
            String er = CM_Utility.readResponseCode(rc);
            if(er != null) 
                Logger.logInfo(logTag,"handleResult: status: "+er+" request: "+rc);
            
            // Login-expiry statuses stop loaders and, when dismissDialogs returns false, start the
            // login-error flow with rc carried in ProductPaperWlanCallback.
            if (er != null && (er.equalsIgnoreCase("-1") || er.equalsIgnoreCase("7071")))
            {
            	stopLoaders();
            	
                if (!DownloadRequest.dismissDialogs(this))
                    new DownloadRequest(this).onLoginError(true, er, new ProductPaperWlanCallback(this, rc));
            }
            else if (er != null && !er.equals("0")) {
            	stopLoaders();
            	
                showErrorMessage(er);
                if (!loaded) {
                    finish();
                }
            }
            else {
                switch (rc) {

                // A paper product reply only triggers the refresh after the switch.
                case 30:
                {
                    break;
                }

                case 160:
                {
                    // The loaded reply key depends on startIndex and matches the name used when
                    // the request was sent.
                    response =CM_Utility.loadConfig(rc, startIndex == 0 ? (productId + "_null") : productId);
                    if (response == null) {
                        if (!loaded) {
                            finish();
                        }
                        return true;
                    }
                    
                    parser =new com.renvilia.reader.txcf.model.PaperListParser(response);
                                        
                    if(parser==null)
                    {
                        if (!loaded) {
                            finish();
                        }
                        else{
                        	stopLoaders();
                        }                    	
                    	return true;
                    }

                    totalCount = getPaperCount();

                    // A first page replaces the list with the parser's result. Otherwise each
                    // parsed paper is appended to the existing list.
                    if (startIndex == 0) {// 初始化
                        {
                            papers = null;
                            papers =new ArrayList();
                            papers=parser.parsePaperList();
                        }
                    }
                    else{
                    	Logger.logInfo(logTag,"mMnProductPaperListRsp_XMLDataParser.getProductPaperList().size(): "+parser.parsePaperList().size());
                        for(int i=0;i<parser.parsePaperList().size();i++)
                    		papers.add(parser.parsePaperList().get(i));
                    }
                    
                    // Sends one request 30 per parsed paper with a non-null product id. The cast
                    // assumes each parsed item is a ChapterPurchaseInfo.
                    for(int i=0;i<parser.parsePaperList().size();i++)
                    {
	                    if(((com.renvilia.reader.txcf.model.ChapterPurchaseInfo)parser.parsePaperList().get(i)).getProductId()!=null)
	                    	CM_Utility.sendRequest(30,ApiRequestBuilder.getInstance().buildPaperProductUrl(
																					((com.renvilia.reader.txcf.model.ChapterPurchaseInfo)parser.parsePaperList().get(i)).getProductId()),
																					ScreenType.PRODUCT_PAPER_LIST);
                    }
                    
                    Logger.logInfo(logTag,"mStart: "+ startIndex);

                    // The adapter is created once, on the first page; after that it only receives
                    // the new list.
                    if (adapter == null
                            && startIndex == 0) {
                        adapter =new ProductPaperAdapter(this,activityContext,papers);
                        gridView.setAdapter(adapter);
                    }
                    else {
                    	adapter.setBooks(papers);
                    }

                    if (startIndex != 0) {
                    	pageIndex++;
                    } else {
                    	pageIndex =1;
                    }
                    // Resetting startIndex means the next request starts from the first page
                    // again.
                    startIndex =0;
                    loaded=true;
                    
                    stopLoaders();
                    
                    break;
                }
                // Any other request code returns before the adapter refresh.
                default:
                	return true;
                }

                // Runs after both rc 30 and rc 160 replies.
                if (adapter != null) {
                    adapter.notifyDataSetChanged();
                }
            }
        }

        return true;
    }
}
