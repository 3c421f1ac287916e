/*
 * Turns a reload-chapter ServerResponse into a ChapterInfo model. The response is fixed at
 * construction. parseChapterInfo first reads the top-level charge-mode, mixed and finished flags.
 * It then walks the ChapterInfo nodes, copying chapter, previous-chapter and next-chapter fields,
 * and last calls parsePageList to build the page list. Exceptions in either method are printed and
 * swallowed, so callers get whatever was filled in before the failure.
 */
package com.renvilia.reader.txcf.model;

import com.renvilia.reader.midlayer.ResponseNode;
import com.renvilia.reader.midlayer.ServerResponse;
import com.renvilia.reader.txcf.common.PriceFormatter;

import java.util.ArrayList;

public class ChapterInfoParser
{
    /**
     * Read by both parse methods and may be null. With a null response, parseChapterInfo returns
     * null and parsePageList returns null.
     */
    private ServerResponse response;
    
    public ChapterInfoParser(ServerResponse response)
    {
        this.response = response;
    }
    
    /**
     * Builds the chapter's PageInfo list. If the response has no PageInfo nodes, the result is a
     * single page built from the four arguments. Otherwise there is one page per node, and the
     * page whose parsed order equals the order argument takes the supplied content instead of its
     * own pageContent. Example: called with 0, 0, 5000 and no page nodes, it returns one page with
     * order 0, offset 0, count 5000 and the given content.
     */
    private ArrayList parsePageList(int order, int offset, int count, String content)
    {
        ArrayList pageInfoList = null;
        try
        {
            // Checked before findNodes is called, so a missing response yields null rather than
            // the single-page fallback.
            if (response == null)
            {
                return null;
            }
            else
            {
                ArrayList pageNodeList = response.findNodes("Response.GetReloadChapterInfoRsp.ChapterInfo.PageList.PageInfo");
                // Fallback when the response has no page nodes: the whole chapter is treated as
                // one page covering the given offset and count.
                if (pageNodeList == null || pageNodeList.size()<=0)
                {
                    pageInfoList = new ArrayList();
                    PageInfo pageInfo = new PageInfo();
                    pageInfo.setOrder(order);
                    pageInfo.setOffset(offset);
                    pageInfo.setCount(count);
                    pageInfo.setContent(content);
                    pageInfoList.add(pageInfo);
                    return pageInfoList;
                }
                int nodeSize = pageNodeList.size();
                pageInfoList = new ArrayList();
                for (int index=0; index<nodeSize; index++)
                {
                    ResponseNode node = (ResponseNode)pageNodeList.get(index);
                    PageInfo pageInfo = new PageInfo();
                    ArrayList nodeValue = null;
                    // intValue and strValue are reused for the three numeric children. Each setter
                    // runs only when that child exists and its text is non-null, so a missing
                    // child leaves that field unset on the new PageInfo.
                    int intValue = 0;
                    String strValue = null;

                    nodeValue = node.findNodes("order");
                    if (nodeValue != null && nodeValue.size()>0)
                    {
                        strValue = ((ResponseNode)nodeValue.get(0)).getValue();
                        if (strValue != null)
                        {
                            // Integer.valueOf throws NumberFormatException on non-numeric text.
                            // The catch at the end then returns the list holding only the pages
                            // added before this node.
                            intValue = Integer.valueOf(strValue).intValue();
                            pageInfo.setOrder(intValue);
                        }
                    }

                    nodeValue = node.findNodes("offset");
                    if (nodeValue != null && nodeValue.size()>0)
                    {
                        strValue = ((ResponseNode)nodeValue.get(0)).getValue();
                        if (strValue != null)
                        {
                            intValue = Integer.valueOf(strValue).intValue();
                            pageInfo.setOffset(intValue);
                        }
                    }

                    nodeValue = node.findNodes("count");
                    if (nodeValue != null && nodeValue.size()>0)
                    {
                        strValue = ((ResponseNode)nodeValue.get(0)).getValue();
                        if (strValue != null)
                        {
                            intValue = Integer.valueOf(strValue).intValue();
                            pageInfo.setCount(intValue);
                        }
                    }
                    
                    // The matching page reuses the content already parsed into the chapter.
                    // parseChapterInfo passes order 0, so the page with order 0 gets the chapter's
                    // content.
                    if (order == pageInfo.getOrder())
                    {
                        pageInfo.setContent(content);
                    }
                    else
                    {
                        // Every other page takes its own pageContent child. If that child is
                        // absent or has null text, the page gets no content.
                        nodeValue = node.findNodes("pageContent");
                        if (nodeValue != null && nodeValue.size()>0)
                        {
                            strValue = ((ResponseNode)nodeValue.get(0)).getValue();
                            if (strValue != null)
                            {
                                pageInfo.setContent(strValue);
                            }
                        }
                    }
                    
                    pageInfoList.add(pageInfo);
                }
            }
        }
        catch (Exception e)
        {
            e.printStackTrace();
        }
        return pageInfoList;
    }
    
