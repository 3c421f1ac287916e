/*
 * Turns the service's JSON replies into widget data. Each public entry point reads a value at a
 * dotted path through GsonUtil and handles it as a single JSONObject or, otherwise, as a JSONArray
 * of them. parseBlocks walks blocks and then their content items into RecommendItem objects.
 * parseMessages turns messages into MessageItem objects and rewrites embedded XML through
 * ReaderWidgetXMLParser. parseCatalogId reads one parameter value. Both list parsers catch every
 * exception and return the items added before it.
 */
package com.renvilia.reader.widget;

import com.renvilia.reader.service.util.GsonUtil;
import com.renvilia.reader.service.util.NLog;
import com.renvilia.reader.service.util.StringUtil;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

/**
 * <b>功能描述：</b>读客Widget数据的JSON解析器<br>
 */
public class ReaderWidgetJSONParser {

    /**
     * 解析ContentInfo
     * 
     * @param blockType 板块类型，2或4
     * @param contentInfoJSONObject ContentInfo的JSONObject
     * @param recommendList 推荐列表
     * @throws JSONException JSON异常
     */
    private void parseContentInfo(String blockType, JSONObject contentInfoJSONObject,
            List recommendList) throws JSONException {
        // Builds one RecommendItem from a ContentInfo. Its ContentParam name/value pairs go into a
        // map, bookId comes from contentID and bookName from the "name" entry. Author, and for
        // type "4" also description, come from the entries the block type selects. Example for
        // type "4": pairs name=A, authorName=B, description=C give bookName A, author B and
        // description C. For type "2", author comes from "recommend" and description is left
        // unset.
        NLog.info("ReaderWidgetJSONParser", "contentInfoJSONObject="
                + contentInfoJSONObject.toString());
        // ContentParam is handled as one object or, otherwise, as a JSONArray of name/value
        // objects.
        Object object = GsonUtil.getJsonValue(contentInfoJSONObject.toString(),
                "ContentParamList.ContentParam");
        if (object instanceof JSONObject) {
            JSONObject contentParamJSONObject = (JSONObject) object;
            Map contentParamMap = new HashMap();
            // getString in these log calls throws JSONException when name or value is missing, so
            // a lone param without both aborts this item and propagates through parseBlock to the
            // catch in parseBlocks.
            NLog.info("ReaderWidgetJSONParser",
                    "parserContentInfo: name=" + contentParamJSONObject.getString("name"));
            NLog.info("ReaderWidgetJSONParser",
                    "parserContentInfo: value=" + contentParamJSONObject.getString("value"));
            // With a single param only one key is known, so every field except bookId and the one
            // matching that key stays null.
            contentParamMap.put(contentParamJSONObject.optString("name", ""),
                    contentParamJSONObject.optString("value", ""));
            RecommendItem recommendItem = new RecommendItem();
            // getString throws when contentID is absent, which ends parsing in the same way.
            recommendItem.bookId = contentInfoJSONObject.getString("contentID");
            recommendItem.bookName = (String) contentParamMap.get("name");
            // The block type comes from parseBlock, which only calls this with "2" or "4".
            if ("2".equals(blockType)) {
                recommendItem.author = (String) contentParamMap.get("recommend");
            } else if ("4".equals(blockType)) {
                recommendItem.author = (String) contentParamMap.get("authorName");
                recommendItem.description = (String) contentParamMap.get("description");
            }
            recommendList.add(recommendItem);
        } else {
            JSONArray contentParamJSONArray = (JSONArray) object;
            Map contentParamMap = new HashMap();
            for (int j = 0; j < contentParamJSONArray.length(); j++) {
                JSONObject contentParamJSONObject = contentParamJSONArray.getJSONObject(j);
                // Pairs missing either key are skipped here rather than failing. A repeated name
                // keeps the last value.
                if (contentParamJSONObject.has("name") && contentParamJSONObject.has("value")) {
                    contentParamMap.put(contentParamJSONObject.optString("name", ""),
                            contentParamJSONObject.optString("value", ""));
                }
            }
            RecommendItem recommendItem = new RecommendItem();
            recommendItem.bookId = contentInfoJSONObject.getString("contentID");
            recommendItem.bookName = (String) contentParamMap.get("name");
            if ("2".equals(blockType)) {
                recommendItem.author = (String) contentParamMap.get("recommend");
            } else if ("4".equals(blockType)) {
                recommendItem.author = (String) contentParamMap.get("authorName");
                recommendItem.description = (String) contentParamMap.get("description");
            }
            recommendList.add(recommendItem);
        }
    }

