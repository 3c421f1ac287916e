/*
 * Holds device, session, display and sync settings as public mutable fields with no logic. Most
 * fields start at Java defaults. versionName starts as "0.0" and mode at 0, while fontSize,
 * lineSpacing and lastState start at -1, so code reading them must treat -1 as distinct from any
 * real value.
 */
package com.renvilia.reader.data.model;

public final class ReaderSettings {
	
	public String serverHost;
	public String versionName = "0.0";
	public String language;
	public String imei;
	public String phoneNumber;
	public String userAgent;
	public String cacheDir;
	public int screenDensity;
	public boolean autoUpdate;

	public String channel;
	public String packageName;
	public String model;
	public String brand;
	public String region;
	public String carrier;
	public String osVersion;
	public String sdkVersion;
	public String appVersion;
	public String networkType;
	
	public String token;
	public String sessionId;
	public String deviceId;
	
	public String fontName;	
	public int fontSize = -1;
	public int lineSpacing = -1;	
	public int mode = 0;
	public String background;	
	public String theme;

	public int lastState = -1;
	public long lastSyncTime;
	
	public boolean debugMode;

	// 下载与书架记录
	public String backgroundColor;
	public String productInfo;
	public String ticketUrl;
}
