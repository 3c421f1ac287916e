/*
 * Price formatting passed straight through to PriceFormatter.
 */
package com.renvilia.reader.txcf.common;

/**
 * The price display of PriceFormatter under the name the block lists use.
 */
public class FormatUtil {

	public static String formatPrice(String fen) {
		return PriceFormatter.formatPrice(fen);
	}
}
