/*
 * Positive-button handler of the boutique confirm dialog. It copies feeCode into the static
 * reservedFee, shows the owner's progress dialog and sends request 52 without cache, with the
 * owner's callback taking the response. appendPromotion builds that request from catalogTag plus
 * either version 0 with null hash and token, or a fresh WLAN counter, IMSI hash and computed
 * token. Which applies depends on whether Authenticator reports login type 2. payType and desc
 * together decide whether payType goes in as the last argument.
 */
package com.renvilia.reader.txcf.block;

import android.content.DialogInterface;

import com.renvilia.reader.midlayer.ApiRequestBuilder;
import com.renvilia.reader.midlayer.CM_Utility;
import com.renvilia.reader.txcf.login.Authenticator;
import com.renvilia.reader.wlan.WlanAuthManager;

class ConfirmClickListener
    implements android.content.DialogInterface.OnClickListener
{

    final BoutiqueTwoButtonBlock owner;
    final String desc;

    ConfirmClickListener(BoutiqueTwoButtonBlock content, String s)
    {
        owner = content;
        desc = s;
    }

    @Override
    public void onClick(DialogInterface dialoginterface, int i)
    {
    	 // reservedFee is static, so this write is shared by every block and keeps only the last
    	 // confirmed fee code.
    	 owner.reservedFee = owner.feeCode;
    	 // The progress dialog appears before the request goes out and stays until
    	 // BoutiqueTwoButtonBlock.dismissProgress is called.
    	 owner.showProgress();
    	 Object authentication;
 		// A null payType takes the else path, like any value other than "3". Within the "3" path,
 		// only the two desc literals send a request.
 		if(owner.payType != null && owner.payType.equalsIgnoreCase("3"))	
         {
 			if(desc == "SECOND_CONFIRM_FEE_DESC"){
	 			 // A missing Authenticator or any login type other than 2 sends version 0 with
	 			 // null hash and token, and here a null pay type too.
	 			 if(Authenticator.getInstance() == null || Authenticator.getInstance().getLoginType() != 2)
	 	         {
	 	             authentication = null;
	 	             CM_Utility.sendRequestNoCache(52,ApiRequestBuilder.getInstance().appendPromotion(owner.catalogTag, 0, ((String) (authentication)),((String) (authentication)),(String)authentication), owner.callback);
	 	         } else
	 	         {
	 	             WlanAuthManager wlan = WlanAuthManager.getInstance(owner.blockContext);
	 	             // The shared static counter is bumped before use, so each request carries a
	 	             // new version that also seeds computeStoken. For example, counter 4 sends
	 	             // version 5 and leaves counter at 5.
	 	             int ver = WlanAuthManager.counter + 1;
	 	             WlanAuthManager.counter = ver;
	 	             CM_Utility.sendRequestNoCache(52,ApiRequestBuilder.getInstance().appendPromotion(owner.catalogTag, ver, wlan.getImsiHash(),WlanAuthManager.computeStoken(WlanAuthManager.getInstance(owner.blockContext).getDecryptedKey(), ver), null), owner.callback);
	 	         }
 			} else if (desc == "PREPAY_SECOND_CONFIRM_FEE_DESC") {
	 			 if(Authenticator.getInstance() == null || Authenticator.getInstance().getLoginType() != 2)
	 	         {
	 	             authentication = null;
	 	             // Unlike the other null-credential calls, this prepay call still passes
	 	             // payType.
	 	             CM_Utility.sendRequestNoCache(52,ApiRequestBuilder.getInstance().appendPromotion(owner.catalogTag, 0, ((String) (authentication)),((String) (authentication)),owner.payType), owner.callback);
	 	         } else
	 	         {
	 	             WlanAuthManager wlan = WlanAuthManager.getInstance(owner.blockContext);
	 	             // Same counter step as the non-prepay branch. The only difference in the
	 	             // request is the trailing payType.
	 	             int ver = WlanAuthManager.counter + 1;
	 	            WlanAuthManager.counter = ver;
	 	            CM_Utility.sendRequestNoCache(52,ApiRequestBuilder.getInstance().appendPromotion(owner.catalogTag, ver, wlan.getImsiHash(),WlanAuthManager.computeStoken(WlanAuthManager.getInstance(owner.blockContext).getDecryptedKey(), ver), owner.payType), owner.callback);
	 	         }
 			}
         } else
         {
            // Outside payType "3", desc is ignored and payType is never sent.
            if(Authenticator.getInstance() == null || Authenticator.getInstance().getLoginType() != 2)
             {
                 authentication = null;
                 CM_Utility.sendRequestNoCache(52,ApiRequestBuilder.getInstance().appendPromotion(owner.catalogTag, 0, ((String) (authentication)),((String) (authentication)),(String)authentication), owner.callback);
 
             } else
             {
                 WlanAuthManager wlan = WlanAuthManager.getInstance(owner.blockContext);
                 int ver = WlanAuthManager.counter + 1;
                 WlanAuthManager.counter = ver;
                 CM_Utility.sendRequestNoCache(52,ApiRequestBuilder.getInstance().appendPromotion(owner.catalogTag, ver, wlan.getImsiHash(),WlanAuthManager.computeStoken(WlanAuthManager.getInstance(owner.blockContext).getDecryptedKey(), ver), null),owner.callback);
             }
         }
    }
}
