/*
 * Keeps a static in-memory list of download records mirrored from the download table, and sends
 * start, pause and resume requests through CM_Utility keyed by each record's theme, which is
 * stored as send_url. onCreate creates the list, loads rows whose type is not 3 and publishes the
 * instance; onDownloadEvent then copies sizes, speed, path and a mapped status from each notice
 * into matching records and writes them back. Fields map to columns by name, for example
 * screenDensity to type, and appVersion is the value matched against _id.
 */
package com.renvilia.reader.myspace;

import android.app.Service;
import android.content.BroadcastReceiver;
import android.content.ContentValues;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.database.Cursor;
import android.os.IBinder;

import com.renvilia.reader.data.model.ReaderSettings;
import com.renvilia.reader.midlayer.CM_Utility;
import com.renvilia.reader.midlayer.CommandType;
import com.renvilia.reader.midlayer.DownloadNotice;
import com.renvilia.reader.midlayer.DownloadNoticeWithInfo;
import com.renvilia.reader.midlayer.DownloadState;
import com.renvilia.reader.midlayer.ScreenType;
import com.renvilia.reader.txcf.common.NotificationHelper;
import com.renvilia.reader.txcf.common.PinyinIndexer;
import com.renvilia.reader.txcf.common.RecordArchiver;

import java.io.File;
import java.io.FileInputStream;
import java.util.ArrayList;

public class testInnerService extends Service
{

	/**
	 * Reused by every queryBySendUrl call and cleared first, so it holds only the rows of the
	 * latest lookup. It is created in onCreate, so queryBySendUrl must not run before then.
	 */
	private static ArrayList m_QueryResults = null;
	/**
	 * Set to true in onDownloadEvent once checkStorageSpace returns false. While it is true, later
	 * events skip that check until setPending(false) is called.
	 */
	private boolean m_Pending;
	Context appContext;
	/**
	 * Registered in onCreate for the TestMebObserver action and unregistered in onDestroy.
	 */
	private BroadcastReceiver drmReceiver = new DrmStatusReceiver(this);
	/**
	 * Shared by all service instances: onCreate creates it only when it is null, and the static
	 * getDownloadList and replaceItem read it directly.
	 */
	private static ArrayList downloadTasks = null; 
	/**
	 * True only while onCreate runs loadDownloads, where it makes each loaded record switch to
	 * type 1.
	 */
	private boolean m_LaunchingFlag;
	/**
	 * Assigned near the end of onCreate, after loadDownloads, so getInstance returns null until
	 * the first service has been created.
	 */
	private static testInnerService instance = null;

	// Maps the ordinal of a download notice status to the stored task type;
	// unlisted ordinals are returned unchanged.
	private int toDownloadState(int xindex)
	{
		int result = xindex;

		// For example, ordinal 7 gives 0, ordinal 12 gives 4, and ordinal 3 falls to the default
		// and stays 3.
		switch(xindex)
		{
			case 5:
					 result =2;
					 break;

			case 6:
			case 7:
			case 8:
			case 9:
					 result =0;
					 break;

			case 10:
					 result =1;
					 break;

			case 11:
					 result =3;
					 break;

			case 12:
					 result =4;
					 break;

			case 15:
					result =1;
					break;
				
			case 16:
					result =1;
					break;

			default:
					 break;
		}
		return result;
	}

	public static testInnerService getInstance()
	{
		return instance;
	}

	public static ArrayList getDownloadList()
	{
		return downloadTasks;
	}

	/**
	 * Queries rows whose send_url equals sendUrl, adds a record for each one to m_QueryResults,
	 * and returns the last record read. It returns null when the query throws or matches nothing.
	 * Columns are read by position in BookColumns.PROJECTION.
	 */
	private ReaderSettings queryBySendUrl(String sendUrl)
	{
		Cursor cursor = null;
		try
		{

			cursor = this.getContentResolver().query(com.renvilia.reader.data.DownloadContract.downloadUri,com.renvilia.reader.txcf.common.BookColumns.PROJECTION,"send_url=?", new String[] { String.valueOf(sendUrl) }, null);
		}
		catch (Exception e)
		{
			e.printStackTrace();
		}

		m_QueryResults.clear();
		ReaderSettings task=null;
		if (cursor != null)
		{
			while (cursor.moveToNext())
			{
				task = new ReaderSettings();
			    task.appVersion = cursor.getString(0);
			    task.channel = cursor.getString(1);
			    task.screenDensity = cursor.getInt(2);
			    task.imei = cursor.getString(3);
			    task.backgroundColor = cursor.getString(6);
			    task.fontName = cursor.getString(8);
			    task.fontSize = cursor.getInt(10);
			    // When column 3 is non-null it must be a decimal integer, or Integer.valueOf
			    // throws.
			    if(cursor.getString(3) != null)
			        task.lineSpacing = Integer.valueOf(cursor.getString(3));
			    m_QueryResults.add(task);
			}
			cursor.close();
		}
		return task;
	}

