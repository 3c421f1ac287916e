/*
 * Fills one page with text and image blocks using the line layout inherited from ComposeText. It
 * works either from the top down, starting at the first block, or from the bottom up, ending at
 * the last block. composeBlocks resets characters, images and the overflow flag, then picks the
 * direction. The chosen pass stacks blocks at a running y within textWidth by textHeight, records
 * the laid-out block text in remainingText, then justifies each line into characters whose offsets
 * run across the page. textWidth, textHeight and extraSpacing, set through the inherited setters,
 * drive every placement.
 */
package com.neusoft.reader.compose;

import android.content.Context;
import android.util.Log;

import com.neusoft.reader.markup.BlockType;
import com.neusoft.reader.markup.HtmlTextParser;
import com.neusoft.reader.markup.ImageInfo;
import com.neusoft.reader.markup.TextSegment;
import com.renvilia.reader.service.util.NLog;

import java.util.ArrayList;
import java.util.Iterator;
import java.util.List;

/**
 * 分页排版类，计算一页内文字与图像的排版位置
 *
 */
public class PageComposeText extends ComposeText {
	
	
	/**
	 * Images placed on the page, with each image's padding as its x and y, ordered from the top.
	 */
	private List images;
	
	/**
	 * CharPosition entries for every laid-out character, with offsets counted from the page's
	 * first character.
	 */
	private List characters;
	private String content;
	/**
	 * Text of the blocks that were laid out, in block order; for a text block, only the part that
	 * fit.
	 */
	private String remainingText;

	public PageComposeText(Context context) {
		super(context);
		initialize();
	}
	
	private void initialize() {
	}

	
	
	
	/**
	 * 从前向后排版
	 * @param blockList
	 * @return
	 */
	private boolean composeForward(List blockList) {

		int blockListSize = blockList.size();
		NLog.info("PageComposeText", "PageComposeText composeForward blockCount=" + blockListSize);
		int offset = 0;
		float x = 0, y = 0;
		
        StringBuilder content = new StringBuilder();
        StringBuilder remainingText = new StringBuilder();
		List allLineList = new ArrayList();
		for(int i = 0; i < blockListSize; i++){
            TextSegment block = (TextSegment) blockList.get(i);
            String blockContent = block.getText();
			NLog.info("PageComposeText", "PageComposeText composeForward() blockContent =" + blockContent);
            int type = block.getType();
	        boolean isParaHeadBlock = block.isLeadingBreak();
	        boolean isParaEndBlock = block.isTrailingBreak();
            Log.i("PageComposeText", "composeForward() block = " + blockContent + "\n isParaHeadBlock = " + isParaHeadBlock + "\n isParaEndBlock = " + isParaEndBlock);
            if(type == BlockType.TEXT) {
	          if(overflowed) {
		          break;
	          }
				// Lines stop at textHeight, and overflowed reports a block that did not fit
				// completely.
				ArrayList lineList = parseLinesAt(blockContent, 0, textWidth, y, textHeight, true, isParaHeadBlock, isParaEndBlock);
				if (lineList == null || lineList.size() == 0) {
					break;
				}
				allLineList.addAll(lineList);
				int l = lineList.size();
				LineEntry lineEntry = (LineEntry) lineList.get(l - 1);
				// The last line's startOffset plus charCount is how many characters of the block
				// fit.
				remainingText.append(blockContent.substring(0, lineEntry.startOffset + lineEntry.charCount));
				if(overflowed) {
					break;
				}
				// lineY is the bottom of the last line, so the next block starts one extraSpacing
				// below it.
				y = lineEntry.lineY + extraSpacing;
				
			} else if(type == BlockType.IMAGE) {
				ImageInfo info = HtmlTextParser.parseImage(block.getTag());
				if(info == null) {
					remainingText.append(blockContent);
				} else {
					// Scales to the page width, then to the page height, keeping the aspect ratio:
					// 800 × 600 in width 400 becomes 400 × 300.
					int w = info.getWidth();
					int h = info.getHeight();
					if(w > textWidth) {
						h = (int)(h * textWidth / w);
						w = (int)textWidth;
					}
					if(h > textHeight) {
						w = (int)(w * textHeight / h);
						h = (int)textHeight;
					}
					info.setSize(w, h);
					// Alignments 1, 4 and 5 go left, 2 and 6 go right, 3 is centred, and any other
					// value keeps the x of the previous image.
					switch(info.getAlign()) {
					case 1:
						x = 0;
						break;
					case 2:
						x = textWidth - info.getWidth();
						break;
					case 3:
						x = (textWidth - info.getWidth()) / 2;
						break;
					case 4:
					case 5:
						x = 0;
						break;
					case 6:
						x = textWidth - info.getWidth();
						break;
					default:
						break;
					}
					info.setPadding(x, y);
					float yy = y + info.getHeight();
					// An image that would cross the bottom ends the page without being added.
					if(yy > textHeight) {
						break;
					}
					NLog.info("PageComposeText", "image = " + info.getPath()
							+ ", x = " + info.getPaddingX() + ", y = " + info.getPaddingY());
					images.add(info);
					remainingText.append(blockContent);
					y = yy;
					// The gap below the image is added only if room remains under it; otherwise
					// the page ends.
					if(yy < textHeight - extraSpacing) {
						y += extraSpacing;
					} else {
						break;
					}
				}
			}
			
			if (y >= textHeight) {
				break;
			}
		}
		
		int allLineListSize = allLineList.size();
		if (allLineListSize > 0) {
			((LineEntry) allLineList.get(allLineListSize - 1)).startsParagraph = true;
			for (Iterator iter = allLineList.iterator(); iter.hasNext();) {
				LineEntry lineEntry = (LineEntry)iter.next();
	            content.append(lineEntry.text);
				
				// Offsets accumulate across blocks, so character indexes are relative to the page
				// content.
				characters.addAll(buildCharacters(lineEntry, offset));
				offset = offset + lineEntry.charCount;
			}
		}
		
		this.content = content.toString();
		this.remainingText = remainingText.toString();
		return true;
	}


