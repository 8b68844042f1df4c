/*
 * Room entity holding one image's width and height, linked to its message by msgId, with id as the
 * generated key.
 */
package com.solnevo.im.db.entity;

import android.arch.persistence.room.Entity;
import android.arch.persistence.room.PrimaryKey;
import android.support.annotation.NonNull;

/**
 * Size of a picture message's image, stored in table image_info. Room assigns id on insert.
 */
@Entity(tableName = "image_info")
public class HytImageInfo {
    /**
     * msgId must not be null. No unique constraint is declared on it, so one message can have more
     * than one row.
     */
    @NonNull
    private String msgId;
    @PrimaryKey(autoGenerate = true)
    private long id;
    /**
     * width and height stay 0 until they are set.
     */
    private int width;
    private int height;

    @NonNull
    public String getMsgId() {
        return msgId;
    }

    public void setMsgId(@NonNull String msgId) {
        this.msgId = msgId;
    }

    public long getId() {
        return id;
    }

    public int getWidth() {
        return width;
    }

    public void setWidth(int width) {
        this.width = width;
    }

    public int getHeight() {
        return height;
    }

    public void setHeight(int height) {
        this.height = height;
    }
}
