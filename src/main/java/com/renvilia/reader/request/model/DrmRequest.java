/*
 * Holds what a sender needs for one request: URL, parameters, callback, state and retry count. The
 * constructor sets mode 1 and state 0 and copies the parameters.
 */
package com.renvilia.reader.request.model;

import com.renvilia.reader.fetch.callback.ContentCallback;

public final class DrmRequest {
    
    public String url = null;
    public int mode = 0;
    public ContentCallback observer = null;
    public int state = 0;
    
    public String[] params = null;
    
    public String[] headers = null;
    
    public int retryCount = 0;
    
    public int requestType;

    public DrmRequest(String url,String[] params, ContentCallback observer) {
        this.url = url;
        this.observer = observer;
        this.state = 0;
        this.mode = 1;
        this.setParams(params);
    }

    /**
     * Copies element by element, so later changes to the caller's array do not affect the request.
     * A null array throws.
     */
    public void setParams(String[] params)
    {
        int count = params.length;
        this.params = new String[count];
        for (int i = 0; i < count; i++)
        {
            this.params[i] = params[i];
        }
    }
}
