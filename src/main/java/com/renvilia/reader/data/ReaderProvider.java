/*
 * Exposes the reader's SQLite tables through content URIs under a single authority, one path per
 * table: channel, catalog, bookmark (stored in systembookmark), document, download,
 * userclickcount, scrawlcount and channeltag. A static UriMatcher turns each URI into a code.
 * Every operation switches on that code to pick the table and, for single-row codes, an id
 * condition built from the second path segment. query limits columns through per-table projection
 * maps, while insert, update and delete write through the ReaderOpenHelper and then notify
 * observers. onCreate must have built the helper before any of these run.
 */
package com.renvilia.reader.data;

import android.content.ContentProvider;
import android.content.ContentUris;
import android.content.ContentValues;
import android.content.UriMatcher;
import android.database.Cursor;
import android.database.SQLException;
import android.database.sqlite.SQLiteDatabase;
import android.database.sqlite.SQLiteQueryBuilder;
import android.net.Uri;
import android.text.TextUtils;

import com.renvilia.reader.myspace.Logger;

import java.util.HashMap;

public class ReaderProvider extends ContentProvider
{
    /**
     * Filled once in the static block. Unregistered paths return UriMatcher.NO_MATCH, which every
     * switch below sends to its default branch and an exception.
     */
    private static final UriMatcher uriMatcher;
    
    /**
     * Each projection map is handed to SQLiteQueryBuilder.setProjectionMap and maps every column
     * name to itself. A null projection in query selects all mapped columns, and a plain column
     * name absent from the map makes the builder throw IllegalArgumentException instead of
     * reaching SQL.
     */
    private static HashMap channelProjection; //频道学习MAP
    
    private static HashMap catalogProjection; //目录学习MAP
    
    private static HashMap bookmarkProjection; //书签学习MAP
    
    private static HashMap documentProjection; //文章学习MAP
    
    private static HashMap downloadProjection; //下载学习MAP
    
    private static HashMap userClickProjection; //用户点击量MAP
    
    /**
     * Lists the scrawlcount columns: id, user_id, the per-section *_clicked_falg columns and the
     * matching *_client_version columns. The keys must match the table's column names exactly.
     */
    private static HashMap scrawlProjection; //用户点击量MAP
    
    /**
     * Only id and timestamp can be selected from channeltag.
     */
    private static HashMap channelTagProjection; //channelTag
    
    /**
     * Codes come in pairs per table: the x01 value matches the whole table and x02 matches
     * table/<number>. For example, channel gives 101 and channel/7 gives 102.
     */
    private static final int CHANNEL = 101;// 频道打开
    
    private static final int CHANNEL_ID = 102;
    
    private static final int CATALOG = 201;// 目录打开
    
    private static final int CATALOG_ID = 202;
    
    private static final int BOOKMARK = 301;// 书签学习
    
    private static final int BOOKMARK_ID = 302;
    
    private static final int DOCUMENT = 401;// 文章学习
    
    private static final int DOCUMENT_ID = 402;
    
    private static final int DOWNLOAD = 501;// 下载学习
    
    private static final int DOWNLOAD_ID = 502;
    
    private static final int USER_CLICK = 601;// 用户点击量
    
    private static final int USER_CLICK_ID = 602;
    
    private static final int SCRAWL_COUNT = 701;// 用户点击量
    
    private static final int SCRAWL_COUNT_ID = 702;
    
    private static final int CHANNEL_TAG = 801;// channeltag
    
    private static final int CHANNEL_TAG_ID = 802;
    
    /**
     * Created in onCreate. Every query, insert, update and delete asks it for a database on each
     * call rather than keeping one.
     */
    private ReaderOpenHelper dbHelper; //数据库助理
    
