/*
 * Picks the server addresses and version string that CM_Utility uses, reading them from the
 * versiondata table, and refills CM_Utility.cachedList with that table's rows. All the work runs
 * from the constructor: preferences load first, then the stored position chooses what CM_Utility
 * receives. On an empty table, eight default rows are written and cached, and row-0 values are
 * applied. Otherwise every row is cached and the stored choice, if any, selects one row whose type
 * decides between the test and regular server settings.
 */
package com.renvilia.reader.myspace;

import android.content.ContentValues;
import android.content.Context;
import android.database.Cursor;
import android.database.sqlite.SQLiteDatabase;

import com.renvilia.reader.data.ReaderOpenHelper;
import com.renvilia.reader.data.ReaderPreferences2;
import com.renvilia.reader.midlayer.CM_Utility;

import java.util.ArrayList;

public class VersionDataInitializer {

	private Context context;

	public VersionDataInitializer(Context cxt) {
		this.context = cxt;
		// Creating an instance is what sets the CM_Utility server state, since loading happens
		// here.
		loadVersionData();
	}

	private void loadVersionData() {
		ReaderPreferences2.loadPreferences(context);
		// Any value other than -1 is used below as a versiondata _id.
		int mCfgPreference = ReaderPreferences2.getTypeVersionPosition();

		// Only the first default row uses this object; every other row gets a fresh one.
		ContentValues values = new ContentValues();
		// The static list is replaced rather than appended to, so each load starts it empty.
		CM_Utility.cachedList = new ArrayList<ContentValues>();

		ReaderOpenHelper version_oh = new ReaderOpenHelper(context);
		SQLiteDatabase db = version_oh.getWritableDatabase();

		Cursor cursor = db.rawQuery("select * from versiondata", null);
		// The cursor must sit on the first row before readVersionRows reads it with a do-while.
		cursor.moveToFirst();

		// versiondata is empty, put default data to the db.
		if (cursor.getCount() == 0) {
			insertDefaultVersions(db, values);
			// Applied right after the inserts, so a fresh table ends with the same values as
			// default row _id 0.
			useDefaultVersion();
		} else {
			// query all data from db and put it in the version list.
			readVersionRows(cursor, values);
			switch (mCfgPreference) {
			// no stored choice, use the default version
			case -1:
				// With rows present but no choice, the row-0 values are applied without reading
				// the table.
				useDefaultVersion();
				break;

			default:
				// For example, a stored position of 3 selects the row with _id 3, which among the
				// defaults is a type 0 row.
				Cursor cTempCur = db.rawQuery(
						"select * from versiondata where _id = ? ",
						new String[] { String.valueOf(mCfgPreference) });
				// apply the stored choice
				if (cTempCur != null) {
					cTempCur.moveToFirst();
					// Type 0 switches test mode on and sets the test server, test DRM server and
					// test version; any other type switches test mode off and sets the regular
					// ones.
					if (cTempCur.getInt(cTempCur.getColumnIndex("type")) == 0) {
						CM_Utility.setServerTest(true);
						CM_Utility.setTestServer(cTempCur.getString(cTempCur
								.getColumnIndex("address")));
						CM_Utility.setTestDrmServer(cTempCur
								.getString(cTempCur
										.getColumnIndex("drm_address")));
						CM_Utility.setTestVersion(cTempCur.getString(cTempCur
								.getColumnIndex("number")));
					} else {
						CM_Utility.setServerTest(false);
						CM_Utility.setServer(cTempCur.getString(cTempCur
								.getColumnIndex("address")));
						CM_Utility.setDrmServer(cTempCur.getString(cTempCur
								.getColumnIndex("drm_address")));
						CM_Utility.setVersion(cTempCur.getString(cTempCur
								.getColumnIndex("number")));
					}
				}
				cTempCur.close();
				break;
			}
		}
		// The main cursor, database and helper are closed in that order on both branches.
		cursor.close();
		db.close();
		version_oh.close();
	}

