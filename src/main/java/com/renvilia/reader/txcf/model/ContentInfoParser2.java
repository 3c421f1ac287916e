package com.renvilia.reader.txcf.model;

import com.renvilia.reader.midlayer.ResponseNode;
import com.renvilia.reader.midlayer.ServerResponse;
import com.renvilia.reader.txcf.common.PriceFormatter;

import java.util.ArrayList;

public class ContentInfoParser2 {

	private static ContentInfoParser2 instance;


	private ContentInfoParser2() {
	}

	/**
	 * Creates the one shared parser on the first call and hands back that same object afterwards;
	 * the parser keeps no per-call state, so reusing it across responses does not mix results.
	 */
	public static ContentInfoParser2 getInstance() {
		if (instance == null) {
			instance = new ContentInfoParser2();
		}
		return instance;
	}
	/**
	 * 解析版权信息
	 */
	private CopyrightInfo parseCopyright(ServerResponse response) {
		CopyrightInfo copyright = null;
		try {
			ArrayList copyrights = response.getNodes("Response.GetPhysicalContentInfoRsp.ContentInfo.Copyright");
			if (copyrights != null) {
				int count = copyrights.size();
				if (count > 0) {
					copyright = new CopyrightInfo();
					for (int i = 0; i < count; i++) {
						ResponseNode rootNode = (ResponseNode) copyrights
								.get(i);
						ArrayList subNodes = rootNode.getChildren("publisher");
						if (subNodes != null && subNodes.size() > 0) {
							ResponseNode subNode = (ResponseNode) subNodes
									.get(0);
							copyright.setPublisher(subNode.getText());
						}
						
						subNodes = rootNode.getChildren("isbn");
						if (subNodes != null && subNodes.size() > 0) {
							ResponseNode subNode = (ResponseNode) subNodes
									.get(0);
							copyright.setIsbn(subNode.getText());
						}
						
						subNodes = rootNode.getChildren("publishDate");
						if (subNodes != null && subNodes.size() > 0) {
							ResponseNode subNode = (ResponseNode) subNodes
									.get(0);
							copyright.setPublishDate( subNode.getText());
						}
						
						
					}
				}
			}
		} catch (Exception e) {
			e.printStackTrace();
		}
		return copyright;
	}

	/**
	 * 解析volumes
	 */
	private ArrayList parseVolumes(ServerResponse response) {
		ArrayList volumes = null;
		try {
			// Volume nodes are looked up across the whole response rather than under one
			// ContentInfo node, so every volume present in the response is collected.
			ArrayList volumesnodes = response.getNodes("Response.GetPhysicalContentInfoRsp.ContentInfo.VolumnInfoList.VolumnInfo");
			if (volumesnodes != null) {
				int count = volumesnodes.size();
				if (count > 0) {
					volumes = new ArrayList();
					for (int i = 0; i < count; i++) {
						ResponseNode rootNode = (ResponseNode) volumesnodes.get(i);
						VolumnInfo volume = new VolumnInfo();
						ArrayList subNodes = rootNode.getChildren("volumnName");
						if (subNodes != null && subNodes.size() > 0) {
							ResponseNode subNode = (ResponseNode) subNodes.get(0);
							volume.setVolumnName(subNode.getText());
						}
						// Chapters come from a nested path relative to this volume node; a volume
						// with no chapter nodes gets a null chapter list, not an empty one.
						subNodes = rootNode.getChildren("ChapterInfoList.ChapterInfo");
						ArrayList chapters = null;
						if (subNodes != null) {
							int countSub = subNodes.size();
							if (countSub > 0) {
								chapters = new ArrayList();
								for (int j = 0; j < countSub; j++) {
									FileInfo2 chapter = new FileInfo2();
									ResponseNode subRootNode = (ResponseNode) subNodes.get(j);
									// The chapterID text is stored through setName and the
									// chapterName text through setUrl, so readers of FileInfo2
									// must look there for them.
									ArrayList subsubNodes = subRootNode.getChildren("chapterID");
									if (subsubNodes != null&& subsubNodes.size() > 0) {
										ResponseNode subsubNode = (ResponseNode) subsubNodes.get(0);
										chapter.setName(subsubNode.getText());
									}
									subsubNodes = subRootNode.getChildren("chapterName");
									if (subsubNodes != null&& subsubNodes.size() > 0) {
										ResponseNode subsubNode = (ResponseNode) subsubNodes.get(0);
										chapter.setUrl(subsubNode.getText());
									}
									chapters.add(chapter);
								}
							}
						}
						volume.setChapters(chapters);
						// Added even when the volume had no name or chapters, so the list holds
						// one entry per VolumnInfo node, in response order.
						volumes.add(volume);
					}
				}
			}
		} catch (Exception e) {
			// An exception ends the loop, but the volumes added before it are still returned.
			e.printStackTrace();
		}
		return volumes;
	}

