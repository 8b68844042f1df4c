/*
 * Read state of a message, stored by its name: None or Had.
 */
package com.solnevo.im.db;

public enum ReadStatus {

    None,
    Had;

}
