package com.renvilia.reader.txcf.book;

/**
 * Reader life cycle; onData drops data in EInit and EStop.
 */
enum ReaderState {
    EInit, //阅读器刚启动
    EWaitingData, //等待内容数据下载
    EIdle, //阅读器在空闲状态
    EStop //阅读器停止阅读
}
