/*
 * Turns screen requests into portal API calls. The static dispatchRequest maps an integer action
 * id to one of many private send helpers. Each helper forms a GET URI or a POST body and queues it
 * on CmHttpClient, while a few ids go to CommandWorker or ImageDownloader instead.
 * dispatchCmCommand does the same for CommandType download commands, forwarding them to
 * DownloadClient. The public instance builders, reached through the lazy getInstance singleton,
 * return URIs rooted at /portalapi, XML Request documents, or '@'-joined field lists in the form
 * that splitParams takes apart. URI builders collect optional '&key=value' pairs and then turn the
 * first '&' into '?', leaving a value out when it is null or equals that method's sentinel (-1, -2
 * or 0); a few builders also read, and buildChapterUrl writes, static fields of ComicReader and
 * MagzineReader.
 */
package com.renvilia.reader.midlayer;

import android.os.Build;
import android.os.Bundle;

import com.renvilia.reader.myspace.ComicReader;
import com.renvilia.reader.myspace.Logger;
import com.renvilia.reader.myspace.MagzineReader;
import com.renvilia.reader.txcf.common.PriceFormatter;
import com.renvilia.reader.txcf.model.preview.ChapterPreview;

import java.security.MessageDigest;
import java.util.List;

import unnamed.Base64Codec;

/**
 * Every field is static, and the send and XML helpers used by the dispatchers are static too, so
 * the object from getInstance is needed only to reach the public instance builders further down;
 * those builders keep no state between calls apart from the static reader fields some of them
 * touch.
 */
public class ApiRequestBuilder {
    /**
     * Set on the first getInstance call; after that only resetInstance clears it, and the
     * constructor is the only shown caller of resetInstance.
     */
    private static ApiRequestBuilder instance = null;

    // Field separator placed between concatenated request parameters in a
    // single string.
    private static String SEPARATOR = "@";

    /**
     * The constructor runs resetInstance, which nulls instance, before getInstance assigns the new
     * object, so the field ends up holding this object; a later resetInstance call would instead
     * make the next getInstance build a fresh one.
     */
    private ApiRequestBuilder() {
        resetInstance();
    }

    /**
     * The first call constructs the object and stores it, and every later call sees a non-null
     * instance and returns that same object.
     */
    public static ApiRequestBuilder getInstance() {
        if (instance == null) {
            instance = new ApiRequestBuilder();
        }
        return instance;
    }

    /**
     * Forwards param to StatsCollector.parse and reports true. A null param skips the collector
     * and returns false, which is the only outcome reachable from dispatchRequest because id 175
     * passes null.
     */
    private static boolean recordStat(String param) {
        boolean result = true;
        if (param != null) {
            StatsCollector.getInstance().parse(param);
        } else {
            result = false;
        }
        return result;
    }

    // Routes an action id to the request helper that builds and queues it.
    public static boolean dispatchRequest(int actionid, String param,
            ScreenType st, boolean cache, String tag, Bundle extracycache) {
        // res starts false, so an id that no case lists, such as 0 or 181, falls to the default
        // branch and the method returns false without queuing anything. For listed ids the result
        // is whatever the chosen helper returns, apart from ids 177 to 180, which report true
        // themselves.
        boolean res = false;
        switch (actionid) {
        // Id 1 POSTs param unchanged as the body to /portalapi, with the caller's cache flag and
        // tag but a null Bundle in place of extracycache.
        case 1: {
            res = sendPortalRequestFlag(actionid, param, st, cache, tag);
            break;
        }
        case 2: {
            res = sendRawRequest(actionid, param, st);
            break;
        }
        // Each of these twenty ids sends a bare GET to /portalapi through sendPortalRequest;
        // param, cache, tag and the Bundle do not reach CmHttpClient, so requests for these ids
        // differ only by actionid and screen type.
        case 3:
        case 4:
        case 5:
        case 7:
        case 15:
        case 20:
        case 38:
        case 39:
        case 42:
        case 47:
        case 81:
        case 82:
        case 97:
        case 99:
        case 100:
        case 101:
        case 105:
        case 126:
        case 148:
        case 172: {
            res = sendPortalRequest(actionid, st);
            break;
        }
        // Id 6 builds the same POST as id 1, through sendPortalFlagged2: param as body, cache flag
        // and tag forwarded, no Bundle.
        case 6: {
            res = sendPortalFlagged2(actionid, param, st, cache, tag);
            break;
        }
        // Id 8 GETs /portalapi?homeChannelID=param; for example param 12 gives
        // /portalapi?homeChannelID=12.
        case 8: {
            res = sendHomeChannel(actionid, param, st);
            break;
        }
        // These ids POST param as the body to /portalapi with caching off and no tag, and they are
        // the POST path that forwards extracycache to CmHttpClient.
        case 9:
        case 27:
        case 34:
        case 61:
        case 63:
        case 64:
        case 67:
        case 68:
        case 85:
        case 88:
        case 89:
        case 94:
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
        case 140:
        case 143:
        case 144:
        case 145:
        case 146:
        case 147:
        case 164:
        case 165:
        case 166:
        case 167:
        case 168:
        case 169:
        case 173: {
            res = sendPortalWithBundle(actionid, param, st, extracycache);
            break;
        }
        // These ids treat param as the complete URI and GET it with caching off and no tag,
        // passing extracycache along, so param must already be a full path such as one returned by
        // the public URI builders.
        case 10:
        case 11:
        case 18:
        case 19:
        case 21:
        case 24:
        case 25:
        case 26:
        case 28:
        case 31:
        case 32:
        case 33:
        case 41:
        case 44:
        case 46:
        case 50:
        case 51:
        case 54:
        case 56:
        case 57:
        case 60:
        case 73:
        case 76:
        case 77:
        case 78:
        case 79:
        case 84:
        case 87:
        case 91:
        case 92:
        case 93:
        case 103:
        case 104:
        case 109:
        case 114:
        case 116:
        case 118:
        case 120:
        case 121:
        case 122:
        case 123:
        case 128:
        case 129:
        case 132:
        case 133:
        case 134:
        case 141:
        case 142:
        case 149:
        case 150:
        case 151:
        case 152:
        case 170: {
            res = sendBundleRequest(actionid, param, st, extracycache);
            break;
        }
        // Ids 12, 13 and 14 expect '@'-joined fields in param; sendMsisdnRange reads three fields
        // and the two start/count helpers read two.
        case 12: {
            res = sendMsisdnRange(actionid, param, st);
            break;
        }
        case 13: {
            res = sendStartCount(actionid, param, st);
            break;
        }
        case 14: {
            res = sendStartCount2(actionid, param, st);
            break;
        }
        // Ids 16, 22, 23, 55, 83, 102 and 115 all reach helpers that GET param as the URI with the
        // caller's cache flag and tag and a null Bundle.
        case 16: {
            res = sendPlainFlagged(actionid, param, st, cache, tag);
            break;
        }
        // Ids 17 and 171 are the only ones that forward param, cache, tag and the Bundle together;
        // both GET param as the URI.
        case 17: {
            res = sendFullRequest(actionid, param, st, cache, tag,
                    extracycache);
            break;
        }
        case 22: {
            res = sendPlainFlagged3(actionid, param, st, cache, tag);
            break;
        }
        case 23: {
            res = sendPlainFlagged4(actionid, param, st, cache, tag);
            break;
        }
        // Id 29 GETs the bare /portalapi path with the caller's cache flag and tag.
        case 29: {
            res = sendPlainFlagged5(actionid, param, st, cache, tag);
            break;
        }
        // Id 30 does not go through CmHttpClient: param goes to ImageDownloader.download with st,
        // cache and the Bundle, and actionid is not passed on, so the result is whatever that
        // downloader reports.
        case 30: {
            res = sendCachedRequest(actionid, param, st, cache, extracycache);
            break;
        }
        // Ids 35 and 36 build bookmark XML from '@'-joined fields, three for 35 and four for 36,
        // and POST it; id 37 instead GETs /portalapi?bookmarkId=param.
        case 35: {
            res = sendAddUserBookmark(actionid, param, st);
            break;
        }
        case 36: {
            res = sendSystemBookmark(actionid, param, st);
            break;
        }
        case 37: {
            res = sendBookmarkById(actionid, param, st);
            break;
        }
        // Ids 40, 43 and 45 all GET /portalapi?contentId=param; for example param 1001 yields
        // /portalapi?contentId=1001.
        case 40: {
            res = sendContentById(actionid, param, st);
            break;
        }
        case 43: {
            res = sendContentById2(actionid, param, st);
            break;
        }
        case 45: {
            res = sendContentById3(actionid, param, st);
            break;
        }
        // Ids 48 and 49 GET param unchanged as the URI, with no cache flag, tag or Bundle.
        case 48: {
            res = sendPassThrough(actionid, param, st);
            break;
        }
        case 49: {
            res = sendDirect(actionid, param, st);
            break;
        }
        // Ids 52 and 53 both GET /portalapi?catalogId=param.
        case 52: {
            res = sendCatalogById(actionid, param, st);
            break;
        }
        case 53: {
            res = sendCatalogById2(actionid, param, st);
            break;
        }
        case 55: {
            res = sendPlainFlagged6(actionid, param, st, cache, tag);
            break;
        }
        // Id 58 expects param as 'toUser@content'; id 59 takes a single message id and wraps it in
        // DeleteMessageReq.
        case 58: {
            res = sendMessage(actionid, param, st);
            break;
        }
        case 59: {
            res = sendDeleteMessage(actionid, param, st);
            break;
        }
        // Ids 62, 66 and 131 split param into an id and a vote value; for example 77@1 becomes
        // contentId=77&vote=1 for id 62, or commentId=77&vote=1 for ids 66 and 131.
        case 62: {
            res = sendVote(actionid, param, st);
            break;
        }
        // Id 65 sends param as escaped feedback text, so an '&' or '<' inside it arrives as an
        // entity rather than breaking the document.
        case 65: {
            res = sendFeedback(actionid, param, st);
            break;
        }
        case 66: {
            res = sendCommentVote(actionid, param, st);
            break;
        }
        // Ids 69 to 72 are the handset account requests; each splits param on '@' and reads fixed
        // positions, so param must carry six, five, two and three fields respectively.
        case 69: {
            res = sendAssociate(actionid, param, st);
            break;
        }
        case 70: {
            res = sendHandsetAuthenticate(actionid, param, st);
            break;
        }
        case 71: {
            res = sendSmsVerifyCode(actionid, param, st);
            break;
        }
        case 72: {
            res = sendModifyPassword(actionid, param, st);
            break;
        }
        // Id 74 GETs /portalapi?messageID=param and id 75 GETs /portalapi?type=param.
        case 74: {
            res = sendMessageById(actionid, param, st);
            break;
        }
        case 75: {
            res = sendTypeRequest(actionid, param, st);
            break;
        }
        // Ids 80, 86 and 90 all POST param as the body with the caller's cache flag and tag; they
        // differ only in which one-line wrapper builds the payload.
        case 80: {
            res = sendFlaggedRequest(actionid, param, st, cache, tag);
            break;
        }
        case 83: {
            res = sendPlainFlagged2(actionid, param, st, cache, tag);
            break;
        }
        case 86: {
            res = sendBookmarkFlagged(actionid, param, st, cache, tag);
            break;
        }
        case 90: {
            res = sendPortalFlagged3(actionid, param, st, cache, tag);
            break;
        }
        // Id 95 POSTs param as the body; id 96 POSTs the payload returned by buildEmptyRequest.
        case 95: {
            res = sendRequestWithParam(actionid, param, st);
            break;
        }
        case 96: {
            res = sendEmptyRequest(actionid, param, st);
            break;
        }
        case 102: {
            res = sendPlainFlagged7(actionid, param, st, cache, tag);
            break;
        }
        // Ids 106, 107, 108 and 113 GET param as the URI with the tag, but their helpers pass
        // caching off whatever the cache argument says.
        case 106: {
            res = sendRequestWithTag(actionid, param, st, tag);
            break;
        }
        case 107: {
            res = sendWithTag2(actionid, param, st, tag);
            break;
        }
        case 108: {
            res = sendWithTag3(actionid, param, st, tag);
            break;
        }
        case 113: {
            res = sendPlainTagged(actionid, param, st, tag);
            break;
        }
        case 115: {
            res = sendPlainFlagged8(actionid, param, st, cache, tag);
            break;
        }
        // Id 124 is the tagged GET variant that does honour the caller's cache flag.
        case 124: {
            res = sendPassThroughFlagged(actionid, param, st, cache, tag);
            break;
        }
        case 131: {
            res = sendCommentVote2(actionid, param, st);
            break;
        }
        // Ids 138 and 139 POST param as the body with the tag and with caching forced off.
        case 138: {
            res = sendTaggedRequest(actionid, param, st, tag);
            break;
        }
        case 139: {
            res = sendSeriesRequest(actionid, param, st, tag);
            break;
        }
        // Id 153 POSTs param as the body with no cache flag, tag or Bundle.
        case 153: {
            res = sendSimpleRequest(actionid, param, st);
            break;
        }
        // Ids 154 to 163 POST param to /portalapi with an action name chosen inside sendMnRequest;
        // only 155 turns caching on, regardless of the cache argument, and tag and Bundle are
        // forwarded for all ten.
        case 154:
        case 155:
        case 156:
        case 157:
        case 158:
        case 159:
        case 160:
        case 161:
        case 162:
        case 163: {
            res = sendMnRequest(actionid, param, st, tag, extracycache);
            break;
        }
        case 171: {
            res = sendFullRequest2(actionid, param, st, cache, tag,
                    extracycache);
            break;
        }
        // Id 174 does no work and reports true.
        case 174: {
            res = alwaysTrue();
            break;
        }
        // Id 175 calls recordStat with null, so StatsCollector is skipped and the result is false.
        case 175: {
            res = recordStat(null);
            break;
        }
        // Id 176 hands CommandWorker.storeSync a null string together with the action id and
        // screen type.
        case 176: {
            res = sendStringIntRequest(null, actionid, st);
            break;
        }
        // Id 177 parses param as a decimal int, so a null or non-numeric param throws
        // NumberFormatException out of dispatchRequest. Otherwise both numbers go to
        // CommandWorker.querySync and true is reported even though requestByTwoIds itself returns
        // false.
        case 177: {
            requestByTwoIds(actionid, Integer.parseInt(param), st);
            res = true;
            break;
        }
        // Ids 178, 179 and 180 call into CommandWorker and discard its answer, so dispatchRequest
        // reports true for them regardless of the outcome.
        case 178: {
            queryCount(actionid, st);
            res = true;
            break;
        }
        case 179: {
            startDownload(actionid, param, st);
            res = true;
            break;
        }
        case 180: {
            pauseDownload(actionid, param, st);
            res = true;
            break;
        }
        default: {
            break;
        }
        }
        return res;
    }

    /**
     * Id 179: hands param and the screen type to CommandWorker.saveFileAsync and returns its
     * boolean, which dispatchRequest ignores.
     */
    private static boolean startDownload(int actionid, String param,
            ScreenType st) {
        return CommandWorker.getInstance().saveFileAsync(actionid, param, st);
    }

    /**
     * Id 180: hands param and the screen type to CommandWorker.deleteFileAsync and returns its
     * boolean, which dispatchRequest ignores.
     */
    private static boolean pauseDownload(int actionid, String param,
            ScreenType st) {
        return CommandWorker.getInstance().deleteFileAsync(actionid, param, st);
    }

    /**
     * Clears the cached singleton so that the next getInstance call constructs a new object.
     */
    private static void resetInstance() {
        instance = null;
    }

    /**
     * Each cm helper forwards to one DownloadClient method and returns true, so
     * dispatchCmCommand's result only says whether the command was valid and matched a case, not
     * whether DownloadClient succeeded.
     */
    private static boolean cmStart(CommandType command, String param,
            ScreenType st) {
        DownloadClient.getInstance().start(command, param, st);
        return true;
    }

    private static boolean cmResume(CommandType command, String param,
            ScreenType st) {
        DownloadClient.getInstance().resume(command, param, st);
        return true;
    }

    private static boolean cmPause(CommandType command, String param,
            ScreenType st) {
        DownloadClient.getInstance().pause(command, param, st);
        return true;
    }

    /**
     * CM_DOWNLOAD_STOP maps to DownloadClient.markPaused with the command, param and screen type.
     */
    private static boolean cmStop(CommandType command, String param,
            ScreenType st) {
        DownloadClient.getInstance().markPaused(command, param, st);
        return true;
    }

    /**
     * CM_DOWNLOAD_DELETE maps to DownloadClient.cancel with the command, param and screen type.
     */
    private static boolean cmDelete(CommandType command, String param,
            ScreenType st) {
        DownloadClient.getInstance().cancel(command, param, st);
        return true;
    }

    /**
     * Brackets the pauseAll call with two error-level log lines tagged CM_StateMachine, so entry
     * and exit show in the log even when lower levels are filtered out.
     */
    private static boolean cmPauseAll(CommandType command, String param,
            ScreenType st) {
        Logger.logError("CM_StateMachine", "DL_PauseAll enter");
        DownloadClient.getInstance().pauseAll(command, st);
        Logger.logError("CM_StateMachine", "DL_PauseAll exit");
        return true;
    }

    /**
     * CM_DOWNLOAD_DELETEALL maps to DownloadClient.stopAll, which receives only the command and
     * screen type.
     */
    private static boolean cmDeleteAll(CommandType command, String param,
            ScreenType st) {
        DownloadClient.getInstance().stopAll(command, st);
        return true;
    }

    /**
     * Id 2: wraps param as the clientHash of an AuthenticateReq document and POSTs it with a null
     * last argument.
     */
    private static boolean sendRawRequest(int actionid, String param,
            ScreenType st) {
        ResultPayload httpRequestParameter = buildAuthenticateRequest(param);
        return CmHttpClient.getInstance().enqueuePostRequest(actionid,
                "/portalapi", httpRequestParameter, st, null);
    }

