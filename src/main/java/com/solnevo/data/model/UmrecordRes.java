/*
 * Read-only history entry. title and content are the text, msgId identifies the push, sendTime is
 * a long time value, and status and type are int codes.
 */
package com.solnevo.data.model;

/**
 * One entry of the push message history returned by getUmrecord. MessageFragment stores each
 * one as an UmrecordIno of the signed-in user.
 */
public class UmrecordRes {
    private String title;
    private String content;
    private String msgId;
    /**
     * extraStr is kept as a raw string, and any structure inside it is left for the reader to
     * parse.
     */
    private String extraStr;
    private String busiCode;
    /**
     * sendTime is a long, so a reply without it reads as 0.
     */
    private long sendTime;
    private int status;
    private String byhEnumCode;
    private int type;

    public String getTitle() {
        return title;
    }

    public String getContent() {
        return content;
    }

    public String getMsgId() {
        return msgId;
    }

    public String getExtraStr() {
        return extraStr;
    }

    public String getBusiCode() {
        return busiCode;
    }

    public long getSendTime() {
        return sendTime;
    }

    public int getStatus() {
        return status;
    }

    public String getByhEnumCode() {
        return byhEnumCode;
    }

    public int getType() {
        return type;
    }
}
