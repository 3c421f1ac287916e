package com.renvilia.reader.txcf.model;

import com.renvilia.reader.midlayer.ResponseNode;
import com.renvilia.reader.midlayer.ServerResponse;
import com.renvilia.reader.myspace.Logger;
import com.renvilia.reader.txcf.common.PriceFormatter;

import java.util.ArrayList;

/**
 * Holds no per-call state: every method works only on its ServerResponse argument and local
 * variables, so the one shared instance can be reused for any number of responses in sequence.
 */
public class ContentInfoParser
{
    /**
     * Null until the first getInstance call, then kept for the life of the class.
     */
    private static ContentInfoParser instance;
    /**
     * Private so that getInstance is the only way to obtain a parser.
     */
    private ContentInfoParser()
    {
    }
    /**
     * Returns the shared parser, creating it on the first call; every later call returns the
     * object already stored in instance.
     */
    public static ContentInfoParser getInstance()
    {
        if (instance == null )
        {
            instance = new ContentInfoParser();
        }
        return instance;
    }
    private PayParams parseCopyright(ServerResponse res)
    {
        ResponseNode node=null;
        PayParams payParams=null;
        try
        {
            // The path starts at the response root, so the result does not depend on which
            // ContentInfo node parseContentInfo is processing when it calls this method.
            ArrayList<ResponseNode> elementList = res.getNodes(
                    "Response.GetContentInfoRsp.ContentInfo.copyright");
            if (elementList == null) {
                return null;
            }
            int count = elementList.size();
            // An empty list skips construction, so zero matching nodes yields null just like a
            // missing path.
            if (count > 0)
            {
                // Created once before the loop, unlike the list parsers further down, which create
                // one object per node.
                payParams= new PayParams();
                ArrayList<ResponseNode> pyulishElList = null;
                for (int i = 0; i < count; i++) {
                    node = elementList.get(i);
                    // Only the first child of each name is read; further children with the same
                    // name are ignored.
                    pyulishElList = node.getChildren("publisher");
                    if (pyulishElList != null && pyulishElList.size() > 0) {
                        // publisher text is stored as the app id, isbn as the channel, validity as
                        // the token and infomation as the callback URL, all as raw text.
                        payParams.setAppId(pyulishElList.get(0).getText());
                    }
                    pyulishElList = node.getChildren("isbn");
                    if (pyulishElList != null && pyulishElList.size() > 0) {
                        payParams.setChannel(pyulishElList.get(0).getText());
                    }
                    pyulishElList = node.getChildren("validity");
                    if (pyulishElList != null && pyulishElList.size() > 0) {
                        payParams.setToken(pyulishElList.get(0).getText());
                    }
                    pyulishElList = node.getChildren("infomation");
                    if (pyulishElList != null && pyulishElList.size() > 0) {
                        payParams.setCallbackUrl(pyulishElList.get(0).getText());
                    }
                }
            }
            return  payParams;
        } catch (Exception e) {
            // The failure is only printed; the caller receives a partial or null result rather
            // than an exception.
            e.printStackTrace();
        }
        // Reached only after a caught exception, returning whatever fields were set before it.
        return payParams;
    }
    /**
     * Follows the same single-object pattern as parseCopyright: all LastestChapter nodes write
     * into one LatestChapter, so the last node that carries a given child decides that field.
     * Fields are assigned directly instead of through setters. Returns null when the path is
     * missing or empty.
     */
    private LatestChapter parseLatestChapter(ServerResponse res)
    {
        ResponseNode node=null;
        LatestChapter latestChapter=null;
        try
        {
            // The lookup matches the element name LastestChapter exactly as written here.
            ArrayList<ResponseNode> elementList = res.getNodes(
                    "Response.GetContentInfoRsp.ContentInfo.LastestChapter");
            if (elementList == null) {
                return null;
            }
            int count = elementList.size();
            if (count > 0)
            {
                latestChapter=new LatestChapter();
                ArrayList<ResponseNode> pyulishElList = null;
                for (int i = 0; i < count; i++) {
                    node = elementList.get(i);
                    pyulishElList = node.getChildren("chapterID");
                    if (pyulishElList != null && pyulishElList.size() > 0) {
                        latestChapter.chapterId=
                            pyulishElList.get(0).getText();
                    }
                    pyulishElList = node.getChildren("chapterName");
                    if (pyulishElList != null && pyulishElList.size() > 0) {
                        latestChapter.chapterName =
                            pyulishElList.get(0).getText();
                    }
                    pyulishElList = node.getChildren("chapterSize");
                    if (pyulishElList != null && pyulishElList.size() > 0) {
                        // chapterSize text is kept unconverted in extraInfo.
                        latestChapter.extraInfo =
                            pyulishElList.get(0).getText();
                    }
                }
            }
            return  latestChapter;
        }catch (Exception e) {
            e.printStackTrace();
        }
        return latestChapter;
    }
    /**
     * Builds one VolumnInfo per VolumnInfo node in response order, each holding one FileInfo2 per
     * chapter. A volume whose chapter list is missing or empty gets a null chapters list, not an
     * empty one. If parsing throws midway, the volumes added so far are returned and the volume
     * being built is dropped, because it is only added at the end of its iteration.
     */
    private ArrayList<VolumnInfo> parseVolumes(ServerResponse res)
    {
        ResponseNode node=null;
        ArrayList<VolumnInfo> volumnList=null;
        try
        {
            ArrayList<ResponseNode> elementList = res.getNodes(
                    "Response.GetContentInfoRsp.ContentInfo.VolumnInfoList.VolumnInfo");
            if (elementList == null) {
                return null;
            }
            int count = elementList.size();
            if (count > 0)
            {
                volumnList=new ArrayList<VolumnInfo>();
                ArrayList<ResponseNode> pyulishElList = null;
                for (int i = 0; i < count; i++) {
                    // Reset for each volume so that a volume without chapters never inherits the
                    // previous volume's list.
                    ArrayList<FileInfo2> fileInfoList=null;
                    node = elementList.get(i);
                    VolumnInfo volumnInfo=new VolumnInfo();
                    pyulishElList = node.getChildren("volumnName");
                    if (pyulishElList != null && pyulishElList.size() > 0) {
                        volumnInfo.setVolumnName(pyulishElList.get(0).getText());
                    }
                    // The dotted name is looked up on this volume node, so the chapters found here
                    // are attached only to this volume.
                    ArrayList<ResponseNode> chapterElList = node.getChildren("ChapterInfoList.ChapterInfo");
                    if(null!=chapterElList)
                    {
                        int size=chapterElList.size();
                        if(size>0)
                        {
                            fileInfoList=new ArrayList<FileInfo2>();
                            for(int j=0;j<size;j++)
                            {
                                FileInfo2 temp=new FileInfo2();
                                ResponseNode chapterNode=chapterElList.get(j);
                                pyulishElList = chapterNode.getChildren("chapterID");
                                if (pyulishElList != null && pyulishElList.size() > 0) {
                                    // chapterID is stored as the name, chapterName as the URL,
                                    // type as an int size and chapterSize text as the hash.
                                    temp.setName(pyulishElList.get(0).getText());
                                }
                                pyulishElList = chapterNode.getChildren("chapterName");
                                if (pyulishElList != null && pyulishElList.size() > 0) {
                                    temp.setUrl(pyulishElList.get(0).getText());
                                }
                                pyulishElList = chapterNode.getChildren("type");
                                if (pyulishElList != null && pyulishElList.size() > 0) {
                                    // A null text skips the setter and leaves size at its default;
                                    // otherwise the text goes through PriceFormatter.parseInt with
                                    // 0 as the second argument, as the other counters in this
                                    // class do.
                                    String str = pyulishElList.get(0).getText();
                                    if(null!=str)
                                        temp.setSize(PriceFormatter.parseInt(str,0));
                                }
                                pyulishElList = chapterNode.getChildren("chapterSize");
                                if (pyulishElList != null && pyulishElList.size() > 0) {
                                    temp.setHash(pyulishElList.get(0).getText());
                                }
                                // Each ChapterInfo yields one FileInfo2 even when none of its
                                // children are present, so positions in the list follow the
                                // response order.
                                fileInfoList.add(temp);
                            }
                        }
                    }
                    // Null when the volume had no ChapterInfo entries.
                    volumnInfo.setChapters(fileInfoList);
                    volumnList.add(volumnInfo);
                }
            }
            return  volumnList;
        }catch (Exception e) {
            e.printStackTrace();
        }
        return volumnList;
    }
    /**
     * Builds one ResultInfo per SerialContent node: contentID goes to message, contentName to
     * reason and isLastest to the success flag. Returns null for a missing or empty path, and the
     * entries added before an exception when one is caught.
     */
    private ArrayList<ResultInfo> parseSerialContents(ServerResponse res)
    {
        ResponseNode node=null;
        ArrayList<ResultInfo> serailList=null;
        try
        {
            ArrayList<ResponseNode> elementList = res.getNodes(
                    "Response.GetContentInfoRsp.ContentInfo.SerialContentList.SerialContent");
            if (elementList == null) {
                return null;
            }
            int count = elementList.size();
            if (count > 0)
            {
                serailList=new ArrayList<ResultInfo>();
                ArrayList<ResponseNode> pyulishElList = null;
                for (int i = 0; i < count; i++) {
                    node = elementList.get(i);
                    ResultInfo resultInfo=new ResultInfo();
                    pyulishElList = node.getChildren("contentID");
                    if (pyulishElList != null && pyulishElList.size() > 0) {
                        resultInfo.setMessage(pyulishElList.get(0).getText());
                    }
                    pyulishElList = node.getChildren("contentName");
                    if (pyulishElList != null && pyulishElList.size() > 0) {
                        resultInfo.setReason(pyulishElList.get(0).getText());
                    }
                    pyulishElList = node.getChildren("isLastest");
                    if (pyulishElList != null && pyulishElList.size() > 0) {
                        // Boolean.parseBoolean accepts only "true" in any letter case, so "1" or
                        // "yes" yields false. A null text leaves success at its default, unlike
                        // the "1" comparisons in parseComments, which set false.
                        String str = pyulishElList.get(0).getText();
                        if(null!=str)
                            resultInfo.setSuccess(Boolean.parseBoolean(str));
                    }
                    // Added even when no children matched, so the list has exactly one entry per
                    // SerialContent node.
                    serailList.add(resultInfo);
                }
            }
            return  serailList;
        }catch (Exception e) {
            e.printStackTrace();
        }
        return serailList;
    }
    /**
     * Builds one CardGroup per Block node, named from blockName and holding ServiceInfo items
     * built from its BlockContent entries. As in parseVolumes, a block without content entries
     * gets a null item list. A block interrupted by an exception is not added to the returned
     * list.
     */
    private ArrayList<CardGroup> parseBlocks(ServerResponse res)
    {
        ResponseNode node=null;
        ArrayList<CardGroup> blockList=null;
        try
        {
            ArrayList<ResponseNode> elementList = res.getNodes(
                    "Response.GetContentInfoRsp.ContentInfo.BlockList.Block");
            if (elementList == null) {
                return null;
            }
            int count = elementList.size();
            if (count > 0)
            {
                blockList=new ArrayList<CardGroup>();
                ArrayList<ResponseNode> pyulishElList = null;
                for (int i = 0; i < count; i++) {
                    // Reset for each block so that items never carry over from the previous block.
                    ArrayList<ServiceInfo> infoList=null;
                    node = elementList.get(i);
                    CardGroup block=new CardGroup();
                    pyulishElList = node.getChildren("blockName");
                    if (pyulishElList != null && pyulishElList.size() > 0) {
                        block.setName(pyulishElList.get(0).getText());
                    }
                    ArrayList<ResponseNode> chapterElList = node.getChildren("BlockContentList.BlockContent");
                    if(null!=chapterElList)
                    {
                        int size=chapterElList.size();
                        if(size>0)
                        {
                            infoList=new ArrayList<ServiceInfo>();
                            for(int j=0;j<size;j++)
                            {
                                // contentID becomes the code, contentName the label and
                                // readerNumber the description, all kept as raw text; readerNumber
                                // is not converted to a number.
                                ServiceInfo temp=new ServiceInfo();
                                ResponseNode chapterNode=chapterElList.get(j);
                                pyulishElList = chapterNode.getChildren("contentID");
                                if (pyulishElList != null && pyulishElList.size() > 0) {
                                    temp.setCode(pyulishElList.get(0).getText());
                                }
                                // ContentID
                                pyulishElList = chapterNode.getChildren("contentName");
                                if (pyulishElList != null && pyulishElList.size() > 0) {
                                    temp.setLabel(pyulishElList.get(0).getText());
                                }
                                // ContentName
                                pyulishElList = chapterNode.getChildren("readerNumber");
                                if (pyulishElList != null && pyulishElList.size() > 0) {
                                    temp.setDescription(pyulishElList.get(0).getText());
                                }
                                //ReaderNumber
                                infoList.add(temp);
                            }
                        }
                    }
                    // Null when the block had no BlockContent entries.
                    block.setItems(infoList);
                    blockList.add(block);
                }
            }
            return  blockList;
        }catch (Exception e) {
            e.printStackTrace();
        }
        return blockList;
    }

