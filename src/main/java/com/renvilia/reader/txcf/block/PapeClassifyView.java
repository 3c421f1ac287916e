/*
 * Loads one block's content list from the server a page at a time and shows it as a scrolling list
 * that grows as the user swipes up. onCreate reads the intent extras, builds the views and sends
 * request 156. handleResult later receives that request code, checks the total count, and passes
 * the response to applyResponse and buildAdapter, which append to adapterItems and create or
 * update the single list block shown by showContent. dispatchTouchEvent advances the page counters
 * and calls requestPage, and canTurnPage blocks further turns until a result or error arrives. The
 * menu key builds a popup menu and adds it to the window manager.
 */
package com.renvilia.reader.txcf.block;

import android.content.Context;
import android.os.Bundle;
import android.view.Gravity;
import android.view.KeyEvent;
import android.view.Menu;
import android.view.MotionEvent;
import android.view.View;
import android.view.Window;
import android.view.WindowManager;
import android.view.WindowManager.LayoutParams;
import android.widget.AbsListView;
import android.widget.LinearLayout;
import android.widget.TextView;
import android.widget.Toast;

import com.renvilia.reader.midlayer.ApiRequestBuilder;
import com.renvilia.reader.midlayer.CM_Utility;
import com.renvilia.reader.midlayer.ResponseNode;
import com.renvilia.reader.midlayer.ScreenType;
import com.renvilia.reader.midlayer.ServerResponse;
import com.renvilia.reader.myspace.BlockListParser;
import com.renvilia.reader.myspace.ErrorDialog;
import com.renvilia.reader.myspace.Logger;
import com.renvilia.reader.myspace.ProgressDialogHelper;
import com.renvilia.reader.myspace.R;
import com.renvilia.reader.myspace.MenuPopupView;
import com.renvilia.reader.myspace.ScreenManager;
import com.renvilia.reader.myspace.MenuConfig;
import com.renvilia.reader.txcf.common.NetworkUtil;
import com.renvilia.reader.txcf.login.LoginCallback;
import com.renvilia.reader.txcf.login.LoginManager;
import com.renvilia.reader.txcf.mainscreen.LoadingCancelView;
import com.renvilia.reader.txcf.model.ParamHolder;
import com.renvilia.reader.txcf.model.ProductBlock;

import java.util.ArrayList;

public class PapeClassifyView extends ScreenManager
{
	/**
	 * Records per request, also the divisor for totalPages: 45 records give 45 / 20 = 2 with
	 * remainder 5, so 3 pages.
	 */
	private static final int DATA_PAGE_SIZE = 20;
	/**
	 * Set only in onCreate after the first request is sent and cleared in onDestroy, so
	 * getInstance returns null before or after that span.
	 */
	private static PapeClassifyView instance;
	private LinearLayout pageLayout;
	/**
	 * While true, handleResult ignores every result; requestPage resets it to false before
	 * sending.
	 */
	boolean requesting = false;
	private ArrayList pendingItems = new ArrayList();
	private int totalRecords;
	private String catalogId;
	private MenuConfig menuModel;
	/**
	 * 1 once onCreate has sent the first request, 0 again after onDestroy; exposed through
	 * getState.
	 */
	private int state = 0;
	String blockId;
	String blockType;
	private String blockName;
	private TextView titleView;
	MenuPopupView menuView;
	private LayoutParams layoutParams;
	ProgressDialogHelper progressDialog;
	private int loginRequestCode;
	private WindowManager windowManager;
	private BaseBlock contentView;
	private ArrayList items;
	/**
	 * True until buildAdapter creates the list block; later loads only update that block.
	 */
	private boolean firstLoad = true;
	BaseBlock adapterPage = null;
	/**
	 * Grows across pages, because each response appends here unless refreshing clears it first;
	 * the list block is built on this same list.
	 */
	ArrayList adapterItems = new ArrayList();
	/**
	 * When true, buildAdapter discards the accumulated items and resets the list, and a login
	 * error leaves the page counters alone; handleResult clears it after a successful load.
	 */
	boolean refreshing = false;
	/**
	 * True after a load succeeds; requestPage closes the screen on a network error only while this
	 * is false.
	 */
	private boolean loaded = false;
	int startRecord;
	/**
	 * Both 1-based: startRecord = (pageNo - 1) * 20 + 1, so page 3 starts at record 41.
	 */
	int pageNo;

	int loadedPages = 1;
	int totalPages;

	private float touchDownY = 0;

	/**
	 * Swipe paging in dispatchTouchEvent runs only while this is true.
	 */
	boolean pagingEnabled = false;

