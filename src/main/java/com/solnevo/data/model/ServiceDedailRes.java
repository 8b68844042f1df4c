/*
 * A service package passed between screens as a Serializable, so every field must stay
 * serializable, including the item list and its Item elements. setId is the only setter: a caller
 * can build an instance holding just the id and pass it on, and the detail screen then fetches the
 * rest. Here durationUnit 4 means year, while MySPEntity treats every value above 3 as year.
 */
package com.solnevo.data.model;

import java.io.Serializable;
import java.util.List;

/**
 * A service package. It is passed between screens as the Serializable extra "detail"; an instance
 * holding only the id asks the detail screen to fetch the rest. durationUnit 0-4 is minute, hour,
 * day, month, year; type 1 is served by a doctor and type 2 by a team.
 */
public class ServiceDedailRes implements Serializable {
    private int id;
    private String name;
    private String description;
    private int durationUnit;
    private int duration;
    /**
     * Example: a price of 99.9 is held as the nearest double, so format it before showing it.
     */
    private double totalPrice;
    private String imageUrl;
    private int fillMedical;
    /**
     * Example: with type 2, servicerId and servicerName refer to a team; with type 1, they refer
     * to a doctor.
     */
    private String servicerId;
    private String servicerName;
    private int type;
    private String hospitalCode;
    private String hospitalName;
    private String deptName;
    private String introduction;
    private String headImage;
    private String serviceTel;
    /**
     * The package items under this key travel with the package when it is serialized as the detail
     * extra.
     */
    private List<Item> servicePkgItemReqVos;

    public int getId() {
        return id;
    }

    public void setId(int id) {
        this.id = id;
    }

    public String getName() {
        return name;
    }

    public String getDescription() {
        return description;
    }

    public int getDurationUnit() {
        return durationUnit;
    }

    public int getDuration() {
        return duration;
    }

    public double getTotalPrice() {
        return totalPrice;
    }

    public String getImageUrl() {
        return imageUrl;
    }

    public int getFillMedical() {
        return fillMedical;
    }

    public String getServicerId() {
        return servicerId;
    }

    public String getServicerName() {
        return servicerName;
    }

    public int getType() {
        return type;
    }

    public String getHospitalCode() {
        return hospitalCode;
    }

    public String getHospitalName() {
        return hospitalName;
    }

    public String getDeptName() {
        return deptName;
    }

    public String getIntroduction() {
        return introduction;
    }

    public String getHeadImage() {
        return headImage;
    }

    public String getServiceTel() {
        return serviceTel;
    }

    public List<Item> getServicePkgItemReqVos() {
        return servicePkgItemReqVos;
    }

    /**
     * One item of the package; itemFre is how many times it is included.
     */
    public static class Item implements Serializable {
        private int itemType;
        private String itemName;
        /**
         * Example: itemFre 4 means the item is included four times. It is an int, unlike the
         * String fre of MySPDEntity.
         */
        private int itemFre;
        private String businessRemark;

        public int getItemType() {
            return itemType;
        }

        public String getItemName() {
            return itemName;
        }

        public int getItemFre() {
            return itemFre;
        }

        public String getBusinessRemark() {
            return businessRemark;
        }
    }
}