    /**
     * Id 70: param is 'clientVersion@clientHash@msisdn@innerMsisdn@imei', five fields in that
     * order.
     */
    private static boolean sendHandsetAuthenticate(int actionid, String param,
            ScreenType st) {
        ResultPayload httpRequestParameter = buildHandsetAuthenticateRequest(param);
        return CmHttpClient.getInstance().enqueuePostRequest(actionid,
                "/portalapi", httpRequestParameter, st, null);

    }

    /**
     * Id 71: param is 'clientHash@msisdn'; the clientVersion element is a fixed string written by
     * the builder.
     */
    private static boolean sendSmsVerifyCode(int actionid, String param,
            ScreenType st) {
        ResultPayload httpRequestParameter = buildSmsVerifyCodeRequest(param);
        return CmHttpClient.getInstance().enqueuePostRequest(actionid,
                "/portalapi", httpRequestParameter, st, null);

    }

    /**
     * Id 72: param is 'msisdn@password@verifyCode', and only the password is XML-escaped on the
     * way in.
     */
    private static boolean sendModifyPassword(int actionid, String param,
            ScreenType st) {
        ResultPayload httpRequestParameter = buildModifyPasswordRequest(param);
        return CmHttpClient.getInstance().enqueuePostRequest(actionid,
                "/portalapi", httpRequestParameter, st, null);

    }

    /**
     * Sends a GET to the bare /portalapi path; CmHttpClient receives nothing but the id, that path
     * and the screen type.
     */
    private static boolean sendPortalRequest(int actionid, ScreenType st) {
        return CmHttpClient.getInstance().enqueueGetRequest(actionid,
                "/portalapi", st);
    }

    /**
     * Id 1: POSTs param as the body with the caller's cache and tag and a null Bundle.
     */
    private static boolean sendPortalRequestFlag(int actionid, String param,
            ScreenType st, boolean cache, String tag) {
        ResultPayload httpRequestParameter = buildRawRequest(param);
        return CmHttpClient.getInstance().enqueuePostRequestWithOptions(
                actionid, "/portalapi", httpRequestParameter, st, cache,
                tag, null);
    }

    /**
     * Used by id 174 so that it reports success without doing anything.
     */
    private static boolean alwaysTrue() {
        return true;
    }

    /**
     * The isValidCommand check runs first, so an invalid command returns false without touching
     * DownloadClient; a valid command that no case names also returns false through the default
     * branch.
     */
    public static boolean dispatchCmCommand(CommandType command, String param,
            ScreenType st) {
        boolean status = false;
        if (CommandType.isValidCommand(command)) {
            switch (command) {
            case CM_DOWNLOAD_START:
                status = cmStart(command, param, st);
                break;
            case CM_DOWNLOAD_PAUSE:
                status = cmPause(command, param, st);
                break;
            case CM_DOWNLOAD_RESUME:
                status = cmResume(command, param, st);
                break;
            case CM_DOWNLOAD_STOP:
                status = cmStop(command, param, st);
                break;
            case CM_DOWNLOAD_DELETE:
                status = cmDelete(command, param, st);
                break;
            case CM_DOWNLOAD_PAUSEALL:
                status = cmPauseAll(command, param, st);
                break;
            case CM_DOWNLOAD_DELETEALL:
                status = cmDeleteAll(command, param, st);
                break;
            default:
                break;
            }
        }

        return status;
    }

    /**
     * Id 176: passes the string straight to CommandWorker.storeSync; the only shown caller,
     * dispatchRequest, supplies null.
     */
    private static boolean sendStringIntRequest(String param, int actionid,
            ScreenType st) {
        return CommandWorker.getInstance().storeSync(param, actionid, st);
    }

    /**
     * Id 178: returns CommandWorker.removeAsync's int, which dispatchRequest discards.
     */
    private static int queryCount(int actionid, ScreenType st) {
        return CommandWorker.getInstance().removeAsync(actionid, st);
    }

    /**
     * Id 177: forwards both ids to CommandWorker.querySync and returns false whatever happens.
     */
    private static boolean requestByTwoIds(int first, int second,
            ScreenType st) {
        CommandWorker.getInstance().querySync(first, second, st);
        return false;
    }

    /**
     * String.split treats SEPARATOR as a regular expression, but '@' has no special meaning there,
     * so it splits literally: a@b@c gives three fields. Trailing empty fields are dropped, so a@b@
     * gives only two, and a builder reading index 2 then throws ArrayIndexOutOfBoundsException; a
     * null params throws NullPointerException.
     */
    private static String[] splitParams(String params) {
        return params.split(SEPARATOR);
    }

    /**
     * Replaces the five XML special characters with entities, so Tom & "Jo" becomes Tom &amp;
     * &quot;Jo&quot;, and copies every other character. Null in gives null out, and callers that
     * append that to a StringBuilder write the text null.
     */
    private static String escapeXml(String text) {
        if (text == null) {
            return null;
        }
        // Sized to the input length; each replacement only lengthens the text, so the builder
        // grows itself when special characters are present.
        StringBuilder out = new StringBuilder(text.length());
        for (int i = 0; i < text.length(); i++) {
            char c = text.charAt(i);
            switch (c) {
            case '&':
                out.append("&amp;");
                break;
            case '<':
                out.append("&lt;");
                break;
            case '>':
                out.append("&gt;");
                break;
            case '"':
                out.append("&quot;");
                break;
            case '\'':
                out.append("&apos;");
                break;
            default:
                out.append(c);
                break;
            }
        }
        return out.toString();
    }

    /**
     * Id 40: param is placed in the query as given, with no URL encoding, so it must already be
     * valid inside a URI.
     */
    private static boolean sendContentById(int actionid, String param,
            ScreenType st) {
        String uri = "/portalapi?contentId=" + param;
        return CmHttpClient.getInstance().enqueueGetRequest(actionid, uri, st);
    }

    /**
     * Id 48: param is used as the entire URI.
     */
    private static boolean sendPassThrough(int actionid, String param,
            ScreenType st) {
        return CmHttpClient.getInstance().enqueueGetRequest(actionid, param, st);
    }

    /**
     * Id 124: GETs param as the URI with the caller's cache flag and tag and a null Bundle.
     */
    private static boolean sendPassThroughFlagged(int actionid, String param,
            ScreenType st, boolean cache, String tag) {
        return CmHttpClient.getInstance().enqueueGetRequestWithOptions(
                actionid, param, st, cache, tag, null);
    }

    /**
     * Id 49: the same request shape as id 48.
     */
    private static boolean sendDirect(int actionid, String param, ScreenType st) {
        return CmHttpClient.getInstance().enqueueGetRequest(actionid, param, st);
    }

    /**
     * Id 43: same URI form as id 40.
     */
    private static boolean sendContentById2(int actionid, String param,
            ScreenType st) {
        String uri = "/portalapi?contentId=" + param;
        return CmHttpClient.getInstance().enqueueGetRequest(actionid, uri, st);
    }

    /**
     * Id 45: same URI form as id 40.
     */
    private static boolean sendContentById3(int actionid, String param,
            ScreenType st) {
        String uri = "/portalapi?contentId=" + param;
        return CmHttpClient.getInstance().enqueueGetRequest(actionid, uri, st);
    }

    /**
     * Id 52: GETs /portalapi?catalogId=param with param unencoded.
     */
    private static boolean sendCatalogById(int actionid, String param,
            ScreenType st) {
        String uri = "/portalapi?catalogId=" + param;
        return CmHttpClient.getInstance().enqueueGetRequest(actionid, uri, st);
    }

    /**
     * Id 53: same URI form as id 52.
     */
    private static boolean sendCatalogById2(int actionid, String param,
            ScreenType st) {
        String uri = "/portalapi?catalogId=" + param;
        return CmHttpClient.getInstance().enqueueGetRequest(actionid, uri, st);
    }

    /**
     * Id 74: the key is spelled messageID, with a capital ID, unlike the contentId and catalogId
     * keys nearby.
     */
    private static boolean sendMessageById(int actionid, String param,
            ScreenType st) {
        String uri = "/portalapi?messageID=" + param;
        return CmHttpClient.getInstance().enqueueGetRequest(actionid, uri, st);
    }

    /**
     * Id 75: for example param 3 gives /portalapi?type=3.
     */
    private static boolean sendTypeRequest(int actionid, String param,
            ScreenType st) {
        String uri = "/portalapi?type=" + param;
        return CmHttpClient.getInstance().enqueueGetRequest(actionid, uri, st);
    }

    /**
     * Id 8: param is concatenated after the key as given.
     */
    private static boolean sendHomeChannel(int actionid, String param,
            ScreenType st) {
        String uri = "/portalapi?homeChannelID=" + param;
        return CmHttpClient.getInstance().enqueueGetRequest(actionid, uri, st);
    }

    /**
     * Id 139: POSTs param as the body with the tag; caching is off regardless of the
     * dispatch-level cache flag.
     */
    private static boolean sendSeriesRequest(int actionid, String param,
            ScreenType st, String tag) {
        ResultPayload request = new ResultPayload();
        request.reset();
        request.append(param);
        return CmHttpClient.getInstance().enqueuePostRequestWithOptions(
                actionid, "/portalapi", request, st, false, tag, null);
    }

    /**
     * Id 69: param is 'clientVersion@clientHash@msisdn@innerMsisdn@imei@verifyCode', six fields.
     */
    private static boolean sendAssociate(final int actionid, String param,
            ScreenType st) {
        ResultPayload request = buildHandsetAssociateRequest(param);
        return CmHttpClient.getInstance().enqueuePostRequest(actionid,
                "/portalapi", request, st, null);

    }

    /**
     * Shared by the large group of ids in dispatchRequest that GET a prebuilt URI with the Bundle
     * but with caching off and no tag.
     */
    private static boolean sendBundleRequest(int actionid, String param,
            ScreenType st, Bundle extracycache) {
        return CmHttpClient.getInstance().enqueueGetRequestWithOptions(
                actionid, param, st, false, null, extracycache);
    }

    /**
     * Id 153: POSTs param as the body with a null last argument.
     */
    private static boolean sendSimpleRequest(int actionid, String param,
            ScreenType st) {
        ResultPayload httpRequestParameter = buildSimpleRequest(param);
        return CmHttpClient.getInstance().enqueuePostRequest(actionid,
                "/portalapi", httpRequestParameter, st, null);
    }

    /**
     * Id 95: POSTs param as the body with a null last argument.
     */
    private static boolean sendRequestWithParam(int actionid, String param,
            ScreenType st) {
        ResultPayload httpRequestParameter = wrapAsRequest(param);
        return CmHttpClient.getInstance().enqueuePostRequest(actionid,
                "/portalapi", httpRequestParameter, st, null);
    }

    /**
     * Id 96: POSTs the payload from buildEmptyRequest.
     */
    private static boolean sendEmptyRequest(int actionid, String param,
            ScreenType st) {
        ResultPayload httpRequestParameter = buildEmptyRequest(param);
        return CmHttpClient.getInstance().enqueuePostRequest(actionid,
                "/portalapi", httpRequestParameter, st, null);
    }

    /**
     * Shared by the id group that POSTs param with the Bundle but without caching or a tag.
     */
    private static boolean sendPortalWithBundle(int actionid, String param,
            ScreenType st, Bundle extracycache) {
        ResultPayload httpRequestParameter = buildRawRequest(param);
        return CmHttpClient.getInstance().enqueuePostRequestWithOptions(
                actionid, "/portalapi", httpRequestParameter, st, false,
                null, extracycache);
    }

    // Magazine (Mn) actions: the action name is carried in the query string.
    private static boolean sendMnRequest(int actionid, String param,
            ScreenType st, String tag, Bundle extracycache) {
        // cache stays false unless the action is 155, and the default branch returns that false
        // without sending, which happens only if this method is reached with an id outside 154 to
        // 163.
        boolean cache = false;
        StringBuilder builder = new StringBuilder("/portalapi?action=");
        // The body is param unchanged for all ten actions; only the action name in the query
        // string differs between them.
        ResultPayload request = buildRawRequest(param);
        switch (actionid) {
        case 154:
            builder.append("getMnCatalogList");
            break;
        case 155:
            builder.append("getMnCatalogInfo");
            cache = true;
            break;
        case 156:
            builder.append("getMnBlockContent");
            break;
        case 157:
            builder.append("getMnSubscribeProductList");
            break;
        case 158:
            builder.append("getMnProductInfo");
            break;
        case 159:
            builder.append("mnSubscribe");
            break;
        case 160:
            builder.append("getMnProductPaperList");
            break;
        case 161:
            builder.append("getMnPaperIndex");
            break;
        case 162:
            builder.append("getMnPaperContent");
            break;
        case 163:
            builder.append("getMnPaperUpdate");
            break;
        default:
            return cache;
        }
        // For example actionid 155 queues a POST to /portalapi?action=getMnCatalogInfo with
        // caching on and the caller's tag and Bundle, while 158 posts to
        // /portalapi?action=getMnProductInfo with caching off.
        return CmHttpClient.getInstance().enqueuePostRequestWithOptions(
                actionid, builder.toString(), request, st, cache, tag,
                extracycache);
    }

    /**
     * Ids 106, 107, 108 and 113 share this exact request shape: GET param with the tag and with
     * caching off.
     */
    private static boolean sendRequestWithTag(int actionid, String param,
            ScreenType st, String tag) {
        return CmHttpClient.getInstance().enqueueGetRequestWithOptions(
                actionid, param, st, false, tag, null);
    }

    /**
     * Id 107: same request shape as sendRequestWithTag.
     */
    private static boolean sendWithTag2(int actionid, String param,
            ScreenType st, String tag) {
        return CmHttpClient.getInstance().enqueueGetRequestWithOptions(
                actionid, param, st, false, tag, null);
    }

    /**
     * Id 108: same request shape as sendRequestWithTag.
     */
    private static boolean sendWithTag3(int actionid, String param,
            ScreenType st, String tag) {
        return CmHttpClient.getInstance().enqueueGetRequestWithOptions(
                actionid, param, st, false, tag, null);
    }

    /**
     * Id 113: same request shape as sendRequestWithTag.
     */
    private static boolean sendPlainTagged(int actionid, String param,
            ScreenType st, String tag) {
        return CmHttpClient.getInstance().enqueueGetRequestWithOptions(
                actionid, param, st, false, tag, null);
    }

    /**
     * Id 138: POSTs param as the body with the tag, caching off and no Bundle.
     */
    private static boolean sendTaggedRequest(int actionid, String param,
            ScreenType st, String tag) {
        ResultPayload request = new ResultPayload();
        request.reset();
        request.append(param);
        return CmHttpClient.getInstance().enqueuePostRequestWithOptions(
                actionid, "/portalapi", request, st, false, tag, null);
    }

    /**
     * Id 17: GETs param with every option the caller gave.
     */
    private static boolean sendFullRequest(int actionid, String param,
            ScreenType st, boolean cache, String tag, Bundle extracycache) {
        return CmHttpClient.getInstance().enqueueGetRequestWithOptions(
                actionid, param, st, cache, tag, extracycache);
    }

    /**
     * Id 171: the same request as id 17.
     */
    private static boolean sendFullRequest2(int actionid, String param,
            ScreenType st, boolean cache, String tag, Bundle extracycache) {
        return CmHttpClient.getInstance().enqueueGetRequestWithOptions(
                actionid, param, st, cache, tag, extracycache);
    }

    /**
     * Id 30: the download runs through ImageDownloader with param as its source.
     */
    private static boolean sendCachedRequest(int actionid, String param,
            ScreenType st, boolean cache, Bundle extracycache) {
        return ImageDownloader.getInstance().download(param, st, cache,
                extracycache);
    }

    /**
     * Id 16: GETs param with the caller's cache flag and tag and no Bundle.
     */
    private static boolean sendPlainFlagged(int actionid, String param,
            ScreenType st, boolean cache, String tag) {
        return CmHttpClient.getInstance().enqueueGetRequestWithOptions(
                actionid, param, st, cache, tag, null);
    }

    /**
     * Id 83: same shape as id 16.
     */
    private static boolean sendPlainFlagged2(int actionid, String param,
            ScreenType st, boolean cache, String tag) {
        return CmHttpClient.getInstance().enqueueGetRequestWithOptions(
                actionid, param, st, cache, tag, null);
    }

    /**
     * Id 22: same shape as id 16.
     */
    private static boolean sendPlainFlagged3(int actionid, String param,
            ScreenType st, boolean cache, String tag) {
        return CmHttpClient.getInstance().enqueueGetRequestWithOptions(
                actionid, param, st, cache, tag, null);
    }

    /**
     * Id 23: same shape as id 16.
     */
    private static boolean sendPlainFlagged4(int actionid, String param,
            ScreenType st, boolean cache, String tag) {
        return CmHttpClient.getInstance().enqueueGetRequestWithOptions(
                actionid, param, st, cache, tag, null);
    }

    /**
     * Id 29: GETs the bare /portalapi path with the caller's cache flag and tag.
     */
    private static boolean sendPlainFlagged5(int actionid, String param,
            ScreenType st, boolean cache, String tag) {
        return CmHttpClient.getInstance().enqueueGetRequestWithOptions(
                actionid, "/portalapi", st, cache, tag, null);
    }

    /**
     * Id 55: same shape as id 16.
     */
    private static boolean sendPlainFlagged6(int actionid, String param,
            ScreenType st, boolean cache, String tag) {
        return CmHttpClient.getInstance().enqueueGetRequestWithOptions(
                actionid, param, st, cache, tag, null);
    }

    /**
     * Id 102: same shape as id 16.
     */
    private static boolean sendPlainFlagged7(int actionid, String param,
            ScreenType st, boolean cache, String tag) {
        return CmHttpClient.getInstance().enqueueGetRequestWithOptions(
                actionid, param, st, cache, tag, null);
    }

    /**
     * Id 115: same shape as id 16.
     */
    private static boolean sendPlainFlagged8(int actionid, String param,
            ScreenType st, boolean cache, String tag) {
        return CmHttpClient.getInstance().enqueueGetRequestWithOptions(
                actionid, param, st, cache, tag, null);
    }

