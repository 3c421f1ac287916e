/*
 * Wraps an XML body in GetContentProductInfoRsp, parses it with XmlParser and then
 * ContentProductInfoParser, and checks which BookInfo accessor each element ends up under. It also
 * checks what is kept when a numeric field fails.
 */
package com.renvilia.reader.txcf.model;

import static org.junit.Assert.assertEquals;

import java.io.ByteArrayInputStream;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

import com.renvilia.reader.midlayer.ServerResponse;
import com.renvilia.reader.midlayer.XmlParser;

/** The product info the readers and the product screen read: price, charge and sale rules. */
@RunWith(RobolectricTestRunner.class)
public class ContentProductInfoParserTest {

    /**
     * Every test body goes through this wrapper, so only the children of GetContentProductInfoRsp
     * change from test to test.
     */
    private static BookInfo parse(String body) throws Exception {
        String xml = "<Response><GetContentProductInfoRsp>" + body + "</GetContentProductInfoRsp></Response>";
        ServerResponse response = new XmlParser().parse(new ByteArrayInputStream(xml.getBytes("UTF-8")));
        return new ContentProductInfoParser(response).parse();
    }

    @Test
    public void productPriceAndCatalogSaleRulesAreReadUnderTheirNames() throws Exception {
        BookInfo info = parse("<chargeMode>2</chargeMode>"
                + "<ProductInfo><productID>P9</productID><price>150</price><buttonType>1</buttonType></ProductInfo>"
                + "<CatalogInfo><catalogID>C7</catalogID><catalogType>6</catalogType><buttonType>1</buttonType>"
                + "<showPrepay>2</showPrepay><promotionType>3</promotionType>"
                + "<secondConfirmFeeDesc>first</secondConfirmFeeDesc>"
                + "<prepaySecondConfirmFeeDesc>prepay</prepaySecondConfirmFeeDesc></CatalogInfo>");

        assertEquals("P9", info.getProductId());
        assertEquals("2", info.getChargeMode());
        // The fields land under these names: price in nickname, catalogID in getPublisher,
        // catalogType in getProductPrice, showPrepay in getSaleType, buttonType in getSaleStatus
        // as an int, and promotionType in getVersion.
        assertEquals("150", info.nickname);
        assertEquals("C7", info.getPublisher());
        assertEquals("6", info.getProductPrice());
        assertEquals("2", info.getSaleType());
        // Both ProductInfo and CatalogInfo carry buttonType 1, so this check cannot tell which of
        // the two is kept.
        assertEquals(1, info.getSaleStatus());
        assertEquals("3", info.getVersion());
        // The prepay confirmation text is read after the plain one and wins.
        assertEquals("prepay", info.getExtra());
    }

    @Test
    public void aNonNumericButtonTypeStopsTheParseButKeepsWhatCameBefore() throws Exception {
        // buttonType "x" comes before price, so parsing stops before price is reached, while the
        // earlier productID is kept.
        BookInfo info = parse("<chargeMode>1</chargeMode>"
                + "<ProductInfo><productID>P1</productID><buttonType>x</buttonType><price>9</price></ProductInfo>");

        assertEquals("P1", info.getProductId());
        // A null nickname shows that price was never read.
        assertEquals(null, info.nickname);
    }
}
