/*
 * Reads a book-order response into counts and order lists for the statuses "1" and "3". The
 * constructor only stores the response and a cap. parse must be called before any getter; until
 * then the getters return 0 or null. parse runs four private passes, and each one walks the same
 * StatusOrders blocks again and picks blocks by their status text. The count passes read a block's
 * ordersNum, while the collect passes turn its OrderInfo nodes into OrderInfo3 records, each with
 * its CardContent2 items.
 */
package com.renvilia.reader.txcf.model;

import com.renvilia.reader.midlayer.ResponseNode;
import com.renvilia.reader.midlayer.ServerResponse;

import java.util.ArrayList;

public class OrderStatusResult {

    /**
     * Every pass dereferences this response, so parse needs it to be non-null.
     */
    private ServerResponse response;

    /** Upper bound on orders read per status; zero or less reads all of them. */
    private int maxOrders;

    /**
     * Holds the ordersNum of the status "1" block as read by parse; it is 0 before parse or when
     * no block matches.
     */
    private int statusOneCount;

    /**
     * Holds the ordersNum of the status "3" block as read by parse; it is 0 before parse or when
     * no block matches.
     */
    private int statusThreeCount;

    /**
     * OrderInfo3 records of the status "1" block; null before parse, when no block matches, or
     * when that block has no OrderInfo nodes.
     */
    private ArrayList statusOneOrders;

    /**
     * OrderInfo3 records of the status "3" block; null in the same cases as statusOneOrders.
     */
    private ArrayList statusThreeOrders;

    /**
     * Only stores its arguments; nothing is read from the response until parse.
     */
    public OrderStatusResult(int maxOrders, ServerResponse response) {
        this.maxOrders = maxOrders;
        this.response = response;
    }

    /**
     * Takes ordersNum from the block whose status is "1", compared ignoring case. There is no
     * try/catch here, so a block without a status node or with a non-numeric ordersNum throws out
     * of parse before any field is set.
     */
    private int countStatusOneOrders() {
        int count = 0;
        ArrayList statusOrders = this.response.getNodeList("Response.GetBookOrderRsp.StatusOrdersList.StatusOrders");
        if (statusOrders != null) {
            for (int i = 0; i < statusOrders.size(); i++) {
                ResponseNode sonResponseNode = (ResponseNode) statusOrders.get(i);
                ArrayList statusNodeList = sonResponseNode.getChildNodes("status");
                ResponseNode statusNode = (ResponseNode) statusNodeList.get(0);
                if (statusNode.getValue().equalsIgnoreCase("1")) {
                    ArrayList ordersNumNodeList = sonResponseNode.getChildNodes("ordersNum");
                    ResponseNode ordersNumNode = (ResponseNode) ordersNumNodeList.get(0);
                    // The count is assigned, not added: if two blocks have status "1" with
                    // ordersNum 4 and 7, the result is 7.
                    count = Integer.parseInt(ordersNumNode.getValue());
                }
            }
        }
        return count;
    }

    /**
     * Same as countStatusOneOrders, but for status "3". It reports the server's ordersNum, which
     * can exceed the collected list: with ordersNum 20 and maxOrders 10, the list holds 10 orders.
     */
    private int countStatusThreeOrders() {
        int count = 0;
        ArrayList statusOrders = this.response.getNodeList("Response.GetBookOrderRsp.StatusOrdersList.StatusOrders");
        if (statusOrders != null) {
            for (int i = 0; i < statusOrders.size(); i++) {
                ResponseNode sonResponseNode = (ResponseNode) statusOrders.get(i);
                ArrayList statusNodeList = sonResponseNode.getChildNodes("status");
                ResponseNode statusNode = (ResponseNode) statusNodeList.get(0);
                if (statusNode.getValue().equalsIgnoreCase("3")) {
                    ArrayList ordersNumNodeList = sonResponseNode.getChildNodes("ordersNum");
                    ResponseNode ordersNumNode = (ResponseNode) ordersNumNodeList.get(0);
                    count = Integer.parseInt(ordersNumNode.getValue());
                }
            }
        }
        return count;
    }

