/*
 * Request body for a paged article list, filtered by a module code and its parent module code.
 * Page and size are set at construction and can be changed through setters.
 */
package com.solnevo.data.model;

public class ArticReq {
    private String moduleCode;

    private String parentModuleCode;

    /**
     * No range check is made on page or size, so zero or negative values are sent as given.
     */
    private int page;

    private int size;

    public ArticReq(String moduleCode, String parentModuleCode, int page, int size) {
        this.moduleCode = moduleCode;
        this.parentModuleCode = parentModuleCode;
        this.page = page;
        this.size = size;
    }

    public String getModuleCode() {
        return moduleCode;
    }

    public void setModuleCode(String moduleCode) {
        this.moduleCode = moduleCode;
    }

    public String getParentModuleCode() {
        return parentModuleCode;
    }

    public void setParentModuleCode(String parentModuleCode) {
        this.parentModuleCode = parentModuleCode;
    }

    public int getPage() {
        return page;
    }

    public void setPage(int page) {
        this.page = page;
    }

    public int getSize() {
        return size;
    }

    public void setSize(int size) {
        this.size = size;
    }
}
