/*
 * Hosts one WebView page whose URL and optional cookie arrive as Intent extras from the companion
 * launchers. The page is configured and loaded in initViews, and WebClient intercepts tel: links
 * and app-scheme links, routing them to native screens or to handleAppScheme. ChromeClient feeds
 * load progress into a stepped progress bar, sets the title and injects window globals. It also
 * opens a camera-or-gallery picker for file inputs, whose result returns through onPathSelected or
 * onCancel into the pending file callback. On every resume the page's appOnResume function is
 * invoked through callJs.
 */
package com.solnevo.main.common

import android.content.Context
import android.content.Intent
import android.graphics.Bitmap
import android.net.Uri
import android.net.http.SslError
import android.os.Build
import android.view.View
import android.webkit.CookieManager
import android.webkit.CookieSyncManager
import android.webkit.SslErrorHandler
import android.webkit.ValueCallback
import android.webkit.WebChromeClient
import android.webkit.WebSettings
import android.webkit.WebView
import android.webkit.WebViewClient
import com.bigkoo.pickerview.configure.PickerOptions
import com.bigkoo.pickerview.listener.OnOptionsSelectListener
import com.bigkoo.pickerview.view.OptionsPickerView
import com.solnevo.R
import com.solnevo.adapter.BaseActivity
import com.solnevo.annotation.Enabled
import com.solnevo.data.model.PayReq
import com.solnevo.data.model.ServiceDedailRes
import com.solnevo.home.HealthMoreActivity
import com.solnevo.home.ServiceDetailActivity
import com.solnevo.main.msg.ChattingActivity
import com.solnevo.main.personal.patient.AddPatientActivity
import com.solnevo.utils.DialogUtils
import com.solnevo.utils.picker.CancelListener
import com.solnevo.utils.picker.ImagePicker
import com.solnevo.utils.picker.PathListener
import kotlinx.android.synthetic.main.general_web_activity.*
import java.io.File

@Enabled(isEnabled = false)
class GeneralWebActivity : BaseActivity(), CancelListener, PathListener {
    /**
     * Only read and cleared in deliverFileResult on pre-Lollipop devices; ChromeClient never
     * assigns it.
     */
    private var singleFileCallback: ValueCallback<Uri>? = null
    /**
     * Built lazily on the first file request and reused afterwards, so its listeners are created
     * once.
     */
    private var photoPicker: OptionsPickerView<String>? = null
    /**
     * Holds the WebView's pending chooser callback from onShowFileChooser until deliverFileResult
     * answers it once and clears it.
     */
    private var multiFileCallback: ValueCallback<Array<Uri>>? = null

    /**
     * Highest progress reported during the current load; updateProgress animates the bar up to
     * this value and resets it to 0 when the bar is full.
     */
    private var maxProgress: Int = 0
    private val jsOnResume = "appOnResume"
    /**
     * Links starting with this prefix are handled natively; the paths below are compared against
     * the parsed URI path in handleAppScheme.
     */
    private val schemePrefix = "hxgyappscheme://links.example"
    private val bindPath = "/action/bind"
    private val payPath = "/action/pay"
    private val loginAgainPath = "/action/loginAgain"
    private var chatPath = "/action/online/chat"
    private val listPath = "/action/online/list"

    fun getHomeScheme(): String {
        return schemePrefix
    }

    override fun getLayoutId() = R.layout.general_web_activity

    /**
     * The back arrow steps back through web history and closes only at the first page, while close
     * always ends the activity via super.finish, skipping the history check in the overridden
     * finish.
     */
    override fun initViews() {
        back.setOnClickListener {
            if (web.canGoBack()) {
                web.goBack()
            } else {
                finish()
            }
        }

        close.setOnClickListener {
            super.finish()
        }

        // Settings, cookie and clients must be in place before loadPageUrl, or the first request
        // would go out without the cookie and its links would not be intercepted.
        initWebSettings()
        loadPageUrl()
    }

