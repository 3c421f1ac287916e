/*
 * Pairs a block name with a raw ArrayList of BlockContent entries built by
 * ContentInfoParser2.parseBlocks; the list is null when the block has no entries.
 */
package com.renvilia.reader.txcf.model;

import java.util.ArrayList;

/**
 * 内容模块
 *
 */
public class ContentBlock {
	private String blockName;
	ArrayList blockContents; // BlockContent
	
	
	public String getBlockName() {
		return blockName;
	}
	public void setBlockName(String blockName) {
		this.blockName = blockName;
	}
	public void setBlockContents(ArrayList arr){
		blockContents = arr;
	}
	public ArrayList getBlockContents(){
		return blockContents;
	}
	
}
