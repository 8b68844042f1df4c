package com.solnevo.wxapi;

/**
 * Carries no data; posted on the default EventBus when a WeChat payment succeeds.
 */
public class PaySuccessEvent {
}