	/**
	 * 从后向前排版
	 * @param blockList
	 * @return
	 */
    
    private boolean composeBackward(List blockList) {
		NLog.info("PageComposeText", "composeBackward()");
		List allLineList = new ArrayList();
		
		StringBuilder content = new StringBuilder();
        StringBuilder remainingText = new StringBuilder();
		
		int blockListLength = blockList.size();
		// Starts at the bottom of the area and moves y upward as blocks are placed, from the last
		// block back.
		float x = 0, y = textHeight;
		for(int i = blockListLength - 1; i >= 0; i--) {
            TextSegment block = (TextSegment) blockList.get(i);
            String blockContent = block.getText();
			NLog.info("PageComposeText", "PageComposeText composeBackward() blockContent =" + blockContent);
            int type = block.getType();
	        boolean isParaHeadBlock = block.isLeadingBreak();
	        boolean isParaEndBlock = block.isTrailingBreak();
	        if(type == BlockType.TEXT) {
	        	// With less than one lineHeight of room left, no further line fits.
	        	if (y < lineHeight) {
					break;
				}
				// Lays out the whole block so that its last line ends at y.
				ArrayList lineList = parseLinesFromTop(blockContent, 0f, textWidth, y, isParaHeadBlock, isParaEndBlock);
				if (lineList == null || lineList.size() == 0) {
					break;
				}
				LineEntry lineEntry = (LineEntry)lineList.get(0);
				// dy is the top of the block's first line; if it lies within extraSpacing of the
				// top, the block only partly fits.
				float dy = lineEntry.lineY - lineHeight;
				if (dy <= extraSpacing) {
					int imly = 0;
					// Drops leading lines whose top would be above 0, counting their characters so
					// that only the rest of the block's text is kept. Example: lineHeight 70 and
					// bottoms 40, 130, 220 drop only the first line.
					while(lineEntry.lineY < lineHeight) {
						imly += lineEntry.charCount;
						lineList.remove(0);
						if(lineList.size() == 0) {
							break;
						}
						lineEntry = (LineEntry)lineList.get(0);
					}
					remainingText.insert(0, blockContent.substring(imly));
					allLineList.addAll(0, lineList);
					break;
				}
				remainingText.insert(0, blockContent);
				allLineList.addAll(0, lineList);
				// The next block up must end one extraSpacing above this block's top.
				y = dy - extraSpacing;
				
			} else {
				if(y <= 0) {
					break;
				}
				ImageInfo info = HtmlTextParser.parseImage(block.getTag());
				if(info == null) {
					remainingText.insert(0, blockContent);
				} else {
					int w = info.getWidth();
					int h = info.getHeight();
					if(w > textWidth) {
						h = (int)(h * textWidth / w);
						w = (int)textWidth;
					}
					if(h > textHeight) {
						w = (int)(w * textHeight / h);
						h = (int)textHeight;
					}
					info.setSize(w, h);
					switch(info.getAlign()) {
					case 1:
						x = 0;
						break;
					case 2:
						x = textWidth - info.getWidth();
						break;
					case 3:
						x = (textWidth - info.getWidth()) / 2;
						break;
					case 4:
					case 5:
						x = 0;
						break;
					case 6:
						x = textWidth - info.getWidth();
						break;
					default:
						break;
					}
					// Images go above the current y; one that would start above 0 ends the pass
					// without being added.
					y -= info.getHeight();
					info.setPadding(x, y);
					if(y < 0) {
						break;
					}
					y -= extraSpacing;
					remainingText.insert(0, blockContent);
					NLog.info("PageComposeText", "image = " + info.getPath()
							+ ", x = " + info.getPaddingX() + ", y = " + info.getPaddingY());
					images.add(0, info);
				}
			}
		}
		
		int offset = 0;
		LineEntry lineEntry;
		int lineListLength = allLineList.size();
		int imagesLength = images.size();
		// max is the unused space above the topmost line or image, and every line and image moves
		// up by it so the page starts at the top. Example: a top line at 80 and a top image at 50
		// give a shift of 50.
		float max = textHeight;
		if(lineListLength > 0) {
			lineEntry = ((LineEntry)allLineList.get(0));
			max = lineEntry.lineY - lineHeight;
			((LineEntry) allLineList.get(lineListLength - 1)).startsParagraph = true;
		}
		if(imagesLength > 0) {
			float n = ((ImageInfo)images.get(0)).getPaddingY();
			max = max > n ? n : max;
		}
		for (Iterator iter = allLineList.iterator(); iter.hasNext();) {
			lineEntry = (LineEntry) iter.next();
			
			lineEntry.lineY -= max;
            content.append(lineEntry.text);
			characters.addAll(buildCharacters(lineEntry, offset));
			offset = offset + lineEntry.charCount;
		}

		for(Iterator iter = images.iterator(); iter.hasNext();) {
			ImageInfo info = (ImageInfo)iter.next();
			info.setPadding(info.getPaddingX(), info.getPaddingY() - max);
		}
		
		this.content = content.toString();
		this.remainingText = remainingText.toString();
		
		return true;
		
	}

	/**
	 * Start index 2 composes backward; 1 or any other value composes forward. Null or empty input
	 * returns false and leaves the previous results in place.
	 */
	public boolean composeBlocks(List blockList, int startIndex) {
		if (blockList == null || blockList.size() <= 0) {
			return false;
		}
		NLog.info("PageComposeText", "composeBlockList blockList.size() = " + blockList.size());
		remainingText = null;
		remainingText = null;
		
		characters = null;
		images = null;
		overflowed = false;
	
		characters = new ArrayList();
		images = new ArrayList();

		switch (startIndex) {
			case 1:
				return composeForward(blockList);
			case 2:
				return composeBackward(blockList);
		}
		return composeForward(blockList);
	}
	
	/**
	 * @return Returns the characters
	 */
	public List getCharacters() {
		return characters;
	}
	
	/**
	 * @return Returns the images
	 */
	public List getImages() {
		return images;
	}
	
	/**
	 * @return Returns the content.
	 */
	public String getContent() {
		return content;
	}
	
	/**
	 * @return Returns the remainingText.
	 */
	public String getRemainingText() {
		return remainingText;
	}
	
	public int getRemainingLength() {
		return remainingText == null ? 0 : remainingText.length();
	}

}