	int flag;

	private String pageTag;

	/**
	 * Marks that the current request came from a swipe, so a login error can undo the counter
	 * increments.
	 */
	boolean pageTurning = false;
	/**
	 * 请求下一页期间不允许再次翻页
	 * */
	boolean canTurnPage = true;

	Context hostContext;

	LoginCallback loginListener = new PapeClassifyCommentAction(this);

	public static PapeClassifyView getInstance()
	{
		return instance;
	}

	/**
	 * 生成书架六项信息子项的适配器
	 * */
	private BaseBlock buildAdapter(ArrayList params)
	{
		// 如果传过来空的参数,则不生成此页
		if (params == null || params.size() == 0)
		{
			return null;
		}
		// A refresh replaces the list instead of appending, so the old items are dropped before
		// the new ones are added.
		if (refreshing)
		{
			if (adapterItems != null && !adapterItems.isEmpty())
			{
				adapterItems.clear();
			}
		}
		int size = params.size();
		for (int i = 0; i < size; ++i)
		{
			BlockItemInfo item = new BlockItemInfo();
			ParamHolder param = (ParamHolder) params.get(i);
			// Entries with no parameter map are skipped entirely. Missing keys leave the BlockItemInfo
			// field at its default.
			if (param != null && param.params != null)
			{
				// Only keys present in the map are copied; a missing key leaves that field at its
				// default, while key is always taken from the holder name.
				if (param.params.get("bigLogo") != null)
				{
					item.bigLogo = (String) param.params.get("bigLogo");
				}
				if (param.params.get("name") != null)
				{
					item.title = (String) param.params.get("name");
				}
				if (param.params.get("info") != null)
				{
					item.summary = (String) param.params.get("info");
				}
				if (param.params.get("price") != null)
				{
					item.price = (String) param.params.get("price");
				}
				if (param.params.get("praise") != null)
				{
					item.praise = (String) param.params.get("praise");
				}
				item.key = param.name;
				adapterItems.add(item);
			}
		}
		// The block is built once over adapterItems with the total and page size; later pages
		// reuse it, so a data-set notification is enough for new rows to appear.
		if (firstLoad)
		{
			adapterPage = new PaperMoreListBlock(this, "", false, adapterItems, "-99", clickListener,
					scrollListener, totalRecords, DATA_PAGE_SIZE, pageTag, blockId);
			firstLoad = false;
		}
		else
		{
			PaperMoreListBlock listBlock = (PaperMoreListBlock) adapterPage;
			if (refreshing)
			{
				if (listBlock != null)
				{
					listBlock.setupList();
				}
			}
			adapterPage.adapter.notifyDataSetChanged();
		}
		return adapterPage;
	}

	private PapeNextClickListener clickListener = new PapeNextClickListener(this);

	private AbsListView.OnScrollListener scrollListener = new PapeScrollListener(this);

	/**
	 * 生成全部列表
	 * */
	private void applyResponse(ServerResponse response)
	{
		// parse items list
		items = parseItems(response);
		totalRecords = parseTotal(response);

		// Ceiling division: 40 records give exactly 2 pages, while 41 leave remainder 1 and become
		// 3.
		totalPages = totalRecords / DATA_PAGE_SIZE;
		if (totalRecords % DATA_PAGE_SIZE != 0)
		{
			totalPages++;
		}

		contentView = buildAdapter(items);
	}

	/**
	 * 解析服务器返回的内容列表
	 * */
	private ArrayList parseItems(ServerResponse response)
	{
		ArrayList retVal = null;
		try
		{
			// Only the first matching node is parsed; the result stays null when the node is
			// absent or parsing throws, which also shows the busy toast.
			ArrayList refs = response.findNodes("Response.MnspRsp.Content.GetMnBlockContentRsp.Block.ContentInfoList");
			if (refs != null && refs.size() > 0)
			{
				BlockListParser parser = new BlockListParser(this, null, ScreenType.PAPER_CLASSIFY_VIEW, null);
				ProductBlock nb = new ProductBlock();
				nb.blockType = blockType;
				ResponseNode node = (ResponseNode) refs.get(0);
				retVal = parser.parseContents(node, nb);
			}
		}
		catch (Exception e)
		{
			e.printStackTrace();
			Toast.makeText(PapeClassifyView.this, R.string.server_busy, Toast.LENGTH_LONG).show();
		}
		return retVal;
	}

