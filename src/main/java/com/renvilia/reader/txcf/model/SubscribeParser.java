/*
 * Reads the first SubscribeFascicleRsp node of a response into an Android Bundle, using keys named
 * after its tags. fascicleName, mebUrl, ticketURL, mimeType and transactionId are stored as
 * strings, and size is stored as a long. Only tags that are present are put into the Bundle, so
 * callers must allow for missing keys. The response comes from the constructor and is not released
 * here.
 */
package com.renvilia.reader.txcf.model;

import android.os.Bundle;

import com.renvilia.reader.midlayer.ResponseNode;
import com.renvilia.reader.midlayer.ServerResponse;

import java.util.ArrayList;

public class SubscribeParser {
	
	private ServerResponse response = null;
	
	public SubscribeParser( ServerResponse response ) {
		this.response = response;
	}
	
	public Bundle parseSubscribeFascicle() {
		Bundle fascicle = null;
		
		try{
			// The Bundle is created first, so a null response or a failure yields an empty or
			// partly filled Bundle rather than null.
			fascicle = new Bundle();
			if( response != null ) {
				ArrayList currentList = response.select("Response.SubscribeFascicleRsp");
				ArrayList children = null;
				if(currentList!=null && currentList.size()>0){
					ResponseNode child = (ResponseNode)currentList.get(0);
					children = child.getChildren("fascicleName");
					if(children != null&&children.size() > 0){
						ResponseNode node = (ResponseNode)children.get(0);
						fascicle.putString("fascicleName",node.getText());
					}
					children = child.getChildren("mebUrl");
					if(children!= null&&children.size() > 0){
						ResponseNode node = (ResponseNode)children.get(0);
						fascicle.putString("mebUrl",node.getText());
					}
					children = child.getChildren("ticketURL");
					if(children != null&&children.size() > 0){
						ResponseNode node = (ResponseNode)children.get(0);
						fascicle.putString("ticketURL",node.getText());
					}
					children = child.getChildren("size");
					if(children != null&&children.size()>0){
						ResponseNode node = (ResponseNode)children.get(0);
						// A non-numeric size throws here, so mimeType and transactionId are not
						// stored.
						long size = Long.parseLong(node.getText());
						fascicle.putLong("size", size);
					}
					children = child.getChildren("mimeType");
					if(children != null&&children.size()>0){
						ResponseNode node = (ResponseNode)children.get(0);
						fascicle.putString("mimeType",node.getText());
					}
					children = child.getChildren("transactionId");
					if(children != null&&children.size()>0){
						ResponseNode node = (ResponseNode)children.get(0);
						fascicle.putString("transactionId",node.getText());
					}
				}
			}
		}catch( Exception e ) {
			e.printStackTrace();
		}
		
		return fascicle;
	}
}
