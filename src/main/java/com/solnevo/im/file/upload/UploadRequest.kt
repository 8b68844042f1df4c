package com.solnevo.im.file.upload

/**
 * A local file to store in a bucket of the file server, under the user's folder.
 */
class UploadRequest(val path: String, val bucketName: String, val userId: String)
