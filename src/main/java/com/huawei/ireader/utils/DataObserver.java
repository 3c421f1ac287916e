package com.huawei.ireader.utils;

/**
 * 观察者模式
 */
public interface DataObserver {
	/**
	 * 仿真书是否已经加载好 
	 * @param isLoaded boolean 是否已经加载好
	 */
	public void isloaded(boolean isLoaded);
	/**
	 * 翻页数据加载过程 
	 * @param isLoading boolean 是否正在加载
	 */
	public void isloading(boolean isLoading);
	/**
	 * 仿真书是否已经初始化完成
	 * @param isInit boolean 是否已经初始化完成
	 */
	public void isInit(boolean isInit);
	/**
	 * 仿真书文件校验是否有效
	 * @param isRight boolean 是否有效
	 */
	public void isFileRight(boolean isRight);
	/**
	 * 观察者返回引擎 当前page
	 * @param page_num int 当前page
	 * @param index_str String 章节名
	 * @param index int 当前章节数
	 * @param pageCount int 当前章节的总页数
	 * 通过此接口 实现 1.进度条 显示进度
	 *             2.页码的显示
	 */
	public void pageData(int page_num,String index_str,int index,int pageCount);
	/**
	 * 观察者返回引擎 当前page 是否是最后一页 是否已经是第一页
	 * @param EndofMag boolean 是否是最后一页 是否已经是第一页
	 */
	public void EndOfMag(boolean EndofMag);
	/**
	 * 解密文本
	 * @param content byte[] 需要解密的文本
	 * @param algorithm String 解密算法
	 * @return byte[] 解密后的文本
	 */
	public byte[] decrypteContent(byte[] content,String algorithm);
	/**
	 * 解密文本
	 * @param pos byte[] 需要解密的数据
	 * @param algorithm String 解密算法
	 * @param des int 长度
	 * @param src int 开始长度
	 */
	public void decrypteContent(byte[] pos,String algorithm,int des,int src);
	/**
	 * 读取章节的文本内容
	 * @param chapter int 章节index
	 * @return 章节的文本内容
	 */
	public byte[] pagedata2(int chapter, int maxPage);
	/**
	 * 读取章节的 顺序 
	 * @param chapter int 章节index
	 * @return 返回章节顺序 若需要顺序解密 则return＝0 否则return ＝ －1
	 */
	public int isContentOrdered(int chapter);
	/**
	 * onTouchEvent事件传递
	 */
	public void onTouchEvent_Vmag(boolean is);
	/**
	 * onFlingEvent事件传递
	 */
	public void onFling_Vmag(boolean is);
	/**
	 * 弹出的对话框是否跳转到指定页
	 */
	public void isJump(boolean is);
	/**
	 * 引擎发送来的消息
	 */
	public void vmagParseMessage(int tag);
}