    /**
     * The "#" wildcard matches only a numeric segment, so catalog/12 yields CATALOG_ID while
     * catalog/abc and catalog/12/x yield NO_MATCH.
     */
    static
    {
        uriMatcher = new UriMatcher(UriMatcher.NO_MATCH);
        uriMatcher.addURI("com.renvilia.reader.txcf", "channel", CHANNEL);
        uriMatcher.addURI("com.renvilia.reader.txcf", "channel/#", CHANNEL_ID);
        uriMatcher.addURI("com.renvilia.reader.txcf", "catalog", CATALOG);
        uriMatcher.addURI("com.renvilia.reader.txcf", "catalog/#", CATALOG_ID);
        uriMatcher.addURI("com.renvilia.reader.txcf", "bookmark", BOOKMARK);
        uriMatcher.addURI("com.renvilia.reader.txcf", "bookmark/#", BOOKMARK_ID);
        uriMatcher.addURI("com.renvilia.reader.txcf", "document", DOCUMENT);
        uriMatcher.addURI("com.renvilia.reader.txcf", "document/#", DOCUMENT_ID);
        uriMatcher.addURI("com.renvilia.reader.txcf", "download", DOWNLOAD);
        uriMatcher.addURI("com.renvilia.reader.txcf", "download/#", DOWNLOAD_ID);
        uriMatcher.addURI("com.renvilia.reader.txcf", "userclickcount", USER_CLICK);
        uriMatcher.addURI("com.renvilia.reader.txcf", "userclickcount/#", USER_CLICK_ID);
        uriMatcher.addURI("com.renvilia.reader.txcf", "scrawlcount", SCRAWL_COUNT);
        uriMatcher.addURI("com.renvilia.reader.txcf", "scrawlcount/#", SCRAWL_COUNT_ID);
        uriMatcher.addURI("com.renvilia.reader.txcf", "channeltag", CHANNEL_TAG);
        uriMatcher.addURI("com.renvilia.reader.txcf", "channeltag/#", CHANNEL_TAG_ID);
        
        channelProjection = new HashMap();
        channelProjection.put("id", "id");
        channelProjection.put("name", "name");
        channelProjection.put("image", "image");
        
        // document and download rows are keyed by _id, whereas channel, catalog, userclickcount
        // and scrawlcount use id. The single-row filters in query and update follow the same
        // split.
        documentProjection = new HashMap();
        documentProjection.put("_id", "_id");
        documentProjection.put("request", "request");
        documentProjection.put("doc", "doc");
        
        catalogProjection = new HashMap();
        catalogProjection.put("id", "id");
        catalogProjection.put("order_id", "order_id");
        catalogProjection.put("name", "name");
        catalogProjection.put("recommend", "recommend");
        catalogProjection.put("has_child", "has_child");
        catalogProjection.put("image", "image");
        catalogProjection.put("type", "type");
        catalogProjection.put("parent", "parent");
        
        bookmarkProjection = new HashMap();
        bookmarkProjection.put("content_id", "content_id");
        bookmarkProjection.put("content_type", "content_type");
        bookmarkProjection.put("content_name", "content_name");
        bookmarkProjection.put("chapter_id", "chapter_id");
        bookmarkProjection.put("chapter_name", "chapter_name");
        bookmarkProjection.put("big_logo", "big_logo");
        bookmarkProjection.put("small_logo", "small_logo");
        bookmarkProjection.put("position", "position");
        
        downloadProjection = new HashMap();
        downloadProjection.put("_id", "_id");
        downloadProjection.put("name", "name");
        downloadProjection.put("type", "type");
        downloadProjection.put("size", "size");
        downloadProjection.put("uri", "uri");
        downloadProjection.put("content_id", "content_id");
        downloadProjection.put("content_name", "content_name");
        downloadProjection.put("download_time", "download_time");
        downloadProjection.put("path", "path");
        downloadProjection.put("send_url", "send_url");
        downloadProjection.put("download_size", "download_size");
        downloadProjection.put("image_path", "image_path");
        downloadProjection.put("charge_mode", "charge_mode");
        downloadProjection.put("content_type", "content_type");
        downloadProjection.put("chapter_id", "chapter_id");
        downloadProjection.put("speed", "speed");
        downloadProjection.put("image_uri", "image_uri");
        downloadProjection.put("chapter_name", "chapter_name");
        downloadProjection.put("page", "page");
        downloadProjection.put("desc", "desc");
        downloadProjection.put("initial", "initial");
        downloadProjection.put("fascicle_id", "fascicle_id");
        downloadProjection.put("fascicle_name", "fascicle_name");
        downloadProjection.put("mime_type", "mime_type");
        
        userClickProjection = new HashMap();
        userClickProjection.put("id", "id");
        userClickProjection.put("user_id", "user_id");
        userClickProjection.put("count", "count");
        
        scrawlProjection = new HashMap();
        
        scrawlProjection.put("id", "id");
        scrawlProjection.put("user_id", "user_id");
        scrawlProjection.put("user_clicked_falg", "user_clicked_falg");
        scrawlProjection.put("user_comic_clicked_falg", "user_comic_clicked_falg");
        scrawlProjection.put("user_magzine_clicked_falg", "user_magzine_clicked_falg");
        scrawlProjection.put("user_bookshelf_clicked_falg", "user_bookshelf_clicked_falg");
        scrawlProjection.put("user_book_clicked_falg", "user_book_clicked_falg");
        scrawlProjection.put("user_mnpaper_clicked_falg", "user_mnpaper_clicked_falg");
        scrawlProjection.put("user_mnpaper_menu_clicked_falg", "user_mnpaper_menu_clicked_falg");
        scrawlProjection.put("client_version", "client_version");
        scrawlProjection.put("magzine_client_version", "magzine_client_version");
        scrawlProjection.put("comic_client_version", "comic_client_version");
        scrawlProjection.put("bookshelf_client_version", "bookshelf_client_version");
        scrawlProjection.put("book_client_version", "book_client_version");
        scrawlProjection.put("mnpaper_client_version", "mnpaper_client_version");
        scrawlProjection.put("mnpaper_menu_client_version", "mnpaper_menu_client_version");
        
        channelTagProjection = new HashMap();
        channelTagProjection.put("id", "id");
        channelTagProjection.put("timestamp", "timestamp");
    }
    
