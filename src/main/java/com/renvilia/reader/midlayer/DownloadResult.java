/*
 * Value object describing the outcome of a request: success flag, code, message, payload, saved
 * file path, cache use, and the URL, screen and extras it came from. The constructor copies each
 * argument straight into its public field.
 */
package com.renvilia.reader.midlayer;

import android.os.Bundle;

/**
 * 下载服务的结果对象
 *
 */
public class DownloadResult{
	/** 表示是否成功 */
	public boolean succeeded;
	/**  返回错误码 */
	public int resultCode;
	/** 返回的错误信息 */
	public String message;
	/** 请求返回的内容 */
	public ResultPayload payload;
	/** xml文件存储的路径 */
	public String filePath;
	/** 该请求是否使用了页面缓存 */
	public boolean cached;
	public String url;
	public ScreenType action;
	public Bundle extras;
	
	/**
	 * 构造结果对象
	 */
	public DownloadResult( boolean succeeded, int code, String message, ResultPayload payload, 
			String filePath, ScreenType action, boolean cached, String url, Bundle extras ){
		
		this.succeeded = succeeded;
		this.resultCode = code;
		this.message = message;
		this.payload = payload;
		this.filePath = filePath;
		this.action = action;
		this.cached  = cached;
		this.url = url;
		this.extras = extras;
	}
	

	/**
	 * Joins the fields one per line, dropping the payload line when payload is null; url, cached
	 * and extras are not included, and action must be non-null because action.toString() is
	 * called.
	 */
	public String toString(){
		if( payload != null )
			return String.valueOf( succeeded ) + "\n" + String.valueOf( resultCode )
					+ "\n" + message + "\n" + payload.toString() + "\n" 
					+ filePath + "\n" + action.toString();
		else
			return String.valueOf( succeeded ) + "\n" + String.valueOf( resultCode )
					+ "\n" + message + "\n" + filePath + "\n" + action.toString();
	}
	
}
