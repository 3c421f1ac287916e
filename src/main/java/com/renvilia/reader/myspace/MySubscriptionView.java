/*
 * Shows the user's subscriptions as a paged list of 20 per request and drives its loading cycle.
 * sendRequest asks for code 86 starting at pageIndex*20+1, and the answer arrives in handleResult.
 * handleResult caches the response file, has parseSubscriptions turn it into BlockItemInfo entries
 * de-duplicated by contentId, and calls showList to bind them through SubscriptionAdapter. A
 * further page is requested from dispatchTouchEvent when SubscriptionScrollListener has set
 * endReached and the user swipes up. refresh, which also runs on every onResume, restarts at page
 * 0 so the list is cleared on the next parse. The flags requesting, refreshing and loadingMore are
 * shared with the listener and callback objects and decide whether a request goes out and how a
 * result or failure is applied.
 */
package com.renvilia.reader.myspace;

import android.app.Activity;
import android.app.AlertDialog;
import android.content.Intent;
import android.provider.Settings;
import android.view.ContextMenu;
import android.view.Gravity;
import android.view.KeyEvent;
import android.view.LayoutInflater;
import android.view.MenuItem;
import android.view.MotionEvent;
import android.view.View;
import android.view.WindowManager;
import android.widget.AbsListView;
import android.widget.AdapterView;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.TextView;
import android.widget.Toast;

import com.renvilia.reader.data.ReaderPreferences2;
import com.renvilia.reader.midlayer.ApiRequestBuilder;
import com.renvilia.reader.midlayer.CM_Utility;
import com.renvilia.reader.midlayer.ProxyType;
import com.renvilia.reader.midlayer.ScreenType;
import com.renvilia.reader.midlayer.ServerResponse;
import com.renvilia.reader.txcf.block.BlockItemInfo;
import com.renvilia.reader.txcf.bookabstract.BookAbstract;
import com.renvilia.reader.txcf.login.LoginCallback;
import com.renvilia.reader.txcf.login.LoginManager;
import com.renvilia.reader.txcf.mainscreen.BaseMainView;
import com.renvilia.reader.txcf.mainscreen.LoadingCancelListener;
import com.renvilia.reader.txcf.mainscreen.SuperAbstractActivity;
import com.renvilia.reader.txcf.model.CatalogItem;
import com.renvilia.reader.txcf.model.SubscriptionParser;

import java.io.File;
import java.io.FileInputStream;
import java.io.FileOutputStream;
import java.io.IOException;
import java.util.ArrayList;
import java.util.HashMap;

/**
 * 我的订阅的视图类
 */
public class MySubscriptionView extends BaseMainView {
	/**
	 * Each constructor overwrites this field, so getInstance returns the most recently built view,
	 * or null before any is built.
	 */
	private static MySubscriptionView instance;
	/**
	 * This single static object is shared by all instances; the constructor changes its gravity to
	 * CENTER for every user of it.
	 */
	public static final FrameLayout.LayoutParams MATCH_PARAMS = new FrameLayout.LayoutParams(
	            FrameLayout.LayoutParams.FILL_PARENT,
	            FrameLayout.LayoutParams.FILL_PARENT);

	/** 列表视图 */
	ListView listView;
	/** 存放所有订阅条目的数据结构 */
	private ArrayList items = null;
	/** 列表数据的适配器 */
	SubscriptionAdapter subscriptionAdapter;
	/** 当前请求到的页数 */
	int pageIndex;
	/** 订单总页数 */
	private int pageCount;
	/** 为列表分页的标号 */
	int itemLimit;
	/** 该界面是否要忽略服务器返回来的数据 */
	boolean ignoreResult;
	/** 是否已经请求到了数据 */
	boolean loading;
	/** 是否需要重新设置适配器 */
	private boolean needAdapterSet = true;
	/** 服务器返回的数据总个数 */
	int totalCount;
	/** 是否正在刷新数据 */
	boolean refreshing = false;
	/** 是否正在请求数据，增加同步处理 */
	boolean requesting = false;
	/** 内容布局 */
	private LinearLayout contentLayout = null;
	/** 是否正在加载更多 */
	boolean loadingMore = false;
	/** 是否进入了详情页 */
	private boolean abstractOpened = false;
	/** 空列表提示 */
	private TextView emptyView = null;
	/** 是否要进入简介 */
	private boolean abstractPending = false;
	/** 刷新前的页码 */
	private int lastPage = 0;
	/** 是否已缓存订阅文件 */
	private boolean cacheSaved = false;
	/** 菜单视图 */
	MenuPopupView menuView;
	SuperAbstractActivity activity;
	