	/**
	 * 从返回中得到记录总数
	 * */
	private int parseTotal(ServerResponse response)
	{
		int result = 0;
		try
		{
			// With no count node, refs.get(0) throws and is caught, so the method returns 0, which
			// handleResult treats as an empty response.
			ArrayList refs = response.findNodes("Response.MnspRsp.Content.GetMnBlockContentRsp.totalRecordCount");
			ResponseNode node = (ResponseNode) refs.get(0);
			result = Integer.parseInt(node.getValue());
		}
		catch (Exception e)
		{
			e.printStackTrace();
			Toast.makeText(PapeClassifyView.this, R.string.server_busy, Toast.LENGTH_LONG).show();
		}
		return result;
	}

	/**
	 * 加载下一页
	 * */
	final void requestPage()
	{
		// 判断网络是否连接
		if (hasNetworkError())
		{
			// On a network error the spinner is closed, the screen closes if nothing has loaded
			// yet, and page turning is re-enabled so the user can swipe again.
			if (progressDialog != null)
			{
				if (progressDialog.isShowing())
				{
					progressDialog.dismiss();
				}
			}
			if (!loaded)
			{
				finish();
			}
			if (!canTurnPage)
			{
				canTurnPage = true;
			}
			return;
		}

		// 发送下页请求
		requesting = false;
		progressDialog.show();
		// The response comes back through handleResult with request code 156.
		CM_Utility.sendRequest(
				156, ApiRequestBuilder.getInstance().buildBlockXml(blockId, blockType, startRecord, DATA_PAGE_SIZE),
				ScreenType.PAPER_CLASSIFY_VIEW);
	}

	/**
	 * 得到传来的源活动的参数
	 * */
	private void readIntent()
	{
		// Every launch starts from the first page.
		startRecord = 1;
		pageNo = 1;
		blockId = this.getIntent().getStringExtra("blockID");
		blockType = this.getIntent().getStringExtra("blockType");
		blockName = this.getIntent().getStringExtra("blockName");
		catalogId = this.getIntent().getStringExtra("CATALOGID");
		pageTag = this.getIntent().getStringExtra("PAGE_ID_TAG");
	}

	/**
	 * 初始化控件
	 * */
	private void initViews()
	{
		pageLayout = (LinearLayout) findViewById(R.id.book_main_page_layout);
		LoadingCancelView cancelView = (LoadingCancelView) findViewById(R.id.loading_data_cancel_view_layout);
		cancelView.hideControls();
		titleView = (TextView) findViewById(R.id.new_more_view_title);
		titleView.setText(blockName);
		// The title stays hidden until showContent has content to show.
		titleView.setVisibility(View.GONE);
		progressDialog = new ProgressDialogHelper(this, false);
		progressDialog.reset();
		progressDialog.setCancelListener(new PapeCancelListener(this));
	}

	/**
	 * 显示界面
	 * */
	private void showContent()
	{
		titleView.setVisibility(View.VISIBLE);
		pageLayout.removeAllViews();
		if (contentView != null)
		{
			pageLayout.addView(contentView.getContentView());
		}
	}

	/**
	 * 初始化菜单
	 * */
	private void initMenu()
	{
		// Any earlier menu is dropped, so the menu is rebuilt on each menu key press and reflects
		// the current login option.
		if (menuView != null)
		{
			menuView = null;
		}
		// 菜单按钮
		if (menuView == null)
		{

			switch (LoginManager.getLoginOption())
			{
				case OPTION_LOGIN:
					// Selects which menu set loadMenu builds; any other option keeps the previous
					// code, initially 0.
					loginRequestCode = 22;
					break;
				case OPTION_LOGOUT:
					loginRequestCode = 51;
					break;
				default:
					break;
			}
			menuModel = new MenuConfig();
			menuModel.loadMenu(loginRequestCode);
			menuView = new MenuPopupView(this, menuModel.getIcons(), menuModel.getTitles(), menuModel
					.getCodes());
			menuView.setVisibility(View.VISIBLE);
			switch (LoginManager.getLoginOption())
			{
				case OPTION_LOGIN:
					menuView.enableItem(0);
					break;
				case OPTION_LOGOUT:
					menuView.enableItem(0);
					break;
				default:
					break;
			}
			windowManager = this.getWindowManager();
			menuView.setWindowManager(windowManager);

			final int screenSize = menuView.getScreenSize(this);
			// The popup is as wide as menuView.getScreenSize reports, wraps its content vertically
			// and is centered.
			layoutParams = new LayoutParams(
					screenSize, LayoutParams.WRAP_CONTENT,
					0, 0,
					1000,
					WindowManager.LayoutParams.FLAG_ALT_FOCUSABLE_IM | WindowManager.LayoutParams.FLAG_DITHER,
					LayoutParams.WRAP_CONTENT);
			layoutParams.gravity = Gravity.CENTER;

			menuView.setItemClickListener(menuClickListener);
		}

	}

