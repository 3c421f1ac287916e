/*
 * Base activity that shows one page at a time inside the container a subclass supplies, and keeps
 * a static list of live activities for finishing them in bulk. Pages are cached in pageMap under a
 * HashMap of navigation tags; switchPage looks a key up, asks the subclass's createTab on a miss,
 * falls back to the error view, swaps views and drives the pages' stop, resume and pause calls.
 * Loading, cancel and error overlays are inflated in onCreate, which must run before any switch or
 * showLoading. Key, context-menu and lifecycle events are forwarded to the current page.
 */
package com.renvilia.reader.txcf.mainscreen;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.os.Process;
import android.view.ContextMenu;
import android.view.KeyEvent;
import android.view.LayoutInflater;
import android.view.MenuItem;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.renvilia.reader.app.BaseActivity;
import com.renvilia.reader.data.BookmarkDao;
import com.renvilia.reader.data.ReaderPreferences2;
import com.renvilia.reader.midlayer.CM_Utility;
import com.renvilia.reader.midlayer.ProxyType;
import com.renvilia.reader.myspace.Loading;
import com.renvilia.reader.myspace.MagzineReader;
import com.renvilia.reader.myspace.R;
import com.renvilia.reader.myspace.ScreenManager;
import com.renvilia.reader.txcf.common.LoadingHintView;
import com.renvilia.reader.txcf.component.QueuedDialog;
import com.renvilia.reader.myspace.testInnerService;

import java.util.HashMap;
import java.util.Iterator;
import java.util.List;
import java.util.Set;
import java.util.Stack;

public abstract class SuperAbstractActivity extends BaseActivity
{
    /**
     * Each activity of this type is appended in onCreate and removed in onDestroy; index 0 is the
     * earliest one still alive.
     */
    protected static List activityStack = null;
    /**
     * Callback fired when a new page is switched in or back is pressed during loading; hideLoading
     * clears it.
     */
    private LoadingCancelListener loadingListener;
    private LoadingHintView loadingHintView;
    private LoadingCancelView loadingCancelView;
    protected MainScreenPage currentPage;
    protected MainScreenPage previousPage;
    private LinearLayout errorView;
    private TextView cancelHintText;
    private Button cancelButton;
    private ViewGroup.LayoutParams layoutParams;
    /**
     * True from the end of onCreate until the next switchPage, so the overlays are attached only
     * on the first switch after creation.
     */
    private boolean viewReady;
    protected final HashMap pageCache = new HashMap();
    /**
     * HashMap keys compare by contents, so any map with the same tag entries finds the same page.
     */
    protected HashMap pageMap = new HashMap();
    protected HashMap previousKey = new HashMap();
    protected HashMap currentKey = new HashMap();
    private HashMap pageProviders = new HashMap();

    /**
     * finish only schedules destruction and removal happens later in onDestroy, so the size read
     * before the loop stays valid.
     */
    public static void finishAll()
    {
        if (activityStack != null)
        {
            int size = activityStack.size();
            for (int i = 0; i < size; i++)
            {
                Activity activity = (Activity) activityStack.get(i);
                if (activity != null)
                {
                    activity.finish();
                }
            }
        }
    }

    /**
     * Same walk as finishAll, but Loading and MainScreen instances stay open.
     */
    public static void finishAllExceptMain()
    {
        if (activityStack != null)
        {
            int size = activityStack.size();
            for (int i = 0; i < size; i++)
            {
                Activity activity = (Activity) activityStack.get(i);
                if (activity != null)
                {
                    if (!(activity instanceof Loading))
                    {
                        if (!(activity instanceof MainScreen))
                        {
                            activity.finish();
                        }
                    }
                }
            }
        }
    }

    /**
     * Returns the earliest activity still in the list, or null when there is none.
     */
    public static Context getTopContext()
    {
        if (activityStack != null && activityStack.size() > 0)
        {
            return (Context) activityStack.get(0);
        }
        return null;
    }

    protected abstract ViewGroup getContainer();

    /**
     * Shows only the loading hint above the page and keeps listener so a later cancel can notify
     * it.
     */
    public void showLoading(LoadingCancelListener listener)
    {
        loadingCancelView.setVisibility(View.GONE);
        errorView.setVisibility(View.GONE);
        cancelButton.setVisibility(View.GONE);
        loadingHintView.setVisibility(View.VISIBLE);
        loadingHintView.bringToFront();
        loadingHintView.startAnimation();
        loadingListener = listener;
    }

    public void registerPage(String tag, TitleProvider provider)
    {
        pageProviders.put(tag, provider);
    }

