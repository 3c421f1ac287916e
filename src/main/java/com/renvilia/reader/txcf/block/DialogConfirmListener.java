/*
 * Positive-button handler for the reservation confirm dialog. It records the fee code, shows the
 * progress dialog, then sends request 52 built by appendPromotion. With promotion type 3, the
 * description key chooses the last argument: the prepay key passes promotionType and the
 * second-confirm key passes null. Every other promotion type passes null there. In each branch,
 * login type 2 adds a counter, an IMSI hash and a token; otherwise these go as 0, null and null.
 */
package com.renvilia.reader.txcf.block;

import android.content.DialogInterface;

import com.renvilia.reader.midlayer.CM_Utility;
import com.renvilia.reader.midlayer.ApiRequestBuilder;
import com.renvilia.reader.txcf.login.Authenticator;
import com.renvilia.reader.wlan.WlanAuthManager;

class DialogConfirmListener implements DialogInterface.OnClickListener {
	final ReserveBlock owner;
	final String descKey;
	
	DialogConfirmListener(ReserveBlock owner, String descKey) {
		this.owner = owner;
		this.descKey = descKey;
	}

	@Override
	public void onClick(DialogInterface dialog, int which) {
		// Public and static, so the last confirmed fee code outlives this block and can be read
		// without an instance.
		ReserveBlock.lastFeeCode = owner.feeCode;

		// The progress dialog is cancelable; otherwise it stays up until
		// ReserveBlock.dismissReserveDialog is called.
		owner.showReserveDialog();

		//判断是否是预付费包月
		if(owner.promotionType != null && owner.promotionType.equalsIgnoreCase("3")) {
			// With promotion type 3 and a key that matches neither constant, no request is sent.
			if(descKey == "SECOND_CONFIRM_FEE_DESC") {
				//二次确认
				if(Authenticator.getInstance()!=null 
						&& Authenticator.getInstance().getLoginType() ==2) {
					// The counter is incremented before use, so the request and the token computed
					// from the decrypted key carry the same new counter value; the counter is
					// static and shared across calls.
					WlanAuthManager.counter++;
					CM_Utility.sendRequestNoCache(52, ApiRequestBuilder.getInstance()
							.appendPromotion(owner.productId, WlanAuthManager.counter, 
									WlanAuthManager.getInstance(owner.hostContext)
												   .getImsiHash(),
									WlanAuthManager.computeStoken(WlanAuthManager.getInstance(owner.hostContext).
											getDecryptedKey(), WlanAuthManager.counter), null), owner.callback);			
				}else{					
					// Without login type 2, including when no Authenticator instance exists, the
					// counter goes as 0 and the IMSI hash and token go as null.
					CM_Utility.sendRequestNoCache(52, ApiRequestBuilder.getInstance()
							.appendPromotion(owner.productId, 0, null, null, null), owner.callback); 
				}
			}else if(descKey == "PREPAY_SECOND_CONFIRM_FEE_DESC") {
				//预付费包月确认购买
				if(Authenticator.getInstance()!=null 
						&& Authenticator.getInstance().getLoginType() ==2) {
					WlanAuthManager.counter++;
					CM_Utility.sendRequestNoCache(52, ApiRequestBuilder.getInstance()
							.appendPromotion(owner.productId, WlanAuthManager.counter, 
									WlanAuthManager.getInstance(owner.hostContext)
											       .getImsiHash(), 
									WlanAuthManager.computeStoken(WlanAuthManager.getInstance(owner.hostContext).
											getDecryptedKey(), WlanAuthManager.counter), owner.promotionType), owner.callback);
				}else{					
					CM_Utility.sendRequestNoCache(52, ApiRequestBuilder.getInstance()
							.appendPromotion(owner.productId, 0, null, null, owner.promotionType), owner.callback); 
				}
			}
			
		}else {
			// Any promotion type other than 3, including null, sends null as the last argument
			// whatever the key.
			if(Authenticator.getInstance()!=null 
					&& Authenticator.getInstance().getLoginType() ==2) {
				WlanAuthManager.counter++;
				CM_Utility.sendRequestNoCache(52, ApiRequestBuilder.getInstance()
						.appendPromotion(owner.productId, WlanAuthManager.counter, 
								WlanAuthManager.getInstance(owner.hostContext)
									  	       .getImsiHash(), 
								WlanAuthManager.computeStoken(WlanAuthManager.getInstance(owner.hostContext).
										getDecryptedKey(), WlanAuthManager.counter), null), owner.callback);
			}else{					
				CM_Utility.sendRequestNoCache(52, ApiRequestBuilder.getInstance()
						.appendPromotion(owner.productId, 0, null, null, null), owner.callback);
			}
		}

	}

}
