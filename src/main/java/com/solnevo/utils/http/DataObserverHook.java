package com.solnevo.utils.http;

/**
 * Lets a caller take over DataObserverImpl's loading indicator; true means handled.
 */
public interface DataObserverHook {
    boolean showLoading();
    boolean hideLoading();
}