    /**
     * Returns null only when response is null. Otherwise it returns a new ChapterInfo, which may
     * be only partly filled if an exception was caught. The fields are filled in a fixed order:
     * top-level flags, then each chapter node with its previous and next blocks, then the page
     * list.
     */
    public ChapterInfo parseChapterInfo()
    {
        ChapterInfo chapterInfo = null;
        try
        {
            if (response != null)
            {
                chapterInfo = new ChapterInfo();
                ArrayList nodeValue = null;
                
                // Charge mode and the finished flag fall back to "1" only when findNodes returns
                // null. Otherwise the first node's text is stored as is, even when that text is
                // null.
                nodeValue = response.findNodes("Response.GetReloadChapterInfoRsp.contentChargeMode");
                if(nodeValue!=null)
	                chapterInfo.setContentChargeMode(((ResponseNode)nodeValue.get(0)).getValue());
                else
                	chapterInfo.setContentChargeMode("1");
                
                nodeValue = response.findNodes("Response.GetReloadChapterInfoRsp.isMixed");
                // isMixed is parsed only when its text is non-blank, so mixed keeps its initial
                // value when the text is empty. Text that is not a plain integer makes parseInt
                // throw, which ends parsing through the catch.
                if(nodeValue!=null)
                {
                	String tempValue = ((ResponseNode)nodeValue.get(0)).getValue();
                	if(tempValue != null &&tempValue.trim().length() !=0)
                		chapterInfo.mixed = Integer.parseInt(tempValue);
                }
                
                nodeValue = response.findNodes("Response.GetReloadChapterInfoRsp.isFinished");
                if(nodeValue!=null)
                	chapterInfo.setIsFinished(((ResponseNode)nodeValue.get(0)).getValue());
                else
                	chapterInfo.setIsFinished("1");

                // Each ChapterInfo node writes into the same ChapterInfo object. With several
                // nodes, the last node that carries a given child wins for that field.
                ArrayList chapterNodes = response.findNodes("Response.GetReloadChapterInfoRsp.ChapterInfo");
                if (chapterNodes != null)
                {
                    int nodeCount = chapterNodes.size();
                    if (nodeCount>0)
                    {
                        ResponseNode node = null;
                        
                        for (int index=0; index<nodeCount; index++)
                        {
                            node = (ResponseNode)chapterNodes.get(index);
                            
                            nodeValue = node.findNodes("chapterID");
                            if (nodeValue != null && nodeValue.size()>0)
                                chapterInfo.setChapterId(((ResponseNode)nodeValue.get(0)).getValue());

                            nodeValue = node.findNodes("chapterName");
                            if (nodeValue != null && nodeValue.size()>0)
                                chapterInfo.setChapterName(((ResponseNode)nodeValue.get(0)).getValue());
                            
                            nodeValue = node.findNodes("content");
                            if (nodeValue != null && nodeValue.size()>0)
                                chapterInfo.setContent(((ResponseNode)nodeValue.get(0)).getValue());
                            
                            // totalCount is later passed as the count argument to parsePageList,
                            // so it sizes the single fallback page.
                            nodeValue = node.findNodes("totalCount");
                            if (nodeValue != null && nodeValue.size()>0)
                            {
                                String totalCountValue = ((ResponseNode)nodeValue.get(0)).getValue();
                                if(totalCountValue != null)
                                {
                                    int totalCount = Integer.valueOf(totalCountValue).intValue();
                                    chapterInfo.setTotalCount(totalCount);
                                }
                            }
                            
                            nodeValue = node.findNodes("totalPage");
                            if (nodeValue != null && nodeValue.size()>0)
                            {
                                String totalPageValue = ((ResponseNode)nodeValue.get(0)).getValue();
                                if(totalPageValue != null)
                                {
                                    int totalPage = Integer.valueOf(totalPageValue).intValue();
                                    chapterInfo.setTotalPage(totalPage);
                                }
                            }
                            
                            nodeValue = node.findNodes("orderNum");
                            if (nodeValue != null && nodeValue.size()>0)
                            {
                                String orderNumValue = ((ResponseNode)nodeValue.get(0)).getValue();
                                if(orderNumValue != null)
                                {
                                    chapterInfo.orderNum = Integer.valueOf(orderNumValue);
                                }
                            }
                            
                            // pageOrder and orderNum are converted with Integer.valueOf.
                            // Non-numeric text throws, and the catch stops any further parsing.
                            nodeValue = node.findNodes("pageOrder");
                            if (nodeValue != null && nodeValue.size()>0)
                            {
                                String pageOrderValue = ((ResponseNode)nodeValue.get(0)).getValue();
                                if(pageOrderValue != null)
                                {
                                    chapterInfo.pageOrder = Integer.valueOf(pageOrderValue);
                                }
                            }
                            
                            nodeValue = node.findNodes("fascicleID");
                            if (nodeValue != null && nodeValue.size()>0)
                                chapterInfo.setFascicleId(((ResponseNode)nodeValue.get(0)).getValue());
                            
                            // Each PrevChapter node overwrites the previous-chapter fields, so the
                            // last node of that kind wins. The NextChapter block below works the
                            // same way.
                            ArrayList prevNodes = node.findNodes("PrevChapter");
                            if (prevNodes != null)
                            {
                                int prevNodeCount = prevNodes.size();
                                if (prevNodeCount>0)
                                {
                                    ResponseNode prevNode = null;
                                    for (int jndex=0; jndex<prevNodeCount; jndex++)
                                    {
                                        prevNode = (ResponseNode)prevNodes.get(jndex);

                                        nodeValue = prevNode.findNodes("chapterID");
                                        if (nodeValue != null && nodeValue.size()>0)
                                            chapterInfo.setPrevChapterId(((ResponseNode)nodeValue.get(0)).getValue());

                                        nodeValue = prevNode.findNodes("chapterName");
                                        if (nodeValue != null && nodeValue.size()>0)
                                            chapterInfo.setPrevChapterName(((ResponseNode)nodeValue.get(0)).getValue());

                                        nodeValue = prevNode.findNodes("chargeMode");
                                        if (nodeValue != null && nodeValue.size()>0)
                                            chapterInfo.setPrevChargeMode(((ResponseNode)nodeValue.get(0)).getValue());
                                        
                                        nodeValue = prevNode.findNodes("feeDescription");
                                        if (nodeValue != null && nodeValue.size()>0)
                                            chapterInfo.prevFeeDescription = ((ResponseNode)nodeValue.get(0)).getValue();
                                        
                                        nodeValue = prevNode.findNodes("productId");
                                        if (nodeValue != null && nodeValue.size()>0)
                                            chapterInfo.setPrevProductId(((ResponseNode)nodeValue.get(0)).getValue());

                                        nodeValue = prevNode.findNodes("fascicleID");
                                        if (nodeValue != null && nodeValue.size()>0)
                                            chapterInfo.setPrevFascicleId(((ResponseNode)nodeValue.get(0)).getValue());
                                        
                                        nodeValue = prevNode.findNodes("type");
                                        // type goes through PriceFormatter.convertType before it
                                        // is stored, while price is kept as raw text.
                                        if (nodeValue != null && nodeValue.size()>0)
                                            chapterInfo.prevType = PriceFormatter.convertType(((ResponseNode)nodeValue.get(0)).getValue());
                                        
                                        nodeValue = prevNode.findNodes("price");
                                        if (nodeValue != null && nodeValue.size()>0)
                                            chapterInfo.prevPrice = ((ResponseNode)nodeValue.get(0)).getValue();
                                    }
                                }
                            }
                            
                            ArrayList nextNodes = node.findNodes("NextChapter");
                            if (nextNodes != null)
                            {
                                int nextNodeCount = nextNodes.size();
                                if (nextNodeCount>0)
                                {
                                    ResponseNode nextNode = null;
                                    for (int jndex=0; jndex<nextNodeCount; jndex++)
                                    {
                                        nextNode = (ResponseNode)nextNodes.get(jndex);

                                        nodeValue = nextNode.findNodes("chapterID");
                                        if (nodeValue != null && nodeValue.size()>0)
                                            chapterInfo.setNextChapterId(((ResponseNode)nodeValue.get(0)).getValue());

                                        nodeValue = nextNode.findNodes("chapterName");
                                        if (nodeValue != null && nodeValue.size()>0)
                                            chapterInfo.setNextChapterName(((ResponseNode)nodeValue.get(0)).getValue());

                                        nodeValue = nextNode.findNodes("chargeMode");
                                        if (nodeValue != null && nodeValue.size()>0)
                                            chapterInfo.setNextChargeMode(((ResponseNode)nodeValue.get(0)).getValue());
                                        
                                        nodeValue = nextNode.findNodes("productID");
                                        if (nodeValue != null && nodeValue.size()>0)
                                            chapterInfo.setNextProductId(((ResponseNode)nodeValue.get(0)).getValue());

                                        nodeValue = nextNode.findNodes("fascicleID");
                                        if (nodeValue != null && nodeValue.size()>0)
                                            chapterInfo.setNextFascicleId(((ResponseNode)nodeValue.get(0)).getValue());
                                        
                                        nodeValue = nextNode.findNodes("type");
                                        if (nodeValue != null && nodeValue.size()>0)
                                            chapterInfo.nextType = PriceFormatter.convertType(((ResponseNode)nodeValue.get(0)).getValue());
                                        
                                        nodeValue = nextNode.findNodes("price");
                                        if (nodeValue != null && nodeValue.size()>0)
                                            chapterInfo.nextPrice = ((ResponseNode)nodeValue.get(0)).getValue();
                                    }
                                }
                            }
                        }
                        
                        // Runs only when at least one ChapterInfo node exists, after every node
                        // has been read, so totalCount and content come from their final values.
                        // Order 0 and offset 0 make a fallback page start at the beginning. They
                        // also make the page with order 0 reuse the chapter content.
                        chapterInfo.setPageInfoList(parsePageList(0, 0, chapterInfo.getTotalCount(), chapterInfo.getContent()));
                    }
                }
            }
        }
        catch (Exception e)
        {
            // The exception is printed and not rethrown. Whatever chapterInfo holds at this point
            // is still returned.
            e.printStackTrace();
        }
        
        return chapterInfo;
    }
    
}
