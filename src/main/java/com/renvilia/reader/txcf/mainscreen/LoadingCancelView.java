/*
 * Shows a loading screen's three tip texts and cancel button, and switches them on or off
 * together. onFinishInflate finds the four views and sets the first tip's top margin from the
 * screen height, so hideControls, showControls, initView and getCancelButton only work after
 * inflation has finished. showControls keeps the second tip hidden when the proxy type is Wi-Fi or
 * net.
 */
package com.renvilia.reader.txcf.mainscreen;

import android.app.Activity;
import android.content.Context;
import android.util.AttributeSet;
import android.view.View;
import android.widget.Button;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.renvilia.reader.midlayer.CM_Utility;
import com.renvilia.reader.midlayer.ProxyType;
import com.renvilia.reader.myspace.R;

public class LoadingCancelView extends RelativeLayout
{
    private TextView tipView1;
    private TextView tipView2;
    private TextView tipView3;
    private Button cancelButton;
    private Activity activity;

    public LoadingCancelView(Context context, AttributeSet attrs)
    {
        super(context, attrs);
        // The context must be an Activity, since onFinishInflate reads the display height through
        // its window manager; any other context throws ClassCastException here.
        activity = (Activity)context;
    }

    public void hideControls()
    {
        tipView1.setVisibility(View.GONE);
        tipView2.setVisibility(View.GONE);
        tipView3.setVisibility(View.GONE);
        cancelButton.setVisibility(View.GONE);
    }
    
    public void showControls()
    {
        tipView1.setVisibility(View.VISIBLE);
        // The proxy type is read on each call, so the second tip follows the connection current at
        // the moment the controls are shown.
        if((CM_Utility.getProxyType() == ProxyType.PROXY_WIFI) || (CM_Utility.getProxyType() == ProxyType.PROXY_NET))
            tipView2.setVisibility(View.GONE);
        else
            tipView2.setVisibility(View.VISIBLE);
        tipView3.setVisibility(View.VISIBLE);
        cancelButton.setVisibility(View.VISIBLE);
    }
    
    /**
     * Null until onFinishInflate has run.
     */
    public Button getCancelButton()
    {
        return cancelButton;
    }

    /** Starts with the tips and the cancel button hidden, as the pages do after inflating. */
    public void initView()
    {
        hideControls();
    }

    @Override
    public void onFinishInflate()
    {
        super.onFinishInflate();
        
        int screenHeight = activity.getWindowManager().getDefaultDisplay().getHeight();
        tipView1 = (TextView)findViewById(R.id.loading_data_cancel_view1);
        RelativeLayout.LayoutParams layoutParams; 
        layoutParams = (RelativeLayout.LayoutParams)tipView1.getLayoutParams();
        // The top margin is 16.875% of the display height in pixels: on an 800-pixel-tall display
        // it is (int)(0.16875*800) = 135, and the cast drops any fraction.
        layoutParams.topMargin = (int)(0.16875F*screenHeight);
        tipView2 = (TextView)findViewById(R.id.loading_data_cancel_view2);
        tipView3 = (TextView)findViewById(R.id.loading_data_cancel_view3);
        cancelButton = (Button)findViewById(R.id.loading_data_cancel_button);
    }
}
