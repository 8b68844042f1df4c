/*
 * Generic holder exposing one read-only payload of type T.
 */
package com.solnevo.data.model;

/**
 * Reply wrapper of the newer endpoints; callers read only the payload.
 */
public class BaseResponse_New<T> {
    private T data;

    public T getData() {
        return data;
    }
}
