/*
 * Creates and evolves the SQLite database reader.db for the reader's data layer. onCreate builds
 * the current schema on a fresh install. For schema work onUpgrade ignores version numbers: it
 * reads each table's CREATE text from sqlite_master, then adds missing columns and tables or drops
 * retired ones, so it copes with databases from earlier layouts. includeVersionData decides at
 * creation whether versiondata exists, and ShoppingCartStore.mode decides whether shoppingcart is
 * created or dropped. An upgrade from version 15 raises needsPasswordFix, and fixUserEncrypted
 * clears it while it re-encrypts saved credentials.
 */
package com.renvilia.reader.data;

import android.content.Context;
import android.database.Cursor;
import android.database.sqlite.SQLiteDatabase;
import android.database.sqlite.SQLiteOpenHelper;

import com.renvilia.reader.midlayer.CM_Utility;
import com.renvilia.reader.myspace.Logger;
import com.renvilia.reader.wlan.CryptoUtil;

/**
 * 数据库创建管理类
 *
 */
public class ReaderOpenHelper extends SQLiteOpenHelper{

	/**
	 * onUpgrade raises this only when moving from version 15 to a higher one, and fixUserEncrypted
	 * resets it to false as its first step.
	 */
	public static boolean needsPasswordFix = false;
	/**控制是否创建versiondata表
	 * 
	 */
	public static boolean includeVersionData = false;
	
	
	/**
	 * Fixed schema version 17. On first open, SQLiteOpenHelper compares it with the stored version
	 * and calls onCreate, onUpgrade or onDowngrade.
	 */
	public ReaderOpenHelper(Context context) {
		super(context, "reader.db", null, 17);
		this.context = context;
	}
	
	/**
	 * Opens the same file at a caller-chosen version. ShoppingCartStore passes 255, which forces
	 * onUpgrade on a database stored at 17, so missing tables such as shoppingcart get recreated.
	 */
	public ReaderOpenHelper(Context context,int dbVersion) {
		super(context, "reader.db", null, dbVersion);
		
	}
	
	/**
	 * 修复版本中如果存在用户信息，把以前编码更新
	 */
	public static void fixUserEncrypted(){
		// Works in three steps: it picks the legacy seed from the app version string, decrypts the
		// stored account and password with it, then re-encrypts each non-empty result with the
		// client id bytes and commits the preferences.
		Logger.logInfo("fixpwd", "ReaderOpenHelper.fixUserEncrypted() entered");
		// The flag is cleared before any early return, so a build that is skipped still has its
		// fix attempted once per raised flag.
		ReaderOpenHelper.needsPasswordFix = false;
		// 此处取已保存的用户信息，并更新为新版本编码方式
		// 1，先取出老版本编码用的key,
		String keyOldVersion = null;
		// appVersion may not be loaded yet, and the contains checks below would throw on null.
		if(CM_Utility.appVersion == null){
			CM_Utility.initAppVersion();
		}
		// The first matching substring picks the seed, so branch order matters. Two build markers
		// return here without touching or committing preferences, and an unmatched version falls
		// to the default seed.
		if(CM_Utility.appVersion.contains("_prein_")){
			keyOldVersion = "PREIN_KEY_PLACEHOLDER";
			Logger.logInfo("fixpwd", "ReaderOpenHelper.fixUserEncrypted() old version is CMREAD_Android_WH_V1.74.1_prein_130416");
		}else if(CM_Utility.appVersion.contains("_ICS_")){
			keyOldVersion= "ICS_KEY_PLACEHOLDER";
			Logger.logInfo("fixpwd", "ReaderOpenHelper.fixUserEncrypted() old version is CMREAD_Android_WH_V1.74.1_ICS_130416");
		}else if(CM_Utility.appVersion.contains("CMREAD_Android_WH_JL_")){
			// 这个版本不修复
			return;
		}else if(CM_Utility.appVersion.contains("_360_")){
			keyOldVersion= "V360_KEY_PLACEHOLDER";
			Logger.logInfo("fixpwd", "ReaderOpenHelper.fixUserEncrypted() old version is CMREAD_Android_WH_V1.74.1_360_130416");
		}else if (CM_Utility.appVersion.contains("_ah_")) 
		{
			// 这个版本不修复
			return;
		}else{
			// 1.74版本
			keyOldVersion = "DEFAULT_KEY_PLACEHOLDER";
			Logger.logInfo("fixpwd", "ReaderOpenHelper.fixUserEncrypted() default old version is CMREAD_Android_WH_V1.74.1_130416");
		}
		// 2，取出老版本编码后的user 和 password
		String user = ReaderPreferences2.getEptAccountNumber();
		String pwd = ReaderPreferences2.getEptPassword();
		// Both stored values must be non-empty to decrypt. If either is empty, nothing changes,
		// but the commit below still runs.
		if(!"".equals(user)&&!"".equals(pwd)){
			// The seed string becomes bytes with the platform default charset, the same way the
			// new seed does below.
			user =CryptoUtil.decryptWithSeed(user, keyOldVersion.getBytes());
			pwd =CryptoUtil.decryptWithSeed(pwd, keyOldVersion.getBytes());
			Logger.logInfo("fixpwd", "ReaderOpenHelper.fixUserEncrypted(), retreived result is user="+user);
			// 3，用新的编码方式保存user,password.
			if(user!=null&&!user.equals("")){
				// The new seed is the client id, so the stored value now depends on that id rather
				// than on the build.
				user = CryptoUtil.encryptWithSeed(user, CM_Utility.getClientId().getBytes());
				ReaderPreferences2.setEptAccountNumber(user);
				Logger.logInfo("fixpwd", "ReaderOpenHelper.fixUserEncrypted(), reEncrypted result is user="+user);
			}
			if(pwd!=null&&!pwd.equals("")){
				pwd = CryptoUtil.encryptWithSeed(pwd, CM_Utility.getClientId().getBytes());
				ReaderPreferences2.setEptPassword(pwd);
				Logger.logInfo("fixpwd", "ReaderOpenHelper.fixUserEncrypted(), reEncrypted result is pwd="+pwd);
			}
		}
		// 提交Preference修改
		ReaderPreferences2.commitReader();
	}
	

