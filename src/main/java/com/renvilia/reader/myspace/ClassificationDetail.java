/*
 * An activity that pages through classifications, with one PageLoader per class code. onCreate
 * reads the start position, channel ID and two parallel lists, names and class codes, from the
 * intent, builds the loaders, indexes them by code, and hands names and loaders to a PagerView
 * that becomes the content. A static instance lets other code route a result to a loader by code
 * through onPageResult. Menu presses, and back presses while the current page's menu view is
 * visible, go to the current page; onDestroy releases each loader and clears the instance.
 */
package com.renvilia.reader.myspace;

import android.content.Intent;
import android.os.Bundle;
import android.view.KeyEvent;
import android.view.View;
import android.view.ViewGroup;
import android.view.Window;

import com.renvilia.reader.txcf.component.pagerview.PageLoader;
import com.renvilia.reader.txcf.component.pagerview.PagerView;
import com.renvilia.reader.txcf.mainscreen.MainScreenPage;

import java.util.ArrayList;
import java.util.HashMap;

public class ClassificationDetail extends ScreenManager {

	private PagerView pagerView;
	private int position;
	private String channelId;
	private ArrayList names = new ArrayList();
	private ArrayList pageViews = new ArrayList();
	private ArrayList classCodes = new ArrayList();
	private static ClassificationDetail instance;
	private HashMap pageViewsByCode = new HashMap();
	
	public static ClassificationDetail getInstance(){
		return instance;
	}
	/**
	 * Both lists must be the same length: initPagerView loops over names and indexes classCodes at
	 * the same position, so a shorter classCodes list throws.
	 */
	private void readIntentExtras() {
		Intent i = getIntent();
		position = i.getIntExtra("position", 0);
		channelId = i.getStringExtra("channelID");
		Bundle bundle = i.getExtras();
		names = (ArrayList) bundle.getSerializable("names");
		classCodes = (ArrayList) bundle.getSerializable("classcodes");

	}
	/**
	 * The extras' "key" is a class code; a code with no loader is ignored.
	 */
	public void onPageResult(int result, Bundle extras) {
		String key = extras.getString("key");
		MainScreenPage page = (MainScreenPage) pageViewsByCode.get(key);
		if (page != null) {
			PageLoader pl = (PageLoader) page;
			pl.handleResult(result);
		}
	}
	private void initPagerView() {
		for (int i = 0; i < names.size(); i++) {
			PageLoader pageLoader = new PageLoader(this, (String) classCodes.get(i));
			pageLoader.setBackgroundResource(R.drawable.surfaceview_background);
			pageViews.add(pageLoader);
			pageViewsByCode.put(classCodes.get(i), pageLoader);
		}
		
		pagerView = new PagerView(this, position, channelId);
		pagerView.setLayoutParams(new ViewGroup.LayoutParams(
				ViewGroup.LayoutParams.FILL_PARENT, ViewGroup.LayoutParams.FILL_PARENT));
		pagerView.setPages(names, pageViews);
		setContentView(pagerView);
	}
	
	@Override
	public boolean dispatchKeyEvent(KeyEvent event) {
		// Menu down is always consumed here and never reaches the activity's own key handling.
		if (event.getKeyCode() == KeyEvent.KEYCODE_MENU
				&& event.getAction() == KeyEvent.ACTION_DOWN){
			PageLoader page = (PageLoader) pagerView.getCurrentPage();
			page.dispatchKeyEvent(event);
			
			return true;
		}

		//判断Menu热点是否处于打开状态
		if (event.getKeyCode() == KeyEvent.KEYCODE_BACK && event.getAction() == KeyEvent.ACTION_DOWN){
			PageLoader page = (PageLoader) pagerView.getCurrentPage();
			// When the menu view is hidden, back falls through to the default handling.
			if (page.getMenuView().getVisibility() == View.VISIBLE) {
				
				page.dispatchKeyEvent(event);
				
				return true;
			}
		}
		
		return super.dispatchKeyEvent(event);
	}
	
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		// Window features have to be requested before any content is set, which initPagerView
		// does.
		requestWindowFeature(Window.FEATURE_NO_TITLE);
		super.onCreate(savedInstanceState);
		instance = this;
		// from Intent retrieve the classification code and class name
		readIntentExtras();
		initPagerView();

	}

	@Override
	protected void onDestroy() {
		if (pageViews != null) {
			for (int i = 0;i<pageViews.size();i++) {
				PageLoader loader = (PageLoader)pageViews.get(i);
				loader.release();
			}
		}
		instance = null;
		super.onDestroy();
	}

	@Override
	protected void onPause() {
		super.onPause();
		pagerView.pause();
	}

	@Override
	protected void onResume() {
		super.onResume();
	}

}
