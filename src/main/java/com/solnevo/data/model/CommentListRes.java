/*
 * Read-only page of comments plus a total count; with total 45 and a page size of 10, there are
 * five pages.
 */
package com.solnevo.data.model;

import java.util.List;

/**
 * One page of comments; total counts all comments, not only this page.
 */
public class CommentListRes {
    private List<Comment> content;
    private int total;

    public List<Comment> getContent() {
        return content;
    }

    public int getTotal() {
        return total;
    }

    /**
     * commentStar is the rating from 0 to 5.
     */
    public static class Comment {
        private String commentContent;
        private String userName;
        /**
         * The comment time is kept as text; nothing here parses it.
         */
        private String commentTime;
        /**
         * An int, so a rating has no half stars.
         */
        private int commentStar;

        public String getCommentContent() {
            return commentContent;
        }

        public String getUserName() {
            return userName;
        }

        public String getCommentTime() {
            return commentTime;
        }

        public int getCommentStar() {
            return commentStar;
        }
    }
}