	/**
	 * 解析blocks
	 */
	private ArrayList parseBlocks(ServerResponse response) {
		ArrayList blocks = null;
		try {
			ArrayList nodes = response.getNodes("Response.GetPhysicalContentInfoRsp.ContentInfo.BlockList.Block");
			if (nodes != null) {
				int count = nodes.size();
				if (count > 0) {
					blocks = new ArrayList();
					for (int i = 0; i < count; i++) {
						ResponseNode rootNode = (ResponseNode) nodes.get(i);
						ContentBlock block = new ContentBlock();
						ArrayList subNodes = rootNode.getChildren("blockName");
						if (subNodes != null && subNodes.size() > 0) {
							ResponseNode subNode = (ResponseNode) subNodes.get(0);
							block.setBlockName(subNode.getText());
						}
						
						// Entries come from the nested BlockContentList.BlockContent path under
						// this block; the price is matched only by the exact tag name conentPrice.
						subNodes = rootNode.getChildren("BlockContentList.BlockContent");
						ArrayList blockConents = null;
						if (subNodes != null) {
							int countSub = subNodes.size();
							if (countSub > 0) {
								blockConents = new ArrayList();
								for (int j = 0; j < countSub; j++) {
									BlockContent blockContent = new BlockContent();
									ResponseNode subRootNode = (ResponseNode) subNodes.get(j);
									ArrayList subsubNodes = subRootNode.getChildren("contentId");
									if (subsubNodes != null&& subsubNodes.size() > 0) {
										ResponseNode subsubNode = (ResponseNode) subsubNodes.get(0);
										blockContent.setContentId(subsubNode.getText());
									}
									subsubNodes = subRootNode.getChildren("contentName");
									if (subsubNodes != null&& subsubNodes.size() > 0) {
										ResponseNode subsubNode = (ResponseNode) subsubNodes.get(0);
										blockContent.setContentName(subsubNode.getText());
									}			
									
									subsubNodes = subRootNode.getChildren("conentPrice");
									if (subsubNodes != null&& subsubNodes.size() > 0) {
										ResponseNode subsubNode = (ResponseNode) subsubNodes.get(0);
										blockContent.setPrice(subsubNode.getText());
									}
									blockConents.add(blockContent);
								}
							}
						}
						block.setBlockContents(blockConents);
						blocks.add(block);
					}
				}
			}
		} catch (Exception e) {
			e.printStackTrace();
		}

		return blocks;
	}

	/**
	 * 解析CpPrice
	 */
	private ArrayList parseCpPrices(ServerResponse response) {
		ArrayList cpPrices = null;
		try {
			// CP prices sit directly under GetPhysicalContentInfoRsp, not inside ContentInfo like
			// the other lists.
			ArrayList nodes = response.getNodes("Response.GetPhysicalContentInfoRsp.CpPriceList.CpPrice");
			if (nodes != null) {
				int count = nodes.size();
				if (count > 0) {
					cpPrices = new ArrayList();
					for (int i = 0; i < count; i++) {
						ResponseNode rootNode = (ResponseNode) nodes.get(i);
						CpPrice cpPrice = new CpPrice();
						ArrayList subNodes = rootNode.getChildren("cpId");
						if (subNodes != null && subNodes.size() > 0) {
							ResponseNode subNode = (ResponseNode) subNodes.get(0);
							cpPrice.setCpId(subNode.getText());
						}
						subNodes = rootNode.getChildren("cpName");
						if (subNodes != null && subNodes.size() > 0) {
							ResponseNode subNode = (ResponseNode) subNodes.get(0);
							cpPrice.setCpName(subNode.getText());
						}
						
						subNodes = rootNode.getChildren("bookPrice");
						if (subNodes != null && subNodes.size() > 0) {
							ResponseNode subNode = (ResponseNode) subNodes.get(0);
							cpPrice.setBookPrice(subNode.getText());
						}					
						
						subNodes = rootNode.getChildren("cpDiscount");
						if (subNodes != null && subNodes.size() > 0) {
							ResponseNode subNode = (ResponseNode) subNodes.get(0);
							cpPrice.setCpDiscount(subNode.getText());
						}				
						cpPrices.add(cpPrice);
					}
				}
			}
		} catch (Exception e) {
			e.printStackTrace();
		}

		return cpPrices;
	}