	private WindowManager windowManager;
	private WindowManager.LayoutParams menuParams;
	private MenuConfig menuData;
	/** 界面对应的id */
	String pageId = "-14";
	/** 界面父节点id */
	String blockId = "-1";
	/** 用于创建视图 */
	private LayoutInflater inflater;;
	/** ListView的Item左侧的图片的宽度 */
	private int networkIconWidth;
	/** ListView的Item中的frontIcon的x坐标 */
	private int frontIconX;
	/** Text1的开始x坐标 */
	private int textX;
	/** 根布局 */
	private LinearLayout rootLayout;
	/** 取消订阅对话框的视图 */
	View hintView;
	/** 开始触屏位置的y坐标 */
	private float touchStartY = 0;
	/** 是否在列表底部 */
	boolean endReached = false;
	String extraText = null;
	private String pendingText = null;
	String pendingCode = null;
	/**
	 * ListView的ScrollListener，用于记录是否滑到底部
	 */
	private AbsListView.OnScrollListener scrollListener = new SubscriptionScrollListener(this);
	/**
	 * 菜单项的点击监听器
	 */
	protected View.OnClickListener clickListener = new SubscriptionMenuClickListener(this);
	/**
	 * 加载提示的取消回调
	 */
	private LoadingCancelListener hintCallback = new LoadingCancelListener9(this);
	/** 加载对话框 */
	ProgressDialogHelper loadingDialog;
	/** 登录回调 */
	LoginCallback loginCallback = new RefreshTask2(this);

	/**
	 * initState must run before initViews, and rootLayout must already be inflated, because
	 * initViews looks its children up in rootLayout.
	 */
	public MySubscriptionView(SuperAbstractActivity activity, HashMap extras) {
		super(activity, activity);
		this.activity = activity;
		instance = this;
		inflater = LayoutInflater.from(this.activity);
		rootLayout = (LinearLayout) inflater.inflate(
				R.layout.my_subscription, null);
		MATCH_PARAMS.gravity = Gravity.CENTER;
		this.setLayoutParams(MATCH_PARAMS);
		initState();
		initViews();
		removeAllViews();
		addView(rootLayout);
		
		// The content stays hidden until the first successful result reaches showList.
		contentLayout.setVisibility(View.GONE);
	}
	
	/** 获取当前实例 */
    public static MySubscriptionView getInstance(){
    	return instance;
    }

