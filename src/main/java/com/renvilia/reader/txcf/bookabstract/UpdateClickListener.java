/*
 * Dialog button handler that shows the owning view's progress, then sends an uncached request for
 * the book: the catalog-content URL as request 48 or the first-click URL as request 49.
 */
package com.renvilia.reader.txcf.bookabstract;

import android.content.DialogInterface;

import com.renvilia.reader.midlayer.ApiRequestBuilder;
import com.renvilia.reader.midlayer.CM_Utility;
import com.renvilia.reader.midlayer.ScreenType;

class UpdateClickListener implements DialogInterface.OnClickListener {

	final ReserveUpdateTask owner;
	
	UpdateClickListener(final ReserveUpdateTask o) {
		owner = o;
	}
	
	@Override
	public void onClick(DialogInterface dialog, int which) {
		
		owner.owner.showProgress();
        String mUrl = null;
        // Request 48 goes out only when BookAbstract.getInstance3() is non-null and the cached
        // "isupdate" value is "0". A null instance, or any other value including null, falls back
        // to request 49.
        if (BookAbstract.getInstance3()!=null){

            if( "0".equalsIgnoreCase(owner.owner.getCacheInfo("isupdate"))){
                mUrl = ApiRequestBuilder.getInstance().buildCatalogContentUrl2(owner.owner.book.getContentId(), null);
                CM_Utility.sendRequestNoCache(48, mUrl, ScreenType.BOOK_ABSTRACT);
            }else{
                mUrl = ApiRequestBuilder.getInstance().buildFirstClickUrl(owner.owner.book.getContentId(), null, null);
                CM_Utility.sendRequestNoCache(49, mUrl, ScreenType.BOOK_ABSTRACT);
            }

        }else{
            mUrl = ApiRequestBuilder.getInstance().buildFirstClickUrl(owner.owner.book.getContentId(), null, null);
            CM_Utility.sendRequestNoCache(49, mUrl, ScreenType.BOOK_ABSTRACT);
        }
	}

}
