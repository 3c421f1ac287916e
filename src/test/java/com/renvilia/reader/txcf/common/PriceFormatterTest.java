/*
 * Unit tests of PriceFormatter's static helpers. Prices go from fen strings to yuan with two
 * decimals; unparsable numbers fall back to a default; search text is escaped for LIKE and XML.
 */
package com.renvilia.reader.txcf.common;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

import org.junit.Test;

/** Prices come from the server in fen and show in yuan; unreadable numbers fall back. */
public class PriceFormatterTest {

    @Test
    public void fenShowInYuanWithTwoDecimals() {
        // 1250 fen divided by 100 gives 12.50; the surrounding spaces of " 5 " are dropped (0.05),
        // null reads as zero, and non-numeric text comes back unchanged.
        assertEquals("12.50", PriceFormatter.formatPrice("1250"));
        assertEquals("0.05", PriceFormatter.formatPrice(" 5 "));
        assertEquals("0.00", PriceFormatter.formatPrice(null));
        assertEquals("free", PriceFormatter.formatPrice("free"));
    }

    @Test
    public void unreadableNumbersTakeTheirDefault() {
        assertEquals(-1, PriceFormatter.parseStatus("x7071"));
        assertEquals(7071, PriceFormatter.parseStatus("7071"));
        assertEquals(0.0, PriceFormatter.parse("", 0.0), 0.0);
        assertEquals(-1, PriceFormatter.parseSex("9"));
        assertTrue(PriceFormatter.isBlank("  "));
        // Whitespace-only text counts as blank but not as empty.
        assertFalse(PriceFormatter.isEmpty("  "));
    }

    @Test
    public void searchTextIsEscapedForLikeAndXml() {
        // The inner call escapes '%' and the outer one doubles the quote; the underscore is left
        // as it is.
        String text = PriceFormatter.escapeChar(PriceFormatter.escapeChar("50%_'s", '%'), '\'');
        assertEquals("50\n%_''s", text);
        assertEquals("a&amp;b&lt;c&gt;", PriceFormatter.encode("a&b<c>"));
    }
}
