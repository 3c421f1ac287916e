/*
 * Callbacks a paged web view uses to ask its host to go to the next or previous page and to set
 * toolbar visibility.
 */
package com.renvilia.reader.myspace.mnpaper;

public interface PageNavigationListener {
	void onNext(String fromUrl, String nextUrl, PageLoadListener lis);
	void onPrev(String fromUrl, String prevUrl, PageLoadListener lis);
	void setToolbarVisible(boolean visible);
	void onPageStart();
	void onPageEnd();
}
