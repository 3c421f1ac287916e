/*
 * Turns a server response describing a page of content blocks into a list of view blocks for
 * display. A load method first sets the response kind. parseBlocks then walks the response tree
 * into ProductBlock records, each with parsed content items and a parameter table, and queues
 * image downloads through CM_Utility for some block types. The response is then recycled, and
 * buildBlocks maps each record's numeric type onto a concrete BaseBlock subclass. Response, page
 * id and catalog type are kept as fields, so a parser loads once: after the first load the
 * response is null and later loads return an empty list.
 */
package com.renvilia.reader.myspace;

import android.content.Context;

import com.renvilia.reader.midlayer.ApiRequestBuilder;
import com.renvilia.reader.midlayer.CM_Utility;
import com.renvilia.reader.midlayer.ResponseNode;
import com.renvilia.reader.midlayer.ScreenType;
import com.renvilia.reader.midlayer.ServerResponse;
import com.renvilia.reader.txcf.block.AdvertBlock;
import com.renvilia.reader.txcf.block.AuthorRecommendBlock2;
import com.renvilia.reader.txcf.block.BaseBlock;
import com.renvilia.reader.txcf.block.BlockItemInfo;
import com.renvilia.reader.txcf.block.BoutiqueMonthBlock;
import com.renvilia.reader.txcf.block.BoutiqueTwoButtonBlock;
import com.renvilia.reader.txcf.block.BreedListBlock;
import com.renvilia.reader.txcf.block.BsBlock;
import com.renvilia.reader.txcf.block.CatalogListBlock2;
import com.renvilia.reader.txcf.block.CatalogNewsletterBlock;
import com.renvilia.reader.txcf.block.ClassicGridBlock;
import com.renvilia.reader.txcf.block.ClassificationListBlock;
import com.renvilia.reader.txcf.block.ContentRecommendBlock;
import com.renvilia.reader.txcf.block.CoverGalleryBlock;
import com.renvilia.reader.txcf.block.CoverNameSynopsisBlock;
import com.renvilia.reader.txcf.block.GridBlock;
import com.renvilia.reader.txcf.block.GridBlock2;
import com.renvilia.reader.txcf.block.ListBlock;
import com.renvilia.reader.txcf.block.ListBlock2;
import com.renvilia.reader.txcf.block.ListBlock3;
import com.renvilia.reader.txcf.block.MagazinePayBlock;
import com.renvilia.reader.txcf.block.OneButtonTextBlock;
import com.renvilia.reader.txcf.block.SingleListBlock2;
import com.renvilia.reader.txcf.block.RankListBlock;
import com.renvilia.reader.txcf.block.RankListBlock2;
import com.renvilia.reader.txcf.block.RankListBlock3;
import com.renvilia.reader.txcf.block.RecommendBookBlock;
import com.renvilia.reader.txcf.block.ReserveBlock;
import com.renvilia.reader.txcf.block.SalePromotionListBlock;
import com.renvilia.reader.txcf.block.SearchBlock;
import com.renvilia.reader.txcf.block.SingleListBlock;
import com.renvilia.reader.txcf.block.SortedListBlock;
import com.renvilia.reader.txcf.block.TextAuthorBlock;
import com.renvilia.reader.txcf.block.ThreeCoverBlock;
import com.renvilia.reader.txcf.common.PriceFormatter;
import com.renvilia.reader.txcf.model.ParamHolder;
import com.renvilia.reader.txcf.model.ProductBlock;

import java.util.ArrayList;
import java.util.Hashtable;

/**
 * Holds one response plus the page context it was fetched for. The same fields feed both the
 * parsing step and the block-building step, so they must be set before either runs.
 */
public class BlockListParser {
	private Context context;
	/**
	 * Set by the constructors and cleared to null by each load method once it has been parsed and
	 * recycled.
	 */
	private ServerResponse response;
	/**
	 * Channel id after the "7"-to-"2" mapping. It is passed to the block constructors of most
	 * types, and it becomes the page id for page types "1", "2", "3" and "5" when the response has
	 * no pageId.
	 */
	private String channelId;
	/**
	 * Set only by the six-argument constructor and read only when building type 12 blocks; null
	 * for the other two constructors.
	 */
	private String extraParam;
	/**
	 * Page type given at construction. The pageType parameter of buildBlocks shadows it, so code
	 * there that needs this value writes this.pageType explicitly.
	 */
	private String pageType;
	/**
	 * Screen kind. It picks list ids for some block types, is passed along with every image
	 * request, and decides whether type 14 items get a big logo.
	 */
	private ScreenType mainPage;
	/**
	 * Starts as an empty string and is overwritten by parseBlocks with the first response node's
	 * catalogType text, which may be null. It is passed unchanged into type 12 blocks.
	 */
	private String catalogType = "";
	/**
	 * Filled by parseBlocks for catalog responses or by loadRecommendBlocks, and copied onto most
	 * built blocks through setPageId.
	 */
	private String pageId;
	/**
	 * Stays 0 until a load method sets it: 1 reads GetCatalogInfoRsp nodes, 2 reads
	 * GetBookRecommendInfoRsp nodes, and any other value makes parseBlocks return null.
	 */
	private int responseType = 0;
	/**
	 * Delegates with a null channel id, so channelId stays null and extraParam is never set.
	 */
	public BlockListParser(Context context,ServerResponse response,ScreenType mainPage, String pageType)
	{
		this(context, response, mainPage, pageType,null);
	}
	/**
	 * Leaves extraParam null. Example: cid "7" stores "2", while cid "5" or null is stored
	 * unchanged.
	 */
	public BlockListParser(Context context,ServerResponse response,ScreenType mainPage, String pageType, String cid)
	{
		this.context = context;
		this.response = response;
		this.mainPage = mainPage;
		this.pageType = pageType;
		// channel "7" is handled as channel "2"
		channelId = (cid == null || !"7".equals(cid)) ? cid : "2";
	}
	
	/**
	 * Applies the same channel mapping as the five-argument form, written out rather than
	 * delegated, and also keeps the flag as extraParam for type 12 blocks.
	 */
	public BlockListParser(Context context,ServerResponse response,ScreenType mainPage, String pageType, String cid,String flag)
	{
		this.context = context;
		this.response = response;
		this.mainPage = mainPage;
		this.pageType = pageType;
		channelId = (cid == null || !"7".equals(cid)) ? cid : "2";
		extraParam = flag;
	}
	
	/**
	 * Returns the text of the index-th child named nodeName, where 0 is the first. It returns null
	 * when the node is null, the index is negative, no match list comes back, or there are fewer
	 * than index+1 matches. Example: with two matches, index 1 gives the second one's text and
	 * index 2 gives null.
	 */
	private String getNodeValue(ResponseNode node, String nodeName, int index)
	{
		if (node == null || index < 0)
			return null;
		ArrayList tempList = node.findNodes(nodeName);
		if (tempList == null || (tempList.size() < (index +1)))
		{
			return null;
		}
		node = (ResponseNode)tempList.get(index);
		if (node == null )
			return null;
		return node.getText();
	}
	
	/**
	 * Reads one ProductBlock per Block node, in response order. It takes id, name, type and isMore
	 * from child text, the content list from the first ContentInfoList and the attributes from the
	 * first ParameterList. As side effects it sets catalogType and, for catalog responses, pageId.
	 * It returns null for a null response, an unknown responseType or any exception, which is
	 * printed and swallowed.
	 */
	private ArrayList parseBlocks(ServerResponse response,boolean isCachedata)
	{
		try
		{
			if (response != null)
			{
				ArrayList blockList = new ArrayList();
				ArrayList list = null;
				// The root path depends on the response kind chosen by the load method; with
				// responseType 0 nothing is parsed.
				if (responseType == 1)
				{
					list = response.findNodes("Response.GetCatalogInfoRsp");
				}
				else if (responseType == 2)
				{
					list = response.findNodes("Response.GetBookRecommendInfoRsp");
				}
				else
				{
					return null;
				}
				// Only the first response node's catalogType is read. When there is no such node,
				// the field keeps the value it had before.
				if (list.size() > 0)
				{
					catalogType = getNodeValue((ResponseNode)list.get(0), "catalogType", 0);
				}
				// Page id precedence for catalog responses: catalogType "7" forces "-20";
				// otherwise the pageId node's text wins; otherwise page types "1", "2", "3" or "5"
				// fall back to channelId, and anything else gets "-99". Example: no pageId node,
				// pageType "2" and cid "7" give pageId "2". Recommend responses leave pageId as it
				// was.
				if (responseType == 1)
				{
					list = response.findNodes("Response.GetCatalogInfoRsp.pageId");
					if ("7".equals(catalogType))
					{
						pageId = "-20";
					}
					else if (list != null && list.size() > 0)
					{
						pageId = ((ResponseNode)list.get(0)).getText();
					}
					else if (pageType.equals("1") || pageType.equals("2") || pageType.equals("3") || pageType.equals("5"))
					{
						pageId = channelId;
					}
					else
					{
						pageId = "-99";
					}
				}
				// The Block path is looked up again because list was reused above for the pageId
				// query.
				if (responseType == 1)
				{
					list = response.findNodes("Response.GetCatalogInfoRsp.BlockList.Block");
				}
				else if (responseType == 2)
				{
					list = response.findNodes("Response.GetBookRecommendInfoRsp.BlockList.Block");
				}
				else
				{
					return null;
				}
				if (list != null)
				{
					ResponseNode node = null;
					// Fields missing from a Block node stay null in its ProductBlock. buildBlocks
					// treats a null isMore as no more link and a null content list as an empty
					// item list.
					for (int i = 0, count = list.size(); i < count; ++i)
					{
						ProductBlock block = new ProductBlock();
						node = (ResponseNode)list.get(i);
						block.blockId = getNodeValue(node,"blockID",0);
						block.blockName = getNodeValue(node, "blockName", 0);
						block.blockType = getNodeValue(node, "blockType", 0);
						block.isMore = getNodeValue(node, "isMore", 0);
						
						// Only the first ContentInfoList of a block is parsed; any further ones
						// are ignored.
						ArrayList tempList = node.findNodes("ContentInfoList");
						if (tempList != null && tempList.size() > 0)
						{
							// The block's type is already set, and parseContentList needs it to
							// decide which logo images to download.
							block.contentList = parseContentList((ResponseNode)tempList.get(0),block,isCachedata);
						}						
						// Only the first ParameterList is parsed. parseParameters also needs the
						// block's type, because image parameters are downloaded only for types 12
						// and 31.
						tempList = node.findNodes("ParameterList");
						if (tempList != null && tempList.size() > 0)
						{
							block.attributes = parseParameters((ResponseNode)tempList.get(0), block,isCachedata);
						}						
						// Every Block node yields one record, whatever its type; dropping unknown
						// types is left to buildBlocks.
						blockList.add(block);
					}
				}
				return blockList;				
			}
		}catch (Exception e) {
			e.printStackTrace();
		}
		return null;		
	}
	