    private fun loadPageUrl() {
        val url = intent.getStringExtra("url")
        // Requires the url extra; an activity started without it throws here.
        web.loadUrl(url!!)
    }

    private fun initWebSettings() {
        // The cookie is set only for the launch URL, so it applies to that URL's domain as
        // CookieManager scopes it.
        val cookie = intent.getStringExtra("cookie")
        if (cookie != null) {
            val url = intent.getStringExtra("url")
            CookieManager.getInstance().setCookie(url, cookie)

            // Before API 21 cookies are persisted through CookieSyncManager; newer versions need
            // no explicit sync.
            if (Build.VERSION.SDK_INT < 21) {
                CookieSyncManager.createInstance(this).sync()
            }
        }

        val webSettings = web.settings

        if (Build.VERSION.SDK_INT >= 21) {
            // Blocks http resources inside https pages on API 21 and above.
            web.settings.mixedContentMode = WebSettings.MIXED_CONTENT_NEVER_ALLOW
        }

        webSettings.javaScriptEnabled = true
        webSettings.allowFileAccess = true
        webSettings.allowFileAccessFromFileURLs = false
        webSettings.allowUniversalAccessFromFileURLs = false
        webSettings.domStorageEnabled = true
        webSettings.setAppCachePath(applicationContext.cacheDir.absolutePath)
        webSettings.setSupportZoom(true)
        webSettings.useWideViewPort = true
        web.webViewClient = WebClient()
        web.webChromeClient = ChromeClient()
    }

    /**
     * Rejects certificate errors and diverts phone, package and app-scheme links away from the
     * WebView.
     */
    private inner class WebClient : WebViewClient() {
        override fun onReceivedSslError(
            view: WebView,
            handler: SslErrorHandler,
            error: SslError
        ) {
            // Cancelling aborts the load of any page with a certificate error rather than
            // proceeding.
            handler.cancel()
        }

        override fun onPageStarted(view: WebView, url: String, favicon: Bitmap?) {
            super.onPageStarted(view, url, favicon)
        }

        override fun onPageFinished(view: WebView, url: String?) {
            super.onPageFinished(view, url)
        }

        /**
         * Checks run in order: tel: first, then the two package links, then any other app-scheme
         * link; everything else loads normally in the WebView.
         */
        override fun shouldOverrideUrlLoading(view: WebView, url: String): Boolean {
            if (url.contains("tel:")) {
                callPhone(url)
                return true
            }
            //套餐列表
            if (url.contains("hxgyappscheme://links.example/action/packList")) {
                // A false login check consumes the link, so nothing opens and the WebView stays on
                // the current page.
                if (!UserSession.INSTANCE.checkLogin()) {
                    return true
                }
                val intent = Intent(this@GeneralWebActivity, HealthMoreActivity::class.java)
                startActivity(intent)
                // This is the overridden finish, so when the WebView has history it steps back
                // instead of closing.
                finish()
                return true
            }
            //套餐详情
            if (url.contains("hxgyappscheme://links.example/action/packDetail")) {
                if (!UserSession.INSTANCE.checkLogin()) {
                    return true
                }
                val intent = Intent(this@GeneralWebActivity, ServiceDetailActivity::class.java)
                val uri = Uri.parse(url)
                val packageId = uri.getQueryParameter("packageid")
                val dedailRes = ServiceDedailRes()
                // The link must carry a numeric packageid query parameter, e.g. packageid=12 gives
                // id 12; if it is missing or not a number this line throws.
                dedailRes.id = packageId!!.toInt()
                intent.putExtra("detail", dedailRes)
                startActivity(intent)
                return true
            }
            // The two package links also start with the scheme prefix but are matched first, so
            // only other paths reach handleAppScheme.
            if (url.startsWith(getHomeScheme())) {
                if (!UserSession.INSTANCE.checkLogin()) {
                    return true
                }
                handleAppScheme(url)
                return true
            }
            return super.shouldOverrideUrlLoading(view, url)
        }
    }