	protected View.OnClickListener menuClickListener = new PapeClassifyButtonListener(this);

	/**
	 * 检查网络是否有效
	 * */
	final boolean hasNetworkError()
	{
		boolean ret = false;
		if (NetworkUtil.isNetworkUnavailable(this))
		{
			String msg = CM_Utility.getErrorMessage("-2");
			Toast.makeText(this, msg, Toast.LENGTH_SHORT).show();
			ret = true;
		}
		return ret;
	}

	/**
	 * 处理请求返回结果
	 * */
	public synchronized boolean handleResult(int requestCode)
	{
		// 处理返回结果
		if (requestCode == 0)
		{
			return true;
		}
		// 如果正在处理另一个发送
		if (requesting)
		{
			return true;
		}
		// "-1" and "7071" take the login-error path, "-2" closes the screen, and any other code,
		// including null, is handled by request code.
		String resultCode = CM_Utility.readResponseCode(requestCode);
		if (resultCode != null
				&& (resultCode.equalsIgnoreCase("-1") || resultCode
						.equalsIgnoreCase("7071")))
		{
			if (progressDialog.isShowing())
			{
				progressDialog.dismiss();
			}
			// A failed swipe request rolls pageNo and loadedPages back, so the next swipe asks for
			// the same page again.
			if (pageTurning && !refreshing)
			{
				pageNo--;
				loadedPages--;
				if (!canTurnPage)
				{
					canTurnPage = true;
				}
			}

			// A new error dialog is opened only when dismissDialogs returns false.
			if (!ErrorDialog.dismissDialogs(this))
			{
				new ErrorDialog(this).onLoginError(true, resultCode, new PapeLoginListener(this));
			}
		}
		else if (resultCode != null && resultCode.equals("-2"))
		{
			if (progressDialog.isShowing())
			{
				progressDialog.dismiss();
			}
			String msg = CM_Utility.getErrorMessage(resultCode);
			Toast.makeText(PapeClassifyView.this, msg,
					Toast.LENGTH_SHORT).show();
			finish();
		}
		else
		{
			if (requestCode == 156)
			{
				// 取得返回的应答
				ServerResponse response = CM_Utility.loadConfig(156, "null");
				// Turning is re-enabled before any outcome is checked, so a null or empty response
				// cannot leave paging blocked.
				if (!canTurnPage)
				{
					canTurnPage = true;
				}
				// 判断返回信息是否为空
				if (response == null)
				{
					if (progressDialog.isShowing())
					{
						progressDialog.dismiss();
					}
					loaded = false;
					Toast.makeText(PapeClassifyView.this, R.string.server_busy,
							Toast.LENGTH_LONG).show();
					return true;
				}
				// 如果总数解析为零则认为返回的应答错误或空,不做显示
				totalRecords = parseTotal(response);
				// A zero total closes the screen even when earlier pages are already on display.
				if (totalRecords == 0)
				{
					if (progressDialog.isShowing())
					{
						progressDialog.dismiss();
					}
					loaded = false;
					Toast.makeText(PapeClassifyView.this, R.string.content_exception,
							Toast.LENGTH_LONG).show();
					finish();
					return true;
				}
				// 解析返回信息
				applyResponse(response);
				loaded = true;
				showContent();
				refreshing = false;
				if (progressDialog.isShowing())
				{
					progressDialog.dismiss();
				}
			}

			// 刷新操作
			if (requestCode == 30 && contentView != null)
			{
				contentView.onRefresh();
			}
		}
		return true;
	}

	public int getState()
	{
		return state;
	}

	@Override
	public boolean dispatchKeyEvent(KeyEvent event)
	{
		boolean ret = false;
		// The menu key is consumed on both press and release, but the menu is built and attached
		// only on press and only if not already attached.
		if (event.getKeyCode() == KeyEvent.KEYCODE_MENU)
		{
			if (event.getAction() == KeyEvent.ACTION_DOWN)
			{
				// 初始化菜单控件
				initMenu();
				if (menuView.getParent() == null)
				{
					windowManager.addView(menuView, layoutParams);
				}
			}
			ret = true;
		}
		else
		{
			ret = super.dispatchKeyEvent(event);
		}
		return ret;
	}