    /**
     * Builds one PaymentInfo per Comment node. Text children are copied directly, flowerValue,
     * eggValue and order go through PriceFormatter.parseInt into quantity, sequence and total
     * count, and isReplyAllowed becomes the ready flag. Returns null for a missing or empty path.
     */
    private ArrayList<PaymentInfo> parseComments(ServerResponse res)
    {
        ResponseNode node=null;
        ArrayList<PaymentInfo> commentList=null;
        try
        {
            ArrayList<ResponseNode> elementList = res.getNodes(
                    "Response.GetContentInfoRsp.ContentInfo.CommentList.Comment");
            if (elementList == null) {
                return null;
            }
            int count = elementList.size();
            if (count > 0)
            {
                commentList=new ArrayList<PaymentInfo>();
                ArrayList<ResponseNode> pyulishElList = null;
                for (int i = 0; i < count; i++) {
                    node = elementList.get(i);
                    // A fresh object for each comment, so a child absent from one comment leaves
                    // that field at its default instead of taking the previous comment's value.
                    PaymentInfo commentInfo=new PaymentInfo();
                    pyulishElList = node.getChildren("commentID");
                    if (pyulishElList != null && pyulishElList.size() > 0) {
                        // commentID is stored as the name, fromUser as the code, time as the label
                        // and content as the unit, each as raw text.
                        commentInfo.setName(pyulishElList.get(0).getText());
                    }
                    //commentID
                    pyulishElList = node.getChildren("fromUser");
                    if (pyulishElList != null && pyulishElList.size() > 0) {
                        commentInfo.setCode(pyulishElList.get(0).getText());
                    }
                    // fromUser
                    pyulishElList = node.getChildren("time");
                    if (pyulishElList != null && pyulishElList.size() > 0) {
                        commentInfo.setLabel(pyulishElList.get(0).getText());
                    }
                    //time
                    pyulishElList = node.getChildren("content");
                    if (pyulishElList != null && pyulishElList.size() > 0) {
                        commentInfo.setUnit(pyulishElList.get(0).getText());
                    }
                    //content
                    pyulishElList = node.getChildren("flowerValue");
                    if (pyulishElList != null && pyulishElList.size() > 0) {
                        // Each numeric child skips its setter when the text is null, so the field
                        // keeps its default rather than receiving the converted value.
                        String str = pyulishElList.get(0).getText();
                        if(null!=str)
                            commentInfo.setQuantity(PriceFormatter.parseInt(str,0));
                    }
                    // flowerValue
                    pyulishElList = node.getChildren("eggValue");
                    if (pyulishElList != null && pyulishElList.size() > 0) {
                        String str = pyulishElList.get(0).getText();
                        if(null!=str)
                            commentInfo.setSequence(PriceFormatter.parseInt(str,0));
                    }
                    //eggValue
                    pyulishElList = node.getChildren("order");
                    if (pyulishElList != null && pyulishElList.size() > 0) {
                        String str = pyulishElList.get(0).getText();
                        if(null!=str)
                            commentInfo.setTotalCount(PriceFormatter.parseInt(str,0));
                    }
                    // order
                    pyulishElList = node.getChildren("commentAuthorID");
                    if (pyulishElList != null && pyulishElList.size() > 0) {
                        // commentAuthorID is stored as the hint and commentAuthorName as the note.
                        commentInfo.setHint(pyulishElList.get(0).getText());
                    }
                    //  commentAuthorID
                    pyulishElList = node.getChildren("commentAuthorName");
                    if (pyulishElList != null && pyulishElList.size() > 0) {
                        commentInfo.setNote(pyulishElList.get(0).getText());
                    }
                    // commentAuthorName
                    pyulishElList = node.getChildren("isReplyAllowed");
                    if (pyulishElList != null && pyulishElList.size() > 0) {
                        String str = pyulishElList.get(0).getText();
                        // Only the exact text "1" enables replies; "0", "true" and a null text all
                        // set ready to false. The flag keeps its default only when isReplyAllowed
                        // is absent.
                        if(null!=str&&str.equals("1"))
                            commentInfo.setReady(true);
                        else
                            commentInfo.setReady(false);
                    }
                    commentList.add(commentInfo);
                }
            }
            return  commentList;
        }catch (Exception e) {
            e.printStackTrace();
        }
        return commentList;
    }
    /**
     * Builds one CpPrice per CpPrice node with cpId, cpName, bookPrice and cpDiscount copied as
     * text; price and discount are stored without any numeric conversion. Returns null for a
     * missing or empty path, and the prices added before an exception when one is caught.
     */
    private ArrayList<CpPrice> parseCpPrices(ServerResponse res)
    {
        ResponseNode node=null;
        ArrayList<CpPrice> cpPriceList=null;
        try
        {
            ArrayList<ResponseNode> elementList = res.getNodes(
                    "Response.GetContentInfoRsp.ContentInfo.CpPriceList.CpPrice");
            if (elementList == null) {
                return null;
            }
            int count = elementList.size();
            if (count > 0)
            {
                cpPriceList=new ArrayList<CpPrice>();
                ArrayList<ResponseNode> pyulishElList = null;
                for (int i = 0; i < count; i++) {
                    node = elementList.get(i);
                    // A new CpPrice per node, so a missing child leaves that field at its default
                    // instead of the previous entry's value.
                    CpPrice cpPrice=new CpPrice();
                    pyulishElList = node.getChildren("cpId");
                    if (pyulishElList != null && pyulishElList.size() > 0) {
                        cpPrice.setCpId(pyulishElList.get(0).getText());
                    }
                    //cpId
                    pyulishElList = node.getChildren("cpName");
                    if (pyulishElList != null && pyulishElList.size() > 0) {
                        cpPrice.setCpName(pyulishElList.get(0).getText());
                    }
                    //cpName
                    pyulishElList = node.getChildren("bookPrice");
                    if (pyulishElList != null && pyulishElList.size() > 0) {
                        cpPrice.setBookPrice(pyulishElList.get(0).getText());
                    }
                    //bookPrice
                    pyulishElList = node.getChildren("cpDiscount");
                    if (pyulishElList != null && pyulishElList.size() > 0) {
                        cpPrice.setCpDiscount(pyulishElList.get(0).getText());
                    }
                    // cpDiscount
                    cpPriceList.add(cpPrice);
                }
            }
            return  cpPriceList;
        }catch (Exception e) {
            e.printStackTrace();
        }
        return cpPriceList;
    }
    /**
     * Maps each MagazineChapterInfo node to a PagingState: title becomes the keyword, index the
     * total pages, start the total count, count the page size and charge the current page. It
     * writes through Logger.logError twice: once for the raw list before the null check, and once
     * per parsed entry.
     */
    private ArrayList<PagingState> parseMagazineChapters(ServerResponse res)
    {
        ResponseNode node=null;
        ArrayList<PagingState> magazineChapterList=null;
        try
        {
            ArrayList<ResponseNode> elementList = res.getNodes(
                    "Response.GetContentInfoRsp.ContentInfo.MagazineChapterList.MagazineChapterInfo");
            // String concatenation prints "null" for a missing path, so this line cannot throw
            // before the null check; it logs the list itself, not its size.
            Logger.logError("yc", "mElementList.size()====="+elementList);
            if (elementList == null) {
                return null;
            }
            int count = elementList.size();
            if (count > 0)
            {
                magazineChapterList=new ArrayList<PagingState>();
                ArrayList<ResponseNode> pyulishElList = null;
                for (int i = 0; i < count; i++) {
                    node = elementList.get(i);
                    // A fresh PagingState per node, so a chapter without a charge child keeps the
                    // default current page rather than the previous chapter's charge.
                    PagingState magazineChapterInfo=new PagingState();
                    pyulishElList = node.getChildren("title");
                    if (pyulishElList != null && pyulishElList.size() > 0) {
                        magazineChapterInfo.setKeyword(pyulishElList.get(0).getText());
                    }
                    pyulishElList = node.getChildren("index");
                    if (pyulishElList != null && pyulishElList.size() > 0) {
                        String str = pyulishElList.get(0).getText();
                        // A null text skips each of these setters, leaving the field at its
                        // default.
                        if(null!=str)
                            magazineChapterInfo.setTotalPages(PriceFormatter.parseInt(str, 0));
                    }

                    pyulishElList = node.getChildren("start");
                    if (pyulishElList != null && pyulishElList.size() > 0) {
                        String str = pyulishElList.get(0).getText();
                        if(null!=str)
                            magazineChapterInfo.setTotalCount(PriceFormatter.parseInt(str, 0));
                    }

                    pyulishElList = node.getChildren("count");
                    if (pyulishElList != null && pyulishElList.size() > 0) {
                        String str = pyulishElList.get(0).getText();
                        if(null!=str)
                            magazineChapterInfo.setPageSize(PriceFormatter.parseInt(str, 0));
                    }

                    // The charge text goes through PriceFormatter like the other counters above, but
                    // falls back to 1: the chapter list shows the free icon for 0, and an unreadable
                    // charge must not mark a chapter free.
                    pyulishElList = node.getChildren("charge");
                    if (pyulishElList != null && pyulishElList.size() > 0) {
                        String str = pyulishElList.get(0).getText();
                        if(null!=str)
                            magazineChapterInfo.setCurrentPage(PriceFormatter.parseInt(str, 1));
                    }
                    // The five values are joined without separators, so page size 20, keyword A,
                    // index 3, start 0 and charge 1 log as 20A301.
                    Logger.logError("yc", "mMagazineChapterInfo====="+magazineChapterInfo.getPageSize()+
                            magazineChapterInfo.getKeyword()+magazineChapterInfo.getTotalPages()+
                            magazineChapterInfo.getTotalCount()+magazineChapterInfo.getCurrentPage());
                    magazineChapterList.add(magazineChapterInfo);
                }
            }
            return  magazineChapterList;
        }catch (Exception e) {
            e.printStackTrace();
        }
        return magazineChapterList;
    }
    /**
     * Returns null only for a null response; for any other response it returns an OrderDetail,
     * which stays empty when the response has no ContentInfo node. It copies each ContentInfo
     * child into a setter, then lets the private parsers fill the lists and nested objects, and
     * then reads SerialContentList and CatalogInfo. Exceptions are printed and the partly filled
     * detail is returned, and the response is closed in the finally block either way.
     */
    public OrderDetail parseContentInfo(ServerResponse res)
    {
        ResponseNode node=null;
        OrderDetail info = null;
        try
        {
            // Returning here still passes through the finally block, which skips close because res
            // is null.
            if (res == null) {
                return null;
            }
            // Created before any lookup, so every non-null response yields a non-null, possibly
            // empty result.
            info = new OrderDetail();
            ArrayList<ResponseNode> pyulishElList = null;
            ArrayList<ResponseNode> elementList = res.getNodes(
                    "Response.GetContentInfoRsp.ContentInfo");
            // A missing ContentInfo path counts as zero nodes. That skips the field copying and
            // every private parser, but the SerialContentList and CatalogInfo lookups below still
            // run.
            int count = elementList == null ? 0 : elementList.size();
            if (count > 0)
            {
                // Every ContentInfo node writes into the same info, so with several nodes the last
                // one supplying a child decides that field. The private parsers called at the end
                // of each pass read from res by absolute path, not from node, so they see all
                // nodes and their lists replace the ones set in earlier passes.
                for (int i = 0; i < count; i++)
                {
                    node = elementList.get(i);

                    pyulishElList = node.getChildren("contentID");
                    if (pyulishElList != null && pyulishElList.size() > 0) {
                        info.setMsisdn(pyulishElList.get(0).getText());
                    }
                    // contentID
                    pyulishElList = node.getChildren("contentID");
                    if (pyulishElList != null && pyulishElList.size() > 0) {
                        info.setMsisdn(pyulishElList.get(0).getText());
                    }
                    // contentID
                    pyulishElList = node.getChildren("contentName");
                    // contentName goes to the channel id, authorID to the product id, speakerID to
                    // the title, authorName to the biz id, serialID to the biz name and serialName
                    // to the icon URL. These raw copies pass a null text straight to the setter,
                    // unlike the converted fields, which skip null.
                    if (pyulishElList != null && pyulishElList.size() > 0) {
                        info.setChannelId(pyulishElList.get(0).getText());
                    }
                    //contentName
                    pyulishElList = node.getChildren("authorID");
                    if (pyulishElList != null && pyulishElList.size() > 0) {
                        info.setProductId(pyulishElList.get(0).getText());
                    }
                    // authorID
                    pyulishElList = node.getChildren("speakerID");
                    if (pyulishElList != null && pyulishElList.size() > 0) {
                        info.setTitle(pyulishElList.get(0).getText());
                    }
                    //speakerID

                    pyulishElList = node.getChildren("authorName");
                    if (pyulishElList != null && pyulishElList.size() > 0) {
                        info.setBizId(pyulishElList.get(0).getText());
                    }
                    // authorName
                    pyulishElList = node.getChildren("serialID");
                    if (pyulishElList != null && pyulishElList.size() > 0) {
                        info.setBizName(pyulishElList.get(0).getText());
                    }
                    // serialID
                    pyulishElList = node.getChildren("serialName");
                    if (pyulishElList != null && pyulishElList.size() > 0) {
                        info.setIconUrl(pyulishElList.get(0).getText());
                    }
                    // serialName
                    pyulishElList = node.getChildren("description");
                    if (pyulishElList != null && pyulishElList.size() > 0) {
                        info.setSubTitle(pyulishElList.get(0).getText());
                    }
                    // description
                    pyulishElList = node.getChildren("longDescription");
                    if (pyulishElList != null && pyulishElList.size() > 0) {
                        info.setImageUrl(pyulishElList.get(0).getText());
                    }
                    // longDescription
                    pyulishElList = node.getChildren("count");
                    if (pyulishElList != null && pyulishElList.size() > 0) {
                        // count and contentType are kept as raw text in the expire date and expire
                        // time; no date parsing happens here.
                        info.setExpireDate(pyulishElList.get(0).getText());
                    }
                    // count
                    pyulishElList = node.getChildren("contentType");
                    if (pyulishElList != null && pyulishElList.size() > 0) {
                        info.setExpireTime(pyulishElList.get(0).getText());
                    }
                    // contentType
                    pyulishElList = node.getChildren("bigLogo");
                    if (pyulishElList != null && pyulishElList.size() > 0) {
                        // bigLogo and smallLogo go to the last time and end time, mark to the
                        // summary and myMark to the note, all as text.
                        info.setLastTime(pyulishElList.get(0).getText());
                    }
                    //bigLogo
                    pyulishElList = node.getChildren("smallLogo");
                    if (pyulishElList != null && pyulishElList.size() > 0) {
                        info.setEndTime(pyulishElList.get(0).getText());
                    }
                    // smallLogo
                    pyulishElList = node.getChildren("mark");
                    if (pyulishElList != null && pyulishElList.size() > 0) {
                        info.setSummary(pyulishElList.get(0).getText());
                    }
                    // mark
                    pyulishElList = node.getChildren("myMark");
                    if (pyulishElList != null && pyulishElList.size() > 0) {
                        info.setNote(pyulishElList.get(0).getText());
                    }
                    // myMark
                    pyulishElList = node.getChildren("markUsersCount");
                    if (pyulishElList != null && pyulishElList.size() > 0) {
                        // markUsersCount goes through PriceFormatter.parseInt into status; a null
                        // text skips the setter and leaves status as it was.
                        String str = pyulishElList.get(0).getText();
                        if(null!=str)
                            info.setStatus(PriceFormatter.parseInt(str,0));
                    }
                    // markUsersCount
                    pyulishElList = node.getChildren("contentMark");
                    if (pyulishElList != null && pyulishElList.size() > 0) {
                        info.setRefundCode(pyulishElList.get(0).getText());
                    }
                    // contentMark
                    pyulishElList = node.getChildren("wapURL");
                    if (pyulishElList != null && pyulishElList.size() > 0) {
                        info.setRemark(pyulishElList.get(0).getText());
                    }
                    // wapURL
                    pyulishElList = node.getChildren("clickValue");
                    if (pyulishElList != null && pyulishElList.size() > 0) {
                        String str = pyulishElList.get(0).getText();
                        // The raw text is logged before the null check, so a null text logs as
                        // "null". The value is then converted with parseLong rather than parseInt
                        // and stored as the timestamp.
                        Logger.logError("clickValue", "clickValue: "+str);
                        if(null!=str)
                            info.setTimestamp(PriceFormatter.parseLong(str,0));
                    }
                    // clickValue

                    pyulishElList = node.getChildren("subscriptionValue");
                    // subscriptionValue, commentValue, readerValue, recommendedValue, flowerValue
                    // and favoriteValue each go through PriceFormatter.parseInt into seq, level,
                    // rank, score, total and page count, and each skips its setter for a null
                    // text.
                    if (pyulishElList != null && pyulishElList.size() > 0) {
                        String str = pyulishElList.get(0).getText();
                        if(null!=str)
                            info.setSeq(PriceFormatter.parseInt(str,0));
                    }
                    // subscriptionValue
                    pyulishElList = node.getChildren("commentValue");
                    if (pyulishElList != null && pyulishElList.size() > 0) {
                        String str = pyulishElList.get(0).getText();
                        if(null!=str)
                            info.setLevel(PriceFormatter.parseInt(str,0));
                    }
                    // commentValue
                    pyulishElList = node.getChildren("readerValue");
                    if (pyulishElList != null && pyulishElList.size() > 0) {
                        String str = pyulishElList.get(0).getText();
                        if(null!=str)
                            info.setRank(PriceFormatter.parseInt(str,0));
                    }
                    // readerValue
                    pyulishElList = node.getChildren("recommendedValue");
                    if (pyulishElList != null && pyulishElList.size() > 0) {
                        String str = pyulishElList.get(0).getText();
                        if(null!=str)
                            info.setScore(PriceFormatter.parseInt(str,0));
                    }
                    // recommendedValue
                    pyulishElList = node.getChildren("flowerValue");
                    if (pyulishElList != null && pyulishElList.size() > 0) {
                        String str = pyulishElList.get(0).getText();
                        if(null!=str)
                            info.setTotal(PriceFormatter.parseInt(str,0));
                    }
                    // flowerValue
                    pyulishElList = node.getChildren("favoriteValue");
                    if (pyulishElList != null && pyulishElList.size() > 0) {
                        String str = pyulishElList.get(0).getText();
                        if(null!=str)
                            info.setPageCount(PriceFormatter.parseInt(str,0));
                    }
                    // favoriteValue
                    pyulishElList = node.getChildren("canDownload");
                    if (pyulishElList != null && pyulishElList.size() > 0) {
                        String str = pyulishElList.get(0).getText();
                        // Boolean.parseBoolean is true only for "true" in any case, so a server
                        // value of "1" would set signed to false; hasPhysicalContent below tests
                        // for "1" instead.
                        if(null!=str)
                            info.setSigned(Boolean.parseBoolean(str));
                    }
                    // canDownload
                    pyulishElList = node.getChildren("isSerial");
                    if (pyulishElList != null && pyulishElList.size() > 0) {
                        String str = pyulishElList.get(0).getText();
                        if(null!=str)
                            info.setBlocked(Boolean.parseBoolean(str));
                    }
                    // isSerial
                    pyulishElList = node.getChildren("canBookUpdate");
                    if (pyulishElList != null && pyulishElList.size() > 0) {
                        String str = pyulishElList.get(0).getText();
                        if(null!=str)
                            info.setEnabled(Boolean.parseBoolean(str));
                    }
                    // canBookUpdate
                    pyulishElList = node.getChildren("isFinished");
                    if (pyulishElList != null && pyulishElList.size() > 0) {
                        // isFinished is kept as text in the push URL rather than converted to a
                        // boolean.
                        info.setPushUrl(pyulishElList.get(0).getText());
                    }
                    // isFinished
                    pyulishElList = node.getChildren("chargeMode");
                    if (pyulishElList != null && pyulishElList.size() > 0) {
                        // chargeMode, chargeDesc, fascicleDesc, contentSize and freeChapterSize
                        // are copied as text into the CP name, service code, product name, status
                        // text and order time.
                        info.setCpName(pyulishElList.get(0).getText());
                    }
                    // chargeMode
                    pyulishElList = node.getChildren("chargeDesc");
                    if (pyulishElList != null && pyulishElList.size() > 0) {
                        info.setServiceCode(pyulishElList.get(0).getText());
                    }
                    // chargeDesc
                    pyulishElList = node.getChildren("fascicleDesc");
                    if (pyulishElList != null && pyulishElList.size() > 0) {
                        info.setProductName(pyulishElList.get(0).getText());
                    }
                    // fascicleDesc
                    pyulishElList = node.getChildren("contentSize");
                    if (pyulishElList != null && pyulishElList.size() > 0) {
                        info.setStatusText(pyulishElList.get(0).getText());
                    }
                    // contentSize
                    pyulishElList = node.getChildren("freeChapterSize");
                    if (pyulishElList != null && pyulishElList.size() > 0) {
                        info.setOrderTime(pyulishElList.get(0).getText());
                    }
                    // freeChapterSize
                    pyulishElList = node.getChildren("canMagazineUpdate");
                    if (pyulishElList != null && pyulishElList.size() > 0) {
                        String str = pyulishElList.get(0).getText();
                        if(null!=str)
                            info.setPaid(Boolean.parseBoolean(str));
                    }
                    // canMagazineUpdate
                    pyulishElList = node.getChildren("hasPhysicalContent");
                    if (pyulishElList != null && pyulishElList.size() > 0) {
                        String str = pyulishElList.get(0).getText();
                        // Exact match on "1": "1" sets refund to true, while "0", "true" or a null
                        // text set it to false; an absent child leaves refund unchanged.
                        if(null!=str&&str.equals("1"))
                            info.setRefund(true);
                        else
                            info.setRefund(false);
                    }
                    // hasPhysicalContent
                    pyulishElList = node.getChildren("physicalContentID");
                    if (pyulishElList != null && pyulishElList.size() > 0) {
                        // physicalContentID is stored as the description.
                        info.setDescription(pyulishElList.get(0).getText());
                    }
                    // physicalContentID
                    pyulishElList = node.getChildren("totalChapterCount");
                    if (pyulishElList != null && pyulishElList.size() > 0) {
                        String str = pyulishElList.get(0).getText();
                        // totalChapterCount goes into count and serialContentCount into page
                        // index, both through PriceFormatter.parseInt.
                        if(null!=str)
                            info.setCount(PriceFormatter.parseInt(str,0));
                    }
                    // totalChapterCount
                    pyulishElList = node.getChildren("serialContentCount");
                    if (pyulishElList != null && pyulishElList.size() > 0) {
                        String str = pyulishElList.get(0).getText();
                        if(null!=str)
                            info.setPageIndex(PriceFormatter.parseInt(str,0));
                    }
                    // serialContentCount
                    pyulishElList = node.getChildren("isUpdate");
                    if (pyulishElList != null && pyulishElList.size() > 0) {
                        String str = pyulishElList.get(0).getText();
                        // isUpdate text is stored unchanged as the order id, and speaker text as
                        // the channel; a null text leaves each field as it was.
                        if(null!=str)
                            info.setOrderId(str);
                    }
                    // isUpdate
                    pyulishElList = node.getChildren("speaker");
                    if (pyulishElList != null && pyulishElList.size() > 0) {
                        String str = pyulishElList.get(0).getText();
                        if(null!=str)
                            info.setChannel(str);
                    }
                    // speaker
                    pyulishElList = node.getChildren("listenerValue");
                    if (pyulishElList != null && pyulishElList.size() > 0) {
                        String str = pyulishElList.get(0).getText();
                        // listenerValue and totalTime are converted into the sort index and
                        // amount.
                        if(null!=str)
                            info.setSortIndex(PriceFormatter.parseInt(str,0));
                    }
                    // listenerValue
                    pyulishElList = node.getChildren("totalTime");
                    if (pyulishElList != null && pyulishElList.size() > 0) {
                        String str = pyulishElList.get(0).getText();
                        if(null!=str)
                            info.setAmount(PriceFormatter.parseInt(str,0));
                    }
                    // totalTime
                    pyulishElList = node.getChildren("monthlyTicketValue");
                    if (pyulishElList != null && pyulishElList.size() > 0) {
                        String str = pyulishElList.get(0).getText();
                        if(null!=str)
                        {
                            // Converted into the service type, then the raw text is logged.
                            info.setServiceType(PriceFormatter.parseInt(str,0));
                            Logger.logError("b","KICK ==== "+str);
                        }
                    }
                    // monthlyTicketValue
                    pyulishElList = node.getChildren("containBookBar");
                    if (pyulishElList != null && pyulishElList.size() > 0) {
                        String str = pyulishElList.get(0).getText();
                        // containBookBar uses parseBoolean like the other true/false flags, so
                        // only "true" in any case sets delivered.
                        if(null!=str)
                            info.setDelivered(Boolean.parseBoolean(str));
                    }
                    // containBookBar
                    pyulishElList = node.getChildren("breedID");
                    if (pyulishElList != null && pyulishElList.size() > 0) {
                        String str = pyulishElList.get(0).getText();
                        if(null!=str)
                        {
                            info.setPayUrl(str);

                        }
                    }
                    // breedID
                    pyulishElList = node.getChildren("breedName");
                    if (pyulishElList != null && pyulishElList.size() > 0) {
                        String str = pyulishElList.get(0).getText();
                        if(null!=str)
                            info.setPayMessage(str);
                    }
                    // breedName
                    // blockList
                    info.setGiftList(parseBlocks(res));
                    // commentList
                    info.setCouponList(parseComments(res));
                    // copyright
                    info.setPayment(parseCopyright(res));
                    // LastestChapter
                    info.setReceiver(parseLatestChapter(res));
                    // serialContentList
                    info.setCardItems(parseSerialContents(res));
                    // VolumnInfoList
                    info.setCardList(parseVolumes(res));
                    // CpPriceList
                    info.setItems(parseCpPrices(res));
                    // MagazineChapterList
                    info.setTagList(parseMagazineChapters(res));
                }
            }
            // Read after the ContentInfo loop regardless of its count. With several
            // SerialContentList nodes, the last one that carries isMore sets visible.
            ArrayList<ResponseNode> serialContentList = res.getNodes(
                    "Response.GetContentInfoRsp.ContentInfo.SerialContentList");
            if (serialContentList != null) {
                int serialCount = serialContentList.size();
                if (serialCount > 0) {
                    for (int i = 0; i < serialCount; i++) {
                        node = serialContentList.get(i);
                        pyulishElList = node.getChildren("isMore");
                        if (pyulishElList != null && pyulishElList.size() > 0) {
                            String str = pyulishElList.get(0).getText();
                            // "1" makes visible true; any other text, including a null text, makes
                            // it false. An absent isMore leaves visible unchanged.
                            if(null!=str&&str.equals("1"))
                                info.setVisible(true);
                            else
                                info.setVisible(false);
                        }
                    }
                }
            }

            // CatalogInfo children set the CP code, delivery number and selected flag, and the
            // last catalog node supplying each child wins.
            ArrayList<ResponseNode> catalogInfoList = res.getNodes(
                    "Response.GetContentInfoRsp.ContentInfo.CatalogInfo");
            if (catalogInfoList != null) {
                int catalogCount = catalogInfoList.size();
                if (catalogCount > 0) {
                    for (int i = 0; i < catalogCount; i++) {
                        node = catalogInfoList.get(i);
                        pyulishElList = node.getChildren("catalogID");
                        if (pyulishElList != null && pyulishElList.size() > 0) {
                            String str = pyulishElList.get(0).getText();
                            if(null!=str)
                                info.setCpCode(str);
                        }
                        pyulishElList = node.getChildren("catalogType");
                        if (pyulishElList != null && pyulishElList.size() > 0) {
                            String str = pyulishElList.get(0).getText();
                            if(null!=str)
                                info.setDeliveryNo(str);
                        }
                        pyulishElList = node.getChildren("isOrdered");
                        if (pyulishElList != null && pyulishElList.size() > 0) {
                            String str = pyulishElList.get(0).getText();
                            // isOrdered follows parseBoolean rules, so "1" would leave selected
                            // false.
                            if(null!=str)
                                info.setSelected(Boolean.parseBoolean(str));
                        }
                    }
                }
            }

        }
        catch (Exception e) {
            // The private parsers catch their own exceptions, so this catch handles failures in
            // the direct lookups. Fields set before the failure remain, and later steps such as
            // the catalog lookup are skipped.
            e.printStackTrace();
        }
        finally
        {
            // The response is always released once parsing is over.
            if (res != null) {
                // Runs after every read, including those inside the private parsers, since they
                // all read from res; no lookup may be moved after this point.
                res.close();
            }
        }
        // info is assigned right after the null check, so after a caught exception this returns
        // the partly filled detail rather than null.
        return info;
    }
}
