/*
 * Copies preset book files (.meb, .dmh, .vmag) from the top level of the app's assets into the
 * books directory and registers each one as a row in the download content provider.
 * scanPresetAssets drives the work: for each matching asset it derives a content id from the
 * digits in the file name and skips files already recorded or already present. It copies the rest,
 * reads their metadata with MebParser and gathers ReaderSettings objects. importPresetBooks then
 * inserts, updates and records each gathered book whose content id has no row yet. A
 * SharedPreferences file maps each copied path to its content id so that later scans can skip it.
 */
package com.renvilia.reader.myspace;

import android.content.ContentValues;
import android.content.Context;
import android.content.SharedPreferences;
import android.content.res.AssetManager;
import android.database.Cursor;
import android.net.Uri;

import com.renvilia.reader.data.DownloadContract;
import com.renvilia.reader.data.model.ReaderSettings;
import com.renvilia.reader.midlayer.CM_Utility;
import com.renvilia.reader.fetch.MebParser;
import com.renvilia.reader.fetch.callback.ResultCallback;
import com.renvilia.reader.fetch.model.ChapterBundle;
import com.renvilia.reader.txcf.common.BookColumns;
import com.renvilia.reader.txcf.common.PinyinIndexer;

import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.util.ArrayList;
import java.util.Date;

public class PresetBookImporter implements ResultCallback {

    private Context context;
    /**
     * presetDirName is used in this class only as the log tag.
     */
    private String presetDirName = "PresetBooks";
    /**
     * Put before each asset name to form the copied file's name, e.g. book12.meb becomes
     * pre_book12.meb in the books directory.
     */
    private String filePrefix = "pre_";

    public PresetBookImporter(Context mContext) {
        this.context = mContext;
    }

    @SuppressWarnings("unchecked")
    private void importPresetBooks(ArrayList data) {
        // A null or empty list does nothing; a book whose content id (held in userAgent) already
        // has a provider row is skipped.
        if (data == null || data.size() == 0) {
            return;
        }
        for (int i = 0; i < data.size(); i++) {
            ReaderSettings info = (ReaderSettings) data.get(i);
            if (!isContentInDatabase(info.userAgent)) {// 书不在数据库中
                // 首先将书添加到数据库中
                String appVersion = insertRecord(info);
                // The new row id replaces the asset index that scanPresetAssets put in appVersion,
                // because updateRecord selects its row by _id=appVersion and writes the same
                // columns to it.
                info.appVersion = appVersion;
                Logger.logVerbose(presetDirName, "info._id = " + appVersion);
                // 在更新到数据库
                updateRecord(info);
                // 记录文件路径与图书ID的对应关系
                saveCoverPreference(info);
            }
        }
    }

    /**
     * 判断本地拷贝库中是否已经有此书籍
     * 
     * @param contentId
     *            图书ID
     * @return 如果已经存在上返回true，否则返回false
     */
    private boolean isContentInDatabase(String contentId) {
        Logger.logInfo(presetDirName, "queryDatabase");
        // A null cursor or zero rows for this content_id gives false and any row gives true; the
        // cursor is closed whenever it is non-null.
        boolean result = true;
        Cursor r = context.getContentResolver().query(DownloadContract.downloadUri,
                BookColumns.projection, "content_id=" + contentId, null, null);
        if (r == null) {
            result = false;
        } else if (r.getCount() == 0) {// 不存在
            result = false;
            r.close();
        } else if (r != null) {
            result = true;
            r.close();
        }
        return result;
    }

