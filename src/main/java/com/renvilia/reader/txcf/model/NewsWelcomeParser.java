/*
 * Turns a newspaper welcome-info response into BlockItemInfo items and reads its two polling
 * settings. parseNewsList first checks that NewspaperList is present. It then walks each
 * NewspaperInfo node, cuts the URL and share text out of CDATA-wrapped values, and starts a cached
 * image fetch for each item. getPollingType and getPollingTime each read one value from the same
 * response and fall back to an empty string. The three methods share no state and can be called in
 * any order on one response.
 */
package com.renvilia.reader.txcf.model;

import com.renvilia.reader.midlayer.ApiRequestBuilder;
import com.renvilia.reader.midlayer.CM_Utility;
import com.renvilia.reader.midlayer.ResponseNode;
import com.renvilia.reader.midlayer.ScreenType;
import com.renvilia.reader.midlayer.ServerResponse;
import com.renvilia.reader.txcf.block.BlockItemInfo;

import java.util.ArrayList;

public class NewsWelcomeParser {
    private String[] xmlEntities = { "&lt;", "&gt;", "&amp;", "&apos;", "&quot;", "&#xd;" };

    /**
     * Returns null in three cases: the response is null, NewspaperList is missing or empty, or a
     * step outside the inner try blocks throws, such as reading showType, detailUrl or shareText.
     * Otherwise it returns a list of BlockItemInfo, which may be empty.
     */
    public ArrayList parseNewsList(ServerResponse response) {
        ArrayList list = null;
        if (response != null) {
            try {
                // This lookup only tests that NewspaperList exists; the variable is then replaced
                // by the result list.
                list = response.getNodeList("Response.GetClientNewsWelcomeInfoRsp.NewspaperList");
                if (list != null && list.size() > 0) {
                    list = new ArrayList();
                    ArrayList responseList = response.getNodeList("Response.GetClientNewsWelcomeInfoRsp.NewspaperList.NewspaperInfo");
                    if (responseList != null && responseList.size() > 0) {
                        for (int i = 0; i < responseList.size(); i++) {
                            BlockItemInfo itemInfo = new BlockItemInfo();
                            ResponseNode respNode = (ResponseNode) responseList.get(i);
                            ArrayList nodeList = respNode.getChildNodes("showType");
                            ResponseNode node = (ResponseNode) nodeList.get(0);
                            itemInfo.showType = node.getValue();
                            nodeList = respNode.getChildNodes("detailUrl");
                            node = (ResponseNode) nodeList.get(0);
                            String detailUrl = node.getValue();
                            // Keeps the text between "CDATA[" and the first "]"; with no "CDATA["
                            // the start becomes 5, and with no "]" substring throws and the item
                            // is skipped.
                            int start = detailUrl.indexOf("CDATA[") + 6;
                            // Example: for <![CDATA[abc]]> the start is 3 + 6 = 9 and the end is
                            // 12, so the cut gives abc.
                            int end = detailUrl.indexOf("]");
                            nodeList = respNode.getChildNodes("shareText");
                            node = (ResponseNode) nodeList.get(0);
                            String shareText = node.getValue();
                            // shareText gets the same CDATA cut, and both values must cut cleanly
                            // for the item to be kept.
                            int shareTextStart = shareText.indexOf("CDATA[") + 6;
                            int shareTextEnd = shareText.indexOf("]");
                            
                            // If either substring fails, continue skips the whole item, even when
                            // detailUrl was already set, so every item in the list has both
                            // fields.
                            try {
                                itemInfo.detailUrl= detailUrl.substring(start, end);
                                itemInfo.shareText = shareText.substring(shareTextStart, shareTextEnd);
                            } catch (Exception e) {
                                e.printStackTrace();
                                continue;
                            }

                            // Takes the first of the high, middle and low resource URLs whose
                            // value is non-null, and leaves an empty string when none has one.
                            String imageUrl = "";
                            nodeList = respNode.getChildNodes("resourceURLHigh");
                            if ((nodeList != null) && ((ResponseNode) nodeList.get(0)).getValue() != null) {
                                imageUrl = ((ResponseNode) nodeList.get(0)).getValue();
                            } else {
                                nodeList = respNode.getChildNodes("resourceURLMiddle");
                                if ((nodeList != null) && ((ResponseNode) nodeList.get(0)).getValue() != null) {
                                    imageUrl = ((ResponseNode) nodeList.get(0)).getValue();
                                } else {
                                    nodeList = respNode.getChildNodes("resourceURLLow");
                                    if ((nodeList != null) && ((ResponseNode) nodeList.get(0)).getValue() != null) {
                                        imageUrl = ((ResponseNode) nodeList.get(0)).getValue();
                                    }
                                }
                            }

                            // These are reset so that, when no URL was found, substring(0, 0)
                            // gives an empty string.
                            start = 0;
                            end = 0;
                            if (imageUrl != "") {
                                start = imageUrl.indexOf("CDATA[") + 6;
                                end = imageUrl.indexOf("]");
                            }
                            // A URL with no closing bracket makes substring throw; resourceUrl
                            // then falls back to an empty string instead of the item being
                            // dropped.
                            try {
                                itemInfo.resourceUrl = imageUrl.substring(start, end);
                            } catch (Exception e) {
                                itemInfo.resourceUrl = "";
                            }

                            // Resolves the image address, asks CM_Utility to fetch it, and stores
                            // the cache directory plus the image's file name as imagePath. A
                            // failure here is only logged, and the item is still added, possibly
                            // without imagePath.
                            try {
                                nodeList = respNode.getChildNodes("imageUrl");
                                imageUrl = ((ResponseNode) nodeList.get(0)).getValue();

                                String url = ApiRequestBuilder.getInstance().getResourceUrl(imageUrl);
                                CM_Utility.requestResource(30, url, ScreenType.MAIN_SCREEN);
                                itemInfo.imagePath = CM_Utility.getCachePath() + CM_Utility.getFileName(imageUrl);
                            } catch (Exception e) {
                                e.printStackTrace();
                            }

                            list.add(itemInfo);

                        }
                    }
                } else {
                    return null;
                }

            } catch (Exception e) {
                e.printStackTrace();
                return null;
            }
        }
        return list;
    }

    /**
     * Returns the first pollingType value, or an empty string when the response is null, the node
     * is absent, or reading throws.
     */
    public String getPollingType(ServerResponse response) {
        String type = "";
        if (response != null) {
            try {
                ArrayList list = response.getNodeList("Response.GetClientNewsWelcomeInfoRsp.pollingType");
                if (list != null && list.size() > 0) {
                    type = ((ResponseNode) list.get(0)).getValue();
                }
            } catch (Exception e) {
                e.printStackTrace();
                return type;
            }

        }
        return type;
    }

    /**
     * Same lookup as getPollingType, but for pollingTime; the value is returned as text and is not
     * parsed into a number.
     */
    public String getPollingTime(ServerResponse response) {
        String time = "";
        if (response != null) {
            try {
                ArrayList list = response.getNodeList("Response.GetClientNewsWelcomeInfoRsp.pollingTime");
                if (list != null && list.size() > 0) {
                    time = ((ResponseNode) list.get(0)).getValue();
                }
            } catch (Exception e) {
                e.printStackTrace();
                return time;
            }
        }
        return time;
    }
}
