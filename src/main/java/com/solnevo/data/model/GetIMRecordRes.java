/*
 * Holds one message record: sender, receiver, send time, message type, content, file name and URL,
 * a third-party SDK account, and group, appointment and message ids. Every field is a String
 * exposed through a getter and a setter, so any parsing of SendTime into a time value has to
 * happen in calling code.
 */
package com.solnevo.data.model;

public class GetIMRecordRes {

    /**
     * Sender through ThirdSdkAccount start with a capital letter, while groupId, appointmentId and
     * msgId do not. Code that maps data onto these fields by name sees these exact spellings.
     */
    private String Sender;
    private String Receiver;
    private String SendTime;
    private String MsgType;
    private String MsgContent;
    private String FileName;
    private String FileUrl;
    private String ThirdSdkAccount;
    private String groupId;
    private String appointmentId;
    private String msgId;

    /**
     * The accessors keep the capitalised field names out of their method names, so getSender()
     * reads the field Sender.
     */
    public String getGroupId() {
        return groupId;
    }

    public void setGroupId(String groupId) {
        this.groupId = groupId;
    }

    public String getAppointmentId() {
        return appointmentId;
    }

    public void setAppointmentId(String appointmentId) {
        this.appointmentId = appointmentId;
    }

    public String getSender() {
        return Sender;
    }

    public void setSender(String Sender) {
        this.Sender = Sender;
    }

    public String getReceiver() {
        return Receiver;
    }

    public void setReceiver(String Receiver) {
        this.Receiver = Receiver;
    }

    public String getSendTime() {
        return SendTime;
    }

    public void setSendTime(String SendTime) {
        this.SendTime = SendTime;
    }

    public String getMsgType() {
        return MsgType;
    }

    public void setMsgType(String MsgType) {
        this.MsgType = MsgType;
    }

    public String getMsgContent() {
        return MsgContent;
    }

    public void setMsgContent(String MsgContent) {
        this.MsgContent = MsgContent;
    }

    public String getFileName() {
        return FileName;
    }

    public void setFileName(String FileName) {
        this.FileName = FileName;
    }

    public String getFileUrl() {
        return FileUrl;
    }

    public void setFileUrl(String FileUrl) {
        this.FileUrl = FileUrl;
    }

    public String getThirdSdkAccount() {
        return ThirdSdkAccount;
    }

    public void setThirdSdkAccount(String ThirdSdkAccount) {
        this.ThirdSdkAccount = ThirdSdkAccount;
    }

    public String getMsgId() {
        return msgId;
    }

    public void setMsgId(String msgId) {
        this.msgId = msgId;
    }
}