    /**
     * 验证Assets文件是否被拷贝过
     * 
     * @param dstPath
     *            拷贝到本地的目的文件
     * @param CONTENT_ID
     *            图书id
     * @return 如果在私有库中存在文件和图书的id号返回true，否则返回false
     */
    private boolean isAssetRecordMatched(String dstPath, String CONTENT_ID) {
        // Looks the path up in the PREFS_ASSETS_MEBFILE_NAME preferences, where "-1" is the
        // default for a missing key. The result is true only when an entry exists and equals
        // CONTENT_ID: an entry for pre_book12.meb holding "12" matches id "12" but not "13". A
        // null or empty path gives false.
        boolean result = false;
        if (dstPath == null || "".equals(dstPath)) {
            return false;
        }
        SharedPreferences ASSETS_PREFS = context.getSharedPreferences("PREFS_ASSETS_MEBFILE_NAME",
                Context.MODE_PRIVATE);
        String assetsFileContentId = ASSETS_PREFS.getString(dstPath, "-1");
        Logger.logInfo(presetDirName, "161.path=" + dstPath + ", assetsFileContentId="
                + assetsFileContentId);

        if (assetsFileContentId != null && !"-1".equals(assetsFileContentId)) {
            if (assetsFileContentId.equals(CONTENT_ID)) {
                result = true;
            }
        }
        return result;
    }

    /**
     * 将Assets文件中的内容拷贝到本地的目录中去
     * 
     * @param dstPath
     *            目的地址
     * @param assets
     *            本地asset资源的地址（相对于asset地址的相对地址）,记住只是首层目录，不是更深入层次的目录
     */
    private void copyAssetToFile(String dstPath, String assets) throws IOException {
        // The asset is opened by its name relative to the assets root before anything else, so a
        // missing asset throws IOException without touching the target file.
        InputStream is = context.getAssets().open(assets);
        try {
            File dstFile = new File(dstPath);

            // The books directory is created if needed, because scanPresetAssets builds dstPath
            // inside it.
            File outDir = new File(CM_Utility.getBooksDir());
            if (!outDir.exists()) {
                outDir.mkdirs();
            }
            // Any older copy is removed first, and the stream also opens in overwrite mode.
            if (dstFile.exists()) {
                dstFile.delete();
            }
            dstFile.createNewFile();
            FileOutputStream file = new FileOutputStream(dstFile, false);

            // 1k缓存
            byte[] buffer = new byte[1024];
            int dataSeg;
            while (true) {
                // read returns the count it filled, up to 1024, or -1 at the end; only that count
                // is written, so a short final read adds no stale bytes.
                dataSeg = is.read(buffer);
                if (dataSeg == -1) {// 循环结束
                    break;
                }
                file.write(buffer, 0, dataSeg);
            }
            // 关闭相应的输入输出流
            is.close();
            file.close();
        } catch (Exception e) {
            e.printStackTrace();
            // Any failure during the copy, including write errors, reaches the caller as an
            // IOException wrapping the cause.
            throw new IOException(e);
        }
    }

    /**
     * 记录文件路径与图书ID的对应关系。
     * 
     * @param info
     *            入库的书籍对象
     */
    private void saveCoverPreference(ReaderSettings info) {
        SharedPreferences ASSETS_PREFS = context.getSharedPreferences("PREFS_ASSETS_MEBFILE_NAME",
                Context.MODE_PRIVATE);
        SharedPreferences.Editor editor = ASSETS_PREFS.edit();
        // The key is the copied file path (fontName) and the value is the content id (userAgent);
        // commit writes synchronously.
        editor.putString(info.fontName, info.userAgent);
        editor.commit();
    }

    /**
     * 判断文件是否已经拷贝
     * 
     * @param dstPath
     *            文件的路径
     * @param CONTENT_ID
     *            文件的id号
     * @return 如果已经存在返回true，否则返回false
     */
    private boolean isContentInDatabaseByPath(String dstPath, String CONTENT_ID) {
        Logger.logInfo(presetDirName, "queryDatabaseByPath");
        // Returns true only when a row with this content_id exists and column 5 of
        // BookColumns.projection in its first row equals CONTENT_ID. A null cursor or no rows
        // gives false.
        String contentIdInDB = null;
        Cursor r = context.getContentResolver().query(DownloadContract.downloadUri,
                BookColumns.projection, "content_id=" + CONTENT_ID, null, null);
        if (r == null) {
            return false;
        }
        if (r.getCount() == 0) {// 不存在
            r.close();
            return false;
        } else if (r != null) {
            if (r.moveToNext()) {
                // Only the first matching row is read.
                contentIdInDB = r.getString(5);
            }
            r.close();
        }
        Logger.logInfo(presetDirName, "295..contentIdInDB=" + contentIdInDB);
        if (contentIdInDB != null && contentIdInDB.equals(CONTENT_ID)) {
            return true;
        }
        return false;
    }

