/*
 * Android service that holds the reader's shared middle-layer state and request plumbing. Almost
 * everything is static: server and proxy settings, login identity, version strings and the storage
 * choice. Numbered requests go into ScreenTaskQueue, and the state-machine thread is woken to
 * handle them; results return as messages through a shared dispatcher. A request type indexes
 * requestNames, and that name also keys cache files under getCachePath, such as '<name>_<key>' for
 * a response and '<name>_rr' or '<name>_rt' for its stored result code and time. onCreate must run
 * first to load preferences, start the worker thread and create the dispatcher, and many static
 * helpers reach a Context through getInstance.
 */
package com.renvilia.reader.midlayer;

import android.app.Activity;
import android.app.ActivityManager;
import android.app.AlertDialog;
import android.app.Service;
import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.IntentFilter;
import android.content.res.AssetManager;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;
import android.net.Uri;
import android.os.Build;
import android.os.Bundle;
import android.os.Environment;
import android.os.Handler;
import android.os.IBinder;
import android.os.Message;
import android.os.StatFs;
import android.telephony.PhoneStateListener;
import android.telephony.TelephonyManager;
import android.util.DisplayMetrics;
import android.view.Display;
import android.view.KeyEvent;
import android.widget.Button;
import android.widget.LinearLayout;
import android.widget.Toast;

import com.renvilia.reader.data.BookmarkDao;
import com.renvilia.reader.data.ReaderOpenHelper;
import com.renvilia.reader.data.ReaderPreferences2;
import com.renvilia.reader.data.model.ExtendedItem;
import com.renvilia.reader.data.model.ItemList;
import com.renvilia.reader.myspace.BookDownloadManager;
import com.renvilia.reader.myspace.Logger;
import com.renvilia.reader.myspace.NotifyCountManager;
import com.renvilia.reader.myspace.R;
import com.renvilia.reader.txcf.book.BookReader;
import com.renvilia.reader.txcf.common.NetworkTypeUtils;
import com.renvilia.reader.txcf.common.PriceFormatter;
import com.renvilia.reader.txcf.login.AuthenticateXmlParser;
import com.renvilia.reader.txcf.login.Authenticator;
import com.renvilia.reader.myspace.mnpaper.MnPaperUrlUtil;
import com.renvilia.reader.service.constant.ChannelValueConst;
import com.renvilia.reader.wlan.CryptoUtil;
import com.renvilia.reader.wlan.NetworkMonitor;

import java.io.BufferedReader;
import java.io.File;
import java.io.FileInputStream;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.InputStreamReader;
import java.io.UnsupportedEncodingException;
import java.net.URI;
import java.net.URLEncoder;
import java.nio.charset.Charset;
import java.security.MessageDigest;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.HashMap;
import java.util.LinkedList;
import java.util.Queue;
import java.util.Timer;
import java.util.TimerTask;

import unnamed.Base64Codec;

/**
 * State is mostly static so the static helpers work without a reference; the instance fields
 * (waiting, bookmarkQueue, the receivers) live only on the object Android creates, which the
 * constructor stores in instance.
 */
public class CM_Utility extends Service {

    /**
     * Created lazily by sendHandlerMessage or postMessage when still null, and replaced by a fresh
     * dispatcher in onCreate; request results use what 0 while DownloadNotice posts use what -1,
     * which is how the two kinds can be told apart.
     */
    private static MessageDispatcher messageHandler;

    /**
     * Default WAP proxy address; applyNetworkType copies it back into proxyHost every time the
     * network is reported as cmwap, undoing any setProxyHost call.
     */
    private static String apndefaultproxy = "10.0.0.172";

    /**
     * Overwritten by every constructor call; getServerMessageText and installApk read it directly
     * rather than through getInstance, so they depend on it being set.
     */
    private static CM_Utility instance;
    // Timer
    private static Timer timer = null;
    private static TimerTask timerTask = null;
    /**
     * Guard checked by startCacheTimer so repeated starts schedule a single task; stopCacheTimer
     * clears it, and only then can a new Timer be created.
     */
    private static boolean timerStarted = false;

    private static String loginPhoneNumber = null;
    /**
     * Read by buildMd5Token, which encrypts it with a key derived from the version string and
     * salt.
     */
    private static String loginPassword = null;// 用于login验证使用的密码

    /**
     * Filled by listenPhoneState from TelephonyManager.getSubscriberId, which can return null.
     */
    private static String subscriberId = null;

    private static String storageDir = null;

    /**
     * resetFlags restores this flag and the next two to true together.
     */
    public static boolean needNewImageDownloader = true;
    public static boolean resetDrmSender = true;
    public static boolean sharedReloadPending = true;
    public static boolean flagAd = true;
    public static boolean skipShelfRefresh = false;
    private static boolean bookmarkLoaded = false;

    /**
     * Recomputed by isMobileNetwork from the login type and also writable through setMobileFlag;
     * hasUserPermission and isLoggedIn return whichever value was stored last.
     */
    private static boolean mobileFlag = true;

    /**
     * applyNetworkType reads this: with mode 3 a cmnet connection still uses the mobile WAP proxy
     * type instead of PROXY_NET.
     */
    public static int networkMode = 1;

    public static boolean busy = false;

    /**
     * 600 * 1000 = 600,000 ms, so once started the cache timer fires every 10 minutes after an
     * initial 30,000 ms delay.
     */
    private static int cleanPeriod = 600 * 1000;// 缓存自动扫描清除时间間隔

    public static ArrayList cachedList;

    public static String testVersionSample;

    /**
     * This field and the next three are filled by loadApnConfig from the constructor, either from
     * the config file or from its fallback values.
     */
    public static String apnType = null;// APN类型

    public static String apnName = null;// APN名称

    public static String apnHost = null;// APN主机

    public static int apnPort = 0;// APN端口

    static int counter = 0;

    static boolean enabled = true;

    private static ServerResponse configDoc = null;

    /**
     * Initial proxy type before any network status arrives; applyNetworkType and setProxyType
     * overwrite it, and initDisplay reads it to decide whether to query the line number.
     */
    private static ProxyType proxyType = ProxyType.PROXY_MOBILE_WAP;

    /**
     * When true, getServerHost, getDownloadHost, getAppVersion and getClientVersion return the
     * test variants instead of the normal fields.
     */
    private static boolean testMode = false;// 测试模式

    /**
     * Created once in onCreate if null and nulled again in onDestroy; a Thread can be started only
     * once, so a later onCreate depends on that reset.
     */
    static Thread stateThread = null;// 状态机服务线程

    /**
     * Returned by getAppVersion in place of appVersion while testMode is on; setTestVersionName
     * replaces it.
     */
    private static String testVersionName = "CMREAD_Android1.6_WH_V1.02_100617";// 用于测试版本发布

    /**
     * Returned by getClientVersion in place of clientVersion while testMode is on.
     */
    private static String testClientVersion = "V1.02";// 用于测试版本号的的区分

    private static String clientPort = "88000";

    /**
     * Null until initAppVersion runs, either from onCreate or lazily from getAppVersion;
     * setAppVersion can replace it.
     */
    public static String appVersion = null;// 应用程序版本

    private static String clientVersion = null;// 客户端版本

    static boolean readOnSdcard = false;

    /**
     * In-memory copy of the token; setSessionId also persists it through ReaderPreferences2, while
     * resetSession only clears this field.
     */
    private static String sessionId = null; // 用户登录session

    /**
     * Set by saveResolution in the form width*height; while null, getResolution reads the value
     * back from the cache file instead.
     */
    private static String resolution = null;

    /**
     * Appended to every MD5 input built here and to getSignature, so changing it changes every
     * signature and every derived encryption key.
     */
    private static String signSalt = "SIGN_SALT_PLACEHOLDER";

    /**
     * getServerHost returns this unless testMode is on; normalizeUrl also falls back to it for
     * URLs without a host.
     */
    private static String serverHost = "client.reader.example";// 正式环境服务器地址

    /**
     * getDownloadHost returns this unless testMode is on, in which case testDownloadHost is used.
     */
    private static String downloadHost = "dl.reader.example";// 正式下载服务器地址

    private static String testServerHost = "203.0.113.141";// 测试服务器地址

    private static String testDownloadHost = "203.0.113.144";// 测试下载服务器地址

    private static String testPaperHost = null;// 报纸页面服务器地址（设置后代替页面中写定的地址）

    private static int proxyPort = 8080;

    /**
     * Loaded lazily from the stored user id by getDeviceIdentifier; getLoginType forces a fixed
     * value when the login type is 4.
     */
    private static String deviceIdentifier = null;

    private static String phoneNumber = null;

    static boolean defaultEnabled = true;

    public static ConnectivityManager connectivityManager = null;

    // 请求名称，下标为请求类型减一
    private static String[] requestNames = {"register", "authenticate", "quit", "checkUpdate", "getLoginPage",
            "authenticate2", "getClientWelcomeInfo", "getUserInfo", "modifyUserInfo", "getFriendInfo", "addFriend",
            "deleteFriend", "getFriendList", "getUnconfirmedFriendList", "unbindHandset", "getCatalogList",
            "getCatalogInfo", "getBlockContent", "getCatalogContent", "getRankType", "getCatalogRank",
            "getSpecifiedRank", "getContentInfo", "getSerialContentInfo", "getChapterList", "getChapterInfo",
            "getChapterImage", "getAuthorInfo", "getHotSearchInfo", "getResources", "getNewsInfo", "getChapterInfo2",
            "downloadContent", "searchContent", "addUserBookmark", "addSystemBookmark", "deleteBookmark",
            "deleteAllSystemBookmark", "deleteAllUserBookmark", "deleteContentBookmark", "getUserBookmark",
            "getSystemBookmark", "getContentUserBookmark", "getFavorite", "addFavorite", "deleteFavorite",
            "deleteAllFavorite", "bookUpdate", "unbookUpdate", "getContentProductInfo", "subscribeContent",
            "subscribeCatalog", "unsubscribeCatalog", "getSubscriptionList", "getConsumeHistoryList",
            "getCatalogSubscriptionList", "getMessage", "sendMessage", "deleteMessage", "getComment",
            "submitComment", "submitVote", "recommendedContent", "recommendedService", "feedback",
            "submitCommentVote", "uploadReadRecord", "uploadClientLog", "bindHandset", "authenticateHandset",
            "getSMSVerifyCode", "modifyHandsetPassword", "getSerialInfo", "readMessage", "deleteAllMessage",
            "getBookUpdateList", "subscribeContent2", "getFascicleList", "getReloadChapterInfo", "authenticate3",
            "getClientWelcomeInfo2", "getSkinList", "getRankType2", "getBookRecommendInfo", "getNewBookmark",
            "getNewSubscriptionList", "getPresentBookInfo", "presentBook", "getPresentBookList", "authenticate4",
            "subscribeContent3", "getRankMetadata", "getHotwordsInfo", "resetPassword", "modifyPassword",
            "daySignUp", "getUserNotifyCount", "shareContentWibo", "bindSinawibo", "unbindSinawibo", "getScoreRule",
            "getPhysicalContentInfo", "addToCart", "getBookPrice", "getBookCart", "getBookCartInfo",
            "deleteCartItem", "modifyCartInfo", "getRecepterInfo", "creatOrder", "confirmOrder", "commitOrder",
            "checkUserAuth", "getBookOrder", "getBookOrderInfo", "getLogisticsInfo", "addUserAddress",
            "getUserAddressInfo", "modifyUserAddress", "getUserAddressList", "deleteUserAddress",
            "setDefaultUserAddress", "getCpRank", "getCpSpecifiedRank", "searchPhysicalContent", "clearUserCart",
            "batchAddSystemBookmark", "getBreedInfo", "getPhbComment", "addPhbComment", "submitPhbCommentVote",
            "getPhysicalBookDesc", "getContentNotes", "getUserNotes", "updateUserNote", "addUserNotes",
            "deleteUserNotes", "getBookCart4Guest", "addToCartInBatch", "markContent", "bindWeibo", "unbindWeibo",
            "getPHBResources", "getPartContent", "getResources", "exchange", "getDescriptions",
            "getPersonalLinkList", "submitMonthlyTicket", "getLink", "subscribeContent4", "getScores", "getToken",
            "postMpaperContent", "postMpaperContent", "postMpaperContent", "postMpaperContent",
            "postMpaperContent", "postMpaperContent", "postMpaperContent", "postMpaperContent",
            "postMpaperContent", "postMpaperContent", "getVerifications", "getUserTicketsInfoDetail",
            "chkAccountInUse", "setMySecurityQuestion", "getMySecurityQuestion", "validateMySecurityQuestion",
            "subscribeFascicle", "getBreedListByClassCode", "getClientWelcomeInfo3", "recommendMsgClick"};

    /**
     * When non-null, getLoginTypeValue prefers it over loginPhoneNumber.
     */
    private static String userIdentity = null;

    public static boolean debugMode = false;

    static Handler handler = new TickHandler();

    /**
     * Values set by applyNetworkType: -1 for no status, 0 for an unrecognised one, 1 wlan, 2
     * cmnet, 3 cmwap.
     */
    private static int networkType = -1;// 当前网络连接类型

    /**
     * -1 means not yet detected; getLoginType also re-detects on 0, and 4 is the value for which
     * isMobileNetwork returns false and the session and device identifier are reset.
     */
    private static int loginType = -1;// 当前登录验证类型

    private static int apCode = -1;

    /**
     * Starts as the default address and is reset to it by applyNetworkType on cmwap; setProxyHost
     * can replace it in between.
     */
    public static String proxyHost = apndefaultproxy;// "10.0.0.172";

    /**
     * Only stored by setUserAgent; buildUserAgent builds a string but does not write it here.
     */
    private static String userAgent = null;

    /**
     * Guarded by this object's monitor: waitUntilNotified sets it true and wakeUp clears it, so a
     * wakeUp arriving between checks still ends the wait.
     */
    private boolean waiting;// 是否在等待

    /**
     * Image file names that trimImageCache must keep; created in onCreate before
     * loadBookmarkImages fills it, and updateBookmarkQueue evicts the head once it holds 3.
     */
    private Queue bookmarkQueue;

    boolean bound;

    private SignalStrengthListener signalListener;

    /**
     * Null while unregistered; registerSdcardReceiver checks it to avoid a second registration and
     * onDestroy resets it after unregistering.
     */
    private BroadcastReceiver sdcardReceiver = null;

    /**
     * Run on stateThread, which onCreate starts.
     */
    Runnable stateRunnable = new MessageLoopTask(this);

