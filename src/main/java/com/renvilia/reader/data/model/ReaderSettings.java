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
	public String id;
	public String name;
	public int status;
	public String size;
	public int totalSize;
	public String contentId;
	public String bookName;
	public String bookId;
	public String chapterId;
	public String chapterName;
	public String fascicleId;
	public String fascicleName;
	public String path;
	public String filePath;
	public String fileType;
	public String imagePath;
	public String downloadId;
	public String downloadUrl;
	public String downloadMimeType;
	public String mimeType;
	public int downloadStatus;
	public int progress;
	public String coverUrl;
	public String bigLogo;
	public String backgroundColor;
	public String chargeMode;
	public String contentType;
	public String productInfo;
	public String ticketUrl;
	public boolean inShelf;
	public int shelfGroup;
	public int shelfOrder;
	public int shelfMark;
	public int shelfState;
	public boolean selected;
	public boolean visible = true;
}
