/*
 * Stand-in for TIMLogLevel of the Tencent IM SDK (old com.tencent.* package; not served).
 * OFF silences the stand-in's own log lines; DEBUG (the default) writes them to logcat.
 */
package com.tencent;

public enum TIMLogLevel {
    OFF,
    DEBUG
}
