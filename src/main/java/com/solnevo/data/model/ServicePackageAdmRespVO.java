/*
 * Holds four values that are passed around together: two string ids, an account string and a
 * numeric room value. Each has a plain getter and setter with no checks.
 */
package com.solnevo.data.model;

public class ServicePackageAdmRespVO {
    private String admId;
    private String groupId;
    private String docImAccount;
    /**
     * This is a boxed Long, so it stays null until set, and toString then prints null.
     */
    private Long roomNum;

    public String getAdmId() {
        return admId;
    }

    public void setAdmId(String admId) {
        this.admId = admId;
    }

    public String getGroupId() {
        return groupId;
    }

    public void setGroupId(String groupId) {
        this.groupId = groupId;
    }

    public String getDocImAccount() {
        return docImAccount;
    }

    public void setDocImAccount(String docImAccount) {
        this.docImAccount = docImAccount;
    }

    public Long getRoomNum() {
        return roomNum;
    }

    public void setRoomNum(Long roomNum) {
        this.roomNum = roomNum;
    }


    /**
     * Prints each field by name, with the three strings in single quotes and roomNum unquoted.
     */
    @Override
    public String toString() {
        return "ServicePackageAdmRespVO{" +
                "admId='" + admId + '\'' +
                ", groupId='" + groupId + '\'' +
                ", docImAccount='" + docImAccount + '\'' +
                ", roomNum=" + roomNum +
                '}';
    }
}
