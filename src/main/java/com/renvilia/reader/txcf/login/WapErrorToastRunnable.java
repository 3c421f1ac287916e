/*
 * Shows a short sendRequest_wap2net_error toast, using the Loading instance as its context.
 */
package com.renvilia.reader.txcf.login;

import android.widget.Toast;

import com.renvilia.reader.myspace.Loading;
import com.renvilia.reader.myspace.R;

final class WapErrorToastRunnable implements Runnable {

	@Override
	public void run() {
		Toast.makeText(Loading.getInstance(),
				R.string.sendRequest_wap2net_error, Toast.LENGTH_SHORT)
				.show();	
	}

}
