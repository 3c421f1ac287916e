/*
 * Holds one content string set through setContent and formats it with a given file name in
 * describe(). Each new object registers itself as the static instance, replacing any earlier one;
 * setContent always returns true.
 */
package com.renvilia.reader.midlayer;

/**
 * 文件内容描述类
 *
 */
public class LocalFileInfo{
	private static LocalFileInfo instance;
	
	private String content;
	
	/**
	 * 构造方法
	 */
	public LocalFileInfo(){
		register();
	}
	
	private void register(){
		instance = this;
	}
	
	public boolean setContent( String content ){
		this.content = content;
		return true;
	}
	
	/**
	 * 根据文件名描述文件内容	
	 * @param fileName
	 * @return
	 */
	public String describe( String fileName ){
		StringBuffer result = new StringBuffer( 200 );
		result.append( "Hello , this is LocalFile, filename is ").append(fileName)
			.append(" file content is ").append(this.content);
		return result.toString();
	}
}
