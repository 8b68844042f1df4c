/*
 * Stand-in for PayTask of the Alipay SDK (com.alipay.sdk:alipaysdk-android). The served 15.8.40
 * needs the wallet app or its own H5 pay screen and Alipay's servers: without them its payV2 starts
 * an activity and waits for it with no time limit. This stand-in never grants a payment by itself:
 * payV2 answers "6001" (not paid, the user left the payment), or "4000" for an empty order string.
 * Only a test may make the next payV2 answer otherwise, through answerNextPayForTest.
 */
package com.alipay.sdk.app;

import android.app.Activity;

import java.util.HashMap;
import java.util.Map;

public class PayTask {
    public static final String STATUS_NOT_PAID = "6001";
    public static final String STATUS_ORDER_ERROR = "4000";

    /** Set by a test only; used once by the next payV2. */
    private static String nextAnswerForTest;

    /**
     * The activity is stored but never used; the SDK starts its pay screen from it.
     */
    private final Activity activity;

    public PayTask(Activity activity) {
        this.activity = activity;
    }

    /**
     * FOR TESTS ONLY: the next payV2 (in this process) answers with this resultStatus, for example
     * "9000" (paid) or "8000" (being confirmed). The app never calls this.
     */
    public static synchronized void answerNextPayForTest(String resultStatus) {
        nextAnswerForTest = resultStatus;
    }

    /** Returns resultStatus, result and memo; blocking callers run it off the main thread. */
    public Map<String, String> payV2(String orderInfo, boolean showLoading) {
        // showLoading is ignored; the SDK shows a loading dialog when it is true.
        String status;
        synchronized (PayTask.class) {
            if (nextAnswerForTest != null) {
                status = nextAnswerForTest;
                nextAnswerForTest = null;
            } else if (orderInfo == null || orderInfo.isEmpty()) {
                status = STATUS_ORDER_ERROR;
            } else {
                status = STATUS_NOT_PAID;
            }
        }
        Map<String, String> result = new HashMap<>();
        result.put("resultStatus", status);
        result.put("result", "");
        result.put("memo", STATUS_NOT_PAID.equals(status) ? "用户中途取消" : STATUS_ORDER_ERROR.equals(status) ? "订单参数错误" : "");
        return result;
    }
}