    private inner class ChromeClient : WebChromeClient() {

        override fun onProgressChanged(view: WebView, newProgress: Int) {
            updateProgress(newProgress)
        }

        override fun onReceivedTitle(view: WebView, title: String) {
            val url = view.url ?: ""
            val showUrl = if (url.startsWith("http://") || url.startsWith("https://")) {
                url.replace("http://", "").replace("https://", "")
            } else url

            if (showUrl == title) {
                title_tv.text = ""
            } else {
                title_tv.text = title
            }
            // Rerun on every title change so the page sees these globals after each navigation.
            evaluateJs("window.hytversion='1.1.0'")
            evaluateJs("window.useragent='hxgyapp'")
            evaluateJs("window.app_client='SYT_DZ'")
        }

        override fun onShowFileChooser(
            webView: WebView,
            filePathCallback: ValueCallback<Array<Uri>>,
            fileChooserParams: WebChromeClient.FileChooserParams
        ): Boolean {
            // The callback is kept so a later pick or cancel can answer it; returning true tells
            // the WebView the app will answer.
            multiFileCallback = filePathCallback
            showPhotoPicker()
            return true
        }
    }

    // Advances the bar one step at a time towards the highest progress reported so far
    private fun updateProgress(newProgress: Int) {
        // Progress only ratchets upward within a load, so a lower report never moves the bar back.
        if (maxProgress < newProgress) {
            maxProgress = newProgress
        }
        val oldProgress = pb.progress
        // Once the bar is full it is hidden and both counters reset so the next load starts from
        // zero.
        if (oldProgress >= pb.max) {
            pb.visibility = View.GONE
            maxProgress = 0
            pb.progress = 0
            return
        }
        pb.visibility = View.VISIBLE
        if (oldProgress >= maxProgress) return
        // Steps one unit every 10 ms: with maxProgress 30 and bar at 0 it takes 30 posted steps,
        // each calling back until the bar reaches 30.
        pb.postDelayed({
            pb.progress = oldProgress + 1
            updateProgress(pb.progress)
        }, 10)
    }

    companion object {
        fun launch(context: Context, url: String) {
            val intent = Intent(context, GeneralWebActivity::class.java)
            intent.putExtra("url", url)
            context.startActivity(intent)
        }

        fun launchWithCookie(context: Context, url: String, cookie: String) {
            val intent = Intent(context, GeneralWebActivity::class.java)
            intent.putExtra("url", url)
            intent.putExtra("cookie", cookie)
            context.startActivity(intent)
        }

        fun launchMobilePage(context: Context, nextUrl: String) {
            val url = "https://health-portal.example/mobile/$nextUrl"
            val intent = Intent(context, GeneralWebActivity::class.java)
            intent.putExtra("url", url)
            context.startActivity(intent)
        }
    }

    override fun onResume() {
        super.onResume()
        // Runs on every resume, including the first, when the page may not yet define appOnResume.
        notifyAppResumed()
    }

    private fun notifyAppResumed() {
        callJs(jsOnResume)
    }

    /**
     * Wraps each param in single quotes and joins them, e.g. ("f", "a", "b") gives f('a','b') and
     * no params gives f(); params are not escaped.
     */
    private fun callJs(function: String, vararg params: String) {
        val sb = StringBuilder()
        for (param in params) {
            sb.append("'").append(param).append("'").append(",")
        }
        val paramStr = if (sb.isNotEmpty()) {
            function + "(" + sb.substring(0, sb.length - 1) + ")"
        } else {
            "$function()"
        }
        evaluateJs(paramStr)
    }

