/*
 * Plain code-and-name pair with setters for both fields. The code identifies the region and the
 * name is the text a person sees.
 */
package com.solnevo.data.model;

/**
 * A province, city or district read from the region database.
 */
public class MyRegion {
    private String code;
    private String name;

    public String getCode() {
        return code;
    }

    public void setCode(String code) {
        this.code = code;
    }

    public String getName() {
        return name;
    }

    public void setName(String name) {
        this.name = name;
    }

    /**
     * The picker wheels show this text.
     */
    @Override
    public String toString() {
        // A region whose name was never set returns null here.
        return name;
    }
}