    /**
     * Id 6: POSTs param as the body with the caller's cache flag and tag.
     */
    private static boolean sendPortalFlagged2(int actionid, String param,
            ScreenType st, boolean cache, String tag) {
        ResultPayload httpRequestParameter = buildRawRequest(param);
        return CmHttpClient.getInstance().enqueuePostRequestWithOptions(
                actionid, "/portalapi", httpRequestParameter, st, cache,
                tag, null);
    }

    /**
     * Id 90: POSTs param as the body with the caller's cache flag and tag.
     */
    private static boolean sendPortalFlagged3(int actionid, String param,
            ScreenType st, boolean cache, String tag) {
        ResultPayload httpRequestParameter = wrapAsBody(param);
        return CmHttpClient.getInstance().enqueuePostRequestWithOptions(
                actionid, "/portalapi", httpRequestParameter, st, cache,
                tag, null);
    }

    /**
     * Id 80: POSTs param as the body with the caller's cache flag and tag.
     */
    private static boolean sendFlaggedRequest(int actionid, String param,
            ScreenType st, boolean cache, String tag) {
        ResultPayload httpRequestParameter = buildRawRequest(param);
        return CmHttpClient.getInstance().enqueuePostRequestWithOptions(
                actionid, "/portalapi", httpRequestParameter, st, cache,
                tag, null);
    }

    /**
     * wrapAsRequest, wrapAsBody, buildRawRequest and buildSimpleRequest all do the same thing:
     * create a ResultPayload, reset it, and append content as its only text.
     */
    private static ResultPayload wrapAsRequest(String content) {
        ResultPayload request = new ResultPayload();
        request.reset();
        request.append(content);
        return request;
    }

    private static ResultPayload wrapAsBody(String content) {
        ResultPayload request = new ResultPayload();
        request.reset();
        request.append(content);
        return request;
    }

    private static ResultPayload buildRawRequest(String content) {
        ResultPayload request = new ResultPayload();
        request.reset();
        request.append(content);
        return request;
    }

    private static ResultPayload buildSimpleRequest(String content) {
        ResultPayload request = new ResultPayload();
        request.reset();
        request.append(content);
        return request;
    }

    /**
     * Creates a ResultPayload and appends nothing to it.
     */
    private static ResultPayload buildEmptyRequest(String content) {
        return new ResultPayload();
    }

    /**
     * Builds Request, AuthenticateReq and clientHash elements around hash, which is inserted
     * unescaped.
     */
    private static ResultPayload buildAuthenticateRequest(String hash) {
        ResultPayload httpRequestParameter = new ResultPayload();
        httpRequestParameter.reset();
        httpRequestParameter.append("<Request>");
        httpRequestParameter.append("<AuthenticateReq>");
        httpRequestParameter.append("<clientHash>");
        httpRequestParameter.append(hash);
        httpRequestParameter.append("</clientHash>");
        httpRequestParameter.append("</AuthenticateReq>");
        httpRequestParameter.append("</Request>");
        return httpRequestParameter;
    }

    /**
     * Field order in params: 0 clientVersion, 1 clientHash, 2 msisdn, 3 innerMsisdn, 4 imei, 5
     * verifyCode; none of these values is escaped before being appended.
     */
    private static ResultPayload buildHandsetAssociateRequest(String params) {
        ResultPayload httpRequestParameter = new ResultPayload();
        String[] paramArray = splitParams(params);
        httpRequestParameter.reset();
        httpRequestParameter.append("<Request>");
        httpRequestParameter.append("<HandsetAssociateReq>");
        httpRequestParameter.append("<clientVersion>");
        httpRequestParameter.append(paramArray[0]);
        httpRequestParameter.append("</clientVersion>");
        httpRequestParameter.append("<clientHash>");
        httpRequestParameter.append(paramArray[1]);
        httpRequestParameter.append("</clientHash>");
        httpRequestParameter.append("<UserInfo>");
        httpRequestParameter.append("<msisdn>");
        httpRequestParameter.append(paramArray[2]);
        httpRequestParameter.append("</msisdn>");
        httpRequestParameter.append("<innerMsisdn>");
        httpRequestParameter.append(paramArray[3]);
        httpRequestParameter.append("</innerMsisdn>");
        httpRequestParameter.append("<imei>");
        httpRequestParameter.append(paramArray[4]);
        httpRequestParameter.append("</imei>");
        httpRequestParameter.append("<verifyCode>");
        httpRequestParameter.append(paramArray[5]);
        httpRequestParameter.append("</verifyCode>");
        httpRequestParameter.append("</UserInfo>");
        httpRequestParameter.append("</HandsetAssociateReq>");
        httpRequestParameter.append("</Request>");
        return httpRequestParameter;
    }

    /**
     * Same layout as the associate request without verifyCode, so params needs five fields:
     * clientVersion, clientHash, msisdn, innerMsisdn and imei.
     */
    private static ResultPayload buildHandsetAuthenticateRequest(String params) {
        ResultPayload httpRequestParameter = new ResultPayload();
        String[] paramArray = splitParams(params);
        httpRequestParameter.reset();
        httpRequestParameter.append("<Request>");
        httpRequestParameter.append("<HandsetAuthenticateReq>");
        httpRequestParameter.append("<clientVersion>");
        httpRequestParameter.append(paramArray[0]);
        httpRequestParameter.append("</clientVersion>");
        httpRequestParameter.append("<clientHash>");
        httpRequestParameter.append(paramArray[1]);
        httpRequestParameter.append("</clientHash>");
        httpRequestParameter.append("<UserInfo>");
        httpRequestParameter.append("<msisdn>");
        httpRequestParameter.append(paramArray[2]);
        httpRequestParameter.append("</msisdn>");
        httpRequestParameter.append("<innerMsisdn>");
        httpRequestParameter.append(paramArray[3]);
        httpRequestParameter.append("</innerMsisdn>");
        httpRequestParameter.append("<imei>");
        httpRequestParameter.append(paramArray[4]);
        httpRequestParameter.append("</imei>");
        httpRequestParameter.append("</UserInfo>");
        httpRequestParameter.append("</HandsetAuthenticateReq>");
        httpRequestParameter.append("</Request>");
        return httpRequestParameter;
    }

    /**
     * params is 'clientHash@msisdn'; the clientVersion element carries the literal written here
     * rather than a field from params.
     */
    private static ResultPayload buildSmsVerifyCodeRequest(String params) {
        ResultPayload httpRequestParameter = new ResultPayload();
        String[] paramArray = splitParams(params);
        httpRequestParameter.reset();
        httpRequestParameter.append("<Request>");
        httpRequestParameter.append("<GetSMSVerifyCodeReq>");
        httpRequestParameter.append("<clientVersion>");
        httpRequestParameter.append("ophone_v1.0.0");
        httpRequestParameter.append("</clientVersion>");
        httpRequestParameter.append("<clientHash>");
        httpRequestParameter.append(paramArray[0]);
        httpRequestParameter.append("</clientHash>");
        httpRequestParameter.append("<msisdn>");
        httpRequestParameter.append(paramArray[1]);
        httpRequestParameter.append("</msisdn>");
        httpRequestParameter.append("</GetSMSVerifyCodeReq>");
        httpRequestParameter.append("</Request>");
        return httpRequestParameter;
    }

    /**
     * Only the password goes through escapeXml, so a password such as a<b is sent as a&lt;b while
     * msisdn and verifyCode are sent as given.
     */
    private static ResultPayload buildModifyPasswordRequest(String params) {
        ResultPayload httpRequestParameter = new ResultPayload();
        String[] paramArray = splitParams(params);
        httpRequestParameter.reset();
        httpRequestParameter.append("<Request>");
        httpRequestParameter.append("<HandsetModifyPasswordReq>");
        httpRequestParameter.append("<UserInfo>");
        httpRequestParameter.append("<msisdn>");
        httpRequestParameter.append(paramArray[0]);
        httpRequestParameter.append("</msisdn>");
        httpRequestParameter.append("<password>");
        httpRequestParameter.append(escapeXml(paramArray[1]));
        httpRequestParameter.append("</password>");
        httpRequestParameter.append("<verifyCode>");
        httpRequestParameter.append(paramArray[2]);
        httpRequestParameter.append("</verifyCode>");
        httpRequestParameter.append("</UserInfo>");
        httpRequestParameter.append("</HandsetModifyPasswordReq>");
        httpRequestParameter.append("</Request>");
        return httpRequestParameter;
    }

    /**
     * Id 35: POSTs the AddUserBookmarkReq document built from the three '@'-joined fields.
     */
    private static boolean sendAddUserBookmark(int actionid, String param,
            ScreenType st) {
        ResultPayload httpRequestParameter = buildAddUserBookmarkRequest(param);
        return CmHttpClient.getInstance().enqueuePostRequest(actionid,
                "/portalapi", httpRequestParameter, st, null);

    }

    /**
     * Id 36: POSTs the AddSystemBookmarkReq document built from the four '@'-joined fields.
     */
    private static boolean sendSystemBookmark(int actionid, String param,
            ScreenType st) {
        ResultPayload httpRequestParameter = buildAddSystemBookmarkRequest(param);
        return CmHttpClient.getInstance().enqueuePostRequest(actionid,
                "/portalapi", httpRequestParameter, st, null);

    }

    /**
     * Id 58: POSTs SendMessageReq built from 'toUser@content'.
     */
    private static boolean sendMessage(int actionid, String param,
            ScreenType st) {
        ResultPayload httpRequestParameter = buildSendMessageRequest(param);
        return CmHttpClient.getInstance().enqueuePostRequest(actionid,
                "/portalapi", httpRequestParameter, st, null);

    }

    /**
     * Id 59: POSTs DeleteMessageReq holding param as the single message id.
     */
    private static boolean sendDeleteMessage(int actionid, String param,
            ScreenType st) {
        ResultPayload httpRequestParameter = buildDeleteMessageRequest(param);
        return CmHttpClient.getInstance().enqueuePostRequest(actionid,
                "/portalapi", httpRequestParameter, st, null);

    }

    /**
     * Id 65: POSTs FeedbackReq with param as escaped content.
     */
    private static boolean sendFeedback(int actionid, String param,
            ScreenType st) {
        ResultPayload httpRequestParameter = buildFeedbackRequest(param);
        return CmHttpClient.getInstance().enqueuePostRequest(actionid,
                "/portalapi", httpRequestParameter, st, null);

    }

    /**
     * Id 62: for example 42@5 becomes /portalapi?contentId=42&vote=5; both fields are inserted
     * unencoded.
     */
    private static boolean sendVote(int actionid, String param, ScreenType st) {
        String[] params = splitParams(param);
        String uri = "/portalapi?contentId=" + params[0] + "&vote="
                + params[1];
        return CmHttpClient.getInstance().enqueueGetRequest(actionid, uri, st);
    }

    /**
     * Id 66: for example 9@1 becomes /portalapi?commentId=9&vote=1.
     */
    private static boolean sendCommentVote(int actionid, String param,
            ScreenType st) {
        String[] params = splitParams(param);
        String uri = "/portalapi?commentId=" + params[0] + "&vote="
                + params[1];
        return CmHttpClient.getInstance().enqueueGetRequest(actionid, uri, st);
    }

    /**
     * Id 131: the same URI form as id 66.
     */
    private static boolean sendCommentVote2(int actionid, String param,
            ScreenType st) {
        String[] params = splitParams(param);
        String uri = "/portalapi?commentId=" + params[0] + "&vote="
                + params[1];
        return CmHttpClient.getInstance().enqueueGetRequest(actionid, uri, st);
    }

    /**
     * Id 12: for example m1@0@20 becomes /portalapi?msisdn=m1&start=0&count=20; all three fields
     * must be present.
     */
    private static boolean sendMsisdnRange(int actionid, String param,
            ScreenType st) {
        String[] params = splitParams(param);
        String uri = "/portalapi?msisdn=" + params[0] + "&start="
                + params[1] + "&count=" + params[2];
        return CmHttpClient.getInstance().enqueueGetRequest(actionid, uri, st);
    }

    /**
     * Id 13: for example 0@10 becomes /portalapi?start=0&count=10.
     */
    private static boolean sendStartCount(int actionid, String param,
            ScreenType st) {
        String[] params = splitParams(param);
        String uri = "/portalapi?start=" + params[0] + "&count="
                + params[1];
        return CmHttpClient.getInstance().enqueueGetRequest(actionid, uri, st);
    }

    /**
     * Id 14: the same URI form as id 13.
     */
    private static boolean sendStartCount2(int actionid, String param,
            ScreenType st) {
        String[] params = splitParams(param);
        String uri = "/portalapi?start=" + params[0] + "&count="
                + params[1];
        return CmHttpClient.getInstance().enqueueGetRequest(actionid, uri, st);
    }

    /**
     * Id 37: GETs /portalapi?bookmarkId=param.
     */
    private static boolean sendBookmarkById(int actionid, String param,
            ScreenType st) {
        String uri = "/portalapi?bookmarkId=" + param;
        return CmHttpClient.getInstance().enqueueGetRequest(actionid, uri, st);
    }

    /**
     * Id 86: POSTs param as the body with the caller's cache flag and tag.
     */
    private static boolean sendBookmarkFlagged(int actionid, String param,
            ScreenType st, boolean cache, String tag) {
        ResultPayload httpRequestParameter = buildRawRequest(param);
        return CmHttpClient.getInstance().enqueuePostRequestWithOptions(
                actionid, "/portalapi", httpRequestParameter, st, cache,
                tag, null);
    }

    /**
     * params is 'contentID@chapterID@position', for example c1@p2@30, each value written
     * unescaped.
     */
    private static ResultPayload buildAddUserBookmarkRequest(String params) {
        ResultPayload httpRequestParameter = new ResultPayload();
        String[] paramArray = splitParams(params);
        httpRequestParameter.reset();
        httpRequestParameter.append("<Request>");
        httpRequestParameter.append("<AddUserBookmarkReq>");
        httpRequestParameter.append("<Bookmark>");
        httpRequestParameter.append("<contentID>");
        httpRequestParameter.append(paramArray[0]);
        httpRequestParameter.append("</contentID>");
        httpRequestParameter.append("<chapterID>");
        httpRequestParameter.append(paramArray[1]);
        httpRequestParameter.append("</chapterID>");
        httpRequestParameter.append("<position>");
        httpRequestParameter.append(paramArray[2]);
        httpRequestParameter.append("</position>");
        httpRequestParameter.append("</Bookmark>");
        httpRequestParameter.append("</AddUserBookmarkReq>");
        httpRequestParameter.append("</Request>");
        return httpRequestParameter;
    }

    /**
     * Each optional key is added with a leading '&', and the first '&' then becomes '?', so the
     * result is valid whichever subset is present: start 0, count 20 and catalogFlow null give
     * /portalapi?start=0&count=20, and all three absent give the bare /portalapi. -1 marks an
     * absent int and null an absent catalogFlow.
     */
    public String buildPagingUrl(int start, int count, String catalogFlow) {
        String uri = "/portalapi";
        if (start != -1) {
            uri = uri + "&start=" + start;
        }
        if (count != -1) {
            uri = uri + "&count=" + count;
        }
        if (catalogFlow != null) {
            uri = uri + "&isNeedCatalog=" + catalogFlow;
        }
        // replaceFirst takes a regular expression, but '&' and '?' are plain characters in both
        // pattern and replacement, so exactly the first ampersand changes; that one always belongs
        // to a key because each key is written with its own leading '&' before its value.
        uri = uri.replaceFirst("&", "?");
        return uri;
    }

    /**
     * Unlike buildSearchXml, catalogID is always written, empty when catalogId is null, and the
     * optional catID, cpID, available and sortRuleID elements sit inside SearchInfo after
     * searchContent; start and count are left out when -1.
     */
    public String buildPhySearchXml(String catalogId, int start, int count,
            String searchType, String keywords, String catID, String cpID,
            String available, String sortRuleID) {
        StringBuilder builder = new StringBuilder(2000);
        builder.append("<Request>");
        builder.append("<SearchContentReq>");
        builder.append("<catalogID>");
        if (catalogId != null) {
            builder.append(catalogId);
        }
        builder.append("</catalogID>");
        if (start != -1) {
            builder.append("<start>");
            builder.append(start);
            builder.append("</start>");
        }
        if (count != -1) {
            builder.append("<count>");
            builder.append(count);
            builder.append("</count>");
        }
        builder.append("<SearchInfo>");
        builder.append("<searchType>");
        // searchType is written as given, so a null searchType becomes the text null inside the
        // element.
        builder.append(searchType);
        builder.append("</searchType>");
        builder.append("<searchContent>");
        // Only keywords passes through PriceFormatter.encode here; every other value is appended
        // as given.
        keywords = PriceFormatter.encode(keywords);
        builder.append(keywords);
        builder.append("</searchContent>");
        if (catID != null) {
            builder.append("<catID>");
            builder.append(catID);
            builder.append("</catID>");
        }
        if (cpID != null) {
            builder.append("<cpID>");
            builder.append(cpID);
            builder.append("</cpID>");
        }

        if (available != null) {
            builder.append("<available>");
            builder.append(available);
            builder.append("</available>");
        }

        if (sortRuleID != null) {
            builder.append("<sortRuleID>");
            builder.append(sortRuleID);
            builder.append("</sortRuleID>");
        }

        builder.append("</SearchInfo>");
        builder.append("</SearchContentReq>");
        builder.append("</Request>");

        // The full request, keywords included, is logged at verbose level before being returned.
        Logger.logVerbose("PhySearchResult", "physearch xml = "
                + builder.toString());
        return builder.toString();
    }

