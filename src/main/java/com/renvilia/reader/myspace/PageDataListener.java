/*
 * Callback that delivers a page's bytes with an error code and its ContentRequest.
 */
package com.renvilia.reader.myspace;

public interface PageDataListener{
    public void onPageData(int errcode, ContentRequest contentRequest, byte[] data);
}
