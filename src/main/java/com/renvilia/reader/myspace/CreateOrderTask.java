/*
 * A login callback that creates a paper-book order once it runs. With no network it shows a long
 * error toast. Otherwise it shows a progress message and sends request 113 without cache, using a
 * URL built from the cpId that OrderClickListener stored on the price screen before starting
 * login.
 */
package com.renvilia.reader.myspace;

import android.widget.Toast;

import com.renvilia.reader.midlayer.ApiRequestBuilder;
import com.renvilia.reader.midlayer.CM_Utility;
import com.renvilia.reader.midlayer.ScreenType;
import com.renvilia.reader.txcf.common.NetworkUtil;
import com.renvilia.reader.txcf.login.LoginCallback;

class CreateOrderTask extends LoginCallback
{

    final PaperBookOrderAdapter adapter;

    CreateOrderTask( PaperBookOrderAdapter adapter )
    {
	super();
	this.adapter = adapter;
    }

    @Override
    public void execute ( )
    {
	// Progress is only shown when a request is really sent, so the offline branch leaves the
	// screen as it was.
	if ( !NetworkUtil.isNetworkAvailable( adapter.context ) )
	{
	    Toast.makeText( adapter.context ,
		    adapter.context.getString( R.string.sendRequest_Error ) ,
		    Toast.LENGTH_LONG ).show();
	}
	else
	{
	    //show progress
	    adapter.price.showProgress( adapter.context
		    .getString( R.string.paperbookprice_creatorder ) );

	    //request create order
	    CM_Utility.sendRequestNoCache(
		    113 ,
			    ApiRequestBuilder.getInstance().buildCpUrl2(
				    adapter.price.cpId ) ,
		    ScreenType.PAPER_BOOK_PRICE );
	}

    }

}