    /**
     * catalogID, start and count are optional, absent at null or -1, while searchType,
     * searchContent and contentType are always written; contentType sits after SearchInfo rather
     * than inside it.
     */
    public String buildSearchXml(String catalogId, int start, int count,
            String searchType, String keywords, String contentType) {
        StringBuilder builder = new StringBuilder(2000);
        builder.append("<Request>");
        builder.append("<SearchContentReq>");
        if (catalogId != null) {
            builder.append("<catalogID>");
            builder.append(catalogId);
            builder.append("</catalogID>");
        }
        if (start != -1) {
            builder.append("<start>");
            builder.append(start);
            builder.append("</start>");
        }
        if (count != -1) {
            builder.append("<count>");
            builder.append(count);
            builder.append("</count>");
        }
        builder.append("<SearchInfo>");
        builder.append("<searchType>");
        builder.append(searchType);
        builder.append("</searchType>");
        builder.append("<searchContent>");
        keywords = PriceFormatter.encode(keywords);
        builder.append(keywords);
        builder.append("</searchContent>");
        builder.append("</SearchInfo>");
        builder.append("<contentType>");
        builder.append(contentType);
        builder.append("</contentType>");
        builder.append("</SearchContentReq>");
        builder.append("</Request>");

        Logger.logVerbose("SearchResult", "search xml = " + builder.toString());
        return builder.toString();
    }

    /**
     * Builds Authenticate4Req with a channel value from CM_Utility.getClientPort, three booleans
     * written as true or false, and a password element only when password is non-null.
     * catalogListTimestamp and homeChannelId are always written, so a null arrives as the text
     * null.
     */
    public String buildAuthenticate4Xml(String clientHash,
            boolean getCatalogList, boolean getSystemBookmark,
            String catalogListTimestamp, boolean includeResponse,
            String password, String homeChannelId) {
        Logger.logInfo("AuthParam", "buildAuthenticate4Param includeResponse: "
                + includeResponse);
        // Logs only whether a password was given, replacing its value with *** so the secret
        // itself never reaches the log.
        Logger.logInfo("AuthParam", "buildAuthenticate4Param password: "
                + (password != null ? "***" : null));
        StringBuilder builder = new StringBuilder(2000);

        builder.append("<Request>");
        builder.append("<Authenticate4Req>");
        builder.append("<channel>");
        String Channel = CM_Utility.getClientPort();
        builder.append(Channel);
        builder.append("</channel>");

        builder.append("<clientHash>");
        builder.append(clientHash);
        builder.append("</clientHash>");
        builder.append("<cataloglist>");
        if (getCatalogList) {
            builder.append("true");
        } else {
            builder.append("false");
        }
        builder.append("</cataloglist>");
        builder.append("<systembookmark>");
        if (getSystemBookmark) {
            builder.append("true");
        } else {
            builder.append("false");
        }
        builder.append("</systembookmark>");
        builder.append("<catalogTimestamp>");
        builder.append(catalogListTimestamp);
        builder.append("</catalogTimestamp>");
        builder.append("<includeResponse>");
        if (includeResponse) {
            builder.append("true");
        } else {
            builder.append("false");
        }
        builder.append("</includeResponse>");

        if (password != null) {
            builder.append("<password>");
            // The password is escaped so characters such as '&' or '<' in it cannot break the
            // surrounding XML.
            builder.append(escapeXml(password));
            builder.append("</password>");
        }

        builder.append("<homeChannelID>");
        builder.append(homeChannelId);
        builder.append("</homeChannelID>");
        builder.append("</Authenticate4Req>");
        builder.append("</Request>");
        return builder.toString();
    }

    /**
     * Same document as buildAuthenticate4Xml, plus counter, simsi and stoken placed before
     * homeChannelID. The three are written together and only when both simsi and stoken are
     * non-null, so counter alone is never sent.
     */
    public String buildAuthenticate4XmlWithCounter(String clientHash,
            boolean getCatalogList, boolean getSystemBookmark,
            String catalogListTimestamp, boolean includeResponse,
            String password, String homeChannelId, int counter, String simsi,
            String stoken) {
        Logger.logInfo("AuthParam", "buildAuthenticate4Param includeResponse: "
                + includeResponse);
        Logger.logInfo("AuthParam", "buildAuthenticate4Param password: "
                + (password != null ? "***" : null));
        StringBuilder builder = new StringBuilder(2000);

        builder.append("<Request>");
        builder.append("<Authenticate4Req>");
        builder.append("<channel>");
        String Channel = CM_Utility.getClientPort();
        builder.append(Channel);
        builder.append("</channel>");

        builder.append("<clientHash>");
        builder.append(clientHash);
        builder.append("</clientHash>");
        builder.append("<cataloglist>");
        if (getCatalogList) {
            builder.append("true");
        } else {
            builder.append("false");
        }
        builder.append("</cataloglist>");
        builder.append("<systembookmark>");
        if (getSystemBookmark) {
            builder.append("true");
        } else {
            builder.append("false");
        }
        builder.append("</systembookmark>");
        builder.append("<catalogTimestamp>");
        builder.append(catalogListTimestamp);
        builder.append("</catalogTimestamp>");
        builder.append("<includeResponse>");
        if (includeResponse) {
            builder.append("true");
        } else {
            builder.append("false");
        }
        builder.append("</includeResponse>");

        if (password != null) {
            builder.append("<password>");
            builder.append(escapeXml(password));
            builder.append("</password>");
        }

        if (simsi != null && stoken != null) {
            builder.append("<counter>");
            builder.append(counter);
            builder.append("</counter>");
            builder.append("<simsi>");
            builder.append(simsi);
            builder.append("</simsi>");
            builder.append("<stoken>");
            builder.append(stoken);
            builder.append("</stoken>");
        }

        builder.append("<homeChannelID>");
        builder.append(homeChannelId);
        builder.append("</homeChannelID>");
        builder.append("</Authenticate4Req>");
        builder.append("</Request>");
        return builder.toString();
    }

    /**
     * clientHash is the MD5 digest of hashPrefix followed by hashSuffix, taken over the bytes in
     * the platform default charset and passed whole to Base64Codec.encode; MD5 always yields 16
     * bytes, so encode gets offset 0 and length 16.
     */
    public String buildRegisterXml(String hashPrefix, String hashSuffix,
            boolean includeResponse, String password, String verifyCode) {
        String source = hashPrefix + hashSuffix;
        byte[] digest = null;
        try {
            digest = MessageDigest.getInstance("MD5").digest(source.getBytes());
        } catch (Exception e) {
            Logger.logError("CM_StateMachine", e.toString());
        }
        String clientHash = Base64Codec.encode(digest, 0, digest.length);
        StringBuilder builder = new StringBuilder(2000);
        builder.append("<Request>");
        builder.append("<RegisterReq>");
        builder.append("<clientHash>");
        builder.append(clientHash);
        builder.append("</clientHash>");
        builder.append("<includeResponse>");
        if (includeResponse) {
            builder.append("true");
        } else {
            builder.append("false");
        }
        builder.append("</includeResponse>");
        builder.append("<password>");
        // password is escaped while verifyCode is written as given; includeResponse becomes the
        // text true or false.
        builder.append(escapeXml(password));
        builder.append("</password>");
        builder.append("<verifyCode>");
        builder.append(verifyCode);
        builder.append("</verifyCode>");
        builder.append("</RegisterReq>");
        builder.append("</Request>");
        return builder.toString();
    }

    /**
     * Here 0 rather than -1 means absent: a start or count of 0 leaves its element out, while any
     * other value, negatives included, is written. For example (0, 10, 5, 0) gives a
     * SystemBookmark with only count 10 and a UserBookmark with only start 5.
     */
    public String buildBookmarkListXml(int systemStartIndex,
            int systemTotalCount, int userStartIndex, int userTotalCount) {
        StringBuilder builder = new StringBuilder(2000);
        builder.append("<Request>");
        builder.append("<GetNewBookmarkReq>");
        builder.append("<SystemBookmark>");
        if (systemStartIndex != 0) {
            builder.append("<start>");
            builder.append(systemStartIndex);
            builder.append("</start>");
        }
        if (systemTotalCount != 0) {
            builder.append("<count>");
            builder.append(systemTotalCount);
            builder.append("</count>");
        }
        builder.append("</SystemBookmark>");
        builder.append("<UserBookmark>");
        if (userStartIndex != 0) {
            builder.append("<start>");
            builder.append(userStartIndex);
            builder.append("</start>");
        }
        if (userTotalCount != 0) {
            builder.append("<count>");
            builder.append(userTotalCount);
            builder.append("</count>");
        }
        builder.append("</UserBookmark>");
        builder.append("</GetNewBookmarkReq>");
        builder.append("</Request>");
        return builder.toString();
    }

    /**
     * CatalogSubscription gets a status element unless option is -1, and no start or count
     * elements are written into it.
     */
    public String buildSubscriptionListXml(int start, int count, int option) {
        StringBuilder builder = new StringBuilder(2000);
        builder.append("<Request>");
        builder.append("<GetNewSubscriptionListReq>");
        builder.append("<CatalogSubscription>");

        if (option != -1) {
            builder.append("<status>");
            builder.append(option);
            builder.append("</status>");
        }
        builder.append("</CatalogSubscription>");
        builder.append("</GetNewSubscriptionListReq>");
        builder.append("</Request>");

        return builder.toString();
    }

    /**
     * status uses -1 as its absent value, while start and count use 0; for example (0, 20, -1)
     * writes only count 20 inside BrandSubscription.
     */
    public String buildBrandSubscriptionXml(int start, int count, int option) {
        StringBuilder builder = new StringBuilder(2000);
        builder.append("<Request>");
        builder.append("<GetNewSubscriptionListReq>");
        builder.append("<BrandSubscription>");
        if (option != -1) {
            builder.append("<status>");
            builder.append(option);
            builder.append("</status>");
        }
        if (start != 0) {
            builder.append("<start>");
            builder.append(start);
            builder.append("</start>");
        }
        if (count != 0) {
            builder.append("<count>");
            builder.append(count);
            builder.append("</count>");
        }
        builder.append("</BrandSubscription>");
        builder.append("</GetNewSubscriptionListReq>");
        builder.append("</Request>");

        return builder.toString();
    }

    /**
     * start and count are each left out when 0, and the Subscription element carries no status.
     */
    public String buildSubscriptionXml(int start, int count, int option) {
        StringBuilder builder = new StringBuilder(2000);
        builder.append("<Request>");
        builder.append("<GetNewSubscriptionListReq>");
        builder.append("<Subscription>");
        if (start != 0) {
            builder.append("<start>");
            builder.append(start);
            builder.append("</start>");
        }
        if (count != 0) {
            builder.append("<count>");
            builder.append(count);
            builder.append("</count>");
        }
        builder.append("</Subscription>");
        builder.append("</GetNewSubscriptionListReq>");
        builder.append("</Request>");

        return builder.toString();
    }

    /**
     * content is 'contentID@chapterID@position@isResponse', four fields written unescaped in that
     * order.
     */
    private static ResultPayload buildAddSystemBookmarkRequest(String content) {
        ResultPayload httpRequestParameter = new ResultPayload();
        String[] params = splitParams(content);
        httpRequestParameter.reset();
        httpRequestParameter.append("<Request>");
        httpRequestParameter.append("<AddSystemBookmarkReq>");
        httpRequestParameter.append("<Bookmark>");
        httpRequestParameter.append("<contentID>");
        httpRequestParameter.append(params[0]);
        httpRequestParameter.append("</contentID>");
        httpRequestParameter.append("<chapterID>");
        httpRequestParameter.append(params[1]);
        httpRequestParameter.append("</chapterID>");
        httpRequestParameter.append("<position>");
        httpRequestParameter.append(params[2]);
        httpRequestParameter.append("</position>");
        httpRequestParameter.append("<isResponse>");
        httpRequestParameter.append(params[3]);
        httpRequestParameter.append("</isResponse>");
        httpRequestParameter.append("</Bookmark>");
        httpRequestParameter.append("</AddSystemBookmarkReq>");
        httpRequestParameter.append("</Request>");
        return httpRequestParameter;
    }

    /**
     * content is 'toUser@content'; only the message body is escaped.
     */
    private static ResultPayload buildSendMessageRequest(String content) {
        ResultPayload httpRequestParameter = new ResultPayload();
        String[] params = splitParams(content);
        httpRequestParameter.reset();
        httpRequestParameter.append("<Request>");
        httpRequestParameter.append("<SendMessageReq>");
        httpRequestParameter.append("<Message>");
        httpRequestParameter.append("<toUser>");
        httpRequestParameter.append(params[0]);
        httpRequestParameter.append("</toUser>");
        httpRequestParameter.append("<content>");
        httpRequestParameter.append(escapeXml(params[1]));
        httpRequestParameter.append("</content>");
        httpRequestParameter.append("</Message>");
        httpRequestParameter.append("</SendMessageReq>");
        httpRequestParameter.append("</Request>");
        return httpRequestParameter;
    }

    /**
     * messageId goes into the single messageID entry of MessageIDList as given.
     */
    private static ResultPayload buildDeleteMessageRequest(String messageId) {
        ResultPayload httpRequestParameter = new ResultPayload();
        httpRequestParameter.reset();
        httpRequestParameter.append("<Request>");
        httpRequestParameter.append("<DeleteMessageReq>");
        httpRequestParameter.append("<MessageIDList>");
        httpRequestParameter.append("<messageID>");
        httpRequestParameter.append(messageId);
        httpRequestParameter.append("</messageID>");
        httpRequestParameter.append("</MessageIDList>");
        httpRequestParameter.append("</DeleteMessageReq>");
        httpRequestParameter.append("</Request>");
        return httpRequestParameter;
    }

    /**
     * content is escaped and the type element is always the literal 1.
     */
    private static ResultPayload buildFeedbackRequest(String content) {
        ResultPayload httpRequestParameter = new ResultPayload();
        httpRequestParameter.reset();
        httpRequestParameter.append("<Request>");
        httpRequestParameter.append("<FeedbackReq>");
        httpRequestParameter.append("<content>");
        httpRequestParameter.append(escapeXml(content));
        httpRequestParameter.append("</content>");
        httpRequestParameter.append("<type>");
        httpRequestParameter.append("1");
        httpRequestParameter.append("</type>");
        httpRequestParameter.append("</FeedbackReq>");
        httpRequestParameter.append("</Request>");
        return httpRequestParameter;
    }

    /**
     * Every key is always written in a fixed order, with null mapped to an empty value, except
     * that version defaults to 1.0 and versionCartoon appears only when ComicReader.contentType is
     * set. Parameters fill keys by position: keyCode productId, timeAfter contentId, zoneCode
     * chapterId, cityCode parameters, publicationCode version, contentID catalogId, iD counter,
     * clientHash simsi, clientVersion stoken.
     */
    public String buildParamUrl(String keyCode, String timeAfter,
            String zoneCode, String cityCode, String publicationCode,
            String contentID, int iD, String clientHash, String clientVersion,
            String verifyCode) {

        StringBuffer buf = new StringBuffer();

        // The '?' is written directly because productId is always the first key, so no
        // replaceFirst step follows.
        buf.append("/portalapi?");

        if (null == keyCode) {
            keyCode = "";
        }
        buf.append("productId=").append(keyCode);

        if (null == timeAfter) {
            timeAfter = "";
        }
        buf.append("&contentId=").append(timeAfter);

        if (null == zoneCode) {
            zoneCode = "";
        }
        buf.append("&chapterId=").append(zoneCode);

        if (null == cityCode) {
            cityCode = "";
        }
        buf.append("&parameters=").append(cityCode);

        if (null == publicationCode) {
            publicationCode = "1.0";
        }
        buf.append("&version=").append(publicationCode);

        // Reads the shared static ComicReader.contentType at call time, so its current value
        // decides whether versionCartoon appears.
        if (null != ComicReader.contentType) {
            buf.append("&versionCartoon=").append(ComicReader.contentType);
        }

        if (null == contentID) {
            contentID = "";
        }
        buf.append("&catalogId=").append(contentID);

        buf.append("&counter=").append(iD);

        if (null == clientHash) {
            clientHash = "";
        }
        buf.append("&simsi=").append(clientHash);

        if (null == clientVersion) {
            clientVersion = "";
        }
        buf.append("&stoken=").append(clientVersion);

        if (null == verifyCode) {
            verifyCode = "";
        }
        buf.append("&verifyCode=").append(verifyCode);

        return buf.toString();
    }

    /**
     * pageOrder is absent at -1, and counter, simsi and stoken are added together only when both
     * simsi and stoken are non-null. For example contentId c1, chapterId p2, pageOrder -1 and no
     * tokens give /portalapi?contentId=c1&chapterId=p2.
     */
    public String buildPartContentUrl(String fetchRemaining,
            String productId, String contentId, String chapterId,
            String fascicleId, String catalogId, int pageOrder, int counter,
            String simsi, String stoken) {

        String param = new String("/portalapi");
        if (null != productId) {
            param += ("&productId=" + productId);
        }
        if (null != contentId) {
            param += ("&contentId=" + contentId);
        }
        if (null != chapterId) {
            param += ("&chapterId=" + chapterId);
        }
        if (null != fascicleId) {
            param += ("&fascicleId=" + fascicleId);
        }
        if (null != catalogId) {
            param += ("&catalogId=" + catalogId);
        }
        if (-1 != pageOrder) {
            param += ("&pageOrder=" + pageOrder);
        }
        if (null != fetchRemaining) {
            param += ("&fetchRemaining=" + fetchRemaining);
        }
        if ((null != simsi) && (null != stoken)) {
            param += ("&counter=" + counter);
            param += ("&simsi=" + simsi);
            param += ("&stoken=" + stoken);
        }
        param = param.replaceFirst("&", "?");
        // The finished URI is logged at error level under the contentparam2 tag.
        Logger.logError("contentparam2", param);
        return param;

    }

    /**
     * Same pattern as buildPartContentUrl, but with count, absent at -1, instead of pageOrder and
     * fetchRemaining; the result is logged under contentparam.
     */
    public String buildDownloadUrl(String productId, String contentId,
            String chapterId, String fascicleId, String catalogId, int count,
            int counter, String simsi, String stoken) {

        String param = new String("/portalapi");
        if (null != productId) {
            param += ("&productId=" + productId);
        }
        if (null != contentId) {
            param += ("&contentId=" + contentId);
        }
        if (null != chapterId) {
            param += ("&chapterId=" + chapterId);
        }
        if (null != fascicleId) {
            param += ("&fascicleId=" + fascicleId);
        }
        if (null != catalogId) {
            param += ("&catalogId=" + catalogId);
        }
        if (-1 != count) {
            param += ("&count=" + count);
        }
        if ((null != simsi) && (null != stoken)) {
            param += ("&counter=" + counter);
            param += ("&simsi=" + simsi);
            param += ("&stoken=" + stoken);
        }
        param = param.replaceFirst("&", "?");
        Logger.logError("contentparam", param);
        return param;

    }