    /**
     * Handed to every client by onBind.
     */
    private final IBinder binder = new UtilityBinder(this);

    /**
     * Same null-means-unregistered rule as sdcardReceiver, used by registerScreenReceiver and
     * onDestroy.
     */
    private BroadcastReceiver screenReceiver = null;

    private boolean initialized = false;

    /**
     * Persists the token before updating the field, so a restarted process can read it back from
     * preferences; getLoginType calls this with an empty token for login type 4.
     */
    public static void setSessionId(String tokenId) {
        ReaderPreferences2.setTokenId(tokenId);
        ReaderPreferences2.commitReader();
        sessionId = tokenId;
    }

    @Override
    public IBinder onBind(Intent intent) {
        return binder;
    }

    /**
     * Reads the APN config on every construction, including the lazy one in getInstance, then
     * takes over instance, so the service object Android creates replaces any earlier one.
     */
    public CM_Utility() {
        loadApnConfig();
        instance = this;
    }

    /**
     * True unless isSdcardStorage reports the card; any exception from that check, such as a
     * missing preference, also yields true.
     */
    public static boolean isInternalStorage() {
        boolean isInternal = true;
        try {
            if (isSdcardStorage()) {
                isInternal = false;
            }
        } catch (Exception e) {
            e.printStackTrace();
        }

        return isInternal;
    }

    /**
     * 获取设置的使用代理类型
     *
     * @return 设置的使用代理类型
     */
    public static ProxyType getProxyType() {
        return proxyType;
    }

    /**
     * Useragent的设置
     *
     * @param ua
     */
    public static void setUserAgent(String ua) {
        userAgent = ua;
    }

    /**
     * Sorts the directory's entries by lastModified, oldest first, then deletes up to five of
     * them; trimCache calls it repeatedly until the cache is small enough.
     */
    private static boolean deleteOldestFiles(String path) {
        boolean result = false;

        File filepath = new File(path);

        if (!filepath.exists() || !filepath.isDirectory())
            return result;

        // Returns false for a missing path, a non-directory or an empty listing, so trimCache's
        // loop can rely on files being present when this succeeds.
        try {

            File[] files = filepath.listFiles();

            if (files == null || files.length == 0)
                return result;

            File temp = null;
            // 将File对象依照lastModified大小排列
            for (int x = 0; x < files.length; x++) {
                // Starting at x compares files[x] with itself first, then swaps in any older file,
                // so after pass x files[x] is the oldest remaining; times [30,10,20] become
                // [10,30,20] then [10,20,30].
                for (int y = x + 0; y < files.length; y++) {
                    if (files[x].lastModified() > files[y].lastModified()) {
                        temp = files[y];
                        files[y] = files[x];
                        files[x] = temp;
                    }
                }
            }
            // At most five deletions per call; a directory holding three files loses all three.
            for (int x = 0; x < files.length; x++) {
                // 最多删除5个文件
                if (x < 5) {
                    files[x].delete();
                } else {
                    break;
                }
            }
            // True once the loop finishes, whether or not each File.delete succeeded, since those
            // return values are ignored.
            result = true;
        } catch (Exception e) {
            e.printStackTrace();
        }

        return result;
    }

    /**
     * Returns the cached field when set; otherwise reads the 'resolution' file that saveResolution
     * writes, without storing the result back into the field.
     */
    public static String getResolution() {
        String bookResponsePath = null;
        String result = null;

        if (resolution == null) {
            bookResponsePath = getCachePath();

            try {
                File cfile = new File(bookResponsePath + "resolution");
                // A missing file yields null rather than the fallback, so buildUserAgent can embed
                // 'null' for the screen.
                if (!cfile.exists()) {
                    result = null;
                } else {
                    FileInputStream cInputstream = new FileInputStream(cfile);
                    byte[] buffer = new byte[(int) cfile.length()];
                    cInputstream.read(buffer);
                    result = new String(buffer);
                    cInputstream.close();
                }
            } catch (Exception e) {
                // The '480*800' fallback applies only when reading the file fails, not when the
                // file is absent.
                result = "480*800";
                Logger.logError("CM_Utility", "get Response Time error");
                e.printStackTrace();
            }
        } else {
            result = resolution;
        }

        return result;
    }

    /**
     * <p>
     * 清理临时文件
     * </p>
     */
    public static void clearTempFiles() {
        // Deletes the entries directly inside the cache directory, which includes cached
        // responses, the _rr and _rt files and the resolution file.
        String bookResponsePath = null;
        File cfile = null;

        try {
            bookResponsePath = getCachePath();
            cfile = new File(bookResponsePath);

            if (cfile.exists()) {
                File[] files = cfile.listFiles();
                // A non-empty subdirectory is not removed, because File.delete fails on it; if
                // listFiles returns null the resulting exception is caught and logged.
                for (int i = 0; i < files.length; i++) {
                    files[i].delete();
                }
            }
        } catch (Exception e) {
            Logger.logError("CM_Utility", "clearTempFile error");
            e.printStackTrace();
        }

    }

    /**
     * 返回客户端端口号
     *
     * @return 客户端端口号
     */
    public static String getClientPort() {
        return clientPort;
    }

    /**
     * 获取存储位置剩余容量
     *
     * @return
     */
    public static long getAvailableStorageSize() {
        // Free bytes on whichever root getStorageRoot picks; 0 when that root is missing or not a
        // directory.
        long size = 0x00L;
        File exfile = new File(getStorageRoot());
        if (exfile.exists() && exfile.isDirectory()) {
            StatFs statfs = new StatFs(getStorageRoot());

            // Holding the block size as a long makes the product below long arithmetic, so
            // 1,000,000 blocks of 4096 bytes give 4,096,000,000 without int overflow.
            long blockSize = statfs.getBlockSize();

            size = statfs.getAvailableBlocks() * blockSize;

        }

        return size;
    }

    /**
     * Keeps the cache under 5 * 1024 * 1024 = 5,242,880 bytes; a 7 MB cache loses its five oldest
     * files and is measured again until it drops below the limit.
     */
    public static void trimCache() {
        String path = getCachePath();

        // 缓存超过5M时删除最旧的文件
        while (getDirSize(path) >= 5 * 1024 * 1024) {
            deleteOldestFiles(path);
        }

    }

    /**
     * 初始化缓存定时器
     */
    public static void startCacheTimer() {
        // 初始化Preference配置
        ReaderPreferences2.loadPreferences(getInstance());
        if (!timerStarted) {
            timer = new Timer();
            // TickTimerTask first runs 30,000 ms after scheduling and then every cleanPeriod.
            timerTask = new TickTimerTask();
            timer.schedule(timerTask, 30000, cleanPeriod);
        }
        timerStarted = true;
    }

    /**
     * 释放缓存定时器
     */
    public static void stopCacheTimer() {
        // Timer.cancel ends the timer for good; the field is not cleared, so the next
        // startCacheTimer builds a new Timer.
        if (timer != null && timerStarted) {
            timer.cancel();
            timerTask = null;
        }
        timerStarted = false;
    }

    /**
     * Creates the .nomedia entry under the card's Images directory when external storage is
     * mounted; otherwise it only logs.
     */
    public static void createNoMediaDir() {
        Logger.logError("CM_Utility", "ExternalStorageState is " + Environment.getExternalStorageState());
        if (Environment.MEDIA_MOUNTED.equals(Environment.getExternalStorageState())) {// 如果已经存在SDCard
            StringBuffer buffer = new StringBuffer();
            // The path is getSdcardRoot plus 'Reader_txcf/Images/.nomedia', and mkdirs also
            // creates the Images folder, making .nomedia a directory.
            buffer.append(getSdcardRoot()).append("Reader_txcf/Images/").append(".nomedia");
            File file = new File(buffer.toString());
            if (!file.exists()) {
                file.mkdirs();
            }
            Logger.logError("CM_Utility", "create .nomedia directory");
        } else {
            Logger.logError("CM_Utility", "Fail create .nomedia directory");
        }
    }

    /**
     *
     * @return String 代理服务器IP
     */
    public static String getProxyHost() {
        return proxyHost;
    }

    /**
     * 返回用户登录的Session
     *
     * @return sessionid
     */
    public static String getSessionId() {
        return sessionId;
    }

    /**
     * 返回UserAgent的设置
     *
     * @return ua
     */
    public static String getUserAgent() {
        return userAgent;
    }

    /**
     * 返回是否属于测试
     *
     * @return 是否为测试版本
     */
    public static boolean isTestMode() {
        return testMode;
    }

    /**
     * Forwards to loadConfigWithSuffix, which adds the request name, the suffix and, for the
     * newspaper types, a per-type name.
     */
    public static ServerResponse loadConfig(int index, String filename) {
        return loadConfigWithSuffix(index, filename);
    }

    /**
     * <p>
     * 获取APN配置项的属性值
     * </p>
     *
     * @param doc
     *            APN配置文件的ServerResponse对象
     * @param paraName
     *            APN配置项的名称
     */
    private static String getApnValue(ServerResponse doc, String paraName) {
        // A paraName of 'port' becomes the tag 'APN.PORT'; only the first matching node is read,
        // and no match gives null, which loadApnConfig treats as an invalid file.
        String apnType = "APN." + paraName.toUpperCase();

        ArrayList propis = doc.getList(apnType);

        if (propis != null && propis.size() > 0) {
            ResponseNode propi = (ResponseNode) propis.get(0);
            return propi.getText();
        }

        return null;
    }

    /**
     * 初始化当前的程序版本
     */
    public static void initAppVersion() {
        // onCreate calls this only when ReaderOpenHelper.includeVersionData is false;
        // getAppVersion also calls it whenever appVersion is still null.
        appVersion = "danjibao_andriod_V1.74.2_130513";
    }

    /**
     * <p>
     * 向缓存文件中写入当前手机的分辨率
     * </p>
     *
     * @param phoneWidth
     *            手机宽度
     * @param phoneHeight
     *            手机高
     */
    public static void saveResolution(int phoneWidth, int phoneHeight) {
        // The field is set before the file is written, so even if writing fails this process keeps
        // returning the new value from getResolution.
        resolution = String.valueOf(phoneWidth) + "*" + String.valueOf(phoneHeight);
        String bookResponsePath = null;

        bookResponsePath = getCachePath();

        try {
            File rfile = new File(bookResponsePath + "resolution");
            File rfileDir = new File(bookResponsePath);

            if (!rfileDir.exists()) {
                rfileDir.mkdirs();
            }
            // Deleting first and then creating guarantees a fresh file; the non-append stream
            // would also truncate it.
            if (rfile.exists()) {
                rfile.delete();
            }

            rfile.createNewFile();

            FileOutputStream rOutputstream = new FileOutputStream(rfile, false);
            // The byte count is the string's char count, which matches for this text since it is
            // only digits and '*'.
            rOutputstream.write(resolution.getBytes(), 0, resolution.length());

            rOutputstream.close();

            Logger.logError("CM_Utility", "setResolution success");
        } catch (Exception e) {
            Logger.logError("CM_Utility", "SetResolution error ");
            e.printStackTrace();
        }
    }

    /**
     * con must be an Activity because the default display is reached through its window manager;
     * the line number is queried only when the proxy type is PROXY_NEU.
     */
    public static void initDisplay(Context con) {

        String phoneNumber = "";

        if (getProxyType() == ProxyType.PROXY_NEU) {
            TelephonyManager tm = (TelephonyManager) con.getSystemService(Context.TELEPHONY_SERVICE);
            phoneNumber = tm.getLine1Number();
        }

        setPhoneNumber(phoneNumber);
        // Both clears happen before saveResolution, because clearTempFiles empties the cache
        // directory that holds the resolution file.
        clearTempFiles();
        clearTmpDir();
        DisplayMetrics displayMetrics = new DisplayMetrics();
        Display localDisplay = ((Activity) con).getWindowManager().getDefaultDisplay();
        localDisplay.getMetrics(displayMetrics);
        int width = displayMetrics.widthPixels;
        int height = displayMetrics.heightPixels;

        // Stores the portrait orientation regardless of the current rotation: a 1280x720 landscape
        // reading is saved as '720*1280'.
        if (width > height) {
            int temp = width;
            width = height;
            height = temp;
        }
        saveResolution(width, height);
        listenPhoneState(con);
    }

    /**
     * Builds the preference key from the two parts, adding the device identifier between them for
     * the two special key2 values, then commits immediately.
     */
    public static void saveCacheEntry(Context context, String key1, String key2, String value) {
        ReaderPreferences2.loadAbstractPreferences(context);
        // key2 must be non-null since it is compared first; key1 'book9', key2 'isUpdate' and
        // device 'u1' give the key 'book9_u1_isUpdate'.
        if (key2.equalsIgnoreCase("isupdate")) {
            key1 = key1 + "_" + getDeviceIdentifier();
        } else if (key2.equalsIgnoreCase("myMark")) {
            key1 = key1 + "_" + getDeviceIdentifier();
        }
        ReaderPreferences2.putAbstractValue(key1 + "_" + key2, value);
        ReaderPreferences2.commitAbstract();
    }

    public static void playVideoWithConfirm(final Context context, final HashMap params) {

        // Network type 1 or a value of 0 or less opens the video without asking; any other type
        // shows the confirmation dialog first.
        int networktype = NetworkTypeUtils.getNetworkType(context);

        if (networktype == 1 || networktype <= 0) {
            openVideoUrl(context, params);
            return;
        }

        // The positive button only dismisses and the negative button plays, so the labels, not the
        // button roles, decide which choice starts the video.
        new AlertDialog.Builder(context).setMessage(R.string.mn_videoplayer_confirm_msg).setPositiveButton(
            R.string.btn_back_text, new DialogInterface.OnClickListener() {
                    @Override
                    public void onClick(DialogInterface dialog, int which) {
                        dialog.dismiss();
                    }
                }).setNegativeButton(R.string.mn_videoplayer_confirm, new DialogInterface.OnClickListener() {
                    @Override
                    public void onClick(DialogInterface dialog, int which) {
                        openVideoUrl(context, params);
                        dialog.dismiss();
                    }
                }).setOnKeyListener(new DialogInterface.OnKeyListener() {
                    @Override
                    public boolean onKey(DialogInterface dialog, int keyCode, KeyEvent event) {
                        // Consuming BACK here dismisses the dialog without playing; other keys
                        // fall through to default handling.
                        if (keyCode == KeyEvent.KEYCODE_BACK) {
                            dialog.dismiss();
                            return true;
                        }
                        return false;
                    }
                }).show();
    }

