/*
 * Read-only menu entry whose parameter stays raw text; Parameter is a separate static type for its
 * parsed content, of which only categoryId is read.
 */
package com.solnevo.data.model;

/**
 * One menu entry. parameter is a JSON string; parse it into Parameter to read its fields.
 */
public class MenuInfo {
    private String menuCode;
    private String menuName;
    private String imgUrl;
    private String linkUrl;
    private String parameter;

    public String getMenuCode() {
        return menuCode;
    }

    public String getMenuName() {
        return menuName;
    }

    public String getImgUrl() {
        return imgUrl;
    }

    public String getLinkUrl() {
        return linkUrl;
    }

    public String getParameter() {
        return parameter;
    }

    public static class Parameter {
        /**
         * Parameter has no constructor or setter, so categoryId gets its value from parsing, not
         * from app code.
         */
        private String categoryId;

        public String getCategoryId() {
            return categoryId;
        }
    }
}