	private void loadDownloads()
	{
		// Loads only when the list is null or empty, so a non-empty static list kept from an
		// earlier instance survives a new onCreate unchanged.
		if ((downloadTasks == null) || (downloadTasks.size() <= 0))
		{
			Cursor cursor = null;
			try
			{

				cursor = this.getContentResolver().query(com.renvilia.reader.data.DownloadContract.downloadUri,com.renvilia.reader.txcf.common.BookColumns.PROJECTION,"type<>3", null, "_id ASC");
			}
			catch (Exception e)
			{
				e.printStackTrace();
			}

			// downloadTasks must be non-null here; onCreate creates it before calling this method.
			downloadTasks.clear();
			if (cursor != null) {
				while (cursor.moveToNext())
				{
					ReaderSettings task = new ReaderSettings(); 
					task.appVersion = cursor.getString(0);
					task.channel = cursor.getString(1);
					task.screenDensity = cursor.getInt(2);
					task.imei = cursor.getString(3);
					task.userAgent = cursor.getString(5);
					task.backgroundColor = cursor.getString(6);
					task.fontName = cursor.getString(8);
					task.theme = cursor.getString(9);
					task.fontSize = cursor.getInt(10);
					task.language = cursor.getString(11);
					task.osVersion = cursor.getString(12);
					task.brand = cursor.getString(13);
					task.packageName = cursor.getString(14);
					task.versionName = cursor.getString(15);
					task.lastState = cursor.getInt(18);
					task.serverHost = cursor.getString(17);
					task.cacheDir = cursor.getString(16);
					task.region = cursor.getString(19);
					task.model = cursor.getString(4);
					task.lastSyncTime = cursor.getLong(7);
					task.sessionId = cursor.getString(21);
					task.phoneNumber = cursor.getString(22);
		        if(cursor.getString(3) != null)
                task.lineSpacing = Integer.valueOf(cursor.getString(3));
                
                // During start-up, every loaded record ends with type 1, and only records that
                // change are written back.
                if (m_LaunchingFlag == true)
                {
                    if(task.screenDensity != 1)
                    {
                        task.screenDensity = 1;
                        updateRecord(task);
                    }
                }
                
                // Opens the file at fontName, which is the path column, and compares its available
                // byte count with the stored download_size. When they differ, the measured count
                // is stored and saved. Any IO failure leaves the record as it was read.
                if(task.fontName != null)
                {
                    try{
                    File f= new File(task.fontName);
                    int fileSize = new FileInputStream(f).available();
                    if(fileSize != task.fontSize)
                    {
                        task.fontSize = fileSize;
                        updateRecord(task);
                    }
                    } catch(Exception e){System.out.println("IO error");}
                }
                
                // A row with no send_url is removed from the table, together with its file through
                // deleteRecord, instead of being listed.
                if(task.theme == null)
                {
                      deleteRecord(task);
                }
                else
                {
                    downloadTasks.add(task);
                }
                }
                cursor.close();
            }
                                
            }
    }

	// Walks the task list without changing it.
	private static void syncList()
	{
		for(int i=0;i<downloadTasks.size();i++)
		{
		}
	}