	/**
	 * Maps an item's image flag to a drawable: "1" gives the new icon, "2" or "3" give the hot
	 * icon, and null, empty or any other value give 0.
	 */
	private int getIconResId(String value)
	{
		// Starts as the hot icon, so "2" and "3" keep it without a branch of their own.
		int id = R.drawable.cmcc_reader_icon_hot;
		if (value != null && value.length()  > 0)
		{
			if (value.equalsIgnoreCase("1"))
			{
				id = R.drawable.cmcc_reader_icon_new;
			}
			else if (!value.equalsIgnoreCase("2") && !value.equalsIgnoreCase("3")) {
				id = 0;
			}			
		}else
		{
			id = 0;
		}
		return id;
	}
	
	/**
	 * Converts each ProductBlock into a view block chosen by its numeric blockType, copying
	 * selected content params into BlockItemInfo items and attributes into constructor arguments.
	 * Types with no case, such as 5 or 22, are dropped. So are type 20 and type 26 blocks without
	 * content, and types 12, 21 and 31 without attributes. A null list yields an empty list. The
	 * pageType parameter shadows the field.
	 */
	private ArrayList buildBlocks(ArrayList list,String pageType, String src)
	{
		ArrayList blockList = new ArrayList();
		ProductBlock productBlock = null;
		int id = 0;
		if (null != list)
		for (int i = 0, count = list.size(); i < count; ++i)
		{
			productBlock = (ProductBlock)list.get(i);
			// blockType must be a decimal integer string. A null or non-numeric type makes
			// parseInt throw NumberFormatException, which nothing in this method catches, so the
			// whole build fails.
			id = Integer.parseInt(productBlock.blockType);
			BaseBlock block = null;
			switch (id) {
			case 1:
				ArrayList itemList = new ArrayList();
				BlockItemInfo itemInfo = null;
				if (productBlock.contentList != null)
				{
					for (int j = 0, size = productBlock.contentList.size(); j < size; ++j)
					{
						itemInfo = new BlockItemInfo();
						ParamHolder holder = (ParamHolder)productBlock.contentList.get(j);
						itemInfo.title = (String)holder.params.get("name");						
						itemInfo.iconResId = R.drawable.cmcc_dialog_information;
						itemInfo.bigLogo = (String)holder.params.get("bigLogo");
						// bigLogo holds the local path that parseContentList stored, never the raw
						// URL. It is null when no big logo was downloaded, and then the stored
						// smallLogo path is used instead.
						if (itemInfo.bigLogo == null)
						{
							itemInfo.bigLogo = (String)holder.params.get("smallLogo");
						}
						// The holder name is the item's contentID text from the response.
						itemInfo.contentId = holder.name;
						itemList.add(itemInfo);
					}
				}
				block = new ThreeCoverBlock(context,productBlock.blockName, itemList,channelId,1);
				// As in most cases below, the block's blockId string goes to setSubtitle and its
				// blockType to setBlockId.
				block.setSubtitle(productBlock.blockId);
				block.setBlockId(productBlock.blockType);
				// pageId is only valid once a load method has run parseBlocks or set it directly;
				// buildBlocks is only reached from those load methods.
				block.setPageId(pageId);
				blockList.add(block);
				break;
			// Types 2 and 11 share this branch and build the same CatalogListBlock2.
			case 2:
			case 11:
				itemList = new ArrayList();
				itemInfo = null;
				if (productBlock.contentList != null)
				{
					for (int j = 0, size = productBlock.contentList.size(); j < size; ++j)
					{
						itemInfo = new BlockItemInfo();
						ParamHolder holder = (ParamHolder)productBlock.contentList.get(j);
						itemInfo.name = (String)holder.params.get("name");						
						itemInfo.description = (String)holder.params.get("recommend");
						// The item's image flag becomes a drawable id through getIconResId, so an
						// unknown flag gives 0.
						itemInfo.iconResId = getIconResId((String)holder.params.get("image"));
						itemInfo.contentId = holder.name;
						if(productBlock.attributes != null)
						{
							// The block's catalogID attribute is copied onto every item, so all
							// items in the block share one catalog id.
							itemInfo.catalogId = (String)productBlock.attributes.get("catalogID");
						}
						itemList.add(itemInfo);
					}
				}
				// catalogType_ defaults to channelId, but it is replaced by the catalogID
				// attribute whenever the block has any attributes. It becomes null if that key is
				// absent. itemName comes from the catalogType attribute under the same condition.
				String catalogType_ = channelId;
				String itemName = null;
				if (productBlock.attributes != null && productBlock.attributes.size() > 0)
				{
					itemName = (String)productBlock.attributes.get("catalogType");//子列表type
					catalogType_ = (String)productBlock.attributes.get("catalogID");
				}
				// Only the exact string "1" turns on the more link; null, "0" or "true" leave it
				// off. The same test is repeated in most cases below.
				boolean showMoreLink = false;
				if (productBlock.isMore != null && productBlock.isMore.equals("1"))
				{
					showMoreLink = true;
				}
				block = new CatalogListBlock2(context,productBlock.blockName,itemList, itemName,catalogType_,showMoreLink, channelId,1);
				((CatalogListBlock2)block).updateListHeight();
				block.setSubtitle(productBlock.blockId);
				block.setBlockId(productBlock.blockType);
				block.setPageId(pageId);
				blockList.add(block);
				break;
			case 3:
				itemList = new ArrayList();
				itemInfo = null;
				if (productBlock.contentList != null)
				{
					for (int j = 0, size = productBlock.contentList.size(); j < size; ++j)
					{
						itemInfo = new BlockItemInfo();
						ParamHolder holder = (ParamHolder)productBlock.contentList.get(j);
						itemInfo.title = (String)holder.params.get("catalogName");
						itemInfo.name = (String)holder.params.get("name");						
						itemInfo.description = (String)holder.params.get("recommend");
						itemInfo.iconResId = getIconResId((String)holder.params.get("image"));
						itemInfo.contentId = holder.name;
						itemInfo.catalogId = (String)holder.params.get("catalogID");
						itemList.add(itemInfo);
					}
				}
				// listId defaults to 1. PHYSICAL_BOOK_MAIN_PAGE fixes it at 47, BOOK_MAIN_PAGE
				// derives it from channelId through PriceFormatter.resolveCatalogId with 1 as the
				// second argument, and other screens keep 1.
				int listId = 1;
				switch (mainPage) {
				case PHYSICAL_BOOK_MAIN_PAGE:
					listId = 47;
					break;
				case BOOK_MAIN_PAGE:
					listId = PriceFormatter.resolveCatalogId(channelId, 1);
					break;
				default:
					break;
				}
				showMoreLink = false;
				if (productBlock.isMore != null && productBlock.isMore.equals("1"))
				{
					showMoreLink = true;
				}
				block = new ListBlock(context, productBlock.blockName, showMoreLink,itemList,channelId, listId, 1);
				((ListBlock)block).updateListHeight();
				block.setSubtitle(productBlock.blockId);
				block.setBlockId(productBlock.blockType);
				block.setPageId(pageId);
				blockList.add(block);
				break;
			case 4:
				itemList = new ArrayList();
				itemInfo = null;
				if (productBlock.contentList != null)
				{
					for (int j = 0, size = productBlock.contentList.size(); j < size; ++j)
					{
						itemInfo = new BlockItemInfo();
						ParamHolder holder = (ParamHolder)productBlock.contentList.get(j);
						// Type 4 is in parseContentList's big-logo list, so bigLogo is set
						// whenever a big URL arrived; otherwise the smallLogo local path fills in.
						itemInfo.bigLogo = (String)holder.params.get("bigLogo");
						if (itemInfo.bigLogo == null)
						{
							itemInfo.bigLogo = (String)holder.params.get("smallLogo");
						}
						itemInfo.title = (String)holder.params.get("name");
						itemInfo.description = (String)holder.params.get("description");						
						// Author, speaker, author name and score are copied only when present, so
						// absent keys leave the BlockItemInfo defaults untouched.
						if (holder.params.get("authorID") != null) 
						{
							itemInfo.authorId = (String)holder.params.get("authorID");
						}	
						if (holder.params.get("speakerID") != null) 
						{
							itemInfo.speakerId = (String)holder.params.get("speakerID");
						}
						if (holder.params.get("authorName") != null) 
						{
							itemInfo.name = (String)holder.params.get("authorName");
						}
						if (holder.params.get("bookScore") != null) 
						{
							itemInfo.score = (String)holder.params.get("bookScore");
						}						
						itemInfo.contentId = holder.name;						
						itemList.add(itemInfo);
					}
				}
				showMoreLink = false;
				if (productBlock.isMore != null && productBlock.isMore.equals("1"))
				{
					showMoreLink = true;
				}
				block = new CoverNameSynopsisBlock(context, productBlock.blockName, showMoreLink,itemList, channelId,1);
				((CoverNameSynopsisBlock)block).updateListHeight();
				block.setSubtitle(productBlock.blockId);
				block.setBlockId(productBlock.blockType);
				block.setPageId(pageId);
				blockList.add(block);
				break;
			case 6:
				// Without attributes bookAmountDesc stays an empty string. With attributes but no
				// bookAmountDesc key, it becomes null.
				String bookAmountDesc = "";
				if (productBlock.attributes != null && productBlock.attributes.size() > 0)
				{
					bookAmountDesc = (String)productBlock.attributes.get("bookAmountDesc");
				}
				Logger.logInfo("jdoe_search", "BlockListParser --> tempBookAmountDesc = "+bookAmountDesc);
				// The search block takes the buildBlocks pageType parameter rather than the field,
				// and it gets no subtitle, block id or page id.
				block = new SearchBlock(context,channelId,pageType,bookAmountDesc);
				blockList.add(block);
				break;
			case 7:
				itemList = new ArrayList();
				itemInfo = null;
				if (productBlock.contentList != null)
				{
					for (int j = 0, size = productBlock.contentList.size(); j < size; ++j)
					{
						itemInfo = new BlockItemInfo();
						ParamHolder holder = (ParamHolder)productBlock.contentList.get(j);
						itemInfo.title = (String)holder.params.get("name");						
						// The rank value text is shown through the description field.
						itemInfo.description = (String)holder.params.get("rankValue");
						itemInfo.contentId = holder.name;
						itemList.add(itemInfo);
					}
				}
				// The "0" defaults survive only when the block has no attributes. Once any
				// attribute exists, each missing rank key becomes null.
				String rankType = "0";
				String rankTime = "0";
				String rankRange = "0";
				String physicalRankType= null;
				String cpID= null;
				if (productBlock.attributes != null && productBlock.attributes.size() > 0)
				{
					rankType = (String)productBlock.attributes.get("rankType");
					rankTime = (String)productBlock.attributes.get("rankTime");
					rankRange = (String)productBlock.attributes.get("rankRange");
					physicalRankType = (String) productBlock.attributes.get("physicalRankType");
					cpID = (String)productBlock.attributes.get("cpID");
				}
				// The rank id is always derived from channelId, whatever the screen kind, unlike
				// the list ids of types 3 and 9.
				int rankId = PriceFormatter.resolveCatalogId(channelId, 1);
				//区分排行榜点击进去页面的pageType
				String rankPageType = this.pageType;
				// Any rankRange other than null, "0", "1", "2", "3" or "47" replaces the page type
				// handed to the rank block. Example: rankRange "12" passes "12", while rankRange
				// "2" or null passes this.pageType.
				if (rankRange != null && !rankRange.equalsIgnoreCase("0") && !rankRange.equalsIgnoreCase("1")
						&& !rankRange.equalsIgnoreCase("2") && !rankRange.equalsIgnoreCase("3") && !rankRange.equalsIgnoreCase("47"))
				{
					rankPageType = rankRange;
				}
				showMoreLink = false;
				if (productBlock.isMore != null && productBlock.isMore.equals("1"))
				{
					showMoreLink = true;
				}
				block = new RankListBlock2(context,productBlock.blockName,showMoreLink, itemList, rankPageType,rankType,rankTime,rankId,physicalRankType,cpID,1);
				((RankListBlock2)block).updateListHeight();
				block.setSubtitle(productBlock.blockId);
				block.setBlockId(productBlock.blockType);
				block.setPageId(pageId);
				blockList.add(block);
				break;
			case 8:
				itemList = new ArrayList();
				itemInfo = null;
				if (productBlock.contentList != null)
				{
					for (int j = 0, size = productBlock.contentList.size(); j < size; ++j)
					{
						itemInfo = new BlockItemInfo();
						ParamHolder holder = (ParamHolder)productBlock.contentList.get(j);
						itemInfo.catalogId = (String)holder.params.get("catalogID");
						itemInfo.title = (String)holder.params.get("catalogName");
						itemInfo.catalogType = (String)holder.params.get("catalogType");
						itemList.add(itemInfo);
					}
				}
				// The sub-list id comes from the attribute spelled catalogId, not catalogID, and
				// stays null when there are no attributes.
				String tempData = null;
				if (productBlock.attributes != null)
				{
					tempData = (String)productBlock.attributes.get("catalogId");//子listid
				}
				showMoreLink = false;
				if (productBlock.isMore != null && productBlock.isMore.equals("1"))
				{
					showMoreLink = true;
				}
				// channelId_ is "47" on PHYSICAL_BOOK_MAIN_PAGE and channelId on every other
				// screen, because the BOOK_MAIN_PAGE branch assigns the same value as the default.
				String channelId_ = channelId;
				switch (mainPage) {
				case PHYSICAL_BOOK_MAIN_PAGE:
					channelId_ = "47";
					break;
				case BOOK_MAIN_PAGE:
					channelId_ = channelId;
					break;
				default:
					break;
				}
				block = new RankListBlock(context, productBlock.blockName, itemList,showMoreLink, tempData, channelId_,1);
				((RankListBlock)block).updateListHeight();
				block.setSubtitle(productBlock.blockId);
				block.setBlockId(productBlock.blockType);
				block.setPageId(pageId);
				blockList.add(block);
				break;
			case 9:
				itemList = new ArrayList();
				itemInfo = null;
				if (productBlock.contentList != null)
				{
					for (int j = 0, size = productBlock.contentList.size(); j < size; ++j)
					{
						itemInfo = new BlockItemInfo();
						ParamHolder holder = (ParamHolder)productBlock.contentList.get(j);
						itemInfo.catalogId = (String)holder.params.get("catalogID");
						itemInfo.name = (String)holder.params.get("catalogName");
						itemInfo.catalogType = (String)holder.params.get("catalogType");
						itemList.add(itemInfo);
					}
				}
				// listId is reset to 0 here, so screens other than the two named get 0 for this
				// grid, unlike the default of 1 used by type 3.
				listId = 0;
				switch (mainPage) {
				case PHYSICAL_BOOK_MAIN_PAGE:
					listId = 47;
					break;
				case BOOK_MAIN_PAGE:
					listId = PriceFormatter.resolveCatalogId(channelId, 1);
					break;
				default:
					break;
				}
				showMoreLink = false;
				if (productBlock.isMore != null && productBlock.isMore.equals("1"))
				{
					showMoreLink = true;
				}
				// This grid gets a subtitle and block id but no page id.
				block = new ClassicGridBlock(context,productBlock.blockName, itemList, listId, channelId, showMoreLink, 1);
				block.setSubtitle(productBlock.blockId);
				block.setBlockId(productBlock.blockType);
				blockList.add(block);
				break;
			case 10:
				itemList = new ArrayList();
				itemInfo = null;
				if (productBlock.contentList != null)
				{
					for (int j = 0, size = productBlock.contentList.size(); j < size; ++j)
					{
						itemInfo = new BlockItemInfo();
						ParamHolder holder = (ParamHolder)productBlock.contentList.get(j);
						// Items here are authors: authorID becomes the contentId in place of the
						// content node id.
						itemInfo.name = (String)holder.params.get("authorName");
						itemInfo.contentId = (String)holder.params.get("authorID");
						itemList.add(itemInfo);
					}
				}
				showMoreLink = false;
				if (productBlock.isMore != null && productBlock.isMore.equals("1"))
				{
					showMoreLink = true;
				}
				block = new GridBlock2(context, productBlock.blockName, itemList,channelId, showMoreLink,1);
				block.setSubtitle(productBlock.blockId);
				block.setBlockId(productBlock.blockType);
				blockList.add(block);
				break;
			case 12:
				// A single BlockItemInfo carries the filter text and catalog id; no item list is
				// built for this type.
				BlockItemInfo filterItemInfo = new BlockItemInfo();
				
				// The whole block is built only when attributes exist, so a type 12 block without
				// a ParameterList adds nothing.
				if ( productBlock.attributes != null) 
				{
					String  filterName =  null;
					filterName = (String) productBlock.attributes.get("content");
					filterItemInfo.description = filterName;
					
					filterItemInfo.catalogId = (String) productBlock.attributes.get("catalogId");
					
					// Boolean.parseBoolean accepts "true" in any letter case and gives false for
					// null or any other text. For example, showOrder "1" counts as false.
					boolean isOrder = Boolean.parseBoolean((String) productBlock.attributes.get("showOrder"));
					boolean isMore = Boolean.parseBoolean((String) productBlock.attributes.get("showMore"));

					boolean isOrdered = false;
					boolean isReOrder = false;
					boolean isShowRecharge = false;
					String catalogName = null;
					String catalogKind = null;
					String catalogPrice = null;
					String orderString = null;
					String breedName = null;
					String breedMark = null;
					String logoLocalPath = null;
					String isShowPrepay = "0";
					String prepayButtonDesc = null;
					String secondConfirmFeeDesc = null;
					String prepaySecondConfirmFeeDesc = null;
					String promotionType = null;

					if (productBlock.attributes.get("isReorder") != null) {
							isReOrder = Boolean.parseBoolean((String) productBlock.attributes.get("isReorder"));
					}
					if(productBlock.attributes.get("showRecharge") != null){
						isShowRecharge = Boolean.parseBoolean((String) productBlock.attributes.get("showRecharge"));
					}
					if (productBlock.attributes.get("catalogName") != null) {
							catalogName = (String) productBlock.attributes.get("catalogName");
					}
					if (productBlock.attributes.get("catalogType") != null) {
							catalogKind = (String) productBlock.attributes.get("catalogType");
					}
					if (productBlock.attributes.get("catalogPrice") != null) {
							catalogPrice = (String) productBlock.attributes.get("catalogPrice");
					}
					// orderString stays null when isOrdered is absent. A present value picks the
					// ordered or not-ordered string resource.
					if (productBlock.attributes.get("isOrdered") != null) {
							isOrdered = Boolean.parseBoolean((String) productBlock.attributes.get("isOrdered"));
							if (isOrdered) {
								orderString = context.getResources().getString(R.string.order);
							}else 
							{
								orderString = context.getResources().getString(R.string.no_order);
							}
					}
					if (productBlock.attributes.get("breedName") != null) {
						breedName = (String) productBlock.attributes.get("breedName");
					}
					if (productBlock.attributes.get("breedMark") != null) {
						breedMark = (String) productBlock.attributes.get("breedMark");
					}
					// For type 12, "logo" holds the local path that parseParameters stored after
					// queuing the download of an imageUrl or breedLogo parameter.
					if (productBlock.attributes.get("logo") != null) {
						logoLocalPath = (String) productBlock.attributes.get("logo");
					}
					// isShowPrepay defaults to "0" and is passed on as text, not parsed.
					if (productBlock.attributes.get("showPrepay") != null) {
						isShowPrepay = (String) productBlock.attributes.get("showPrepay");
					}
					if (productBlock.attributes.get("prepayButtonDesc") != null) {
						prepayButtonDesc = (String) productBlock.attributes.get("prepayButtonDesc");
					}
					if (productBlock.attributes.get("secondConfirmFeeDesc") != null) {
						secondConfirmFeeDesc = (String) productBlock.attributes.get("secondConfirmFeeDesc");
					}
					if (productBlock.attributes.get("prepaySecondConfirmFeeDesc") != null) {
						prepaySecondConfirmFeeDesc = (String) productBlock.attributes.get("prepaySecondConfirmFeeDesc");
					}
					if (productBlock.attributes.get("promotionType") != null) {
						promotionType = (String) productBlock.attributes.get("promotionType");
					}
					
					
					// showMore picks between the two-button block and the reserve block. Both take
					// the same argument list, including the catalogType field and extraParam.
					if (isMore) {
							block = new BoutiqueTwoButtonBlock(context, productBlock.blockName, filterName, isOrder, filterItemInfo .catalogId,
									mainPage, catalogType, isReOrder, isShowRecharge, catalogName, catalogPrice, orderString, breedName, breedMark, logoLocalPath, 1,extraParam, 
									isShowPrepay, prepayButtonDesc, secondConfirmFeeDesc,prepaySecondConfirmFeeDesc,promotionType);
					}else {
						block = new ReserveBlock(context, productBlock.blockName, filterName, isOrder, filterItemInfo .catalogId,
										mainPage, catalogType, isReOrder, isShowRecharge, catalogName, catalogPrice, orderString, breedName, breedMark, logoLocalPath, 1,extraParam, 
										isShowPrepay, prepayButtonDesc, secondConfirmFeeDesc,prepaySecondConfirmFeeDesc,promotionType);
					}
					block.setSubtitle(productBlock.blockId);
					block.setBlockId(productBlock.blockType);
					blockList.add(block);
				}
				break;
			case 13:
				itemList = new ArrayList();
				itemInfo = null;
				if (productBlock.contentList != null)
				{
					for (int j = 0, size = productBlock.contentList.size(); j < size; ++j)
					{
						itemInfo = new BlockItemInfo();
						ParamHolder holder = (ParamHolder)productBlock.contentList.get(j);
						itemInfo.iconResId = R.drawable.cmcc_dialog_information;
						itemInfo.bigLogo = (String)holder.params.get("smallLogo");
						// Type 13 is not in parseContentList's big-logo list, so only a smallLogo
						// local path is ever stored, and it is read directly here.
						itemInfo.title = (String)holder.params.get("catalogName");
						itemInfo.description = (String)holder.params.get("recommend");
						itemInfo.contentId = holder.name;
						itemList.add(itemInfo);
					}
				}
				showMoreLink = false;
				if (productBlock.isMore != null && productBlock.isMore.equals("1"))
				{
					showMoreLink = true;
				}
				block = new CoverNameSynopsisBlock(context, productBlock.blockName, showMoreLink,itemList, channelId,1);
				((CoverNameSynopsisBlock)block).updateListHeight();
				block.setSubtitle(productBlock.blockId);
				block.setBlockId(productBlock.blockType);
				block.setPageId(pageId);
				blockList.add(block);
				break;
			case 14:
				itemList = new ArrayList();
				itemInfo = null;
				if (productBlock.contentList != null)
				{
					for (int j = 0, size = productBlock.contentList.size(); j < size; ++j)
					{
						itemInfo = new BlockItemInfo();
						ParamHolder holder = (ParamHolder)productBlock.contentList.get(j);
						itemInfo.title = (String)holder.params.get("name");
						itemInfo.iconResId = R.drawable.cmcc_dialog_information;
						// A big logo is downloaded for type 14 only when the screen is not
						// MORE_ACTION_VIEW. On that screen, bigLogo is null and the smallLogo path
						// fills in.
						itemInfo.bigLogo = (String)holder.params.get("bigLogo");
						if (itemInfo.bigLogo == null)
						{
							itemInfo.bigLogo = (String)holder.params.get("smallLogo");
						}
						itemInfo.contentId = holder.name;
						itemList.add(itemInfo);
					}
				}
				tempData = null;
				if(productBlock.attributes != null)
				{
					// The block's authorID attribute is passed to the author block as tempData.
					tempData = (String)productBlock.attributes.get("authorID");
				}
				// a block name of the form "title - type" is split into its two parts
				String titleName = productBlock.blockName;
				String typeName = null;
				if (productBlock.blockName != null)
				{
					String _tempName = productBlock.blockName;
					// Example: "Top - Fantasy" has its hyphen at index 4, so titleName is "Top"
					// (characters 0 to 2) and typeName is " Fantasy", keeping its leading space.
					// When there is no hyphen, or it sits at index 0 or 1, the whole name stays
					// the title and typeName stays null.
					int _position = _tempName.indexOf("-");
					if (_position > 1)
					{
						titleName = _tempName.substring(0, _position-1);						
						typeName = _tempName.substring(_position+1);
						
					}
					
				}				
				showMoreLink = false;
				if (productBlock.isMore != null && productBlock.isMore.equals("1"))
				{
					showMoreLink = true;
				}
				block = new AuthorRecommendBlock2(context, titleName, itemList,typeName, channelId,tempData, showMoreLink,1);
				block.setSubtitle(productBlock.blockId);
				block.setBlockId(productBlock.blockType);
				block.setPageId(pageId);
				blockList.add(block);
				break;	
			case 15:
				itemList = new ArrayList();
				itemInfo = null;
				if (productBlock.contentList != null)
				{
					for (int j = 0, size = productBlock.contentList.size(); j < size; ++j)
					{
						itemInfo = new BlockItemInfo();
						ParamHolder holder = (ParamHolder)productBlock.contentList.get(j);
						// The author id is read from the lowercase-d key authorId and stored in
						// catalogId, not in authorId.
						itemInfo.catalogId = (String)holder.params.get("authorId");
						itemInfo.title = (String)holder.params.get("authorName");
						itemInfo.name = (String)holder.params.get("name");
						itemInfo.contentId = holder.name;
						itemList.add(itemInfo);
					}
				}
				showMoreLink = false;
				if (productBlock.isMore != null && productBlock.isMore.equals("1"))
				{
					showMoreLink = true;
				}
				block = new TextAuthorBlock(context,productBlock.blockName,itemList, channelId, showMoreLink,1);
				((TextAuthorBlock)block).updateListHeight();
				block.setSubtitle(productBlock.blockId);
				block.setBlockId(productBlock.blockType);
				block.setPageId(pageId);
				blockList.add(block);
				break;
			case 16:
				itemList = new ArrayList();
				itemInfo = null;
				if (productBlock.contentList != null)
				{
					for (int j = 0, size = productBlock.contentList.size(); j < size; ++j)
					{
						itemInfo = new BlockItemInfo();
						ParamHolder holder = (ParamHolder)productBlock.contentList.get(j);
						itemInfo.catalogId = (String)holder.params.get("catalogID");//子列表id
						itemInfo.title = (String)holder.params.get("catalogName");//子列表name
						// Here the sub-list type goes to catalogKind, while types 8, 9 and 18
						// store the same param in catalogType.
						itemInfo.catalogKind = (String)holder.params.get("catalogType");//子列表type
						itemInfo.name = (String)holder.params.get("name");
						itemInfo.contentId = holder.name;
						itemList.add(itemInfo);
					}
				}
				tempData = null;
				if(productBlock.attributes != null)
				{
					// The sub-list id comes from the catalogId attribute and stays null without
					// attributes.
					tempData = (String)productBlock.attributes.get("catalogId");
				}
				showMoreLink = false;
				if (productBlock.isMore != null && productBlock.isMore.equals("1"))
				{
					showMoreLink = true;
				}
				block = new RankListBlock3(context,productBlock.blockName,itemList, tempData,showMoreLink,channelId,1);
				((RankListBlock3)block).updateListHeight();
				block.setSubtitle(productBlock.blockId);
				block.setBlockId(productBlock.blockType);
				block.setPageId(pageId);
				blockList.add(block);
				break;
			case 17:
				itemList = new ArrayList();
				itemInfo = null;
				if (productBlock.contentList != null)
				{
					for (int j = 0, size = productBlock.contentList.size(); j < size; ++j)
					{
						itemInfo = new BlockItemInfo();
						ParamHolder holder = (ParamHolder)productBlock.contentList.get(j);
						itemInfo.contentId = holder.name;
						itemInfo.name = (String)holder.params.get("name");
						itemList.add(itemInfo);
					}
				}
				tempData = null;
				if(productBlock.attributes != null)
				{
					tempData = (String)productBlock.attributes.get("catalogId");//子listid
				}
				showMoreLink = false;
				if (productBlock.isMore != null && productBlock.isMore.equals("1"))
				{
					showMoreLink = true;
				}
				// This list gets a subtitle and block id but no page id.
				block = new ListBlock2(context, productBlock.blockName, itemList,showMoreLink, channelId, tempData,1);
				((ListBlock2)block).updateListHeight();
				block.setSubtitle(productBlock.blockId);
				block.setBlockId(productBlock.blockType);
				blockList.add(block);
				break;
			case 18:
				itemList = new ArrayList();
				itemInfo = null;
				if (productBlock.contentList != null)
				{
					for (int j = 0, size = productBlock.contentList.size(); j < size; ++j)
					{
						itemInfo = new BlockItemInfo();
						ParamHolder holder = (ParamHolder)productBlock.contentList.get(j);
						// Here contentId is the sub-catalog id, not the content node id.
						itemInfo.contentId = (String)holder.params.get("catalogID");//子列表id
						itemInfo.title = (String)holder.params.get("catalogName");//子列表name
						itemInfo.catalogType = (String)holder.params.get("catalogType");//子列表type
						itemList.add(itemInfo);
					}
				}
				tempData = null;
				if(productBlock.attributes != null)
				{
					// The content attribute supplies the block's promotion text; this block gets
					// no page id.
					tempData = (String)productBlock.attributes.get("content");
				}
				showMoreLink = false;
				if (productBlock.isMore != null && productBlock.isMore.equals("1"))
				{
					showMoreLink = true;
				}
				block = new SalePromotionListBlock(context,productBlock.blockName,itemList,tempData, showMoreLink,channelId,1);
				((SalePromotionListBlock)block).updateListHeight();
				block.setSubtitle(productBlock.blockId);
				block.setBlockId(productBlock.blockType);
				blockList.add(block);
				break;
			case 19:
				itemList = new ArrayList();
				itemInfo = null;
				if (productBlock.contentList != null)
				{
					for (int j = 0, size = productBlock.contentList.size(); j < size; ++j)
					{
						itemInfo = new BlockItemInfo();
						ParamHolder holder = (ParamHolder)productBlock.contentList.get(j);
						itemInfo.catalogId = (String)holder.params.get("catalogID");//子列表id
						itemInfo.title = (String)holder.params.get("catalogName");//子列表name
						itemInfo.catalogKind = (String)holder.params.get("catalogType");//子列表type
						itemInfo.name  = (String)holder.params.get("name");
						itemInfo.contentId = holder.name;
						itemList.add(itemInfo);
					}
				}
				tempData = null;
				if(productBlock.attributes != null)
				{
					tempData = (String)productBlock.attributes.get("catalogId");
				}
				showMoreLink = false;
				if (productBlock.isMore != null && productBlock.isMore.equals("1"))
				{
					showMoreLink = true;
				}
				// The newsletter block takes the catalogId attribute as its list id and, like
				// types 17 and 18, gets no page id.
				block = new CatalogNewsletterBlock(context,productBlock.blockName,itemList,tempData, showMoreLink,channelId,1);
				((CatalogNewsletterBlock)block).updateListHeight();
				block.setSubtitle(productBlock.blockId);
				block.setBlockId(productBlock.blockType);
				blockList.add(block);
				break;
			case 20:
				// A type 20 block with no content list is skipped entirely by continue, so no
				// block is added for it.
				if (productBlock.contentList == null)
				continue;
				itemList = new ArrayList();
				itemInfo = null;
				if (productBlock.contentList != null)
				{
					for (int j = 0, size = productBlock.contentList.size(); j < size; ++j)
					{
						itemInfo = new BlockItemInfo();
						ParamHolder holder = (ParamHolder)productBlock.contentList.get(j);
						itemInfo.catalogId = (String)holder.params.get("catalogID");//子列表id
						itemInfo.title = (String)holder.params.get("catalogName");//子列表name
						itemInfo.catalogKind = (String)holder.params.get("catalogType");//子列表type
						// The item name comes from contentName rather than name.
						itemInfo.name = (String)holder.params.get("contentName");
						itemInfo.contentId = holder.name;
						itemList.add(itemInfo);
					}
				}
				showMoreLink = false;
				if (productBlock.isMore != null && productBlock.isMore.equals("1"))
				{
					showMoreLink = true;
				}
				// Unlike types 2 and 11, no sub-list type or catalog id is passed here; both are
				// null.
				block = new CatalogListBlock2(context,productBlock.blockName,itemList,null,null,showMoreLink,channelId,1);
				((CatalogListBlock2)block).updateListHeight();
				block.setSubtitle(productBlock.blockId);
				block.setBlockId(productBlock.blockType);				
				block.setPageId(pageId);
				blockList.add(block);
				break;
			case 21:
				// Built only when attributes exist. src is the value given to loadRecommendBlocks,
				// and null when blocks come from loadBlocksWithFlag.
				if ( productBlock.attributes != null) 
				{
					String  content = null;
					content = (String) productBlock.attributes.get("content");
					
					boolean showUpdate = false;
					// A missing or non-"true" showUpdate value gives false.
					showUpdate = Boolean.parseBoolean((String) productBlock.attributes.get("showUpdate"));
					
					showMoreLink = false;
					if (productBlock.isMore != null && productBlock.isMore.equals("1"))
					{
						showMoreLink = true;
					}
					block = new RecommendBookBlock(context, productBlock.blockName, content, showUpdate, src,showMoreLink,1);
					block.setSubtitle(productBlock.blockId);
					block.setBlockId(productBlock.blockType);
					blockList.add(block);
				}
				break;
			case 23:
				itemList = new ArrayList();
				itemInfo = null;
				if (productBlock.contentList != null)
				{
					for (int j = 0, size = productBlock.contentList.size(); j < size; ++j)
					{
						itemInfo = new BlockItemInfo();
						ParamHolder holder = (ParamHolder)productBlock.contentList.get(j);
						// A null holder or null params still adds an empty item, so the item count
						// equals the content count in this type.
						if (null != holder && null != holder.params ){
							itemInfo.name = (String)holder.params.get("name");
							itemInfo.contentId = holder.name;
						} 
						itemList.add(itemInfo);
					}
				}
				showMoreLink = false;
				if (productBlock.isMore != null && productBlock.isMore.equals("1"))
				{
					showMoreLink = true;
				}
				block = new GridBlock(context,productBlock.blockName, itemList, channelId,showMoreLink,1);
				block.setSubtitle(productBlock.blockId);
				block.setBlockId(productBlock.blockType);				
				blockList.add(block);
				break;
			case 24:
				itemList = new ArrayList();
				itemInfo = null;
				if (productBlock.contentList != null)
				{
					for (int j = 0, size = productBlock.contentList.size(); j < size; ++j)
					{
						itemInfo = new BlockItemInfo();
						ParamHolder holder = (ParamHolder)productBlock.contentList.get(j);
						// Type 24 is in the big-logo list, so bigLogo is present whenever a big
						// URL arrived; otherwise the smallLogo path is used.
						if (null != holder && null != holder.params )
						{
							itemInfo.bigLogo = (String)holder.params.get("bigLogo");
							if (itemInfo.bigLogo == null)
							{
								itemInfo.bigLogo = (String)holder.params.get("smallLogo");
							}
							itemInfo.name = (String)holder.params.get("breedName");
							itemInfo.contentId = holder.name;
						}
						itemList.add(itemInfo);
					}
				}
				showMoreLink = false;
				if (productBlock.isMore != null && productBlock.isMore.equals("1"))
				{
					showMoreLink = true;
				}
				block = new CoverGalleryBlock(context,productBlock.blockName, itemList, channelId,showMoreLink,1);
				block.setSubtitle(productBlock.blockId);
				block.setBlockId(productBlock.blockType);	
				block.setPageId(pageId);
				blockList.add(block);
				break;
			case 25:
				itemList = new ArrayList();
				itemInfo = null;
				if (productBlock.contentList != null)
				{
					for (int j = 0, size = productBlock.contentList.size(); j < size; ++j)
					{
						itemInfo = new BlockItemInfo();
						ParamHolder holder = (ParamHolder)productBlock.contentList.get(j);
						if (null != holder && null != holder.params )
						{
							// contentId is the breedId param, catalogId is the field pageType, and
							// objectId is the content node id.
							itemInfo.contentId = (String)holder.params.get("breedId");
							itemInfo.name = (String)holder.params.get("breedName");
							itemInfo.title = (String)holder.params.get("catalogName");
							itemInfo.catalogId = this.pageType;
							itemInfo.objectId = holder.name;
						}
						itemList.add(itemInfo);
					}
				}
				showMoreLink = false;
				if (productBlock.isMore != null && productBlock.isMore.equals("1"))
				{
					showMoreLink = true;
				}
				block = new BreedListBlock(context,productBlock.blockName,showMoreLink,itemList, channelId,1);
				((BreedListBlock)block).updateListHeight();
				block.setSubtitle(productBlock.blockId);
				block.setBlockId(productBlock.blockType);				
				block.setPageId(pageId);
				blockList.add(block);
				break;
			// Type 26 advert block: each item takes its logo from bigLogo with no small-logo
			// fallback, plus the block-level catalogID.
			case 26:
				itemList = new ArrayList();
				itemInfo = null;
				// The whole advert block, including list id selection, sits inside this content
				// check, so a type 26 block without content produces nothing.
				if (productBlock.contentList != null)
				{
					for (int j = 0, size = productBlock.contentList.size(); j < size; ++j)
					{
						itemInfo = new BlockItemInfo();
						ParamHolder holder = (ParamHolder)productBlock.contentList.get(j);
						itemInfo.name = (String)holder.params.get("name");
						itemInfo.adLogo = (String)holder.params.get("bigLogo");
						itemInfo.adObjectType = (String)holder.params.get("adObjectType");
						itemInfo.contentId = holder.name;
						if(productBlock.attributes != null)
						{
							itemInfo.catalogId = (String)productBlock.attributes.get("catalogID");
						}
						itemList.add(itemInfo);
					}
					// Like type 9, listId defaults to 0, but MULTI_MAIN_PAGE is also mapped here,
					// to 48.
					listId = 0;
					switch (mainPage) {
					case BOOK_MAIN_PAGE:
						listId = PriceFormatter.resolveCatalogId(channelId, 1);
						break;
					case PHYSICAL_BOOK_MAIN_PAGE:
						listId = 47;
						break;
					case MULTI_MAIN_PAGE:
						listId = 48;
						break;
					default:
						break;
					}
					String column = "";
					String pollType = "";
					String pollTime ="";
					// The three values stay empty strings without attributes, but become null for
					// any key missing from a non-empty table. column is read from the attribute
					// named "colume".
					if (productBlock.attributes != null && productBlock.attributes.size() > 0)
					{
						column = (String) productBlock.attributes.get("colume");
						pollType = (String) productBlock.attributes.get("pollingType");
						pollTime = (String) productBlock.attributes.get("pollingTime");
					}
					block = new AdvertBlock(context, productBlock.blockName, false, itemList, column, pollType, pollTime, channelId, "0",productBlock.blockId,listId);
					block.setSubtitle(productBlock.blockId);
					block.setBlockId(productBlock.blockType);	
					block.setPageId(pageId);
					blockList.add(block);
				}
				break;
			case 27:
				itemList = new ArrayList();
				itemInfo = null;
				if (productBlock.contentList != null)
				{
					for (int j = 0, size = productBlock.contentList.size(); j < size; ++j)
					{
						itemInfo = new BlockItemInfo();
						ParamHolder holder = (ParamHolder)productBlock.contentList.get(j);
						// Only items with a holder and params are added here, unlike type 23, so
						// the item count can be smaller than the content count.
						if (null != holder && null != holder.params )
						{
							if (null != holder.params.get("catalogName")){
								itemInfo.name = (String)holder.params.get("catalogName");
							}
							if (null != holder.params.get("bookName1")){
								itemInfo.title = (String)holder.params.get("bookName1");
							}
							if (null != holder.params.get("bookName2")){
								itemInfo.description = (String)holder.params.get("bookName2");
							}
							if (null != holder.params.get("totalCountDesc")){
								itemInfo.subText = (String)holder.params.get("totalCountDesc");
							}
							if (null != holder.params.get("recommendBookID")){
								itemInfo.contentId = (String)holder.params.get("recommendBookID");
							}
							// catalogId is the content node id, while contentId comes from
							// recommendBookID when present.
							itemInfo.catalogId = holder.name;
							itemList.add(itemInfo);
						}
					}
				}
				
				showMoreLink = false;
				if (productBlock.isMore != null && productBlock.isMore.equals("1"))
				{
					showMoreLink = true;
				}
				block = new SortedListBlock(context, productBlock.blockName, showMoreLink,itemList, channelId,1);
				((SortedListBlock)block).updateHeight();
				block.setSubtitle(productBlock.blockId);
				block.setBlockId(productBlock.blockType);	
				block.setPageId(pageId);
				blockList.add(block);
				break;	
			case 28:
				itemList = new ArrayList();
				itemInfo = null;
				if (productBlock.contentList != null)
				{
					for (int j = 0, size = productBlock.contentList.size(); j < size; ++j)
					{
						itemInfo = new BlockItemInfo();
						ParamHolder holder = (ParamHolder)productBlock.contentList.get(j);
						if (null != holder && null != holder.params) {
							itemInfo.bigLogo = (String)holder.params.get("bigLogo");//big icon url
							// The raw params value is tested, and it holds a local path only when
							// a big logo was downloaded, so items without one fall back to the
							// smallLogo path.
							if (holder.params.get("bigLogo") == null)
							{
								itemInfo.bigLogo = (String)holder.params.get("smallLogo");
							}
							if (null != holder.params.get("name")) 
							{
								itemInfo.title = (String)holder.params.get("name");//标题Name
							}		
							if (null != holder.params.get("description")) 
							{
								itemInfo.description = (String)holder.params.get("description");
							}
							if (null != holder.params.get("authorName")) 
							{
								itemInfo.name = (String)holder.params.get("authorName");//作者
							}
							if (null != holder.params.get("catalogID")) 
							{
								itemInfo.catalogId = (String)holder.params.get("catalogID");
							}
							if (null != holder.params.get("catalogName")) 
							{
								// The catalog name is shown as the item's tag.
								itemInfo.tag = (String)holder.params.get("catalogName");
							}
							itemInfo.contentId = holder.name;
							itemList.add(itemInfo);
						}
					}
				}
				showMoreLink = false;
				if (productBlock.isMore != null && productBlock.isMore.equals("1"))
				{
					showMoreLink = true;
				}
				block = new SingleListBlock(context, productBlock.blockName, showMoreLink,itemList, channelId,1);
				((SingleListBlock)block).updateListHeight();
				block.setSubtitle(productBlock.blockId);
				block.setBlockId(productBlock.blockType);	
				block.setPageId(pageId);
				blockList.add(block);
				break;
			case 29:
				itemList = new ArrayList();
				itemInfo = null;
				if (productBlock.contentList != null)
				{
					for (int j = 0, size = productBlock.contentList.size(); j < size; ++j)
					{
						itemInfo = new BlockItemInfo();
						ParamHolder holder = (ParamHolder)productBlock.contentList.get(j);
						if (null != holder && null != holder.params) {
							itemInfo.bigLogo = (String)holder.params.get("bigLogo");//big icon url
							if (holder.params.get("bigLogo") == null)
							{
								itemInfo.bigLogo = (String)holder.params.get("smallLogo");
							}
							if (null != holder.params.get("name")) 
							{
								itemInfo.title = (String)holder.params.get("name");//标题Name
							}
							if (null != holder.params.get("authorID")) 
							{
								itemInfo.authorId = (String)holder.params.get("authorID");
							}	
							if (null != holder.params.get("speakerID")) 
							{
								itemInfo.speakerId = (String)holder.params.get("speakerID");
							}
							if (null != holder.params.get("authorName")) 
							{
								itemInfo.name = (String)holder.params.get("authorName");//作者
							}
							if (null != holder.params.get("bookScore")) 
							{
								itemInfo.score = (String)holder.params.get("bookScore");
							}
							if (null != holder.params.get("bookPrice")) 
							{
								itemInfo.price = (String)holder.params.get("bookPrice");
							}
							if (null != holder.params.get("minBookPrice")) 
							{
								itemInfo.minPrice = (String)holder.params.get("minBookPrice");
							}
							if (null != holder.params.get("discount")) 
							{
								// The discount text travels in subText; prices are copied as
								// strings without parsing.
								itemInfo.subText = (String)holder.params.get("discount");
							}
							if (null != holder.params.get("saleStatus")) 
							{
								itemInfo.saleStatus = (String)holder.params.get("saleStatus");
							}
							itemInfo.contentId = holder.name;
							itemList.add(itemInfo);
						}
					}
				}
				showMoreLink = false;
				if (productBlock.isMore != null && productBlock.isMore.equals("1"))
				{
					showMoreLink = true;
				}
				block = new ListBlock3(context, productBlock.blockName, showMoreLink,itemList, channelId,1);
				((ListBlock3)block).adjustHeight();
				block.setSubtitle(productBlock.blockId);
				block.setBlockId(productBlock.blockType);	
				block.setPageId(pageId);
				blockList.add(block);
				break;
			case 30:
				itemList = new ArrayList();
				itemInfo = null;
				if (productBlock.contentList != null)
				{
					for (int j = 0, size = productBlock.contentList.size(); j < size; ++j)
					{
						itemInfo = new BlockItemInfo();
						ParamHolder holder = (ParamHolder)productBlock.contentList.get(j);
						if (null != holder && null != holder.params) {
							itemInfo.bigLogo = (String)holder.params.get("bigLogo");//big icon url
							if (holder.params.get("bigLogo") == null)
							{
								itemInfo.bigLogo = (String)holder.params.get("smallLogo");
							}
							if (null != holder.params.get("name")) 
							{
								itemInfo.title = (String)holder.params.get("name");//标题Name
							}
							if (null != holder.params.get("authorID")) 
							{
								itemInfo.authorId = (String)holder.params.get("authorID");
							}	
							if (null != holder.params.get("speakerID")) 
							{
								itemInfo.speakerId = (String)holder.params.get("speakerID");
							}
							if (null != holder.params.get("authorName")) 
							{
								itemInfo.name = (String)holder.params.get("authorName");//作者
							}
							if (null != holder.params.get("description")) 
							{
								itemInfo.description = (String)holder.params.get("description");//简介
							}
							if (null != holder.params.get("bookScore")) 
							{
								itemInfo.score = (String)holder.params.get("bookScore");//评分
							}
							// contentId is the breedId param when present, and the content node id
							// goes to objectId.
							if (null != holder.params.get("breedId")) 
							{
								itemInfo.contentId = (String)holder.params.get("breedId");
							}
							if (null != holder.params.get("breedName")) 
							{
								itemInfo.subtitle = (String)holder.params.get("breedName");//副标题，breedname
							}
							// isUpdate must be a decimal integer string. Other text throws
							// NumberFormatException out of buildBlocks, and that ends the whole
							// build.
							if (null != holder.params.get("isUpdate"))
							{
								int update = Integer.parseInt((String)holder.params.get("isUpdate"));
								itemInfo.updateFlag = update;
							}
							itemInfo.objectId = holder.name;
							itemList.add(itemInfo);
						}
					}
				}
				showMoreLink = false;
				if (productBlock.isMore != null && productBlock.isMore.equals("1"))
				{
					showMoreLink = true;
				}
				// The magazine block takes the field pageType and, unlike most types, no channel
				// id.
				block = new MagazinePayBlock(context, productBlock.blockName, showMoreLink,itemList, this.pageType);
				((MagazinePayBlock)block).updateListHeight();
				block.setSubtitle(productBlock.blockId);
				block.setBlockId(productBlock.blockType);	
				block.setPageId(pageId);
				blockList.add(block);
				break;
			case 31:
				// Built only when attributes exist. For type 31, "logo" is the local path that
				// parseParameters stored after queuing the image download.
				if ( productBlock.attributes != null) 
				{
					String  logo = null;
					String  desc = null;
					String  detail =  null;
					if (productBlock.attributes.get("logo") != null) {
						logo = (String) productBlock.attributes.get("logo");
					}
					if (productBlock.attributes.get("description") != null) {
						desc = (String) productBlock.attributes.get("description");
					}
					if (productBlock.attributes.get("detail") != null) {
						detail = (String) productBlock.attributes.get("detail");
					}
					// The block id string is passed both to the constructor and to setSubtitle.
					block = new BsBlock(context, productBlock.blockName, false,channelId,1,logo,desc,detail,productBlock.blockId);
					block.setSubtitle(productBlock.blockId);
					block.setBlockId(productBlock.blockType);
					block.setPageId(pageId);
					blockList.add(block);
				}
				break;
			case 32:
				itemList = new ArrayList();
				itemInfo = null;
				if (productBlock.contentList != null)
				{
					for (int j = 0, size = productBlock.contentList.size(); j < size; ++j)
					{
						// Type 32 items describe references: refType goes to catalogType, refObjID
						// to objectId, refSubObjID to subId and refObjName to subtitle.
						itemInfo = new BlockItemInfo();
						ParamHolder holder = (ParamHolder)productBlock.contentList.get(j);
						if (null != holder && null != holder.params) {
							if (null != holder.params.get("bigLogo"))
							{
								itemInfo.bigLogo = (String)holder.params.get("bigLogo");//big icon url
							}
							if (null != holder.params.get("refType")) 
							{
								itemInfo.catalogType = (String)holder.params.get("refType");
							}
							if (null != holder.params.get("refObjID")) 
							{
								itemInfo.objectId = (String)holder.params.get("refObjID");
							}	
							if (null != holder.params.get("refSubObjID")) 
							{
								itemInfo.subId = (String)holder.params.get("refSubObjID");
							}
							if (null != holder.params.get("refObjName")) 
							{
								itemInfo.subtitle = (String)holder.params.get("refObjName");
							}
							if (null != holder.params.get("logoText")) 
							{
								itemInfo.tag = (String)holder.params.get("logoText");
							}
							if (null != holder.params.get("recommendTitle")) 
							{
								itemInfo.title = (String)holder.params.get("recommendTitle");
							}
							if (null != holder.params.get("recommendContent")) 
							{
								itemInfo.name = (String)holder.params.get("recommendContent");
							}
							
							itemInfo.contentId = holder.name;
							itemList.add(itemInfo);
						}
					}
				}
				// List id selection matches type 26: BOOK_MAIN_PAGE derived from channelId, 47 for
				// physical books, 48 for MULTI_MAIN_PAGE, and 0 otherwise.
				listId = 0;
				switch (mainPage) {
				case BOOK_MAIN_PAGE:
					listId = PriceFormatter.resolveCatalogId(channelId, 1);
					break;
				case PHYSICAL_BOOK_MAIN_PAGE:
					listId = 47;
					break;
				case MULTI_MAIN_PAGE:
					listId = 48;
					break;
				default:
					break;
				}
				String pollType = "";
				String pollTime ="";
				String column = "";
				// As in type 26, empty-string defaults apply only when the block has no attributes
				// at all.
				if (productBlock.attributes != null && productBlock.attributes.size() > 0)
				{
					pollType = (String) productBlock.attributes.get("pollingType");
					pollTime = (String) productBlock.attributes.get("pollingTime");
					column = (String) productBlock.attributes.get("colume");
				}
				block = new ContentRecommendBlock(context, productBlock.blockName, false,itemList, column, pollType, pollTime, channelId, "0", productBlock.blockId,listId);
				block.setSubtitle(productBlock.blockId);
				block.setBlockId(productBlock.blockType);	
				block.setPageId(pageId);
				blockList.add(block);
				break;
			case 33:
				itemList = new ArrayList();
				itemInfo = null;
				if (productBlock.contentList != null)
				{
					for (int j = 0, size = productBlock.contentList.size(); j < size; ++j)
					{
						itemInfo = new BlockItemInfo();
						ParamHolder holder = (ParamHolder)productBlock.contentList.get(j);
						if (null != holder && null != holder.params) {
							if (null != holder.params.get("bigLogo"))
							{
								itemInfo.bigLogo = (String)holder.params.get("bigLogo");//big icon url
							}
							// For type 33 the content param contentID goes to objectId and
							// chapterIndex to subId. The content node id still becomes contentId
							// below.
							if (null != holder.params.get("contentID")) //contentID
							{
								itemInfo.objectId = (String)holder.params.get("contentID");
							}	
							if (null != holder.params.get("chapterIndex")) //章节index，
							{
								itemInfo.subId = (String)holder.params.get("chapterIndex");
							}
							if (null != holder.params.get("name")) //章节名
							{
								itemInfo.name = (String)holder.params.get("name");
							}
							if (null != holder.params.get("recommendTitle")) 
							{
								itemInfo.title = (String)holder.params.get("recommendTitle");
							}
							if (null != holder.params.get("recommendContent")) 
							{
								itemInfo.subtitle = (String)holder.params.get("recommendContent");
							}
							
							itemInfo.contentId = holder.name;
							itemList.add(itemInfo);
						}
					}
				}
				
				showMoreLink = false;
				if (productBlock.isMore != null && productBlock.isMore.equals("1"))
				{
					showMoreLink = true;
				}
				block = new SingleListBlock2(context, productBlock.blockName, showMoreLink,itemList, channelId,1);
				((SingleListBlock2)block).updateHeight();
				block.setSubtitle(productBlock.blockId);
				block.setBlockId(productBlock.blockType);	
				block.setPageId(pageId);
				blockList.add(block);
				break;
			case 34:
				itemList = new ArrayList();
				itemInfo = null;
				if (productBlock.contentList != null)
				{
					for (int j = 0, size = productBlock.contentList.size(); j < size; ++j)
					{
						itemInfo = new BlockItemInfo();
						ParamHolder holder = (ParamHolder)productBlock.contentList.get(j);
						if (null != holder && null != holder.params) {
							// Type 34 is in the big-logo list, so the smallLogo fallback is used
							// only when no big URL arrived.
							itemInfo.bigLogo = (String)holder.params.get("bigLogo");//big icon url
							if (holder.params.get("bigLogo") == null)
							{
								itemInfo.bigLogo = (String)holder.params.get("smallLogo");
							}
							if (null != holder.params.get("catalogId")) 
							{
								itemInfo.catalogId = (String)holder.params.get("catalogId");
							}
							if (null != holder.params.get("breedName")) 
							{
								itemInfo.name = (String)holder.params.get("breedName");
							}
							if (null != holder.params.get("description")) 
							{
								itemInfo.subtitle = (String)holder.params.get("description");
							}
							if (null != holder.params.get("breedMark")) 
							{
								// The breedMark param is stored in score and feeDes in feeDesc. No
								// contentId is set for these items.
								itemInfo.score = (String)holder.params.get("breedMark");
							}
							if (null != holder.params.get("feeDes")) 
							{
								itemInfo.feeDesc = (String)holder.params.get("feeDes");
							}
							
							itemList.add(itemInfo);
						}
					}
				}
				
				showMoreLink = false;
				if (productBlock.isMore != null && productBlock.isMore.equals("1"))
				{
					showMoreLink = true;
				}
				block = new BoutiqueMonthBlock(context, productBlock.blockName, showMoreLink,itemList, channelId,1);
				((BoutiqueMonthBlock)block).updateListHeight();
				block.setSubtitle(productBlock.blockId);
				block.setBlockId(productBlock.blockType);	
				block.setPageId(pageId);
				blockList.add(block);
				break;
			case 35:
				itemList = new ArrayList();
				itemInfo = null;
				if (productBlock.contentList != null)
				{
					for (int j = 0, size = productBlock.contentList.size(); j < size; ++j)
					{
						itemInfo = new BlockItemInfo();
						ParamHolder holder = (ParamHolder)productBlock.contentList.get(j);
						if (null != holder && null != holder.params) {
							// Class name, description and classCode become name, subText and
							// contentId; the content node id goes to catalogId.
							if (null != holder.params.get("className")) 
							{
								itemInfo.name = (String)holder.params.get("className");// 分类名
							}
							if (null != holder.params.get("description")) 
							{
								itemInfo.subText = (String)holder.params.get("description");
							}
							if (null != holder.params.get("classCode")) 
							{
								itemInfo.contentId = (String)holder.params.get("classCode");
							}
							itemInfo.catalogId = holder.name;
							itemList.add(itemInfo);
						}
					}
				}
				showMoreLink = false;
				if (productBlock.isMore != null && productBlock.isMore.equals("1"))
				{
					showMoreLink = true;
				}
				block = new ClassificationListBlock(context,productBlock.blockName,showMoreLink,itemList, channelId,1);
				((ClassificationListBlock)block).updateHeight();
				block.setSubtitle(productBlock.blockId);
				block.setBlockId(productBlock.blockType);
				block.setPageId(pageId);
				blockList.add(block);
				break;
			// Unknown types add nothing, so the result can be shorter than the input.
			default:
				break;
			}
		}
		// The result keeps input order, minus the skipped blocks.
		return blockList;
	}
	