    /**
     * 插入一条数据库
     * 
     * @param data
     *            书籍对象
     * @return _id
     */
    public synchronized String insertRecord(ReaderSettings data) {
        // Maps ReaderSettings fields to provider columns, e.g. channel to name and userAgent to
        // content_id. updateRecord repeats the same mapping, so a column change must be made in
        // both.
        ContentValues values = new ContentValues();
        values.put("name", data.channel);
        values.put("type", data.screenDensity);
        values.put("size", data.lineSpacing);
        values.put("uri", data.model);
        values.put("download_time", data.lastSyncTime);
        values.put("content_id", data.userAgent);
        values.put("content_name", data.backgroundColor);
        values.put("path", data.fontName);
        values.put("send_url", data.theme);
        values.put("download_size", data.fontSize);
        values.put("image_path", data.language);
        values.put("charge_mode", data.osVersion);
        values.put("content_type", data.brand);
        values.put("chapter_id", data.packageName);
        values.put("speed", data.versionName);
        values.put("image_uri", data.cacheDir);
        values.put("chapter_name", data.serverHost);
        values.put("page", data.lastState);
        values.put("desc", data.region);
        // initial is computed from the same channel string that is stored as name.
        values.put("initial", PinyinIndexer.getInstance().getInitial(data.channel));
        values.put("fascicle_id", data.sessionId);
        values.put("fascicle_name", data.phoneNumber);
        // update_order takes the current time in milliseconds, so a later insert or update gets a
        // larger value.
        values.put("update_order", System.currentTimeMillis());
        Uri uri = context.getContentResolver()
                .insert(DownloadContract.downloadUri, values);
        // The new row id is the text after the last slash of the returned Uri, e.g. a Uri ending
        // in /7 gives "7". This needs insert to return a non-null Uri.
        return uri.toString().substring(uri.toString().lastIndexOf("/") + 1);
    }

