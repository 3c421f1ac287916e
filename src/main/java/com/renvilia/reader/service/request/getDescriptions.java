/*
 * Builds a secure POST request whose body is an XML GetDescriptionsReq document with a KeyList.
 * Every request parameter whose name contains "key" becomes one key element in that list. buildUrl
 * adds nothing, so the URL stays as the base class sets it.
 */
package com.renvilia.reader.service.request;

import com.renvilia.reader.service.constant.BaseRequestConst.ContentType;
import com.renvilia.reader.service.http.iinterface.ICM_HttpConnectOperation;

import java.util.Set;

public class getDescriptions extends BaseRequest{

	public getDescriptions(){
        httpRequestType = ICM_HttpConnectOperation.CM_HttpRequestType.HTTP_POST;
        secure = true;
        contentType = ContentType.GET_CONTENT;
	}

    @Override
    public void buildUrl() {
 
    }

    @Override
    public void buildEntity() {
        StringBuffer entityBuffer = new StringBuffer();
        Set<String> set = requestParams.keySet();
        entityBuffer.append("<?xml version=\"1.0\" encoding=\"UTF-8\"?>");
        entityBuffer.append("<Request>");
        entityBuffer.append("<GetDescriptionsReq>");
        entityBuffer.append("<KeyList>");
        // Elements follow the key set's iteration order. Any name containing "key" matches, such
        // as "key1" or "bookkey". A null value gives an empty key element rather than being
        // skipped.
        for(String key : set){
        	if(key != null && key.contains("key")){
        		entityBuffer.append("<key>").append((requestParams.get(key) == null ? "" : (String) requestParams.get(key))).append("</key>");
        	}
        }
        entityBuffer.append("</KeyList>");
        entityBuffer.append("</GetDescriptionsReq>");
        entityBuffer.append("</Request>");

        requestEntity = entityBuffer.toString();
    }

}