	/**
	 * Builds a name-to-value table from Parameter children, skipping entries with a null name or
	 * value. A later duplicate name replaces an earlier one. It returns an empty table for a null
	 * node or no parameters, and whatever was gathered so far if an exception is caught and
	 * printed.
	 */
	private Hashtable parseParameters(ResponseNode node,ProductBlock productBlock,boolean isCachedata)
	{
		Hashtable list = new Hashtable();
		if (node != null)
		{
			try {
				ArrayList plist = node.findNodes("Parameter");
				if (plist != null && plist.size() > 0)
				{
					String name = null;
					String value = null;
					ResponseNode temp = null;
					String target = null;
					for (int i = 0, count = plist.size(); i < count; ++i)
					{
						temp = (ResponseNode)plist.get(i);
						if (temp != null )
						{
							name = getNodeValue(temp, "name", 0);
							value = getNodeValue(temp, "value", 0);
							// Both null checks are required because Hashtable rejects null keys
							// and values.
							if (name != null && value != null )
							{
								// An imageUrl or breedLogo value, matched in any letter case, is
								// kept aside instead of stored. When several appear, the last one
								// is used.
								if ("imageUrl".equalsIgnoreCase(name) || "breedLogo".equalsIgnoreCase(name))
								{
									target = value;
								}
								else
								{
									list.put(name, value);
								}
							}

						}
					}
					// the image is downloaded and its local path is stored under "logo"
					if (target != null && ("31".equals(productBlock.blockType) || "12".equalsIgnoreCase(productBlock.blockType)))
					{						
						// The request carries the page's screen kind, cache flag and page type.
						// The table then gets the path built from the images directory and the
						// file name CM_Utility derives from the URL, not the URL itself.
						CM_Utility.sendRequestWithName(30, ApiRequestBuilder.getInstance().buildImageRequest(target),mainPage,isCachedata,pageType);
						String logoLocalPath = CM_Utility.getImagesDir()+CM_Utility.getImageFileName(target);
						list.put("logo", logoLocalPath);
					}
				}

			} catch (Exception e) {
				e.printStackTrace();
			}
		}
		return  list;
	}
	
