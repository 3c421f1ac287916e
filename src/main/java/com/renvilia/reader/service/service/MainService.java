/*
 * An Android bound service whose binder lets clients queue network requests and read cached XML as
 * JSON. registerCallback turns a Request's command into a BaseRequest subclass by reflection. It
 * initializes that request with the client callback and the service handler, then adds it to the
 * shared RequestQueue. When a request posts message 0 to the handler, the queue is cleared and a
 * fresh authenticate4 is queued, reusing the callback saved from the last client authenticate4.
 * execute resolves a cache file name, parses it with dom4j into a map and returns the map as JSON.
 */
package com.renvilia.reader.service.service;

import android.app.Service;
import android.content.Intent;
import android.os.Handler;
import android.os.IBinder;
import android.os.Message;

import com.renvilia.reader.service.aidl.RemoteService;
import com.renvilia.reader.service.aidl.Request;
import com.renvilia.reader.service.aidl.iCallback;
import com.renvilia.reader.service.block.parser.Dom4jParser;
import com.renvilia.reader.service.cache.PhysicalStorage;
import com.renvilia.reader.service.cache.ReaderPreferences;
import com.renvilia.reader.service.http.HttpUtils;
import com.renvilia.reader.service.http.RequestQueue;
import com.renvilia.reader.service.request.BaseRequest;
import com.renvilia.reader.service.request.authenticate4;
import com.renvilia.reader.service.util.GsonUtil;
import com.renvilia.reader.service.util.NLog;
import com.renvilia.reader.service.util.ReaderUtil;

import java.io.File;
import java.io.FileInputStream;
import java.io.FileNotFoundException;
import java.io.IOException;
import java.io.InputStream;
import java.util.HashMap;
import java.util.Map;

import org.dom4j.DocumentException;
import org.dom4j.io.SAXReader;

public class MainService extends Service {
	/**
	 * Created in init and handed to every queued request so they can post message 0 to ask for
	 * reauthentication.
	 */
	Handler handler;
	/**
	 * The callback passed with the most recent client authenticate4. It stays null until such a
	 * call, and sendAuthentication reuses it.
	 */
	iCallback callback;
	
	/**
	 * 发送鉴权消息
	 */
	final void sendAuthentication() {
		// Built directly rather than by reflection, with fixed catalog flags, the stored catalog
		// timestamp and home channel "48".
		authenticate4 auth4 = new authenticate4();
		Map<String, String> params = new HashMap<String, String>();
        params.put("cataloglist", "true");
        params.put("systembookmark", "true");
        
        String catalogTimestamp = ReaderPreferences.getTimestamp();
        params.put("catalogTimestamp", catalogTimestamp);
        
        params.put("includeResponse", "true");
        params.put("homeChannelID", "48");
		  
		Request req = new Request("authenticate4", params);
		auth4.initialize(req, callback, handler); 										//参数1：请求参数；参数2：返回请求结果
		RequestQueue.getInstance().addRequest(auth4);
	}

	public void init(){
		// Handler() binds to the calling thread's looper; init runs from onCreate, so messages are
		// handled on the main thread.
		handler = new Handler() {
			@Override
			public void handleMessage(Message msg) {
				switch (msg.what) {
				case 0: // 需要重新鉴权
					RequestQueue.getInstance().clearRequests();
					sendAuthentication();
					NLog.info("MainService", "recieved BaseRequestConst.NEED_REAUTHENTICATE");
					break;
				default:
					break;
				}
			}
		};
		// Both must be initialized before HttpUtils.getClientVersion is read below.
		ReaderPreferences.initialize(this);									//初始化ReadrPreferences
		HttpUtils.init(this);									//传入context
		
		String version = HttpUtils.getClientVersion();
		// The stored client version is written only when it differs from the current one.
		if (!version.equals(ReaderPreferences.getClientVersion())) {
            ReaderPreferences.setClientVersion(version);
		}
	}

	@Override
	public IBinder onBind(Intent intent) {
		// Each bind returns a new binder, but all of them share this service's handler and saved
		// callback.
		return new MyBinder(this);
	}

	@Override
	public void onCreate() {
		NLog.info("zhangsan", "MainService onCreate");
	    init();
	}

