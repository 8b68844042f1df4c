/*
 * Maps each storage bucket constant to the bucket name string that getBucketName returns.
 */
package com.solnevo.data;

public enum Bucket {
    IM("hxgyimfile");

    private final String bucketName;

    Bucket(String bucketName) {
        this.bucketName = bucketName;
    }

    public final String getBucketName() {
        return bucketName;
    }
}
