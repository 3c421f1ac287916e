/*
 * Shows two tabbed book lists, one for books received as gifts and one for books given, under a
 * tab bar, and swaps a loading view into the same content frame while data loads. onCreate stores
 * the activity in a static field and sets state to 1. setupViews then inflates the layout, gives
 * every tab the widest computed width and calls showTab, which creates each list view on first use
 * and caches it by index. The menu key opens a popup window that is built on first use, releasing
 * back finishes the activity, and other keys go to the current list view. onDestroy releases the
 * popup, clears the static instance and sets state back to 0.
 */
package com.renvilia.reader.myspace;

import android.graphics.PixelFormat;
import android.graphics.Rect;
import android.os.Bundle;
import android.text.TextPaint;
import android.view.ContextMenu;
import android.view.Gravity;
import android.view.KeyEvent;
import android.view.LayoutInflater;
import android.view.MenuItem;
import android.view.View;
import android.view.ViewGroup;
import android.view.Window;
import android.view.WindowManager;
import android.widget.FrameLayout;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.renvilia.reader.midlayer.CM_Utility;
import com.renvilia.reader.midlayer.ProxyType;
import com.renvilia.reader.txcf.component.CMPageTabView;
import com.renvilia.reader.txcf.component.SpacingTextView;
import com.renvilia.reader.txcf.mainscreen.LoadingCancelView;
import com.renvilia.reader.txcf.mainscreen.SuperAbstractActivity;
import com.renvilia.reader.txcf.mainscreen.BaseMainView;

import java.io.File;
import java.io.FileInputStream;
import java.io.FileOutputStream;
import java.io.InputStream;
import java.util.ArrayList;
import java.util.HashMap;

public class MySpacePresent extends SuperAbstractActivity {
	/**
	 * Set in onCreate and cleared in onDestroy, so getInstance returns null before creation and
	 * after destruction.
	 */
	static MySpacePresent instance;


	/**
	 * 当前选中的弹出菜单列表构造器
	 */
	private MenuConfig popupBuilder;
	/**
	 * 当前选中的弹出菜单列表
	 */
	MenuPopupView popup;
	/**
	 * 弹出菜单所用的窗口管理器
	 */
	private WindowManager windowManager;
	/**
	 * 弹出菜单的窗口布局参数
	 */
	private WindowManager.LayoutParams popupParams;
	
	private LinearLayout rootLayout;
	private FrameLayout contentFrame;
	private LayoutInflater inflater;
	/**
	 * 界面创建状态标志
	 */
	private int state = 0;
	private BaseMainView currentView;
	