    /**
     * counter is a String here and is appended as given whenever simsi and stoken are both
     * non-null, so a null counter then appears as the text null.
     */
    public String buildFascicleUrl(String productId, String contentId,
            String fascicleId, String counter, String simsi, String stoken) {
        StringBuilder builder = new StringBuilder("/portalapi");
        if (productId != null) {
            builder.append("&productId=").append(productId);
        }
        if (contentId != null) {
            builder.append("&contentId=").append(contentId);
        }
        if (fascicleId != null) {
            builder.append("&fascicleId=").append(fascicleId);
        }
        if (simsi != null && stoken != null) {
            builder.append("&counter=").append(counter);
            builder.append("&simsi=").append(simsi);
            builder.append("&stoken=").append(stoken);
        }
        return builder.toString().replaceFirst("&", "?");
    }

    /**
     * catalogId, contentId, chapterId, parameters, pageId and blockId are always written; version
     * is optional, and isSupportFreeChapter and versionCartoon come from the static
     * MagzineReader.platformVersion and ComicReader.contentType when those are non-null.
     */
    public String buildPartContentXml(String catalogId, String contentId,
            String chapterId, String parameters, String version,
            String pageId, int blockId) {
        StringBuilder builder = new StringBuilder();
        builder.append("<Request>");
        builder.append("<GetPartContentReq>");
        builder.append("<catalogId>").append(catalogId).append("</catalogId>");
        builder.append("<contentId>").append(contentId).append("</contentId>");
        builder.append("<chapterId>").append(chapterId).append("</chapterId>");
        builder.append("<parameters>").append(parameters).append("</parameters>");
        if (version != null) {
            builder.append("<version>").append(version).append("</version>");
        }
        if (MagzineReader.platformVersion != null) {
            builder.append("<isSupportFreeChapter>")
                    .append(MagzineReader.platformVersion)
                    .append("</isSupportFreeChapter>");
        }
        if (ComicReader.contentType != null) {
            builder.append("<versionCartoon>").append(ComicReader.contentType)
                    .append("</versionCartoon>");
        }
        builder.append("<pageId>").append(pageId).append("</pageId>");
        builder.append("<blockId>").append(blockId).append("</blockId>");
        builder.append("</GetPartContentReq>");
        builder.append("</Request>");
        return builder.toString();
    }

    /**
     * Only positive values are written here: 0 and negatives both leave start or count out, for
     * PresentBooks and AcceptBooks alike.
     */
    public String buildPresentBookListXml(int prestartIndex,
            int preTotalCount, int acceptstartIndex, int acceptTotalcount) {
        StringBuilder builder = new StringBuilder(2000);
        builder.append("<Request>");
        builder.append("<GetPresentBookListReq>");
        builder.append("<PresentBooks>");
        if (prestartIndex > 0) {
            builder.append("<start>");
            builder.append(prestartIndex);
            builder.append("</start>");
        }
        if (preTotalCount > 0) {
            builder.append("<count>");
            builder.append(preTotalCount);
            builder.append("</count>");
        }

        builder.append("</PresentBooks>");
        builder.append("<AcceptBooks>");
        if (acceptstartIndex > 0) {
            builder.append("<start>");
            builder.append(acceptstartIndex);
            builder.append("</start>");
        }
        if (acceptTotalcount > 0) {
            builder.append("<count>");
            builder.append(acceptTotalcount);
            builder.append("</count>");
        }

        builder.append("</AcceptBooks>");

        builder.append("</GetPresentBookListReq>");
        builder.append("</Request>");
        return builder.toString();
    }

    /**
     * totalFname is written as totalRecordCount, but the loop length comes from Fname.length. When
     * totalFname is 0 or less no Parameter is written and Fname is never read, so it may be null;
     * value must be at least as long as Fname. For example totalFname 2 with two names and two
     * values gives two Parameter entries.
     */
    public String buildModifyUserInfoXml(int totalFname, String[] Fname,
            String[] value) {
        StringBuilder builder = new StringBuilder(2000);
        int size;
        if (totalFname <= 0) {
            size = 0;
        } else {
            size = Fname.length;
        }

        builder.append("<Request>");
        builder.append("<ModifyUserInfoReq>");
        builder.append("<UserInfo>");
        builder.append("<totalRecordCount>");
        builder.append(totalFname);
        builder.append("</totalRecordCount>");
        if (size > 0) {
            builder.append("<ParameterList>");

            for (int i = 0; i < size; i++) {
                builder.append("<Parameter>");

                builder.append("<name>");
                // Names are written as given while each value passes through
                // PriceFormatter.encode.
                builder.append(Fname[i]);
                builder.append("</name>");

                builder.append("<value>");
                builder.append(PriceFormatter.encode(value[i]));
                builder.append("</value>");

                builder.append("</Parameter>");
            }

            builder.append("</ParameterList>");
        }

        builder.append("</UserInfo>");
        builder.append("</ModifyUserInfoReq>");
        builder.append("</Request>");
        return builder.toString();
    }

    /**
     * Same scheme as buildModifyUserInfoXml, but both name and value pass through
     * PriceFormatter.encode and there is no UserInfo wrapper around the records.
     */
    public String buildModifyUserAddressXml(final int totalFname,
            final String[] Fname, final String[] value) {
        StringBuilder builder = new StringBuilder(2000);
        int size;
        if (totalFname <= 0) {
            size = 0;
        } else {
            size = Fname.length;
        }

        builder.append("<Request>");
        builder.append("<ModifyUserAddressReq>");

        builder.append("<totalRecordCount>");
        builder.append(totalFname);
        builder.append("</totalRecordCount>");
        if (size > 0) {
            builder.append("<ParameterList>");

            for (int i = 0; i < size; i++) {
                builder.append("<Parameter>");

                builder.append("<name>");
                builder.append(PriceFormatter.encode(Fname[i]));
                builder.append("</name>");

                builder.append("<value>");
                builder.append(PriceFormatter.encode(value[i]));
                builder.append("</value>");

                builder.append("</Parameter>");
            }

            builder.append("</ParameterList>");
        }

        builder.append("</ModifyUserAddressReq>");
        builder.append("</Request>");
        return builder.toString();
    }

    /**
     * Both ints are always written, so every value, including 0 and -1, is sent.
     */
    public String buildExchangeXml(int type, int target) {
        StringBuilder builder = new StringBuilder(2000);
        builder.append("<Request>");
        builder.append("<ExchangeReq>");
        builder.append("<type>");
        builder.append(type);
        builder.append("</type>");
        builder.append("<target>");
        builder.append(target);
        builder.append("</target>");
        builder.append("</ExchangeReq>");
        builder.append("</Request>");
        return builder.toString();
    }

    /**
     * Wraps the whole string as one key, unlike buildDescriptionsXmlFromList, which writes one key
     * per element.
     */
    public String buildDescriptionsXml(String catalogIdList) {
        StringBuilder builder = new StringBuilder(2000);
        builder.append("<Request>");
        builder.append("<GetDescriptionsReq>");
        builder.append("<KeyList>");
        builder.append("<key>");
        builder.append(catalogIdList);
        builder.append("</key>");
        builder.append("</KeyList>");
        builder.append("</GetDescriptionsReq>");
        builder.append("</Request>");
        return builder.toString();
    }

    /**
     * Each element is cast to String, so a non-String element throws ClassCastException; an empty
     * list gives an empty KeyList.
     */
    public String buildDescriptionsXmlFromList(List catalogIdList) {
        StringBuilder builder = new StringBuilder(2000);
        builder.append("<Request>");
        builder.append("<GetDescriptionsReq>");
        builder.append("<KeyList>");
        for (int i = 0; i < catalogIdList.size(); i++) {
            builder.append("<key>");
            builder.append((String) catalogIdList.get(i));
            builder.append("</key>");
        }

        builder.append("</KeyList>");
        builder.append("</GetDescriptionsReq>");
        builder.append("</Request>");
        return builder.toString();
    }

    /**
     * type and contentId are written as given, null becoming the text null.
     */
    public String buildVerificationsXml(String type, String contentId) {
        StringBuilder builder = new StringBuilder(2000);
        builder.append("<Request>");
        builder.append("<GetVerificationsReq>");
        builder.append("<type>");
        builder.append(type);
        builder.append("</type>");
        builder.append("<contentId>");
        builder.append(contentId);
        builder.append("</contentId>");
        builder.append("</GetVerificationsReq>");
        builder.append("</Request>");
        return builder.toString();
    }

    /**
     * Unlike the private payload builders, this one appends without calling reset first, and it
     * returns the payload's toString rather than the payload.
     */
    public String buildTokenXml(String random, String simsi) {
        ResultPayload request = new ResultPayload();
        request.append("<Request>");
        request.append("<GetTokenReq>");
        request.append("<random>");
        request.append(random);
        request.append("</random>");
        request.append("<simsi>");
        request.append(simsi);
        request.append("</simsi>");
        request.append("</GetTokenReq>");
        request.append("</Request>");
        return request.toString();
    }

    /**
     * type is an int and always written; contentId and noteId are concatenated as given.
     */
    public String buildDeleteNoteXml(int type, String contentId, String noteId) {
        String xml = "<Request><DeleteUserNoteReq>";
        String ret = xml + "<type>" + type + "</type>";
        ret = ret + "<contentId>" + contentId + "</contentId>";
        ret = ret + "<noteId>" + noteId + "</noteId>";
        ret = ret + "</DeleteUserNoteReq></Request>";
        return ret;
    }

    /**
     * Only noteContent is escaped; contentId and noteId are concatenated as given.
     */
    public String buildUpdateNoteXml(String contentId, String noteId,
            String noteContent) {
        String xml = "<Request><UpdateUserNoteReq>";
        String ret = xml + "<NoteInfo>";
        ret = ret + "<contentId>" + contentId + "</contentId>";
        ret = ret + "<noteId>" + noteId + "</noteId>";
        ret = ret + "<noteContent>" + escapeXml(noteContent) + "</noteContent>";
        ret = ret + "</NoteInfo></UpdateUserNoteReq></Request>";
        return ret;
    }

    /**
     * noteContent is escaped so free text cannot break the XML; contentId is not.
     */
    public String buildAddNoteXml(String contentId, String noteContent) {
        String xml = "<Request><AddUserNoteReq><NoteInfo>";
        String ret = xml + "<contentId>" + contentId + "</contentId>";
        ret = ret + "<noteContent>" + escapeXml(noteContent) + "</noteContent>";
        ret = ret + "</NoteInfo></AddUserNoteReq></Request>";
        return ret;
    }

    /**
     * The finished request is logged at info level before being returned.
     */
    public String buildMarkContentXml(String contentId, int mark) {
        String xml = "<Request><MarkContentReq>";
        String ret = xml + "<contentId>" + contentId + "</contentId>";
        ret = ret + "<mark>" + mark + "</mark>";
        ret = ret + "</MarkContentReq></Request>";
        Logger.logInfo("MarkContent", "ret==" + ret);
        return ret;
    }

    /**
     * For example id 9 gives /portalapi?contentId=9, and null gives the bare /portalapi.
     */
    public String buildContentIdUrl(String id) {
        String url = "/portalapi";
        if (id == null) {
            return url;
        } else {
            return (url + "&contentId=" + id).replaceFirst("&", "?");
        }
    }

    /**
     * Either id may be null; with both null the bare path comes back.
     */
    public String buildCatalogPageUrl(String cid, String pid) {
        StringBuilder builder = new StringBuilder("/portalapi");
        if (cid != null) {
            builder.append("&catalogId=");
            builder.append(cid);
        }
        if (pid != null) {
            builder.append("&pageId=");
            builder.append(pid);
        }
        return builder.toString().replaceFirst("&", "?");
    }

    /**
     * type is always written, ticketCode only when type is 2, and verifyCode only when verFlag
     * equals 1 ignoring case, where a null verFlag just fails that test. For example contentId c,
     * type 2, ticketCode t and verFlag 0 give /portalapi?contentId=c&type=2&ticketCode=t.
     */
    public String buildTicketUrl(String contentId, int type, String ticketCode,
            String verifyCode, String verFlag) {
        StringBuilder builder = new StringBuilder("/portalapi");
        if (contentId != null) {
            builder.append("&contentId=");
            builder.append(contentId);
        }
        builder.append("&type=");
        builder.append(type);
        if (type == 2) {
            builder.append("&ticketCode=");
            builder.append(ticketCode);
        }
        if ("1".equalsIgnoreCase(verFlag)) {
            builder.append("&verifyCode=");
            builder.append(verifyCode);
        }
        return builder.toString().replaceFirst("&", "?");
    }

    /**
     * contentId is left out when null and start or count when -1; buildContentUrl3 builds the same
     * string.
     */
    public String buildContentUrl2(String contentID, int start, int count) {
        String uri = "/portalapi";
        if (contentID != null) {
            uri = uri + "&contentId=" + contentID;
        }
        if (start != -1) {
            uri = uri + "&start=" + start;
        }
        if (count != -1) {
            uri = uri + "&count=" + count;
        }
        uri = uri.replaceFirst("&", "?");
        return uri;
    }

    /**
     * Same output as buildContentUrl2 for the same arguments.
     */
    public String buildContentUrl3(String contentID, int start, int count) {
        String uri = "/portalapi";
        if (contentID != null) {
            uri = uri + "&contentId=" + contentID;
        }
        if (start != -1) {
            uri = uri + "&start=" + start;
        }
        if (count != -1) {
            uri = uri + "&count=" + count;
        }
        uri = uri.replaceFirst("&", "?");
        return uri;
    }

    /**
     * count fills the start key and number fills the count key; -1 leaves either out.
     * buildContentUrl5, 6 and 7 build the same string.
     */
    public String buildContentUrl4(String id, int count, int number) {
        StringBuilder builder = new StringBuilder("/portalapi");
        if (id != null) {
            builder.append("&contentId=");
            builder.append(id);
        }
        if (count != -1) {
            builder.append("&start=");
            builder.append(count);
        }
        if (number != -1) {
            builder.append("&count=");
            builder.append(number);
        }
        return builder.toString().replaceFirst("&", "?");
    }

    public String buildContentUrl5(String id, int count, int number) {
        StringBuilder builder = new StringBuilder("/portalapi");
        if (id != null) {
            builder.append("&contentId=");
            builder.append(id);
        }
        if (count != -1) {
            builder.append("&start=");
            builder.append(count);
        }
        if (number != -1) {
            builder.append("&count=");
            builder.append(number);
        }
        return builder.toString().replaceFirst("&", "?");
    }

    public String buildContentUrl6(String id, int count, int number) {
        StringBuilder builder = new StringBuilder("/portalapi");
        if (id != null) {
            builder.append("&contentId=");
            builder.append(id);
        }
        if (count != -1) {
            builder.append("&start=");
            builder.append(count);
        }
        if (number != -1) {
            builder.append("&count=");
            builder.append(number);
        }
        return builder.toString().replaceFirst("&", "?");
    }

    public String buildContentUrl7(String id, int count, int number) {
        StringBuilder builder = new StringBuilder("/portalapi");
        if (id != null) {
            builder.append("&contentId=");
            builder.append(id);
        }
        if (count != -1) {
            builder.append("&start=");
            builder.append(count);
        }
        if (number != -1) {
            builder.append("&count=");
            builder.append(number);
        }
        return builder.toString().replaceFirst("&", "?");
    }

    /**
     * begin fills start and end fills count, each absent at -1.
     */
    public String buildContentUrl8(String id, int begin, int end) {
        StringBuilder builder = new StringBuilder("/portalapi");
        if (id != null) {
            builder.append("&contentId=");
            builder.append(id);
        }
        if (begin != -1) {
            builder.append("&start=");
            builder.append(begin);
        }
        if (end != -1) {
            builder.append("&count=");
            builder.append(end);
        }
        return builder.toString().replaceFirst("&", "?");
    }

    /**
     * For example id 7 gives /portalapi?contentId=7; null gives the bare path.
     */
    public String buildContentUrl9(String id) {
        if (id != null) {
            return "/portalapi?contentId=" + id;
        } else {
            return "/portalapi";
        }
    }

    /**
     * catalogId comes before contentId here; buildCatalogContentUrl2 writes them in the opposite
     * order.
     */
    public String buildCatalogContentUrl(String catalogId, String contentId) {
        String uri = "/portalapi";
        if (catalogId != null) {
            uri = uri + "&catalogId=" + catalogId;
        }
        if (contentId != null) {
            uri = uri + "&contentId=" + contentId;
        }
        uri = uri.replaceFirst("&", "?");
        return uri;
    }

    /**
     * contentId comes before catalogId here.
     */
    public String buildCatalogContentUrl2(String contentId, String catalogId) {
        StringBuilder builder = new StringBuilder("/portalapi");
        if (contentId != null) {
            builder.append("&contentId=");
            builder.append(contentId);
        }
        if (catalogId != null) {
            builder.append("&catalogId=");
            builder.append(catalogId);
        }
        return builder.toString().replaceFirst("&", "?");
    }

    /**
     * Each of the three values is left out when null.
     */
    public String buildFirstClickUrl(String contentId, String catalogId,
            String isFirstClick) {
        String uri = "/portalapi";
        if (contentId != null) {
            uri = uri + "&contentId=" + contentId;
        }
        if (catalogId != null) {
            uri = uri + "&catalogId=" + catalogId;
        }
        if (isFirstClick != null) {
            uri = uri + "&isFirstClick=" + isFirstClick;
        }
        return uri.replaceFirst("&", "?");
    }

    /**
     * contentId then chapterId, each left out when null.
     */
    public String buildChapterUrl2(String contentId, String chapterId) {
        String uri = "/portalapi";
        if (contentId != null) {
            uri = uri + "&contentId=" + contentId;
        }
        if (chapterId != null) {
            uri = uri + "&chapterId=" + chapterId;
        }
        uri = uri.replaceFirst("&", "?");
        return uri;

    }

