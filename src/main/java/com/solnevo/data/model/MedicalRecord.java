/*
 * Consultation record whose timeForOrder returns createTime, so sorting through TimeOrdered puts
 * records in creation order. The constructor sets only the chat-side fields. status and comment
 * are not set there, so a record built from a message has status 0 and a null comment.
 */
package com.solnevo.data.model;

import com.solnevo.im.callback.TimeOrdered;

/**
 * A consultation record: read from the server inside CaseRes, and built from a case message in
 * the chat. status is the consultation state (1 and 2 while it is open); comment stays null until
 * the patient has evaluated it.
 */
public class MedicalRecord implements TimeOrdered {
    private String name;
    private String description;
    private String question;
    private String admissionId;
    private long createTime;
    private int status;
    private Comment comment;

    public MedicalRecord(String tagName, String description, String question, String admissionId, long createTime) {
        // The tagName argument is stored as name, which getName returns.
        this.name = tagName;
        this.description = description;
        this.question = question;
        this.admissionId = admissionId;
        this.createTime = createTime;
    }

    public String getName() {
        return name;
    }

    public String getDescription() {
        return description;
    }

    public String getQuestion() {
        return question;
    }

    public String getAdmissionId() {
        return admissionId;
    }

    public long getCreateTime() {
        return createTime;
    }

    public int getStatus() {
        return status;
    }

    public Comment getComment() {
        return comment;
    }

    @Override
    public long timeForOrder() {
        return createTime;
    }
}
