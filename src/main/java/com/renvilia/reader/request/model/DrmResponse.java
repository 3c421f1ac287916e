/*
 * Carries the response type, server result code, payload and error code to a ContentCallback.
 */
package com.renvilia.reader.request.model;

public class DrmResponse {
    
    public int type;

    public String[] extras;
    
    public String resultCode;

    public byte[] data;
    
    public int flags = 0;
    
    public int errorCode;
}