    /**
     * Deletes from the table chosen by the URI and returns the affected row count. A null where on
     * a table URI removes every row of that table. Besides the table URIs, only channel/<id> is
     * accepted; other single-row URIs such as catalog/5 reach the default branch and throw
     * IllegalArgumentException, as do unmatched URIs.
     */
    public int delete(Uri uri, String where, String[] whereArgs)
    {
        SQLiteDatabase db = dbHelper.getWritableDatabase();
        
        int count;
        switch (uriMatcher.match(uri))
        {
            case CHANNEL:
                count = db.delete("channel", where, whereArgs);
                break;
            // Segment 0 is the table name and segment 1 the numeric id. For example, channel/12
            // with where "name=?" becomes "id=12 AND (name=?)", and the parentheses keep any OR in
            // the caller's clause inside the id condition.
            case CHANNEL_ID:
                String channelId = uri.getPathSegments().get(1);
                count = db.delete("channel",
                                  "id=" + channelId
                                          + (!TextUtils.isEmpty(where)?" AND (" + where + ')':""), whereArgs);
                break;
            case CATALOG:
                count = db.delete("catalog", where, whereArgs);
                break;
            case BOOKMARK:
                count = db.delete("systembookmark", where, whereArgs);
                break;
            case DOCUMENT:
                count = db.delete("document", where, whereArgs);
                break;
            case DOWNLOAD:
                count = db.delete("download", where, whereArgs);
                break;
            case USER_CLICK:
                count = db.delete("userclickcount", where, whereArgs);
                break;
            case SCRAWL_COUNT:
                count = db.delete("scrawlcount", where, whereArgs);
                break;
            case CHANNEL_TAG:
                count = db.delete("channeltag", where, whereArgs);
                break;
            default:
                throw new IllegalArgumentException("Unknown URI " + uri);
        }
        
        // Observers of the requested URI are notified even when nothing was deleted.
        getContext().getContentResolver().notifyChange(uri, null);
        return count;
    }
    