	/**关于push信息的表
	 * @param db
	 */
	private void createPushInfoTable(SQLiteDatabase db) {
		// onCreate and onUpgrade share this so both produce the same pushinf layout. Plain CREATE
		// TABLE fails if the table exists, so onUpgrade checks sqlite_master before calling it.
		String pushTableCre = "CREATE TABLE pushinf"
		       + " ("
		       + "_id INTEGER PRIMARY KEY,"
		       + "recommend_msg_id TEXT NOT NULL ,"
			   + "recommend_titile TEXT NOT NULL ,"
			   + "recommend_desc TEXT NOT NULL ,"
			   + "recommend_type TEXT NOT NULL ,"
			   + "content_type TEXT NOT NULL ,"
			   + "ues_url TEXT NOT NULL ,"
			   + "content_id TEXT,"
			   + "recommend_msg_priority TEXT,"
			   + "recommend_terminal_node_id TEXT,"
		       + "date TEXT NOT NULL)";
		db.execSQL(pushTableCre);
	}

	/**创建scrawl 点击计数表
	 * @param db
	 */
	private void createScrawlCountTable(SQLiteDatabase db) {
		// user_id is the primary key, giving one row per user, and id is an ordinary column. The
		// flags start at 0. onUpgrade adds several of these columns one at a time when missing, so
		// a new column here also needs a matching ALTER there for existing installs.
		String sql="CREATE TABLE scrawlcount (id INTEGER,user_id TEXT PRIMARY KEY," +
				//点击标志
				"user_clicked_falg INTEGER DEFAULT 0," +
				"user_comic_clicked_falg INTEGER DEFAULT 0," +
				"user_magzine_clicked_falg INTEGER DEFAULT 0," +
				"user_bookshelf_clicked_falg INTEGER DEFAULT 0," +
				"user_book_clicked_falg INTEGER DEFAULT 0," +
				"user_mnpaper_clicked_falg INTEGER DEFAULT 0," +
				"user_mnpaper_menu_clicked_falg INTEGER DEFAULT 0,"+
				//上次点击的版本号
				"client_version TEXT," +
				//magzine
				"magzine_client_version TEXT,"+
				//comic
				"comic_client_version TEXT,"+
				"bookshelf_client_version TEXT,"+
				"book_client_version TEXT,"+
				"mnpaper_client_version TEXT,"+
				"mnpaper_menu_client_version TEXT);";
		db.execSQL(sql);
	}
	