	/**
	 * 解析我的订阅数据
	 *
	 * @param xmlResponse
	 *            从服务器请求到的订单信息
	 */
	private void parseSubscriptions(ServerResponse xmlResponse) {
		// 刷新或请求第一页时清空之前的数据
		if (refreshing || pageIndex == 0) {
			// The list is cleared before parsing, so if parsing throws, the list holds only what
			// was added before the failure.
			if (items != null && !items.isEmpty()) {
				items.clear();
			}

			// refreshing is reset here, so later pages of the same session append rather than
			// clear.
			refreshing = false;
		}

		SubscriptionParser parser = new SubscriptionParser(
				-1, xmlResponse,
				ScreenType.MY_SUBSCRIPTION,
				3);
		// parse() has to run before any of the parser's getters are read.
		parser.parse();

		// totalCount from the server bounds load-more in dispatchTouchEvent and sets the page
		// count below.
		totalCount = parser.getTotalCount();

		// 大条目集合
		ArrayList brands = parser.getBrands();

		// 填充订单信息
		int i = 0;
		int j = 0;
		if (brands != null && brands.size() > 0) {
			for (i = 0; i < brands.size(); i++) {
				BlockItemInfo brand = new BlockItemInfo();

				CatalogItem book = (CatalogItem) brands.get(i);

				brand.contentId = book.contentId;
				// catalogId is filled from contentId as well, not from a separate source field.
				brand.catalogId = book.contentId;
				brand.title = book.title;
				brand.author = book.author;
				brand.coverPath = book.coverUrl;
				// The round trip through int normalizes the text, for example "05" becomes "5";
				// non-numeric text throws NumberFormatException, which handleResult catches,
				// leaving the entries added so far.
				brand.type = String.valueOf(Integer.parseInt(book.typeString));
				brand.subtitle = book.subtitle;
				brand.status = book.status;
				brand.flag = book.flag;
				brand.count = book.count;
				
				// 检查是否重复
				boolean found = false;
				// This linear scan drops an entry whose contentId is already in the list, so an
				// item repeated on a later page keeps its first position.
				for (j = 0; j < items.size(); j++) {
					BlockItemInfo block = (BlockItemInfo) items.get(j);
					if (brand.contentId.equals(block.contentId)) {
						found = true;
						break;
					}
				}
				if (!found) {
					items.add(brand);
				}
			}
		}

		// This is a ceiling division by the page size of 20: totalCount 45 gives 45/20 = 2 plus 1
		// for the remainder 5, so 3 pages; totalCount 40 gives exactly 2.
		pageCount = totalCount / 20;
		if ((totalCount % 20) != 0) {
			pageCount++;
		}
	}

	/**
	 * Only status "-2" is acted on here: it hides both loading indicators and shows the matching
	 * error toast. The method returns true to mean the status was handled.
	 */
	private boolean handleErrorCode(String status) {
		boolean back = false;

		if (status != null && status.equals("-2")) {
			hideLoadingHint();
			if (loadingDialog != null && loadingDialog.isShowing()) {
				loadingDialog.dismiss();
			}
			Toast.makeText(activity, CM_Utility.getErrorMessage(status),
					Toast.LENGTH_SHORT).show();

			back = true;
		}

		return back;
	}

	private void initState() {
		ignoreResult = false;
		// The loading dialog is not cancelable, so it stays up until code dismisses it.
		loadingDialog = new ProgressDialogHelper(activity, false);
		loadingDialog.setMessage(activity
				.getString(R.string.loading_text));
		loadingDialog.setCancelable(false);

		pageIndex = 0;
		pageCount = 0;
		// itemLimit starts at 1 and grows by 20 for each load-more; handleResult takes 20 back
		// when such a result is discarded.
		itemLimit = 1;
		networkIconWidth = (int) this.getResources().getDimension(
				R.dimen.ListItem_networkIcon_width);
		frontIconX = (int) this.getResources().getDimension(
				R.dimen.ListItem1_frontIcon_x);
		textX = (int) this.getResources().getDimension(
				R.dimen.ListItem1_Text1_x);
	}

	private void initViews() {
		contentLayout = (LinearLayout) rootLayout
				.findViewById(R.id.my_subscription_layout);
		emptyView = (TextView) rootLayout.findViewById(R.id.data_empty);
		emptyView.setText(R.string.book_store_order_empty);
		// This list object is the one shared with SubscriptionAdapter; parseSubscriptions mutates
		// it in place, so no new adapter is needed when data changes.
		items = new ArrayList();
		subscriptionAdapter = new SubscriptionAdapter(this, activity, items);
		listView = (ListView) rootLayout.findViewById(R.id.my_subscription_list);
		listView.setAdapter(subscriptionAdapter);
		// The context menu entries come from onCreateContextMenu and are handled in
		// onContextItemSelected.
		activity.registerForContextMenu(listView);
	}

