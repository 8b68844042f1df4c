/*
 * Wrapper around the article list of one page; getContent returns the list itself.
 */
package com.solnevo.data.model;

import com.solnevo.data.ArticResInfo;

import java.util.List;

/**
 * One page of articles.
 */
public class ArticRes {
    private List<ArticResInfo> content;

    public List<ArticResInfo> getContent() {
        return content;
    }
}
