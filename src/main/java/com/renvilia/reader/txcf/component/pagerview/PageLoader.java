/*
 * Shows the breed list for one class code: sendRequest asks for one page of PAGE_SIZE entries as
 * request 171, handleResult parses the answer with BreedListParser and rebuilds the list view, and
 * the MainScreenPage callbacks decide when to ask. A menu popup built from menu config 33 is added
 * to the activity window by the menu key and removed by the menu or back key. needReload, resumed
 * and appendData decide whether a request goes out and whether results replace or extend the list.
 */
package com.renvilia.reader.txcf.component.pagerview;

import android.app.Activity;
import android.graphics.PixelFormat;
import android.os.Bundle;
import android.view.ContextMenu;
import android.view.Gravity;
import android.view.KeyEvent;
import android.view.MenuItem;
import android.view.View;
import android.view.WindowManager;
import android.widget.LinearLayout;
import android.widget.Toast;

import com.renvilia.reader.midlayer.ApiRequestBuilder;
import com.renvilia.reader.midlayer.CM_Utility;
import com.renvilia.reader.midlayer.ScreenType;
import com.renvilia.reader.midlayer.ServerResponse;
import com.renvilia.reader.myspace.ErrorDialog;
import com.renvilia.reader.myspace.MenuConfig;
import com.renvilia.reader.myspace.MenuPopupView;
import com.renvilia.reader.txcf.block.BreedListBlock;
import com.renvilia.reader.txcf.common.NetworkUtil;
import com.renvilia.reader.txcf.login.LoginCallback;
import com.renvilia.reader.txcf.mainscreen.MainScreenPage;
import com.renvilia.reader.txcf.model.BreedListParser;

import java.util.ArrayList;

/**
 * One page of the classification pager: the breeds (titles) of one class code, requested page by
 * page (request 171) and shown as a list; the menu key opens the page's menu.
 */
public class PageLoader extends LinearLayout implements MainScreenPage
{
	/**
	 * Entries per request; for page p the request starts at (p - 1) * 20 + 1, so page 1 asks for
	 * entries 1 to 20 and page 3 for 41 to 60.
	 */
	private static final int PAGE_SIZE = 20;

	final Activity context;
	final String classCode;
	MenuPopupView tipView;
	LoginCallback loginCallback = new CommentIssueTask(this);
	int pagerType = 0;
	/**
	 * True until a request succeeds and set again on failure; onResume requests only while it is
	 * set and resumed is false.
	 */
	boolean needReload = true;
	int previousPage = 1;
	int currentPage = 1;
	boolean appendData = false;
	private final ArrayList items = new ArrayList();
	private BreedListBlock listBlock;
	private boolean resumed = false;
	private WindowManager.LayoutParams menuParams;

	public PageLoader(Activity activity, String classCode)
	{
		super(activity);
		this.context = activity;
		this.classCode = classCode;
		setOrientation(VERTICAL);
		MenuConfig menuConfig = new MenuConfig();
		menuConfig.loadMenu(33);
		tipView = new MenuPopupView(activity, menuConfig.getIcons(), menuConfig.getTitles(), menuConfig.getCodes());
		tipView.setVisibility(View.GONE);
		tipView.setWindowManager(activity.getWindowManager());
		tipView.setItemClickListener(new ActionClickListener(this));
		menuParams = new WindowManager.LayoutParams(tipView.getScreenSize(activity),
				WindowManager.LayoutParams.WRAP_CONTENT, 0, 0, WindowManager.LayoutParams.TYPE_APPLICATION_PANEL,
				WindowManager.LayoutParams.FLAG_ALT_FOCUSABLE_IM | WindowManager.LayoutParams.FLAG_DITHER,
				PixelFormat.TRANSPARENT);
		menuParams.gravity = Gravity.CENTER;
	}

	public View getMenuView()
	{
		return tipView;
	}

	/** Without a network the error dialog offers to reconnect, and true is returned. */
	final boolean showNetworkDialog()
	{
		// Returns false while online, so handleResult falls back to a toast with the server's
		// message.
		if (NetworkUtil.isNetworkAvailable(context))
		{
			return false;
		}
		new ErrorDialog(context).onLoginError(true, "-2", new NetworkStateListener(this, 171));
		return true;
	}