	private void readVersionRows(Cursor cursor, ContentValues values) {
		// A do-while suits this because the caller has already moved to the first row and found a
		// non-zero count; each pass copies _id, type, address, drm_address and number into a new
		// ContentValues.
		do {
			values = new ContentValues();
			values.clear();

			values.put("_id", cursor.getInt(cursor.getColumnIndex("_id")));
			values.put("type", cursor.getInt(cursor.getColumnIndex("type")));
			values.put("address",
					cursor.getString(cursor.getColumnIndex("address")));
			values.put("drm_address",
					cursor.getString(cursor.getColumnIndex("drm_address")));
			values.put("number",
					cursor.getString(cursor.getColumnIndex("number")));

			// Rows are appended in cursor order, so list positions follow the query's order, not
			// necessarily _id.
			CM_Utility.cachedList.add(values);
		} while (cursor.moveToNext());
	}

	// insert default values.
	
	private void insertDefaultVersions(SQLiteDatabase db, ContentValues values) {
		// Eight fixed rows, _id 0 to 7, are each inserted into versiondata and appended to
		// cachedList in the same order; _id 0 to 2 are type 1 and _id 3 to 7 are type 0.
		values.clear();
		values.put("_id", 0);
		values.put("type", 1);
		values.put("address", "client.reader.example");
		values.put("drm_address", "dl.reader.example");
		values.put("number", "EBOOK_Android_WH_V1.74.1_130416");
		db.insert("versiondata", null, values);
		CM_Utility.cachedList.add(values);

		// A new object per row is needed because cachedList keeps references; reusing one would
		// leave every cached entry showing the last row's values.
		values = new ContentValues();
		values.clear();
		values.put("_id", 1);
		values.put("type", 1);
		values.put("address", "client.reader.example");
		values.put("drm_address", "dl.reader.example");
		values.put("number","EBOOK_Android_WH_V1.73.4_121227");
		db.insert("versiondata", null, values);
		CM_Utility.cachedList.add(values);
		
		values = new ContentValues();
		values.clear();
		values.put("_id", 2);
		values.put("type", 1);
		values.put("address", "client.reader.example");
		values.put("drm_address", "dl.reader.example");
		values.put("number", "EBOOK_Android_WH_V1.50_101215");
		db.insert("versiondata", null, values);
		CM_Utility.cachedList.add(values);
		
		values = new ContentValues();
		values.clear();
		values.put("_id", 3);
		values.put("type", 0);
		values.put("address", "203.0.113.141");
		values.put("drm_address","203.0.113.144");
		values.put("number", "EBOOK_Android1.6_WH_V1.02_100617");
		db.insert("versiondata", null, values);
		CM_Utility.cachedList.add(values);
		
		values = new ContentValues();
		values.clear();
		values.put("_id", 4);
		values.put("type", 0);
		values.put("address", "203.0.113.141");
		values.put("drm_address", "203.0.113.144");
		values.put("number", "EBOOK_Android1.6_WH_V1.01_100407");
		db.insert("versiondata", null, values);
		CM_Utility.cachedList.add(values);
		
		values = new ContentValues();
		values.clear();
		values.put("_id", 5);
		values.put("type", 0);
		values.put("address", "203.0.113.143:9095");
		values.put("drm_address", "203.0.113.144:9080");
		values.put("number", "EBOOK_Android_WH_V1.50_110222");
		db.insert("versiondata", null, values);
		CM_Utility.cachedList.add(values);
		
		values = new ContentValues();
		values.clear();
		values.put("_id", 6);
		values.put("type", 0);
		values.put("address", "203.0.113.143:9095");
		values.put("drm_address", "203.0.113.144:9080");
		values.put("number", "EBOOK_Android_WH_V1.50_110212");
		db.insert("versiondata", null, values);
		CM_Utility.cachedList.add(values);

		values = new ContentValues();
		values.clear();
		values.put("_id", 7);
		values.put("type", 0);
		values.put("address", "10.10.58.171:9990");
		values.put("drm_address","10.10.58.171:9990");
		values.put("number", "EBOOK_Android1.6_WH_V1.02_100617");
		db.insert("versiondata", null, values);
		CM_Utility.cachedList.add(values);
	}

	private void useDefaultVersion() {
		// These match default row _id 0 exactly and are written directly, without reading the
		// table.
		CM_Utility.setServerTest(false);
		CM_Utility.setServer("client.reader.example");
		CM_Utility.setDrmServer("dl.reader.example");
		CM_Utility.setVersion("EBOOK_Android_WH_V1.74.1_130416");
	}

}