	private void showList() {
		contentLayout.setVisibility(View.VISIBLE);
		// The list area is always shown, and the empty hint appears only when there are no items.
		if (items != null && !items.isEmpty()) {
			this.hideCancelView();
			emptyView.setVisibility(View.GONE);
		} else {
			emptyView.setVisibility(View.VISIBLE);
			this.hideCancelView();
		}

		if (CM_Utility.getProxyType() == ProxyType.PROXY_WIFI) {
		} else if (CM_Utility.getProxyType() == ProxyType.PROXY_NET) {
			
		}

		// After a refresh the adapter is attached again; otherwise the existing adapter is only
		// notified of the changes.
		if (needAdapterSet) {
			listView.setAdapter(subscriptionAdapter);
			needAdapterSet = false;
		} else {
			subscriptionAdapter.notifyDataSetChanged();
		}
		
		// The scroll listener is attached only once data has been shown, so endReached is not
		// tracked before the first result.
		listView.setOnScrollListener(scrollListener);
	}

	/**
	 * 列表界面的Menu响应
	 * 创建菜单视图及其窗口参数
	 */
	private void showMenu() {
		// A new menu view and new window parameters are built on every call; the view is added to
		// the window only by dispatchKeyEvent.
		if (menuView != null) {
			menuView = null;
		}
		if (menuView == null) {
			menuData = new MenuConfig();
			menuData.loadMenu(6);
			menuView = new MenuPopupView(activity, menuData
					.getIcons(), menuData.getTitles(), menuData.getCodes());
			menuView.setVisibility(View.VISIBLE);

			// Both login options enable the first menu item.
			switch (LoginManager.getLoginOption()) {
			case OPTION_LOGIN:
				menuView.enableItem(0);
				break;
			case OPTION_LOGOUT:
				menuView.enableItem(0);
				break;
			}
	
			windowManager = activity.getWindowManager();
			menuView.setWindowManager(windowManager);
			int screenSize = menuView.getScreenSize(activity);
			menuParams = new WindowManager.LayoutParams(screenSize,
					WindowManager.LayoutParams.WRAP_CONTENT, 0, 0, 1000,
					135168,
					-2);
			menuParams.gravity = Gravity.CENTER;
			menuView.setItemClickListener(clickListener);
		}


	}
	
    // 取消订阅确认对话框
	final void showUnsubscribeDialog() {
		// A fresh dialog view is inflated on each call and stored in hintView.
		hintView = LayoutInflater.from(activity).inflate(
				R.layout.alert_dialog_no_title, null);
		TextView hint = (TextView) hintView.findViewById(R.id.alert_text);
		ImageView imageView = (ImageView) hintView
				.findViewById(R.id.alert_icon);
		hint.setText(R.string.alert_unsubscirb);
		imageView.setImageResource(R.drawable.cmcc_dialog_question);
		AlertDialog.Builder unsubscribeDialogBuilder = new AlertDialog.Builder(
				activity)
				.setView(hintView)
				.setPositiveButton(R.string.button_confirm,
						new SubscribeDialogClickListener(this))
				.setNegativeButton(R.string.button_cancel,
						new EmptyDialogClickListener5(this));
		unsubscribeDialogBuilder.show();
	}

    /**
     * 判断当前是否可以发起网络请求
     *
     * @return 非飞行模式或当前网络为wifi，且不处于离线状态时返回true，反之返回false
     */
    public boolean needsNetworkLogin(Activity activity) {
        // Worked cases: airplane mode off gives true; airplane mode on gives true only on a WIFI
        // proxy type. Either true result is then turned to false if the preferences say the app is
        // offline.
        boolean value = false;
        // 能确定即将有数据流量产生，即不是飞行模式，或者当前的网络是wifi时，才作处理
        int airplaneMode = Settings.System.getInt(this.activity
                .getContentResolver(), Settings.System.AIRPLANE_MODE_ON, 0);
        if (airplaneMode == 0) {
            value = true;
        } else {
            if (CM_Utility.getProxyType() == ProxyType.PROXY_WIFI) {
                value = true;
            }
        }

        if (value) {
        	ReaderPreferences2.loadPreferences(activity);
            value = !ReaderPreferences2.isOffline();
        }
        
        return value;
    }
	
    public void hideLoading() {
    	if (loadingDialog != null && loadingDialog.isShowing()) {
			loadingDialog.dismiss();
		}
		hideLoadingHint();
    }