    /**
     * Builds OrderInfo3 records from the OrderInfo nodes of the status "1" block. It reads cpId,
     * cpName, orderId and cpOrderId from the first child of each name, and turns each CardContent
     * into a CardContent2 in cards. Any exception ends the walk and returns what has been built so
     * far, so a failure partway through a block gives a partial list.
     */
    private ArrayList collectStatusOneOrders() {

        ArrayList nodeList = null;
        ArrayList confList = null;
        try {
            ArrayList statusOrders = this.response.getNodeList("Response.GetBookOrderRsp.StatusOrdersList.StatusOrders");
            if (statusOrders != null) {
                for (int i = 0; i < statusOrders.size(); i++) {
                    ResponseNode sonResponseNode = (ResponseNode) statusOrders.get(i);
                    ArrayList statusNodeList = sonResponseNode.getChildNodes("status");
                    ResponseNode statusNode = (ResponseNode) statusNodeList.get(0);
                    if (statusNode.getValue().equalsIgnoreCase("1")) {
                        nodeList = sonResponseNode.getChildNodes("OrderList.OrderInfo");
                        if (nodeList != null && nodeList.size() > 0) {
                            // A new list is made for each matching block, so if several blocks
                            // have status "1", only the orders of the last one are returned.
                            confList = new ArrayList();
                            int size = nodeList.size();
                            // Cap example: with maxOrders 5 and 8 OrderInfo nodes, only the first
                            // 5 are read; with maxOrders 0, all 8 are read.
                            if (this.maxOrders > 0 && size > this.maxOrders) {
                                size = this.maxOrders;
                            }
                            for (int j = 0; j < size; j++) {
                                OrderInfo3 orderInfo = new OrderInfo3();
                                ResponseNode node = (ResponseNode) nodeList.get(j);
                                ArrayList itemList = null;
                                ResponseNode item = null;
                                itemList = node.getChildNodes("cpId");
                                item = (ResponseNode) itemList.get(0);
                                orderInfo.cpId = item.getValue();
                                itemList = node.getChildNodes("cpName");
                                item = (ResponseNode) itemList.get(0);
                                orderInfo.cpName = item.getValue();
                                itemList = node.getChildNodes("orderId");
                                item = (ResponseNode) itemList.get(0);
                                orderInfo.orderId = item.getValue();
                                itemList = node.getChildNodes("cpOrderId");
                                item = (ResponseNode) itemList.get(0);
                                orderInfo.cpOrderId = item.getValue();
                                // The node variable is reused for each card below; this works
                                // because every field of the order has already been read.
                                ArrayList cardContentList = node.getChildNodes("CardContentList.CardContent");
                                for (int k = 0; k < cardContentList.size(); k++) {
                                    node = (ResponseNode) cardContentList.get(k);
                                    CardContent2 cardContent = new CardContent2();
                                    itemList = node.getChildNodes("contentId");
                                    item = (ResponseNode) itemList.get(0);
                                    cardContent.contentId = item.getValue();
                                    itemList = node.getChildNodes("contentName");
                                    item = (ResponseNode) itemList.get(0);
                                    cardContent.contentName = item.getValue();
                                    orderInfo.cards.add(cardContent);
                                }
                                confList.add(orderInfo);
                            }
                        } else {
                            // A matching block with no OrderInfo nodes ends the walk at once,
                            // returning null or the list from an earlier matching block.
                            return confList;
                        }
                    }
                }
            }
        } catch (Exception e) {
            // The exception is swallowed, and orders added before the failure are kept.
            return confList;
        }
        return confList;
    }

    /**
     * Mirrors collectStatusOneOrders for blocks whose status is "3", with the same cap, the same
     * new list per matching block and the same early return.
     */
    private ArrayList collectStatusThreeOrders() {
        ArrayList nodeList = null;
        ArrayList confList = null;

        try {
            ArrayList statusOrders = this.response.getNodeList("Response.GetBookOrderRsp.StatusOrdersList.StatusOrders");
            if (statusOrders != null) {
                for (int i = 0; i < statusOrders.size(); i++) {
                    ResponseNode sonResponseNode = (ResponseNode) statusOrders.get(i);
                    ArrayList statusNodeList = sonResponseNode.getChildNodes("status");
                    ResponseNode statusNode = (ResponseNode) statusNodeList.get(0);
                    if (statusNode.getValue().equalsIgnoreCase("3")) {
                        nodeList = sonResponseNode.getChildNodes("OrderList.OrderInfo");
                        if (nodeList != null && nodeList.size() > 0) {
                            confList = new ArrayList();
                            int size = nodeList.size();
                            if (this.maxOrders > 0 && size > this.maxOrders) {
                                size = this.maxOrders;
                            }
                            for (int j = 0; j < size; j++) {
                                OrderInfo3 orderInfo = new OrderInfo3();
                                ResponseNode node = (ResponseNode) nodeList.get(j);
                                ArrayList itemList = null;
                                ResponseNode item = null;
                                itemList = node.getChildNodes("cpId");
                                item = (ResponseNode) itemList.get(0);
                                orderInfo.cpId = item.getValue();
                                itemList = node.getChildNodes("cpName");
                                item = (ResponseNode) itemList.get(0);
                                orderInfo.cpName = item.getValue();
                                itemList = node.getChildNodes("orderId");
                                item = (ResponseNode) itemList.get(0);
                                orderInfo.orderId = item.getValue();
                                itemList = node.getChildNodes("cpOrderId");
                                item = (ResponseNode) itemList.get(0);
                                orderInfo.cpOrderId = item.getValue();
                                ArrayList cardContentList = node.getChildNodes("CardContentList.CardContent");
                                for (int k = 0; k < cardContentList.size(); k++) {
                                    node = (ResponseNode) cardContentList.get(k);
                                    CardContent2 cardContent = new CardContent2();
                                    itemList = node.getChildNodes("contentId");
                                    item = (ResponseNode) itemList.get(0);
                                    cardContent.contentId = item.getValue();
                                    itemList = node.getChildNodes("contentName");
                                    item = (ResponseNode) itemList.get(0);
                                    cardContent.contentName = item.getValue();
                                    orderInfo.cards.add(cardContent);
                                }
                                confList.add(orderInfo);
                            }
                        } else {
                            return confList;
                        }
                    }
                }
            }
        } catch (Exception e) {
            return confList;
        }
        return confList;
    }

    /**
     * Fills all four fields in this order, and the getters only reflect a completed call. Calling
     * it again reads the same stored response and replaces every field.
     */
    public void parse() {
        this.statusOneCount = countStatusOneOrders();
        this.statusThreeCount = countStatusThreeOrders();
        this.statusOneOrders = collectStatusOneOrders();
        this.statusThreeOrders = collectStatusThreeOrders();
    }

    /**
     * Returns the server's ordersNum for status "1", not the size of getStatusOneOrders.
     */
    public int getStatusOneCount() {
        return statusOneCount;
    }

    public int getStatusThreeCount() {
        return statusThreeCount;
    }

    /**
     * Returns the stored list as it is, so a null result means no list was built for status "1".
     */
    public ArrayList getStatusOneOrders() {
        return statusOneOrders;
    }

    public ArrayList getStatusThreeOrders() {
        return statusThreeOrders;
    }

}