	@Override
	public boolean dispatchTouchEvent(MotionEvent ev)
	{
		if (pagingEnabled)
		{
			if (ev.getAction() == MotionEvent.ACTION_DOWN)
			{
				touchDownY = ev.getY();
			}
			else if (ev.getAction() == MotionEvent.ACTION_UP)
			{
				Logger.logError("paging_more", "savedY = " + touchDownY + " ; " + "heightPixel/20 = "
						+ getResources().getDisplayMetrics().heightPixels / 20);
				// Paging needs an upward drag longer than a twentieth of the screen height: on an
				// 800-pixel screen, from y = 500 to 450 is 50 > 40 and triggers it.
				if (touchDownY - ev.getY() > getResources().getDisplayMetrics().heightPixels / 20.0)
				{
					Logger.logInfo("paging_more", "Count = " + loadedPages + " ; pageCount = "
							+ totalPages + " ; " + "CanTurn = " + canTurnPage);
					if (loadedPages < totalPages && canTurnPage)
					{
						// 在获取下一页时必须保证没有网络错误出现
						if (!hasNetworkError())
						{
							pageTurning = true;
							pageNo += 1;
							loadedPages += 1;
							// The counters are advanced before requestPage builds its request from
							// startRecord, and canTurnPage is cleared afterwards to block repeat
							// swipes.
							startRecord = (pageNo - 1) * DATA_PAGE_SIZE + 1;
							requestPage();
							canTurnPage = false;
						}
					}
				}
			}
		}
		if (ev.getAction() == MotionEvent.ACTION_UP)
		{
			// Reset on every release, even with paging disabled, so a later drag is never measured
			// from an old press.
			touchDownY = 0;
		}

		return super.dispatchTouchEvent(ev);
	}

	@Override
	protected void onCreate(Bundle savedInstanceState)
	{
		// The window feature has to be requested before the content view is set.
		requestWindowFeature(Window.FEATURE_NO_TITLE);
		super.onCreate(savedInstanceState);
		setContentView(R.layout.new_book_main_page);
		getWindow().setBackgroundDrawableResource(R.color.background_color_oct);
		// 接收intent
		this.readIntent();
		// 初始化视图
		initViews();

		hostContext = PapeClassifyView.this;
		// 检测网络
		if (hasNetworkError())
		{
			if (progressDialog != null)
			{
				if (progressDialog.isShowing())
				{
					progressDialog.dismiss();
				}
			}
			String msg = CM_Utility.getErrorMessage("-2");
			Toast.makeText(PapeClassifyView.this, msg, Toast.LENGTH_SHORT).show();
			finish();
		}
		else
		{
			progressDialog.show();
			CM_Utility.sendRequest(
					156, ApiRequestBuilder.getInstance().buildBlockXml(blockId, blockType,
							startRecord, DATA_PAGE_SIZE), ScreenType.PAPER_CLASSIFY_VIEW);
			// The instance and state are set only when a request was actually sent.
			instance = this;

			state = 1;
		}
	}

	@Override
	public boolean onCreateOptionsMenu(Menu menu)
	{
		return super.onCreateOptionsMenu(menu);
	}

	@Override
	public void onDestroy()
	{
		super.onDestroy();
		// Releases both blocks, the popup menu, its model and the spinner; item lists are cleared
		// and dropped only when non-empty.
		instance = null;
		state = 0;
		pageLayout = null;
		blockId = null;
		blockType = null;
		blockName = null;
		if (contentView != null)
		{
			contentView.release();
		}
		contentView = null;
		if (adapterPage != null)
		{
			adapterPage.release();
		}
		adapterPage = null;
		blockName = null;
		catalogId = null;
		if (menuView != null)
		{
			menuView.removeAllViews();
			menuView.recycle();
			menuView = null;
		}
		if (menuModel != null)
		{
			menuModel.reset();
			menuModel = null;
		}
		windowManager = null;
		layoutParams = null;
		if (adapterItems != null && !adapterItems.isEmpty())
		{
			adapterItems.clear();
			adapterItems = null;
		}
		if (items != null && !items.isEmpty())
		{
			items.clear();
			items = null;
		}
		if (pendingItems != null && !pendingItems.isEmpty())
		{
			pendingItems.clear();
			pendingItems = null;
		}
		if (progressDialog != null)
		{
			if (progressDialog.isShowing())
			{
				progressDialog.dismiss();
			}
			progressDialog = null;
		}
		pageTag = null;
	}

	@Override
	protected void onPause()
	{
		// Only forwards to the superclass.
		super.onPause();
	}

	@Override
	protected void onResume()
	{
		super.onResume();
	}
}
