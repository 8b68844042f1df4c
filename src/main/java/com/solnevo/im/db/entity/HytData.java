/*
 * Payload stored with each chat message and sent along as JSON. Setters fill it when a message is
 * built, toString turns it into JSON through the shared Gson instance, and parsing the JSON back
 * restores the same fields. Through the getters, the chat code tells a chat message from other
 * actions, picks the message type and finds the attached file.
 */
package com.solnevo.im.db.entity;

import com.solnevo.utils.GsonHolder;

/**
 * The payload that travels with a chat message, as JSON. userAction 2000 marks a chat message;
 * msgType is the name of an im.db.MessageType constant; attacheUrl is the uploaded file of a
 * picture or voice message and duration the voice length in seconds.
 */
public class HytData {
    private String msgId;
    /**
     * Example: a payload with userAction 2000 is a chat message, and any other value is not.
     */
    private int userAction;
    private String businessCode;
    private String appointmentId;
    private String doctorName;
    private String doctorHeadUrl;
    /**
     * The field is named isTeam while the accessors are isTeam() and setTeam, and Gson names the
     * JSON key after the field.
     */
    private boolean isTeam;
    /**
     * msgType holds the constant's name as text, so renaming a MessageType constant stops stored
     * and incoming payloads from matching it.
     */
    private String msgType;
    private String attacheUrl;
    /**
     * duration is in seconds and stays 0 for messages that are not voice.
     */
    private int duration;

    public String getMsgId() {
        return msgId;
    }

    public void setMsgId(String msgId) {
        this.msgId = msgId;
    }

    public int getUserAction() {
        return userAction;
    }

    public void setUserAction(int userAction) {
        this.userAction = userAction;
    }

    public String getBusinessCode() {
        return businessCode;
    }

    public void setBusinessCode(String businessCode) {
        this.businessCode = businessCode;
    }

    public String getAppointmentId() {
        return appointmentId;
    }

    public void setAppointmentId(String appointmentId) {
        this.appointmentId = appointmentId;
    }

    public String getDoctorName() {
        return doctorName;
    }

    public void setDoctorName(String doctorName) {
        this.doctorName = doctorName;
    }

    public String getDoctorHeadUrl() {
        return doctorHeadUrl;
    }

    public void setDoctorHeadUrl(String doctorHeadUrl) {
        this.doctorHeadUrl = doctorHeadUrl;
    }

    public boolean isTeam() {
        return isTeam;
    }

    public void setTeam(boolean isTeam) {
        this.isTeam = isTeam;
    }

    public String getMsgType() {
        return msgType;
    }

    public void setMsgType(String msgType) {
        this.msgType = msgType;
    }

    public String getAttacheUrl() {
        return attacheUrl;
    }

    public void setAttacheUrl(String attacheUrl) {
        this.attacheUrl = attacheUrl;
    }

    public int getDuration() {
        return duration;
    }

    public void setDuration(int duration) {
        this.duration = duration;
    }

    /**
     * The JSON payload that is sent with the message and parsed back on receipt.
     */
    @Override
    public String toString() {
        // Each call serializes all fields again, so logging or concatenating this object prints
        // the whole payload.
        return GsonHolder.INSTANCE.getGson().toJson(this);
    }
}