    /**
     * 解析Block
     * 
     * @param blockJSONObject Block的JSONObject
     * @param recommendList 推荐列表
     * @throws JSONException JSON异常
     */
    private void parseBlock(JSONObject blockJSONObject, List recommendList) throws JSONException {
        // Only blocks of type "2" and "4" yield items; any other type is skipped silently, and a
        // missing blockType throws JSONException. Both types read the same
        // ContentInfoList.ContentInfo path, whether it holds one item or many.
        NLog.info("ReaderWidgetJSONParser", "blockJSONObject=" + blockJSONObject.toString());
        String blockType = blockJSONObject.getString("blockType");
        if ("2".equals(blockType)) {
            Object object = GsonUtil.getJsonValue(blockJSONObject.toString(),
                    "ContentInfoList.ContentInfo");
            if (object instanceof JSONObject) {
                parseContentInfo(blockType, (JSONObject) object, recommendList);
            } else {
                JSONArray contentInfoJSONArray = (JSONArray) object;
                for (int j = 0; j < contentInfoJSONArray.length(); j++) {
                    parseContentInfo(blockType, contentInfoJSONArray.getJSONObject(j),
                            recommendList);
                }
            }
        } else if ("4".equals(blockType)) {
            Object object = GsonUtil.getJsonValue(blockJSONObject.toString(),
                    "ContentInfoList.ContentInfo");
            if (object instanceof JSONObject) {
                parseContentInfo(blockType, (JSONObject) object, recommendList);
            } else {
                JSONArray contentInfoJSONArray = (JSONArray) object;
                for (int j = 0; j < contentInfoJSONArray.length(); j++) {
                    parseContentInfo(blockType, contentInfoJSONArray.getJSONObject(j),
                            recommendList);
                }
            }
        }
    }

    /**
     * 解析Message
     * 
     * @param messageJSONObject Message的JSONObject
     * @param messageList 消息列表
     */
    private void parseMessage(JSONObject messageJSONObject, List messageList) {
        if (messageJSONObject == null) {
            return;
        }
        NLog.info("ReaderWidgetJSONParser", "messageJSONObject=" + messageJSONObject.toString());
        // Each field is set only when its key exists, so absent keys keep the MessageItem
        // defaults.
        MessageItem messageItem = new MessageItem();
        if (messageJSONObject.has("messageID")) {
            messageItem.messageId = messageJSONObject.optString("messageID", "");
        }
        if (messageJSONObject.has("messageType")) {
            messageItem.messageType = messageJSONObject.optInt("messageType", 0);
        }
        if (messageJSONObject.has("isRead")) {
            messageItem.read = messageJSONObject.optBoolean("isRead", false);
        }
        if (messageJSONObject.has("fromUser")) {
            messageItem.fromUser = messageJSONObject.optString("fromUser", "");
        }
        if (messageJSONObject.has("fromUserName")) {
            messageItem.fromUserName = messageJSONObject.optString("fromUserName", "");
        }
        if (messageJSONObject.has("time")) {
            messageItem.time = messageJSONObject.optString("time", "");
        }
        if (messageJSONObject.has("content")) {
            messageItem.content = messageJSONObject.optString("content", "");
        }
        // 分析包含内容id、批注和摘录的XML
        if (messageItem.content.indexOf('<') != -1) {
            // Example: content "Hi<m contentid="7" content="Q"/>!" keeps "Hi" here and parses the
            // tag span. That finds contentId 7 and quotedContent Q, and the content ends as
            // "Hi《Q》!".
            StringBuffer sb = new StringBuffer(messageItem.content.substring(0,
                    messageItem.content.indexOf('<')));
            String other = "";
            // Trailing text is taken only when something follows the last '>', up to the end:
            // for "hi<a/>xyz" other becomes "xyz".
            if (messageItem.content.lastIndexOf('>') < messageItem.content.length() - 1) {
                other = messageItem.content.substring(messageItem.content.lastIndexOf('>') + 1,
                        messageItem.content.length());
            }
            ReaderWidgetXMLParser xmlParser = new ReaderWidgetXMLParser();
            // The span from the first '<' to the last '>' is parsed as one fragment, so any text
            // between tags goes to the XML parser and not to the output.
            xmlParser.parse(messageItem.content.substring(messageItem.content.indexOf('<'),
                    messageItem.content.lastIndexOf('>') + 1));
            Map valueMap = xmlParser.getValues();
            messageItem.contentId = (String) valueMap.get("contentid");
            messageItem.leaveWord = (String) valueMap.get("leaveWord");
            messageItem.quotedContent = (String) valueMap.get("content");
            // Without a quoted content value, the tag span is simply dropped from the displayed
            // text.
            if (!StringUtil.isEmpty(messageItem.quotedContent)) {
                sb.append("《");
                sb.append(messageItem.quotedContent);
                sb.append("》");
            }
            messageItem.content = sb.toString() + other;
        }
        // The item is added even when none of the keys were present.
        messageList.add(messageItem);
    }

