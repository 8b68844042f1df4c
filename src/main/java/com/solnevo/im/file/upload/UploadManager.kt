package com.solnevo.im.file.upload

import android.os.Handler
import android.os.Looper
import com.solnevo.utils.http.BaseApiClient
import okhttp3.HttpUrl
import okhttp3.MediaType
import okhttp3.OkHttpClient
import okhttp3.Request
import okhttp3.RequestBody
import org.json.JSONObject
import java.io.File
import java.io.IOException

/**
 * Uploads chat files: POST <host>/files/<bucket>/<userId>/<file name> with the file's bytes; the
 * reply {"code":"1","data":{"url":...}} gives the file's download URL. BaseApiClient.HOST_SETTING
 * moves it to the host of system property solnevo.api.host when set.
 */
object UploadManager {

    private val client = OkHttpClient.Builder().addInterceptor(BaseApiClient.HOST_SETTING).build()
    private val mainHandler = Handler(Looper.getMainLooper())

    /** Blocks until the upload ends; returns the URL, or "" when it failed. */
    fun upload(request: UploadRequest): String {
        return try {
            send(request)
        } catch (e: Exception) {
            ""
        }
    }

    /** Uploads on a background thread and reports on the main thread. */
    fun upload(request: UploadRequest, onSuccess: (String) -> Unit, onError: (Throwable) -> Unit) {
        Thread {
            try {
                val url = send(request)
                mainHandler.post { onSuccess(url) }
            } catch (e: Exception) {
                mainHandler.post { onError(e) }
            }
        }.start()
    }

    private fun send(request: UploadRequest): String {
        val file = File(request.path)
        val url = HttpUrl.get("https://api.example").newBuilder()
            .addPathSegment("files").addPathSegment(request.bucketName)
            .addPathSegment(request.userId).addPathSegment(file.name).build()
        val body = RequestBody.create(MediaType.get("application/octet-stream"), file.readBytes())
        client.newCall(Request.Builder().url(url).post(body).build()).execute().use { response ->
            val reply = JSONObject(response.body()!!.string())
            val fileUrl = reply.optJSONObject("data")?.optString("url")
            if (!response.isSuccessful || reply.optString("code") != "1" || fileUrl.isNullOrEmpty()) {
                throw IOException("Upload failed: " + response.code() + " " + reply.optString("msg"))
            }
            return fileUrl
        }
    }
}
