/*
 * Page steps reported by the indicator bar: back or forward.
 */
package com.renvilia.reader.txcf.common;

/**
 * Page steps that the indicator bar's buttons report.
 */
public enum IndicatorData {
	PREV_PAGE, NEXT_PAGE
}
