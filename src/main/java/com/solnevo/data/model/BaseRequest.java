/*
 * Base class giving subclasses two fixed string fields, appCode and channelCode, with no
 * accessors.
 */
package com.solnevo.data.model;

public class BaseRequest {

    private String appCode = "SRCITYYS";
    private String channelCode = "PATIENT_ANDROID";

}
