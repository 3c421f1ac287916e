/*
 * Persists per-user reading bookmarks in the systembookmark table through a process-wide singleton
 * whose public methods synchronize on that instance. Each public method gets a database from the
 * helper and closes it before returning. Local saves (saveBookmark) and merges of a remote list
 * (saveBookmarks) both upsert by user and content_id and store update_order as a "yyyy/MM/dd
 * HH:mm:ss" string. Both then run trimOldBookmarks on the same handle, so retention and the
 * bookshelf limit are applied after every save. The read methods map columns by position, so they
 * depend on the table's column order.
 */
package com.renvilia.reader.data;

import android.content.ContentValues;
import android.content.Context;
import android.database.Cursor;
import android.database.sqlite.SQLiteDatabase;
import android.database.sqlite.SQLiteOpenHelper;

import com.renvilia.reader.data.model.ExtendedItem;
import com.renvilia.reader.data.model.ItemList;
import com.renvilia.reader.midlayer.CM_Utility;
import com.renvilia.reader.txcf.common.PriceFormatter;
import com.renvilia.reader.myspace.Logger;

import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Date;
import java.util.List;
import java.util.Locale;

public class BookmarkDao {
	private static BookmarkDao instance;
	private Context context;
	private SQLiteOpenHelper dbHelper;

	private BookmarkDao(Context ctx) {
		this.context = ctx;
		dbHelper = new ReaderOpenHelper(context);

	}

	/**
	 * Only the context passed on the first call is used; later contexts are ignored.
	 */
	public synchronized static BookmarkDao getInstance(Context ctx) {
		if (instance == null) {
			instance = new BookmarkDao(ctx);
		}
		return instance;
	}

	/**
	 * Works on the caller's open database and never closes it; the row limits apply only to the
	 * device identifier's user.
	 */
	private void trimOldBookmarks(SQLiteDatabase db){
		//trim old bookmarks, only keep 20 bookmarks for each user
		String strSql = "select * from systembookmark where user=?";
		String[] params = new String[1];
		params[0] = CM_Utility.getDeviceIdentifier();
		Cursor cursor=null;
		try {
			cursor = db.rawQuery(strSql, params);
			if(cursor!=null&&cursor.getCount()>20){
				// The inner query takes the 21 newest rows, so deleting at or below their minimum
				// leaves 20: with 25 rows, the 21st newest and the 4 older ones go. Ordering works
				// on the text because the zero-padded "yyyy/MM/dd HH:mm:ss" form sorts lexically
				// in time order.
				strSql ="delete from systembookmark where update_order " +
						"<=  (select min(update_order) from (select update_order  from systembookmark " +
						"where user=? order by update_order desc limit 21)) and user=?";

				db.execSQL(strSql, new Object[]{CM_Utility.getDeviceIdentifier(), CM_Utility.getDeviceIdentifier()});
			}
		} catch (Exception e) {
		} finally {
			cursor.close();
		}

		// only the 5 most recently updated bookmarks stay on the bookshelf
		strSql = "update systembookmark set add_to_bookshelf = 0 where user = ? and content_id not in (select content_id from systembookmark where add_to_bookshelf = 1 and user = ? order by update_order desc limit 5)";

		// Runs on every call, not only when rows were deleted. Rows keep their data; only rows
		// outside the five newest shelf entries lose their shelf flag.
		db.execSQL(strSql,new String[]{CM_Utility.getDeviceIdentifier(),CM_Utility.getDeviceIdentifier()});
	}
	
