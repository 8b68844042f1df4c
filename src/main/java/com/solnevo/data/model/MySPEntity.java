/*
 * Read-only row of the package list. serviceStatus and durationUnit are int codes that the caller
 * decodes, and duration counts units of durationUnit.
 */
package com.solnevo.data.model;

/**
 * One service package of the user's list. serviceStatus 0-6 is awaiting payment, cancelled,
 * awaiting review, refunded, in service, ended, expired unpaid; durationUnit 0-3 is minute, hour,
 * day, month, anything else year.
 */
public class MySPEntity {
    private int serviceOrderId;
    private String imageUrl;
    private int serviceStatus;
    private String serviceName;
    /**
     * The price is kept as text, while ServiceDedailRes holds totalPrice as a double.
     */
    private String totalPrice;
    private int duration;
    /**
     * Example: duration 3 with durationUnit 3 reads as three months. With durationUnit 7 the same
     * duration reads as three years.
     */
    private int durationUnit;

    public int getServiceOrderId() {
        return serviceOrderId;
    }

    public String getImageUrl() {
        return imageUrl;
    }

    public int getServiceStatus() {
        return serviceStatus;
    }

    public String getServiceName() {
        return serviceName;
    }

    public String getTotalPrice() {
        return totalPrice;
    }

    public int getDuration() {
        return duration;
    }

    public int getDurationUnit() {
        return durationUnit;
    }
}
