/*
 * Read-only order row. orderNum identifies the order and newOldMark is passed on to the payment
 * page. The amount is a double, while the time and status stay as strings.
 */
package com.solnevo.data.model;

/**
 * One order of the order list. newOldMark tells the payment page where the order comes from.
 */
public class NewOrderRes {
    private String orderNum;
    private String newOldMark;
    private String orderName;
    /**
     * A double amount can carry binary rounding, so format it before display rather than print it
     * as it is.
     */
    private double orderTotalAmount;
    private String orderTime;
    private String orderStatus;

    public String getOrderNum() {
        return orderNum;
    }

    public String getNewOldMark() {
        return newOldMark;
    }

    public String getOrderName() {
        return orderName;
    }

    public double getOrderTotalAmount() {
        return orderTotalAmount;
    }

    public String getOrderTime() {
        return orderTime;
    }

    public String getOrderStatus() {
        return orderStatus;
    }
}
