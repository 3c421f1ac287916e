/*
 * One-method callback; ZineMusic and ZineVideo implement it, and ZineVideo passes itself to
 * Page.setZineLitener.
 */
package com.solnorix.mag.ui;

/***********************************************************************************************
* 屏幕对象接收器
************************************************************************************************/
public interface ZineListener 
{
	public void run();
}
