/*
 * Binds to the reader's remote service and drives a two-step exchange. Once connected, it loads
 * preferences, creates the parser and sends an authentication request. RecommendCallback handles
 * the reply and then calls requestRecommend, whose list reply goes to ReaderMemoryServiceCallback.
 * The parser and notifier fields are package-visible so those callbacks can share them.
 * remoteService is non-null only between connect and disconnect.
 */
package com.renvilia.reader.memoryresident;

import android.content.ComponentName;
import android.content.Context;
import android.content.ServiceConnection;
import android.os.IBinder;
import android.os.RemoteException;

import com.renvilia.reader.data.ReaderPreferences2;
import com.renvilia.reader.service.aidl.RemoteService;
import com.renvilia.reader.service.aidl.Request;

import java.text.SimpleDateFormat;
import java.util.Date;
import java.util.HashMap;
import java.util.Map;

public class MainServiceConnection implements ServiceConnection {

	private RemoteService remoteService;
	RecommendMsgParser parser;
	MemoryNotifier notifier;
	Context context;

	public MainServiceConnection(Context context) {
		this.context = context;
	}
	
	/**
	 * 发送鉴权请求
	 */
	public void requestAuth() throws RemoteException {
		Map<String, String> authenParams = new HashMap<String, String>();
		authenParams.put("cataloglist", "false");
		authenParams.put("systembookmark", "false");
		authenParams.put("catalogTimestamp", ReaderPreferences2.getTimestamp());
		authenParams.put("includeResponse", "true");
		authenParams.put("homeChannelID", "48");
		// The reply to this request is routed to RecommendCallback, which reads this connection's
		// parser and notifier fields.
		Request authenRequest = new Request("authenticate4", authenParams);
		RecommendCallback callback = new RecommendCallback(
				MainServiceConnection.this);
		// When the service is not bound, the request is dropped silently and the caller gets no
		// error.
		if (remoteService != null) {
			remoteService.registerCallback(authenRequest, callback);
		}
	}

	public void requestRecommend() throws RemoteException{
		// The timestamp is the current local time to the millisecond as a 17-digit
		// yyyyMMddHHmmssSSS string.
		SimpleDateFormat sdf = new SimpleDateFormat("yyyyMMddHHmmssSSS");
		Date curDate = new Date();
		String recommendTimestamp = sdf.format(curDate);
		Map<String, String> recommendParams = new HashMap<String, String>();
		recommendParams.put("timestamp", recommendTimestamp);
		recommendParams.put("recommendType", "2");
		Request recommendRequest = new Request("getRecommendMsgList",
				recommendParams);
		ReaderMemoryServiceCallback callback = new ReaderMemoryServiceCallback(
				this);
		if (remoteService != null) {
			
			remoteService.registerCallback(recommendRequest, callback);
		}
	}

	@Override
	public void onServiceConnected(ComponentName name, IBinder binder) {
		remoteService = RemoteService.Stub.asInterface(binder);
		// Preferences must be loaded before requestAuth, because it reads the stored catalog
		// timestamp from them.
		ReaderPreferences2.loadPreferences(context);
		// The parser is created only here, so callbacks that use connection.parser depend on this
		// method having run first.
		parser = new RecommendMsgParser();
		try {
			this.requestAuth();
		} catch (RemoteException e) {
			e.printStackTrace();
		}
	}

	@Override
	public void onServiceDisconnected(ComponentName name) {
		remoteService = null;
	}
}
