/*
 * Holds the totals and the order list for a consumption query. The item list starts empty and
 * grows through addItem, and getItems hands back that same list. getPayable derives the amount due
 * from the other three totals.
 */
package com.renvilia.reader.myspace;

import java.util.ArrayList;

public class ConsumeSummary {
    private double refund;

    private double total;

    private double paid;

    private double discount;

    private ArrayList<ConsumeItem> items = new ArrayList<ConsumeItem>();

    public void clear() {
        // Only the string fields of each item are nulled; the list keeps its size, and the numeric
        // fields are left unchanged.
        if (items != null && !items.isEmpty()) {
            for (int i = 0; i < items.size(); i++) {
                items.get(i).orderId = null;
                items.get(i).orderTime = null;
                items.get(i).title = null;
            }
        }
    }

    public void setRefund(double refund) {
        this.refund = refund;
    }

    public void addItem(ConsumeItem item) {
        items.add(item);
    }

    public double getRefund() {
        return refund;
    }

    public void setTotal(double total) {
        this.total = total;
    }

    public double getTotal() {
        return total;
    }

    public void setPaid(double paid) {
        this.paid = paid;
    }

    public double getPaid() {
        return paid;
    }

    public void setDiscount(double discount) {
        this.discount = discount;
    }

    public double getDiscount() {
        return discount;
    }

    public double getPayable() {
        // Example: total 10, discount 2, refund 1 gives 10 - 2 - 1 = 7.
        return total - discount - refund;
    }

    public ArrayList<ConsumeItem> getItems() {
        return items;
    }
}