    /**
     * 设置通信的主机
     *
     * @param serverHost
     */
    public static void setServerHost(String serverHost) {
        CM_Utility.serverHost = serverHost;
    }

    public static void setProxyType(ProxyType pt) {
        proxyType = pt;
    }

    /**
     * 错误消息toast提示
     *
     * @param msg
     *            错误信息
     * @param c
     *            Context对象
     */
    public static void showToast(String msg, Context c) {
        if (c != null) {
            Toast.makeText(c, msg, Toast.LENGTH_SHORT).show();
        }
    }

    /**
     * With needUrlEncode the stored number is already percent-encoded, and getLoginTypeValue
     * encodes whatever is stored once more.
     */
    public static void setLoginPhoneNumber(String num, boolean needUrlEncode) {
        Logger.logDebug("CM_Utility", "setLoginPhoneNumber: " + num);
        if (needUrlEncode) {
            try {
                loginPhoneNumber = URLEncoder.encode(num, "UTF-8");
            } catch (UnsupportedEncodingException e) {
                e.printStackTrace();
            }
        } else {
            loginPhoneNumber = num;
        }
    }

    public static void setEnabled(boolean enabled) {
        CM_Utility.enabled = enabled;
    }

    /**
     * @param commandType
     * @return
     */
    public static boolean isSupportedRequest(int commandType) {
        // Splits the request types between the two queue paths: sendRequestFull enqueues only the
        // types listed here, and sendRequestInternal only the ones not listed.
        boolean isSupport = false;

        switch (commandType) {
        case 1:
        case 2:
        case 6:
        case 9:
        case 27:
        case 30:
        case 34:
        case 35:
        case 36:
        case 58:
        case 59:
        case 61:
        case 63:
        case 64:
        case 65:
        case 67:
        case 68:
        case 69:
        case 70:
        case 71:
        case 72:
        case 80:
        case 85:
        case 86:
        case 88:
        case 89:
        case 90:
        case 94:
        case 95:
        case 96:
        case 98:
        case 110:
        case 111:
        case 112:
        case 117:
        case 119:
        case 125:
        case 127:
        case 130:
        case 135:
        case 136:
        case 137:
        case 138:
        case 139:
        case 140:
        case 143:
        case 144:
        case 145:
        case 146:
        case 147:
        case 153:
        case 154:
        case 155:
        case 156:
        case 157:
        case 158:
        case 159:
        case 160:
        case 161:
        case 162:
        case 163:
        case 164:
        case 165:
        case 166:
        case 167:
        case 168:
        case 169:
        case 173:
            isSupport = true;
            break;
        default:
            isSupport = false;
            break;
        }

        return isSupport;
    }

    /**
     * Synchronized so two threads cannot both create the dispatcher; the message carries the
     * command type in arg1, the download action in arg2 and the ScreenType as obj.
     */
    public static synchronized boolean sendHandlerMessage(int commandType, int downloadAction, ScreenType screenType,
            String contentId, Bundle parameters) {
        if (messageHandler == null)
            messageHandler = new MessageDispatcher();

        Message msg = messageHandler.obtainMessage(0, commandType, downloadAction, screenType);

        // The caller's Bundle is modified in place, and a null contentId is stored as a null
        // 'catalog' entry.
        if (parameters == null)
            parameters = new Bundle();

        parameters.putString("catalog", contentId);
        parameters.putInt("action", commandType);
        msg.setData(parameters);
        return messageHandler.sendMessage(msg);
    }

    static String currentKey;

    /**
     * True only when the cache directory and '<requestName>_<extraKey>' both exist; screenid plays
     * no part in the check.
     */
    public static boolean checkCacheExists(int actionType, ScreenType screenid, String extraKey) {
        String path = getCachePath();

        boolean directoryExists = new File(path).exists();
        // Side effect: loadUserConfigFile later builds its path from currentKey, so it must follow
        // a check made with the same key.
        currentKey = extraKey;
        // A null key forms the name '<requestName>_null', the same suffix getLoginCacheHandler
        // expects.
        boolean fileExists = new File(path + getRequestName(actionType) + "_" + extraKey).exists();

        if (directoryExists && fileExists)
            return true;
        return false;
    }

    public static boolean sendRequest(int actionType, String extraKey, ScreenType screenId) {
        return sendRequestCached(actionType, extraKey, screenId, false);
    }

    public static boolean sendRequestWithBundle(int InvokeType, String extraKey, ScreenType screenId, Bundle bundle) {
        return sendRequestFull(InvokeType, extraKey, screenId, false, null, 3, bundle);
    }

    /**
     * 向中间层请求接口数据
     *
     * @param InvokeType
     *            请求类型
     * @param extraKey
     *            附加字段
     * @param screenId
     *            用于区分各个请求
     * @param needCached
     *            是否使用缓存
     */
    public static boolean sendRequestCached(int InvokeType, String extraKey, ScreenType screenId, boolean needCached) {
        boolean ret = false;

        ret = sendRequestWithName(InvokeType, extraKey, screenId, needCached, null);

        return ret;
    }

    public static boolean sendRequestWithName(int InvokeType, String extraKey, ScreenType screenId, boolean needCached,
            String fileName) {
        return sendRequestFull(InvokeType, extraKey, screenId, needCached, fileName, 3, null);
    }

    public static boolean sendRequestWithRetry(int InvokeType, String extraKey, ScreenType screenId,
            boolean needCached, String fileName, int retryCount) {

        return sendRequestFull(InvokeType, extraKey, screenId, needCached, fileName, retryCount, null);
    }

    /**
     * Central request path: applies proxy settings, then either enqueues a PriorityScreenTask and
     * wakes the worker, or reports an existing cache file straight to the dispatcher.
     */
    public static boolean sendRequestFull(int InvokeType, String extraKey, ScreenType screenId, boolean needCached,
            String fileName, int retryCount, Bundle bundle) {
        boolean result = true;

        // Proxy settings are refreshed before every enqueue so the task runs with the current
        // network choice.
        if (Authenticator.getInstance() != null) {
            Authenticator.getInstance().applyProxySettings();
        }

        // The cache check always runs first, setting currentKey and indexing requestNames, so
        // InvokeType must already name an entry; the request is queued when no file exists or
        // caching is not wanted.
        if (!checkCacheExists(InvokeType, screenId, fileName) || !needCached) {
            // Types outside 1..189 or not listed by isSupportedRequest return false without
            // queuing anything.
            if (1 <= InvokeType && InvokeType <= 189 && isSupportedRequest(InvokeType)) {
                ScreenTaskQueue.getInstance();
                result = ScreenTaskQueue.enqueue(
                    new PriorityScreenTask(InvokeType, extraKey, screenId, needCached, fileName, retryCount, bundle));
            } else {
                result = false;
            }

            // Only a successful enqueue wakes the state thread; getInstance is used because wakeUp
            // needs the instance's monitor.
            if (result) {
                getInstance().wakeUp();
            }
        } else {
            // 使用缓存时直接通知处理结果
            sendHandlerMessage(InvokeType, DownloadState.CM_HTTPCLIENT_HANDLED.ordinal(), screenId, null, bundle);
        }

        return result;
    }

    public static boolean sendRequestWithExtras(int InvokeType, String extraKey, ScreenType screenId,
            boolean needCached, String fileName, Bundle bundle) {
        return sendRequestInternal(InvokeType, extraKey, screenId, needCached, fileName, 3, bundle);
    }

    public static boolean sendRequestDefault(int InvokeType, String extraKey, ScreenType screenId) {
        return sendRequestWithExtras(InvokeType, extraKey, screenId, false, null, null);
    }

    public static boolean sendRequestDefaultCached(int InvokeType, String extraKey, ScreenType screenId,
            boolean needCached) {
        return sendRequestWithExtras(InvokeType, extraKey, screenId, needCached, null, null);
    }

    /**
     * 与sendRequestFull相同，但只处理不在isSupportedRequest列表中的请求
     */
    public static boolean sendRequestInternal(int InvokeType, String extraKey, ScreenType screenId,
            boolean needCached, String fileName, int retryCount, Bundle bundle) {
        boolean result = true;

        if (Authenticator.getInstance() != null) {
            Authenticator.getInstance().applyProxySettings();
        }

        if (!checkCacheExists(InvokeType, screenId, fileName) || !needCached) {
            // Mirror of sendRequestFull's test: type 23 ('getContentInfo') is queued here, while
            // type 27 ('getChapterImage'), which isSupportedRequest lists, returns false here.
            if (1 <= InvokeType && InvokeType <= 189 && !isSupportedRequest(InvokeType)) {
                ScreenTaskQueue.getInstance();
                result = ScreenTaskQueue.enqueue(
                    new PriorityScreenTask(InvokeType, extraKey, screenId, needCached, fileName, retryCount, bundle));
            } else {
                result = false;
            }

            if (result) {
                getInstance().wakeUp();
            }
        } else {
            sendHandlerMessage(InvokeType, DownloadState.CM_HTTPCLIENT_HANDLED.ordinal(), screenId, null, bundle);
        }

        return result;
    }

    /**
     * Scans every running service, since Integer.MAX_VALUE sets no limit on the list, and compares
     * fully qualified class names exactly.
     */
    public static boolean isServiceRunning(Context context, String className) {
        ActivityManager manager = (ActivityManager) context.getSystemService(Context.ACTIVITY_SERVICE);
        for (ActivityManager.RunningServiceInfo info : manager.getRunningServices(Integer.MAX_VALUE)) {
            if (info.service.getClassName().equals(className)) {
                return true;
            }
        }
        return false;
    }

    /**
     * 通过CommandType类型发送请求到服务器
     */
    public static boolean sendRequestByType(CommandType commandType, String extraKey, ScreenType screenType) {
        boolean result = false;

        ScreenTaskQueue.getInstance();
        // Unlike the numbered paths this skips proxy refresh, the range check and the cache check,
        // and queues the CommandType task directly.
        result = ScreenTaskQueue.enqueue(new PriorityScreenTask(commandType, extraKey, screenType));
        if (result)
            getInstance().wakeUp();

        return result;
    }

    /**
     * Uses what -1 and -1 for both arguments so the dispatcher can tell a DownloadNotice apart
     * from request results, which use what 0.
     */
    public synchronized static boolean postMessage(DownloadNotice notice) {
        if (messageHandler == null)
            messageHandler = new MessageDispatcher();

        Message msg = messageHandler.obtainMessage(-1, -1, -1, notice);
        return messageHandler.sendMessage(msg);
    }

    public static boolean deleteCacheFile(String fileName, ScreenType screenId) {
        // Type 23 is 'getContentInfo'; false is returned only when no cache file exists and the
        // stored result code is exactly '0'; a missing _rr file makes readResponseCode return
        // null, so deletion proceeds.
        if (!checkCacheExists(23, screenId, fileName)
                && "0".equalsIgnoreCase(CM_Utility.readResponseCode(23))) {
            return false;
        } else {
            String path = getCachePath();
            String dir = path;
            dir += getRequestName(23);

            dir += "_" + fileName;
            File file = new File(dir);
            // A new File is never null, and File.delete reports failure through its return value,
            // so this branch returns true unless an exception is thrown.
            if (null != file) {
                try {
                    file.delete();
                } catch (Exception e) {
                    e.printStackTrace();
                    return false;
                }
            }
            return true;
        }

    }

    /**
     * 初始化客户端版本
     */
    private static void initClientVersion() {
        clientVersion = "V1.74.2";
    }

    /**
     * <p>
     * 加载APN配置<br>
     * 从预置的APN配置文件读取APN配置信息
     * </p>
     */
    private static void loadApnConfig() {
        // Runs from the constructor: reads TYPE, NAME, HOST and PORT from a fixed config file and
        // fills the static APN fields, or falls back to built-in values.
        try {
            String path = "/opl/etc/apntest_config.xml";
            File configFile = new File(path);
            FileInputStream configInputStream = new FileInputStream(configFile);
            XmlParser parser = new XmlParser();
            ServerResponse doc = parser.parse(configInputStream);

            String type = getApnValue(doc, "TYPE");
            String apnName = getApnValue(doc, "NAME");
            String host = getApnValue(doc, "HOST");
            String port = getApnValue(doc, "PORT");

            // When TYPE, HOST or PORT is missing the APN fields are left as they were; NAME alone
            // may be null.
            if (type == null || host == null || port == null) {
                Logger.logError("CM_Utility", path + " is invalid, use default APN");
                host = getProxyHost();
            } else {
                CM_Utility.apnType = type;
                CM_Utility.apnName = apnName;
                CM_Utility.apnHost = host;
                // A non-numeric PORT throws NumberFormatException, which reaches the catch and
                // overwrites all four fields with the fallback values.
                CM_Utility.apnPort = Integer.parseInt(port);
            }
        } catch (Exception e) {
            // Fallback used when the file is missing or unreadable: type 'custom', name 'CMWAP',
            // the current proxy host and port 80.
            String host = getProxyHost();
            CM_Utility.apnType = "custom";
            CM_Utility.apnName = "CMWAP";
            CM_Utility.apnHost = host;
            CM_Utility.apnPort = Integer.parseInt("80");
        }
    }

    /**
     * Resolves the storage choice and writes a default back when none is stored, so later calls
     * see a saved value.
     */
    private static boolean isSdcardStorage() {
        String str = ReaderPreferences2.getSettingStorePosition();
        if (str.equals("")) {
            if (Environment.getExternalStorageState().equals(Environment.MEDIA_MOUNTED)) {
                // 如果sdcard已装入，存储位置默认为sdcard
                str = getInstance().getString(R.string.settingpref_store_sdcard);
            } else {
                // 否则默认存入手机内
                str = getInstance().getString(R.string.settingpref_store_phone);
            }
            ReaderPreferences2.setSettingStorePosition(str);
            ReaderPreferences2.commitReader();
        } else if (str.equalsIgnoreCase("sdcard")) {
            if (!Environment.getExternalStorageState().equals(Environment.MEDIA_MOUNTED)) {
                str = getInstance().getString(R.string.settingpref_store_phone);
                ReaderPreferences2.setSettingStorePosition(str);
                ReaderPreferences2.commitReader();
            }
        }

        // The result compares against the literal 'sdcard' ignoring case, so whether a
        // resource-string choice counts as the card depends on that string's text.
        return str.equalsIgnoreCase("sdcard");
    }