	/** Loads the first page again. */
	final void reload()
	{
		previousPage = currentPage;
		currentPage = 1;
		appendData = false;
		sendRequest();
	}

	@Override
	public void sendRequest()
	{
		// When offline, only the toast is shown and needReload keeps its value, so a later resume
		// can retry.
		if (NetworkUtil.isNetworkUnavailable(context))
		{
			Toast.makeText(context, CM_Utility.getErrorMessage("-2"), Toast.LENGTH_SHORT).show();
			return;
		}
		Bundle bundle = new Bundle();
		bundle.putString("key", classCode);
		// The bundle carries the class code along with the request; the start index is one-based.
		CM_Utility.sendRequestWithBundle(171,
				ApiRequestBuilder.getInstance().buildClassCodeUrl(classCode, (currentPage - 1) * PAGE_SIZE + 1, PAGE_SIZE),
				ScreenType.MAGAZINE_CLASSIFY_VIEW, bundle);
	}

	/** The answer to request 171: the page's breeds replace the list, or follow it when appending. */
	public void handleResult(int result)
	{
		String status = CM_Utility.readResponseCode(result);
		// A null status or any code other than "0" is a failure; with a null status nothing is
		// shown, otherwise the network dialog or a toast with the code's message appears.
		if (status == null || !"0".equals(status))
		{
			needReload = true;
			if (status != null && !showNetworkDialog())
			{
				Toast.makeText(context, CM_Utility.getErrorMessage(status), Toast.LENGTH_SHORT).show();
			}
			return;
		}
		ServerResponse response = CM_Utility.loadConfig(result, "null");
		ArrayList breeds = response == null ? null : new BreedListParser(response, classCode).parseBreedList();
		// Unless appending, the old entries go first; a null parse result still leaves an empty
		// list.
		if (!appendData)
		{
			items.clear();
		}
		if (breeds != null)
		{
			items.addAll(breeds);
		}
		needReload = false;
		removeAllViews();
		// The list view is rebuilt from the whole item list on every successful answer.
		listBlock = new BreedListBlock(context, "", false, items, classCode);
		addView(listBlock.getContentView());
	}

	public void release()
	{
		if (tipView.getParent() != null)
		{
			tipView.dismiss();
		}
		if (listBlock != null)
		{
			listBlock.release();
		}
		items.clear();
	}

	@Override
	public void setResumed(boolean resumed)
	{
		this.resumed = resumed;
	}

	@Override
	public void onResume()
	{
		// Requests only on the first resume after construction or after setResumed(false); a page
		// shown again while resumed is still true keeps its list.
		if (needReload && !resumed)
		{
			sendRequest();
		}
		resumed = true;
		if (listBlock != null)
		{
			listBlock.onResume();
		}
	}

	@Override
	public void onPause()
	{
		if (listBlock != null)
		{
			listBlock.onPause();
		}
	}

	@Override
	public void onStop()
	{
	}

	@Override
	public boolean dispatchKeyEvent(KeyEvent event)
	{
		// The menu counts as open while tipView has a parent; the key toggles it on ACTION_DOWN
		// only and is consumed.
		if (event.getKeyCode() == KeyEvent.KEYCODE_MENU && event.getAction() == KeyEvent.ACTION_DOWN)
		{
			if (tipView.getParent() == null)
			{
				tipView.setVisibility(View.VISIBLE);
				context.getWindowManager().addView(tipView, menuParams);
			}
			else
			{
				tipView.dismiss();
			}
			return true;
		}
		// Back is consumed only while the menu is attached, closing the menu instead of the
		// screen.
		if (event.getKeyCode() == KeyEvent.KEYCODE_BACK && tipView.getParent() != null)
		{
			tipView.dismiss();
			return true;
		}
		return super.dispatchKeyEvent(event);
	}

	@Override
	public void onCreateContextMenu(ContextMenu menu, View view, ContextMenu.ContextMenuInfo menuInfo)
	{
	}

	@Override
	public boolean onContextItemSelected(MenuItem item)
	{
		return false;
	}
}
