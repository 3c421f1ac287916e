/*
 * Declares the callbacks an indicator bar reports to; every method has an empty default, so a
 * listener overrides only what it needs, and the two report methods fan out to both page-callback
 * forms.
 */
package com.renvilia.reader.txcf.common;

/**
 * Listener of an indicator bar. A reader implements the callbacks it uses; the bar's reports
 * (onScrollChanged, onScroll) reach the page callbacks of either form.
 */
public interface IndicatorListener {

	/** A page was picked on the bar, one-based. */
	default void onPageSelected(int page, int number) {
	}

	default void onIndicatorChanged(int page, int previousPage) {
	}

	default void onIndicatorChanged(IndicatorData indicator) {
	}

	default void onIndicatorDataChanged(IndicatorData data) {
	}

	default void onPositionChanged(int page, int offsetInPage) {
	}

	/**
	 * The offset arrives as the second argument of both page callbacks, as number and as
	 * previousPage.
	 */
	default void onScrollChanged(int page, int offset) {
		onPageSelected(page, offset);
		onIndicatorChanged(page, offset);
	}

	default void onScroll(IndicatorData data) {
		onIndicatorChanged(data);
		onIndicatorDataChanged(data);
	}
}
