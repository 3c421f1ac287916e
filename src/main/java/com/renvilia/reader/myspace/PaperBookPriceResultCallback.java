/*
 * Resumes a price-screen request after a connection state check, using the action code given at
 * construction. 104 asks for the price again. 103 sets result 2 and sends the add-to-cart request
 * for bookId. 113 sends the create-order request for the stored cpId again. A success clears
 * requestPending before branching, and any other code then does nothing; a failure closes the
 * screen only on its first load.
 */
package com.renvilia.reader.myspace;

import com.renvilia.reader.midlayer.ApiRequestBuilder;
import com.renvilia.reader.midlayer.CM_Utility;
import com.renvilia.reader.midlayer.ScreenType;
import com.renvilia.reader.wlan.StateCallback;

class PaperBookPriceResultCallback implements StateCallback
{

    final PaperBookPrice price;

    final int action;

    PaperBookPriceResultCallback( PaperBookPrice price , int action )
    {
	super();
	this.price = price;
	this.action = action;
    }

    @Override
    public void onResult ( boolean success )
    {
	if ( success )
	{
	    price.requestPending = false;
	    if ( action == 104 )
	    { //请求价格回调
		price.requestPrice();
	    }
	    else
	    {
		if ( action == 103 )
		{ //请求添加到购物车回调
		    price.setResult( 2 );
		    price.showProgress( price
			    .getString( R.string.paperbookprice_addtocarting ) );
		    // The action code is reused as the request code, so this goes out as request 103.
		    CM_Utility.sendRequestNoCache(
			    action ,
				    ApiRequestBuilder.getInstance()
					    .buildContentIdUrl( price.bookId ),
				    ScreenType.PAPER_BOOK_PRICE );
		}
		else // 创建订单回调
		if ( action == 113 )
		{ //请求创建订单回调
		    price.showProgress( price
			    .getString( R.string.paperbookprice_creatorder ) );
		    CM_Utility.sendRequestNoCache( action ,
			    ApiRequestBuilder.getInstance().buildCpUrl2(
				    price.cpId ) ,
			    ScreenType.PAPER_BOOK_PRICE );
		}
	    }
	}
	else
	{
	    if ( price.firstLoad )
	    { //请求失败了并还是第一次Loading的话，证明没有数据可以显示，退出
		price.finish();
	    }
	}
    }
}
