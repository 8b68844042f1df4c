/*
 * Prescription tip that sorts among chat items by time. timeForOrder returns the time field, and
 * mosDrugId is set by whoever creates the tip.
 */
package com.solnevo.im.chat;

import com.solnevo.im.callback.TimeOrdered;

/**
 * A prescription tip shown in the chat list; mosDrugId names the prescription to open.
 */
public class PrescribeMessage implements TimeOrdered {
    /**
     * To sort with HytMessage, time must use the same unit as its dates, which is epoch
     * milliseconds.
     */
    private long time;
    private String mosDrugId;

    public long getTime() {
        return time;
    }

    public void setTime(long time) {
        this.time = time;
    }

    public String getMosDrugId() {
        return mosDrugId;
    }

    public void setMosDrugId(String mosDrugId) {
        this.mosDrugId = mosDrugId;
    }

    @Override
    public long timeForOrder() {
        return time;
    }
}