    /**
     * The tag is ignored; isCurrent picks the current or previous page to stop.
     */
    protected void stopPage(String tag, boolean isCurrent)
    {
        MainScreenPage page = isCurrent ? currentPage : previousPage;
        if (page != null)
        {
            page.onStop();
        }
    }

    protected abstract void createTab(HashMap key);

    protected final void switchPage(HashMap params)
    {
        if (getContainer() != null && viewReady)
        {
            // Overlays are added behind nothing and start hidden; pages are inserted at index 0 so
            // they stay beneath them.
            getContainer().addView(loadingHintView, layoutParams);
            getContainer().addView(loadingCancelView, layoutParams);
            getContainer().addView(errorView, layoutParams);
            loadingCancelView.setVisibility(View.GONE);
            cancelButton.setVisibility(View.GONE);
            loadingHintView.setVisibility(View.GONE);
            errorView.setVisibility(View.GONE);
        }
        
        // A load started for the outgoing page is cancelled and queued dialogs are dismissed
        // before the swap.
        if (loadingListener != null)
        {
            loadingListener.onLoadingCancel();
        }
        QueuedDialog.dismissAllPending();
        hideLoading();
        viewReady = false;
        previousKey = currentKey;
        currentKey = params;
        if (pageMap.get(params) == null)
        {
            createTab(params);
        }
        previousPage = currentPage;
        currentPage = (MainScreenPage) pageMap.get(params);
        // no page for this key: fall back to the error view
        if (currentPage == null)
        {
            // The error layout stands in when createTab built nothing; its inflated root must
            // implement MainScreenPage, or this cast throws ClassCastException.
            currentPage = (MainScreenPage) errorView;
        }
        // An outgoing ordinary page is detached; the error view stays attached as an overlay and
        // is only hidden.
        if (!(previousPage instanceof LoadingErrorView))
        {
            getContainer().removeView((View) previousPage);
        }
        else
        {
            hideErrorView();
        }
        
        View currentView = (currentPage instanceof MainScreenPage) ? (View) currentPage : null;
        if (currentView != null)
        {
            // The new page goes to index 0 under the overlays; the error view is not added again
            // but made visible.
            if (!(currentView instanceof LoadingErrorView))
            {
                getContainer().addView(currentView, 0);
            }
            else
            {
                showErrorView();
            }
        }
        
        // On a real change the previous page gets onStop, the new one onResume, then the previous
        // one onPause; reselecting the same key only resumes it.
        if (currentPage != previousPage)
        {
            stopPage(null, false);
            currentPage.onResume();
            if (previousPage != null)
            {
                previousPage.onPause();
            }
        }
        else
        {
            currentPage.onResume();
        }
        getContainer().requestLayout();
    }

    public void showCancelView()
    {
        errorView.setVisibility(View.GONE);
        loadingCancelView.setVisibility(View.VISIBLE);
        cancelButton.setVisibility(View.VISIBLE);
        loadingCancelView.bringToFront();
        // The hint text is hidden for the wifi and net proxy types and shown for any other type.
        if (CM_Utility.getProxyType() == ProxyType.PROXY_WIFI || 
            CM_Utility.getProxyType() == ProxyType.PROXY_NET)
        {
            cancelHintText.setVisibility(View.GONE);
        }
        else
        {
            cancelHintText.setVisibility(View.VISIBLE);
        }
    }

    @Override
    public boolean dispatchKeyEvent(KeyEvent event)
    {
        if (event.getKeyCode() == KeyEvent.KEYCODE_BACK && event.getAction() == KeyEvent.ACTION_DOWN)
        {
            // Back during loading cancels and hides it and is consumed; otherwise back finishes
            // the activity and the event still goes on to the current page.
            if (loadingHintView.getVisibility() == View.VISIBLE)
            {
                if (loadingListener != null)
                {
                    loadingListener.onLoadingCancel();
                }
                hideLoading();
                return true;
            }
            finish();
        }
        return (currentPage != null) ? currentPage.dispatchKeyEvent(event) : super.dispatchKeyEvent(event);
    }

    public void hideCancelView()
    {
        if (loadingCancelView != null)
        {
            loadingCancelView.setVisibility(View.GONE);
            cancelButton.setVisibility(View.GONE);
        }
    }

    public Button getCancelButton()
    {
        return cancelButton;
    }

    public void hideLoading()
    {
        if (loadingHintView != null)
        {
            loadingHintView.stopLoading();
            loadingHintView.setVisibility(View.GONE);
            loadingListener = null;
        }
    }

