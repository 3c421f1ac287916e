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
	
	/**
	 * Returns an empty Bundle when the response is null or has no fields, and null only if
	 * creating the Bundle fails.
	 */
	public Bundle parseSubscribeFascicle() {
		Bundle fascicle = null;
		
		try{
			fascicle = new Bundle();
			// The response is never released here, so the caller owns that.
			if( response != null ) {
				ArrayList currentList = response.select("Response.SubscribeFascicleRsp");
				ArrayList currentList2 = null;
				if(currentList!=null && currentList.size()>0){
					ResponseNode child = (ResponseNode)currentList.get(0);
					currentList2 = child.getChildren("fascicleName");
					if(currentList2 != null&&currentList2.size() > 0){
						ResponseNode node = (ResponseNode)currentList2.get(0);
						fascicle.putString("fascicleName",node.getText());
					}
					currentList2 = child.getChildren("mebUrl");
					if(currentList2!= null&&currentList2.size() > 0){
						ResponseNode node = (ResponseNode)currentList2.get(0);
						fascicle.putString("mebUrl",node.getText());
					}
					currentList2 = child.getChildren("ticketURL");
					if(currentList2 != null&&currentList2.size() > 0){
						ResponseNode node = (ResponseNode)currentList2.get(0);
						fascicle.putString("ticketURL",node.getText());
					}
					currentList2 = child.getChildren("size");
					if(currentList2 != null&&currentList2.size()>0){
						ResponseNode node = (ResponseNode)currentList2.get(0);
						// A non-numeric size throws and skips mimeType and transactionId, because
						// those are read after it.
						long size = Long.parseLong(node.getText());
						fascicle.putLong("size", size);
					}
					currentList2 = child.getChildren("mimeType");
					if(currentList2 != null&&currentList2.size()>0){
						ResponseNode node = (ResponseNode)currentList2.get(0);
						fascicle.putString("mimeType",node.getText());
					}
					currentList2 = child.getChildren("transactionId");
					if(currentList2 != null&&currentList2.size()>0){
						ResponseNode node = (ResponseNode)currentList2.get(0);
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
