/*
 * Recursive category tree: each node holds an id, a name and a list of child nodes of the same
 * type.
 */
package com.solnevo.data.model;

import java.util.List;

/**
 * A service category with its sub-categories.
 */
public class AllCategoryRes {
    private int id;
    private String categoryName;
    private List<AllCategoryRes> childrenCategory;

    public int getId() {
        return id;
    }

    public String getCategoryName() {
        return categoryName;
    }

    public void setCategoryName(String categoryName) {
        this.categoryName = categoryName;
    }

    /**
     * Returns the list itself, so changes to it change this node.
     */
    public List<AllCategoryRes> getChildrenCategory() {
        return childrenCategory;
    }
}
