/*
 * Read-only article record: its fields are private, with getters only, and no constructor sets
 * them.
 */
package com.solnevo.data;

/**
 * One article of an article list. Section 1 is shown with the small icon, every other section
 * with the large picture.
 */
public class ArticResInfo {
    private String id;
    private String title;
    private int sectionId;
    private int hits;
    /**
     * The publish date is kept as text; nothing here parses it into a date.
     */
    private String publishDateStr;
    private String picture;

    public String getId() {
        return id;
    }

    public String getTitle() {
        return title;
    }

    public int getSectionId() {
        return sectionId;
    }

    public int getHits() {
        return hits;
    }

    public String getPublishDateStr() {
        return publishDateStr;
    }

    public String getPicture() {
        return picture;
    }
}