	/**
	 * Returns only shelf rows, newest update_order first, with the list's label set to the user.
	 */
	public synchronized ItemList loadBookshelf(String user, int pageSize, int pageNo) {
		ItemList list = new ItemList();
		String strSql = "select * from systembookmark where user=? and add_to_bookshelf=1 order by update_order desc limit ? offset ?";
		String[] params = new String[3];
		params[0] = String.valueOf(user);
		params[1] = String.valueOf(pageNo);
		params[2] = String.valueOf(pageSize);
		SQLiteDatabase db = dbHelper.getReadableDatabase();
		Cursor cursor = db.rawQuery(strSql, params);
		list.label=user;
		if (null != cursor) {
			while (cursor.moveToNext()) {
				ExtendedItem item = new ExtendedItem();
				// Position 1 is read as the content id and position 2 as the name, matching the
				// columns saveBookmarks writes from title and subtitle.
				item.title = cursor.getString(1);
				item.subtitle = cursor.getString(2);
				item.type = cursor.getInt(3);
				item.url = cursor.getString(4);
				item.imageUrl = cursor.getString(5);
				item.info.bookmarkId = cursor.getString(6);
				item.info.chapterId = cursor.getString(7);
				item.info.chapterName = cursor.getString(8);
				item.info.position = cursor.getInt(9);
				item.info.updateOrder = cursor.getString(10);
				item.height = cursor.getInt(11);
				item.width = cursor.getInt(12);
				list.addItem(item);

			}
			cursor.close();
		}
		// The database is closed before returning, so the caller gets a list that holds no cursor
		// or connection.
		db.close();
		return list;
	}


	/**
	 * Removes every row stored under the literal user value set below.
	 */
	public synchronized void clearAll(){
		String strSql = "delete from systembookmark where user=?";
		String[] params = new String[1];
		params[0] = "00001";
		SQLiteDatabase db = dbHelper.getWritableDatabase();
		db.execSQL(strSql, params);
		db.close();
	}

	/**
	 * Merges a remote bookmark list into the rows of the user named by the list's label. Within
	 * the transaction, any exception stops the loop, for example a remote time that does not
	 * parse. The success mark is then never set, and the whole batch, including the trim, is
	 * rolled back.
	 */
	public synchronized void saveBookmarks(ItemList bmList) {
		SQLiteDatabase db = dbHelper.getWritableDatabase();
		Cursor cursor =null;
		db.beginTransaction();
		// Local rows use the slashed format; remote updateOrder values arrive without separators
		// in the date part.
		SimpleDateFormat sdf = new SimpleDateFormat("yyyy/MM/dd HH:mm:ss",Locale.CHINA);
		SimpleDateFormat sdfRev = new SimpleDateFormat("yyyyMMdd HH:mm:ss", Locale.CHINA);
		try {
			for(int i=0;i<bmList.itemCount();i++){
				ExtendedItem remoteItem = (ExtendedItem)bmList.getItem(i);
				Date remoteUpdateDate;
				if(remoteItem.info.updateOrder!=null){
					remoteUpdateDate = sdfRev.parse(remoteItem.info.updateOrder);
				}else{
					// A remote item without a time counts as changed now, so it overwrites any
					// existing local row.
					remoteUpdateDate = new Date();
				}

				String strSql = "select * from systembookmark where user=? and content_id=?";
				cursor = db.rawQuery(strSql, new String[]{bmList.label,remoteItem.title});
				if(cursor!=null){
					if(cursor.moveToFirst()){
						Date localUDate = sdf.parse(cursor.getString(10));
						// Only a strictly newer local row wins: when the two times are equal,
						// after() is false and the remote values overwrite the local row.
						if(localUDate.after(remoteUpdateDate)){
							cursor.close();
							continue;
						}else{
							List<Object> args = new ArrayList<Object>();
							StringBuilder stringBuilder = new StringBuilder();
							stringBuilder.append("update ");
							stringBuilder.append("systembookmark");
							stringBuilder.append(" set ");
							stringBuilder.append("chapter_id = ?, ");
							args.add(remoteItem.info.chapterId);
							stringBuilder.append("chapter_name = ?, ");
							args.add(remoteItem.info.chapterName);
							stringBuilder.append("content_name = ?, ");
							args.add(remoteItem.subtitle);
							stringBuilder.append("content_type = ?, ");
							args.add(remoteItem.type);
							stringBuilder.append("position = ?, ");
							args.add(remoteItem.info.position);
							// Blank remote logos leave the stored logos in place.
							if(remoteItem.imageUrl != null && remoteItem.imageUrl.trim().length()!=0){
								stringBuilder.append("small_logo = ?, ");
								args.add(remoteItem.imageUrl);
							}
							if(remoteItem.url!=null && remoteItem.url.trim().length()!=0){
								stringBuilder.append("big_logo = ?, ");
								args.add(remoteItem.url);
							}

							stringBuilder.append("update_order = ?");
							// The remote time is rewritten in the local format so lexical ordering
							// on update_order stays chronological.
							args.add(sdf.format(remoteUpdateDate));
							stringBuilder.append(" where user = ?");
							args.add(bmList.label);
							stringBuilder.append(" and content_id = ?");
							args.add(remoteItem.title);
							db.execSQL(stringBuilder.toString(), args.toArray());
						}
					}else{
						ContentValues cv = new ContentValues();
						cv.clear();
						cv.put("bookmark_id", remoteItem.info.bookmarkId);
						cv.put("chapter_id", remoteItem.info.chapterId);
						cv.put("chapter_name", remoteItem.info.chapterName);
						cv.put("content_id", remoteItem.title);
						cv.put("content_name", remoteItem.subtitle);
						cv.put("content_type", remoteItem.type);
						cv.put("position", remoteItem.info.position);
						cv.put("small_logo", remoteItem.imageUrl);
						cv.put("big_logo", remoteItem.url);
						cv.put("update_order", sdf.format(remoteUpdateDate));
						// Rows that arrive only from the remote list start off the bookshelf.
						cv.put("add_to_bookshelf", 0);
						cv.put("user", bmList.label);
						db.insert("systembookmark", null, cv);
					}
					cursor.close();
				}
			}

			trimOldBookmarks(db);
			db.setTransactionSuccessful();
		} catch (Exception e) {
		}finally{
			// After an exception the cursor from the failed iteration can still be open, so it is
			// closed here.
			if(cursor!=null){
				if(!cursor.isClosed()){
					cursor.close();
				}
			}
			db.endTransaction();
			db.close();
		}
	}