	/**
	 * Replaces every listed record whose appVersion matches settings.appVersion, ignoring case,
	 * and sends a resume request with the new theme for each match. Only the list changes; no
	 * table row is written here.
	 */
	public static void replaceItem(ReaderSettings settings)
	{
		syncList();
		if(downloadTasks != null)
		{
			for(int i=0;i<downloadTasks.size();i++)
			{
				ReaderSettings task =(ReaderSettings)downloadTasks.get(i);
				if(task.appVersion.equalsIgnoreCase(settings.appVersion))
				{
					String theme = settings.theme;
					downloadTasks.set(i, settings);
					CM_Utility.sendRequestByType(CommandType.CM_DOWNLOAD_RESUME,theme,ScreenType.SERVICE_TEST);
				}
			}
		}
	}

	/**
	 *  @brief  更新记录
	 */
	public synchronized void updateRecord(ReaderSettings record)
	{
			// Writes every persisted field into the row whose _id equals appVersion, using the
			// same column mapping as insertRecord minus initial, update_order and mime_type.
			// appVersion is concatenated into the where clause, so it must be a plain id value.
			ContentValues values = new ContentValues();

			values.put("name", record.channel);
			values.put("type", record.screenDensity);
			values.put("size", record.lineSpacing);
			values.put("uri", record.model);
			values.put("download_time", record.lastSyncTime);
			values.put("content_id", record.userAgent);
			values.put("content_name", record.backgroundColor);
			values.put("path", record.fontName);
			values.put("send_url", record.theme);
			values.put("download_size", record.fontSize);
			values.put("image_path", record.language);
			values.put("charge_mode", record.osVersion);
			values.put("content_type", record.brand);
			values.put("chapter_id", record.packageName);
			values.put("speed", record.versionName);
			values.put("image_uri", record.cacheDir);
			values.put("chapter_name", record.serverHost);
			values.put("page", record.lastState);
			values.put("desc", record.region);
			values.put("fascicle_id", record.sessionId);
			values.put("fascicle_name", record.phoneNumber);

			getContentResolver().update(com.renvilia.reader.data.DownloadContract.downloadUri, values, "_id="+ record.appVersion, null);
	}

	/**
	 * Finds the first listed record whose appVersion matches key, ignoring case, sets its type to
	 * 1 and sends a pause request with its theme. The table row is not updated here.
	 */
	public void pauseDownload(String key)
	{
		syncList();
		if(downloadTasks != null)
		{
			for(int i=0;i<downloadTasks.size();i++)
			{
				ReaderSettings task=(ReaderSettings)downloadTasks.get(i);
				if(task.appVersion.equalsIgnoreCase(key))
				{
                    task.screenDensity = 1;
                    downloadTasks.set(i, task);
                    syncList();
                    CM_Utility.sendRequestByType(CommandType.CM_DOWNLOAD_PAUSE,task.theme,ScreenType.SERVICE_TEST);
					break;
				}
			}
		}
	}


    public void setPending(boolean pending)
    {
        this.m_Pending = pending;
    }

