/*
 * Integer id constants in a holder class whose private constructor blocks instances.
 */
package com.solnevo;

/**
 * Ids handed to ILiveSDK.initSdk by ImManager. Placeholders: the real values are not in this tree.
 */
public final class Constants {
    public static final Integer SECONDARY_ID = 0;
    public static final Integer PRIMARY_ID = 0;

    private Constants() {
    }
}
