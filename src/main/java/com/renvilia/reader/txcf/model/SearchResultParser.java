/*
 * Converts a content search response into a SearchResult2 through one shared instance.
 * parseSearchResult reads four sections in turn: the total count, the CpList entries, the
 * per-category counts and the content list. It adds one model object per node to the result. For
 * each content item, the logo URLs are resolved, handed to CM_Utility for fetching under the given
 * screen type, and stored as paths in the local cache. The response is released after every
 * section is read.
 */
package com.renvilia.reader.txcf.model;

import com.renvilia.reader.midlayer.ApiRequestBuilder;
import com.renvilia.reader.midlayer.CM_Utility;
import com.renvilia.reader.midlayer.ResponseNode;
import com.renvilia.reader.midlayer.ScreenType;
import com.renvilia.reader.midlayer.ServerResponse;

import java.util.ArrayList;

public class SearchResultParser {
    /**
     * Private so that instances come only from getInstance.
     */
    private SearchResultParser() {
    }

    private static SearchResultParser instance;

    /**
     * Creates the instance on the first call and returns the same one afterwards; the parser keeps
     * no state between calls.
     */
    public static SearchResultParser getInstance() {
        if (instance == null) {
            instance = new SearchResultParser();
        }
        return instance;
    }

    /**
     * Returns null for a null response. A missing child node leaves the matching field unset and
     * does not skip the node, so every CpNode, CategoryCnt and ContentInfo node yields an object.
     * A non-numeric totalRecordCount or cnt makes Integer.valueOf throw NumberFormatException out
     * of the method.
     */
    public SearchResult2 parseSearchResult(ServerResponse res, ScreenType type) {
        if (res == null) {
            return null;
        }
        SearchResult2 result = new SearchResult2();

        ArrayList nodes = res.getNodeList("Response.SearchContentRsp.totalRecordCount");
        if (nodes != null && nodes.size() > 0) {
            ResponseNode node = (ResponseNode) nodes.get(0);
            // Example: a value of 125 sets totalCount to 125; without the node, the count stays 0.
            int totalCount = Integer.valueOf(node.getValue()).intValue();
            result.setTotalCount(totalCount);
        }
        if (nodes != null) {
            nodes.clear();
        }

        nodes = res.getNodeList("Response.SearchContentRsp.CpList.CpNode");
        if (nodes != null) {
            int size = nodes.size();
            for (int i = 0; i < size; i++) {
                ResponseNode node = (ResponseNode) nodes.get(i);
                CpNode cpNode = new CpNode();
                ArrayList subNodes = node.getChildNodes("cpID");
                if (subNodes != null && subNodes.size() > 0) {
                    ResponseNode subNode = (ResponseNode) subNodes.get(0);
                    cpNode.setCpId(subNode.getValue());
                }
                subNodes = node.getChildNodes("cpName");
                if (subNodes != null && subNodes.size() > 0) {
                    ResponseNode subNode = (ResponseNode) subNodes.get(0);
                    cpNode.setCpName(subNode.getValue());
                }
                result.addCpNode(cpNode);
            }
            nodes.clear();
        }

        nodes = res.getNodeList("Response.SearchContentRsp.CategoryCntList.CategoryCnt");
        if (nodes != null) {
            int size = nodes.size();
            for (int i = 0; i < size; i++) {
                ResponseNode node = (ResponseNode) nodes.get(i);
                CategoryCount count = new CategoryCount();
                ArrayList subNodes = node.getChildNodes("catID");
                if (subNodes != null && subNodes.size() > 0) {
                    ResponseNode subNode = (ResponseNode) subNodes.get(0);
                    count.setId(subNode.getValue());
                }
                subNodes = node.getChildNodes("catName");
                if (subNodes != null && subNodes.size() > 0) {
                    ResponseNode subNode = (ResponseNode) subNodes.get(0);
                    count.setName(subNode.getValue());
                }
                subNodes = node.getChildNodes("cnt");
                if (subNodes != null && subNodes.size() > 0) {
                    ResponseNode subNode = (ResponseNode) subNodes.get(0);
                    // cnt arrives as text: for "12" the category count becomes 12, and without cnt
                    // it stays 0.
                    int cnt = Integer.valueOf(subNode.getValue()).intValue();
                    count.setCount(cnt);
                }
                result.addCategoryCount(count);
            }
            nodes.clear();
        }

        nodes = res.getNodeList("Response.SearchContentRsp.ContentInfoList.ContentInfo");
        if (nodes != null) {
            int size = nodes.size();
            for (int i = 0; i < size; i++) {
                ResponseNode node = (ResponseNode) nodes.get(i);
                ContentInfo info = new ContentInfo();
                // The element names differ from the setters: contentID, name and author fill
                // contentId, contentName and authorName.
                ArrayList subNodes = node.getChildNodes("contentID");
                if (subNodes != null && subNodes.size() > 0) {
                    ResponseNode subNode = (ResponseNode) subNodes.get(0);
                    info.setContentId(subNode.getValue());
                }
                subNodes = node.getChildNodes("name");
                if (subNodes != null && subNodes.size() > 0) {
                    ResponseNode subNode = (ResponseNode) subNodes.get(0);
                    info.setContentName(subNode.getValue());
                }
                subNodes = node.getChildNodes("author");
                if (subNodes != null && subNodes.size() > 0) {
                    ResponseNode subNode = (ResponseNode) subNodes.get(0);
                    info.setAuthorName(subNode.getValue());
                }
                subNodes = node.getChildNodes("description");
                if (subNodes != null && subNodes.size() > 0) {
                    ResponseNode subNode = (ResponseNode) subNodes.get(0);
                    info.setDescription(subNode.getValue());
                }
                subNodes = node.getChildNodes("lowestPrice");
                if (subNodes != null && subNodes.size() > 0) {
                    ResponseNode subNode = (ResponseNode) subNodes.get(0);
                    info.setLowestPrice(subNode.getValue());
                }
                subNodes = node.getChildNodes("discount");
                if (subNodes != null && subNodes.size() > 0) {
                    ResponseNode subNode = (ResponseNode) subNodes.get(0);
                    info.setDiscount(subNode.getValue());
                }
                subNodes = node.getChildNodes("starRank");
                if (subNodes != null && subNodes.size() > 0) {
                    ResponseNode subNode = (ResponseNode) subNodes.get(0);
                    info.setStarRank(subNode.getValue());
                }
                subNodes = node.getChildNodes("available");
                if (subNodes != null && subNodes.size() > 0) {
                    ResponseNode subNode = (ResponseNode) subNodes.get(0);
                    info.setAvailable(subNode.getValue());
                }
                // The price element is stored as originalPrice, while lowestPrice comes from its
                // own element.
                subNodes = node.getChildNodes("price");
                if (subNodes != null && subNodes.size() > 0) {
                    ResponseNode subNode = (ResponseNode) subNodes.get(0);
                    info.setOriginalPrice(subNode.getValue());
                }
                subNodes = node.getChildNodes("bigLogoUrl");
                if (subNodes != null && subNodes.size() > 0) {
                    ResponseNode subNode = (ResponseNode) subNodes.get(0);
                    String url = subNode.getValue();
                    // Only a non-null URL is resolved and requested. The stored value is the cache
                    // directory plus the URL's file name, not the remote address, so readers of
                    // bigLogo get a local path.
                    if (url != null) {
                        String path = ApiRequestBuilder.getInstance().getResourceUrl(url);
                        CM_Utility.requestResource(30, path, type);
                        info.setBigLogo(CM_Utility.getCachePath() + CM_Utility.getFileName(url));
                    }
                }
                subNodes = node.getChildNodes("smallLogoUrl");
                if (subNodes != null && subNodes.size() > 0) {
                    ResponseNode subNode = (ResponseNode) subNodes.get(0);
                    String url = subNode.getValue();
                    // The small logo is handled the same way as the big logo: only a non-null URL
                    // is fetched, and a cache path is stored.
                    if (url != null) {
                        String path = ApiRequestBuilder.getInstance().getResourceUrl(url);
                        CM_Utility.requestResource(30, path, type);
                        info.setSmallLogo(CM_Utility.getCachePath() + CM_Utility.getFileName(url));
                    }
                }
                result.addContent(info);
            }
            nodes.clear();
        }
        // This runs only after all four sections are read, so no node is used after release; an
        // exception earlier in the method skips this call.
        res.release();
        return result;
    }
}
