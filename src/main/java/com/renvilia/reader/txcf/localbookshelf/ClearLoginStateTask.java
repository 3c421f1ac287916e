/*
 * Runnable form of the same reset: it clears LocalLoginUtil.loginInProgress and commits
 * preferences. The locked-account dialog runs it as its destroy callback.
 */
package com.renvilia.reader.txcf.localbookshelf;

import com.renvilia.reader.data.ReaderPreferences2;

class ClearLoginStateTask implements Runnable{

	final LocalLoginUtil parent;
	
	ClearLoginStateTask(LocalLoginUtil localloginutil)
    {
		parent = localloginutil;
    }
	
	@Override
	public void run()
	{
		LocalLoginUtil.loginInProgress = false;
		ReaderPreferences2.commitReader();
	}
	
}
