/*
 * Room entity for one chat message, keyed by its IM id, which the constructor requires. Enum and
 * Date columns and the HytData payload are stored through DataConverters. For media, path holds
 * the local file and url the remote one. sendStatus, readStatus and direction drive how the chat
 * row looks, and timeForOrder lets messages sort with other TimeOrdered items by date.
 */
package com.solnevo.im.db.entity;

import android.arch.persistence.room.ColumnInfo;
import android.arch.persistence.room.Entity;
import android.arch.persistence.room.Ignore;
import android.arch.persistence.room.PrimaryKey;
import android.arch.persistence.room.TypeConverters;
import android.support.annotation.NonNull;

import com.solnevo.im.callback.TimeOrdered;
import com.solnevo.im.db.DataConverters;
import com.solnevo.im.db.Direction;
import com.solnevo.im.db.MessageType;
import com.solnevo.im.db.ReadStatus;
import com.solnevo.im.db.SendStatus;

import java.util.Date;

/**
 * One chat message, stored in table message and keyed by the IM message id. subId is the
 * admission (appointment) the message belongs to; data is the payload sent along with it, stored
 * as JSON. The portrait is only for display and is not stored.
 */
@Entity(tableName = "message")
@TypeConverters(DataConverters.class)
public class HytMessage implements TimeOrdered {
    /**
     * The column is named conversion_id, so queries must use that name rather than the field name.
     */
    @ColumnInfo(name = "conversion_id")
    private int conversionId;
    private String subId;
    private String sender;
    private String receiver;
    private Date date;
    private String body;
    /**
     * For a downloaded image, ImageMessageProvider sets this to the saved file and inserts the row
     * again.
     */
    private String path;
    /**
     * url is the remote file, and ImageMessageProvider uses it as both the download key and the
     * view tag.
     */
    private String url;
    private SendStatus sendStatus;
    private MessageType messageType;
    private Direction direction;
    private ReadStatus readStatus;
    private HytData data;
    /**
     * duration exists both here and in HytData, and the two are set separately.
     */
    private int duration;
    /**
     * As the primary key, two messages with the same id are the same row.
     */
    @PrimaryKey
    @NonNull
    private String id;

    /**
     * Room ignores this field, so a message read from the database always starts at
     * Portrait.Default until it is set.
     */
    @Ignore
    private Portrait portrait = Portrait.Default;

    /**
     * Room builds rows through this constructor by passing the id, and fills the other fields
     * through the setters.
     */
    public HytMessage(@NonNull String id) {
        this.id = id;
    }

    public int getConversionId() {
        return conversionId;
    }

    public void setConversionId(int conversionId) {
        this.conversionId = conversionId;
    }

    public String getSubId() {
        return subId;
    }

    public void setSubId(String subId) {
        this.subId = subId;
    }

    public String getSender() {
        return sender;
    }

    public void setSender(String sender) {
        this.sender = sender;
    }

    public String getReceiver() {
        return receiver;
    }

    public void setReceiver(String receiver) {
        this.receiver = receiver;
    }

    public Date getDate() {
        return date;
    }

    public void setDate(Date date) {
        this.date = date;
    }

    public String getBody() {
        return body;
    }

    public void setBody(String body) {
        this.body = body;
    }

    public String getPath() {
        return path;
    }

    public void setPath(String path) {
        this.path = path;
    }

    public String getUrl() {
        return url;
    }

    public void setUrl(String url) {
        this.url = url;
    }

    public SendStatus getSendStatus() {
        return sendStatus;
    }

    public void setSendStatus(SendStatus sendStatus) {
        this.sendStatus = sendStatus;
    }

    public MessageType getMessageType() {
        return messageType;
    }

    public void setMessageType(MessageType messageType) {
        this.messageType = messageType;
    }

    public Direction getDirection() {
        return direction;
    }

    public void setDirection(Direction direction) {
        this.direction = direction;
    }

    public ReadStatus getReadStatus() {
        return readStatus;
    }

    public void setReadStatus(ReadStatus readStatus) {
        this.readStatus = readStatus;
    }

    public HytData getData() {
        return data;
    }

    public void setData(HytData data) {
        this.data = data;
    }

    public int getDuration() {
        return duration;
    }

    public void setDuration(int duration) {
        this.duration = duration;
    }

    @NonNull
    public String getId() {
        return id;
    }

    /**
     * Changing the id after an insert makes any later write target a different row.
     */
    public void setId(@NonNull String id) {
        this.id = id;
    }

    public Portrait getPortrait() {
        return portrait;
    }

    public void setPortrait(Portrait portrait) {
        this.portrait = portrait;
    }

    /**
     * A message without a date sorts at time 0.
     */
    @Override
    public long timeForOrder() {
        // Date.getTime gives epoch milliseconds, so items that sort together with these must use
        // the same unit.
        return date != null ? date.getTime() : 0;
    }
}