    /**
     * 将订阅文件复制一份作为缓存
     */
    public void cacheSubscriptionFile() {
        // 将订阅文件复制为带_1后缀的备份文件
        String cacheDir = CM_Utility.getCachePath();
        // The file name is built from the cache directory, the name for request 86 and
        // "_mysubscription"; the copy gets an extra "_1" suffix.
        String blockName = CM_Utility.getRequestName(86);

        FileInputStream in = null;
        FileOutputStream out = null;
        File file = new File(cacheDir + blockName + "_mysubscription");
        // If the source file is missing, nothing is copied and cacheSaved stays false, so the next
        // code 86 result tries again.
        if (file.exists()) {
            try {
                String fileName = cacheDir + blockName
                        + "_mysubscription" + "_1";
                in = new FileInputStream(file);
                out = new FileOutputStream(new File(fileName));
                byte[] buffer = new byte[1024];
                int len = 0;
                int count = 0;
                while ((len = in.read(buffer)) != -1) {
                    for (count = 0; count < len; count++) {
                        out.write(buffer[count]);
                    }
                }

                // cacheSaved is set only after the whole file has been copied; an exception skips
                // it.
                cacheSaved = true;
            } catch (Exception e) {
                e.printStackTrace();
            } finally {
                try {
                    if (in != null) {
                        in.close();
                    }

                    if (out != null) {
                        out.close();
                    }
                } catch (IOException e) {
                    e.printStackTrace();
                }
            }
        }
    }

    @Override
    public boolean dispatchKeyEvent(KeyEvent event) {
        switch (event.getKeyCode()) {
        default:
            break;
        // Menu键，弹出Menu
        case KeyEvent.KEYCODE_MENU:
            // Only the key-down builds and shows the menu, but both down and up are consumed, so
            // the menu key never reaches super.
            if (event.getAction() == KeyEvent.ACTION_DOWN) {
                showMenu();
                if (menuView.getParent() == null) {
                    windowManager.addView(menuView, menuParams);
                }
            }
            return true;
        }
        return super.dispatchKeyEvent(event);
    }
    
    /**
     * 在列表底部上滑时请求下一页数据
     */
    @Override
	public boolean dispatchTouchEvent(MotionEvent event) {
		float deltaY;

		// Paging by gesture needs the list to be scrolled to its end, which
		// SubscriptionScrollListener reports through endReached.
		if (endReached) {
			if (event.getAction() == MotionEvent.ACTION_DOWN) {
				touchStartY = event.getY();
			} else if (event.getAction() == MotionEvent.ACTION_UP) {
				deltaY = touchStartY - event.getY();
				// Example: on a screen 800 pixels tall the threshold is 40, so an upward swipe
				// from y=500 to y=450 (deltaY 50) qualifies.
				if (deltaY > getResources().getDisplayMetrics().heightPixels / 20.0F) {
					if (items != null) {
						int loadedCount;
						loadedCount = items.size();
						// A next page is requested only when at least one full page of 20 is
						// loaded and the server reported more than is held.
						if (loadedCount >= 20 && loadedCount < totalCount) {
							// requesting is cleared so that sendRequest does not skip this new
							// request.
							requesting = false;
							loadingMore = true;
							itemLimit = itemLimit + 20;
							pageIndex++;
							sendRequest();
						}
					}
				}
			}
		}

		if (event.getAction() == MotionEvent.ACTION_UP) {
			// The start position is reset on every release, so each swipe is measured from its own
			// press.
			touchStartY = 0;
		}

		return super.dispatchTouchEvent(event);
	}
	
