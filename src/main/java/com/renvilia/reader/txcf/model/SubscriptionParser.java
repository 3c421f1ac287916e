/*
 * Parses a subscription response of one of three kinds, chosen by requestType: 1 and 2 give
 * content subscriptions, 3 gives brand subscriptions. The constructor only stores its inputs, so
 * parse must run before the getters return anything. parse reads the total count first, then fills
 * either the subscription list or the brand list; the other stays null. Both lists are capped by
 * maxCount when it is positive. Each image found is queued for download, and the item stores its
 * local path. Exceptions inside either list parser are swallowed and leave a partly filled list.
 */
package com.renvilia.reader.txcf.model;

import com.renvilia.reader.midlayer.ApiRequestBuilder;
import com.renvilia.reader.midlayer.CM_Utility;
import com.renvilia.reader.midlayer.ResponseNode;
import com.renvilia.reader.midlayer.ScreenType;
import com.renvilia.reader.midlayer.ServerResponse;
import com.renvilia.reader.myspace.Logger;

import java.util.ArrayList;

public class SubscriptionParser {

    /**
     * Set once by the constructor and read by every parse method.
     */
    private ServerResponse response = null;

    private ArrayList subscriptions = null;

    private ArrayList brands = null;

    /**
     * Filled by parse; 0 until then or when no count node exists.
     */
    private int count = 0;

    /**
     * Cap on built items; 0 or less means no cap.
     */
    private int maxCount = 0;

    /**
     * Passed with each image download request.
     */
    private ScreenType source = null;

    // 1 订阅列表，2 新订阅列表，3 品牌订阅列表
    private int requestType = 0;

    public SubscriptionParser(int maxCount,
            ServerResponse response,
            ScreenType source,
            int requestType) {
        this.maxCount = maxCount;
        this.response = response;
        this.source = source;
        this.requestType = requestType;
    }

    /**
     * Only the first totalRecordCount node is read. If its node list is null or empty the count is 0;
     * a non-numeric value throws NumberFormatException, which parse() does not catch.
     */
    private int parseTotalCount() {
        ArrayList list = null;
        ResponseNode responseNode = null;
        // Any request type other than 1 to 3 picks no node and yields 0.
        switch (this.requestType) {
            case 1:
                list = this.response.getNodes("Response.GetSubscriptionListRsp.totalRecordCount");
                if (list != null && list.size() > 0) responseNode = (ResponseNode) list.get(0);
                break;
            case 2:
                list = this.response.getNodes("Response.GetNewSubscriptionListRsp.SubscriptionList.totalRecordCount");
                if (list != null && list.size() > 0) responseNode = (ResponseNode) list.get(0);
                break;
            case 3:
                list = this.response.getNodes("Response.GetNewSubscriptionListRsp.BrandSubscriptionList.totalRecordCount");
                if (list != null && list.size() > 0) responseNode = (ResponseNode) list.get(0);
                break;
        }
        
        return (responseNode != null) ? Integer.parseInt(responseNode.getValue()) : 0;
    }

    private ArrayList parseSubscriptions() {
        // Local list that parse assigns to the field; it stays null when no content nodes exist,
        // so callers see null rather than an empty list.
        ArrayList subscriptions = null;
        try {
            ArrayList list = null;
            // Type 3 has no case here and would leave list null; parse never calls this method for
            // type 3.
            switch (this.requestType) {
                case 1:
                    list = response.getNodes("Response.GetSubscriptionListRsp.ContentInfoList.ContentInfo");
                    break;
                case 2:
                    list = response.getNodes("Response.GetNewSubscriptionListRsp.SubscriptionList.ContentInfoList.ContentInfo");
                    break;
            }
            if (null != list && list.size() > 0) {
                subscriptions = new ArrayList();
                ContentItem subItem = null;
                int length = list.size();
                if (this.maxCount > 0) {
                    length = (length > maxCount) ? maxCount : length;
                }

                for (int i = 0; i < length; i++) {
                    subItem = new ContentItem();
                    ResponseNode responseNode = (ResponseNode) list.get(i);
                    // 内容id
                    ArrayList nodeList = responseNode.getChildren("contentID");
                    // contentID, contentType, contentName and authorName are read without guards;
                    // a missing one throws and ends parsing, and earlier items are kept.
                    subItem.contentId = ((ResponseNode) nodeList.get(0)).getValue();

                    // 章节id
                    nodeList = responseNode.getChildren("chapterID");
                    if (nodeList != null && nodeList.size() > 0) {
                        subItem.chapterId = ((ResponseNode) nodeList.get(0)).getValue();
                    } else {
                        subItem.chapterId = null;
                    }

                    // 内容分类
                    nodeList = responseNode.getChildren("contentType");
                    subItem.contentType = ((ResponseNode) nodeList.get(0)).getValue();

                    // 内容名称
                    nodeList = responseNode.getChildren("contentName");
                    subItem.contentName = ((ResponseNode) nodeList.get(0)).getValue();

                    // 作者名称
                    nodeList = responseNode.getChildren("authorName");
                    subItem.authorName = ((ResponseNode) nodeList.get(0)).getValue();

                    nodeList = responseNode.getChildren("bigLogo");
                    // Only a null list is checked before get(0) on the logo nodes.
                    if (nodeList != null) {
                        subItem.bigLogo = ((ResponseNode) nodeList.get(0)).getValue(); // 大图标
                    }
                    nodeList = responseNode.getChildren("smallLogo");
                    if (nodeList != null) {
                        subItem.smallLogo = ((ResponseNode) nodeList.get(0)).getValue(); // 小图标
                    }
                    
                    // 获取icon
                    nodeList = responseNode.getChildren("smallLogo");
                    if (nodeList != null && nodeList.size() > 0) {
                        String logoUrl = ((ResponseNode) nodeList.get(0)).getValue();
                        if (logoUrl != null) {
                            CM_Utility.sendRequest(30,
                                    ApiRequestBuilder.getInstance().identity6(logoUrl), source);
                            subItem.logoUrl = CM_Utility.getImagesDir()
                                    + CM_Utility.getImageFileName(logoUrl);
                            Logger.logError("SubscriptionListParser",
                                    "item.icon:" + subItem.logoUrl);
                        }
                    }

                    // 是否是期刊
                    nodeList = responseNode.getChildren("isSerial");
                    // parseBoolean gives true only for the text "true" in any letter case;
                    // anything else, including null, gives false.
                    subItem.isSerial = Boolean.parseBoolean(((ResponseNode) nodeList.get(0)).getValue());
                    // For serials, lastChapterId is set to null in both branches, and only
                    // lastChapterName comes from the LastestChapter node.
                    if (subItem.isSerial == true) {
                        // 最后一期
                        nodeList = responseNode.getChildren("LastestChapter");
                        if (null != nodeList && nodeList.size() > 0) {
                            ResponseNode node = (ResponseNode) nodeList.get(0);
                            // 期刊最后一期
                            subItem.lastChapterId = null;
                            subItem.lastChapterName = ((ResponseNode) node.getChildren("chapterName")
                                    .get(0)).getValue();
                        } else {
                            subItem.lastChapterId = null;
                            subItem.lastChapterName = null;
                        }
                    }

                    // 添加
                    subscriptions.add(subItem);
                }
            }
        } catch (Exception ex) {
        }

        // After an exception this is the partial list built so far.
        return subscriptions;
    }

