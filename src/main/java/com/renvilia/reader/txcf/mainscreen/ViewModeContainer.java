/*
 * Base layout that wraps a content view supplied by a subclass and changes its touch handling
 * through the mode field. In mode 1 it takes every touch and, on release, broadcasts a request for
 * content display mode; in any other mode touches follow normal RelativeLayout dispatch. A
 * receiver for the two view-mode broadcasts stays registered while the view is attached.
 */
package com.renvilia.reader.txcf.mainscreen;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.widget.RelativeLayout;

public abstract class ViewModeContainer extends RelativeLayout {
	
	// While 1, all touches are taken and a release requests the content display mode
	int mode = 2;
	
	private Context context;
	private IntentFilter receiverFilter;
	private BroadcastReceiver modeReceiver;
	/**
	 * Tracks registration so onAttachedToWindow and onDetachedFromWindow never register the
	 * receiver twice or unregister one that is not registered.
	 */
	private boolean receiverRegistered = false;
	
	private View contentView;

	/**
	 * The receiver is registered in the constructor, unregistered when the view is detached from
	 * its window, and registered again when the view is attached.
	 */
	public ViewModeContainer(Context context) {
		super(context);
		
		// The receiver and the context must both be set before registerModeReceiver below uses
		// them.
		this.modeReceiver = new ContainerModeReceiver(ViewModeContainer.this);
		this.context = context;

		this.registerModeReceiver();
		// createContentView is abstract and is called from this constructor, so a subclass's
		// implementation runs before that subclass's own field initializers.
		this.setupContentView();
	}

	private void registerModeReceiver() {
		// A new filter is built on each registration, and it matches only the two view-mode
		// actions.
		this.receiverFilter = new IntentFilter();
		this.receiverFilter.addAction("MAIN_SCREEN_VIEW_MODE_IS_CHANNEL_SWITCH");
		this.receiverFilter.addAction("MAIN_SCREEN_VIEW_MODE_IS_CONTENT_DISPLAY");
		this.context.registerReceiver(modeReceiver, receiverFilter);
		this.receiverRegistered = true;
	}

	@Override
	protected void onAttachedToWindow() {
		super.onAttachedToWindow();
		if (!this.receiverRegistered) {
			this.registerModeReceiver();
		}
	}

	@Override
	protected void onDetachedFromWindow() {
		// Unregisters on detach so the context no longer delivers broadcasts to a view that is off
		// screen.
		if (this.receiverRegistered) {
			this.context.unregisterReceiver(modeReceiver);
			this.receiverRegistered = false;
		}
		super.onDetachedFromWindow();
	}

	private void setupContentView() {
		this.contentView = this.createContentView();
		this.contentView
				.setLayoutParams(new RelativeLayout.LayoutParams(
						ViewGroup.LayoutParams.MATCH_PARENT,
						ViewGroup.LayoutParams.MATCH_PARENT));
		// A clickable content view consumes the touches no child takes, so in normal mode they do
		// not fall through to this container's onTouchEvent.
		this.contentView.setOnClickListener(new ViewModeClickListener(
				ViewModeContainer.this));
		this.addView(this.contentView);
	}

	public abstract View createContentView();

	@Override
	public boolean onInterceptTouchEvent(MotionEvent event) {
		boolean isIntercept = true;

		// In mode 1 every event, ACTION_DOWN included, is intercepted, so children never see
		// touches and all of them reach onTouchEvent below.
		if (this.mode != 1) {
			isIntercept = super.onInterceptTouchEvent(event);
		}

		return isIntercept;
	}

	@Override
	public boolean onTouchEvent(MotionEvent event) {
		boolean handled = true;

		if (this.mode == 1) {
			// Only the release sends the broadcast; down and move events are still consumed so the
			// gesture stays with this container.
			if (event.getAction() == MotionEvent.ACTION_UP) {
				Intent intent = new Intent("MAIN_SCREEN_VIEW_MODE_CHANGE_TO_CONTENT_DISPLAY_ACTION");
				this.context.sendBroadcast(intent);
			}
		} else {
			handled = super.onTouchEvent(event);
		}

		return handled;
	}
}