    /**
     * Values that are null or only whitespace are skipped here, whereas most builders skip only
     * null. If MagzineReader.vmagVersion already holds a value it is overwritten, with 2.0 below
     * API level 9 and 3.0 from level 9 up, and that value is sent as version; a null vmagVersion
     * leaves version out and stays null.
     */
    public String buildChapterUrl(String catalogId, String contentId, String chapterId) {
        String uri = "/portalapi";
        if ((catalogId != null) && (catalogId.trim().length() != 0)) {
            uri = uri + "&catalogId=" + catalogId;
        }
        if ((contentId != null) && (contentId.trim().length() != 0)) {
            uri = uri + "&contentId=" + contentId;
        }
        if ((chapterId != null) && (chapterId.trim().length() != 0)) {
            uri = uri + "&chapterId=" + chapterId;
        }
        if (MagzineReader.vmagVersion != null) {
            // This write changes shared static state, so later readers of
            // MagzineReader.vmagVersion see the level-based value rather than what was stored
            // before.
            if (Build.VERSION.SDK_INT < 9) {
                MagzineReader.vmagVersion = "2.0";
            } else {
                MagzineReader.vmagVersion = "3.0";
            }
            uri = uri + "&version=" + MagzineReader.vmagVersion;
        }
        if (null != ComicReader.contentType) {
            uri = uri + "&versionCartoon=" + ComicReader.contentType;
        }
        uri = uri.replaceFirst("&", "?");

        return uri;

    }

    /**
     * buildCpUrl, buildCpUrl2 and buildCpUrl3 build the same string: /portalapi?cpId=value, or the
     * bare path for null.
     */
    public String buildCpUrl(String cpId) {
        StringBuilder builder = new StringBuilder("/portalapi");
        if (cpId != null) {
            builder.append("&cpId=");
            builder.append(cpId);
        }
        return builder.toString().replaceFirst("&", "?");
    }

    public String buildCpUrl2(String cpID) {
        StringBuilder builder = new StringBuilder("/portalapi");
        if (cpID != null) {
            builder.append("&cpId=");
            builder.append(cpID);
        }
        return builder.toString().replaceFirst("&", "?");
    }

    public String buildCpUrl3(String cpID) {
        StringBuilder builder = new StringBuilder("/portalapi");
        if (cpID != null) {
            builder.append("&cpId=");
            builder.append(cpID);
        }
        return builder.toString().replaceFirst("&", "?");
    }

    public String buildContentIdUrl2(String id) {
        StringBuilder builder = new StringBuilder("/portalapi");
        if (id != null) {
            builder.append("&contentId=");
            builder.append(id);
        }
        return builder.toString().replaceFirst("&", "?");
    }

    /**
     * The argument fills the status key.
     */
    public String buildStatusUrl(String id) {
        StringBuilder builder = new StringBuilder("/portalapi");
        if (id != null) {
            builder.append("&status=");
            builder.append(id);
        }
        return builder.toString().replaceFirst("&", "?");
    }

    /**
     * buildOrderUrl and buildOrderUrl2 both give /portalapi?orderId=value, or the bare path for
     * null.
     */
    public String buildOrderUrl(String ordID) {
        StringBuilder builder = new StringBuilder("/portalapi");
        if (ordID != null) {
            builder.append("&orderId=");
            builder.append(ordID);
        }
        return builder.toString().replaceFirst("&", "?");
    }

    public String buildOrderUrl2(String orderID) {
        StringBuilder builder = new StringBuilder("/portalapi");
        if (orderID != null) {
            builder.append("&orderId=");
            builder.append(orderID);
        }
        return builder.toString().replaceFirst("&", "?");
    }

    /**
     * The three address builders give the same string: /portalapi?addressId=value, or the bare
     * path for null.
     */
    public String buildAddressUrl(String addressId) {
        StringBuilder builder = new StringBuilder("/portalapi");
        if (addressId != null) {
            builder.append("&addressId=");
            builder.append(addressId);
        }
        return builder.toString().replaceFirst("&", "?");
    }

    public String buildAddressUrl2(String addressId) {
        StringBuilder builder = new StringBuilder("/portalapi");
        if (addressId != null) {
            builder.append("&addressId=");
            builder.append(addressId);
        }
        return builder.toString().replaceFirst("&", "?");
    }

    public String buildAddressUrl3(String addressId) {
        StringBuilder builder = new StringBuilder("/portalapi");
        if (addressId != null) {
            builder.append("&addressId=");
            builder.append(addressId);
        }
        return builder.toString().replaceFirst("&", "?");
    }

    /**
     * blockId is always written; versionCartoon sits between chapterId and pageId and depends on
     * ComicReader.contentType.
     */
    public String buildPageUrl(String catalogId, String contentId, String chapterId,
            String pageId, int blockId) {
        String uri = "/portalapi";
        if (catalogId != null) {
            uri = uri + "&catalogId=" + catalogId;
        }
        if (contentId != null) {
            uri = uri + "&contentId=" + contentId;
        }
        if (chapterId != null) {
            uri = uri + "&chapterId=" + chapterId;
        }
        if (null != ComicReader.contentType) {
            uri = uri + "&versionCartoon=" + ComicReader.contentType;
        }
        if (pageId != null) {
            uri = uri + "&pageId=" + pageId;
        }
        uri = uri + "&blockId=" + blockId;
        uri = uri.replaceFirst("&", "?");

        return uri;

    }

    /**
     * pageOrder uses -2 as its absent value, so -1 is sent, while offset uses -1; blockId is
     * always written. For example pageOrder -1, offset -1, blockId 0 and only contentId c give
     * /portalapi?contentId=c&pageOrder=-1&blockId=0.
     */
    public String buildPagedUrl(String fetchRemaining, String catalogId, String contentId,
            String chapterId, int pageOrder, int offset, String pageId, int blockId) {
        String uri = "/portalapi";
        if (catalogId != null) {
            uri = uri + "&catalogId=" + catalogId;
        }
        if (contentId != null) {
            uri = uri + "&contentId=" + contentId;
        }
        if (chapterId != null) {
            uri = uri + "&chapterId=" + chapterId;
        }
        if (pageOrder != -2) {
            uri = uri + "&pageOrder=" + pageOrder;
        }
        if (fetchRemaining != null) {
            uri = uri + "&fetchRemaining=" + fetchRemaining;
        }
        if (offset != -1) {
            uri = uri + "&offset=" + offset;
        }
        if (pageId != null) {
            uri = uri + "&pageId=" + pageId;
        }
        uri = uri + "&blockId=" + blockId;
        uri = uri.replaceFirst("&", "?");

        return uri;

    }

    /**
     * blockId is always written between pageId and channelCode; the other four values are skipped
     * when null.
     */
    public String buildPageBlockUrl(String catalogId, String contentId,
            String pageId, int blockId, String channelCode) {
        StringBuilder builder = new StringBuilder("/portalapi");
        if (catalogId != null) {
            builder.append("&catalogId=");
            builder.append(catalogId);
        }
        if (contentId != null) {
            builder.append("&contentId=");
            builder.append(contentId);
        }
        if (pageId != null) {
            builder.append("&pageId=");
            builder.append(pageId);
        }
        builder.append("&blockId=");
        builder.append(blockId);
        if (channelCode != null) {
            builder.append("&channelCode=");
            builder.append(channelCode);
        }
        return builder.toString().replaceFirst("&", "?");
    }

    /**
     * No replaceFirst step is needed because channelID is the only key, so '?' is written
     * directly; null returns the bare path.
     */
    public String buildChannelUrl(String channelId) {
        StringBuilder builder = new StringBuilder("/portalapi");
        if (channelId != null) {
            builder.append("?channelID=");
            builder.append(channelId);
        }
        return builder.toString();
    }

    /**
     * contentId then channelCode, each skipped when null.
     */
    public String buildChannelCodeUrl(String contentId, String channelCode) {
        StringBuilder builder = new StringBuilder("/portalapi");
        if (contentId != null) {
            builder.append("&contentId=");
            builder.append(contentId);
        }
        if (channelCode != null) {
            builder.append("&channelCode=");
            builder.append(channelCode);
        }
        return builder.toString().replaceFirst("&", "?");
    }

    /**
     * catalogId, contentId and chapterId in that order, each skipped when null.
     */
    public String buildCatalogChapterUrl(String catalogID, String contentID,
            String chapterID) {
        StringBuilder builder = new StringBuilder("/portalapi");
        if (catalogID != null) {
            builder.append("&catalogId=");
            builder.append(catalogID);
        }
        if (contentID != null) {
            builder.append("&contentId=");
            builder.append(contentID);
        }
        if (chapterID != null) {
            builder.append("&chapterId=");
            builder.append(chapterID);
        }
        return builder.toString().replaceFirst("&", "?");
    }

    /**
     * count and comment are absent at -1, pageId at null, and blockId is always written last.
     */
    public String buildBlockUrl(String catalogId, String contentId, int count,
            int comment, String pageId, int blockId) {
        String uri = "/portalapi";
        if (catalogId != null) {
            uri = uri + "&catalogId=" + catalogId;
        }
        if (contentId != null) {
            uri = uri + "&contentId=" + contentId;
        }
        if (count != -1) {
            uri = uri + "&count=" + count;
        }
        if (comment != -1) {
            uri = uri + "&comment=" + comment;
        }
        if (pageId != null) {
            uri = uri + "&pageId=" + pageId;
        }
        uri = uri + "&blockId=" + blockId;
        uri = uri.replaceFirst("&", "?");
        return uri;
    }

    /**
     * blockId is a String here and skipped when null; start and count are absent at -1.
     */
    public String buildBlockListUrl(String blockId, int start, int count) {
        String uri = "/portalapi";
        if (blockId != null) {
            uri = uri + "&blockId=" + blockId;
        }
        if (start != -1) {
            uri = uri + "&start=" + start;
        }
        if (count != -1) {
            uri = uri + "&count=" + count;
        }
        return uri.replaceFirst("&", "?");
    }

    /**
     * Same shape as buildBlockListUrl with classCode as the leading key.
     */
    public String buildClassCodeUrl(String classCode, int start, int count) {
        String uri = "/portalapi";
        if (classCode != null) {
            uri = uri + "&classCode=" + classCode;
        }
        if (start != -1) {
            uri = uri + "&start=" + start;
        }
        if (count != -1) {
            uri = uri + "&count=" + count;
        }
        return uri.replaceFirst("&", "?");
    }

    /**
     * All four values are always written inside MnspReq's Parameter element.
     */
    public String buildBlockXml(String blockId, String blockType, int start,
            int count) {
        StringBuilder builder = new StringBuilder();
        builder.append("<Request>");
        builder.append("<MnspReq>");
        builder.append("<Parameter>");
        builder.append("<blockId>").append(blockId).append("</blockId>");
        builder.append("<blockType>").append(blockType).append("</blockType>");
        builder.append("<start>").append(start).append("</start>");
        builder.append("<count>").append(count).append("</count>");
        builder.append("</Parameter>");
        builder.append("</MnspReq>");
        builder.append("</Request>");
        return builder.toString();
    }

    /**
     * productId, start and count are always written.
     */
    public String buildProductXml(String id, int start, int count) {
        StringBuilder builder = new StringBuilder();
        builder.append("<Request>");
        builder.append("<MnspReq>");
        builder.append("<Parameter>");
        builder.append("<productId>").append(id).append("</productId>");
        builder.append("<start>").append(start).append("</start>");
        builder.append("<count>").append(count).append("</count>");
        builder.append("</Parameter>");
        builder.append("</MnspReq>");
        builder.append("</Request>");
        return builder.toString();
    }

    /**
     * Writes productId alone inside MnspReq's Parameter element.
     */
    public String buildProductIdXml(String productId) {
        StringBuilder builder = new StringBuilder();
        builder.append("<Request>");
        builder.append("<MnspReq>");
        builder.append("<Parameter>");
        builder.append("<productId>").append(productId).append("</productId>");
        builder.append("</Parameter>");
        builder.append("</MnspReq>");
        builder.append("</Request>");
        return builder.toString();
    }

    /**
     * start and count are absent at 0 and timestamp at null; with all three absent the result
     * holds an empty Parameter element.
     */
    public String buildTimestampXml(int start, int count, String timestamp) {
        StringBuilder builder = new StringBuilder();
        builder.append("<Request>");
        builder.append("<MnspReq>");
        builder.append("<Parameter>");
        if (start != 0) {
            builder.append("<start>").append(start).append("</start>");
        }
        if (count != 0) {
            builder.append("<count>").append(count).append("</count>");
        }
        if (timestamp != null) {
            builder.append("<timestamp>").append(timestamp).append("</timestamp>");
        }
        builder.append("</Parameter>");
        builder.append("</MnspReq>");
        builder.append("</Request>");
        return builder.toString();
    }

    /**
     * All five values are always written, and blockId is a String here rather than an int.
     */
    public String buildPhysicalXml(String catalogId, String productId,
            int comment, String pageId, String blockId) {
        StringBuilder builder = new StringBuilder();
        builder.append("<Request>");
        builder.append("<MnspReq>");
        builder.append("<Parameter>");
        builder.append("<catalogId>").append(catalogId).append("</catalogId>");
        builder.append("<productId>").append(productId).append("</productId>");
        builder.append("<comment>").append(comment).append("</comment>");
        builder.append("<pageId>").append(pageId).append("</pageId>");
        builder.append("<blockId>").append(blockId).append("</blockId>");
        builder.append("</Parameter>");
        builder.append("</MnspReq>");
        builder.append("</Request>");
        return builder.toString();
    }

    /**
     * countBegin is a String written under the count key; every value is skipped when null.
     */
    public String buildContentTypeUrl(String contentID, String countBegin,
            String type, String cpID) {
        StringBuilder builder = new StringBuilder("/portalapi");
        if (contentID != null) {
            builder.append("&contentId=");
            builder.append(contentID);
        }
        if (countBegin != null) {
            builder.append("&count=");
            builder.append(countBegin);
        }
        if (type != null) {
            builder.append("&type=");
            builder.append(type);
        }
        if (cpID != null) {
            builder.append("&cpId=");
            builder.append(cpID);
        }
        return builder.toString().replaceFirst("&", "?");
    }

    /**
     * contentId, type and cpId in that order, each skipped when null.
     */
    public String buildTypeCpUrl(String contentID, String type, String cpID) {
        StringBuilder builder = new StringBuilder("/portalapi");
        if (contentID != null) {
            builder.append("&contentId=");
            builder.append(contentID);
        }
        if (type != null) {
            builder.append("&type=");
            builder.append(type);
        }
        if (cpID != null) {
            builder.append("&cpId=");
            builder.append(cpID);
        }
        return builder.toString().replaceFirst("&", "?");
    }

    /**
     * Appends counter, simsi and stoken with '&' and never adds '?', so the result is a proper
     * query only when url already has one: /portalapi?contentId=1 with counter 3 becomes
     * /portalapi?contentId=1&counter=3&simsi=s&stoken=t. With either token null, url comes back
     * unchanged.
     */
    public String buildTokenUrl(String url, int counter, String simsi,
            String stoken) {
        if (simsi != null && stoken != null) {
            String withCounter = url + "&counter=" + counter;
            String withSimsi = withCounter + "&simsi=" + simsi;
            url = withSimsi + "&stoken=" + stoken;
        }
        return url;
    }

    /**
     * The token trio follows the same rule as buildTokenUrl, and promotionType is then added with
     * '&' whether or not the tokens were.
     */
    public String buildPromotionTokenUrl(String url, int counter,
            String simsi, String stoken, String promotionType) {
        String result;
        if (simsi != null && stoken != null) {
            String withCounter = url + "&counter=" + counter;
            String withSimsi = withCounter + "&simsi=" + simsi;
            result = withSimsi + "&stoken=" + stoken;
        } else {
            result = url;
        }
        return promotionType != null ? result + "&promotionType="
                + promotionType : result;
    }

    /**
     * The root element name is PresentBookReqReq as written. message is PriceFormatter-encoded and
     * present only when non-null, and counter, simsi and stoken go in together only when simsi and
     * stoken are both non-null.
     */
    public String buildPresentBookXml(String contentID, String msisdn,
            String content, int counter, String simsi, String stoken) {
        StringBuilder builder = new StringBuilder(2000);
        builder.append("<Request>");
        builder.append("<PresentBookReqReq>");
        builder.append("<contentId>");
        builder.append(contentID);
        builder.append("</contentId>");

        builder.append("<msisdn>");
        builder.append(msisdn);
        builder.append("</msisdn>");

        if (content != null) {
            builder.append("<message>");
            content = PriceFormatter.encode(content);
            builder.append(content);
            builder.append("</message>");
        }
        if (simsi != null && stoken != null) {
            builder.append("<counter>");
            builder.append(counter);
            builder.append("</counter>");

            builder.append("<simsi>");
            builder.append(simsi);
            builder.append("</simsi>");

            builder.append("<stoken>");
            builder.append(stoken);
            builder.append("</stoken>");
        }

        builder.append("</PresentBookReqReq>");
        builder.append("</Request>");
        return builder.toString();

    }

    /**
     * email is left out when null or empty, since equalsIgnoreCase with an empty string matches
     * only an empty string; every other value is written as given, null as the text null.
     */
    public String buildAddAddressXml(String cpid, String name, String phone,
            String email, String provinceID, String cityID, String areaID,
            String addr, String zipCode) {
        StringBuilder builder = new StringBuilder();
        builder.append("<Request>");
        builder.append("<AddUserAddressReq>");
        builder.append("<cpId>");
        builder.append(cpid);
        builder.append("</cpId>");
        builder.append("<RecepterInfo>");
        builder.append("<name>");
        builder.append(name);
        builder.append("</name>");
        builder.append("<phone>");
        builder.append(phone);
        builder.append("</phone>");
        if (null != email && !email.equalsIgnoreCase("")) {
            builder.append("<email>");
            builder.append(email);
            builder.append("</email>");
        }
        builder.append("<provinceId>");
        builder.append(provinceID);
        builder.append("</provinceId>");
        builder.append("<cityId>");
        builder.append(cityID);
        builder.append("</cityId>");
        builder.append("<areaId>");
        builder.append(areaID);
        builder.append("</areaId>");
        builder.append("<address>");
        builder.append(addr);
        builder.append("</address>");
        builder.append("<zipCode>");
        builder.append(zipCode);
        builder.append("</zipCode>");
        builder.append("</RecepterInfo>");
        builder.append("</AddUserAddressReq>");
        builder.append("</Request>");
        return builder.toString();
    }

