/*
 * Holds the JSON key names of a catalog response and working fields for reading one; only the
 * constructor has code, and it creates the empty blocks list.
 */
package com.renvilia.reader.service.block.parser;

import java.util.ArrayList;

import org.json.JSONArray;
import org.json.JSONObject;

public class GetCatalogInfoRspParser {
	ArrayList blocks = null;
	JSONArray jsonArray = null;
	
	/**
	 * Key names looked up in the response JSON; the value and work fields below start null.
	 */
	String blockList = "BlockList";
	String block = "Block";
	String blockName = "blockName";
	String blockID = "blockID";
	String blockType = "blockType";
	String isMore = "isMore";
	String ParameterList = "ParameterList";
	String ContentInfoList = "ContentInfoList";
	String Parameter = "Parameter";
	String ContentInfo = "ContentInfo";
	
	String blockNameValue = null;
	String blockIDValue = null;
	String blockTypeValue = null;
	String ParameterValue = null;
	JSONObject blockJO = null;
	JSONObject contentJO = null;
	
	Object tmpObj = null;
	Object tmpObj1 = null;
	
	ArrayList blockItem = null;
	ArrayList contentItem = null;

	/**
	 * Leaves every field but blocks null.
	 */
	public GetCatalogInfoRspParser(){
		blocks = new ArrayList();
	}

}
