/*
 * WebView that runs JavaScript and exposes a Bridge object to pages under the name BPlusC. A call
 * from a page is dropped when the action is not an Actions name or its JSON does not parse.
 * Otherwise the JSON object's top-level members become a string map. The Actions value and the map
 * are then posted to the main thread, where the subclass's onCallBack handles them. getTokenId
 * gives pages the session id, with "" when there is none.
 */
package com.renvilia.reader.txcf.bplusc;

import android.content.Context;
import android.os.Handler;
import android.os.Looper;
import android.util.AttributeSet;
import android.webkit.JavascriptInterface;
import android.webkit.WebView;

import com.renvilia.reader.midlayer.CM_Utility;

import org.json.JSONException;
import org.json.JSONObject;

import java.util.HashMap;
import java.util.Iterator;

/**
 * WebView of the B+C pages: a page calls window.BPlusC.callBack(action, json) and the action
 * comes back, on the main thread, to onCallBack with the JSON object's members as parameters.
 */
public abstract class BPlusCWebView extends WebView {

	/** 页面与客户端之间的动作 */
	public enum Actions {
		authenticate, notifyResultToast, notifyPopup, notifyAlert, notifyConfirm, notifyFromPage,
		jumpCatalog, setToken, goBack, cityRefresh, closePage, startSimplePage, startContact,
		startNewsReader, startVideoPlayer, startPicReader, startMagazineReader, setPaperUpdateCount,
		startPaperCoverAndCatalogue, startPic, refreshWebView, addContact, prev, next, zoom, noZoom
	}

	/**
	 * Bridge methods are called on a WebView background thread, not the UI thread, so callbacks
	 * are moved to the main looper through this handler.
	 */
	private final Handler handler = new Handler(Looper.getMainLooper());

	public BPlusCWebView(Context context) {
		super(context);
		init();
	}

	public BPlusCWebView(Context context, AttributeSet attrs) {
		super(context, attrs);
		init();
	}

	private void init() {
		getSettings().setJavaScriptEnabled(true);
		// The name here is the global object pages call, as window.BPlusC.
		addJavascriptInterface(new Bridge(), "BPlusC");
	}

	public abstract void onCallBack(Actions action, HashMap<String, String> parameters);

	/** The session's token, which the pages get back in their calls. */
	public String getTokenId() {
		// A missing session gives "" instead of null.
		String token = CM_Utility.getSessionId();
		return token == null ? "" : token;
	}

	final class Bridge {
		@JavascriptInterface
		public void callBack(String action, String json) {
			final Actions type;
			try {
				// valueOf matches the constant name exactly, case included, so any other action
				// string is ignored.
				type = Actions.valueOf(action);
			} catch (IllegalArgumentException e) {
				return;
			}
			final HashMap<String, String> parameters = new HashMap<String, String>();
			// A null or empty json gives an empty map, and the action is still delivered.
			if (json != null && json.length() > 0) {
				try {
					JSONObject object = new JSONObject(json);
					Iterator<String> keys = object.keys();
					while (keys.hasNext()) {
						String key = keys.next();
						// optString gives every member, nested objects included, as its string
						// form.
						parameters.put(key, object.optString(key));
					}
				} catch (JSONException e) {
					// A malformed JSON string drops the whole call, not just its parameters.
					return;
				}
			}
			// The final copies of the action and the map are what the posted task hands to
			// onCallBack.
			handler.post(new Runnable() {
				public void run() {
					onCallBack(type, parameters);
				}
			});
		}
	}
}
