/*
 * Holds one stored notice as a greenDAO entity in which each private field is a column. greenDAO
 * builds instances through the all-arguments constructor and reads and writes them through the
 * getter and setter pairs. Only _id is boxed, so only the key can be null. Every other field is a
 * plain value that the app reads or changes through its accessors.
 */
package com.solnevo.utils.database;

import org.greenrobot.greendao.annotation.Entity;
import org.greenrobot.greendao.annotation.Id;

/**
 * A stored push notice, mapped by UmrecordInoDao to table UMRECORD_INO. type selects the notice
 * list it belongs to; status 1 means read. extraStr holds the notice's extra JSON.
 */
@Entity
public class UmrecordIno {
    private String title;
    private String content;
    private String msgId;
    private String extraStr;
    private String busiCode;
    /**
     * sendTime, status and type are primitives, so they always have a value, 0 unless one is
     * given, and never map to a null column.
     */
    private long sendTime;
    private int status;
    private String byhEnumCode;
    private int type;
    private String userid;
    /**
     * Being a boxed Long, _id can be null on a new notice, which lets greenDAO assign the next
     * autoincrement key on insert instead of reusing a given one.
     */
    @Id(autoincrement = true)
    private Long _id;

    /**
     * greenDAO passes column values to this constructor by position, so its parameter order has to
     * stay in step with the entity's property order.
     */
    public UmrecordIno(String title, String content, String msgId, String extraStr, String busiCode, long sendTime, int status, String byhEnumCode, int type, String userid, Long _id) {
        this.title = title;
        this.content = content;
        this.msgId = msgId;
        this.extraStr = extraStr;
        this.busiCode = busiCode;
        this.sendTime = sendTime;
        this.status = status;
        this.byhEnumCode = byhEnumCode;
        this.type = type;
        this.userid = userid;
        this._id = _id;
    }

    public String getTitle() {
        return title;
    }

    public void setTitle(String title) {
        this.title = title;
    }

    public String getContent() {
        return content;
    }

    public void setContent(String content) {
        this.content = content;
    }

    public String getMsgId() {
        return msgId;
    }

    public void setMsgId(String msgId) {
        this.msgId = msgId;
    }

    public String getExtraStr() {
        return extraStr;
    }

    public void setExtraStr(String extraStr) {
        this.extraStr = extraStr;
    }

    public String getBusiCode() {
        return busiCode;
    }

    public void setBusiCode(String busiCode) {
        this.busiCode = busiCode;
    }

    public long getSendTime() {
        return sendTime;
    }

    public void setSendTime(long sendTime) {
        this.sendTime = sendTime;
    }

    public int getStatus() {
        return status;
    }

    public void setStatus(int status) {
        this.status = status;
    }

    public String getByhEnumCode() {
        return byhEnumCode;
    }

    public void setByhEnumCode(String byhEnumCode) {
        this.byhEnumCode = byhEnumCode;
    }

    public int getType() {
        return type;
    }

    public void setType(int type) {
        this.type = type;
    }

    public String getUserid() {
        return userid;
    }

    public void setUserid(String userid) {
        this.userid = userid;
    }

    /**
     * The accessor names keep the leading underscore of the field, following the JavaBean pattern
     * for a property named _id.
     */
    public Long get_id() {
        return _id;
    }

    public void set_id(Long _id) {
        this._id = _id;
    }
}