	/**
	 * Keeps all bookmark rows and only clears their shelf flag.
	 */
	public synchronized void clearBookshelf(String user) {
		String strSql = "update systembookmark set add_to_bookshelf=0 where user=?";
		String[] params = new String[1];
		params[0] = user;
		SQLiteDatabase db = dbHelper.getWritableDatabase();
		db.execSQL(strSql, params);
		db.close();
	}

	public synchronized void removeFromBookshelf(String user,String contentId) {
		String strSql = "update systembookmark set add_to_bookshelf=0 where user=? and content_id=?";
		String[] params = new String[2];
		params[0] = user;
		params[1] = contentId;
		SQLiteDatabase db = dbHelper.getWritableDatabase();
		db.execSQL(strSql, params);
		db.close();
	}


	/**
	 * Saves the device user's current reading position for one content item, stamping it with the
	 * current time so it becomes that user's newest row. An existing row is updated in place
	 * (bookmark_id untouched, is_update reset to 0), otherwise a new row is inserted.
	 */
	public synchronized void saveBookmark(String contentId, String contentName,
			int contentType, String chapterId, String chapterName, String smallLogo,
			String bigLogo, int position, boolean addToBookshelf) {
		SQLiteDatabase db = dbHelper.getWritableDatabase();
		SimpleDateFormat sdf = new SimpleDateFormat("yyyy/MM/dd HH:mm:ss",Locale.CHINA);
		String updateOrder = sdf.format(new Date());
		String[] params = new String[2];
		params[0] = CM_Utility.getDeviceIdentifier();
		params[1] = contentId;
		String imageName = null;
		if((smallLogo!=null&&smallLogo.trim().length()!=0)){
			if(CM_Utility.getInstance()!=null){
				imageName = CM_Utility.getInstance().getImageFileName(smallLogo);
			}
		}
		// When both logos are non-blank, the big logo's file name replaces the small one's, so
		// only one image is queued.
		if((bigLogo!=null&&bigLogo.trim().length()!=0)){
			if(CM_Utility.getInstance()!=null){
				imageName = CM_Utility.getInstance().getImageFileName(bigLogo);
			}
		}

		// The shelf flag is written on both paths, so saving with false also takes an existing row
		// off the shelf.
		int inshelf=addToBookshelf?1:0;
		String strSql = "select * from systembookmark where user=? and content_id=?";
		Cursor cursor = db.rawQuery(strSql, params);
		if(cursor!=null){
			if(cursor.getCount()>0){
				List<Object> args = new ArrayList<Object>();
				StringBuilder stringBuilder = new StringBuilder();
				stringBuilder.append("update ");
				stringBuilder.append("systembookmark");
				stringBuilder.append(" set ");
				stringBuilder.append("chapter_id = ?, ");
				args.add(chapterId);
				stringBuilder.append("chapter_name = ?, ");
				args.add(chapterName);
				stringBuilder.append("content_name = ?, ");
				args.add(contentName);
				stringBuilder.append("content_type = ?, ");
				args.add(contentType);
				stringBuilder.append("position = ?, ");
				args.add(position);
				if(smallLogo != null && smallLogo.trim().length()!=0){
					stringBuilder.append("small_logo = ?, ");
					args.add(smallLogo);
				}
				if(bigLogo!=null && bigLogo.trim().length()!=0){
					stringBuilder.append("big_logo = ?, ");
					args.add(bigLogo);
				}

				stringBuilder.append("update_order = ?, ");
				args.add(updateOrder);
				stringBuilder.append("add_to_bookshelf = ?, ");
				args.add(inshelf);
				stringBuilder.append("is_update = 0 ");

				stringBuilder.append(" where user = ?");
				args.add(CM_Utility.getDeviceIdentifier());
				stringBuilder.append(" and content_id = ?");
				args.add(contentId);
				db.execSQL(stringBuilder.toString(), args.toArray());
			}else{
				ContentValues cv = new ContentValues();
				cv.clear();
				cv.put("chapter_id", chapterId);
				cv.put("chapter_name", chapterName);
				cv.put("content_id", contentId);
				cv.put("content_name", contentName);
				cv.put("content_type", contentType);
				cv.put("position", position);
				cv.put("small_logo", smallLogo);
				cv.put("big_logo", bigLogo);
				cv.put("update_order", updateOrder);
				cv.put("add_to_bookshelf", inshelf);
				cv.put("is_update", 0);
				cv.putNull("bookmark_id");
				cv.put("user", CM_Utility.getDeviceIdentifier());
				db.insert("systembookmark", null, cv);
			}
			cursor.close();
		}	

		// Trimming runs after the upsert. If five rows were already on the shelf and this save
		// adds one, the new row (newest) stays and the oldest of the five loses its flag.
		trimOldBookmarks(db);
		db.close();
		
		// The image is queued only after the database is closed. imageName stays null if both
		// logos are blank or no utility instance exists.
		CM_Utility utility = CM_Utility.getInstance();
		Logger.logError("jdoe_bookmark", "bookmark imageName is " + imageName);
		if (utility != null && imageName != null) {
			utility.updateBookmarkQueue(imageName);
		}
	}
	/**
	 * update logo for a contentid
	 */