	/**
	 * Public entry that parses content items with the cache flag set to false.
	 */
	public  ArrayList parseContents(ResponseNode node,ProductBlock productBlock)
	{
		return parseContentList(node, productBlock, false);
	}
	
	/**
	 * Builds one ParamHolder per ContentInfo child. Its name is the contentID text, and its params
	 * hold each ContentParam name/value pair except logo URLs, which become local image paths.
	 * Returns null for a null node, when no ContentInfo list comes back, or on an exception;
	 * otherwise it returns the holders in response order.
	 */
	public ArrayList parseContentList(ResponseNode node,ProductBlock productBlock,boolean isCachedata)
	{
		if (node == null) return null;
		try {
			
			ArrayList list = node.findNodes("ContentInfo");
			if (list != null)
			{
				ResponseNode temp = null;
				ParamHolder holder = null;
				ArrayList tempList = new ArrayList();
				for (int i = 0, count = list.size(); i < count; ++i)
				{
					holder = new ParamHolder(productBlock);
					holder.params = new Hashtable();
					// The node parameter is reused as the loop cursor. This is harmless because
					// list was already taken from the original node.
					node = (ResponseNode)list.get(i);
					holder.name = getNodeValue(node,"contentID",0);
					ArrayList keyList = node.findNodes("ContentParamList.ContentParam");
					// Items without ContentParam entries are still added, with empty params and no
					// logo keys.
					if (keyList != null && keyList.size() > 0)
					{
						String name = null;
						String value = null;
						String bigLogoUrl  = null;
						String smallLogoUrl  = null;
						for (int j = 0; j < keyList.size(); ++j)
						{
							temp = (ResponseNode)keyList.get(j);
							if (temp != null)
							{
								name = getNodeValue(temp, "name", 0);
								value = getNodeValue(temp, "value", 0);
								if (name != null && value != null)
								{
									// Logo URL names are matched in any letter case and never
									// stored as raw params. For each kind, the last URL seen wins.
									if ("bigLogo".equalsIgnoreCase(name) || "recommendBookBigLogo".equalsIgnoreCase(name) 
											|| "imageUrl".equalsIgnoreCase(name) || "breedLogoUrl".equalsIgnoreCase(name))
									{
										bigLogoUrl = value;
									}else if ("smallLogo".equalsIgnoreCase(name) || "recommendBookSmallLogo".equalsIgnoreCase(name)
											|| "imageUrl".equalsIgnoreCase(name) || "breedLogoUrl".equalsIgnoreCase(name)) 
									{
											smallLogoUrl = value;
									}
									else
									{
										holder.params.put(name, value);
									}
								}
							}
						}
						//download big
						if (bigLogoUrl != null && ( "1005".equals(productBlock.blockType) || "1".equals(productBlock.blockType)|| "26".equals(productBlock.blockType)  
								|| "4".equals(productBlock.blockType)|| "12".equals(productBlock.blockType)
								|| "29".equals(productBlock.blockType)||"30".equals(productBlock.blockType)||"31".equals(productBlock.blockType)|| "32".equals(productBlock.blockType)
								|| "33".equals(productBlock.blockType)||"34".equals(productBlock.blockType)||"28".equals(productBlock.blockType)|| "24".equals(productBlock.blockType)
								|| (mainPage != ScreenType.MORE_ACTION_VIEW && "14".equals(productBlock.blockType)) )
								)
						{
							// For the listed block types, and type 14 except on MORE_ACTION_VIEW,
							// a big logo URL is queued for download and params gets its local path
							// under "bigLogo". Example: a type 4 item with both logos gets only a
							// bigLogo path.
							CM_Utility.sendRequestWithName(30, ApiRequestBuilder.getInstance().buildImageRequest(bigLogoUrl),mainPage,isCachedata,pageType);
							String logoLocalPath = CM_Utility.getImagesDir()+CM_Utility.getImageFileName(bigLogoUrl);
							holder.params.put("bigLogo", logoLocalPath);
						}
						else	//download small
						{
							// When the big branch is not taken, the small logo is downloaded only
							// for the same block types.
							if (smallLogoUrl != null && ("1005".equals(productBlock.blockType) || "1".equals(productBlock.blockType) || "26".equals(productBlock.blockType)  || "4".equals(productBlock.blockType)|| "12".equals(productBlock.blockType)
								|| "29".equals(productBlock.blockType)||"30".equals(productBlock.blockType)||"31".equals(productBlock.blockType)|| "32".equals(productBlock.blockType)
								|| "33".equals(productBlock.blockType)||"34".equals(productBlock.blockType)|| "28".equals(productBlock.blockType)|| "24".equals(productBlock.blockType)
								|| (mainPage != ScreenType.MORE_ACTION_VIEW && "14".equals(productBlock.blockType))) )
							{
								CM_Utility.sendRequestWithName(30, ApiRequestBuilder.getInstance().buildImageRequest(smallLogoUrl),mainPage,isCachedata,pageType);
							}
							// The "smallLogo" path is stored whatever the block type. Example: a
							// type 13 item with a smallLogo URL gets a smallLogo path but no
							// download request.
							String logoLocalPath = CM_Utility.getImagesDir()+CM_Utility.getImageFileName(smallLogoUrl);
							holder.params.put("smallLogo", logoLocalPath);
						}
					
					}
					tempList.add(holder);
				}
				return tempList;
			}
		}catch (Exception e) {
			e.printStackTrace();
		}
		return null;
	}
	
