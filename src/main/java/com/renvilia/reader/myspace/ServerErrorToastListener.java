/*
 * Click handler whose only effect is a short toast with a server-response message from resources;
 * no state changes.
 */
package com.renvilia.reader.myspace;

import android.view.View;
import android.widget.Toast;

class ServerErrorToastListener implements View.OnClickListener
{

    final PaperBookPrice price;

    ServerErrorToastListener( PaperBookPrice price )
    {
	super();
	this.price = price;
    }

    @Override
    public void onClick ( View v )
    {
	Toast.makeText(
		price.mContext ,
		price.mContext.getString( R.string.server_response_20079 ) ,
		Toast.LENGTH_SHORT ).show();
    }
}