    /**
     * type is always written and contentId and cpid only when non-null; the branches below add the
     * remaining elements according to type and id.
     */
    public String buildCreateOrderXml(final String type,
            final String contentId, final String chapternumber,
            final String cpid, final String orderid, final String name,
            final String phone, final String addstreet,
            final String provinceID, final String cityID, final String areaID,
            final String addr, final String zipCode, final String id) {
        StringBuilder builder = new StringBuilder();
        builder.append("<Request>");
        builder.append("<CreatOrderReq>");
        builder.append("<type>");
        builder.append(type);
        builder.append("</type>");
        if (null != contentId) {
            builder.append("<contentId>");
            builder.append(contentId);
            builder.append("</contentId>");

        }
        // contentCntDelta, taken from chapternumber, is written for type 3 only.
        if ("3".equals(type)) {
            builder.append("<contentCntDelta>");
            builder.append(chapternumber);
            builder.append("</contentCntDelta>");
        }
        if (null != cpid) {
            builder.append("<cpId>");
            builder.append(cpid);
            builder.append("</cpId>");
        }
        // The string -1 works as the no-order marker, so both null and -1 leave orderId out.
        if (null != orderid && !"-1".equals(orderid)) {
            builder.append("<orderId>");
            builder.append(orderid);
            builder.append("</orderId>");
        }
        // Recipient details go in only when id equals false ignoring case and type is not 3;
        // inside them only name and addr are escaped, and addstreet fills addrId.
        if ("false".equalsIgnoreCase(id) && (!"3".equals(type))) {
            builder.append("<RecepterInfo>");
            builder.append("<name>");
            builder.append(escapeXml(name));
            builder.append("</name>");
            builder.append("<phone>");
            builder.append(phone);
            builder.append("</phone>");
            builder.append("<addrId>");
            builder.append(addstreet);
            builder.append("</addrId>");
            builder.append("<provinceId>");
            builder.append(provinceID);
            builder.append("</provinceId>");
            builder.append("<cityId>");
            builder.append(cityID);
            builder.append("</cityId>");
            builder.append("<areaId>");
            builder.append(areaID);
            builder.append("</areaId>");
            builder.append("<address>");
            builder.append(escapeXml(addr));
            builder.append("</address>");
            builder.append("<zipCode>");
            builder.append(zipCode);
            builder.append("</zipCode>");
            builder.append("</RecepterInfo>");
        }
        builder.append("</CreatOrderReq>");
        builder.append("</Request>");
        return builder.toString();
    }

    /**
     * branch fills isNeedReceipt and name, encoded by PriceFormatter, fills receiptName; the other
     * values are concatenated as given, so a null shows up as the text null.
     */
    public String buildConfirmOrderXml(final String orderID, final String type,
            final String branch, final String name, final String channelID) {
        return "<Request><ConfirmOrderReq><orderId>" + orderID + "</orderId>"
                + "<type>" + type + "</type>" + "<isNeedReceipt>" + branch
                + "</isNeedReceipt>" + "<receiptName>"
                + PriceFormatter.encode(name) + "</receiptName>"
                + "<channelId>" + channelID + "</channelId>"
                + "</ConfirmOrderReq></Request>";
    }

    /**
     * Values fill elements by position: channelID goes into orderId, id into type, desc into
     * hasConfirmed, name into isNeedReceipt, and orderClause, PriceFormatter-encoded, into
     * receiptName.
     */
    public String buildCommitOrderXml(final String channelID, final String id,
            final String desc, final String name, final String orderClause) {
        return "<Request><CommitOrderReq><orderId>" + channelID + "</orderId>"
                + "<type>" + id + "</type>" + "<hasConfirmed>" + desc
                + "</hasConfirmed>" + "<isNeedReceipt>" + name + "</isNeedReceipt>"
                + "<receiptName>" + PriceFormatter.encode(orderClause)
                + "</receiptName></CommitOrderReq></Request>";
    }

    /**
     * type fills the question element; both values are escaped.
     */
    public String buildSecurityQuestionXml(final String type,
            final String answer) {
        StringBuilder builder = new StringBuilder();
        builder.append("<Request>");
        builder.append("<SetMySecurityQuestionReq>");
        builder.append("<question>").append(escapeXml(type)).append("</question>");
        builder.append("<answer>").append(escapeXml(answer)).append("</answer>");
        builder.append("</SetMySecurityQuestionReq>");
        builder.append("</Request>");
        return builder.toString();
    }

    /**
     * Each of the three values is optional and escaped; answer also brings a fixed type of 2, so a
     * request without answer carries no type element.
     */
    public String buildModifyPasswordXml(final String oldPassword,
            final String newPassword, final String answer) {
        StringBuilder builder = new StringBuilder(2000);
        builder.append("<Request>");
        builder.append("<ModifyPasswordReq>");
        if (oldPassword != null) {
            builder.append("<oldPassword>");
            builder.append(escapeXml(oldPassword));
            builder.append("</oldPassword>");
        }
        if (newPassword != null) {
            builder.append("<newPassword>");
            builder.append(escapeXml(newPassword));
            builder.append("</newPassword>");
        }
        if (answer != null) {
            builder.append("<answer>");
            builder.append(escapeXml(answer));
            builder.append("</answer>");

            builder.append("<type>");
            builder.append("2");
            builder.append("</type>");
        }
        builder.append("</ModifyPasswordReq>");
        builder.append("</Request>");
        return builder.toString();
    }

    /**
     * cpId, provinceId and cityId in that order, each skipped when null.
     */
    public String buildProvinceUrl(String cpId, String provinceId, String cityId) {
        StringBuilder builder = new StringBuilder("/portalapi");
        if (null != cpId) {
            builder.append("&cpId=" + cpId);
        }
        if (null != provinceId) {
            builder.append("&provinceId=" + provinceId);
        }
        if (null != cityId) {
            builder.append("&cityId=" + cityId);
        }
        return builder.toString().replaceFirst("&", "?");
    }

    /**
     * start and count are always written with no sentinel check; for example breedId b, 0 and 10
     * give /portalapi?breedId=b&start=0&count=10.
     */
    public String buildBreedUrl(String breedId, int startIndex,
            int endIndex) {
        StringBuilder builder = new StringBuilder("/portalapi");
        if (breedId != null) {
            builder.append("&breedId=" + breedId);
        }
        builder.append("&start=" + startIndex);
        builder.append("&count=" + endIndex);
        return builder.toString().replaceFirst("&", "?");
    }

    /**
     * The base already contains '&isDelete', so replaceFirst turns it into '?isDelete'; both
     * booleans are always written as true or false. For example false, true, -1, 20 gives
     * /portalapi?isDelete=false&isRead=true&count=20.
     */
    public String buildMessageListUrl(boolean isDelete, boolean isRead,
            int startIndex, int endIndex) {
        String url = "/portalapi&isDelete=" + isDelete; // 是否已删除
        url += "&isRead=" + isRead; // 是否已阅读
        if (startIndex != -1) {
            url += "&start=" + startIndex;
        }
        if (endIndex != -1) {
            url += "&count=" + endIndex;
        }
        return url.replaceFirst("&", "?");
    }

    /**
     * All three values are Strings and each is skipped when null.
     */
    public String buildRankCountUrl(String cpId, String rankStandardId,
            String count) {
        StringBuilder builder = new StringBuilder("/portalapi");
        if (cpId != null) {
            builder.append("&cpId=" + cpId);
        }
        if (rankStandardId != null) {
            builder.append("&rankStandardId=" + rankStandardId);
        }
        if (count != null) {
            builder.append("&count=" + count);
        }
        return builder.toString().replaceFirst("&", "?");
    }

    /**
     * catalogId, rankType and rankTime are skipped when null, start and count when -1.
     */
    public String buildRankUrl(String catalogId, String rankType, String rankTime,
            int startIndex, int endIndex) {
        StringBuilder builder = new StringBuilder("/portalapi");
        if (catalogId != null) {
            builder.append("&catalogId=" + catalogId);
        }
        if (rankType != null) {
            builder.append("&rankType=" + rankType);
        }
        if (rankTime != null) {
            builder.append("&rankTime=" + rankTime);
        }
        if (startIndex != -1) {
            builder.append("&start=" + startIndex);
        }
        if (endIndex != -1) {
            builder.append("&count=" + endIndex);
        }
        return builder.toString().replaceFirst("&", "?");
    }

    /**
     * Every value, start and count included, is a String and skipped when null.
     */
    public String buildRankUrl2(final String cpId,
            final String rankStandardId, final String rankType,
            final String start, final String count) {
        StringBuilder builder = new StringBuilder("/portalapi");
        if (null != cpId) {
            builder.append("&cpId=" + cpId);
        }
        if (null != rankStandardId) {
            builder.append("&rankStandardId=" + rankStandardId);
        }
        if (null != rankType) {
            builder.append("&rankType=" + rankType);
        }
        if (null != start) {
            builder.append("&start=" + start);
        }
        if (null != count) {
            builder.append("&count=" + count);
        }
        return builder.toString().replaceFirst("&", "?");
    }

    /**
     * authorType is always present: 0 when dataOnly is null, otherwise dataOnly itself; start and
     * count are absent at -1.
     */
    public String buildAuthorUrl(String authorId, int startIndex,
            int endIndex, final String includeAuthorBarUrl, final String dataOnly) {
        StringBuilder builder = new StringBuilder("/portalapi");
        if (authorId != null) {
            builder.append("&authorId=" + authorId);
        }
        if (startIndex != -1) {
            builder.append("&start=" + startIndex);
        }
        if (endIndex != -1) {
            builder.append("&count=" + endIndex);
        }
        if (includeAuthorBarUrl != null) {
            builder.append("&includeAuthorBarUrl=" + includeAuthorBarUrl);
        }
        if (null == dataOnly) {
            builder.append("&authorType=" + 0);
        } else {
            builder.append("&authorType=" + dataOnly);
        }
        return builder.toString().replaceFirst("&", "?");
    }

    /**
     * recommendMsgId, recommendType and contentType are always written, and the remaining four
     * only when non-null, all without escaping.
     */
    public String buildRecommendClickXml(String recommendMsgId, String recommendType,
            String contentType, String contentId, String recommendMsgPriority,
            String terminalNodeId, String uesUrl) {
        StringBuilder builder = new StringBuilder();
        builder.append("<Request>");
        builder.append("<RecommendClickReq>");
        builder.append("<recommendMsgId>");
        builder.append(recommendMsgId);
        builder.append("</recommendMsgId>");
        builder.append("<recommendType>");
        builder.append(recommendType);
        builder.append("</recommendType>");
        builder.append("<contentType>");
        builder.append(contentType);
        builder.append("</contentType>");
        if (null != contentId) {
            builder.append("<contentId>");
            builder.append(contentId);
            builder.append("</contentId>");
        }
        if (null != recommendMsgPriority) {
            builder.append("<recommendMsgPriority>");
            builder.append(recommendMsgPriority);
            builder.append("</recommendMsgPriority>");
        }
        if (null != terminalNodeId) {
            builder.append("<terminalNodeId>");
            builder.append(terminalNodeId);
            builder.append("</terminalNodeId>");
        }
        if (null != uesUrl) {
            builder.append("<uesUrl>");
            builder.append(uesUrl);
            builder.append("</uesUrl>");
        }
        builder.append("</RecommendClickReq>");
        builder.append("</Request>");
        return builder.toString();

    }

    /**
     * checksum fills the accountName element as given.
     */
    public String buildAccountXml(final String checksum) {
        StringBuilder builder = new StringBuilder();
        builder.append("<Request>");
        builder.append("<ChkAccountReq>");
        builder.append("<accountName>").append(checksum)
                .append("</accountName>");
        builder.append("</ChkAccountReq>");
        builder.append("</Request>");
        return builder.toString();
    }

    /**
     * answer is escaped before being placed in ValidateMySecurityQuestionReq.
     */
    public String buildSecurityAnswerXml(final String answer) {
        StringBuilder builder = new StringBuilder();
        builder.append("<Request>");
        builder.append("<ValidateMySecurityQuestionReq>");
        builder.append("<answer>").append(escapeXml(answer)).append("</answer>");
        builder.append("</ValidateMySecurityQuestionReq>");
        builder.append("</Request>");
        return builder.toString();
    }

    /**
     * identity through identity6 each return their argument unchanged; the alias methods below
     * route several request names through identity3, identity5 and identity6, so those names yield
     * exactly the string they were given.
     */
    public String identity(String input) {
        return input;
    }

    public String identity2(String input) {
        return input;
    }

    public String identity3(String input) {
        return input;
    }

    public String identity4(String input) {
        return input;
    }

    public String identity5(String input) {
        return input;
    }

    public String identity6(String input) {
        return input;
    }

    /**
     * The keys are begintime and endtime in lower case; start and count are absent at -1.
     */
    public String buildDateRangeUrl(String beginTime, String endTime,
            int startIndex, int endIndex) {
        String url = "/portalapi";
        if (beginTime != null) {
            url += "&begintime=" + beginTime;
        }
        if (endTime != null) {
            url += "&endtime=" + endTime;
        }
        if (startIndex != -1) {
            url += "&start=" + startIndex;
        }
        if (endIndex != -1) {
            url += "&count=" + endIndex;
        }
        return url.replaceFirst("&", "?");
    }

    /**
     * Returns an empty string regardless of any state.
     */
    public String emptyString() {
        return "";
    }

    /**
     * Same collect-then-replace pattern as the other URI builders, with a StringBuffer; ids are
     * skipped when null and start or count when -1.
     */
    public String buildHotwordsUrl(String hotwordsId, String blockId, int start,
            int count) {
        StringBuffer buf = new StringBuffer();
        buf.append("/portalapi");
        if (hotwordsId != null) {
            buf.append("&hotwordsId=").append(hotwordsId);
        }
        if (blockId != null) {
            buf.append("&blockId=").append(blockId);
        }
        if (start != -1) {
            buf.append("&start=").append(start);
        }
        if (count != -1) {
            buf.append("&count=").append(count);
        }
        return buf.toString().replaceFirst("&", "?");
    }

    /**
     * catalogId then newsId, each skipped when null.
     */
    public String buildNewsUrl(String catalogId, String newsId) {
        StringBuilder builder = new StringBuilder("/portalapi");
        if (catalogId != null) {
            builder.append("&catalogId=" + catalogId);
        }
        if (newsId != null) {
            builder.append("&newsId=" + newsId);
        }
        return builder.toString().replaceFirst("&", "?");
    }

    /**
     * type is absent at -1 and objectId at null.
     */
    public String buildTypeUrl(int type, String objectId) {
        String uri = "/portalapi";
        if (type != -1) {
            uri += ("&type=" + type);
        }
        if (objectId != null) {
            uri += ("&objectId=" + objectId);
        }
        uri = uri.replaceFirst("&", "?");
        return uri;
    }

    /**
     * The value is appended right after ?type= with no null check, so null gives
     * /portalapi?type=null; buildTypeUrl3 and buildTypeUrl4 behave the same way.
     */
    public String buildTypeUrl2(String opInput) {
        return "/portalapi?type=" + opInput;
    }

    public String buildTypeUrl3(String authorID) {
        return "/portalapi?type=" + authorID;
    }

    public String buildTypeUrl4(String typeParam) {
        return "/portalapi?type=" + typeParam;
    }

    /**
     * For example start 0 and count -1 give /portalapi?start=0.
     */
    public String buildStartCountUrl(int start, int count) {
        String url = "/portalapi";
        if (start != -1) {
            url += ("&start=" + start);
        }
        if (count != -1) {
            url += ("&count=" + count);
        }
        url = url.replaceFirst("&", "?");
        return url;
    }

    /**
     * msisdn and weiboList are always written as given, and message only when non-null, through
     * PriceFormatter.encode.
     */
    public String buildRecommendServiceXml(String msisdn,
            String message, String weiboList) {
        StringBuilder builder = new StringBuilder(2000);
        builder.append("<Request>");
        builder.append("<RecommendedServiceReq>");
        builder.append("<msisdn>");
        builder.append(msisdn);
        builder.append("</msisdn>");
        if (null != message) {
            builder.append("<message>");
            builder.append(PriceFormatter.encode(message));
            builder.append("</message>");
        }
        builder.append("<weiboList>");
        builder.append(weiboList);
        builder.append("</weiboList>");
        builder.append("</RecommendedServiceReq>");
        builder.append("</Request>");
        return builder.toString();
    }

    /**
     * A null list yields an empty string rather than an empty Request. Otherwise each element is
     * treated as a ChapterPreview, and a different type throws ClassCastException; its title,
     * content and length fill contentID, chapterID and position.
     */
    public String buildBatchBookmarkXml(final List bookmarks) {
        StringBuilder builder = new StringBuilder(2000);
        if (null != bookmarks) {
            builder.append("<Request>");
            builder.append("<BatchAddSystemBookmarkReq>");
            builder.append("<BookmarkList>");
            for (ChapterPreview cp : (List<ChapterPreview>) bookmarks) {
                builder.append("<Bookmark>");
                builder.append("<contentID>");
                builder.append(cp.title);
                builder.append("</contentID>");
                builder.append("<chapterID>");
                builder.append(cp.content);
                builder.append("</chapterID>");
                builder.append("<position>");
                builder.append(cp.length);
                builder.append("</position>");
                builder.append("</Bookmark>");
            }
            builder.append("</BookmarkList>");
            builder.append("</BatchAddSystemBookmarkReq>");
            builder.append("</Request>");
        }
        return builder.toString();
    }