    private static String getSdcardRoot() {
        // Always returns '/sdcard/'; createNoMediaDir and getBooksPath build their paths on it.
        return 0 == 0 ? "/sdcard/" : null;
    }

    /**
     * Called from onDestroy to stop the image downloader, both HTTP clients and the network
     * monitor together.
     */
    final void releaseResources() {
        ImageDownloader.stop();
        DownloadClient.shutdown();
        CmHttpClient.shutdown();
        NetworkMonitor.release();
    }

    /**
     * Blocks the caller on this object's monitor until wakeUp clears waiting or a task is queued;
     * it returns at once when the queue already holds work.
     */
    final synchronized void waitUntilNotified() {
        waiting = true;
        // a request queued after the loop found the queue empty has already called wakeUp
        while (waiting && ScreenTaskQueue.isEmpty()) {
            try {
                wait();
            } catch (Exception e) {
                // An interrupt lands here and is only logged, so the loop re-checks its condition
                // instead of exiting; onDestroy therefore also calls wakeUp.
                Logger.logError("CM_Utility", "wait error : " + e.toString());
            }
        }
    }

    /**
     * notify wakes only one thread waiting on this monitor, which suffices while a single worker
     * sits in waitUntilNotified.
     */
    private synchronized void wakeUp() {
        waiting = false;
        notify();
    }

    /**
     * Acts only when the stored storage position equals the sdcard resource string: pauses all
     * downloads, flags the storage change, switches the stored position to the phone and closes
     * any open reader.
     */
    final void processSdcardChange() {
        Logger.logError("CM_Utility", "prosessSdcardChange()");
        String storage;
        // Preferences may not be loaded when a broadcast arrives, so they are loaded from the
        // application context before being read.
        if (ReaderPreferences2.getReaderPrefs() == null) {
            ReaderPreferences2.loadPreferences(getApplicationContext());
            storage = ReaderPreferences2.getSettingStorePosition();
        } else {
            storage = ReaderPreferences2.getSettingStorePosition();
        }
        Logger.logError("CM_Utility", "ACTION_MEDIA_EJECT  storage=" + storage);
        if (storage.equalsIgnoreCase(getString(R.string.settingpref_store_sdcard))) {
            DownloadClient.getInstance().pauseAll(CommandType.CM_DOWNLOAD_PAUSEALL, null);
            BookDownloadManager.setStorageChanged(isInternalStorage());
            ReaderPreferences2.setSettingStorePosition(getString(R.string.settingpref_store_phone));
            ReaderPreferences2.commitReader();
            if (BookReader.getCurrent() != null) {
                // A short toast is shown on the open reader before it is finished, so the user
                // sees it while the book closes.
                Toast.makeText(BookReader.getCurrent(), "SD\u5361\u975e\u6b63\u5e38\u79fb\u9664", Toast.LENGTH_SHORT)
                    .show();
                BookReader.getCurrent().finish();
            }
        }
    }

    /**
     * Deletes the files in the fixed tmp directory and then the directory itself; returns true
     * whenever the directory existed, whether or not the deletions succeeded.
     */
    private static boolean clearTmpDir() {
        boolean cleared = false;
        File tmpDir = new File("/data/data/com.renvilia.reader.txcf/tmp/");
        if (tmpDir.exists() && tmpDir.isDirectory()) {
            File[] files = tmpDir.listFiles();
            for (int i = 0; i < files.length; i++) {
                files[i].delete();
            }
            tmpDir.delete();
            cleared = true;
        }
        return cleared;
    }

    /**
     * Order matters: preferences load first because isInternalStorage reads the stored position,
     * and bookmarkQueue must exist before loadBookmarkImages adds to it.
     */
    @Override
    public synchronized void onCreate() {
        ReaderPreferences2.loadPreferences(this);// 读取配置文件
        BookDownloadManager.getInstance(this);
        BookDownloadManager.setStorageChanged(isInternalStorage());
        if (!ReaderOpenHelper.includeVersionData)
            initAppVersion();
        registerSdcardReceiver();
        registerScreenReceiver();
        listenSignalStrength();
        // 启动状态机线程
        if (stateThread == null)
            stateThread = new Thread(null, stateRunnable, "CM_StateMachineService.");
        stateThread.start();
        // Replacing the dispatcher here means earlier lazily created dispatchers are no longer
        // used by sendHandlerMessage or postMessage.
        messageHandler = new MessageDispatcher();

        initTxcf();
        createNoMediaDir();
        // Created before loadBookmarkImages, which adds to it, and before any trimImageCache call
        // that consults it.
        bookmarkQueue = new LinkedList<String>();
        loadBookmarkImages();
    }

    @Override
    public synchronized void onDestroy() {
        if (sdcardReceiver != null) {
            unregisterReceiver(sdcardReceiver);
            sdcardReceiver = null;
        }
        if (stateThread != null) {
            stateThread.interrupt();
            stateThread = null;
            // Interrupting alone is not enough, because waitUntilNotified catches the interruption
            // and keeps looping while waiting is true; wakeUp clears that flag and notifies the
            // monitor.
            wakeUp();
        }
        if (screenReceiver != null) {
            unregisterReceiver(screenReceiver);
            screenReceiver = null;
        }
        releaseResources();
        if (timer != null)
            timer.cancel();
    }

    public void setBound(boolean bound) {
        this.bound = bound;
    }

    /**
     * Listens for eject, bad removal, mount and shared broadcasts so processSdcardChange can react
     * when the card leaves.
     */
    public void registerSdcardReceiver() {
        Logger.logError("CM_Utility", "enter registerExternalStorageListener");

        if (sdcardReceiver == null) {
            sdcardReceiver = new SdcardReceiver(this);
            IntentFilter filter = new IntentFilter();
            filter.addAction(Intent.ACTION_MEDIA_EJECT);// sdcard 卸载广播
            filter.addAction(Intent.ACTION_MEDIA_BAD_REMOVAL);// sdcard 非正常移除广播
            filter.addAction(Intent.ACTION_MEDIA_MOUNTED);// sdcard 安装广播
            filter.addAction(Intent.ACTION_MEDIA_SHARED);// sdcard 共享广播
            // Media broadcasts carry file: URIs, and Android does not match them against a filter
            // that declares no data scheme.
            filter.addDataScheme("file");
            registerReceiver(sdcardReceiver, filter);
        }
    }

    public void registerScreenReceiver() {
        if (screenReceiver == null) {
            screenReceiver = new ScreenReceiver(this);
            IntentFilter filter = new IntentFilter();
            filter.addAction(Intent.ACTION_SCREEN_OFF);
            filter.addAction(Intent.ACTION_SCREEN_ON);
            registerReceiver(screenReceiver, filter);
        }
    }

    /**
     * Each call creates and registers a new listener for signal-strength updates, replacing the
     * field's previous one.
     */
    public void listenSignalStrength() {
        signalListener = new SignalStrengthListener(getApplicationContext());
        ((TelephonyManager) getSystemService(Context.TELEPHONY_SERVICE)).listen(signalListener,
            PhoneStateListener.LISTEN_SIGNAL_STRENGTH);
    }

    public int getNetworkType() {
        return networkType;
    }

    /**
     * 获取当前的登录验证类型
     *
     * @return 当前登录验证类型
     */
    public int getLoginType() {
        // Detection through Authenticator runs lazily on first use or when the stored type is 0.
        if (loginType == -1 || loginType == 0) {
            loginType = Authenticator.getInstance().detectLoginType();
        }

        // Every call that sees type 4 clears the session, which also commits preferences, and
        // forces the device identifier to a fixed value.
        if (loginType == 4) {
            setSessionId("");
            setDeviceIdentifier("00001");
        }
        return loginType;
    }

    public int getApCode() {
        return apCode;
    }

    public boolean isInitialized() {
        return initialized;
    }

    /**
     * The button must sit in a LinearLayout because its params are cast to
     * LinearLayout.LayoutParams; both arguments are dimension resource ids converted to pixels and
     * truncated to int.
     */
    public Button setButtonLayout(Button linkBt, int layout_marginRight, int layout_width) {
        LinearLayout.LayoutParams lp = (LinearLayout.LayoutParams) linkBt.getLayoutParams();
        int marginRight = (int) getResources().getDimension(layout_marginRight);
        // setMargins takes left, top, right and bottom, so the value read from layout_marginRight
        // is applied as the left margin.
        lp.setMargins(marginRight, 0, 0, 0);
        linkBt.setLayoutParams(lp);

        int width = (int) getResources().getDimension(layout_width);
        linkBt.getLayoutParams().width = width;

        return linkBt;
    }

    /**
     * 描述：获取当前网络的附加信息（apn名称）
     *
     * @param con
     * @return
     */
    public String getNetworkExtraInfo(Context con) {
        // Returns an empty string, never null, both when there is no active network and when that
        // network has no extra info.
        String extraInfo = "";
        ConnectivityManager cm = (ConnectivityManager) con.getSystemService(Context.CONNECTIVITY_SERVICE);
        NetworkInfo netinfo = cm.getActiveNetworkInfo();
        if (netinfo == null) {
            extraInfo = "";
        } else {
            extraInfo = netinfo.getExtraInfo();
            if (extraInfo == null) {
                extraInfo = "";
            }
        }

        return extraInfo;
    }

    /**
     * 设置当前的登录验证类型
     *
     * @param type
     *            当前登录验证类型
     */
    public void setLoginType(int type) {
        // Stores the type in memory and persists it, and getLoginType skips detection unless the
        // stored value is -1 or 0.
        Logger.logError("debug_trace", "setLoginType:" + type);
        loginType = type;

        ReaderPreferences2.setLoginType(loginType);
        ReaderPreferences2.commitReader();
    }

    public void setInitialized(boolean init) {
        initialized = init;
    }

    public void setApCode(int interactiveCode) {
        apCode = interactiveCode;
    }

    /**
     * Reloads preferences from this service on every call; getDeviceIdentifier calls it once and
     * caches the result.
     */
    public String readUserId() {
        String userId;

        ReaderPreferences2.loadPreferences(this);// 读取配置文件
        userId = ReaderPreferences2.getUserId();
        return userId;
    }

    /**
     * Reads the static instance directly, so a service or getInstance call must already have set
     * it.
     */
    public static String getServerMessageText(String status) {
        return instance.getServerMessage(status);
    }

