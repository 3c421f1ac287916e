package com.renvilia.reader.txcf.book.localbook;

import com.renvilia.reader.txcf.book.ShareAction;

/**
 * 选中文字菜单的回调
 */
public interface ReaderMenuCallback {

	/** The selection menu closed without an action. */
	void onDismiss();

	/** An action (share, note, ...) was chosen for the selected text. */
	void onContentSelected(ShareAction action);
}