    /**
     * Returns a directory MIME type for table codes and an item type for single-row codes.
     * Bookmark codes return the same strings as catalog codes. channeltag URIs have no case here
     * and, like unmatched URIs, throw IllegalArgumentException.
     */
    public String getType(Uri uri)
    {
        switch (uriMatcher.match(uri))
        {
            case CHANNEL:
                return "vnd.android.cursor.dir/vnd.ophone.channel";
            case CHANNEL_ID:
                return "vnd.android.cursor.item/vnd.ophone.channel";
            case CATALOG:
                return "vnd.android.cursor.dir/vnd.ophone.catalog";
            case CATALOG_ID:
                return "vnd.android.cursor.item/vnd.ophone.catalog";
            case BOOKMARK:
                return "vnd.android.cursor.dir/vnd.ophone.catalog";
            case BOOKMARK_ID:
                return "vnd.android.cursor.item/vnd.ophone.catalog";
            case DOCUMENT:
                return "vnd.android.cursor.dir/vnd.ophone.document";
            case DOCUMENT_ID:
                return "vnd.android.cursor.item/vnd.ophone.document";
            case DOWNLOAD:
                return "vnd.android.cursor.dir/vnd.ophone.download";
            case DOWNLOAD_ID:
                return "vnd.android.cursor.item/vnd.ophone.download";
            case USER_CLICK:
                return "vnd.android.cursor.dir/vnd.ophone.userclickcount";
            case USER_CLICK_ID:
                return "vnd.android.cursor.item/vnd.ophone.userclickcount";
            case SCRAWL_COUNT:
                return "vnd.android.cursor.dir/vnd.ophone.scrawlcount";
            case SCRAWL_COUNT_ID:
                return "vnd.android.cursor.item/vnd.ophone.scrawlcount";
            default:
                throw new IllegalArgumentException("Unknown URI " + uri);
        }
        
    }
    
    /**
     * Inserts into the table named by the URI and returns that URI with the new row id appended,
     * or null when no row was added. Only table URIs are accepted; single-row URIs such as
     * download/3 and unmatched URIs throw SQLException.
     */
    public Uri insert(Uri uri, ContentValues value)
    {
        long rowId;
        Uri returnUri = null;
        SQLiteDatabase db = dbHelper.getWritableDatabase();
        switch (uriMatcher.match(uri))
        {
            case CHANNEL:
                // The second argument of SQLiteDatabase.insert names the column set to NULL when
                // value is empty, so an empty ContentValues still yields a valid INSERT for these
                // tables.
                rowId = db.insert("channel", "name", value);
                break;
            case CATALOG:
                // catalog passes no such column, so inserting an empty ContentValues here fails
                // and SQLiteDatabase.insert returns -1.
                rowId = db.insert("catalog", null, value);
                break;
            case BOOKMARK:
                rowId = db.insert("systembookmark", "content_name", value);
                break;
            case DOCUMENT:
                rowId = db.insert("document", "doc", value);
                break;
            case DOWNLOAD:
                rowId = db.insert("download", "name", value);
                break;
            case USER_CLICK:
                rowId = db.insert("userclickcount", "user_id", value);
                break;
            case SCRAWL_COUNT:
                // The scrawlcount branch logs the values before inserting and the resulting row id
                // afterwards.
                Logger.logInfo("tester", "insert...mSUriMatcher.match(url)....SCRAWL_COUNT" + SCRAWL_COUNT);
                
                Logger.logInfo("tester", "insert...mSUriMatcher.match(url)....values" + value);
                
                Logger.logInfo("tester", "insert...mSUriMatcher.match(url)....ScrawlCount.USER_IDuser_id");
                
                rowId = db.insert("scrawlcount", "user_id", value);
                Logger.logInfo("tester", "insert...mSUriMatcher.match(url)....rowId=" + rowId);
                break;
            case CHANNEL_TAG:
                rowId = db.insert("channeltag", "id", value);
                break;
            default:
                throw new SQLException("Failed to insert row into " + uri);
        }
        
        // SQLiteDatabase.insert returns -1 on failure, so that case skips both the Uri and the
        // notification. A successful row 42 inserted through .../download yields .../download/42.
        if (rowId > 0)
        {
            // The returned Uri is built on the table uri that was passed in, so observers of that
            // table are notified.
            returnUri = ContentUris.withAppendedId(uri, rowId);
            getContext().getContentResolver().notifyChange(returnUri, null);
        }
        return returnUri;
    }
    
    /**
     * Returning true reports the provider as loaded. Only the helper object is created here; each
     * CRUD call then requests its database from it.
     */
    public boolean onCreate()
    {
        dbHelper = new ReaderOpenHelper(getContext());
        return true;
    }
    
