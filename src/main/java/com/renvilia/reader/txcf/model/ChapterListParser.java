/*
 * Turns a chapter-list server response into a ChapterInfoResponse. The public parseChapterList
 * reads the top-level GetChapterListRsp fields, then calls three private helpers that each query
 * the same response again: one for the bookmark, one for the latest chapter, and one for the
 * VolumnInfo list with its chapters. One shared instance serves every call, since the class holds
 * no state besides that instance. parseChapterList releases the response in its finally block, so
 * the helpers must run before that and callers must not use the response afterwards. Each method
 * catches its own exceptions, prints the stack trace and returns what it has built so far.
 */
package com.renvilia.reader.txcf.model;

import com.renvilia.reader.midlayer.ResponseNode;
import com.renvilia.reader.midlayer.ServerResponse;

import java.util.ArrayList;

/**
 * ChapterListParser
 * 
 * ChapterListParser is to parse the response of getting chapter list.
 * 
 */
public class ChapterListParser {

    /**
     * The single shared instance, created on the first getInstance call.
     */
    private static ChapterListParser instance;

    /**
     * Private so that instances come only from getInstance.
     */
    private ChapterListParser() {

    }

    /**
     * Creates the instance on first use and returns that same object on every later call.
     */
    public static ChapterListParser getInstance() {
        if (null == instance) {
            instance = new ChapterListParser();
        }
        return instance;
    }

    /**
     * parseBookmark
     * 
     * @param serverRsp
     * @return
     */
    private ResponseHeader parseBookmark(ServerResponse serverRsp) {
        // Builds the bookmark as a ResponseHeader: chapterID goes to code, chapterName to message,
        // and position, parsed as an integer, to count. Returns null for a null response or when
        // no Bookmark node exists.
        ResponseHeader ret = null;
        if (null == serverRsp) {
            return ret;
        }
        try {
            ArrayList bookmarkList = serverRsp.getNodes("Response.GetChapterListRsp.Bookmark");
            if (null != bookmarkList) {
                int nNode = bookmarkList.size();
                if (nNode > 0) {
                    // The header is created only when at least one Bookmark node exists. With
                    // several nodes, each one writes into the same object, so the last node's
                    // values win.
                    ret = new ResponseHeader();
                }
                for (int i = 0; i < nNode; i++) {
                    ResponseNode dataNode = (ResponseNode) bookmarkList.get(i);
                    ArrayList items = dataNode.getChildren("chapterID");
                    if (null != items) {
                        if (items.size() > 0) {
                            ret.setCode(((ResponseNode) items.get(0)).getValue());
                        }
                    }
                    items = dataNode.getChildren("chapterName");
                    if (null != items) {
                        if (items.size() > 0) {
                            ret.setMessage(((ResponseNode) items.get(0)).getValue());
                        }
                    }

                    String count = null;
                    items = dataNode.getChildren("position");
                    if (null != items) {
                        if (items.size() > 0) {
                            count = ((ResponseNode) items.get(0)).getValue();
                        }
                    }
                    // position is converted only when present. A non-numeric value throws
                    // NumberFormatException, which the catch below swallows, and the header keeps
                    // the code and message already set.
                    if (null != count) {
                        ret.setCount(Integer.valueOf(count).intValue());
                    }
                }
            }
        } catch (Exception ex) {
            ex.printStackTrace();
        }
        return ret;
    }