	/**
	 * Loads catalog blocks with the cache flag off.
	 */
	public ArrayList loadBlocks(String pageType)
	{
		return loadBlocksWithFlag(pageType, false);
	}	
	
	/**
	 * Parses the held response as a catalog response, recycles and drops it, then builds view
	 * blocks. Because response becomes null, a second call on the same parser returns an empty
	 * list. isCachedata is unboxed when passed on, so a null value throws NullPointerException.
	 */
	public ArrayList loadBlocksWithFlag(String pageType,Boolean isCachedata)
	{
		responseType = 1;
		ArrayList list = parseBlocks(response,isCachedata);
		// Recycling happens only after parseBlocks has copied what it needs into ProductBlocks;
		// buildBlocks reads only those records, never the response.
		if (response!=null) response.recycle();
		response = null;
		return buildBlocks(list,pageType, null);
	}
	
	/**
	 * Parses the held response as a book-recommend response, then recycles and drops it, so this
	 * too works once per parser. Blocks are built with the fixed page type "BookMainPage" and the
	 * caller's src, which only type 21 uses.
	 */
	public ArrayList loadRecommendBlocks(String src)
	{
		responseType = 2;
		ArrayList list = parseBlocks(response,false);
		if (response!=null) response.recycle();
		response = null;
		// Recommend parsing leaves pageId untouched, so it is set here, after parseBlocks and
		// before buildBlocks, which is where blocks read it.
		pageId = "-22";
		return buildBlocks(list,"BookMainPage", src);
	}
	
}