	/**
	 * 顶部标签栏
	 */
	CMPageTabView tabView;
	/**
	 * setupViews uses this index both for the initial tab selection and for the first showTab
	 * call.
	 */
	int currentTab = 0;
	private LoadingCancelView loadingView;
	private TextView loadingText;
	/**
	 * Created tab views, keyed by String.valueOf(index), so only "0" and "1" are ever stored.
	 */
	private HashMap tabViews = new HashMap();
	protected View.OnClickListener clickListener = new MySpacePresentMenuClickListener(this);
	
	
	/**
	 * 刷选“我受赠的书”和“我赠送的书”视图
	 * 
	 * @param whichState
	 * */
	void showTab(int whichState) {
		// A view is built only on the first visit to a tab and reused on later visits. currentTab
		// changes only on that first creation, not when a cached view is shown again.
		if (tabViews.get(String.valueOf(whichState)) == null) {
			switch (whichState) {
			case 0:
				tabViews.put(String.valueOf(whichState), new AcceptBookListView(this, null));
				currentTab = 0;
				break;
			case 1:
				tabViews.put(String.valueOf(whichState), new PresentBookListView(this, null));
				currentTab = 1;
				break;
			}
		}
		currentView = (BaseMainView)tabViews.get(String.valueOf(whichState));
		// The frame holds one child at a time. Whatever it holds, the previous tab or the loading
		// view, is removed before the selected tab is added. The tab is then resumed, and the
		// frame is laid out again and redrawn.
		contentFrame.removeAllViews();
		contentFrame.addView((View)tabViews.get(String.valueOf(whichState)));
		currentView.onResume();
		contentFrame.requestLayout();
		contentFrame.invalidate();
	}
	
	
	/**
	 * 获取当前screen实例
	 * 
	 * 注：此方法使其他类能够获取到加载完成的screen实例以取得其上下文环境
	 * */
	public static MySpacePresent getInstance() {
		return instance;
	}
	

	
	/**
	 * Builds the whole screen and ends with setContentView. It must run before showTab, because
	 * showTab needs contentFrame to be assigned.
	 */
	private void setupViews() {
		inflater = LayoutInflater.from(this);
		rootLayout = (LinearLayout) inflater.inflate(R.layout.personal_myspace_present, null);
		contentFrame = (FrameLayout) rootLayout.findViewById(R.id.activity_content);
		// 构造loading控制条
		loadingView = (LoadingCancelView) inflater.inflate(R.layout.loading_data_cancel_view, null);
		loadingText = (TextView) loadingView
				.findViewById(R.id.loading_data_cancel_view2);
		// The loading view fills its parent so that it covers the frame the same way a tab view
		// does when showCancelView swaps it in.
		loadingView.setLayoutParams(new LinearLayout.LayoutParams(LinearLayout.LayoutParams.FILL_PARENT, LinearLayout.LayoutParams.FILL_PARENT));
		tabView = new CMPageTabView(this);
		tabView.setBackgroundDrawable(getResources().getDrawable(R.drawable.gallery_tab_background));
		tabView.setLayoutParams(new LinearLayout.LayoutParams(LinearLayout.LayoutParams.FILL_PARENT, (int) getResources().getDimension(R.dimen.Title_Second_Height)));
		// Inserted as the first child of the root layout, ahead of the inflated content frame.
		rootLayout.addView(tabView, 0);
		
		ArrayList titles = new ArrayList();
		String strAccept = this.getString(R.string.accept_books);
		String strPresent =this.getString(R.string.present_books);
		titles.add(strAccept);
		titles.add(strPresent);
		// Title order sets tab indices: index 0 is the received list and index 1 the given list,
		// matching the cases in showTab.
		tabView.setTabs(2, titles);
		ArrayList tabs = tabView.getTabViews();
		
		//获得标签宽度
		int [] tabWidth = new int[tabs.size()];
		int maxStrWidth = 0;
		
		for (int i = 0; i < tabs.size(); i++) {
			int strWidth = 0;
			SpacingTextView tab = (SpacingTextView) tabs.get(i);
			//获取标签字
			CharSequence str = tab.getText();
			// trimLen counts characters with spaces removed, while len counts every character. For
			// "a b c", trimLen is 3 and len is 5.
			String replacedStr = str.toString().replaceAll(" ", "");
			//获取标签字个数
			int trimLen = replacedStr.length();
			int len = str.length();
			//只取字间距
			int spacing;
			//获取字体大小
			int tabTextSize = (int) getResources().getDimension(R.dimen.topnavigator_Tab_Text_Size);
			
			// Titles with three or more non-space characters use a tenth of the text size as
			// letter spacing, so a 30 px text size gives 3 px. Shorter titles use a fixed spacing
			// dimension instead.
			if(trimLen >= 3){
				spacing =   tabTextSize/10;
			}
			else{
				spacing = (int) getResources().getDimension(R.dimen.topnavigator_Tab_Text_spacing);
			}
			
			//设置字间距
			tab.setLetterSpacing( spacing);
			// Each tab gets its own listener that carries its index.
			tab.setOnClickListener(new MySpacePresentTabClickListener(MySpacePresent.this, i));
					
			TextPaint tp = tab.getPaint();
			for (int j = 0; j < len; j++) {
				Rect bounds = new Rect();
				tp.getTextBounds(str.toString(), j, j + 1, bounds);
			}
			
		
			Logger.logDebug("adele", "strwid="+strWidth);
			//计算标签宽度
			maxStrWidth = spacing * (len -1) + tabTextSize * len;
			maxStrWidth += strWidth;
			Logger.logDebug("ladygaga", "trimLen="+trimLen+"len="+len+"#strwid="+maxStrWidth+"#textsize="+tab.getTextSize());
			// The first tab gets left padding and the last tab right padding; any middle tab gets
			// bottom padding only. The extra width depends on trimLen > 3, while the spacing rule
			// above uses >= 3, so a three-character title gets tenth-size spacing but the smaller
			// extra width. With two tabs, the middle branch is never reached.
			if(i == 0){
				//标签宽度
				//强转成整型
				
				if(trimLen > 3){
					maxStrWidth = maxStrWidth + (int) getResources().getDimension(R.dimen.topnavigator_tab_left_right_padding) + (int) getResources().getDimension(R.dimen.topnavigator_tab_morethan3_extra_width);
				}
				else{
					maxStrWidth = maxStrWidth + (int) getResources().getDimension(R.dimen.topnavigator_tab_left_right_padding) + (int) getResources().getDimension(R.dimen.topnavigator_tab_lessthan3_extra_width);
				}
				
				//字体文字向后偏移一个单位的左内边距
				tab.setTextPadding((int) getResources().getDimension(R.dimen.topnavigator_tab_left_right_padding), 0, 0,  (int) getResources().getDimension(R.dimen.topnavigator_Tabtext_adjust_padding_bottom));
			}
			else if(i == tabs.size() - 1){
				////标签宽度
				if(trimLen > 3){
					maxStrWidth = maxStrWidth + (int) getResources().getDimension(R.dimen.topnavigator_tab_left_right_padding) + (int) getResources().getDimension(R.dimen.topnavigator_tab_morethan3_extra_width);
				}
				else{
					maxStrWidth = maxStrWidth + (int) getResources().getDimension(R.dimen.topnavigator_tab_left_right_padding) + (int) getResources().getDimension(R.dimen.topnavigator_tab_lessthan3_extra_width);
				}
				
				//字体文字向前偏移一个单位的右内边距
				tab.setTextPadding(0, 0, (int) getResources().getDimension(R.dimen.topnavigator_tab_left_right_padding), (int) getResources().getDimension(R.dimen.topnavigator_Tabtext_adjust_padding_bottom));
			}
			else{
				////标签宽度
				if(trimLen > 3){
					maxStrWidth = maxStrWidth + (int) getResources().getDimension(R.dimen.topnavigator_tab_morethan3_extra_width);
				}
				else{
					maxStrWidth = maxStrWidth + (int) getResources().getDimension(R.dimen.topnavigator_tab_lessthan3_extra_width);
				}
				//只设置底部内边距
				tab.setTextPadding(0, 0, 0, (int) getResources().getDimension(R.dimen.topnavigator_Tabtext_adjust_padding_bottom));
				
			}
			
			tabWidth[i] = maxStrWidth;
		}
		
		// All tabs share the largest width so the bar looks uniform; widths 162 and 140 give 162
		// for both.
		int intentWidth = 0;
		for (int i = 0; i < tabWidth.length; i++) {
			intentWidth = Math.max(intentWidth, tabWidth[i]);
			}
		
		for (int i = 0; i < tabs.size(); i++) {
			//标签
			SpacingTextView tab = (SpacingTextView) tabs.get(i);
			//设置布局参数
			//参数一标签宽度，参数二标签高度
			LinearLayout.LayoutParams layoutParams = new LinearLayout.LayoutParams(intentWidth, (int) getResources().getDimension(R.dimen.topnavigator_tab_button_height));
			//设置边距(外边框)
			layoutParams.topMargin = (int) getResources().getDimension(R.dimen.topnavigator_Tab_adjust_margintop_single);
			Logger.logDebug("ladygaga", "intentWidht="+intentWidth);
			tab.setLayoutParams(layoutParams);
		}
		
		// Order matters here: select the tab, fill the frame, and only then attach the root layout
		// as the activity content.
		tabView.setSelectedTab(currentTab);
		
		showTab(currentTab);
		setContentView(rootLayout);
    }
	@Override
	protected void createTab(HashMap params) {
		
	}
	
	

