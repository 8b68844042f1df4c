/*
 * Read-only reply object: a status code, a message and a nested data block with the signed order
 * fields, all exposed only through getters. The nested DataBean is a static class, so it can be
 * built without an outer instance.
 */
package com.solnevo.data.model;

/**
 * Reply of the Alipay order-sign call. returnCode 200 means data holds the signed order
 * parameters; otherwise msg says why.
 */
public class AliPayRes {
    private int returnCode;
    private String msg;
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
     * The order parameters, named as the Alipay SDK expects them.
     */
    public static class DataBean {
        /**
         * The underscores stay in both the field names and the getter names, so each getter
         * matches its field one to one.
         */
        private String app_id;
        private String biz_content;
        private String charset;
        private String format;
        private String method;
        private String notify_url;
        private String sign_type;
        private String timestamp;
        private String version;
        /**
         * The signature over the order is kept as given, beside sign_type.
         */
        private String sign;

        public String getApp_id() {
            return app_id;
        }

        public String getBiz_content() {
            return biz_content;
        }

        public String getCharset() {
            return charset;
        }

        public String getFormat() {
            return format;
        }

        public String getMethod() {
            return method;
        }

        public String getNotify_url() {
            return notify_url;
        }

        public String getSign_type() {
            return sign_type;
        }

        public String getTimestamp() {
            return timestamp;
        }

        public String getVersion() {
            return version;
        }

        public String getSign() {
            return sign;
        }
    }
}
