/*
 * Keeps a book cart in one of two backends picked by the static mode. Database mode stores
 * contentId and count rows in shoppingcart through ReaderOpenHelper, and memory mode keeps
 * BookCart objects in a static list. getInstance builds one shared instance lazily from the
 * Loading context. Each operation switches on mode at call time, but the constructor prepares only
 * the backend chosen then, so mode should be set before the first getInstance. ReaderOpenHelper
 * also reads mode to create or drop the table.
 */
package com.renvilia.reader.data;

import android.content.Context;
import android.database.Cursor;
import android.database.sqlite.SQLiteDatabase;
import android.database.sqlite.SQLiteOpenHelper;

import com.renvilia.reader.myspace.Loading;

import java.util.ArrayList;

/**
 * 获取   多种模式的购物车数据提供对象, 目前提供数据库操作    和 在内存进行书籍数据缓存，两种模式。
 */
public class ShoppingCartStore {
	
	/**
	 * If the table is missing after opening at version 17, a second helper at version 255 takes
	 * over, and its upgrade on first open creates shoppingcart in database mode. Errors during the
	 * check are ignored and the first helper is kept.
	 */
	private  ShoppingCartStore(Context context ){		
		switch(mode){
			case MODE_DB:
				this.dbHelper = new ReaderOpenHelper(context);
				cartItems = new ArrayList();	
				try
				{
					Cursor cursor = dbHelper.getWritableDatabase().rawQuery("select sql from sqlite_master where name=? and type=?", 
							new String[]{"shoppingcart", "table"});
					if (cursor == null||!cursor.moveToFirst()) {
						dbHelper = (new ReaderOpenHelper(context, 255));
					}
				}catch(Exception e){}
				break;
			case MODE_MEM:
				cartItems = new ArrayList();
				break;
		}
	}	
	static final int MODE_DB = 0;
	static final int MODE_MEM = 1;
	/**
	 * Public and mutable, and ReaderOpenHelper reads it too when building or upgrading the schema.
	 */
	public static int mode = MODE_DB ;
	private static ShoppingCartStore instance ;
	/**
	 * Static and shared. In database mode it doubles as the buffer that getAll refills and
	 * returns.
	 */
	private static ArrayList cartItems ;
	private SQLiteOpenHelper dbHelper;

	
	/**
	 * Returns null while Loading has no instance, and a later call tries again.
	 */
	public static ShoppingCartStore getInstance(){
		if(instance == null){
			Context ctx = ( (Loading.getInstance()!=null)?Loading.getInstance():null);
			if(ctx!=null){
				instance = new ShoppingCartStore(ctx);
			}
		}
		return instance;
	}
	
	/**
	 * @param book
	 * @return  内存模式下若已存在会返回false，否则会将book添加到数据结构中
	 */
	public boolean add(BookCart book){
		// In memory mode, a book whose contentId matches an existing one, ignoring case, is
		// rejected with false. Database mode opens and closes the database on each call.
		if(book == null ){
			return false;
		}
		switch(mode){
			case MODE_DB:
				SQLiteDatabase database = null;
				try {
					 database = dbHelper.getWritableDatabase();
					 database.execSQL("insert into shoppingcart (contentId,count) values(?,?)",
							 new String[] { book.getContentId(), book.getCount() });					 
				} catch (Exception e) {} finally {
					try {
						database.close();
					} catch (Exception e) {}
				}
				return true;
			case MODE_MEM:				
				for(BookCart item : (ArrayList<BookCart>)cartItems){
					if(item.getContentId().equalsIgnoreCase(book.getContentId())){
						return false;
					}
				}
				return cartItems.add(book);
		}		
		return false;
	}
	
