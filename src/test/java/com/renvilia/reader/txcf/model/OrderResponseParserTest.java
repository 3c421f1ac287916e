/*
 * Parses one create-order reply from XML into a ServerResponse with XmlParser, then reads it twice
 * through OrderResponseParser. parseOrder gives the order as a ProductDetail, and parseRecipient
 * gives the nested RecepterInfo as a ProductAttributes. Both reads use the same parsed response,
 * so one response can serve both getters.
 */
package com.renvilia.reader.txcf.model;

import static org.junit.Assert.assertEquals;

import java.io.ByteArrayInputStream;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

import com.renvilia.reader.midlayer.ServerResponse;
import com.renvilia.reader.midlayer.XmlParser;

/** A created paper-book order and its recipient, as the order screen reads them. */
@RunWith(RobolectricTestRunner.class)
public class OrderResponseParserTest {

    @Test
    public void orderAndRecipientFieldsReachTheOrderScreen() throws Exception {
        // Every tag holds a different value, so each assertion ties exactly one tag to one getter.
        // The recipient block sits inside CreateOrderRsp rather than beside it.
        String xml = "<Response><CreateOrderRsp><orderId>O1</orderId><cpName>书店</cpName>"
                + "<needAfirm>1</needAfirm><receiverType>2</receiverType><deliverFee>500</deliverFee>"
                + "<isNeedReceipt>1</isNeedReceipt><receiptName>公司</receiptName><totalFee>3500</totalFee>"
                + "<RecepterInfo><name>张三</name><phone>13800000000</phone><provinceName>北京</provinceName>"
                + "<cityName>北京市</cityName><areaName>海淀区</areaName><zipCode>100080</zipCode>"
                + "<address>一号</address></RecepterInfo></CreateOrderRsp></Response>";
        // The string is encoded as UTF-8 so that the Chinese text reaches the parser's byte stream
        // intact.
        ServerResponse response = new XmlParser().parse(new ByteArrayInputStream(xml.getBytes("UTF-8")));
        OrderResponseParser parser = new OrderResponseParser();

        ProductDetail order = parser.parseOrder(response);
        assertEquals("O1", order.getOrderId());
        assertEquals("书店", order.getCpName());
        // needAfirm comes back through getConfirmType, and isNeedReceipt comes back through
        // getReceiptFlag. Fees stay strings, so deliverFee 500 reads as "500" with no number
        // conversion.
        assertEquals("1", order.getConfirmType());
        assertEquals("2", order.getReceiverType());
        assertEquals("500", order.getDeliverFee());
        assertEquals("1", order.getReceiptFlag());
        assertEquals("公司", order.getReceiptName());
        assertEquals("3500", order.getTotalFee());

        ProductAttributes recipient = parser.parseRecipient(response);
        assertEquals("张三", recipient.getName());
        assertEquals("13800000000", recipient.getPhone());
        assertEquals("北京", recipient.getProvinceName());
        assertEquals("北京市", recipient.getCityName());
        assertEquals("海淀区", recipient.getAreaName());
        assertEquals("100080", recipient.getZipCode());
        assertEquals("一号", recipient.getAddress());
    }
}
