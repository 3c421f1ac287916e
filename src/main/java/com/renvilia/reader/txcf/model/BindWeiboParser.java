/*
 * Reads the first BindWeiboResponse node of a server response and returns its tokenUrl text in a
 * TextHolder. The holder is created before any lookup, so a missing node, a null response or a
 * thrown exception gives the caller an empty holder rather than null.
 */
package com.renvilia.reader.txcf.model;

import com.renvilia.reader.midlayer.ResponseNode;

import java.util.ArrayList;

public class BindWeiboParser {
    com.renvilia.reader.midlayer.ServerResponse response = null;

    public BindWeiboParser(com.renvilia.reader.midlayer.ServerResponse r) {
        response = r;
    }

    public TextHolder parse()
    {
    	TextHolder textHolder = null;
    	try 
    	{
    		textHolder = new TextHolder();
    		ArrayList responseNodes = response.findNodes("Response.BindWeiboResponse");
    		// Only the first matching node is read, and any further BindWeiboResponse nodes are
    		// ignored.
    		if (responseNodes != null && responseNodes.size() > 0)
    		{
    			ResponseNode responseNode = (ResponseNode)responseNodes.get(0);
                // a missing tokenUrl node throws and is handled by the catch below
                textHolder.setText(((ResponseNode)responseNode.getChildren("tokenUrl").get(0)).getValue());
    		}
    	} 
    	catch (Exception e) 
    	{
    		e.printStackTrace();
    	}
    	
    	return textHolder;
    }
}