	public boolean onDownloadEvent(DownloadNotice notice)
	{
		// The cast sits outside the try, so a notice of another type throws to the caller, while
		// failures inside the try are only printed.
		DownloadNoticeWithInfo info = (DownloadNoticeWithInfo)notice;

		try
		{
		int pos = 0;
		// Every record whose theme matches the notice url, ignoring case, is updated, not just the
		// first one.
		for(int i=0;i<downloadTasks.size();i++)
		{
			ReaderSettings task=(ReaderSettings)downloadTasks.get(i);
			if(info.data.url.equalsIgnoreCase(task.theme))
			{
                task.lineSpacing = (int) info.data.fileSize;	
                // A zero size in the notice falls back to the stored row via queryBySendUrl. If no
                // row matches, the null result throws, and the catch below ends handling of this
                // event.
                if(task.lineSpacing == 0)
                {
                	task.lineSpacing=queryBySendUrl(task.theme).lineSpacing;
                	Logger.logError("sunyu_4", "testInnerService fullSize is "+task.lineSpacing);
                }
                task.fontSize = (int) info.data.downloadedSize;
                if(task.fontSize == 0)
                {
                     task.fontSize=queryBySendUrl(task.theme).fontSize;
                	 Logger.logError("sunyu_4", "testInnerService downloadSize is "+task.fontSize);
                }
                task.versionName = info.data.speed;
                task.fontName = info.data.filePath;
                // For example, a status with ordinal 10 stores type 1.
                task.screenDensity=toDownloadState(info.status.ordinal());

				if(info.status ==DownloadState.CM_DOWNLOAD_ERROR_CONNECT)
				{
					NotificationHelper.showDownloadNotification(this, task, 4, com.renvilia.reader.txcf.common.NotificationType.NOTIFICATION_DOWNLOAD);
				}

				if(info.status ==DownloadState.CM_DOWNLOAD_ERROR_SDCARD_FULL)
				{
					if(BookDownloadManager.getInstance(null)!=null){
						BookDownloadManager.getInstance(null).onDownloadError(notice);
				}
				}
				
				if(info.status == DownloadState.CM_DOWNLOAD_PAUSE) //pause下载速度要改为0.0
				{	
				       task.versionName = "0.0";
				}
				if(info.status == DownloadState.CM_DOWNLOAD_WAIT)
				{	
				       Logger.logError("sunyu_4", "into testInnerService handle download WAIT");
				}

				// A finished download is archived, stamped with the current time, notified with
				// code 3, and its index kept for the removal check below.
				if(info.status == DownloadState.CM_DOWNLOAD_FINISH)
				{
					archiveItem(task);
					task.lastSyncTime = System.currentTimeMillis();
					NotificationHelper.showDownloadNotification(this, task, 3, com.renvilia.reader.txcf.common.NotificationType.NOTIFICATION_DOWNLOAD);
					pos = i;
				}
				// This runs after the mapping above, so a connect error leaves type 1 whatever its
				// ordinal maps to.
				if(info.status == DownloadState.CM_DOWNLOAD_ERROR_CONNECT)
				{
					task.screenDensity=1;
				}
                // Each matched record is written back to the table and passed to
                // BookDownloadManager.updateBookShelf.
                updateRecord(task);
              (BookDownloadManager.getInstance(null)).updateBookShelf(task);
				}
			}
				// Only the record at pos is checked, and pos stays 0 unless a finish event
				// matched; that record leaves the list if its type is 3. On an empty list, get(0)
				// throws and is caught below.
				ReaderSettings task=(ReaderSettings)downloadTasks.get(pos);	
                if(task.screenDensity == 3)
                    downloadTasks.remove(pos);
				if(m_Pending == false)
				{
					if(BookDownloadManager.getInstance(null)!=null)
					{
						  if(!(BookDownloadManager.getInstance(null)).checkStorageSpace())
					      {
						      m_Pending = true;
					      }
					}
				}
		}
		catch(Exception e)
		{
			e.printStackTrace();
		}

		// Returns false on every path.
		return false;
	}

	// Scans up to the first task of type 0 without acting on it.
	public void findFirstWaiting()
	{
		for(int i=0;i<downloadTasks.size() && ((ReaderSettings)downloadTasks.get(i)).screenDensity != 0;i++)
		{
		}
	}

	/**
	 *  @brief  删除记录
	 */
	public synchronized void deleteRecord(ReaderSettings record)
	{
		int count;
			// Deletes the row whose _id equals appVersion, and removes the file at fontName
			// through deleteFile below only when a row was actually deleted.
			count = getContentResolver().delete(com.renvilia.reader.data.DownloadContract.downloadUri, "_id="+ record.appVersion, null);
		if(count != 0)
		   deleteFile(record.fontName);
	}

	/**
	 * Removes matching records from the in-memory list only; the table row and the file stay.
	 */
	public void removeDownload(String key)
	{
		if(downloadTasks != null)
		{
			for(int i=0;i<downloadTasks.size();i++)
			{
				ReaderSettings task=(ReaderSettings)downloadTasks.get(i);			
				if(task.appVersion.equalsIgnoreCase(key))
				{
					downloadTasks.remove(i);
				}
			}
		}
	}