    private ArrayList parseBrands() {

        ArrayList brands = null;
        try {
            // The brand path does not depend on requestType; only type 3 calls this method.
            ArrayList list = this.response.getNodes("Response.GetNewSubscriptionListRsp.BrandSubscriptionList.CatalogInfoList.CatalogInfo");
            
            if (null != list && list.size() > 0) {
                brands = new ArrayList();
                CatalogItem category = null;
                ArrayList nodeList = null;
                int length = list.size();

                if (this.maxCount > 0) {
                    length = (length > maxCount) ? maxCount : length;
                }

                for (int i = 0; i < length; i++) {
                    category = new CatalogItem();
                    ResponseNode responseNode = (ResponseNode) list.get(i);
                    
                    // 目录ID
                    nodeList = responseNode.getChildren("catalogID");
                    category.contentId = ((ResponseNode) nodeList.get(0)).getValue();

                    // 目录名称
                    nodeList = responseNode.getChildren("catalogName");
                    category.title = ((ResponseNode) nodeList.get(0)).getValue();

                    // 目录类型
                    nodeList = responseNode.getChildren("catalogType");
                    category.typeString = ((ResponseNode) nodeList.get(0)).getValue();

                    nodeList = responseNode.getChildren("isShowed");
                    // isShowed and prepayDescription are read when their node list is non-null.
                    if (nodeList != null) {
                        category.isShowed = ((ResponseNode) nodeList.get(0)).getValue();
                    }

                    nodeList = responseNode.getChildren("prepayDescription");
                    if (nodeList != null) {
                        category.prepayDescription = ((ResponseNode) nodeList.get(0)).getValue();
                    }

                    // 下载目录图片
                    nodeList = responseNode.getChildren("image");
                    if (null != nodeList && nodeList.size() > 0) {
                        String imageUrl = ((ResponseNode) nodeList.get(0)).getValue();
                        // A null image value clears coverUrl; when there is no image node at all,
                        // coverUrl is left untouched.
                        if (imageUrl != null) {
                            CM_Utility.sendRequest(30,
                                    ApiRequestBuilder.getInstance().identity6(imageUrl), source);
                            category.coverUrl = CM_Utility.getImagesDir()
                                    + CM_Utility.getImageFileName(imageUrl);
                        } else {
                            category.coverUrl = null;
                        }

                    }

                    // 是否需要更新
                    nodeList = responseNode.getChildren("isUpdate");
                    // isUpdate is required and kept as raw text in flag.
                    category.flag = ((ResponseNode) nodeList.get(0)).getValue();

                    // 最新内容
                    nodeList = responseNode.getChildren("latestContent");
                    // latestContent's contentID becomes latestContentId and its contentName
                    // becomes the subtitle.
                    if (nodeList.size() > 0) {
                        ResponseNode node = (ResponseNode) nodeList.get(0);

                        // 内容id
                        ArrayList contentIDList = node.getChildren("contentID");
                        // 内容名称
                        ArrayList chapterNameList = node.getChildren("contentName");

                        category.latestContentId = ((ResponseNode) contentIDList.get(0)).getValue();
                        category.subtitle = ((ResponseNode) chapterNameList.get(0)).getValue();
                    }

                    // 添加
                    brands.add(category);
                }
            }
        } catch (Exception ex) {
        }

        return brands;
    }

    /**
     * The count is read before the list, and an exception from parseTotalCount leaves both lists
     * unset.
     */
    public void parse() {
        this.count = parseTotalCount();
        
        switch (this.requestType) {
            case 1:
            case 2:
                this.subscriptions = parseSubscriptions();
                break;
            case 3:
                this.brands = parseBrands();
                break;
        }
    }
    
    /**
     * The getters return the state left by the last parse call; both lists are null before any
     * call.
     */
    public int getTotalCount() {
        return count;
    }
    
    public ArrayList getSubscriptions() {
        return subscriptions;
    }
    
    public ArrayList getBrands() {
        return brands;
    }

}
