package com.renvilia.reader.fetch.callback;

/**
 * 获取结果回调接口
 * 
 */
public interface ResultCallback
{
    /**
     * 获取成功
     * 
     * @param result
     *            结果对象
     * @param code
     *            状态码
     */
    public void onData(Object result, int code);
    
    /**
     * 获取失败
     * 
     * @param errorCode
     *            错误码
     * @param errorMessage
     *            错误消息
     */
    public void onStatus(int errorCode, int fetchMode, String errorMessage);
}
