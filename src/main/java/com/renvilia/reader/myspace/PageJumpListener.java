/*
 * Callback that PageJumpDialog's confirm or cancel handler calls once its input is handled.
 */
package com.renvilia.reader.myspace;

public interface PageJumpListener 
{
	public void onJump();//页面跳转到pageNumber
}
