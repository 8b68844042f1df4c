/*
 * One banner entry, an image URL and a link URL, both read-only.
 */
package com.solnevo.data.model;

public class BannerInfo {
    private String imgUrl;
    private String linkUrl;

    public String getImgUrl() {
        return imgUrl;
    }

    public String getLinkUrl() {
        return linkUrl;
    }
}
