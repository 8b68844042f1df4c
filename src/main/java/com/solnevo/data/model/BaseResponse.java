/*
 * Generic reply holder: the status fields and the message are read-only, and each endpoint chooses
 * the payload type T.
 */
package com.solnevo.data.model;

/**
 * Reply wrapper of the older endpoints. code "1" means success; errCode "1110001" means the token
 * has expired. reqName is not sent by the server: ApiRequester sets it to the name of the request
 * that produced this reply.
 */
public class BaseResponse<T> {
    private String code;
    private String errCode;
    private String msg;
    private T data;
    private String reqName;

    public String getCode() {
        return code;
    }

    public String getErrCode() {
        return errCode;
    }

    public String getMsg() {
        return msg;
    }

    public T getData() {
        return data;
    }

    public String getReqName() {
        return reqName;
    }

    /**
     * The only setter, so reqName is the one field changed after the reply is built.
     */
    public void setReqName(String reqName) {
        this.reqName = reqName;
    }
}
