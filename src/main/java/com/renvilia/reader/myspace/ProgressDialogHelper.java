/*
 * Wraps a LoadingHintDialog with a timeout and tracks shown helpers in a shared static queue.
 * show() adds the helper to the queue and starts a ProgressHandler tick chain. dismiss() stops the
 * ticks, resets progress and polls the queue once it holds three or more entries. Cancelling the
 * dialog routes back to dismiss through DialogDismissListener. dismissAll() walks the queue and
 * dismisses each usable dialog.
 */
package com.renvilia.reader.myspace;

import android.app.Dialog;
import android.content.Context;
import android.os.Handler;
import android.view.Window;

import com.renvilia.reader.txcf.component.LoadingHintDialog;

import java.util.Iterator;
import java.util.LinkedList;
import java.util.Queue;

public class ProgressDialogHelper {
    /**
     * Tick count advanced by ProgressHandler; at 100 the dialog times out, about 90 seconds after
     * show at 900 ms per tick, and dismiss resets it to 0.
     */
    int progress = 0;
    protected Context context = null;
    /**
     * A helper is added on every show without checking for duplicates, so repeated shows queue it
     * more than once.
     */
    public static Queue dialogQueue = new LinkedList();

    private LoadingHintDialog dialog = null;
    private DialogCancelListener cancelListener;

    /**
     * 每900ms计数一次，满100次后提示超时并关闭对话框.
     */
    private Handler handler = null;

    public ProgressDialogHelper(Context context, boolean fullScreen) {
        this.context = context;
        if (fullScreen) {
            dialog = new LoadingHintDialog(this.context, R.style.CMModelessDialogFullScreen);
        } else {
            dialog = new LoadingHintDialog(this.context);
        }
        // Cancelling the dialog calls dismiss on this helper, which also stops the timeout ticks.
        dialog.setCancelable(true);
        dialog.setCancelListener(new DialogDismissListener(this));
        this.handler = new ProgressHandler(this);
    }

    /**
     * Builds and shows a standalone dialog with no timeout and no queue entry. It returns null for
     * a null context and returns the dialog unshown when it has no window.
     */
    public static Dialog showDialog(Context context, CharSequence title, CharSequence message,
            boolean indeterminate, boolean cancelable, boolean fullScreen) {
        LoadingHintDialog dialog = null;
        if (context == null) {
            return null;
        } else {
            if (fullScreen) {
                dialog = new LoadingHintDialog(context, R.style.CMModelessDialogFullScreen);
            } else {
                dialog = new LoadingHintDialog(context);
            }
            dialog.setMessage(message);
            dialog.setCancelable(cancelable);
            if (dialog.getWindow() != null) {
                dialog.show();
            }
            return dialog;
        }
    }

    public void release() {
        // After release, show and dismiss find no dialog and clear the shared queue instead.
        this.context = null;
        this.handler = null;
        this.cancelListener = null;
        this.dialog = null;
    }

    @SuppressWarnings("unchecked")
    public synchronized static void dismissAll() {
        Logger.logError("s", "dismissAll .");
        boolean needClear = false;
        if (dialogQueue.size() > 0) {
            for (Iterator iterator = dialogQueue.iterator(); iterator.hasNext();) {
                ProgressDialogHelper dialogHelper = (ProgressDialogHelper) iterator.next();
                if (dialogHelper != null) {
                    // needClear keeps only the result for the most recently checked helper, so the
                    // queue is cleared when that helper's dialog is unusable.
                    needClear = dialogHelper.dismissIfLeaked();
                }
            }
            if (needClear) {
                Logger.logError("s", "leak window error ,dismissAll");
                dialogQueue.clear();
            }
        }
    }

    public void setCancelListener(DialogCancelListener cancelListener) {
        // Any showing dialog is dismissed before the new listener is handed to the dialog through
        // setTask.
        this.dismiss();
        this.cancelListener = cancelListener;
        dialog.setTask(this.cancelListener);
    }

    public void setMessage(CharSequence message) {
        dialog.setMessage(message);
    }

    public void setCancelable(boolean cancelable) {
        dialog.setCancelable(cancelable);
    }

    public Dialog getDialog() {
        return this.dialog;
    }
    
    public void reset(){
        
    }

    public boolean isShowing() {
        return this.dialog.isShowing();
    }

    public Window getWindow() {
        return this.dialog.getWindow();
    }

    public void hide() {
        this.dialog.hide();
    }
    
    public Context getContext(){
        return this.context;
    }

    @SuppressWarnings("unchecked")
    public synchronized void show() {
        // 判断是否有效
        if (dialog != null
                && (dialog != null && dialog.getWindow() != null && dialog.getContext() != null)) {
            // Queueing and the first tick happen before the dialog is shown, so the timeout runs
            // even if show throws, which is only logged.
            dialogQueue.offer(ProgressDialogHelper.this);
            handler.sendEmptyMessage(0);
            try {
                if (!dialog.isShowing()) {
                    dialog.show();
                }
            } catch (Exception e) {
                e.printStackTrace();
            }
        } else {
            // A dialog without a window or context empties the whole shared queue, not just this
            // helper's entries.
            dialogQueue.clear();
        }
    }

    @SuppressWarnings("unchecked")
    public synchronized void dismiss() {
        // 判断是否有效
        if (dialog != null
                && (dialog != null && dialog.getWindow() != null && dialog.getContext() != null)) {
            try {
                if (handler != null) {
                    // Removing pending message 0 breaks the tick chain that ProgressHandler
                    // reposts.
                    handler.removeMessages(0);
                }
                progress = 0;
                if (dialog != null && dialog.isShowing()) {
                    dialog.dismiss();
                }
            } catch (Exception e) {
                e.printStackTrace();
            } finally {
                // The head is polled only when three or more helpers are queued; smaller queues
                // keep their entries.
                if (dialogQueue.size() >= 3)
                    Logger.logError("s", "#: remove " + dialogQueue.poll());
            }
        } else {
            Logger.logError("s", "leak window error ,dismiss ");
            dialogQueue.clear();
        }

    }

    @SuppressWarnings("unchecked")
    public synchronized boolean dismissIfLeaked() {
        boolean needClear = false;
        if (dialog != null
                && (dialog != null && dialog.getWindow() != null && dialog.getContext() != null)) {
            try {
                if (handler != null) {
                    handler.removeMessages(0);
                }
                progress = 0;
                if (dialog != null && dialog.isShowing()) {
                    dialog.dismiss();
                }
            } catch (Exception e) {
                e.printStackTrace();
            }
        } else {
            needClear = true;
        }
        return needClear;
    }     

}