    /**
     * parseLatestChapter
     * 
     * @param serverRsp
     * @return
     */
    private LatestChapter parseLatestChapter(ServerResponse serverRsp) {
        // Copies chapterId, chapterName, updateTime and volumnName from the LastestChapter node
        // into a LatestChapter. Returns null for a null response or when no such node exists.
        LatestChapter ret = null;
        if (serverRsp == null) {
            return ret;
        }

        try {
            ArrayList dataList = serverRsp.getNodes("Response.GetChapterListRsp.LastestChapter");
            if (null != dataList) {
                int nNode = dataList.size();
                // As with the bookmark, several matching nodes write into one object and the last
                // one wins. A field missing from a later node keeps the earlier node's value.
                if (nNode > 0) {
                    ret = new LatestChapter();
                }
                for (int i = 0; i < nNode; i++) {
                    ResponseNode dataNode = (ResponseNode) dataList.get(i);
                    ArrayList items = dataNode.getChildren("chapterId");
                    if (null != items) {
                        if (items.size() > 0) {
                            ret.chapterId = ((ResponseNode) items.get(0)).getValue();
                        }
                    }

                    items = dataNode.getChildren("chapterName");
                    if (null != items) {
                        if (items.size() > 0) {
                            ret.chapterName = ((ResponseNode) items.get(0)).getValue();
                        }
                    }
                    items = dataNode.getChildren("updateTime");
                    if (null != items) {
                        if (items.size() > 0) {
                            ret.updateTime = ((ResponseNode) items.get(0)).getValue();
                        }
                    }
                    items = dataNode.getChildren("volumnName");
                    if (null != items) {
                        if (items.size() > 0) {
                            ret.volumnName = ((ResponseNode) items.get(0)).getValue();
                        }
                    }
                }
            }
        } catch (Exception ex) {
            ex.printStackTrace();
        }
        return ret;
    }

    /**
     * parseVolumnList
     * 
     * @param serverRsp
     * @return
     */
    private ArrayList parseVolumnList(ServerResponse serverRsp) {
        // Returns null, not an empty list, for a null response or when no VolumnInfo node exists,
        // so callers must check for null.
        ArrayList volumnList = null;
        if (serverRsp == null) {
            return volumnList;
        }
        try {
            ArrayList nodeList = serverRsp.getNodes("Response.GetChapterListRsp.VolumnInfoList.VolumnInfo");
            if (null == nodeList) {
                return volumnList;
            }

            int volumnCount = nodeList.size();
            if (volumnCount <= 0) {
                return volumnList;
            }

            // One VolumnInfo is added per node, in response order.
            volumnList = new ArrayList();
            for (int i = 0; i < volumnCount; i++) {
                VolumnInfo volumn = new VolumnInfo();
                ResponseNode dataNode = (ResponseNode) nodeList.get(i);

                // Set volumn name
                ArrayList volumnName = dataNode.getChildren("volumnName");
                if (null != volumnName) {
                    if (volumnName.size() > 0) {
                        volumn.setVolumnName(((ResponseNode) volumnName.get(0)).getValue());
                    }
                }

                // Chapter list in volumn
                ArrayList chapters = null;
                ArrayList chapterNodes = dataNode.getChildren("ChapterInfoList.ChapterInfo");
                if (null != chapterNodes) {
                    int count = chapterNodes.size();
                    // chapters stays null for a volumn with no ChapterInfo nodes, and setChapters
                    // stores that null.
                    if (count > 0) {
                        chapters = new ArrayList();
                    }

                    for (int j = 0; j < count; j++) {
                        // Chapter values go into FileInfo2 setters as follows: chapterID through
                        // setName, chapterName through setUrl, type parsed as an integer through
                        // setSize, and chapterSize as text through setHash.
                        FileInfo2 chapter = new FileInfo2();
                        ResponseNode chapterNode = (ResponseNode) chapterNodes.get(j);

                        // chapterID
                        ArrayList chapterId = chapterNode.getChildren("chapterID");
                        if (null != chapterId) {
                            if (chapterId.size() > 0) {
                                chapter.setName(((ResponseNode) chapterId.get(0)).getValue());
                            }
                        }

                        // chapterName
                        ArrayList chapterName = chapterNode.getChildren("chapterName");
                        if (null != chapterName) {
                            if (chapterName.size() > 0) {
                                chapter.setUrl(((ResponseNode) chapterName.get(0)).getValue());
                            }
                        }
                        // type
                        ArrayList type = chapterNode.getChildren("type");
                        String name = null;
                        if (null != type) {
                            if (type.size() > 0) {
                                name = ((ResponseNode) type.get(0)).getValue();
                            }
                        }
                        // A non-numeric type throws here and the catch ends the whole outer loop.
                        // The current chapter and volumn are not added, but volumnList keeps the
                        // volumns finished earlier and is returned.
                        if (null != name) {
                            chapter.setSize(Integer.valueOf(name).intValue());
                        }
                        // chapterSize
                        ArrayList chapterSize = chapterNode.getChildren("chapterSize");
                        if (null != chapterSize) {
                            if (chapterSize.size() > 0) {
                                chapter.setHash(((ResponseNode) chapterSize.get(0)).getValue());
                            }
                        }

                        chapters.add(chapter);
                    }
                }

                volumn.setChapters(chapters);
                volumnList.add(volumn);
            }

        } catch (Exception ex) {
            ex.printStackTrace();
        }
        return volumnList;
    }

