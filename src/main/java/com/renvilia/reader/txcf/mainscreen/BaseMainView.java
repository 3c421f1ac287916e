/*
 * Base for main-screen pages hosted in a SuperAbstractActivity. It forwards loading, error and
 * cancel overlay requests to that parent activity and tracks whether the page is currently
 * resumed. Every overlay call does nothing when mParent is null. The resumed flag starts true,
 * onPause clears it, and onResume or setResumed sets it again. Subclasses must supply handleResult
 * and may override the empty result, context-menu and refresh hooks.
 */
package com.renvilia.reader.txcf.mainscreen;

import android.content.Context;
import android.content.Intent;
import android.view.ContextMenu;
import android.view.MenuItem;
import android.view.MotionEvent;
import android.view.View;
import android.widget.Button;
import android.widget.FrameLayout;

public abstract class BaseMainView extends FrameLayout implements MainScreenPage {

    /**
     * GETTING, NOT_GET, SUCCESS and ERROR are distinct status codes for subclasses; no method in
     * this class reads them.
     */
    protected static final int GETTING = 2;

    protected static final int NOT_GET = -1;

    protected static final int SUCCESS = 0;

    protected static final int ERROR = 1;

    /**
     * Message codes offered to subclass handlers; this class never sends or reads them.
     */
    protected static final int HANDLER_ONRESUME = 0;
    protected static final int HANDLER_ONSTOP = 1;

    private boolean mHasResumed;
    public SuperAbstractActivity mParent;

    private Button mButton;

    public BaseMainView(Context context, SuperAbstractActivity parent) {
        super(context);
        mParent = parent;
        mHasResumed = true;
        this.requestDisallowInterceptTouchEvent(true);
    }

    @Override
    public boolean dispatchTouchEvent(MotionEvent ev) {
        // Offers the event to children from the topmost (last added) down and stops at the first
        // one that consumes it.
        for (int i = getChildCount() - 1; i >= 0; i--)
            if (getChildAt(i).dispatchTouchEvent(ev))
                return true;
        // The result is true even when no child consumed the event, so the event always counts as
        // handled and this view's own onTouchEvent never runs.
        return true;
    }

    protected View getLoadingHintView() {
        if (mParent != null) {
            return mParent.getLoadingHintView();
        }
        return null;
    }

    /**
     * Returns the cancel button fetched by the most recent showCancelView, or null before the
     * first call.
     */
    public Button getmButton() {
        return mButton;
    }

    public abstract boolean handleResult(int result);

    public boolean hasResumed() {
        return mHasResumed;
    }

    /**
     * Hides the error view as well, so both overlays close together.
     */
    public void hideCancelView() {
        if (mParent != null) {
            mParent.hideCancelView();
            mParent.hideErrorView();
        }
    }

    protected void hideErrorView() {
        if (mParent != null) {
            mParent.hideErrorView();
        }
    }

    public void hideLoadingHint() {
        if (mParent != null) {
            mParent.hideLoading();
        }
    }

    @Override
    public void onActivityResult(int requestCode, int resultCode, Intent data) {

    }

    @Override
    public boolean onContextItemSelected(MenuItem item) {
        return false;
    }

    @Override
    public void onCreateContextMenu(ContextMenu menu, View v, ContextMenu.ContextMenuInfo menuInfo) {
    }

    @Override
    public void onPause() {
        mHasResumed = false;
    }

    @Override
    public void onResume() {
        mHasResumed = true;
    }

    public void refresh() {

    }

    public boolean requestFocusComb() {
        return this.requestFocus();
    }

    public void requestLayoutComb() {
        this.requestLayout();
    }

    @Override
    public void setResumed(boolean hasResumed) {
        mHasResumed = hasResumed;
    }

    public void showCancelView() {
        if (mParent != null) {
            // The button is fetched again on every call, and its click listener is replaced with
            // one bound to this page, so the last page that showed it receives the click.
            mButton = mParent.getCancelButton();
            mButton.setOnClickListener(new RefreshClickListener(BaseMainView.this));
            mParent.showCancelView();
        }
    }

    protected void showErrorView() {
        if (mParent != null) {
            mParent.showErrorView();
        }
    }

    protected void showLoadingHint() {
        // Passes a null listener, so the loading hint is shown without a cancel callback.
        showLoadingHint(null);
    }

    public void showLoadingHint(LoadingCancelListener mListener) {
        if (mParent != null) {
            mParent.showLoading(mListener);
        }
    }

}
