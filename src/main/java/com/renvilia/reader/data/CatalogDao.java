/*
 * Stores catalog entries in the catalog table through a process-wide singleton built on
 * ReaderOpenHelper. getCount reports how many rows exist, returning 0 if the query fails.
 * saveCatalog inserts a list of entries in a single transaction. On any failure it rolls the batch
 * back, empties the timestamp held in ReaderPreferences2 and returns false. Each method closes the
 * database before returning.
 */
package com.renvilia.reader.data;

import android.content.Context;
import android.database.Cursor;
import android.database.sqlite.SQLiteDatabase;
import android.database.sqlite.SQLiteOpenHelper;

import com.renvilia.reader.data.model.CatalogInfo;
import com.renvilia.reader.service.util.NLog;

import java.util.List;

public class CatalogDao {
	private SQLiteOpenHelper dbHelper;
	private static CatalogDao instance;
	private Context context;

	public synchronized static CatalogDao getInstance(Context ctx){
		if(instance == null){
			instance = new CatalogDao(ctx);
		}
		return instance;
	}

	private CatalogDao(Context context){
		this.context = context;
		dbHelper = new ReaderOpenHelper(context);
	}
	/**
	 * Counts the rows returned by selecting every id; errors are swallowed and leave the result at
	 * 0.
	 */
	public int getCount(){
		int result =0;
		Cursor cursor = null;
		SQLiteDatabase db = dbHelper.getWritableDatabase();
		try {
			cursor =db.rawQuery("SELECT id FROM catalog", null); 
			if(null != cursor){
				result = cursor.getCount();
			}
		} catch (Exception e) {
		}finally{
			if(cursor!=null){
				cursor.close();
			}
			if(db!=null){
				db.close();
			}
		}
		return result;
	}

	/**
	 * Every element must be a CatalogInfo. One failing insert aborts the batch, and because the
	 * success mark is never set, none of the rows are kept.
	 */
	public boolean saveCatalog(List catalogs){
		SQLiteDatabase db = dbHelper.getWritableDatabase();
		db.beginTransaction();
		StringBuilder sb = new StringBuilder();
		try { 
			for(int i =0; i<catalogs.size();i++){
				CatalogInfo item = (CatalogInfo)catalogs.get(i);
				sb.append("INSERT INTO catalog(id, name, type, has_child, parent, order_id) VALUES(?,?,?,?,?,?)");
				Object typeValue = item.catalogType;
				db.execSQL(sb.toString(), new Object[]{item.catalogId, item.catalogName, typeValue,
						item.hasChildCatalog, item.channelId, item.index});
				// Cleared after each row, so on failure the builder holds only the failing
				// statement for the log.
				sb.delete(0, sb.length());
			}
			db.setTransactionSuccessful();
		} catch (Exception e) {
			e.printStackTrace();
			NLog.error("CatalogDAO", "bad sql: " +sb.toString());

			// Preferences are loaded before the timestamp is set and committed.
			ReaderPreferences2.loadPreferences(context);
			ReaderPreferences2.setTimestamp("");
			ReaderPreferences2.commitReader();

			// The finally block still ends the transaction and closes the database after this
			// return.
			return false;
		}finally{
			db.endTransaction();
			db.close();
		}
		return true;
	}

}
