package com.renvilia.reader.fetch.callback;

import com.renvilia.reader.request.model.DrmResponse;

/**
 * 获取内容回调接口
 * 
 */
public interface ContentCallback
{
    /**
     * 获取内容返回
     * 
     * @param reponse
     *            响应对象
     */
    public void onContent(DrmResponse reponse);
}
