package com.renvilia.reader.service.block;

/**
 * 获取目录信息后的应答
 */
public class GetCatalogInfoRsp {

}