    public String getServerMessage(String status) {
        String info = null;

        // The status arrives as text and is converted with PriceFormatter.toInt before the switch
        // matches it.
        int message = PriceFormatter.toInt(status);

        // Each known code maps to its string resource, mostly named server_response_<code>, while
        // codes with no case, such as 2032, fall through to the generic server_exception text.
        switch (message) {
        case -3:
            info = getString(R.string.sendRequest_wap2net_error);
            break;
        case -2:
            info = getString(R.string.sendRequest_Error);
            break;
        case -1:
            info = getString(R.string.server_response_fail);
            break;
        case 0:
            info = getString(R.string.server_response_success);
            break;
        case 401:
            info = getString(R.string.server_response_401);
            break;
        case 404:
            info = getString(R.string.server_response_404);
            break;
        case 500:
            info = getString(R.string.server_response_500);
            break;
        case 2001:
            info = getString(R.string.server_response_2001);
            break;
        case 2002:
            info = getString(R.string.server_response_2002);
            break;
        case 2003:
            info = getString(R.string.server_response_2003);
            break;
        case 2004:
            info = getString(R.string.server_response_2004);
            break;
        case 2005:
            info = getString(R.string.server_response_2005);
            break;
        case 2006:
            info = getString(R.string.server_response_2006);
            break;
        case 2007:
            info = getString(R.string.server_response_2007);
            break;
        case 2008:
            info = getString(R.string.server_response_2008);
            break;
        case 2009:
            info = getString(R.string.server_response_2009);
            break;
        case 2010:
            info = getString(R.string.server_response_2010);
            break;
        case 2011:
            info = getString(R.string.server_response_2011);
            break;
        case 2012:
            info = getString(R.string.server_response_2012);
            break;
        case 2013:
            info = getString(R.string.server_response_2013);
            break;
        case 2014:
            info = getString(R.string.server_response_2014);
            break;
        case 2015:
            info = getString(R.string.server_response_2015);
            break;
        // 2016 and 2022 are the two codes whose resources are not named after the number.
        case 2016:
            info = getString(R.string.server_response_subscribe_error);
            break;
        case 2017:
            info = getString(R.string.server_response_2017);
            break;
        case 2018:
            info = getString(R.string.server_response_2018);
            break;
        case 2019:
            info = getString(R.string.server_response_2019);
            break;
        case 2020:
            info = getString(R.string.server_response_2020);
            break;
        case 2021:
            info = getString(R.string.server_response_2021);
            break;
        case 2022:
            info = getString(R.string.server_response_duplicate_subscribe_error);
            break;
        case 2023:
            info = getString(R.string.server_response_2023);
            break;
        case 2024:
            info = getString(R.string.server_response_2024);
            break;
        case 2025:
            info = getString(R.string.server_response_2025);
            break;
        case 2026:
            info = getString(R.string.server_response_2026);
            break;
        case 2027:
            info = getString(R.string.server_response_2027);
            break;
        case 2028:
            info = getString(R.string.server_response_2028);
            break;
        case 2029:
            info = getString(R.string.server_response_2029);
            break;
        case 2030:
            info = getString(R.string.server_response_2030);
            break;
        case 2031:
            info = getString(R.string.server_response_2031);
            break;
        case 2033:
            info = getString(R.string.server_response_2033);
            break;
        case 2034:
            info = getString(R.string.server_response_2034);
            break;
        case 2036:
            info = getString(R.string.server_response_2036);
            break;
        case 2040:
            info = getString(R.string.server_response_2040);
            break;
        case 2041:
            info = getString(R.string.server_response_2041);
            break;
        case 2042:
            info = getString(R.string.server_response_2042);
            break;
        case 2043:
            info = getString(R.string.server_response_2043);
            break;
        case 2044:
            info = getString(R.string.server_response_2044);
            break;
        case 2045:
            info = getString(R.string.server_response_2045);
            break;
        case 2046:
            info = getString(R.string.server_response_2046);
            break;
        case 2047:
            info = getString(R.string.server_response_2047);
            break;
        case 2048:
            info = getString(R.string.server_response_2048);
            break;
        case 2049:
            info = getString(R.string.server_response_2049);
            break;
        case 2051:
            info = getString(R.string.server_response_2051);
            break;
        case 2055:
            info = getString(R.string.server_response_2055);
            break;
        case 2100:
            info = getString(R.string.server_response_2100);
            break;
        case 2999:
            info = getString(R.string.server_response_2999);
            break;
        case 3001:
            info = getString(R.string.server_response_3001);
            break;
        case 3002:
            info = getString(R.string.server_response_3002);
            break;
        case 3003:
            info = getString(R.string.server_response_3003);
            break;
        case 3004:
            info = getString(R.string.server_response_3004);
            break;
        case 3010:
            info = getString(R.string.server_response_3010);
            break;
        case 3011:
            info = getString(R.string.server_response_3011);
            break;
        case 3101:
            info = getString(R.string.server_response_3101);
            break;
        case 3102:
            info = getString(R.string.server_response_3102);
            break;
        case 3103:
            info = getString(R.string.server_response_3103);
            break;
        case 3104:
            info = getString(R.string.server_response_3104);
            break;
        case 3105:
            info = getString(R.string.server_response_3105);
            break;
        case 3106:
            info = getString(R.string.server_response_3106);
            break;
        case 3107:
            info = getString(R.string.server_response_3107);
            break;
        case 3115:
            info = getString(R.string.server_response_3115);
            break;
        case 3119:
            info = getString(R.string.server_response_3119);
            break;
        case 3121:
            info = getString(R.string.server_response_3121);
            break;
        case 3123:
            info = getString(R.string.server_response_3123);
            break;
        case 3124:
            info = getString(R.string.server_response_3124);
            break;
        case 3125:
            info = getString(R.string.server_response_3125);
            break;
        case 3999:
            info = getString(R.string.server_response_3999);
            break;
        case 4001:
            info = getString(R.string.server_response_4001);
            break;
        case 4002:
            info = getString(R.string.server_response_4002);
            break;
        case 4003:
            info = getString(R.string.server_response_4003);
            break;
        case 4004:
            info = getString(R.string.server_response_4004);
            break;
        case 6000:
            info = getString(R.string.server_response_6000);
            break;
        case 6100:
            info = getString(R.string.server_response_6100);
            break;
        case 6101:
            info = getString(R.string.server_response_6101);
            break;
        case 6102:
            info = getString(R.string.server_response_6102);
            break;
        case 6105:
            info = getString(R.string.server_response_6105);
            break;
        case 6201:
            info = getString(R.string.server_response_6201);
            break;
        case 6202:
            info = getString(R.string.server_response_6202);
            break;
        case 6301:
            info = getString(R.string.server_response_6301);
            break;
        case 6403:
            info = getString(R.string.server_response_6403);
            break;
        case 6404:
            info = getString(R.string.server_response_6404);
            break;
        case 6405:
            info = getString(R.string.server_response_6405);
            break;
        case 6406:
            info = getString(R.string.server_response_6406);
            break;
        case 6407:
            info = getString(R.string.server_response_6407);
            break;
        case 7000:
            info = getString(R.string.server_response_7000);
            break;
        case 7004:
            info = getString(R.string.server_response_7004);
            break;
        case 7005:
            info = getString(R.string.server_response_7005);
            break;
        case 7006:
            info = getString(R.string.server_response_7006);
            break;
        case 7007:
            info = getString(R.string.server_response_7007);
            break;
        case 7009:
            info = getString(R.string.server_response_7009);
            break;
        case 7010:
            info = getString(R.string.server_response_7010);
            break;
        case 7011:
            info = getString(R.string.server_response_7011);
            break;
        case 7012:
            info = getString(R.string.server_response_7012);
            break;
        case 7013:
            info = getString(R.string.server_response_7013);
            break;
        case 7015:
            info = getString(R.string.server_response_7015);
            break;
        case 7016:
            info = getString(R.string.server_response_7016);
            break;
        case 7017:
            info = getString(R.string.server_response_7017);
            break;
        case 7018:
            info = getString(R.string.server_response_7018);
            break;
        case 7019:
            info = getString(R.string.server_response_7019);
            break;
        case 7020:
            info = getString(R.string.server_response_7020);
            break;
        case 7021:
            info = getString(R.string.server_response_7021);
            break;
        case 7022:
            info = getString(R.string.server_response_7022);
            break;
        case 7023:
            info = getString(R.string.server_response_7023);
            break;
        case 7030:
            info = getString(R.string.server_response_7030);
            break;
        case 7031:
            info = getString(R.string.server_response_7031);
            break;
        case 7032:
            info = getString(R.string.server_response_7032);
            break;
        case 7033:
            info = getString(R.string.server_response_7033);
            break;
        case 7034:
            info = getString(R.string.server_response_7034);
            break;
        case 7035:
            info = getString(R.string.server_response_7035);
            break;
        case 7036:
            info = getString(R.string.server_response_7036);
            break;
        case 7037:
            info = getString(R.string.server_response_7037);
            break;
        case 7038:
            info = getString(R.string.server_response_7038);
            break;
        case 7039:
            info = getString(R.string.server_response_7039);
            break;
        case 7070:
            info = getString(R.string.server_response_7070);
            break;
        case 7071:
            info = getString(R.string.server_response_7071);
            break;
        case 7072:
            info = getString(R.string.server_response_7072);
            break;
        case 7073:
            info = getString(R.string.server_response_7073);
            break;
        case 7074:
            info = getString(R.string.server_response_7074);
            break;
        case 7075:
            info = getString(R.string.server_response_7075);
            break;
        case 7076:
            info = getString(R.string.server_response_7076);
            break;
        case 7087:
            info = getString(R.string.server_response_7087);
            break;
        case 7088:
            info = getString(R.string.server_response_7088);
            break;
        case 7089:
            info = getString(R.string.server_response_7089);
            break;
        case 7090:
            info = getString(R.string.server_response_7090);
            break;
        case 7094:
            info = getString(R.string.server_response_7094);
            break;
        case 7103:
            info = getString(R.string.server_response_7103);
            break;
        case 7104:
            info = getString(R.string.server_response_7104);
            break;
        case 7105:
            info = getString(R.string.server_response_7105);
            break;
        case 7108:
            info = getString(R.string.server_response_7108);
            break;
        case 7109:
            info = getString(R.string.server_response_7109);
            break;
        case 7111:
            info = getString(R.string.server_response_7111);
            break;
        case 7112:
            info = getString(R.string.server_response_7112);
            break;
        case 7113:
            info = getString(R.string.server_response_7113);
            break;
        case 7120:
            info = getString(R.string.server_response_7120);
            break;
        case 7121:
            info = getString(R.string.server_response_7121);
            break;
        case 7155:
            info = getString(R.string.server_response_7155);
            break;
        case 9006:
            info = getString(R.string.server_response_9006);
            break;
        case 9007:
            info = getString(R.string.server_response_9007);
            break;
        case 20001:
            info = getString(R.string.server_response_20001);
            break;
        case 20002:
            info = getString(R.string.server_response_20002);
            break;
        case 20003:
            info = getString(R.string.server_response_20003);
            break;
        case 20004:
            info = getString(R.string.server_response_20004);
            break;
        case 20006:
            info = getString(R.string.server_response_20006);
            break;
        case 20007:
            info = getString(R.string.server_response_20007);
            break;
        case 20008:
            info = getString(R.string.server_response_20008);
            break;
        case 20009:
            info = getString(R.string.server_response_20009);
            break;
        case 20010:
            info = getString(R.string.server_response_20010);
            break;
        case 20011:
            info = getString(R.string.server_response_20011);
            break;
        case 20012:
            info = getString(R.string.server_response_20012);
            break;
        case 20013:
            info = getString(R.string.server_response_20013);
            break;
        case 20014:
            info = getString(R.string.server_response_20014);
            break;
        case 20015:
            info = getString(R.string.server_response_20015);
            break;
        case 20016:
            info = getString(R.string.server_response_20016);
            break;
        case 20017:
            info = getString(R.string.server_response_20017);
            break;
        case 20018:
            info = getString(R.string.server_response_20018);
            break;
        case 20019:
            info = getString(R.string.server_response_20019);
            break;
        case 20020:
            info = getString(R.string.server_response_20020);
            break;
        case 20021:
            info = getString(R.string.server_response_20021);
            break;
        case 20022:
            info = getString(R.string.server_response_20022);
            break;
        case 20023:
            info = getString(R.string.server_response_20023);
            break;
        case 20024:
            info = getString(R.string.server_response_20024);
            break;
        case 20025:
            info = getString(R.string.server_response_20025);
            break;
        case 20026:
            info = getString(R.string.server_response_20026);
            break;
        case 20027:
            info = getString(R.string.server_response_20027);
            break;
        case 20029:
            info = getString(R.string.server_response_20029);
            break;
        case 20030:
            info = getString(R.string.server_response_20030);
            break;
        case 20031:
            info = getString(R.string.server_response_20031);
            break;
        case 20032:
            info = getString(R.string.server_response_20032);
            break;
        case 20033:
            info = getString(R.string.server_response_20033);
            break;
        case 20034:
            info = getString(R.string.server_response_20034);
            break;
        case 20035:
            info = getString(R.string.server_response_20035);
            break;
        case 20036:
            info = getString(R.string.server_response_20036);
            break;
        case 20037:
            info = getString(R.string.server_response_20037);
            break;
        case 20041:
            info = getString(R.string.server_response_20041);
            break;
        case 20042:
            info = getString(R.string.server_response_20042);
            break;
        case 20043:
            info = getString(R.string.server_response_20043);
            break;
        case 20044:
            info = getString(R.string.server_response_20044);
            break;
        case 20045:
            info = getString(R.string.server_response_20045);
            break;
        case 20046:
            info = getString(R.string.server_response_20046);
            break;
        case 20047:
            info = getString(R.string.server_response_20047);
            break;
        case 20058:
            info = getString(R.string.server_response_20058);
            break;
        case 20059:
            info = getString(R.string.server_response_20059);
            break;
        case 20061:
            info = getString(R.string.server_response_20061);
            break;
        case 20062:
            info = getString(R.string.server_response_20062);
            break;
        case 20063:
            info = getString(R.string.server_response_20063);
            break;
        case 20064:
            info = getString(R.string.server_response_20064);
            break;
        case 20065:
            info = getString(R.string.server_response_20065);
            break;
        case 20066:
            info = getString(R.string.server_response_20066);
            break;
        case 20067:
            info = getString(R.string.server_response_20067);
            break;
        case 20068:
            info = getString(R.string.server_response_20068);
            break;
        case 20070:
            info = getString(R.string.server_response_20070);
            break;
        case 20072:
            info = getString(R.string.server_response_20072);
            break;
        case 20074:
            info = getString(R.string.server_response_20074);
            break;
        case 20075:
            info = getString(R.string.server_response_20075);
            break;
        case 20076:
            info = getString(R.string.server_response_20076);
            break;
        case 20078:
            info = getString(R.string.server_response_20078);
            break;
        case 20079:
            info = getString(R.string.server_response_20079);
            break;
        case 20080:
            info = getString(R.string.server_response_20080);
            break;
        case 20081:
            info = getString(R.string.server_response_20081);
            break;
        case 20082:
            info = getString(R.string.server_response_20082);
            break;
        case 20083:
            info = getString(R.string.server_response_20083);
            break;
        case 20084:
            info = getString(R.string.server_response_20084);
            break;
        case 20091:
            info = getString(R.string.server_response_20091);
            break;
        case 20092:
            info = getString(R.string.server_response_20092);
            break;
        case 20094:
            info = getString(R.string.server_response_20094);
            break;
        case 20095:
            info = getString(R.string.server_response_20095);
            break;
        case 20096:
            info = getString(R.string.server_response_20096);
            break;
        case 20097:
            info = getString(R.string.server_response_20097);
            break;
        case 20098:
            info = getString(R.string.server_response_20098);
            break;
        case 20100:
            info = getString(R.string.server_response_20100);
            break;
        case 20101:
            info = getString(R.string.server_response_20101);
            break;
        case 20102:
            info = getString(R.string.server_response_20102);
            break;
        case 20103:
            info = getString(R.string.server_response_20103);
            break;
        case 20104:
            info = getString(R.string.server_response_20104);
            break;
        case 20117:
            info = getString(R.string.server_response_20117);
            break;
        case 20119:
            info = getString(R.string.server_response_20119);
            break;
        case 20121:
            info = getString(R.string.server_response_20121);
            break;
        case 30001:
            info = getString(R.string.server_response_30001);
            break;
        case 30002:
            info = getString(R.string.server_response_30002);
            break;
        case 30003:
            info = getString(R.string.server_response_30003);
            break;
        case 30004:
            info = getString(R.string.server_response_30004);
            break;
        case 30005:
            info = getString(R.string.server_response_30005);
            break;
        case 30006:
            info = getString(R.string.server_response_30006);
            break;
        case 30007:
            info = getString(R.string.server_response_30007);
            break;
        case 30008:
            info = getString(R.string.server_response_30008);
            break;
        case 30009:
            info = getString(R.string.server_response_30009);
            break;
        case 30010:
            info = getString(R.string.server_response_30010);
            break;
        case 30011:
            info = getString(R.string.server_response_30011);
            break;
        case 30012:
            info = getString(R.string.server_response_30012);
            break;
        case 30013:
            info = getString(R.string.server_response_30013);
            break;
        case 30014:
            info = getString(R.string.server_response_30014);
            break;
        case 30015:
            info = getString(R.string.server_response_30015);
            break;
        case 30016:
            info = getString(R.string.server_response_30016);
            break;
        case 30017:
            info = getString(R.string.server_response_30017);
            break;
        case 30018:
            info = getString(R.string.server_response_30018);
            break;
        case 30019:
            info = getString(R.string.server_response_30019);
            break;
        case 30020:
            info = getString(R.string.server_response_30020);
            break;
        case 30021:
            info = getString(R.string.server_response_30021);
            break;
        case 30022:
            info = getString(R.string.server_response_30022);
            break;
        case 30023:
            info = getString(R.string.server_response_30023);
            break;
        case 30024:
            info = getString(R.string.server_response_30024);
            break;
        case 30025:
            info = getString(R.string.server_response_30025);
            break;
        case 30026:
            info = getString(R.string.server_response_30026);
            break;
        case 39999:
            info = getString(R.string.server_response_39999);
            break;
        default:
            // 其它异常
            info = getString(R.string.server_exception);
            break;
        }
        return info;
    }

    /**
     * Starts AppBootstrap with the Application object; stopStatistics stops it.
     */
    public void initStatistics() {
        AppBootstrap.start(getApplication());
    }