    /**
     * Builds the query in two passes over the same match code. The first pass chooses the table,
     * the projection map and, for single-row URIs, an id filter; the second decides whether the
     * caller's sortOrder is kept. channeltag only has a table form here, so channeltag/3 throws
     * IllegalArgumentException.
     */
    public Cursor query(Uri uri, String[] projection, String where, String[] whereArgs, String sortOrder)
    {
        SQLiteQueryBuilder qb = new SQLiteQueryBuilder();
        switch (uriMatcher.match(uri))
        {
            case CHANNEL:
                qb.setTables("channel");
                qb.setProjectionMap(channelProjection);
                break;
            case CHANNEL_ID:
                qb.setTables("channel");
                qb.setProjectionMap(channelProjection);
                // The builder ANDs appendWhere text with the caller's where, so channel/5 with
                // where "name=?" filters on both conditions. The id is concatenated as text, and
                // the "#" pattern has already limited it to digits.
                qb.appendWhere("id=" + uri.getPathSegments().get(1));
                break;
            case CATALOG:
                qb.setTables("catalog");
                qb.setProjectionMap(catalogProjection);
                break;
            case CATALOG_ID:
                qb.setTables("catalog");
                qb.setProjectionMap(catalogProjection);
                qb.appendWhere("id=" + uri.getPathSegments().get(1));
                break;
            case BOOKMARK:
                qb.setTables("systembookmark");
                qb.setProjectionMap(bookmarkProjection);
                break;
            // Bookmark rows are filtered on bookmark_id, a column that bookmarkProjection does not
            // include. It can restrict rows but cannot be requested in the projection.
            case BOOKMARK_ID:
                qb.setTables("systembookmark");
                qb.setProjectionMap(bookmarkProjection);
                qb.appendWhere("bookmark_id=" + uri.getPathSegments().get(1));
                break;
            case DOCUMENT:
                qb.setTables("document");
                qb.setProjectionMap(documentProjection);
                break;
            case DOCUMENT_ID:
                qb.setTables("document");
                qb.setProjectionMap(documentProjection);
                qb.appendWhere("_id=" + uri.getPathSegments().get(1));
                break;
            case DOWNLOAD:
                qb.setTables("download");
                qb.setProjectionMap(downloadProjection);
                break;
            case DOWNLOAD_ID:
                qb.setTables("download");
                qb.setProjectionMap(downloadProjection);
                qb.appendWhere("_id=" + uri.getPathSegments().get(1));
                break;
            case USER_CLICK:
                qb.setTables("userclickcount");
                qb.setProjectionMap(userClickProjection);
                break;
            case USER_CLICK_ID:
                qb.setTables("userclickcount");
                qb.setProjectionMap(userClickProjection);
                qb.appendWhere("id=" + uri.getPathSegments().get(1));
                break;
            case SCRAWL_COUNT:
                qb.setTables("scrawlcount");
                qb.setProjectionMap(scrawlProjection);
                break;
            case SCRAWL_COUNT_ID:
                qb.setTables("scrawlcount");
                qb.setProjectionMap(scrawlProjection);
                qb.appendWhere("id=" + uri.getPathSegments().get(1));
                break;
            case CHANNEL_TAG:
                qb.setTables("channeltag");
                qb.setProjectionMap(channelTagProjection);
                break;
            default:
                throw new IllegalArgumentException("Unknown URI " + uri);
        }
        
        // sortOrder is dropped for channeltag, userclickcount and scrawlcount, so a scrawlcount
        // query with "id DESC" returns rows in SQLite's unspecified default order. Every other
        // table uses the caller's order.
        String orderBy;
        switch (uriMatcher.match(uri))
        {
            case CHANNEL_TAG:
            case USER_CLICK:
            case USER_CLICK_ID:
            case SCRAWL_COUNT:
            case SCRAWL_COUNT_ID:
                orderBy = null;
                break;
            default:
                orderBy = sortOrder;
        }
        
        SQLiteDatabase db = dbHelper.getReadableDatabase();
        // No GROUP BY or HAVING is applied; the caller's where and whereArgs pass through
        // unchanged.
        Cursor c = qb.query(db, projection, where, whereArgs, null, null, orderBy);
        // The cursor watches the requested URI and its descendants, so a cursor over a table URI
        // is also told about the row URI that insert notifies.
        c.setNotificationUri(getContext().getContentResolver(), uri);
        return c;
    }
    