    /**
     * 处理接收返回的数据
     *
     * @param responseCode
     *            请求的功能码
     */
    @Override
    public synchronized boolean handleResult(int responseCode) {
        // A result that arrives while ignoreResult is set is dropped. If it was a load-more, the
        // page index and itemLimit step back by one page. requesting is left as it is; refresh and
        // the load-more gesture clear it before they request again.
        if (ignoreResult) {
            // 丢弃本次结果，加载更多时回退页码
            ignoreResult = false;
            if (loadingMore) {
                itemLimit = itemLimit - 20;
                pageIndex--;
            }
        } else if (responseCode != 0) {
            // Response codes -1 and 7071 go to the login-error flow below.
            String status = CM_Utility.readResponseCode(responseCode);
            Logger.logError("tracer", "MySubscription handleResult status is " + status);
            // 判断错误码是否为-1或7071
            if (status != null
                    && (status.equalsIgnoreCase("-1")
                            || status
                                    .equalsIgnoreCase("7071"))) {

                hideLoadingHint();
                if (loadingDialog != null && loadingDialog.isShowing()) {
                    loadingDialog.dismiss();
                }

                // requesting is cleared so that SubscriptionRetryCallback can send the request
                // again after a successful login.
                requesting = false;
                // 若为加载更多且不是刷新，则将页码减1
                if (responseCode == 86
                        && (loadingMore && !refreshing)) {
                    // Stepping back undoes the increment from dispatchTouchEvent, so a retry asks
                    // for the same page.
                    pageIndex--;
                }
                // 选择是否需要重新登录
                if (!DownloadRequest.dismissDialogs(activity)) {
                	DownloadRequest downloadRequest = new DownloadRequest(getContext());
                    downloadRequest.onLoginError(true, status,
                    		new SubscriptionRetryCallback(this, responseCode));
                }

            } else if (status != null
                    && (status == null
                            || (!status.equalsIgnoreCase("-2") && !"".equals(status)))) {
                // 状态码不为-2且不为空时处理返回结果
                if (handleErrorCode(status)) {
                    // 错误已处理
                } else if (responseCode == 86) {
                    // 未保存过缓存或正在刷新时，保存缓存
                    if (!cacheSaved || refreshing) {
                        // The cache copy is taken before the new result is loaded, and is taken
                        // again on a refresh even when one already exists.
                        cacheSubscriptionFile();
                    }
                    // 加载返回的数据
                    ServerResponse xmlResponse = CM_Utility
                            .loadConfig(responseCode, "mysubscription");
                    // A missing response shows a server-busy toast and leaves loading false.
                    if (xmlResponse == null) {
                        hideLoadingHint();
                        Toast.makeText(
                                activity,
                                activity.getString(R.string.server_busy),
                                Toast.LENGTH_LONG).show();
                        loading = false;
                        loadingDialog.dismiss();
                    } else {
                        try {
                            // Parse errors are swallowed so that showList still runs with whatever
                            // entries were added.
                            parseSubscriptions(xmlResponse);
                            Logger.logError("MySubscription", "handleResult book order return");
                        } catch (Exception e) {
                            e.printStackTrace();
                        }
                        showList();
                        // loading records that a list has been shown, so a later failed request
                        // does not show the cancel view over it. requesting is not cleared here.
                        loading = true;
                        hideLoadingHint();
                        loadingDialog.dismiss();
                    }
                } else if (responseCode == 30) {
                    if (subscriptionAdapter != null) {
                    	// A code 30 result only redraws the rows through the adapter.
                    	subscriptionAdapter.notifyDataSetChanged();
                        Logger.logError("MySubscription", "handleResult picture return");
                    }

                } else if (responseCode == 53) {
                    // 删除订阅
                    if (status != null && status.equalsIgnoreCase("0")) {
                        ignoreResult = false;
                        // Setting refreshing and resetting to page 0 makes the next parse replace
                        // the list. This request goes straight to CM_Utility, without
                        // sendRequest's requesting check or network check, and starts at index 1.
                        refreshing = true;
                        pageIndex = 0;

                        // 重新请求订阅列表
                        CM_Utility.sendRequestWithName(
                                86,
                                ApiRequestBuilder.getInstance().buildBrandSubscriptionXml(
                                        (pageIndex) * 20 + 1, 20, -1),
                                ScreenType.MY_SUBSCRIPTION, false,
                                "mysubscription");
                        Toast.makeText(activity,
                                R.string.toast_unsubscirb_success,
                                Toast.LENGTH_LONG).show();
                    } else {
                        // 取消订阅失败
                        if (status != null && !status.equals("-1")) {
                            // A failed status gets its own message as a toast when one exists;
                            // otherwise the generic failure toast is shown.
                            String message = CM_Utility.getErrorMessage(status);
                            if (message != null && !message.equals("")) {
                                Toast.makeText(activity, message,
                                        Toast.LENGTH_SHORT).show();
                            }
                        } else {
                            Toast
                                    .makeText(activity,
                                            R.string.toast_unsubscirb_failed,
                                            Toast.LENGTH_LONG).show();
                        }
                        loadingDialog.dismiss();
                    }
                }
            } else {
                // 请求失败
                if (loadingDialog != null && loadingDialog.isShowing()) {
                    // This covers a null, "-2" or empty status: the dialog is closed, and the
                    // cancel view appears only if no list has been shown yet.
                    loadingDialog.dismiss();
                }

                if (!loading) {
                    this.showCancelView();
                }
            }
        }

        return true;
    }
    