	/**
	 * Memory mode removes the first case-insensitive contentId match and returns false when there
	 * is none. Database mode deletes by exact contentId.
	 */
	public boolean remove(String contentId){
		if(contentId == null ){
			return false;
		}
		switch(mode){
			case MODE_DB:
					SQLiteDatabase database = null;
					try {
						 database = dbHelper.getWritableDatabase();
						 database.execSQL("delete from shoppingcart where contentId=? ",
								 new String[] {contentId });
					} catch (Exception e) {} finally {
						try {
							database.close();
						} catch (Exception e) {}
					}
					return true;
			case MODE_MEM:
				for(BookCart item : (ArrayList<BookCart>)cartItems){
					if(item.getContentId().equalsIgnoreCase(contentId)){
						return cartItems.remove(item);
					}
				}
				break;
		}
		return false;
	}
	
	/**
	 * Database mode clears the shared list and refills it from distinct rows, so the returned list
	 * is the same object earlier callers hold. Memory mode returns the live list.
	 */
	public ArrayList getAll(){
		switch (mode) {
		case MODE_DB:
			ArrayList list = cartItems;
			String sql = "select distinct contentId , count from shoppingcart";	
			SQLiteDatabase database = null;
			try {
				database = dbHelper.getReadableDatabase();
				Cursor cursor = database.rawQuery(sql, new String[0]);
				if (cursor != null) {
					list.clear();
					while (cursor.moveToNext()) {
						BookCart item = new BookCart();
						item.setContentId(cursor.getString(cursor.getColumnIndex("contentId")));
						item.setCount(cursor.getString(cursor.getColumnIndex("count")));						
						list.add(item);
					}					
					cursor.close();
				}
				database.close();
			}catch(Exception e){}
			cartItems = list;
			return cartItems;
		case MODE_MEM:
			return cartItems;
	}
	return null;		
	}
	
	/**
	 * Memory mode changes the count of the first case-insensitive match in place. Database mode
	 * updates rows by exact contentId.
	 */
	public boolean update( BookCart book){
		if(book == null ){
			return false;
		}
		String contentId = book.getContentId();
		String count = book.getCount();
		switch(mode){
			case MODE_DB:
				SQLiteDatabase database = null;
				try {
					 database = dbHelper.getWritableDatabase();
					 database.execSQL("update shoppingcart set count=? where contentId=? ",
							 new String[] { book.getCount(), book.getContentId() });					 
				} catch (Exception e) {} finally {
					try {
						database.close();
					} catch (Exception e) {}
				}
				return true;
			case MODE_MEM:				
				for(BookCart item : (ArrayList<BookCart>)cartItems){
					if(item.getContentId().equalsIgnoreCase(contentId)){
						item.setCount(count);
						return true;
					}					
				}
				break;
		}
		return false;		
	}
	/**
	 * Database mode reports its result by calling isEmpty after the delete.
	 */
	public boolean clear(){
		switch (mode) {
		case MODE_DB:
			SQLiteDatabase database = null;
			try {
				database = dbHelper.getWritableDatabase();
				database.execSQL("delete from shoppingcart");
			} catch (Exception e) {
			} finally {
				try {
					database.close();
				} catch (Exception e) {
				}
			}
			return isEmpty();
		case MODE_MEM:
			cartItems.clear();
			return cartItems.isEmpty();
		}
		return false;
	}
	
	/**
	 * Database mode counts rows with a full select, and an exception while querying is reported as
	 * empty.
	 */
	public boolean isEmpty() {
		switch (mode) {
		case MODE_DB:
			String sql = "select *  from shoppingcart";
			SQLiteDatabase database = null;
			Cursor cursor = null;
			boolean empty = false;
			try {
				database = dbHelper.getReadableDatabase();
				cursor = database.rawQuery(sql, new String[0]);
				if (cursor != null) {
					if(cursor.getCount()<=0){
						empty = true;
					}
				} else {
					empty = true;
				}
			} catch (Exception e) {
				return true;
			}
			try {
				if (cursor != null) {
					cursor.close();
				}
				database.close();
			} catch (Exception e) {
			}
			return empty;
		case MODE_MEM:
			return cartItems.isEmpty();
		}
		return false;
	}
}