    /**
     * 解析板块
     * 
     * @param catalogInfoJSON 目录信息的JSON
     * @return 推荐列表
     */
    public List parseBlocks(String catalogInfoJSON) {
        // Returns a new list, which is empty when the input is empty. Any exception, such as a
        // failed JSONArray cast or a JSONException from a block, stops parsing and returns the
        // items gathered up to that point.
        List recommendList = new ArrayList();
            if (!StringUtil.isEmpty(catalogInfoJSON)) {
                try {
                    Object object = GsonUtil.getJsonValue(catalogInfoJSON,
                    "GetCatalogInfoRsp.BlockList.Block");
                    NLog.info("ReaderWidgetJSONParser", "blockObject=" + object.toString());
                    if (object instanceof JSONObject) {
                        parseBlock((JSONObject) object, recommendList);
                    } else {
                        JSONArray blockJSONArray = (JSONArray) object;
                        for (int i = 0; i < blockJSONArray.length(); i++) {
                            parseBlock(blockJSONArray.getJSONObject(i), recommendList);
                        }
                    }
                } catch (Exception e) {
                    e.printStackTrace();
                }
            }
        return recommendList;
    }

    /**
     * 解析消息列表
     * 
     * @param messageListJSON 消息列表的JSON
     * @return 消息列表
     */
    public List parseMessages(String messageListJSON) {
        // Returns a new list. Empty input yields an empty list, and any exception yields the
        // messages added so far.
        List messageList = new ArrayList();
        if (!StringUtil.isEmpty(messageListJSON)) {
            try {
                JSONObject rootJSONObject = GsonUtil.getJsonObject(messageListJSON, "GetMessageRsp");
                // An unreadRecordCount of 0 returns an empty list without reading the messages;
                // when the key is absent, parsing continues. A non-numeric count reads as 0
                // through optInt.
                if (rootJSONObject.has("unreadRecordCount")) {
                    int unreadMessageCount = rootJSONObject.optInt("unreadRecordCount", 0);
                    if (unreadMessageCount == 0) {
                        return messageList;
                    }
                }
                Object object = GsonUtil.getJsonValue(messageListJSON, "GetMessageRsp.MessageList.Message");
                if (object instanceof JSONObject) {
                    parseMessage((JSONObject) object, messageList);
                } else {
                    JSONArray messageJSONArray = (JSONArray) object;
                    for (int i = 0; i < messageJSONArray.length(); i++) {
                        parseMessage(messageJSONArray.getJSONObject(i), messageList);
                    }
                }
            } catch (Exception e) {
                e.printStackTrace();
            }
        }
        return messageList;
    }

    /**
     * 解析CatalogId
     * 
     * @param authenticateResultJSON 获取描述结果的JSON
     * @return Widget的CatalogId
     * @throws JSONException JSON异常
     */
    public String parseCatalogId(String authenticateResultJSON) throws JSONException {
        // Returns "" for empty input; otherwise it returns the value of the Parameter object, or
        // "" if that object has none. Errors are not caught here, so the catch in
        // DescriptionsCallback handles them.
        String catalogId = "";
        if (!StringUtil.isEmpty(authenticateResultJSON)) {
            JSONObject parameterJSONObject = GsonUtil.getJsonObject(authenticateResultJSON,
                    "Response.GetDescriptionsRsp.ParameterList.Parameter");
            catalogId = parameterJSONObject.optString("value", "");
            NLog.info("ReaderWidgetJSONParser", "pub_widget_catalog_id" + catalogId);
        }
        return catalogId;
    }
}
