/*
 * Shows a full-screen loading view with a spinner and an optional message. onCreate inflates the
 * loading_data_hint layout and finds the spinner and text views. onStart starts the spinner
 * through a StartSpinnerTask and shows the message, and onStop stops the spinner. The back key is
 * consumed when pressed; on release it cancels the task set by setTask and calls the
 * CancelCallback. A MenuKeyListener is installed as the key listener.
 */
package com.renvilia.reader.txcf.component;

import android.app.Dialog;
import android.content.Context;
import android.os.Bundle;
import android.view.KeyEvent;
import android.view.LayoutInflater;
import android.view.ViewGroup.LayoutParams;
import android.widget.TextView;

import com.renvilia.reader.myspace.DialogCancelListener;
import com.renvilia.reader.myspace.R;
import com.renvilia.reader.txcf.common.LoadingHintView;

public class LoadingHintDialog  extends Dialog
{
    /**
     * Kept for getting the layout inflater in onCreate.
     */
    private Context context;

    protected CancelCallback cancelListener;

    protected DialogCancelListener task;

    private CharSequence message;

    private TextView textView;

    LoadingHintCenterView animView;

    /**
     * Default constructor
     */
    public LoadingHintDialog(Context context)
    {
        this(context, 0);
    }

    /**
     * constructor with specific style
     */
    public LoadingHintDialog(Context context, int style)
    {
        // A style of 0 selects R.style.CMModelessDialog; any other value is used as given.
        super(context, style == 0 ? R.style.CMModelessDialog : style);
        this.context = context;
    }

    /**
     * set the task to control
     * 
     * @param task DialogCancelListener
     */
    public void setTask(DialogCancelListener task)
    {
        this.task = task;

    }

    /**
     * set the call back when cancel
     * 
     * @param listener CancelCallback
     */
    public void setCancelListener(CancelCallback listener)
    {
        this.cancelListener = listener;
    }

    /**
     * set the message shown when the dialog starts
     */
    public void setMessage(CharSequence message)
    {
        this.message = message;
    }

    @Override
    protected void onCreate(Bundle savedInstanceState)
    {
        super.onCreate(savedInstanceState);
        LayoutInflater inflater = (LayoutInflater) context
                .getSystemService(Context.LAYOUT_INFLATER_SERVICE);
        LoadingHintView v = (LoadingHintView) inflater.inflate(R.layout.loading_data_hint, null);
        setContentView(v);
        // Stretches the dialog window to fill the screen in both directions.
        getWindow().setLayout(LayoutParams.FILL_PARENT, LayoutParams.FILL_PARENT);
        animView = (LoadingHintCenterView)v.findViewById(R.id.loading_data_view_anim);
        textView= (TextView)v.findViewById(R.id.loading_data_view_text);
        // This listener is consulted before onKeyDown/onKeyUp; it consumes only keycode 84 and
        // passes every other key on.
        setOnKeyListener(new MenuKeyListener(this));
    }

    /**
     * consumes the back key press; the task is cancelled when the key is released
     * 
     */
    @Override
    public boolean onKeyDown(int keyCode, KeyEvent event)
    {
        boolean ret = true;
        // Returning true on press stops the default back handling, so only onKeyUp reacts to back;
        // this method never dismisses the dialog.
        if ((event.getKeyCode() == KeyEvent.KEYCODE_BACK) && event.getAction() == KeyEvent.ACTION_DOWN)
        {
            return true;
        }
        else
        {
            ret = super.onKeyDown(keyCode, event);
        }
        return ret;
    }

    @Override
    public boolean onKeyUp(int keyCode, KeyEvent event)
    {
        boolean ret = true;
        if ((event.getKeyCode() == KeyEvent.KEYCODE_BACK))
        {
            // The task is cancelled only on an ACTION_UP event, but the cancel callback below runs
            // for any back key that reaches this method.
            if (event.getAction() == KeyEvent.ACTION_UP && task != null)
            {
                task.cancel();
            }
            if (cancelListener != null)
            {
                cancelListener.onCancel();
            }
            
        }
        else
        {
            ret = super.onKeyUp(keyCode, event);
        }
        return ret;
    }
    
    @Override
    protected void onStart()
    {;
        // animView is set in onCreate, so the null check covers a dialog not yet created; the
        // start is queued through View.post instead of being called directly.
        if (animView != null)
        {
            animView.post(new StartSpinnerTask(this));
        }
        // A message set after onStart is not shown until the next onStart.
        if(message !=null){
            textView.setText(message);
        }
        super.onStart();
    }
    
    @Override
    protected void onStop()
    {
        // animView is assumed non-null here, since onCreate runs before the dialog starts and
        // stops.
        animView.stopLoading();
        super.onStop();
    }
}
