package com.solnevo.im.db;

/**
 * Stored by constant name, so renaming a constant breaks reading rows already saved.
 */
public enum SendStatus {

    //消息发送成功
    Success,
    //消息发送中
    Sending,
    //消息发送失败
    Fail
}
