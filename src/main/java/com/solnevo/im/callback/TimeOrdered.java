/*
 * Gives an item a long value that lists can sort it by.
 */
package com.solnevo.im.callback;

public interface TimeOrdered {
    long timeForOrder();
}
