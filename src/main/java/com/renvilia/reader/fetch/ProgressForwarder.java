/*
 * Forwards credential errors from a BlockLoadTask to the parser's callback, tagged with that
 * task's current position and chapter name.
 */
package com.renvilia.reader.fetch;

import com.renvilia.reader.fetch.callback.FetchErrorListener;

class ProgressForwarder implements FetchErrorListener {
	
	final BlockLoadTask owner;
	ProgressForwarder(BlockLoadTask blockLoadTask) {
		this.owner = blockLoadTask;
	}

	@Override
	public void onError(int errorCode) {
		
		if (owner.parser.callback != null) {
			owner.parser.callback.onStatus(errorCode, owner.position,owner.chapterName);
		}
	}

}
