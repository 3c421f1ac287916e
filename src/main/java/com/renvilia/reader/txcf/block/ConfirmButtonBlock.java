/*
 * Builds a view with a message and a confirm button for a product order. On confirm it sends
 * request 51 with a download URL for screen CHAPTER_PRODUCTINFO. The constructor stores the order
 * fields, then buildView inflates the layout; a click goes through ConfirmClickListener2 to
 * onConfirm.
 */
package com.renvilia.reader.txcf.block;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.TextView;

import com.renvilia.reader.midlayer.ApiRequestBuilder;
import com.renvilia.reader.midlayer.CM_Utility;
import com.renvilia.reader.midlayer.ScreenType;
import com.renvilia.reader.myspace.R;
import com.renvilia.reader.txcf.login.Authenticator;
import com.renvilia.reader.wlan.WlanAuthManager;

public class ConfirmButtonBlock {

    private Context context;

    private LayoutInflater inflater;

    private String productId;

    private String productName;

    private String productType;

    private String orderId;

    private int quantity;

    private String message;
    
    private View view;

    public ConfirmButtonBlock(Context context, String productId, String productName,
            String orderId, String productType, String businessMessage, String businessQuantity) {
        this.context = context;
        this.productId = productId;
        this.productName = productName;
        this.message = businessMessage;
        this.productType = productType;
        this.orderId = orderId;
        // A null or non-numeric quantity throws NumberFormatException, and no view is built.
        this.quantity = Integer.parseInt(businessQuantity);
        inflater = (LayoutInflater)this.context.getSystemService(Context.LAYOUT_INFLATER_SERVICE);
        // Must run after message, context and inflater are set, since it reads all three.
        buildView();
    }

    
    private void buildView() {
        
        view = inflater.inflate(R.layout.text_one_button_item, null);
        
        TextView textView = (TextView)view.findViewById(R.id.text);
        textView.setText(message);

        Button button = (Button) view.findViewById(R.id.button);
        button.setText(context.getString(R.string.boutique_reserve_confirm));
        button.setOnClickListener(clickListener);
        // The width comes from a dimension resource and replaces the width given in the layout.
        ViewGroup.LayoutParams lpt = button.getLayoutParams();
        lpt.width = (int) (context.getResources().getDimension(
                R.dimen.Subscribe_MessageInfo_Button__Width));
        button.setLayoutParams(lpt);
    }
    

    /**
     * Initialized before the constructor body runs, so it is non-null when buildView attaches it.
     */
    View.OnClickListener clickListener = new ConfirmClickListener2(this);
    
    final void onConfirm()
    {
        if (Authenticator.getInstance() != null
                && Authenticator.getInstance().getLoginType() == 2) {
            // For login type 2, the shared static counter is advanced and written back before the
            // URL is built, so each confirm uses a new value. For example, counter 4 becomes 5,
            // and 5 goes into both the URL and the computeStoken call.
            int count = WlanAuthManager.counter;
            count++;
            WlanAuthManager.counter = count;
            String load_url = ApiRequestBuilder.getInstance().buildDownloadUrl(productType, productId, orderId, null, productName, quantity,
            		count, WlanAuthManager.getInstance(context).getImsiHash(),
            		WlanAuthManager.computeStoken(WlanAuthManager.getInstance(context).getDecryptedKey(), count));
            
            CM_Utility.sendRequestNoCache(51, load_url, ScreenType.CHAPTER_PRODUCTINFO);
        }
        else {
            // Other login types, or no Authenticator instance, send count 0 and no hash or stoken.
            String load_url = ApiRequestBuilder.getInstance().buildDownloadUrl(productType, productId, orderId, null, productName, quantity,
            		0, null, null);
            
            CM_Utility.sendRequestNoCache(51, load_url, ScreenType.CHAPTER_PRODUCTINFO);
        }
    }
    
    public View getView(){
       	return view ;
       }

}
