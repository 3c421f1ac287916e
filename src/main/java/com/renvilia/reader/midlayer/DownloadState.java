package com.renvilia.reader.midlayer;

/**
 * Download states; the ordinal is sent as the message argument, so reordering constants changes
 * the numbers callers receive.
 */
public enum DownloadState {
	/**
	 * The first five mark which component handled a request; the rest track a single download's
	 * progress or failure.
	 */
	CM_HTTPCLIENT_HANDLED,/*HttpClient处理的情况*/	
	CM_DOWNLOAD_HANDLED, /*common 下载处理的情况*/
	CM_IAMGEDOWNLOAD_HANDLED, /*Image 下载处理的情况*/
	CM_DATABASE_HANDLED, /*数据库处理的情况*/
	CM_LOCALFILE_HANDLED, /*本地文件处理情况*/
	 
	CM_DOWNLOAD_WAIT, /*等待下*/
	CM_DOWNLOAD_START, /*预下载*/
	CM_DOWNLOAD_CONNECTING, /*正在连接*/
	CM_DOWNLOAD_CONNECTED, /*连接成功*/
	CM_DOWNLOAD_DOWNLOADING, /*正在下载*/
	CM_DOWNLOAD_PAUSE, /*暂停下载*/
	CM_DOWNLOAD_FINISH, /*下载结束*/
	CM_DOWNLOAD_ERROR_CONNECT,/*连接失败*/
	CM_DOWNLOAD_ERROR_READ_DATA,/*读取数据失败*/
	CM_DOWNLOAD_ERROR_SAVE_DATA, /*保存文件失败*/
	CM_DOWNLOAD_ERROR_PHONTSTORAGE_FULL, /*手机内存满*/
	CM_DOWNLOAD_ERROR_SDCARD_FULL, /*SDcard 满*/
}