	@Override
	public void onDestroy() {
		NLog.info("zhangsan", "MainService onDestroy");
		// Sends quit and then kill to its own process, so the whole process ends with the service.
		android.os.Process.sendSignal(android.os.Process.myPid(), android.os.Process.SIGNAL_QUIT);
		android.os.Process.sendSignal(android.os.Process.myPid(), android.os.Process.SIGNAL_KILL);
	}
    
	class MyBinder extends RemoteService.Stub {
		
		final MainService service;
		MyBinder(final MainService service){
			super();
			this.service = service;
		}
		
		@Override
		public String execute(String path, String key) {			//path:缓存文件的路径；key:用于生成缓存文件名
			String json = null;                                     //用于存放返回结果的字符串
			
			//要读取的文件的文件名
			String cachedFilename = ReaderUtil.buildCachePath(path, key);  //获取缓存文件名
			// The name is checked before any file is opened.
			if (!isInCacheDirectory(cachedFilename)) {
				return json;
			}
			InputStream inputStream = null;
			try {
				inputStream = new FileInputStream(new File(cachedFilename));//将缓存文件放入inputStream中
			} catch(FileNotFoundException e) {
				return json;
			}
			
			SAXReader read = new SAXReader();
			org.dom4j.Document document = null;
			// A parse error is only printed and leaves document null, and that null is still
			// passed to Dom4jParser.
			try {
			    document = read.read(inputStream);
			} catch (DocumentException e1) {
				e1.printStackTrace();
			}
		
			Map<String, String> map = null;		
			try {
				map = Dom4jParser.parseDocument(document);
			}finally{
				if(inputStream != null){
					try {
						inputStream.close();
					} catch (Exception e) {
						e.printStackTrace();			
					}
				}
			}
			
			if(map != null && map.size() > 0) {
				json = GsonUtil.toJson(map);
			}
			return json;
		}
		
		/**
		 * Both paths are made canonical, so ".." segments are resolved before comparing. The
		 * target must start with the directory plus a separator, so "/cache2/x" does not match
		 * "/cache". A null cache directory becomes "", which resolves to the working directory. An
		 * IOException gives false.
		 */
		private boolean isInCacheDirectory(String filename) {
			try {
				String dir = PhysicalStorage.getCacheDirectory();
				String base = new File(dir == null ? "" : dir).getCanonicalPath();
				String target = new File(filename).getCanonicalPath();
				String prefix = base.endsWith(File.separator) ? base : base + File.separator;
				return target.startsWith(prefix);
			} catch (IOException e) {
				return false;
			}
		}
		
		@Override
		public void registerCallback(Request request, iCallback callback) {
	        BaseRequest req = null; 
			NLog.info("newnet", "MainService sendRequest :"+request.getCommand());
			String className = HttpUtils.getRequestPackage() + "." + request.getCommand();
	        Class clazz = null;
	        try {
	            clazz = Class.forName(className);
	        }
	        catch (ClassNotFoundException e) {
	            e.printStackTrace();
	        }
	        try {
	            req = (BaseRequest)clazz.newInstance();
	        }
	        catch (InstantiationException e) {
	            e.printStackTrace();
	        }
	        catch (IllegalAccessException e) {
	            e.printStackTrace();
	        }
	        
	        // Only an authenticate4 replaces the saved callback. The handler later reuses that
	        // callback for reauthentication.
	        if(req instanceof authenticate4) {
	            service.callback = callback;									//鉴权请求时更新service的callback接口
	        }
	        req.initialize(request, callback, service.handler); 					//第一个参数是请求参数，第二个参数是接收返回结果的回调函数,第三个参数是service的handler
	        RequestQueue.getInstance().addRequest(req);						//将请求添加到请求队列中
		}
		

		@Override
		public boolean isReady() {
			boolean registered = HttpUtils.isRegistered();
			
			NLog.info("MainService", "MainService registerred=" + registered);
			return registered;
		}
		
		@Override
		public boolean onTransact(int code, android.os.Parcel data,
				android.os.Parcel reply, int flags) throws android.os.RemoteException {
			// A RuntimeException during dispatch is printed and the transaction returns false
			// instead of propagating to the binder thread.
			boolean result = false;
			try {
			    result = super.onTransact(code, data, reply, flags);
			} catch (RuntimeException e) {
				e.printStackTrace();
			}
			return result;
		}

	}
}