    /**
     * Updates rows in the table named by the URI and returns the count from SQLiteDatabase.update.
     * Unlike delete, every table except channeltag also accepts its single-row form.
     * channeltag/<id> and unmatched URIs throw IllegalArgumentException.
     */
    public int update(Uri uri, ContentValues values, String where, String[] whereArgs)
    {
        SQLiteDatabase db = dbHelper.getWritableDatabase();
        int count;
        // Logs the raw match code before dispatching, which is -1 for an unmatched URI.
        Logger.logInfo("tester", "update...mSUriMatcher.match(url)" + uriMatcher.match(uri));
        switch (uriMatcher.match(uri))
        {
            case CHANNEL:
                count = db.update("channel", values, where, whereArgs);
                break;
            // Each single-row branch builds the same clause as delete: the key column, the id from
            // segment 1, and the caller's where in parentheses when it is non-empty. For example,
            // document/8 with an empty where becomes "_id=8".
            case CHANNEL_ID:
                String channelId = uri.getPathSegments().get(1);
                count = db.update("channel",
                                  values,
                                  "id=" + channelId
                                          + (!TextUtils.isEmpty(where)?" AND (" + where + ')':""), whereArgs);
                break;
            case CATALOG:
                count = db.update("catalog", values, where, whereArgs);
                break;
            case CATALOG_ID:
                String catalogId = uri.getPathSegments().get(1);
                count = db.update("catalog",
                                  values,
                                  "id=" + catalogId
                                          + (!TextUtils.isEmpty(where)?" AND (" + where + ')':""), whereArgs);
                break;
            case BOOKMARK:
                count = db.update("systembookmark", values, where, whereArgs);
                break;
            case BOOKMARK_ID:
                String bookmarkId = uri.getPathSegments().get(1);
                count = db.update("systembookmark",
                                  values,
                                  "bookmark_id=" + bookmarkId
                                          + (!TextUtils.isEmpty(where)?" AND (" + where + ')':""), whereArgs);
                break;
            case DOCUMENT:
                count = db.update("document", values, where, whereArgs);
                break;
            case DOCUMENT_ID:
                String docId = uri.getPathSegments().get(1);
                count = db.update("document",
                                  values,
                                  "_id=" + docId
                                          + (!TextUtils.isEmpty(where)?" AND (" + where + ')':""), whereArgs);
                break;
            case DOWNLOAD:
                count = db.update("download", values, where, whereArgs);
                break;
            case DOWNLOAD_ID:
                String downId = uri.getPathSegments().get(1);
                count = db.update("download",
                                  values,
                                  "_id=" + downId
                                          + (!TextUtils.isEmpty(where)?" AND (" + where + ')':""), whereArgs);
                break;
            case USER_CLICK:
                count = db.update("userclickcount", values, where, whereArgs);
                break;
            case USER_CLICK_ID:
                String userClickId = uri.getPathSegments().get(1);
                count = db.update("userclickcount",
                                  values,
                                  "id=" + userClickId
                                          + (!TextUtils.isEmpty(where)?" AND (" + where + ')':""), whereArgs);
                break;
            // The scrawlcount branch logs where and values before updating and the changed row
            // count afterwards.
            case SCRAWL_COUNT:
                Logger.logInfo("tester", "update...mSUriMatcher.match(url)....where" + where);
                Logger.logInfo("tester", "update...mSUriMatcher.match(url)....values" + values);
                count = db.update("scrawlcount", values, where, whereArgs);
                Logger.logInfo("tester", "update...mSUriMatcher.match(url)....count" + count);
                break;
            case SCRAWL_COUNT_ID:
                String scrawlId = uri.getPathSegments().get(1);
                count = db.update("scrawlcount",
                                  values,
                                  "id=" + scrawlId
                                          + (!TextUtils.isEmpty(where)?" AND (" + where + ')':""), whereArgs);
                break;
            case CHANNEL_TAG:
                count = db.update("channeltag", values, where, whereArgs);
                break;
            default:
                throw new IllegalArgumentException("Unknown URI " + uri);
            
        }
        // Notifies on the incoming URI whatever the count, including 0.
        getContext().getContentResolver().notifyChange(uri, null);
        return count;
    }
}
