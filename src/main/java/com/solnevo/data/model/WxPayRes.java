/*
 * Parsed reply of the unified-order call. Callers check returnCode first, read data only on 200,
 * and show msg otherwise. DataBean holds the parameters that the client's pay request is built
 * from.
 */
package com.solnevo.data.model;

import com.google.gson.annotations.SerializedName;

/**
 * Reply of the WeChat unified-order call. returnCode 200 means data holds the prepay parameters;
 * otherwise msg says why.
 */
public class WxPayRes {
    private int returnCode;
    private String msg;
    /**
     * Example: returnCode 500 means data is not to be used, and msg holds the reason.
     */
    private DataBean data;

    public int getReturnCode() {
        return returnCode;
    }

    public String getMsg() {
        return msg;
    }

    public DataBean getData() {
        return data;
    }

    /**
     * The prepay parameters. "package" is a Java keyword, so that key is held in packageX.
     */
    public static class DataBean {
        private String appid;
        private String partnerid;
        private String prepayid;
        @SerializedName("package")
        private String packageX;
        private String noncestr;
        /**
         * timestamp is held as a String, not a number.
         */
        private String timestamp;
        /**
         * Every value, sign included, is used as received. Nothing here rebuilds or checks the
         * signature.
         */
        private String sign;

        public String getAppid() {
            return appid;
        }

        public String getPartnerid() {
            return partnerid;
        }

        public String getPrepayid() {
            return prepayid;
        }

        public String getPackageX() {
            return packageX;
        }

        public String getNoncestr() {
            return noncestr;
        }

        public String getTimestamp() {
            return timestamp;
        }

        public String getSign() {
            return sign;
        }
    }
}