    public void showErrorView()
    {
        hideLoading();
        loadingCancelView.setVisibility(View.GONE);
        cancelButton.setVisibility(View.GONE);
        errorView.setVisibility(View.VISIBLE);
        errorView.bringToFront();
    }

    public void hideErrorView()
    {
        if (errorView != null)
        {
            errorView.setVisibility(View.GONE);
        }
    }

    /**
     * Collects each registered provider's current tag, skipping null providers;
     * onSaveInstanceState stores the result as "currentTab".
     */
    public HashMap getPageStates()
    {
        HashMap result = new HashMap();
        Set keys = pageProviders.keySet();
        Iterator iterator = keys.iterator();
        
        while (iterator.hasNext())
        {
            String key = (String) iterator.next();
            TitleProvider provider = (TitleProvider) pageProviders.get(key);
            if (provider != null)
            {
                String value = provider.updateNormalBackgrounds();
                result.put(key, value);
            }
        }
        return result;
    }

    public View getLoadingHintView()
    {
        return loadingHintView;
    }

    @Override
    public boolean onContextItemSelected(MenuItem item)
    {
        if (currentPage != null)
        {
            currentPage.onContextItemSelected(item);
        }
        return super.onContextItemSelected(item);
    }

    @Override
    protected void onCreate(Bundle savedInstanceState)
    {
        super.onCreate(savedInstanceState);
        getWindow().setFormat(-2);
        ReaderPreferences2.loadPreferences(this);
        
        // A stored process id that differs from this process's id triggers the reset: bookmarks
        // cleared, two services stopped, listed activities and Loading finished, and chapterIndex
        // set back to 0.
        if (ReaderPreferences2.getMyProgressId() != Process.myPid())
        {
            BookmarkDao.getInstance(this).clearAll();
            
            Intent serviceIntent = new Intent(this, testInnerService.class);
            stopService(serviceIntent);
            
            serviceIntent = new Intent(this, CM_Utility.class);
            stopService(serviceIntent);
            
            ScreenManager.popAllActivityExceptOne();
            finishAll();
            
            if (Loading.getInstance() != null)
            {
                Loading.getInstance().finish();
            }
            
            MagzineReader.chapterIndex = 0;
        }
        
        // This activity is added only after the reset above, so the finishAll call there does not
        // finish it.
        if (activityStack == null)
        {
            activityStack = new Stack();
        }
        activityStack.add(this);
        
        LayoutInflater inflater = (LayoutInflater) getSystemService("layout_inflater");
        layoutParams = new ViewGroup.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.MATCH_PARENT);
        
        loadingHintView = (LoadingHintView) inflater.inflate(R.layout.loading_data_hint, null);
        loadingCancelView = (LoadingCancelView) inflater.inflate(R.layout.loading_data_cancel_view, null);
        cancelHintText = (TextView) loadingCancelView.findViewById(R.id.loading_data_cancel_view2);
        cancelButton = (Button) loadingCancelView.findViewById(R.id.loading_data_cancel_button);
        errorView = (LinearLayout) inflater.inflate(R.layout.loading_data_error_view, null);
        
        // Marks the overlays as inflated so the next switchPage attaches them to the container.
        viewReady = true;
    }

    @Override
    public void onCreateContextMenu(ContextMenu menu, View v, ContextMenu.ContextMenuInfo menuInfo)
    {
        if (currentPage != null)
        {
            currentPage.onCreateContextMenu(menu, v, menuInfo);
        }
        super.onCreateContextMenu(menu, v, menuInfo);
    }

    @Override
    protected void onDestroy()
    {
        loadingHintView.destroyDrawingCache();
        if (this != null)
        {
            activityStack.remove(this);
            super.onDestroy();
        }
    }

    @Override
    protected void onPause()
    {
        super.onPause();
        if (currentPage != null)
        {
            currentPage.onPause();
            currentPage.setResumed(true);
        }
    }

    @Override
    protected void onRestoreInstanceState(Bundle savedInstanceState)
    {
        super.onRestoreInstanceState(savedInstanceState);
    }

    @Override
    protected void onResume()
    {
        super.onResume();
        // When debugMode is set the current page is not resumed this one time and the flag is
        // cleared.
        if (!CM_Utility.debugMode && currentPage != null)
        {
            currentPage.onResume();
        }
        if (CM_Utility.debugMode)
        {
            CM_Utility.debugMode = false;
        }
    }

    @Override
    protected void onSaveInstanceState(Bundle outState)
    {
        super.onSaveInstanceState(outState);
        HashMap states = getPageStates();
        if (states != null)
        {
            outState.putSerializable("currentTab", states);
        }
    }

    @Override
    protected void onStart()
    {
        super.onStart();
    }
}