	/**
	 * 解析comments
	 */
	private ArrayList parseComments(ServerResponse response) {
		ArrayList comments = null;
		try {
			ArrayList nodes = response.getNodes("Response.GetPhysicalContentInfoRsp.ContentInfo.CommentList.Comment");
			if (nodes != null) {
				int count = nodes.size();
				if (count > 0) {
					comments = new  ArrayList();
					for (int i = 0; i < count; i++) {
						ResponseNode rootNode = (ResponseNode) nodes.get(i);
						// Each comment is stored as a PaymentInfo: commentID goes to name,
						// fromUser to code, time to label, content to unit, and flowerValue,
						// eggValue and order become the ints quantity, sequence and totalCount.
						PaymentInfo item = new PaymentInfo();
						ArrayList subNodes = rootNode.getChildren("commentID");
						if (subNodes != null && subNodes.size() > 0) {
							ResponseNode subNode = (ResponseNode) subNodes.get(0);
							item.setName(subNode.getText());
						}
						
						subNodes = rootNode.getChildren("fromUser");
						if (subNodes != null && subNodes.size() > 0) {
							ResponseNode subNode = (ResponseNode) subNodes.get(0);
							item.setCode(subNode.getText());
						}
						
						subNodes = rootNode.getChildren("time");
						if (subNodes != null && subNodes.size() > 0) {
							ResponseNode subNode = (ResponseNode) subNodes.get(0);
							item.setLabel(subNode.getText());
						}
						
						subNodes = rootNode.getChildren("content");
						if (subNodes != null && subNodes.size() > 0) {
							ResponseNode subNode = (ResponseNode) subNodes.get(0);
							item.setUnit(subNode.getText());
						}	
						
						subNodes = rootNode.getChildren("flowerValue");
						if (subNodes != null && subNodes.size() > 0) {
							ResponseNode subNode = (ResponseNode) subNodes.get(0);
							String num =subNode.getText();
							// PriceFormatter.parseInt is given fallback 0; null text skips the
							// setter, leaving the field at PaymentInfo's own starting value.
							if(num!=null) item.setQuantity(PriceFormatter.parseInt(num, 0));
						}
						
						subNodes = rootNode.getChildren("eggValue");
						if (subNodes != null && subNodes.size() > 0) {
							ResponseNode subNode = (ResponseNode) subNodes.get(0);
							String num = subNode.getText();
							if(num!=null) item.setSequence(PriceFormatter.parseInt(num, 0));
						}
						
						subNodes = rootNode.getChildren("order");
						if (subNodes != null && subNodes.size() > 0) {
							ResponseNode subNode = (ResponseNode) subNodes.get(0);
							String num =subNode.getText();
							if(num!=null) item.setTotalCount(PriceFormatter.parseInt(num, 0));
						}
						
						
						comments.add(item);
					}
				}
			}
		} catch (Exception e) {
			e.printStackTrace();
		}
		
		return comments;
	}
	
	
	/**
	 * 解析
	 */
	public ContentInfo2 parse(ServerResponse response) {
		// Null only when response is null; otherwise a ContentInfo2 is returned, empty when no
		// ContentInfo node exists.
		ContentInfo2 contentDetail = null;
		try {
			if (response != null) {
				contentDetail = new ContentInfo2();
				ArrayList nodes = response.getNodes("Response.GetPhysicalContentInfoRsp.ContentInfo");
				// Returning here still runs the finally block, so the response is closed on this
				// path as well.
				if(nodes == null) return contentDetail;
				int count = nodes.size();
				if (count > 0) {
					// Each ContentInfo node writes into the same object, so with two nodes a tag
					// present in both ends with the second node's text.
					for (int i = 0; i < count; i++) {
						ResponseNode rootNode = (ResponseNode) nodes.get(i);
						ArrayList subNodes = rootNode.getChildren("contentId");
						if (subNodes != null && subNodes.size() > 0) {
							ResponseNode subNode = (ResponseNode) subNodes.get(0);
							contentDetail.setContentId(subNode.getText());
						}
						subNodes = rootNode.getChildren("contentName");
						if (subNodes != null && subNodes.size() > 0) {
							ResponseNode subNode = (ResponseNode) subNodes.get(0);
							contentDetail.setContentName(subNode.getText());
						}
						
						subNodes = rootNode.getChildren("authorName");
						if (subNodes != null && subNodes.size() > 0) {
							ResponseNode subNode = (ResponseNode) subNodes.get(0);					
							contentDetail.setAuthorName(subNode.getText());
						}
						
						
						subNodes = rootNode.getChildren("description");
						if (subNodes != null && subNodes.size() > 0) {
							ResponseNode subNode = (ResponseNode) subNodes.get(0);
							contentDetail.setDescription(subNode.getText());
						}
						
						subNodes = rootNode.getChildren("shortRecommend");
						if (subNodes != null && subNodes.size() > 0) {
							ResponseNode subNode = (ResponseNode) subNodes.get(0);
							contentDetail.setShortRecommend(subNode.getText());
						}
						
						subNodes = rootNode.getChildren("longRecommend");
						if (subNodes != null && subNodes.size() > 0) {
							ResponseNode subNode = (ResponseNode) subNodes.get(0);
							contentDetail.setLongRecommend(subNode.getText());
						}
						
						
						subNodes = rootNode.getChildren("bigLogo");
						if (subNodes != null && subNodes.size() > 0) {
							ResponseNode subNode = (ResponseNode) subNodes.get(0);
							contentDetail.setBigLogo(subNode.getText());
						}
						
						subNodes = rootNode.getChildren("smallLogo");
						if (subNodes != null && subNodes.size() > 0) {
							ResponseNode subNode = (ResponseNode) subNodes.get(0);
							contentDetail.setSmallLogo(subNode.getText());
						}
						
						subNodes = rootNode.getChildren("physicalChargeDesc");
						if (subNodes != null && subNodes.size() > 0) {
							ResponseNode subNode = (ResponseNode) subNodes.get(0);
							contentDetail.setPhysicalChargeDesc(subNode.getText());
						}
						
						subNodes = rootNode.getChildren("totalChapterCount");
						if (subNodes != null && subNodes.size() > 0) {
							ResponseNode subNode = (ResponseNode) subNodes.get(0);
							String num =subNode.getText();
							// A missing tag leaves the count at 0; otherwise the text goes through
							// PriceFormatter.parseInt with fallback 0.
							if(num!=null) contentDetail.setTotalChapterCount(PriceFormatter.parseInt(num, 0));
						}
						
						subNodes = rootNode.getChildren("contentMark");
						if (subNodes != null && subNodes.size() > 0) {
							ResponseNode subNode = (ResponseNode) subNodes.get(0);
							contentDetail.setContentMark(subNode.getText());
						}
						subNodes = rootNode.getChildren("clickNum");
						if (subNodes != null && subNodes.size() > 0) {
							ResponseNode subNode = (ResponseNode) subNodes.get(0);
							contentDetail.setClickNum(subNode.getText());
						}
						subNodes = rootNode.getChildren("lowestPrice");
						if (subNodes != null && subNodes.size() > 0) {
							ResponseNode subNode = (ResponseNode) subNodes.get(0);
							contentDetail.setLowestPrice(subNode.getText());
						}
						
						subNodes = rootNode.getChildren("discount");
						if (subNodes != null && subNodes.size() > 0) {
							ResponseNode subNode = (ResponseNode) subNodes.get(0);
							contentDetail.setDiscount(subNode.getText());
						}
						
						subNodes = rootNode.getChildren("paymentMeans");
						if (subNodes != null && subNodes.size() > 0) {
							ResponseNode subNode = (ResponseNode) subNodes.get(0);
							contentDetail.setPaymentMeans(subNode.getText());
						}
						
						// The tag is matched with a capitalised URL, as wapURL, while the field is
						// wapUrl.
						subNodes = rootNode.getChildren("wapURL");
						if (subNodes != null && subNodes.size() > 0) {
							ResponseNode subNode = (ResponseNode) subNodes.get(0);
							contentDetail.setWapUrl(subNode.getText());
						}
						
						subNodes = rootNode.getChildren("buyNum");
						if (subNodes != null && subNodes.size() > 0) {
							ResponseNode subNode = (ResponseNode) subNodes.get(0);
							contentDetail.setBuyNum(subNode.getText());
						}
						// These helpers query the whole response, not rootNode, so with N
						// ContentInfo nodes they run N times and each run replaces the previous
						// result with the same full set.
						contentDetail.setCopyright(parseCopyright(response));
						contentDetail.setVolumes(parseVolumes(response));
						contentDetail.setBlocks(parseBlocks(response));
						contentDetail.setCpPrices(parseCpPrices(response));
						contentDetail.setComments(parseComments(response));
					}
				}
			}
		} catch (Exception e) {
			// An exception leaves contentDetail holding only the fields set before it, and that
			// partial object is returned.
			e.printStackTrace();
		}finally{
			// Closing here means the caller's response is closed once parse returns, so it must
			// not be read for nodes afterwards.
			if(response!=null){
				response.close();
			}
		}
		return contentDetail;
	}

}
