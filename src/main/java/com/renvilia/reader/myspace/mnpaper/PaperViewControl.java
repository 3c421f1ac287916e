/*
 * Declares the zoom toggles, zoom query and page stepping a paper viewer provides.
 */
package com.renvilia.reader.myspace.mnpaper;

public interface PaperViewControl
{
	void zoomIn();

	void zoomOut();

	boolean isZoom();

	void nextPage();

	void previousPage();
}
