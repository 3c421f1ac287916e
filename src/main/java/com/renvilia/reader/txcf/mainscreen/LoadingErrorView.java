/*
 * Fills a main-screen page slot with a view whose page lifecycle methods do nothing and which
 * swallows all touch and key input. Pressing the menu key builds a menu popup whose item set
 * depends on the login option and adds it to the activity's window. Item clicks on the popup go to
 * clickListener. The view must be created with a SuperAbstractActivity context.
 */
package com.renvilia.reader.txcf.mainscreen;

import android.content.Context;
import android.graphics.PixelFormat;
import android.util.AttributeSet;
import android.view.ContextMenu;
import android.view.Gravity;
import android.view.KeyEvent;
import android.view.MenuItem;
import android.view.MotionEvent;
import android.view.View;
import android.view.WindowManager;
import android.widget.LinearLayout;

import com.renvilia.reader.myspace.MenuConfig;
import com.renvilia.reader.myspace.MenuPopupView;
import com.renvilia.reader.txcf.login.LoginManager;

public class LoadingErrorView extends LinearLayout implements MainScreenPage
{
    SuperAbstractActivity activity;

    @Override
    public void setResumed(boolean Resumed)
    {
    }

    @Override
    public void onPause()
    {

    }

    @Override
    public void onResume()
    {

    }

    @Override
    public void onStop()
    {

    }

    @Override
    public void sendRequest()
    {

    }

    public LoadingErrorView(Context context, AttributeSet attrs)
    {
        super(context, attrs);
        // Any other context type throws ClassCastException; the activity supplies the window
        // manager and is handed to the popup.
        activity = (SuperAbstractActivity)context;
    }


    /**
     * Set as the popup's item click listener in showErrorPopup; it and the two login callbacks
     * below are built with this view when it is constructed.
     */
    protected View.OnClickListener clickListener = new LoadingErrorClickListener(this);

    com.renvilia.reader.txcf.login.LoginCallback loginListener = new RecommendBookLoginCallback(this);

    com.renvilia.reader.txcf.login.LoginCallback logoutListener = new CommentIssueLoginCallback(this);

    MenuPopupView menuPopup;

    private MenuConfig menuConfig;

    /**
     * Menu set passed to MenuConfig.loadMenu: 0 for the login option and 39 for the logout option.
     * Any other option leaves the last value, which is 0 until first set.
     */
    private int displayMode;

    private WindowManager windowManager;

    private WindowManager.LayoutParams layoutParams;


    @Override
    public void onFinishInflate()
    {
        super.onFinishInflate();
    }

    /**
     * The previous popup reference is dropped first, so the null check below always passes and a
     * new MenuConfig, popup and layout params are built on every call. A popup already in the
     * window is not removed here.
     */
    private void showErrorPopup()
    {
        if (menuPopup != null) {
            menuPopup = null;
        }

        if (menuPopup == null) {
            switch (LoginManager.getLoginOption()) {
                case OPTION_LOGIN:
                    displayMode = 0;
                    break;
                case OPTION_LOGOUT:
                    displayMode = 39;
                    break;
                default:
                    break;
            }
            menuConfig = new MenuConfig();
            menuConfig.loadMenu(displayMode);

            // Icons, titles and codes come from the same loaded config, so they line up item by
            // item.
            menuPopup = new MenuPopupView(activity, menuConfig.getIcons(), menuConfig.getTitles(),
                menuConfig.getCodes());
            menuPopup.setVisibility(View.VISIBLE);
            // Both login options enable item 0; for any other option no item is enabled here.
            switch (LoginManager.getLoginOption()) {
                case OPTION_LOGIN:
                    menuPopup.enableItem(0);
                    break;
                case OPTION_LOGOUT:
                    menuPopup.enableItem(0);
                    break;
                default:
                    break;
            }

            windowManager = activity.getWindowManager();
            menuPopup.setWindowManager(windowManager);

            // Width comes from the popup's screen-size helper and height wraps the content; the
            // panel type places it over the activity window, and gravity centres it.
            layoutParams = new WindowManager.LayoutParams(menuPopup.getScreenSize(activity),
                LayoutParams.WRAP_CONTENT, 0, 0, WindowManager.LayoutParams.TYPE_APPLICATION_PANEL,
                WindowManager.LayoutParams.FLAG_ALT_FOCUSABLE_IM
                    | WindowManager.LayoutParams.FLAG_DITHER,
                PixelFormat.TRANSPARENT);
            layoutParams.gravity = Gravity.CENTER;

            menuPopup.setItemClickListener(clickListener);
        }

    }

    @Override
    public boolean onContextItemSelected(MenuItem item)
    {
        return false;
    }

    @Override
    public void onCreateContextMenu(ContextMenu menu, View v, ContextMenu.ContextMenuInfo menuInfo)
    {

    }


    @Override
    public boolean dispatchKeyEvent(KeyEvent event)
    {
        // Only the down action of the menu key builds the popup, so the key's release does not
        // build it a second time.
        if (event.getKeyCode() == KeyEvent.KEYCODE_MENU
            && event.getAction() == KeyEvent.ACTION_DOWN) {
            showErrorPopup();
            // Adds the popup only when it has no parent, since WindowManager.addView fails for a
            // view that is already attached.
            if (menuPopup.getParent() == null) {
                windowManager.addView(menuPopup, layoutParams);
            }
        }
        // Every key event is reported as handled, including back and the menu key's release, and
        // super is never called, so no key reaches the children.
        return true;
    }

    @Override
    public boolean dispatchTouchEvent(MotionEvent event)
    {
        // Returning true without calling super consumes every touch here, so child views never
        // receive touch events.
        return true;
    }

}
