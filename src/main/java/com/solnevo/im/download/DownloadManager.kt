package com.solnevo.im.download

import android.os.Handler
import android.os.Looper
import okhttp3.OkHttpClient
import okhttp3.Request
import java.io.File
import java.io.IOException

/**
 * Downloads a chat file from its url to a local path on a background thread. A failed try is
 * repeated up to retryCount more times; the result comes back on the main thread: the path on
 * success, the last error otherwise (dropped when there is no error callback).
 */
object DownloadManager {

    class DownloadRequest(val url: String, val path: String, var retryCount: Int = 3)

    private val client = OkHttpClient()
    private val mainHandler = Handler(Looper.getMainLooper())

    fun download(request: DownloadRequest, onSuccess: (String) -> Unit, onError: ((Throwable) -> Unit)?) {
        Thread {
            var error: Throwable? = null
            for (attempt in 0..maxOf(request.retryCount, 0)) {
                try {
                    save(request)
                    mainHandler.post { onSuccess(request.path) }
                    return@Thread
                } catch (e: Exception) {
                    error = e
                }
            }
            val failure = error!!
            mainHandler.post { onError?.invoke(failure) }
        }.start()
    }

    private fun save(request: DownloadRequest) {
        client.newCall(Request.Builder().url(request.url).build()).execute().use { response ->
            if (!response.isSuccessful) throw IOException("HTTP " + response.code() + " for " + request.url)
            val file = File(request.path)
            file.parentFile?.mkdirs()
            file.outputStream().use { response.body()!!.byteStream().copyTo(it) }
        }
    }
}