	/**
	 *  @brief  插入记录
	 */
	public synchronized String insertRecord(ReaderSettings record)
	{
			ContentValues values = new ContentValues();

			values.put("name", record.channel);
			values.put("type", record.screenDensity);
			values.put("size", record.lineSpacing);
			values.put("uri", record.model);
			values.put("download_time", record.lastSyncTime);
			values.put("content_id", record.userAgent);
			values.put("content_name", record.backgroundColor);
			values.put("path", record.fontName);
			values.put("send_url", record.theme);
			values.put("download_size", record.fontSize);
			values.put("image_path", record.language);
			values.put("charge_mode", record.osVersion);
			values.put("content_type", record.brand);
			values.put("chapter_id", record.packageName);
			values.put("speed", record.versionName);
			values.put("image_uri", record.cacheDir);
			values.put("chapter_name", record.serverHost);
			values.put("page", record.lastState);
			values.put("desc", record.region);
			// initial is derived from the record's name through PinyinIndexer, and update_order
			// holds the insertion time in milliseconds.
			values.put("initial", PinyinIndexer.getInstance().getInitial(record.channel));
			values.put("fascicle_id", record.sessionId);
			values.put("fascicle_name", record.phoneNumber);
			
			values.put("update_order", System.currentTimeMillis());	

			values.put("mime_type", record.deviceId);
			
			String uri = getContentResolver().insert(com.renvilia.reader.data.DownloadContract.downloadUri, values).toString();
			// Returns the text after the last slash of the new row's URI; for example, a URI
			// ending in /42 gives "42".
			return uri.substring(uri.lastIndexOf("/")+1);
	}

	/**
	 *  @brief  删除记录
	 */
	public synchronized void deleteByPath(String rootPath)
	{
			// Deletes every row whose path column equals rootPath; files on disk are not touched.
			getContentResolver().delete(com.renvilia.reader.data.DownloadContract.downloadUri, "path=?", new String[] { String.valueOf(rootPath) });
	}

	public void archiveItem(ReaderSettings item)
	{
		RecordArchiver.archive(item);
	}

	@Override
	public boolean deleteFile(String filePath) 
	{
		// Takes a full path rather than a private file name. It returns true for a null path,
		// because nothing is attempted. It returns false when the path is not an existing regular
		// file or an exception occurs, and true once a delete has been attempted.
		boolean deleted = true;
		File file = null;
		try
		{
			if(filePath != null)
			{
				file = new File(filePath);

				if (file.isFile() && file.exists()) {
					file.delete();
					System.out.println("删除单个文件" + filePath + "成功");
				}
				else
				{
					System.out.println("删除单个文件" + filePath + "失败");
					deleted = false;
				}
			}
		}
		catch(Exception ex)
		{
			ex.printStackTrace();
			deleted = false;
		}
		return deleted;
	}

	public void startDownload(ReaderSettings item)
	{
		// Appends the record before sending the start request with its theme; no table row is
		// inserted here.
		syncList();
		downloadTasks.add(item);
        String theme= item.theme;
		CM_Utility.sendRequestByType(CommandType.CM_DOWNLOAD_START,theme,ScreenType.SERVICE_TEST);
		syncList();
	}

	@Override
	public IBinder onBind(Intent intent)
	{
		// Returning null means clients cannot bind, so the service is only used through starting
		// it.
		return null;
	}

	@Override
	public synchronized void onCreate()
	{
		appContext = getApplicationContext();	
		// The order matters here. The list must exist before loadDownloads clears it,
		// m_QueryResults must exist before any query, and the launching flag brackets loading so
		// that records reset to type 1 only at start-up.
		m_LaunchingFlag = true;
		if(downloadTasks==null)
		{
			downloadTasks = new ArrayList();
		}

		m_QueryResults = new ArrayList();

		loadDownloads();

		instance = this;

		if((downloadTasks !=null)&&(downloadTasks.size()>0))
		{
			findFirstWaiting();
		}
		m_LaunchingFlag = false;
		IntentFilter filter = new IntentFilter("com.renvilia.reader.drm.TestMebObserver");
		registerReceiver(drmReceiver, filter);

		super.onCreate();
	}

	@Override
	public void onDestroy()
	{
		// Every listed record is saved with type 1 and speed "0.0" before the receiver is
		// unregistered. The static list itself is kept for the next instance.
		for(int i=0;i<downloadTasks.size();i++)
		{
	        ReaderSettings task=(ReaderSettings)downloadTasks.get(i);			
	        task.screenDensity=1;
	        task.versionName="0.0";
	        updateRecord(task);
		}
		unregisterReceiver(drmReceiver);

		super.onDestroy();
	}

	@Override
	public void onStart(Intent intent, int startId)
	{
		super.onStart(intent, startId);
	}


}