	/**创建versiondata表
	 * @param db
	 */
	private void createVersionDataTable(SQLiteDatabase db) {
		
		// Called from onCreate alone, when includeVersionData is set. onUpgrade does not add this
		// table.
		String sql ="CREATE TABLE versiondata (_id INTEGER PRIMARY KEY,type INTEGER,address TEXT,drm_address TEXT,number TEXT);";
		db.execSQL(sql);
	}

	private void createSystemBookmarkTable(SQLiteDatabase db)
	{
		// The key (user, content_id) allows one bookmark row per content per user. update_order
		// takes the insert time when not given, and onUpgrade adds the last two columns to older
		// copies.
		String sql = "CREATE TABLE systembookmark ("
		   + "user TEXT,"
		   + "content_id INTEGER NOT NULL, "
		   + "content_name TEXT NOT NULL, "
		   + "content_type INTEGER, "
		   + "big_logo TEXT, "
		   + "small_logo TEXT, "
		   + "bookmark_id INTEGER, "
		   + "chapter_id INTEGER, "
		   + "chapter_name TEXT, "
		   + "position INTEGER, "
		   + "update_order DATETIME DEFAULT CURRENT_TIMESTAMP, "
		   + "add_to_bookshelf INTEGER DEFAULT 1, "
		   + "is_update INTEGER DEFAULT 0, "
		   + " PRIMARY KEY(user, content_id));";
		db.execSQL(sql);
	}
	
	private void createShoppingCartTable(SQLiteDatabase db){
		// IF NOT EXISTS lets this run against a database that already has the table. With
		// contentId as primary key, a second row for the same id is rejected, and count is text
		// defaulting to '1'.
		String sql = "create table if not exists  shoppingcart (contentId  text Primary key, count TEXT default '1' );";
		
		db.execSQL(sql);
	}
	
	/**
	 * 报纸缓存页表
	 * @param db
	 */
	private void createPaperWelcomeTable(SQLiteDatabase db){
		// Created by onCreate, and by onUpgrade when absent. Every column except _id is text.
		String sql = " CREATE TABLE paperwelcome (_id INTEGER PRIMARY KEY,show_type TEXT,detail_url TEXT, image_url TEXT, share_text TEXT, polling_type TEXT, polling_time TEXT, online_url TEXT);";
		db.execSQL(sql);
	}
	
	
	@Override
	public void onCreate(SQLiteDatabase db) {
		Logger.logError("readerProvider", "create");
		
		// Runs on a database with no tables. Later schema changes must also be mirrored in
		// onUpgrade, because that is the path existing installs take.
		db.execSQL("CREATE TABLE channel (id INTEGER PRIMARY KEY,name TEXT,image TEXT);");
		
		db.execSQL("CREATE TABLE document (_id INTEGER PRIMARY KEY,request INTEGER,doc TEXT);");
		
		
		db.execSQL(" CREATE TABLE catalog (id INTEGER PRIMARY KEY,name TEXT,type TEXT,recommend INTEGER DEFAULT 0," +
				"has_child INTEGER DEFAULT 0,image TEXT,parent INTEGER DEFAULT 0,order_id INTEGER DEFAULT 0);");
		
		
		// SQLite accepts any type name, so long and LONG here get NUMERIC affinity. onUpgrade also
		// adds the columns from image_uri onward when absent, so the two lists must stay in step.
		String columns = "_id INTEGER PRIMARY KEY,name TEXT,type TEXT,size INTEGER,uri TEXT,content_id TEXT,content_name TEXT,download_time long,"
			+ "path TEXT,send_url TEXT,download_size INTEGER,image_path TEXT,charge_mode TEXT,content_type TEXT,chapter_id TEXT,speed TEXT,"
			+ "image_uri TEXT,chapter_name TEXT,page INTEGER,desc TEXT,initial TEXT,fascicle_id TEXT,fascicle_name TEXT,update_order LONG,"
			+ "mime_type TEXT";
		db.execSQL(" CREATE TABLE download (" + columns +");");

		// In this class the flag is checked here alone, so setting it after the database exists
		// has no effect.
		if(includeVersionData){
			createVersionDataTable(db);
		}
		
		createPushInfoTable(db);
		
		createSystemBookmarkTable(db);

		String sql = "CREATE TABLE userclickcount (id INTEGER PRIMARY KEY," + "user_id TEXT," + "count INTEGER DEFAULT 0);";
		db.execSQL(sql);
		
		// 涂鸦链接统计
		createScrawlCountTable(db);
		
		// shoppingcart
		if(ShoppingCartStore.mode == ShoppingCartStore.MODE_DB){
			// Memory mode skips the table, and onUpgrade drops it if found.
			createShoppingCartTable(db);
		}
		
		// 添加频道Tag表
		String channelTagCre = "CREATE TABLE channeltag (id INTEGER PRIMARY KEY,timestamp TEXT);";
		// Left empty on creation, whereas onUpgrade seeds row 1 when it has to create this table.
		db.execSQL(channelTagCre);
		
		//报纸缓存表
		createPaperWelcomeTable(db);
	}