    /**
     * start and count are each left out when -1, so both absent gives an empty
     * GetUserTicketsInfoDetailReq.
     */
    public String buildUserTicketsXml(int start, int count) {
        StringBuilder builder = new StringBuilder(2000);
        builder.append("<Request>");
        builder.append("<GetUserTicketsInfoDetailReq>");
        if (start != -1) {
            builder.append("<start>");
            builder.append(start);
            builder.append("</start>");
        }

        if (count != -1) {
            builder.append("<count>");
            builder.append(count);
            builder.append("</count>");
        }
        builder.append("</GetUserTicketsInfoDetailReq>");
        builder.append("</Request>");
        return builder.toString();

    }

    /**
     * cid fills catalogId; ids are skipped when null and start or count when -1.
     */
    public String buildReferBlockUrl(String cid, String referBlock,
            int start, int count) {
        String uri = "/portalapi";
        if (cid != null) {
            uri = uri + "&catalogId=" + cid;
        }

        if (referBlock != null) {
            uri = uri + "&referBlock=" + referBlock;
        }
        if (start != -1) {
            uri = uri + "&start=" + start;
        }
        if (count != -1) {
            uri = uri + "&count=" + count;
        }
        uri = uri.replaceFirst("&", "?");

        return uri;
    }

    /**
     * The key is spelled serialID; start and count are absent at -1.
     */
    public String buildSerialUrl(String serialId, int start, int count) {
        String uri = "/portalapi";
        if (serialId != null) {
            uri = uri + "&serialID=" + serialId;
        }

        if (start != -1) {
            uri = uri + "&start=" + start;
        }

        if (count != -1) {
            uri = uri + "&count=" + count;
        }
        uri = uri.replaceFirst("&", "?");

        return uri;
    }

    /**
     * Uses the SubmitCommentReq root with content passed through PriceFormatter.encode; contentID
     * is written as given.
     */
    public String buildSubmitContentXml(String contentID, String content) {
        StringBuilder builder = new StringBuilder(2000);
        builder.append("<Request>");
        builder.append("<SubmitCommentReq>");
        builder.append("<contentID>");
        builder.append(contentID);
        builder.append("</contentID>");

        builder.append("<content>");
        String msgContent = PriceFormatter.encode(content);
        builder.append(msgContent);
        builder.append("</content>");
        builder.append("</SubmitCommentReq>");
        builder.append("</Request>");
        return builder.toString();
    }

    /**
     * commentType is compared with equals, so a null commentType throws NullPointerException, and
     * a value of 2 adds srcCommentID. count is absent at -1, msg goes through
     * PriceFormatter.encode, and weiboList is written as given.
     */
    public String buildSubmitCommentXml(String contentId, final int count,
            final String msg, final String commentType, String srcCommentId,
            String weiboList) {
        StringBuilder builder = new StringBuilder(2000);
        builder.append("<Request>");
        builder.append("<SubmitCommentReq>");
        builder.append("<contentID>");
        builder.append(contentId);
        builder.append("</contentID>");
        if (-1 != count) {
            builder.append("<count>");
            builder.append(count);
            builder.append("</count>");
        }

        builder.append("<comment>");
        String msgContent = PriceFormatter.encode(msg);
        builder.append(msgContent);
        builder.append("</comment>");

        builder.append("<commentType>");
        builder.append(commentType);
        builder.append("</commentType>");
        if (commentType.equals("2")) {
            builder.append("<srcCommentID>");
            builder.append(srcCommentId);
            builder.append("</srcCommentID>");
        }

        builder.append("<weiboList>");
        builder.append(weiboList);
        builder.append("</weiboList>");

        builder.append("</SubmitCommentReq>");
        builder.append("</Request>");
        return builder.toString();
    }

    /**
     * The root element is ShareRequest; only content passes through PriceFormatter.encode.
     */
    public String buildShareXml(String contentId, String content, String weiboList) {
        StringBuilder builder = new StringBuilder(2000);
        builder.append("<Request>");
        builder.append("<ShareRequest>");
        builder.append("<contentID>");
        builder.append(contentId);
        builder.append("</contentID>");

        builder.append("<content>");
        builder.append(PriceFormatter.encode(content));
        builder.append("</content>");

        builder.append("<weiboList>");
        builder.append(weiboList);
        builder.append("</weiboList>");

        builder.append("</ShareRequest>");
        builder.append("</Request>");

        return builder.toString();
    }

    /**
     * start, count and noteCount are each absent at -1.
     */
    public String buildNoteCountUrl(int start, int count, int noteCount) {
        String url = "/portalapi";
        if (start != -1) {
            url = url + "&start=" + start;
        }
        if (count != -1) {
            url = url + "&count=" + count;
        }
        if (noteCount != -1) {
            url = url + "&noteCount=" + noteCount;
        }
        return url.replaceFirst("&", "?");
    }

    /**
     * Produces the '@'-joined form that splitParams takes apart, so (c1, p2, 30) gives c1@p2@30,
     * the contentID@chapterID@position layout read by buildAddUserBookmarkRequest. A value
     * containing '@' adds a field on the split side.
     */
    public String joinParts(String first, String second, int third) {
        StringBuilder builder = new StringBuilder();
        builder.append(first);
        builder.append(SEPARATOR);
        builder.append(second);
        builder.append(SEPARATOR);
        builder.append(String.valueOf(third));
        return builder.toString();
    }

    /**
     * For example (a, b) gives a@b; joinParts3 builds the same string.
     */
    public String joinParts2(String first, String second) {
        StringBuilder builder = new StringBuilder();
        builder.append(first);
        builder.append(SEPARATOR);
        builder.append(second);
        return builder.toString();
    }

    /**
     * Same output as joinParts2 for the same arguments.
     */
    public String joinParts3(String first, String second) {
        StringBuilder builder = new StringBuilder();
        builder.append(first);
        builder.append(SEPARATOR);
        builder.append(second);
        return builder.toString();
    }

    /**
     * For example (c1, ch, 0, 10) gives c1@ch@0@10.
     */
    public String joinParts4(String catalogID, String channelID, int start,
            int count) {
        StringBuilder builder = new StringBuilder();
        builder.append(catalogID);
        builder.append(SEPARATOR);
        builder.append(channelID);
        builder.append(SEPARATOR);
        builder.append(String.valueOf(start));
        builder.append(SEPARATOR);
        builder.append(String.valueOf(count));
        return builder.toString();
    }

    /**
     * chapterID and message are optional, message encoded through PriceFormatter; msisdn and
     * weiboList are always written as given.
     */
    public String buildRecommendedXml(String contentID, String chapterId,
            String msisdn, String message, String weiboList) {
        StringBuilder builder = new StringBuilder(2000);
        builder.append("<Request>");
        builder.append("<RecommendedContentReq>");
        builder.append("<contentID>");
        builder.append(contentID);
        builder.append("</contentID>");

        if (null != chapterId) {
            builder.append("<chapterID>");
            builder.append(chapterId);
            builder.append("</chapterID>");
        }

        builder.append("<msisdn>");
        builder.append(msisdn);
        builder.append("</msisdn>");

        if (null != message) {
            builder.append("<message>");
            message = PriceFormatter.encode(message);
            builder.append(message);
            builder.append("</message>");
        }
        builder.append("<weiboList>");
        builder.append(weiboList);
        builder.append("</weiboList>");

        builder.append("</RecommendedContentReq>");
        builder.append("</Request>");
        return builder.toString();
    }

    // Names the screens use for the request builders above, grouped by the request they build.

    public String buildBlockUrl2(String blockId, int start, int count) {
        // Returns the blockId, start and count query URI from buildBlockListUrl.
        return buildBlockListUrl(blockId, start, count);
    }

    public String getSpecifiedRankUrl(String catalogId, String rankType, String rankTime, int startIndex, int endIndex) {
        return buildRankUrl(catalogId, rankType, rankTime, startIndex, endIndex);
    }

    /**
     * The six-argument form builds a block URI through buildBlockUrl, while the one-argument
     * overload below returns its input unchanged.
     */
    public String buildContentInfoRequest(String catalogId, String contentId, int count, int comment, String pageId, int blockId) {
        return buildBlockUrl(catalogId, contentId, count, comment, pageId, blockId);
    }

    public String buildContentInfoRequest(String input) {
        return identity5(input);
    }

    public String buildReadOnlineRequest(String input) {
        return identity5(input);
    }

    public String buildAuthorInfoUrl(String input) {
        return identity5(input);
    }

    /**
     * Returns the page URI from buildPageUrl, which always carries blockId.
     */
    public String buildChapterInfoRequest(String catalogId, String contentId, String chapterId, String pageId, int blockId) {
        return buildPageUrl(catalogId, contentId, chapterId, pageId, blockId);
    }

    /**
     * Returns the paged URI from buildPagedUrl, where pageOrder -2 means absent.
     */
    public String buildChapterInfoUrl(String fetchRemaining, String catalogId, String contentId, String chapterId, int pageOrder, int offset, String pageId, int blockId) {
        return buildPagedUrl(fetchRemaining, catalogId, contentId, chapterId, pageOrder, offset, pageId, blockId);
    }

    /**
     * buildDownloadUrlRequest, buildVersionUrl and buildReloadChapterUrl all return the same
     * catalog, content and chapter URI.
     */
    public String buildDownloadUrlRequest(String catalogID, String contentID, String chapterID) {
        return buildCatalogChapterUrl(catalogID, contentID, chapterID);
    }

    public String buildVersionUrl(String catalogID, String contentID, String chapterID) {
        return buildCatalogChapterUrl(catalogID, contentID, chapterID);
    }

    public String buildReloadChapterUrl(String catalogID, String contentID, String chapterID) {
        return buildCatalogChapterUrl(catalogID, contentID, chapterID);
    }

    /**
     * Returns the '@'-joined triple from joinParts rather than a URI path.
     */
    public String buildBookmarkUrl(String first, String second, int third) {
        return joinParts(first, second, third);
    }

    /**
     * Returns the four '@'-joined values from joinParts4.
     */
    public String buildReadRecordUrl(String catalogID, String channelID, int start, int count) {
        return joinParts4(catalogID, channelID, start, count);
    }

    /**
     * Returns its input unchanged.
     */
    public String buildDeleteBookmarkXml(String input) {
        return identity3(input);
    }

    /**
     * Returns the contentId-then-catalogId URI.
     */
    public String buildCatalogUrl(String contentId, String catalogId) {
        return buildCatalogContentUrl2(contentId, catalogId);
    }

    /**
     * Adds tokens and promotionType through buildPromotionTokenUrl, so url must already contain
     * '?'.
     */
    public String appendPromotion(String url, int counter, String simsi, String stoken, String promotionType) {
        return buildPromotionTokenUrl(url, counter, simsi, stoken, promotionType);
    }

    /**
     * Adds tokens through buildTokenUrl, so url must already contain '?'.
     */
    public String appendSimsi(String url, int counter, String simsi, String stoken) {
        return buildTokenUrl(url, counter, simsi, stoken);
    }

    /**
     * joinContentParams and buildContentRequest both return first@second.
     */
    public String joinContentParams(String first, String second) {
        return joinParts2(first, second);
    }

    public String buildContentRequest(String first, String second) {
        return joinParts2(first, second);
    }

    public String buildRecommendBookRequest(String contentID, String chapterId, String msisdn, String message, String weiboList) {
        return buildRecommendedXml(contentID, chapterId, msisdn, message, weiboList);
    }

    public String buildRecommendAppRequest(String msisdn, String message, String weiboList) {
        return buildRecommendServiceXml(msisdn, message, weiboList);
    }

    public String buildFascicleChapterUrl(String fetchRemaining, String productId, String contentId, String chapterId, String fascicleId, String catalogId, int pageOrder, int counter, String simsi, String stoken) {
        return buildPartContentUrl(fetchRemaining, productId, contentId, chapterId, fascicleId, catalogId, pageOrder, counter, simsi, stoken);
    }

    public String buildCountedUrl(String productId, String contentId, String fascicleId, String counter, String simsi, String stoken) {
        return buildFascicleUrl(productId, contentId, fascicleId, counter, simsi, stoken);
    }

    /**
     * Returns the bookmark-list XML, where 0 means absent.
     */
    public String buildPageXml(int systemStartIndex, int systemTotalCount, int userStartIndex, int userTotalCount) {
        return buildBookmarkListXml(systemStartIndex, systemTotalCount, userStartIndex, userTotalCount);
    }

    /**
     * buildPresentBookUrl and buildContentOnlyUrl both return /portalapi?contentId=input, or the
     * bare path for null.
     */
    public String buildPresentBookUrl(String input) {
        return buildContentIdUrl(input);
    }

    public String buildContentOnlyUrl(String input) {
        return buildContentIdUrl(input);
    }

    /**
     * Returns /portalapi?type=input.
     */
    public String buildUnbindWeiboRequest(String input) {
        return buildTypeUrl4(input);
    }

    /**
     * buildAuthRequest and buildAuthXml produce the same Authenticate4Req document.
     */
    public String buildAuthRequest(String clientHash, boolean getCatalogList, boolean getSystemBookmark, String catalogListTimestamp, boolean includeResponse, String password, String homeChannelId) {
        return buildAuthenticate4Xml(clientHash, getCatalogList, getSystemBookmark, catalogListTimestamp, includeResponse, password, homeChannelId);
    }

    public String buildAuthXml(String clientHash, boolean getCatalogList, boolean getSystemBookmark, String catalogListTimestamp, boolean includeResponse, String password, String homeChannelId) {
        return buildAuthenticate4Xml(clientHash, getCatalogList, getSystemBookmark, catalogListTimestamp, includeResponse, password, homeChannelId);
    }

    /**
     * buildTokenAuthRequest and buildWlanAuthXml produce the same counter-bearing Authenticate4Req
     * document.
     */
    public String buildTokenAuthRequest(String clientHash, boolean getCatalogList, boolean getSystemBookmark, String catalogListTimestamp, boolean includeResponse, String password, String homeChannelId, int counter, String simsi, String stoken) {
        return buildAuthenticate4XmlWithCounter(clientHash, getCatalogList, getSystemBookmark, catalogListTimestamp, includeResponse, password, homeChannelId, counter, simsi, stoken);
    }

    public String buildWlanAuthXml(String clientHash, boolean getCatalogList, boolean getSystemBookmark, String catalogListTimestamp, boolean includeResponse, String password, String homeChannelId, int counter, String simsi, String stoken) {
        return buildAuthenticate4XmlWithCounter(clientHash, getCatalogList, getSystemBookmark, catalogListTimestamp, includeResponse, password, homeChannelId, counter, simsi, stoken);
    }

    /**
     * Returns /portalapi?channelID=channelId, or the bare path for null.
     */
    public String getRankCatalogUrl(String channelId) {
        return buildChannelUrl(channelId);
    }

    public String buildChannelUrl2(String contentId, String channelCode) {
        return buildChannelCodeUrl(contentId, channelCode);
    }

    public String buildContentUrl(String catalogId, String contentId, String pageId, int blockId, String channelCode) {
        return buildPageBlockUrl(catalogId, contentId, pageId, blockId, channelCode);
    }

    /**
     * Passes all fourteen values straight through to buildCreateOrderXml in the same order.
     */
    public String buildOrderRequest(final String type, final String contentId, final String chapternumber, final String cpid, final String orderid, final String name, final String phone, final String addstreet, final String provinceID, final String cityID, final String areaID, final String addr, final String zipCode, final String id) {
        return buildCreateOrderXml(type, contentId, chapternumber, cpid, orderid, name, phone, addstreet, provinceID, cityID, areaID, addr, zipCode, id);
    }

    /**
     * Returns /portalapi?status=id.
     */
    public String getOrderLaw_1Url(String id) {
        return buildStatusUrl(id);
    }

    public String getOrderInfoUrl(String ordID) {
        return buildOrderUrl(ordID);
    }

    /**
     * buildAddressListRequest and getUserAddressListUrl both return the cpId URI from buildCpUrl3.
     */
    public String buildAddressListRequest(String cpID) {
        return buildCpUrl3(cpID);
    }

    public String getUserAddressListUrl(String cpID) {
        return buildCpUrl3(cpID);
    }

    public String setDefaultAddressUrl(String addressId) {
        return buildAddressUrl3(addressId);
    }

    /**
     * Returns the batch bookmark XML, or an empty string for a null list.
     */
    public String buildStoreBookListXml(final List bookmarks) {
        return buildBatchBookmarkXml(bookmarks);
    }

    public String buildPartContentRequest(String catalogId, String contentId, String chapterId, String parameters, String version, String pageId, int blockId) {
        return buildPartContentXml(catalogId, contentId, chapterId, parameters, version, pageId, blockId);
    }

    /**
     * Returns the query URI from buildPagingUrl, not an XML document.
     */
    public String buildMnspPagingXml(int start, int count, String catalogFlow) {
        return buildPagingUrl(start, count, catalogFlow);
    }

    /**
     * Returns the MnspReq document holding only productId.
     */
    public String buildProductXml2(String productId) {
        return buildProductIdXml(productId);
    }

    /**
     * This and every method below return their argument unchanged through identity6.
     */
    public String buildImageRequest(String input) {
        return identity6(input);
    }

    public String buildImageUrl(String input) {
        return identity6(input);
    }

    public String buildPaperProductUrl(String input) {
        return identity6(input);
    }

    public String buildHeadImageUrl(String input) {
        return identity6(input);
    }

    public String buildUrl(String input) {
        return identity6(input);
    }

    public String buildResourceUrl(String input) {
        return identity6(input);
    }

    public String buildResourceRequest(String input) {
        return identity6(input);
    }

    public String buildLogoUrl(String input) {
        return identity6(input);
    }

    public String getResourceUrl(String input) {
        return identity6(input);
    }

    public String buildCatalogRequest(String input) {
        return identity6(input);
    }

    public String buildNewChapterInfoUrl(String input) {
        return identity6(input);
    }

    public String buildLoginPageRequest(String input) {
        return identity6(input);
    }
}
