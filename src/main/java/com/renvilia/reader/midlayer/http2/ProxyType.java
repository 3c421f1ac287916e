package com.renvilia.reader.midlayer.http2;

/**
 * Each constant names how a connection reaches the network; the comments beside them name the
 * channel.
 */
public enum ProxyType {
    PROXY_MOBILE_WAP, //WAP 代理，即走cmwap通道
    PROXY_MOBILE_NET, //手机移动网络(0m/2m/3m上网)
    PROXY_WIFI,  //WIFI上网
    PROXY_MULTI_APN,  //多Apn 通道选择
    PROXY_NONE;  //无代理直接连接

}
