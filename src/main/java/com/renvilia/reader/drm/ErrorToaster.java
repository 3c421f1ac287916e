/*
 * Shows a long toast whose text is picked from string resources by a DRM status code; codes not
 * listed get a generic unknown-failure message. A single shared instance keeps the most recent
 * context passed to getInstance and uses it for both the resource lookup and the toast.
 */
package com.renvilia.reader.drm;

import android.content.Context;
import android.widget.Toast;

import com.renvilia.reader.myspace.R;

/**
 * DRM错误吐丝
 * 
 *
 */
public class ErrorToaster {
	private Context context;
	private static ErrorToaster instance;

	private ErrorToaster(Context context) {
		this.context = context;
	}

	public static ErrorToaster getInstance(Context context) {
		if (instance == null) {
			instance = new ErrorToaster(context);
		} else {
			// Because the context is replaced on every call, the toast appears against whichever
			// screen asked last.
			instance.context = context;
		}
		return instance;
	}

	private String getMessage(int id) {
		String message = null;
		try {
			// A missing resource or failed lookup gives null, and showError then shows nothing.
			message = context.getString(id);
		} catch (Exception e1) {
			e1.printStackTrace();
		}
		return message;
	}

	public void showError(int status) {
		String message = null;
		switch (status) {
		case 1:
			message = getMessage(R.string.meb_sale_not_avaliable);
			break;
		case 2:
			message = getMessage(R.string.meb_reserve_not_avaliable);
			break;
		case 3:
			message = getMessage(R.string.meb_busy);
			break;
		case 8:
			message = getMessage(R.string.meb_parser_failed);
			break;
		// Codes 90, 91, 92 and 104 match the ones RegCodeService passes to its observer.
		case 90:
			message = getMessage(R.string.meb_network_failed);
			break;
		case 91:
			message = getMessage(R.string.meb_invoke_failed);
			break;
		case 92:
			message = getMessage(R.string.meb_invalid_invokecode);
			break;
		// Codes 100 and 102 share one message.
		case 100:
		case 102:
			message = getMessage(R.string.meb_data_correct);
			break;
		case 101:
			message = getMessage(R.string.meb_access_not_permit);
			break;
		case 103:
			message = getMessage(R.string.meb_offline_function_limited);
			break;
		case 104:
			message = getMessage(R.string.meb_network_timeout);
			break;
		case 105:
			message = getMessage(R.string.meb_tourist_function_limited);
			break;
		default:
			message = getMessage(R.string.meb_unknown_failed);
			break;
		}
		if (message != null)
			Toast.makeText(context, message, Toast.LENGTH_LONG).show();
	}

}
