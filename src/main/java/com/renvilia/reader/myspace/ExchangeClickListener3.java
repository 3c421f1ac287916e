/*
 * Click handler that reloads the MyspaceExchangeScoreDetails scores when a network is available,
 * and otherwise shows a short toast with the message CM_Utility returns for code "-2".
 */
package com.renvilia.reader.myspace;

import android.view.View;
import android.widget.Toast;

import com.renvilia.reader.midlayer.CM_Utility;
import com.renvilia.reader.txcf.common.NetworkUtil;

class ExchangeClickListener3 implements View.OnClickListener {
	final MyspaceExchangeScoreDetails activity;

	ExchangeClickListener3(MyspaceExchangeScoreDetails activity) {
		this.activity = activity;
	}

	public void onClick(View v) {
	    if(NetworkUtil.isNetworkAvailable(activity)){
	        activity.loadScores();
	    } else{
	        Toast.makeText(activity, CM_Utility.getErrorMessage("-2"), Toast.LENGTH_SHORT).show();
	    }
	}
}
