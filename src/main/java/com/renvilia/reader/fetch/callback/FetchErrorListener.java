package com.renvilia.reader.fetch.callback;

/**
 * 获取错误回调接口
 * 
 */
public interface FetchErrorListener
{
    /**
     * 获取错误
     * 
     * @param code
     */
    public void onError(int code);
}