    public void scanPresetAssets() {
        AssetManager am = context.getAssets();
        // An IOException from listing, copying or parsing any asset ends the whole scan, and the
        // books gathered so far in this run are then not imported.
        try {
            ArrayList newBooks = new ArrayList();
            String[] fileList = am.list("");
            for (int i = 0; i < fileList.length; i++) {
                // Matches names with at least one character before a .meb, .dmh or .vmag ending:
                // book12.meb matches, but .meb alone does not.
                if (fileList[i].matches("^.+(\\.meb$|\\.dmh$|\\.vmag$)")) {
                    String dstPath = CM_Utility.getBooksDir() + filePrefix + fileList[i];
                    // 取文件名中的数字作为图书ID
                    StringBuilder buf = new StringBuilder();
                    byte[] b = fileList[i].getBytes();
                    for (int j = 0; j < b.length; j++) {
                        // Bytes 48 to 57 are the ASCII digits 0 to 9, so every digit in the name
                        // is joined in order: book12_v3.meb gives content id "123", and a name
                        // without digits gives an empty id.
                        if (b[j] > 47 && b[j] < 58) {
                            buf.append((char) b[j]);
                        }
                    }
                    // 首先判断文件的拷贝路径是否被占用过
                    if (!isAssetRecordMatched(dstPath, buf.toString())) {// 不存在
                        // 判断文件是否已经存在
                        boolean isExistFile = false;
                        // Second skip: a provider row with this id exists and the copied file is
                        // still on disk. If the row exists but the file is gone, the file is
                        // copied again, and importPresetBooks adds no second row because the id is
                        // already present.
                        if (isContentInDatabaseByPath(dstPath, buf.toString())) {
                            File file = new File(dstPath);
                            if (file != null && file.isFile()) {
                                if (file.exists()) {
                                    isExistFile = true;
                                }
                            }
                        }
                        if (!isExistFile) {
                            // 第一步将assets文件拷贝到本地目录下
                            copyAssetToFile(dstPath, fileList[i]);
                            // 第二步进行入库操作
                            MebParser parser = new MebParser(dstPath, this, context);
                            ChapterBundle bookInfo = parser
                                    .getBookInfo();
                            ReaderSettings info = new ReaderSettings();
                            // appVersion holds the asset index for now; importPresetBooks
                            // overwrites it with the inserted row id before updating.
                            info.appVersion = String.valueOf(i);
                            // The stored name combines the parsed title and url as title(url).
                            info.channel = bookInfo.name + "(" + bookInfo.url + ")";
                            info.screenDensity = 3;
                            // The parser's data size, cast to int, is stored twice: as size here
                            // and as download_size through fontSize.
                            info.lineSpacing = (int) parser.getDataSize();
                            info.model = null;
                            info.userAgent = buf.toString();
                            info.backgroundColor = bookInfo.name;
                            info.lastSyncTime = new Date().getTime();
                            info.fontName = dstPath;
                            info.theme = null;
                            info.fontSize = (int) parser.getDataSize();
                            // The cover is saved under pre_cover_ plus the content id, and
                            // image_path below ends with the same name.
                            parser.saveCoverImages("pre_cover_" + info.userAgent, null);
                            info.language = "/data/data/com.renvilia.reader.txcf/bak_image/pre_cover_"
                                    + info.userAgent;
                            info.osVersion = String.valueOf(bookInfo.status);
                            info.brand = "1";
                            info.versionName = null;
                            info.cacheDir = null;
                            info.packageName = null;
                            newBooks.add(info);
                            // The parser is closed only after all metadata and covers have been
                            // read from it.
                            parser.close();
                        }
                    }
                }
            }
            importPresetBooks(newBooks);
        } catch (IOException e) {
            e.printStackTrace();
        }
    }

    /**
     * MebParser receives this object as its callback; both callbacks ignore what they get, and
     * scanPresetAssets reads the parser's results directly.
     */
    @Override
    public void onStatus(int status, int err, String desc) {
    }

    @Override
    public void onData(Object data, int dataType) {
    }

    /**
     * 更新数据库中某一行的信息
     */
    public synchronized void updateRecord(ReaderSettings data) {
        // Writes the same column mapping as insertRecord to the row whose _id equals appVersion,
        // so appVersion must already hold a row id, as importPresetBooks ensures.
        ContentValues values = new ContentValues();
        values.put("name", data.channel);
        values.put("type", data.screenDensity);
        values.put("size", data.lineSpacing);
        values.put("uri", data.model);
        values.put("download_time", data.lastSyncTime);
        values.put("content_id", data.userAgent);
        values.put("content_name", data.backgroundColor);
        values.put("path", data.fontName);
        values.put("send_url", data.theme);
        values.put("download_size", data.fontSize);
        values.put("image_path", data.language);
        values.put("charge_mode", data.osVersion);
        values.put("content_type", data.brand);
        values.put("chapter_id", data.packageName);
        values.put("speed", data.versionName);
        values.put("image_uri", data.cacheDir);
        values.put("chapter_name", data.serverHost);
        values.put("page", data.lastState);
        values.put("desc", data.region);
        values.put("initial", PinyinIndexer.getInstance().getInitial(data.channel));
        values.put("fascicle_id", data.sessionId);
        values.put("fascicle_name", data.phoneNumber);
        values.put("update_order", System.currentTimeMillis());
        context.getContentResolver().update(DownloadContract.downloadUri, values,
                "_id=" + data.appVersion, null);
    }

}
