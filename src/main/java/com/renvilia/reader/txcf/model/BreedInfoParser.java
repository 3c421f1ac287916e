/*
 * Reads fields of a GetBreedInfoRsp response through stateless methods that each take the response
 * and query it by path. The count, description and logo fall back to 0 or an empty string.
 * getLogoUrl and getContentList also send a request for each logo through CM_Utility and store the
 * local image path, built from the images directory and the logo's file name, instead of the
 * remote address. Failures are printed and swallowed.
 */
package com.renvilia.reader.txcf.model;

import com.renvilia.reader.midlayer.ApiRequestBuilder;
import com.renvilia.reader.midlayer.CM_Utility;
import com.renvilia.reader.midlayer.ResponseNode;
import com.renvilia.reader.midlayer.ScreenType;
import com.renvilia.reader.midlayer.ServerResponse;
import com.renvilia.reader.txcf.block.BlockItemInfo;

import java.util.ArrayList;

public class BreedInfoParser {

    public BreedInfoParser() {
    }

    /**
     * Returns 0 for a null response, a missing node, or a value that Integer.parseInt rejects,
     * such as "" or "ten".
     */
    public int getTotalCount(ServerResponse response) {
        int count = 0;

        if (response != null) {
            try {
                ArrayList list = response
                        .getNodes("Response.GetBreedInfoRsp.BreedInfo.totalCount");

                if (list != null && list.size() > 0) {
                    count = Integer.parseInt(((ResponseNode) list.get(0)).getValue());
                }
            } catch (Exception e) {
                e.printStackTrace();
            }
        }

        return count;
    }

    /**
     * Starts from "", but returns null if the node exists and its value is null.
     */
    public String getDescription(ServerResponse response) {
        String description = "";

        if (response != null) {
            try {
                ArrayList list = response
                        .getNodes("Response.GetBreedInfoRsp.BreedInfo.description");
                if (list != null && list.size() > 0) {
                    description = ((ResponseNode) list.get(0)).getValue();
                }
            } catch (Exception e) {
                e.printStackTrace();
            }
        }

        return description;
    }

    public String getLogoUrl(ServerResponse response) {
        String path = "";

        if (response != null) {
            try {
                ArrayList list = response
                        .getNodes("Response.GetBreedInfoRsp.BreedInfo.logo");

                if (list != null && list.size() > 0) {
                    try {
                        String logoUrl = ((ResponseNode) list.get(0)).getValue();
                        // The request is sent before the path is built; if either step throws, the
                        // inner catch leaves path as "".
                        CM_Utility.sendRequest(30, ApiRequestBuilder.getInstance().identity6(logoUrl),
                                ScreenType.BREEDINFO_INTRODUCE);
                        path = CM_Utility.getImagesDir()
                                + CM_Utility.getImageFileName(logoUrl);
                    } catch (Exception e) {
                        e.printStackTrace();
                    }

                }
            } catch (Exception e) {
                e.printStackTrace();
            }
        }

        return path;
    }

    /**
     * Returns null when the response is null, when the ContentInfoList node is absent, or when any
     * exception escapes the item loop; returns an empty list when the container exists without
     * ContentInfo children.
     */
    public ArrayList getContentList(ServerResponse response) {
        if (response != null) {
            try {
                ArrayList list = response
                        .getNodes("Response.GetBreedInfoRsp.BreedInfo.ContentInfoList");
                if (list != null && list.size() > 0) {
                    ArrayList datas = new ArrayList();
                    ArrayList contList = response
                            .getNodes("Response.GetBreedInfoRsp.BreedInfo.ContentInfoList.ContentInfo");
                    if (contList != null && contList.size() > 0) {
                        int cCount = contList.size();
                        for (int i = 0; i < cCount; i++) {
                            BlockItemInfo itd = new BlockItemInfo();

                            ResponseNode cNode = (ResponseNode) contList.get(i);
                            // The contentId, contentName, description and contentMark children
                            // must each exist. A missing one makes getChildren(...).get(0) throw;
                            // the outer catch takes it, and the whole method returns null,
                            // dropping the items already collected.
                            itd.contentId = ((ResponseNode) cNode.getChildren("contentId").get(0))
                                    .getValue();
                            itd.contentName = ((ResponseNode) cNode.getChildren("contentName")
                                    .get(0)).getValue();
                            itd.description = ((ResponseNode) cNode.getChildren("description")
                                    .get(0)).getValue();
                            itd.contentMark = ((ResponseNode) cNode.getChildren("contentMark")
                                    .get(0)).getValue();
                            String logoUrl = "";

                            // Logo failures are contained here: the item keeps a null logoUrl but
                            // is still added.
                            try {
                                // bigLogo is used when its value is non-null, otherwise smallLogo;
                                // a missing bigLogo node throws instead of falling back.
                                if (((ResponseNode) cNode.getChildren("bigLogo").get(0)).getValue() != null) {
                                    logoUrl = ((ResponseNode) cNode.getChildren("bigLogo").get(0))
                                            .getValue();
                                } else {
                                    logoUrl = ((ResponseNode) cNode.getChildren("smallLogo").get(0))
                                            .getValue();
                                }
                                CM_Utility.sendRequest(30, ApiRequestBuilder.getInstance().identity6(logoUrl),
                                        ScreenType.BREEDINFO_INTRODUCE);
                                itd.logoUrl = CM_Utility.getImagesDir()
                                        + CM_Utility.getImageFileName(logoUrl);
                            } catch (Exception e) {
                                e.printStackTrace();
                            }

                            // Items without an id or a name are skipped; for example, three
                            // ContentInfo nodes with one unnamed yield two entries.
                            if (itd.contentId != null && itd.contentName != null) {
                                datas.add(itd);
                            }
                        }
                    }
                    return datas;
                }
            } catch (Exception e) {
                e.printStackTrace();
            }
        }
        return null;
    }
}