    /**
     * 上下文菜单项的选择处理
     */
    @Override
    public boolean onContextItemSelected(MenuItem item) {
        AdapterView.AdapterContextMenuInfo info;
        BlockItemInfo brand = null;

        try {
            info = (AdapterView.AdapterContextMenuInfo) item.getMenuInfo();
        } catch (ClassCastException e) {
            // A menu item without adapter context info is not handled here.
            return false;
        }

        brand = (BlockItemInfo) subscriptionAdapter.getItem(info.position);
        switch (item.getItemId()) {
        case 0:
            // Item 0 opens BookAbstract for the pressed entry, passing "-14" plus this view's
            // pageId and blockId as extras; any other id is consumed without action.
            abstractPending = true;
            // 跳转到简介页面
            abstractOpened = true;
            Intent intent = new Intent(activity, BookAbstract.class);
            intent.putExtra("SpecialArea_ID", "-14");
            intent.putExtra("CONTENT_ID_TAG", brand.contentId);
            intent.putExtra("PAGE_ID_TAG", pageId);
            intent.putExtra("BLOCK_ID_TAG", blockId);
            activity.startActivity(intent);
            break;
        default:
            return true;
        }

        return true;
    }
    
    @Override
    public void onCreateContextMenu(ContextMenu menu, View v,
            ContextMenu.ContextMenuInfo menuInfo) {
      
        // This is the only entry, and its id 0 is the one onContextItemSelected acts on.
        menu.add(0, 0, 0, R.string.context_menu_look_abstract);
    }
    
    @Override
    public void onPause() {
        super.onPause();
        if (listView != null) {
        	// The list's drawing cache is released while the screen is paused.
        	listView.destroyDrawingCache();
        }
        abstractPending = true;
    }

    @Override
    public void onResume() {
        super.onResume();
        hideLoadingHint();

        // Every resume triggers a full reload from page 0.
        refresh();
    }

    @Override
    public void onStop() {
    }
    
    /**
     * 刷新我的订阅 同时会清空之前的数据
     */
    @Override
    public void refresh() {
        // 添加正在刷新的状态判断
        refreshing = true;
        // 添加正在请求的状态判断
        requesting = false;
        needAdapterSet = true;
        // lastPage keeps the page reached before the reset.
        lastPage = pageIndex;
        pageIndex = 0;
        // refreshing makes the next parse clear the list, needAdapterSet makes showList attach the
        // adapter again, and clearing requesting lets this request through.
        sendRequest();
        super.refresh();
    }
    
    /**
     * 请求当前页的订阅数据
     */
    @Override
    public void sendRequest() {
        // The requesting flag stops a second request while one is outstanding. It is set only
        // after a send, so the early return for a missing network leaves it false.
        if (!requesting) {
            if (!needsNetworkLogin(activity)) {
                hideLoading();
                Toast.makeText(activity,
                        activity.getString(R.string.sendRequest_Error),
                        Toast.LENGTH_SHORT).show();
                return;
            }

            showLoadingHint(this.hintCallback);
            ignoreResult = false;
            // Example: pageIndex 2 asks for 20 entries starting at index 41.
            CM_Utility.sendRequestWithName(
                    86,
                    ApiRequestBuilder.getInstance().buildBrandSubscriptionXml(
                            (pageIndex) * 20 + 1, 20, -1),
                    ScreenType.MY_SUBSCRIPTION, false, "mysubscription");
            requesting = true;
        }
    }
}