    public void stopStatistics() {
        AppBootstrap.stop();
    }

    /**
     * Synchronized lazy creation; an object built here through new is replaced in instance as soon
     * as Android constructs the real service.
     */
    public static synchronized CM_Utility getInstance() {
        if (instance == null) {
            instance = new CM_Utility();
        }
        return instance;
    }

    /**
     * Called from onCreate so the helper gets the application context.
     */
    private void initTxcf() {
        txcfHelper = new NotifyCountManager(getApplicationContext());
    }

    static NotifyCountManager txcfHelper;

    /**
     * Joins the request name and filename with no separator, so the caller must include any '_'
     * itself, such as '_123'; returns null when the file cannot be opened or parsed.
     */
    public static ServerResponse loadConfigFile(int actionType, String filename) {
        ServerResponse doc = null;
        String path = getCachePath();

        path += CM_Utility.getRequestName(actionType) + filename;
        try {
            File file = new File(path);

            FileInputStream configInputStream = new FileInputStream(file);
            doc = new XmlParser().parse(configInputStream, path);

        } catch (Exception e) {
            Logger.logError("CM_Utility", "get doc from filename error : " + e.toString());
        }

        return doc;
    }

    /**
     * Valid types run from 1 to 173; type 23 gives requestNames[22], 'getContentInfo'. Types 154
     * to 163 all give 'postMpaperContent', and types 30 and 145 both give 'getResources', so those
     * share cache file names.
     */
    public static String getRequestName(int actionType) {
        return requestNames[actionType - 1];
    }