	public synchronized void updateLogos(String contentId,String smallLogo,String bigLogo){
		// Returns without touching the database if the id is blank or neither logo has text.
		if(contentId==null||contentId.trim().length()==0){
			return ;
		}
		if((smallLogo==null||smallLogo.trim().length()==0)&&(bigLogo==null||bigLogo.trim().length()==0)){
			return ;
		}
		SQLiteDatabase db = dbHelper.getWritableDatabase();

		List<Object> args = new ArrayList<Object>();
		StringBuilder stringBuilder = new StringBuilder();
		stringBuilder.append("update systembookmark set ");
		if(smallLogo != null && smallLogo.trim().length()!=0){
			stringBuilder.append(",small_logo = ?");
			args.add(smallLogo);
		}
		if(bigLogo!=null && bigLogo.trim().length()!=0){
			stringBuilder.append(",big_logo = ?");
			args.add(bigLogo);
		}

		stringBuilder.append(" where user = ?");
		args.add(CM_Utility.getDeviceIdentifier());
		stringBuilder.append(" and content_id = ?");
		args.add(contentId);
		// With only a big logo this reads "update systembookmark set ,big_logo = ? where ...". The
		// prefix holds no comma, so the first comma is always the leading one.
		String comString = stringBuilder.toString();
		// drop the leading comma of the first assignment
		String newString = comString.replaceFirst(",", "");
		db.execSQL(newString, args.toArray());

		db.close();

	}