    /**
     * parseChapterList
     * 
     * @param serverRsp
     * @return
     */
    public ChapterInfoResponse parseChapterList(ServerResponse serverRsp) {
        // Returns null only for a null response. Otherwise it returns the object created below,
        // partly filled if a later step threw.
        ChapterInfoResponse ret = null;
        if (serverRsp == null) {
            return ret;
        }

        try {
            ret = new ChapterInfoResponse();

            // totalRecordCount
            ArrayList itemList = serverRsp.getNodes("Response.GetChapterListRsp.totalRecordCount");
            String value = null;
            if (null != itemList) {
                if (itemList.size() > 0) {
                    value = ((ResponseNode) itemList.get(0)).getValue();
                }
            }
            if (null != value) {
                // A non-numeric totalRecordCount throws here and skips every later field,
                // including the bookmark, latest chapter and volumns.
                ret.setStatus(Integer.valueOf(value).intValue());
            }

            // authorID
            itemList = serverRsp.getNodes("Response.GetChapterListRsp.authorID");
            if (null != itemList) {
                if (itemList.size() > 0) {
                    ret.setTitle(((ResponseNode) itemList.get(0)).getValue());
                }
            }
            // speakerID
            itemList = serverRsp.getNodes("Response.GetChapterListRsp.speakerID");
            if (null != itemList) {
                if (itemList.size() > 0) {
                    ret.setAuthor(((ResponseNode) itemList.get(0)).getValue());
                }
            }
            // authorName
            itemList = serverRsp.getNodes("Response.GetChapterListRsp.authorName");
            if (null != itemList) {
                if (itemList.size() > 0) {
                    ret.setCoverUrl(((ResponseNode) itemList.get(0)).getValue());
                }
            }
            // smallLogo
            itemList = serverRsp.getNodes("Response.GetChapterListRsp.smallLogo");
            if (null != itemList) {
                if (itemList.size() > 0) {
                    ret.setDescription(((ResponseNode) itemList.get(0)).getValue());
                }
            }
            // bigLogo
            itemList = serverRsp.getNodes("Response.GetChapterListRsp.bigLogo");
            if (null != itemList) {
                if (itemList.size() > 0) {
                    ret.setSummary(((ResponseNode) itemList.get(0)).getValue());
                }
            }
            // description
            itemList = serverRsp.getNodes("Response.GetChapterListRsp.description");
            if (null != itemList) {
                if (itemList.size() > 0) {
                    ret.setLastUpdate(((ResponseNode) itemList.get(0)).getValue());
                }
            }

            // Bookmark
            ResponseHeader header = parseBookmark(serverRsp);
            ret.setHeader(header);

            // LastestChapter
            LatestChapter body = parseLatestChapter(serverRsp);
            ret.setBody(body);

            // VolumnInfo
            ArrayList volumnList = parseVolumnList(serverRsp);
            ret.setBlocks(volumnList);
        } catch (Exception ex) {
            ex.printStackTrace();
        } finally {
            // The response is released on every path once it is non-null, including after an
            // exception.
            if (serverRsp != null) {
                serverRsp.release();
            }
        }
        return ret;
    }
}