    static void openVideoUrl(Context con, HashMap params) {
        Uri uri = null;
        String path = null;
        if (params.get("URL") != null && ((String) params.get("URL")).length() > 0) {
            path = (String) params.get("URL");
            uri = Uri.parse(path);
        }
        Intent it = new Intent(Intent.ACTION_VIEW);
        if (path != null && path.toLowerCase().startsWith("http")) {
            it.setDataAndType(uri, "video/*");
        } else {
            it.setData(uri);
        }
        try {
            con.startActivity(it);
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    public static void setTestServerHost(String testServerHost) {
        CM_Utility.testServerHost = testServerHost;
    }

    public static void setTestMode(boolean testMode) {
        CM_Utility.testMode = testMode;
    }

    public static int getNetworkMode() {
        return networkMode;
    }

    /**
     * Reads '<requestName>_rr' from the cache directory in one read of the file's full length;
     * returns null when the file does not exist.
     */
    public static String readResponseCode(int actionType) {
        String dir = getCachePath();
        String name = getRequestName(actionType) + "_rr";
        String responseCode = null;
        try {
            File cfile = new File(dir + name);
            if (!cfile.exists()) {
                return responseCode;
            }
            FileInputStream cInputstream = new FileInputStream(cfile);
            byte[] buffer = new byte[(int) cfile.length()];
            cInputstream.read(buffer);
            responseCode = new String(buffer);
            cInputstream.close();
        } catch (Exception e) {
            Logger.logError("CM_Utility", "get Response Code error");
            e.printStackTrace();
        }

        return responseCode;
    }

    /**
     * Reads the bundled error.html asset using available() as its size; an empty string comes back
     * if the asset cannot be read.
     */
    public static String readErrorHtml(Context context) {
        String str = "";

        AssetManager am = context.getAssets();
        InputStream is;
        try {
            is = am.open("error.html");
            byte[] buffer = new byte[is.available()];
            is.read(buffer);
            str = new String(buffer);
            is.close();
        } catch (IOException e) {
            e.printStackTrace();
        }
        return str;
    }

    /**
     * Hashes appVersion plus salt with MD5, inserting the device identifier after the version
     * unless the network is not mobile and userProxySetType is false, then Base64-encodes the
     * digest.
     */
    public static String buildMd5Signature(boolean userProxySetType) {
        byte[] digestResult = null;
        String md5str = "";
        // isMobileNetwork is false only for login type 4, so in that case the device identifier is
        // left out unless the caller forces it.
        if (!CM_Utility.isMobileNetwork() && !userProxySetType) {
            md5str = CM_Utility.getAppVersion() + CM_Utility.getSignSalt();
        } else {
            md5str = CM_Utility.getAppVersion() + CM_Utility.getDeviceIdentifier() + CM_Utility.getSignSalt();
        }
        try {
            MessageDigest md = MessageDigest.getInstance("MD5");
            digestResult = md.digest(md5str.getBytes());
        } catch (Exception e) {
            Logger.logError("CM_Utility", e.toString());
        }
        String retVal = Base64Codec.encode(digestResult, 0, digestResult.length);
        return retVal;
    }

    public static void setTestDownloadHost(String testDownloadHost) {
        CM_Utility.testDownloadHost = testDownloadHost;
    }

    public static void setTestPaperHost(String testPaperHost) {
        CM_Utility.testPaperHost = testPaperHost;
    }

    /** The newspaper pages' host: the setting when set, else the page's own host. */
    public static String getPaperHost(String host) {
        return testPaperHost == null ? host : testPaperHost;
    }

    /**
     * 判断该actionType和extraKey是否有缓存
     *
     * @param actionType
     *            请求的操作
     * @param extraKey
     *            区分相同操作的键值，如书籍id号
     * @return true有缓存，false没有
     */
    public static boolean hasCachedFile(int actionType, String extraKey) {
        String dir = getCachePath();

        boolean directoryExists = new File(dir).exists();

        String name = getRequestName(actionType) + "_" + extraKey;
        File cacheFile = new File(dir + name);
        boolean fileExists = cacheFile.exists();

        if (directoryExists && fileExists) {
            return true;
        }
        return false;
    }

    public static AuthenticateXmlParser getLoginCacheHandler() {
        String dir = getCachePath();
        // Type 90 names 'authenticate4', so the parser reads '<cache>authenticate4_null', the name
        // a null key produces in checkCacheExists.
        String name = CM_Utility.getRequestName(90) + "_" + "null";
        return new AuthenticateXmlParser(CM_Utility.getInstance(), dir + name);
    }

    /**
     * 读取资源请求时间
     *
     * @param actionType
     *            请求的actionType
     * @return resposeTime请求时间
     */
    public static String readResponseTime(int actionType) {
        String dir = getCachePath();
        String name = getRequestName(actionType) + "_rt";
        String resposeTime = null;
        try {
            File cfile = new File(dir + name);
            if (!cfile.exists()) {
                return resposeTime;
            }
            FileInputStream cInputstream = new FileInputStream(cfile);
            byte[] buffer = new byte[(int) cfile.length()];
            cInputstream.read(buffer);
            resposeTime = new String(buffer);
            cInputstream.close();
        } catch (Exception e) {
            Logger.logError("CM_Utility", "get Response Time error");
            e.printStackTrace();
        }

        return resposeTime;
    }

    /**
     * Writes '<requestName>_rr', creating the cache directory if needed; the written length is the
     * string's char count, which equals its byte length only for single-byte text such as a
     * numeric code.
     */
    public static void writeResponseResult(int actionType, String resposeResult) {
        String dir = getCachePath();
        String name = getRequestName(actionType) + "_rr";

        try {
            File cfile = new File(dir + name);
            File cfileDir = new File(dir);

            if (!cfileDir.exists()) {
                cfileDir.mkdirs();
            }
            if (cfile.exists()) {
                cfile.delete();
            }
            cfile.createNewFile();
            FileOutputStream cOutputstream = new FileOutputStream(cfile, false);
            cOutputstream.write(resposeResult.getBytes(), 0, resposeResult.length());
            cOutputstream.close();
        } catch (Exception e) {
            Logger.logError("CM_Utility", "put Response Result error ");
            e.printStackTrace();
        }
    }

    /**
     * Registers a ServiceStateListener for service-state changes and caches the subscriber id at
     * the same time.
     */
    private static void listenPhoneState(Context mContext) {
        ServiceStateListener listener = new ServiceStateListener();

        TelephonyManager manager = (TelephonyManager) mContext.getSystemService(Context.TELEPHONY_SERVICE);
        manager.listen(listener, PhoneStateListener.LISTEN_SERVICE_STATE);

        subscriberId = manager.getSubscriberId();
    }

    public static void setTestVersionName(String name) {
        testVersionName = name;
    }

    public static void setMobileFlag(boolean flag) {
        mobileFlag = flag;
    }

    /**
     * The key is the 16-byte MD5 of appVersion plus salt, the same one getEncodedPhoneNumber uses;
     * the login password is encrypted with it, and null is returned if anything throws.
     */
    public static String buildMd5Token() {
        byte[] digestResult = null;
        String md5str = "";
        md5str = CM_Utility.getAppVersion() + CM_Utility.getSignSalt();
        String retVal = null;
        try {
            MessageDigest md = MessageDigest.getInstance("MD5");
            digestResult = md.digest(md5str.getBytes());
            retVal = CryptoUtil.encrypt(CM_Utility.getLoginPassword(), digestResult);
        } catch (Exception e) {
            e.printStackTrace();
        }
        return retVal;
    }

    /**
     * Gives the ten newspaper types, 154 to 163, distinct names because getRequestName returns the
     * same name for all of them; any other type gives null.
     */
    public static String getMnRequestName(int ActionType) {
        String requestName = null;

        switch (ActionType) {
        case 154:
            requestName = "getMnCatalogList";
            break;
        case 155:
            requestName = "getMnCatalogInfo";
            break;
        case 156:
            requestName = "getMnBlockContent";
            break;
        case 157:
            requestName = "getMnSubscribeProductList";
            break;
        case 158:
            requestName = "getMnProductInfo";
            break;
        case 159:
            requestName = "mnSubscribe";
            break;
        case 160:
            requestName = "getMnProductPaperList";
            break;
        case 161:
            requestName = "getMnPaperIndex";
            break;
        case 162:
            requestName = "getMnPaperContent";
            break;
        case 163:
            requestName = "getMnPaperUpdate";
            break;
        default:
            break;
        }
        return requestName;
    }

    /**
     * Same write pattern as writeResponseResult but for '<requestName>_rt', with the same
     * single-byte-length assumption.
     */
    public static void writeResponseTime(int actionType, String resposeTime) {
        String dir = getCachePath();
        String name = getRequestName(actionType) + "_rt";

        try {
            File cfile = new File(dir + name);
            File cfileDir = new File(dir);

            if (!cfileDir.exists()) {
                cfileDir.mkdirs();
            }
            if (cfile.exists()) {
                cfile.delete();
            }
            cfile.createNewFile();
            FileOutputStream cOutputstream = new FileOutputStream(cfile, false);
            cOutputstream.write(resposeTime.getBytes(), 0, resposeTime.length());
            cOutputstream.close();
        } catch (Exception e) {
            Logger.logError("CM_Utility", "put Response Time error ");
            e.printStackTrace();
        }
    }

    /**
     * Once set, getLoginTypeValue returns this value, URL-encoded unless the login type is 4.
     */
    public static void setUserIdentity(String userIdentity) {
        CM_Utility.userIdentity = userIdentity;
    }

    public static void setReadOnSdcard(boolean flag) {
        CM_Utility.readOnSdcard = flag;
        Logger.logInfo("sdcard_trace", "CM_Utility....mIsReadOnSdcard=" + readOnSdcard);
    }

    /**
     * 加载带后缀区分操作的缓存文件
     *
     * @param actionType
     * @param suffix
     * @return
     */
    private static ServerResponse loadConfigWithSuffix(int actionType, String suffix) {
        ServerResponse doc = null;
        String dir = getCachePath();
        String mnExtraKey = getMnRequestName(actionType);
        String fileName;
        // Examples: type 23 with '123' gives 'getContentInfo_123'; type 155 with 'p1' gives
        // 'postMpaperContent_p1_getMnCatalogInfo'; an empty suffix gives the bare name; a null
        // suffix gives 'getContentInfo_null'.
        if ("".equals(suffix)) {
            fileName = CM_Utility.getRequestName(actionType);
        } else {
            if (mnExtraKey != null) {
                fileName = CM_Utility.getRequestName(actionType) + "_" + suffix + "_" + mnExtraKey;
            } else {
                fileName = CM_Utility.getRequestName(actionType) + "_" + suffix;

            }
        }
        String path = dir + fileName;
        FileInputStream configInputStream = null;
        try {
            File file = new File(path);

            configInputStream = new FileInputStream(file);
            doc = new XmlParser().parse(configInputStream, path);

        } catch (Exception e) {
            Logger.logError("CM_Utility", "get doc from filename error : " + e.toString());
        } finally {
            if (null != configInputStream) {
                try {
                    configInputStream.close();
                } catch (Exception e) {
                    e.printStackTrace();
                }
            }
        }

        return doc;
    }

    /**
     * 从固定路径加载ServerResponse
     *
     * @param filePath
     * @return
     */
    public static ServerResponse loadConfigFromPath(String filePath) {
        // Parses an arbitrary absolute path rather than a cache name; returns null when the file
        // is missing or unparsable.
        ServerResponse doc = null;
        try {
            File file = new File(filePath);
            FileInputStream configInputStream = new FileInputStream(file);

            doc = new XmlParser().parse(configInputStream, filePath);
        } catch (Exception e) {
            Logger.logError("CM_Utility", "get doc from filename error : " + e.toString());
        }
        return doc;
    }

    /**
     * Loaded from the stored user id once; later calls return the cached value until
     * setDeviceIdentifier replaces it.
     */
    public static String getDeviceIdentifier() {
        if (null == deviceIdentifier) {
            deviceIdentifier = getInstance().readUserId();
        }
        return deviceIdentifier;
    }

    /**
     * For login type 4 the raw userIdentity is returned, possibly null; otherwise userIdentity, or
     * the login number when it is null, is URL-encoded, and both null gives null.
     */
    public static String getLoginTypeValue() {
        String loginTypeValue = userIdentity;

        if (loginType != 4 && (userIdentity != null || CM_Utility.loginPhoneNumber != null)) {

            if (userIdentity == null) {
                loginTypeValue = CM_Utility.loginPhoneNumber;
            }

            try {
                // An already encoded login number is encoded again, so '+86' stored as '%2B86'
                // comes out as '%252B86'.
                loginTypeValue = URLEncoder.encode(loginTypeValue, "UTF-8");
            } catch (UnsupportedEncodingException e) {
                e.printStackTrace();
            }
        }
        return loginTypeValue;
    }

    /**
     * Encrypts num with the MD5 of appVersion plus salt as the key, so the result changes whenever
     * the version string or testMode changes; null when encryption throws.
     */
    public static String getEncodedPhoneNumber(String num) {
        byte[] digestResult = null;
        String md5str = "";
        String retVal = null;
        md5str = CM_Utility.getAppVersion() + CM_Utility.getSignSalt();
        try {
            MessageDigest md = MessageDigest.getInstance("MD5");
            digestResult = md.digest(md5str.getBytes());

            retVal = CryptoUtil.encrypt(num, digestResult);
        } catch (Exception e) {
            e.printStackTrace();
        }
        return retVal;
    }

    /**
     * 用于显示的登录号码
     */
    public static String getEncodedPhoneNumber() {
        // Returns the plain value from getPhoneNumber, an empty string when no number is set,
        // without encrypting it.
        return getPhoneNumber();
    }

    public static ServerResponse loadUserConfig(int actionType) {
        return loadUserConfigFile(actionType);
    }

    /**
     * @param actionType
     * @return
     */
    private static ServerResponse loadUserConfigFile(int actionType) {
        ServerResponse doc = null;
        String dir = getCachePath();
        String path = dir;
        path += CM_Utility.getRequestName(actionType) + "_" + currentKey;
        try {
            File file = new File(path);

            FileInputStream configInputStream = new FileInputStream(file);
            doc = new XmlParser().parse(configInputStream, path);

        } catch (Exception e) {
            Logger.logError("CM_Utility", "get doc from filename error : " + e.toString());
        }

        return doc;
    }

    /**
     * Normalises an empty or missing login number to an empty string so callers can concatenate it
     * safely.
     */
    public static String getPhoneNumber() {
        String result = loginPhoneNumber;

        if (PriceFormatter.isEmpty(result)) {
            result = "";
        } else {
            result = loginPhoneNumber;
            Logger.logDebug("pp", "phoneNumber: " + result);
        }
        return result;
    }

    public static void setDeviceIdentifier(String deviceIdentifier) {
        CM_Utility.deviceIdentifier = deviceIdentifier;
    }

    public static String getLoginPassword() {
        return loginPassword;
    }

    public static void setLoginPassword(String password) {
        Logger.logDebug("cc", "setLoginPassword");
        CM_Utility.loginPassword = password;
    }

    /**
     * Restores the three reload flags to true in one call.
     */
    public static void resetFlags() {
        needNewImageDownloader = true;
        resetDrmSender = true;
        sharedReloadPending = true;
    }

    /**
     * Persists the directory through ReaderPreferences2.setCookie and commits right away.
     */
    public static void setStorageDir(String storageDir) {
        CM_Utility.storageDir = storageDir;
        ReaderPreferences2.setCookie(CM_Utility.storageDir);
        ReaderPreferences2.commitReader();
    }

    public static void setAppVersion(String appVersion) {
        CM_Utility.appVersion = appVersion;
    }

    /**
     * @return bookmarkLoaded
     */
    public static boolean isBookmarkLoaded() {
        return bookmarkLoaded;
    }

    /**
     * Recomputes mobileFlag from getLoginType on every call, which may trigger detection and, for
     * type 4, the session reset.
     */
    public static boolean isMobileNetwork() {
        if (getInstance().getLoginType() != 4) {
            mobileFlag = true;
        } else {
            mobileFlag = false;
        }
        return mobileFlag;
    }

    public static void setPhoneNumber(String phoneNumber) {
        CM_Utility.phoneNumber = phoneNumber;
        CM_Utility.phoneNumber = "13800000000";

    }

    /**
     * Lazily sets the version, but in test mode returns testVersionName even after initialisation.
     */
    public static String getAppVersion() {
        if (appVersion == null) {
            initAppVersion();
        }
        return testMode ? testVersionName : appVersion;
    }

    /**
     * Same lazy-then-test-override pattern as getAppVersion, using the client version strings.
     */
    public static String getClientVersion() {
        if (clientVersion == null) {
            initClientVersion();
        }

        return testMode ? testClientVersion : clientVersion;
    }

    /**
     * Combines the device's manufacturer, model and OS release with the stored resolution and
     * client version into the agent string; nothing here stores the result.
     */
    public static String buildUserAgent() {
        String manufacturer = Build.MANUFACTURER;
        String model = Build.MODEL;
        String release = Build.VERSION.RELEASE;
        String screen = getResolution();
        // 只取系统版本号的前三个字符，如"2.3"
        String shortRelease = release.length() > 3 ? release.substring(0, 3) : release;
        return "CMREADBC_Android" + shortRelease + "_" + screen + "_" + getClientVersion() + "(" + screen + ";"
                + manufacturer + ";" + model + ";Android" + shortRelease + ";cn;);";
    }

    /**
     * Decodes the file as UTF-8 one char at a time while the reader reports ready; a null path or
     * any failure returns null, and the reader is always closed.
     */
    public static String readTextFile(int type, String path) {
        String content = null;
        if (path != null) {
            BufferedReader reader = null;
            try {
                reader = new BufferedReader(new InputStreamReader(new FileInputStream(path),
                    Charset.forName("utf-8")));
                StringBuffer buffer = new StringBuffer();
                while (reader.ready()) {
                    buffer.append((char) reader.read());
                }
                content = buffer.toString();
            } catch (Exception e) {
                e.printStackTrace();
            } finally {
                if (reader != null) {
                    try {
                        reader.close();
                    } catch (IOException e) {
                        e.printStackTrace();
                    }
                }
            }
        }
        return content;
    }

    public static void setDownloadHost(String downloadHost) {
        CM_Utility.downloadHost = downloadHost;
    }

    /**
     * Names the local copy of a URL by its hash: an image extension is kept, matched ignoring
     * case, so '.../cover.JPG' becomes '<hash>.JPG'; other extensions hash the base URL from
     * MnPaperUrlUtil, and a URL with no dot gives null.
     */
    public static String getImageFileName(String url) {
        String fileName = null;

        if (url != null) {
            int extIndex = url.lastIndexOf(".");

            if (extIndex != -1) {
                String ext = url.substring(extIndex);

                if (".png".equalsIgnoreCase(ext) || ".jpg".equalsIgnoreCase(ext) || ".jpeg".equalsIgnoreCase(ext)
                        || ".gif".equalsIgnoreCase(ext) || ".bmp".equalsIgnoreCase(ext))
                    fileName = String.valueOf(url.hashCode()) + ext;
                else
                    // 非图片后缀的地址使用另一种命名方式
                    fileName = String.valueOf(MnPaperUrlUtil.getBaseUrl(url).hashCode());
            }
        }

        return fileName;
    }

    public static String getClientId() {
        return "vendor001";
    }

    /**
     * Decimal String.hashCode, which can be negative and so produce a leading '-'; a null input
     * gives null.
     */
    public static String hashOf(String str) {
        String hashCode = null;

        if (str != null)
            hashCode = String.valueOf(str.hashCode());

        return hashCode;
    }

    /**
     * Shared accumulator for getDirSize and sumDirSize, so two size scans must not run at the same
     * time.
     */
    private static long totalSize = 0;

    /**
     * Resets the shared total before walking, so each call returns the size of that directory
     * alone.
     */
    public static long getDirSize(String dir) {
        totalSize = 0;
        sumDirSize(dir);

        return totalSize;
    }

    public static String getSignSalt() {
        return signSalt;

    }

    /**
     * Adds the lengths of all files below f into totalSize, recursing into subdirectories; a
     * non-directory adds nothing.
     */
    public static long sumDirSize(String f) {
        File ff = new File(f);
        // 获得当前目录下的所有文件
        if (ff.isDirectory()) {
            File[] fList = ff.listFiles();
            // 遍历这些文件
            for (int i = 0; i < fList.length; i++) {
                if (fList[i].isDirectory()) {
                    // 如果还是目录则递归调用
                    sumDirSize(f + "\\" + fList[i].getName());

                } else {
                    // 发现是文件则统计文件的大小
                    totalSize += fList[i].length();
                }
            }
        }
        return totalSize;
    }

    /**
     * Plain concatenation in the order version, salt, device identifier, unlike buildMd5Signature,
     * which places the identifier before the salt and hashes the result.
     */
    public static String getSignature() {
        return getAppVersion() + getSignSalt() + getDeviceIdentifier();
    }

    public static String getServerHost() {
        return testMode ? testServerHost : serverHost;
    }

    /**
     * Deletes all but the last 500 entries in the order LastModifiedComparator gives, skipping any
     * name held in the bookmark queue; a missing directory is ignored.
     */
    public static void trimImageCache(String imagesPath) {

        File imageDirectory = new File(imagesPath);

        if (!imageDirectory.exists() || !imageDirectory.isDirectory())
            return;

        File[] imageList = imageDirectory.listFiles();
        Logger.logError("debug_trace", "before  sort ");

        Arrays.sort(imageList, new LastModifiedComparator());
        Logger.logError("debug_trace", "end  sort ");

        // With 620 images the first 120 in sorted order are candidates and at most 120 files are
        // removed; 500 or fewer images means nothing is deleted.
        int imageListLength = imageList.length;
        // 保留最新的500张图片，书签队列中的图片不删除
        for (int i = 0; i < imageListLength - 500; i++) {
            String imageName = imageList[i].getName();
            if (!CM_Utility.getInstance().isInBookmarkQueue(imageName)) {
                Logger.logError("deleteImage", "CM_UtilityclearImageFile method, ImageName is "
                    + imageList[i].getName());
                imageList[i].delete();
            }
        }

    }

    public static String getDownloadHost() {
        return testMode ? testDownloadHost : downloadHost;
    }

    /**
     * <p>
     * 将协议请求URL换成规范化的协议头
     * </p>
     *
     * @param url
     * @return String 规范化URL
     */
    public static String normalizeUrl(String url) {
        StringBuffer replaced = new StringBuffer();

        if (url != null) {
            // URI.create throws IllegalArgumentException on a malformed URL, and nothing here
            // catches it.
            URI uri = URI.create(url);
            String scheme = uri.getScheme();
            String host = uri.getHost();
            int port = uri.getPort();
            String query = uri.getQuery();
            String ref = uri.getFragment();

            replaced.append(scheme != null ? scheme : "http");
            replaced.append("://");
            replaced.append(host != null ? host : CM_Utility.getServerHost());
            replaced.append(port != -1 ? ":" + port : ":80");
            replaced.append(uri.getPath());

            if (query != null)
                replaced.append("?" + query);
            if (ref != null)
                replaced.append("#" + ref);
        }

        return replaced.toString();
    }

    /**
     * Fixed internal path that ends in '/', so every cache name is appended directly without a
     * separator.
     */
    public static String getCachePath() {
        return "/data/data/com.renvilia.reader.txcf/cmread/cache/";
    }

    /**
     * Picks the card or internal Images directory through isSdcardStorage; an exception leaves the
     * internal default in place.
     */
    public static String getImagesDir() {
        String dir = "/data/data/com.renvilia.reader.txcf/Reader_txcf/Images/";
        try {
            if (isSdcardStorage()) {
                dir = "/sdcard/Reader_txcf/Images/";
            } else {
                dir = "/data/data/com.renvilia.reader.txcf/Reader_txcf/Images/";
            }
        } catch (Exception e) {

        }

        return dir;
    }

    /**
     * Same card-or-internal choice as getImagesDir, for the Books directory.
     */
    public static String getBooksDir() {

        String dir = "/data/data/com.renvilia.reader.txcf/Reader_txcf/Books/";

        try {
            if (isSdcardStorage()) {
                dir = "/sdcard/Reader_txcf/Books/";
            } else {
                dir = "/data/data/com.renvilia.reader.txcf/Reader_txcf/Books/";
            }
        } catch (Exception e) {

        }

        return dir;
    }

    /**
     * FLAG_ACTIVITY_NEW_TASK is required when an activity is started from a non-Activity context;
     * nothing happens while instance is null.
     */
    public static void installApk(String apkPath) {
        Uri uri = Uri.fromFile(new File(apkPath));
        Intent it = new Intent(Intent.ACTION_VIEW, uri);
        it.setDataAndType(uri, "application/vnd.android.package-archive");
        it.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
        if (null != instance)
            instance.getApplicationContext().startActivity(it);
    }

    /**
     * Root used for free-space checks, chosen the same way as the Images and Books directories.
     */
    public static String getStorageRoot() {
        String value = "/data/data/com.renvilia.reader.txcf/";
        try {
            if (isSdcardStorage()) {
                value = "/sdcard/";
            } else {
                value = "/data/data/com.renvilia.reader.txcf/";
            }
        } catch (Exception e) {

        }

        return value;
    }

    /**
     * 根据网络类型进行代理设置
     *
     * @param status
     */
    public static void applyNetworkType(String status) {
        if (status == null || "".equalsIgnoreCase(status)) {
            networkType = -1;
            proxyType = ProxyType.PROXY_NONE;
            return;
        }

        if (status.equalsIgnoreCase("wlan")) {
            networkType = 1;
            proxyType = ProxyType.PROXY_WIFI;
        } else if (status.equalsIgnoreCase("cmwap")) {
            networkType = 3;
            proxyType = ProxyType.PROXY_MOBILE_WAP;
            // Only cmwap resets proxyHost to the default, so a host set by setProxyHost survives
            // wlan and cmnet changes.
            proxyHost = apndefaultproxy;// "10.0.0.172";
        } else if (status.equalsIgnoreCase("cmnet")) {
            networkType = 2;
            // On cmnet with network mode 3 the WAP proxy type is kept; any other mode selects
            // PROXY_NET.
            if (CM_Utility.getNetworkMode() == 3) {
                proxyType = ProxyType.PROXY_MOBILE_WAP;
            } else {
                proxyType = ProxyType.PROXY_NET;
            }
        } else {
            proxyType = ProxyType.PROXY_NONE;
            networkType = 0;
        }
    }

    /**
     * Always under the card root, unlike getBooksDir, which follows the storage setting.
     */
    public static String getBooksPath() {
        return CM_Utility.getSdcardRoot() + "Reader_txcf/Books/";
    }

    public static void setProxyHost(String host) {
        proxyHost = host;
    }

    /**
     * Fills bookmarkQueue with image names for the loaded bookshelf items so trimImageCache keeps
     * them; it adds every item without the size-3 limit that updateBookmarkQueue applies.
     */
    private void loadBookmarkImages() {

        ItemList items = BookmarkDao.getInstance(this).loadBookshelf(getDeviceIdentifier(), 0, 3);

        if (items != null) {

            int count = items.itemCount();
            Logger.logDebug("bookmark_trace", "bookmarkList size is " + count);

            for (int index = 0; index < count; index++) {

                ExtendedItem tempItem = (ExtendedItem) items.getItem(index);

                String biglogo = tempItem.url;
                String littlelogo = tempItem.imageUrl;

                // The literal 'null' text counts as missing; when the large logo is absent the
                // small one is used, and an item with neither adds nothing.
                if (biglogo == null || "null".equals(biglogo) || "".equals(biglogo)) {

                    if (littlelogo != null && !"null".equals(littlelogo) && !"".equals(littlelogo)) {

                        String fileName = null;
                        if (littlelogo.contains("http://")) {

                            fileName = getImageFileName(littlelogo);
                        } else {
                            // A local path keeps its last slash: '/img/a.jpg' becomes '/a.jpg',
                            // and Math.max keeps the whole string when there is no slash.
                            fileName = littlelogo.substring(Math.max(0, littlelogo.lastIndexOf("/")));
                        }
                        bookmarkQueue.add(fileName);
                    }
                } else {
                    if (biglogo.contains("http://")) {

                        biglogo = getImageFileName(biglogo);
                    } else {
                        int index1 = biglogo.lastIndexOf("/");
                        if (index1 != -1) {
                            biglogo = biglogo.substring(index1);
                        }
                    }

                    bookmarkQueue.add(biglogo);
                    Logger.logError("bookmark_trace", "biglogo is " + biglogo);
                }

            }
            Logger.logError("bookmark_trace", "---------------biglogo is end---------------");
        }
    }

    /**
     * Returns the application's metrics, or a new, all-zero DisplayMetrics when context is null,
     * so callers never get null.
     */
    public static DisplayMetrics getDisplayMetrics2(Context context) {

        DisplayMetrics displayMetrics = new DisplayMetrics();

        if (context != null) {
            displayMetrics = context.getApplicationContext().getResources().getDisplayMetrics();

        }
        return displayMetrics;
    }

    /**
     * Adds a name not already present, evicting the head when the queue holds 3; the presence test
     * trims the name but the untrimmed one is stored, so ' a.jpg' is checked as 'a.jpg' yet stored
     * with its space.
     */
    public void updateBookmarkQueue(String imageName) {
        Logger.logError("bookmark_trace", "updateBookMarkImageQueue imageName is " + imageName);
        if (null != bookmarkQueue && !bookmarkQueue.contains(imageName.trim())) {

            if (bookmarkQueue.size() == 3) {

                bookmarkQueue.remove();
            }
            bookmarkQueue.add(imageName);
        }
    }

    /**
     * Compares each stored name with the trimmed argument and scans the whole queue even after a
     * match, logging every element it visits.
     */
    public boolean isInBookmarkQueue(String imageName) {

        boolean isInImageList = false;

        if (null != bookmarkQueue) {
            for (Object obj : bookmarkQueue) {

                String element = (String) obj;
                Logger.logError("bookmark_trace", "bookMarkQueue element is " + element);
                if (element.equals(imageName.trim())) {

                    isInImageList = true;
                }
            }
        }
        return isInImageList;
    }

    /**
     * Static fields behind instance accessors, so all CM_Utility objects share the same values.
     */
    private static int previousLoginType = -1;

    private static boolean changingAccount = false;

    /**
     * This and the next two aliases all resolve through getServerMessageText, which needs instance
     * to be set.
     */
    public static String getErrorMessage(String status) {
        return getServerMessageText(status);
    }

    public static String getStatusMessage(String status) {
        return getServerMessageText(status);
    }

    public static String getErrorString(String status) {
        return getServerMessageText(status);
    }

    /**
     * Both sendRequestUncached overloads and this alias end in sendRequestInternal, so they only
     * queue types that isSupportedRequest does not list.
     */
    public static boolean sendRequestNoCache(int InvokeType, String extraKey, ScreenType screenId) {
        return sendRequestDefault(InvokeType, extraKey, screenId);
    }

    public static boolean sendRequestUncached(int InvokeType, String extraKey, ScreenType screenId) {
        return sendRequestDefault(InvokeType, extraKey, screenId);
    }

    public static boolean sendRequestUncached(int InvokeType, String extraKey, ScreenType screenId,
            boolean needCached) {
        return sendRequestDefaultCached(InvokeType, extraKey, screenId, needCached);
    }

    /**
     * Passes needCached through, so an existing cache file is reported to the handler instead of
     * queuing a request.
     */
    public static boolean postRequest(int InvokeType, String extraKey, ScreenType screenId, boolean needCached) {
        return sendRequestDefaultCached(InvokeType, extraKey, screenId, needCached);
    }

    /**
     * Same route as the six-argument sendRequest: sendRequestWithExtras with three retries.
     */
    public static boolean requestData(int InvokeType, String extraKey, ScreenType screenId, boolean needCached,
            String fileName, Bundle bundle) {
        return sendRequestWithExtras(InvokeType, extraKey, screenId, needCached, fileName, bundle);
    }

    /**
     * 查看该请求的缓存文件是否已有（不发送请求），有则返回true
     */
    public static boolean sendCachedRequest(int InvokeType, ScreenType screenId, String fileName) {
        return checkCacheExists(InvokeType, screenId, fileName);
    }

    public static boolean sendRequest(int InvokeType, String extraKey, ScreenType screenId, boolean needCached,
            String fileName, Bundle bundle) {
        return sendRequestWithExtras(InvokeType, extraKey, screenId, needCached, fileName, bundle);
    }

    /**
     * Like queueRequest, a plain call to sendRequestDefault with no cache, no file name and no
     * bundle.
     */
    public static boolean sendReloadableRequest(int InvokeType, String extraKey, ScreenType screenId) {
        return sendRequestDefault(InvokeType, extraKey, screenId);
    }

    public static boolean queueRequest(int InvokeType, String extraKey, ScreenType screenId) {
        return sendRequestDefault(InvokeType, extraKey, screenId);
    }

    /**
     * This and downloadResource take the supported-request path in sendRequestFull with the
     * caller's retry count.
     */
    public static boolean sendResourceRequest(int InvokeType, String extraKey, ScreenType screenId,
            boolean needCached, String fileName, int retryCount) {
        return sendRequestWithRetry(InvokeType, extraKey, screenId, needCached, fileName, retryCount);
    }

    public static boolean downloadResource(int InvokeType, String extraKey, ScreenType screenId,
            boolean needCached, String fileName, int retryCount) {
        return sendRequestWithRetry(InvokeType, extraKey, screenId, needCached, fileName, retryCount);
    }

    /**
     * Goes to sendRequestFull with caching off, no file name and three retries, carrying the
     * bundle.
     */
    public static boolean sendPartRequest(int InvokeType, String extraKey, ScreenType screenId, Bundle bundle) {
        return sendRequestWithBundle(InvokeType, extraKey, screenId, bundle);
    }

    /**
     * Routes through the three-argument sendRequest, so it uses the supported-request path with
     * caching off.
     */
    public static boolean requestResource(int InvokeType, String extraKey, ScreenType screenId) {
        return sendRequest(InvokeType, extraKey, screenId);
    }

    /**
     * Skips the numbered-type checks and queues the CommandType task directly.
     */
    public static boolean sendDownloadCommand(CommandType commandType, String extraKey, ScreenType screenType) {
        return sendRequestByType(commandType, extraKey, screenType);
    }

    /**
     * Same as checkCacheExists, including the currentKey side effect.
     */
    public static boolean hasCachedResponse(int actionType, ScreenType screenid, String extraKey) {
        return checkCacheExists(actionType, screenid, extraKey);
    }

    /**
     * This alias and loadServerResponse return null when the cache file is missing or unparsable.
     */
    public static ServerResponse getResponse(int actionType, String suffix) {
        return loadConfig(actionType, suffix);
    }

    public static ServerResponse loadServerResponse(int actionType, String suffix) {
        return loadConfig(actionType, suffix);
    }

    /**
     * Depends on currentKey from an earlier cache check for the same request.
     */
    public static ServerResponse getUserConfig(int actionType) {
        return loadUserConfig(actionType);
    }

    public static ServerResponse loadResponse(String filePath) {
        return loadConfigFromPath(filePath);
    }

    /**
     * This and the next four aliases return the raw '_rr' text or null, without trimming or
     * conversion.
     */
    public static String getResultCode(int actionType) {
        return readResponseCode(actionType);
    }

    public static String getErrorCode(int actionType) {
        return readResponseCode(actionType);
    }

    public static String getStatus(int actionType) {
        return readResponseCode(actionType);
    }

    public static String getStatusCode(int actionType) {
        return readResponseCode(actionType);
    }

    public static String getResponseStatus(int actionType) {
        return readResponseCode(actionType);
    }

    /**
     * 返回请求结果码的数值，没有结果时为-1
     */
    public static int getRequestStatus(int actionType) {
        String code = readResponseCode(actionType);
        // A stored '0\n' is trimmed and read as 0; a missing file gives -1.
        return code == null ? -1 : PriceFormatter.toInt(code.trim());
    }

    public static String readCacheFile(int type, String path) {
        return readTextFile(type, path);
    }

    /**
     * Returns the same booleans as deleteCacheFile, which only ever acts on type 23's cache files.
     */
    public static boolean refreshContent(String fileName, ScreenType screenId) {
        return deleteCacheFile(fileName, screenId);
    }

    public static void setContentPreference(Context context, String key1, String key2, String value) {
        saveCacheEntry(context, key1, key2, value);
    }

    /**
     * Creates the cache directory, with parents, when it is missing; an existing one is left
     * untouched.
     */
    public static void checkCacheDir() {
        File dir = new File(getCachePath());
        if (!dir.exists()) {
            dir.mkdirs();
        }
    }

    /**
     * These three aliases all follow the storage choice through getImagesDir.
     */
    public static String getImageCachePath() {
        return getImagesDir();
    }

    public static String getImageCacheDir() {
        return getImagesDir();
    }

    public static String getLocalDataPath() {
        return getImagesDir();
    }

    public static String getBookPath() {
        return getBooksDir();
    }

    /**
     * These three aliases share getImageFileName's rules, including null for a URL without a dot.
     */
    public static String getCacheFileName(String url) {
        return getImageFileName(url);
    }

    public static String getFileName(String url) {
        return getImageFileName(url);
    }

    public static String getFileNameFromUrl(String url) {
        return getImageFileName(url);
    }

    public static long getFreeSpace() {
        return getAvailableStorageSize();
    }

    /**
     * True whenever internal storage is in use, following isInternalStorage.
     */
    public static boolean isSmallStorage() {
        return isInternalStorage();
    }

    public static String getTokenId() {
        return getSessionId();
    }

    /**
     * Clears only the in-memory token; the value persisted by setSessionId remains in preferences.
     */
    public static void resetSession() {
        sessionId = null;
    }

    public static String getMd5Token() {
        return buildMd5Token();
    }

    /**
     * Encrypts the value with the same version-and-salt key as getEncodedPhoneNumber.
     */
    public static String signWithKey(String value) {
        return getEncodedPhoneNumber(value);
    }

    public static String getSeed() {
        return getClientId();
    }

    public static DisplayMetrics getDisplayMetrics(Context context) {
        return getDisplayMetrics2(context);
    }

    public static String getErrorPageHtml(Context context) {
        return readErrorHtml(context);
    }

    public static void installUpdate(String apkPath) {
        installApk(apkPath);
    }

    /**
     * Overrides the identifier that getDeviceIdentifier would otherwise load from the stored user
     * id.
     */
    public static void setUserId(String userId) {
        setDeviceIdentifier(userId);
    }

    public static void setUserName(String num, boolean needUrlEncode) {
        setLoginPhoneNumber(num, needUrlEncode);
    }

    public static void setUserNumber(String num) {
        setLoginPhoneNumber(num, false);
    }

    /**
     * Returns the raw stored number, possibly null or URL-encoded, whereas getLoginNumber gives an
     * empty string when it is unset.
     */
    public static String getUserName() {
        return loginPhoneNumber;
    }

    public static String getLoginNumber() {
        return getPhoneNumber();
    }

    public static void setPassword(String password) {
        setLoginPassword(password);
    }

    public static AuthenticateXmlParser getAuthResult() {
        return getLoginCacheHandler();
    }

    /**
     * 用户是否以非游客身份登录
     */
    public static boolean hasUserPermission() {
        return mobileFlag;
    }

    public static void setUserPermission(boolean permitted) {
        setMobileFlag(permitted);
    }

    /**
     * Same flag as hasUserPermission: the last value written by isMobileNetwork or setMobileFlag.
     */
    public static boolean isLoggedIn() {
        return mobileFlag;
    }

    public static boolean isReportAllowed() {
        return defaultEnabled;
    }

    public static boolean isUpdateCheckEnabled() {
        return flagAd;
    }

    public static String getChannelId() {
        return ChannelValueConst.CHANNEL;
    }

    /**
     * 异步通知开启时，定时器每次触发都获取新消息数
     */
    public static void setAsynchronousNotify(boolean async) {
        setEnabled(async);
    }

    /**
     * Starts the cache timer, which loads preferences through getInstance and schedules only once
     * while running.
     */
    public static void applyNotifyMode() {
        startCacheTimer();
    }

    /**
     * Returns the service itself, created lazily if needed.
     */
    public static CM_Utility getPreferences() {
        return getInstance();
    }

    public int getPreviousLoginType() {
        return previousLoginType;
    }

    public void setPreviousLoginType(int type) {
        previousLoginType = type;
    }

    /**
     * 上次保存的登录验证类型
     */
    public int getLastLoginType() {
        return ReaderPreferences2.getLoginType();
    }

    public boolean isChangingAccount() {
        return changingAccount;
    }

    public void setChangingAccount(boolean changing) {
        changingAccount = changing;
    }

    /**
     * These setters forward to the test-mode and host setters above; hosts take effect on the next
     * getServerHost or getDownloadHost call.
     */
    public static void setServerTest(boolean test) {
        setTestMode(test);
    }

    public static void setServer(String host) {
        setServerHost(host);
    }

    public static void setDrmServer(String host) {
        setDownloadHost(host);
    }

    public static void setTestServer(String host) {
        setTestServerHost(host);
    }

    public static void setTestDrmServer(String host) {
        setTestDownloadHost(host);
    }

    public static void setTestVersion(String name) {
        setTestVersionName(name);
    }

    public static void setVersion(String version) {
        setAppVersion(version);
    }

}