	/**
	 * Inspects sqlite_master rather than oldVersion, so each schema step only acts when something
	 * is missing or retired. That lets the method run again on an already current database, as
	 * ShoppingCartStore triggers with version 255.
	 */
	@Override
	public void onUpgrade(SQLiteDatabase db, int oldVersion, int newVersion) {
		
		
		//字段确认
		Cursor c = db.rawQuery("select sql from sqlite_master where name=? and type=?", new String[]{"download", "table"});
		// A column counts as present if its name appears anywhere in the table's CREATE text, even
		// inside another column name, because this is a substring test.
		if(c!=null&&c.moveToFirst()){
			String sql = c.getString(0);
			if(!sql.contains("image_uri")){
				db.execSQL("ALTER TABLE download ADD image_uri TEXT;");
			}
			if(!sql.contains("chapter_name")){
				db.execSQL("ALTER TABLE download ADD chapter_name TEXT;");
			}
			if(!sql.contains("page")){
				db.execSQL("ALTER TABLE download ADD page INTEGER;");
			}
			if(!sql.contains("desc")){
				db.execSQL("ALTER TABLE download ADD desc TEXT;");
			}
			if(!sql.contains("initial")){
				db.execSQL("ALTER TABLE download ADD initial TEXT;");
			}
			if(!sql.contains("fascicle_id")){
				db.execSQL("ALTER TABLE download ADD fascicle_id TEXT;");
			}
			if(!sql.contains("fascicle_name")){
				db.execSQL("ALTER TABLE download ADD fascicle_name TEXT;");
			}
			if(!sql.contains("update_order")){
				db.execSQL("ALTER TABLE download ADD update_order LONG;");
				// Runs together with adding update_order. A row stored with page 0 reads -1
				// afterwards, and later upgrades skip this step because update_order then exists.
				db.execSQL("UPDATE download SET page='-1' WHERE page='0'");
			}
			if(!sql.contains("mime_type")){
				db.execSQL("ALTER TABLE download ADD mime_type TEXT;");
			}
			
		}
		c.close();
		Cursor c_bookmark = db.rawQuery("select sql from sqlite_master where name=? and type=?", new String[]{"systembookmark", "table"});
		// A missing systembookmark table is created whole with the current columns, so that branch
		// needs no ALTER.
		if(c_bookmark!=null&&c_bookmark.moveToFirst()){
			String sql = c_bookmark.getString(0);
			if(!sql.contains("add_to_bookshelf")){
				db.execSQL("ALTER TABLE systembookmark ADD add_to_bookshelf INTEGER DEFAULT 1;");
			}
			
			if(!sql.contains("is_update")){
				db.execSQL("ALTER TABLE systembookmark ADD is_update INTEGER DEFAULT 0;");
			}

		}else{
			createSystemBookmarkTable(db);
		}
		c_bookmark.close();
		
		// Keeps the table in step with the cart mode: database mode creates it if absent, and
		// memory mode drops an existing one.
		if(ShoppingCartStore.mode == ShoppingCartStore.MODE_DB){
			Cursor c_cart = db.rawQuery("select sql from sqlite_master where name=? and type=?", new String[]{"shoppingcart", "table"});
			if(c_cart==null||!c_cart.moveToFirst()){				
				createShoppingCartTable(db);
			}
			c_cart.close();
		}else{
			Cursor c_cart = db.rawQuery("select sql from sqlite_master where name=? and type=?", new String[]{"shoppingcart", "table"});
			if(c_cart!=null&&c_cart.moveToFirst()){
				db.execSQL("drop table shoppingcart");
			}
			c_cart.close();
		}
		
		// userclickcount gets no column checks, just creation when absent, with the same
		// definition as in onCreate.
		Cursor record = db.rawQuery("select sql from sqlite_master where name=? and type=?", new String[]{"userclickcount", "table"});
		
		if(record==null||!record.moveToFirst()){
			String sql = "CREATE TABLE userclickcount (id INTEGER PRIMARY KEY," + "user_id TEXT,"
					+ "count INTEGER DEFAULT 0);";
			db.execSQL(sql);
		}
		
		record.close();
		
		// 涂鸦链接统计
			Cursor scrawlCount = db.rawQuery("select sql from sqlite_master where name=? and type=?", new String[]{"scrawlcount", "table"});
			// These checks cover the bookshelf and book flags and the version columns. The other
			// click flags are not added here.
			if(scrawlCount!=null&&scrawlCount.moveToFirst()){
				String sql = scrawlCount.getString(0);
				// 书架
				if(!sql.contains("user_bookshelf_clicked_falg")){
					db.execSQL("ALTER TABLE scrawlcount ADD user_bookshelf_clicked_falg INTEGER DEFAULT 0;");
				}
				if(!sql.contains("user_book_clicked_falg")){
					db.execSQL("ALTER TABLE scrawlcount ADD user_book_clicked_falg INTEGER DEFAULT 0;");
				}
				
				if(!sql.contains("client_version")){
					db.execSQL("ALTER TABLE scrawlcount ADD client_version TEXT;");
				}
				if(!sql.contains("magzine_client_version")){
					db.execSQL("ALTER TABLE scrawlcount ADD magzine_client_version TEXT;");
				}
				if(!sql.contains("comic_client_version")){
					db.execSQL("ALTER TABLE scrawlcount ADD comic_client_version TEXT;");
				}
				
				if(!sql.contains("bookshelf_client_version")){
					db.execSQL("ALTER TABLE scrawlcount ADD bookshelf_client_version TEXT;");
				}
				if(!sql.contains("book_client_version")){
					db.execSQL("ALTER TABLE scrawlcount ADD book_client_version TEXT;");
				}
				if(!sql.contains("mnpaper_client_version")){
					db.execSQL("ALTER TABLE scrawlcount ADD mnpaper_client_version TEXT;");
				}
				if(!sql.contains("mnpaper_menu_client_version")){
					db.execSQL("ALTER TABLE scrawlcount ADD mnpaper_menu_client_version TEXT;");
				}
			}else{
				createScrawlCountTable(db);
			}
			scrawlCount.close();
			
		// 添加频道数据表
		Cursor channel = db.rawQuery("select sql from sqlite_master where name=? and type=?", new String[]{"channeltag", "table"});
			// When this table has to be created here, it is seeded with row id 1 and a fixed
			// timestamp string, unlike in onCreate.
			if(channel==null||!channel.moveToFirst()){			
				String channelTagCre = "CREATE TABLE channeltag (id INTEGER PRIMARY KEY,timestamp TEXT);";			
				db.execSQL(channelTagCre);
				
				
				db.execSQL("INSERT INTO channeltag VALUES(1, '201203151111');");
			}
		channel.close();
			
		
		// recommendbook is dropped whenever an older database still has it.
		Cursor recommend = db.rawQuery("select sql from sqlite_master where name=? and type=?",  new String[]{"recommendbook", "table"});
		if(recommend!=null&&recommend.moveToFirst()){			
			db.execSQL("drop table recommendbook");
		}
		
		Cursor c_push = db.rawQuery("select sql from sqlite_master where name=? and type=?", new String[]{"pushinf", "table"});
		if(c_push==null||!c_push.moveToFirst()){				
			createPushInfoTable(db);
		}
		c_push.close();	
		
		Cursor c_paper_welcome = db.rawQuery("select sql from sqlite_master where name=? and type=?", new String[]{"paperwelcome", "table"});
		if(c_paper_welcome==null||!c_paper_welcome.moveToFirst()){				
			createPaperWelcomeTable(db);
		}
		c_paper_welcome.close();
				
		// 建立必需的一些文件夹
		CM_Utility.createNoMediaDir();		
		
		Logger.logInfo("fixpwd", "ReaderOpenHelper.onUpdate() entered， oldVersion="+oldVersion+" , newVersion="+newVersion);
		// 此处检测oldVersion版本，是否需要完成用户名和密码的修复工作
		if(oldVersion == 15&&newVersion>15){
			needsPasswordFix = true;
		}
	}
	@Override
	public void onDowngrade(SQLiteDatabase db, int oldVersion, int newVersion) {
		// onUpgrade only adds missing tables and columns, so the schema stays usable at a lower version.
	}

	private Context context;

}
