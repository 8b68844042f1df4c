/*
 * Paged query for message records, filled in through setters. The page size defaults to 20, the
 * sort order to "DESC", and the app code is fixed to "EHOS_PATIENT".
 */
package com.solnevo.data.model;

import java.util.List;

public class GetIMRecord {

    private String businessCode;
    private String msgType;
    private Integer page;
    /**
     * Stored as a boxed Integer, so setPageSize(null) clears the default of 20.
     */
    private Integer pageSize = 20;
    private String userId;
    private String appCode = "EHOS_PATIENT";
    private String sortOrder = "DESC";
    private List<String> appointmentId;

    private Long endDate;
    private Long startDate;

    public void setMsgType(String msgType) {
        this.msgType = msgType;
    }

    public Integer getPage() {
        return page;
    }

    /**
     * Takes an int and autoboxes it into the Integer field. getPage returns null until this setter
     * has been called.
     */
    public void setPage(int page) {
        this.page = page;
    }

    public void setBusinessCode(String businessCode) {
        this.businessCode = businessCode;
    }

    public void setPageSize(Integer pageSize) {
        this.pageSize = pageSize;
    }

    public void setAppointmentId(List<String> appointmentId) {
        this.appointmentId = appointmentId;
    }

    public void setUserId(String userId) {
        this.userId = userId;
    }
}