	/**
	 * Returns null when no row matches. Otherwise it returns the last row the cursor visits, which
	 * under descending order is the oldest match. Width is not read here.
	 */
	public synchronized ExtendedItem getBookmark(String contentId){
		ExtendedItem exItem= null;
		String  strSql = "select * from systembookmark where user=? and content_id=? order by update_order desc";
		String[] params = new String[2];
		params[0] = CM_Utility.getDeviceIdentifier();
		params[1] = contentId;
		SQLiteDatabase db = dbHelper.getReadableDatabase();
		Cursor cursor = db.rawQuery(strSql, params);
		if (null != cursor) {
			while(cursor.moveToNext()){
				exItem = new ExtendedItem();
				exItem.title = cursor.getString(1);
				exItem.subtitle= cursor.getString(2);
				exItem.type = cursor.getInt(3);
				exItem.url = cursor.getString(4);
				exItem.imageUrl = cursor.getString(5);
				exItem.info.bookmarkId = cursor.getString(6);
				exItem.info.chapterId = cursor.getString(7);
				exItem.info.chapterName = cursor.getString(8);
				exItem.info.position = cursor.getInt(9);
				exItem.info.updateOrder = cursor.getString(10);
				exItem.height  = cursor.getInt(11);
			}
			cursor.close();
		} 
		db.close();
		return exItem;
	}

	/**
	 * mark updated book
	 * @param updatedBooks ItemList whose items carry the content id and the is_update value
	 */
	public synchronized void markUpdated(ItemList updatedBooks){
		// Sets is_update for rows that are on the shelf and whose content_id matches an item
		// title. The item's width field supplies the value. Rows off the shelf are untouched, and
		// titles with no row update nothing.
		SQLiteDatabase db = dbHelper.getWritableDatabase();
		db.beginTransaction();
		Cursor cursor= null ;
		try {
			cursor = db.rawQuery("select * from systembookmark where user=? and add_to_bookshelf=? ", new String[]{CM_Utility.getDeviceIdentifier(),"1"});
			if(cursor!=null){
				// Updates are attempted only when the user has at least one shelf row.
				if(cursor.getCount()>0){
					// The where clause is the same for every item, so it is built once and reused
					// with fresh parameters.
					StringBuilder stringBuilder = new StringBuilder();
					stringBuilder.append("user=? and ");
					stringBuilder.append("add_to_bookshelf=? and ");
					stringBuilder.append("content_id=?");
					for(int i=0;i<updatedBooks.itemCount();i++){
						ExtendedItem exItem = (ExtendedItem)updatedBooks.getItem(i);
						String[] params =  new String[3];
						params[0] = CM_Utility.getDeviceIdentifier();
						params[1] = "1";
						params[2] = exItem.title;
						ContentValues values = new ContentValues();
						values.put("is_update", exItem.width);
						db.update("systembookmark", values, stringBuilder.toString(), params);
					}
				}
			}
			// Any exception skips this mark, so endTransaction rolls back every update made so
			// far.
			db.setTransactionSuccessful();
		} catch (Exception e) {
		}finally{
			if(cursor!=null){
				cursor.close();
			}
			db.endTransaction();
			db.close();
		}
	}
}
