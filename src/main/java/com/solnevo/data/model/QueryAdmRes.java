/*
 * Holds a single int, currentNum, which reads 0 until it is set.
 */
package com.solnevo.data.model;

public class QueryAdmRes {
    private int currentNum;

    public int getCurrentNum() {
        return currentNum;
    }

    public void setCurrentNum(int currentNum) {
        this.currentNum = currentNum;
    }


}