    private fun evaluateJs(paramStr: String) {
        val realParam = "javascript:$paramStr"
        // evaluateJavascript exists from KitKat; older versions run the script as a javascript:
        // URL.
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.KITKAT) {
            web.evaluateJavascript(realParam, null)
        } else {
            web.loadUrl(realParam)
        }
    }

    /**
     * Called by ImagePicker with the chosen file path, which is passed to the page as a file URI.
     */
    override fun onPathSelected(path: String) {
        val uri = Uri.fromFile(File(path))
        if (uri != null) {
            deliverFileResult(uri)
        }
    }

    /**
     * Cancelling must still answer the callback with null so the page's file input can be used
     * again.
     */
    override fun onCancel() {
        deliverFileResult(null)
    }

    private fun showPhotoPicker() {
        if (photoPicker == null) {
            val builder = PickerOptions(PickerOptions.TYPE_PICKER_OPTIONS).apply {
                cancelListener = View.OnClickListener {
                    deliverFileResult(null)
                }
                // The picker cannot be dismissed by tapping outside, so the user always ends on a
                // choice or the cancel button, each of which answers the callback.
                context = getActivity()
                cancelable = false
                optionsSelectListener = object : OnOptionsSelectListener {
                    override fun onOptionsSelect(options1: Int, option2: Int, options3: Int, view: View?) {
                        // Index 0 is the first list entry, the camera; any other index opens the
                        // gallery, and both report back to this activity as path and cancel
                        // listener.
                        if (options1 == 0) {
                            ImagePicker.get(getActivity())
                                .takePhotoWithCancel(this@GeneralWebActivity, this@GeneralWebActivity)
                        } else {
                            ImagePicker.get(getActivity())
                                .pickFromGalleryWithCancel(this@GeneralWebActivity, this@GeneralWebActivity)
                        }
                    }
                }
            }
            val group = ArrayList<String>().apply {
                add("拍照")
                add("相册")
            }
            photoPicker = OptionsPickerView<String>(builder)
            photoPicker?.setPicker(group)
        }
        photoPicker?.show()
    }

    /**
     * Answers whichever callback matches the API level exactly once and clears it; a null uri
     * means no file was chosen.
     */
    private fun deliverFileResult(uri: Uri?) {
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.LOLLIPOP) {
            if (multiFileCallback != null) {
                multiFileCallback?.onReceiveValue(if (null == uri) null else arrayOf(uri))
                multiFileCallback = null
            }
        } else {
            if (singleFileCallback != null) {
                singleFileCallback?.onReceiveValue(uri)
                singleFileCallback = null
            }
        }
    }

    /**
     * Routes the system back key and other finish calls through web history first.
     */
    override fun finish() {
        if (web.canGoBack()) {
            web.goBack()
        } else {
            super.finish()
        }
    }

    private fun callPhone(phone: String) {
        // Takes everything after the first colon, so tel:123456 shows a call dialog for 123456.
        val startIndex = phone.indexOf(":") + 1
        val target = phone.substring(startIndex)
        DialogUtils.showCallDialog(getActivity(), target)
    }

    private fun handleAppScheme(url: String) {
        val uri = Uri.parse(url)
        val path = uri.path
        val names = uri.queryParameterNames
        // Unknown paths match no branch and are silently ignored.
        when (path) {
            bindPath -> {
                openPage(AddPatientActivity::class.java)
            }
            payPath -> {
                val payReq = PayReq()
                // Only the four known query names are copied into the request; others are ignored
                // and absent ones stay unset.
                for (name in names) {
                    val param = uri.getQueryParameter(name)
                    when (name) {
                        "merchantSeq" -> payReq.merchantSeq = param
                        "bizSysSeq" -> payReq.bizSysSeq = param
                        "deviceType" -> payReq.deviceType = param
                        "dealSeq" -> payReq.dealSeq = param
                    }
                }
                PayWebActivity.launcher.start(getActivity(), payReq)
            }
            loginAgainPath -> {
                // Logs the user out through UserSession, leaving navigation to that call.
                UserSession.INSTANCE.appLogout()
            }
            chatPath -> {
                val accountId = uri.getQueryParameter("account")
                val admId = uri.getQueryParameter("admId")
                ChattingActivity.start(getActivity(), accountId, admId)
            }
            // Opens the main screen at index 1 via UserSession.
            listPath -> {
                UserSession.INSTANCE.startMain(1)
            }
        }
    }

}
