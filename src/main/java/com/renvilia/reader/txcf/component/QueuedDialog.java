/*
 * Wraps an AlertDialog built around a given content view, with OK and cancel buttons whose clicks
 * run optional Runnables. show adds the instance to a static queue, logs the queue contents and
 * displays the dialog if it is not already showing. dismissAllPending dismisses every queued
 * dialog that is showing and then empties the queue.
 */
package com.renvilia.reader.txcf.component;

import android.app.AlertDialog;
import android.content.Context;
import android.view.View;

import com.renvilia.reader.myspace.Logger;
import com.renvilia.reader.myspace.R;

import java.util.Iterator;
import java.util.LinkedList;
import java.util.Queue;

public class QueuedDialog {
	/**
	 * Shared by all instances; show adds one entry per call, and entries leave only when the whole
	 * queue is cleared.
	 */
	public static Queue pending = new LinkedList();
	protected Context context;
	private View contentView;
	private AlertDialog.Builder builder;
	private AlertDialog dialog;
	private QueuedDialog self = this;
	Runnable positiveAction, negativeAction;

	public QueuedDialog(Context context, View contentView) {
		this.context = context;
		this.contentView = contentView;
		builder = new AlertDialog.Builder(context);
		builder.setView(this.contentView)
		.setPositiveButton(R.string.shoppingcart_button_ok, new PositiveClickListener(this))
		.setNegativeButton(R.string.button_cancel, new NegativeClickListener(this));
		dialog = builder.create();
	}
	
	
    
	public static synchronized void dismissAllPending() {
		int size = pending.size();
		if (size > 0) {
			for (Object entry : pending) {
				QueuedDialog d = (QueuedDialog) entry;
				if (d != null) {
					d.dismissQuietly();
				}
			}
			pending.clear();
		}
	}

	private void dismissQuietly() {
		// Exceptions from dismiss are caught and printed, so one failing dialog does not stop
		// dismissAllPending from reaching the rest.
		try {
			if (dialog != null && dialog.isShowing()) {
				dialog.dismiss();
			}
		} catch (Exception e) {
			e.printStackTrace();
		}
	}

	/**
	 * Returns this so calls can chain; PositiveClickListener runs the action on OK.
	 */
	public QueuedDialog setPositiveAction(Runnable positiveAction) {
		this.positiveAction = positiveAction;
		return this;
	}

	public synchronized void show() {
		// A dialog without a window or context is not shown; the whole pending queue is cleared
		// instead and this instance is not added.
		if (dialog == null || (dialog != null && (dialog.getWindow() == null || dialog.getContext() == null))) {
			pending.clear();
			return;
		}
		// offer adds even when this instance is already queued, so calling show twice leaves it in
		// the queue twice.
		pending.offer(this);
		int index = 0;
		Iterator<QueuedDialog> it = (Iterator<QueuedDialog>) pending.iterator();
		while (it.hasNext()) {
			QueuedDialog added = it.next();
			Logger.logInfo("s", "#" + index + ": Dialog " + added);
			index++;
		}
		try {
			if (!dialog.isShowing()) {
			   dialog.show();
			}
		} catch (Exception e) {
			e.printStackTrace();
		}
	}
}