	/**
	 * 获取ui创建状态标志
	 * 
	 * */
	public int getState() {
		return state;
	}
	
	
	@Override
	public void hideCancelView() {
		// Puts the current tab back in place of the loading view. If no tab has been shown yet,
		// the frame is left empty.
		contentFrame.removeAllViews();
		if (currentView != null)
			contentFrame.addView(currentView);
	}
	
	/**
	 * 显示正在加载视图,在一些特殊界面需要cancel控制条
	 * */

	@Override
	public void showCancelView() {

		// Replaces the tab content with the loading view. The extra loading text is hidden for the
		// WIFI and NET proxy types and shown for every other proxy type.
		contentFrame.removeAllViews();
		contentFrame.addView(loadingView);
		loadingView.setVisibility(View.VISIBLE);
		if (CM_Utility.getProxyType() == ProxyType.PROXY_WIFI || CM_Utility.getProxyType() == ProxyType.PROXY_NET) {
			loadingText.setVisibility(View.GONE);
		} else {
			loadingText.setVisibility(View.VISIBLE);
		}

	}
	@Override
	protected ViewGroup getContainer() {
		return null;
	}
	/**
	 * 响应系统按键消息事件，主要用于menu键
	 * 
	 * */
	@Override
	public boolean dispatchKeyEvent(KeyEvent event) {
		// A menu press builds the popup if needed and adds it to the window only when it has no
		// parent, so repeated presses never add it twice. Back acts on release. A back press and
		// all keys other than menu go to currentView. Returning true consumes every key.
		if (event.getKeyCode() == KeyEvent.KEYCODE_MENU) {
			if (event.getAction() == KeyEvent.ACTION_DOWN) {
				showPopupMenu();
				if (popup.getParent() == null){
					popup.setKeepOpen(true);
					windowManager.addView(popup, popupParams);
				}
			}
		}else if(event.getKeyCode() == KeyEvent.KEYCODE_BACK
				&& event.getAction()==KeyEvent.ACTION_UP) 
			finish();
		else
			currentView.dispatchKeyEvent(event);
		return true;
	}
	
