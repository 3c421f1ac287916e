/*
 * Selects which response node paths BookmarkParser reads for counts and entries.
 */
package com.renvilia.reader.txcf.model;

public enum BookmarkRequestType {
	GetSystemBookmark,
	GetNewBookmark,
	UploadBookmark,
	Authenticate4Rsp
}
