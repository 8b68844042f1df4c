package com.solnevo.data.model;

/**
 * Body of getUmrecord (push message history). It carries no fields.
 */
public class UmrecordReq {
}