	/**
	 * 显示底部弹出菜单.
	 * 
	 * 事先需要准备正确的菜单代码、菜单文字、弹出窗体尺寸.
	 * 
	 * */
	private void showPopupMenu() {
		// The popup and its layout parameters are created once; later calls do nothing until
		// onDestroy sets popup back to null.
		if (popup == null) {
			popupBuilder = new MenuConfig();
			popupBuilder.loadMenu(9);
			popup = new MenuPopupView(this, popupBuilder
					.getIcons(), popupBuilder.getTitles(), popupBuilder
					.getCodes());
			popup.setVisibility(View.VISIBLE);
			windowManager = getWindowManager();
			popup.setWindowManager(windowManager);
			popupParams = new WindowManager.LayoutParams(popup.getScreenSize(this),
				WindowManager.LayoutParams.WRAP_CONTENT, 0, 0, 1000,
				135168,
				PixelFormat.TRANSPARENT);
			popupParams.gravity = Gravity.CENTER;
			popup.setItemClickListener(clickListener);			
		}
	}
	@Override
	public boolean onContextItemSelected(MenuItem item) {
		return false;
	}
	
	@Override
	public void onCreateContextMenu(ContextMenu menu, View v,
		ContextMenu.ContextMenuInfo menuInfo) {
	}
	
	
	@Override
	public void onCreate(Bundle savedInstanceState) {
		// The window feature is requested before any content is set, which happens later inside
		// setupViews.
		requestWindowFeature(Window.FEATURE_NO_TITLE);
		super.onCreate(savedInstanceState);
		// instance and state are assigned before setupViews, so both are in place before any tab
		// view is constructed.
		instance = this;
		state = 1;
		setupViews();
	}
	
  
	@Override
	public void onDestroy() {
		super.onDestroy();
		state = 0;
		// 退出前回收资源
	
		if (popup != null) {
			popup.recycle();
			popup = null;
		}
		if (popupBuilder != null) {
			popupBuilder.reset();
			popupBuilder = null;
		}
		windowManager = null;
		popupParams = null;
		instance = null;
		tabView = null;
	}

	@Override
	protected void onPause() {
		super.onPause();
		
	}

	/**
	 * 拷贝文件
	 * @param fileFrom
	 * @param Targetfile
	 */
	public void copyFile(String fileFrom, String Targetfile) {
		// Trims the cache first. The copy runs only when the source file exists, so a missing
		// source does nothing. Any exception is caught and printed with a message instead of being
		// thrown.
		CM_Utility.trimCache();

		try {
			int bytesum = 0;
			int byteread = 0;
			File oldfile = new File(fileFrom);
			if (oldfile.exists()) { 
				// 文件存在时
				InputStream inStream = new FileInputStream(fileFrom); 
				// 读入原文件
				FileOutputStream fs = new FileOutputStream(Targetfile);
				byte[] buffer = new byte[1444];
				while ((byteread = inStream.read(buffer)) != -1) {
					// Running total of the bytes written so far.
					bytesum += byteread; //字节数 文件大小
					System.out.println(bytesum);
					fs.write(buffer, 0, byteread);
				}
				inStream.close();
				fs.close();
			}
		} catch (Exception e) {
			System.out.println(getString(R.string.client_tip_message_4)); //复制文件操作出错
			e.printStackTrace();

		}

	}

	@Override
	protected void onResume() {
		super.onResume();
	}
	
}
