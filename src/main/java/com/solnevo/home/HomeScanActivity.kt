/*
 * Runs a full-screen QR code scanner. Setup hides the toolbar, lays the back button below the
 * translucent status bar and sizes the scan box. onStart then opens the camera and starts
 * recognition, onStop closes the camera, and onDestroy releases the view. Each scan result
 * vibrates the phone. A result that passes the http/https and example.com host check opens in a
 * web page with the session token appended; any other result shows a dialog. Both paths restart
 * recognition 1.5 seconds later, after the page opens or the dialog is dismissed.
 */
package com.solnevo.home

import android.content.DialogInterface
import android.net.Uri
import android.os.Vibrator
import android.view.View
import android.view.ViewGroup
import android.widget.ImageView
import cn.bingoogolapple.qrcode.core.QRCodeView
import com.solnevo.R
import com.solnevo.adapter.BaseActivity
import com.solnevo.home.dialog.DialogHelper
import com.solnevo.main.common.GeneralWebActivity
import com.solnevo.main.common.UserSession
import com.solnevo.utils.StatusBarUtils
import com.solnevo.utils.ToastUtil
import java.util.Locale
import kotlin.properties.Delegates

class HomeScanActivity :BaseActivity(), QRCodeView.Delegate {


    /**
     * Delegates.notNull makes any read before setupViews assigns it throw IllegalStateException,
     * and onStart, onStop and onDestroy all read it.
     */
    private var mQRCodeView: QRCodeView by Delegates.notNull()

    override fun getLayoutId(): Int = R.layout.activity_home_scan
    override fun setupViews() {
        // 隐藏标题栏
        toolbar?.visibility = View.GONE
        // 查找并设置toolbar沉浸
        StatusBarUtils.setTranslucent(activity)
        findViewById<ImageView>(R.id.back)!!.setOnClickListener { finish() }
        // Deferred with post so the button has layout params, which are then read and updated with
        // the status bar height added to the top margin.
        findViewById<ImageView>(R.id.back)!!.post {
            val params = findViewById<ImageView>(R.id.back)!!.layoutParams
                    as ViewGroup.MarginLayoutParams
            params.topMargin += StatusBarUtils.getStatusBarHeight(activity)
            findViewById<ImageView>(R.id.back)!!.layoutParams = params
        }
        mQRCodeView = findViewById<QRCodeView>(R.id.zxingview)!!
        mQRCodeView.setDelegate(this)
        val screenWidth = resources.displayMetrics.widthPixels
        // The scan box is a square three fifths of the screen width, so a 1080 px wide screen
        // gives a 648 px box.
        val scanWindowSize = (screenWidth * 3) / 5
        mQRCodeView.getScanBoxView().setRectHeight(scanWindowSize)
        mQRCodeView.getScanBoxView().setRectWidth(scanWindowSize)
        mQRCodeView.invalidate() // 强制刷新
    }

    override fun onStart() {
        super.onStart()
        // 打开预览
        mQRCodeView.startCamera()
        // 预览之后再开启识别
        mQRCodeView.startSpot()
    }

    override fun onStop() {
        // 关闭预览
        mQRCodeView.stopCamera()
        super.onStop()
    }

    override fun onDestroy() {
        // 销毁二维码
        mQRCodeView.onDestroy()
        super.onDestroy()
    }
    //    震动
    private fun vibrate() {
        val vibrator: Vibrator = getSystemService(VIBRATOR_SERVICE) as Vibrator
        vibrator.vibrate(200)
    }

    //    识别二维码结果
    override fun onScanQRCodeSuccess(result: String) {
        vibrate()

        // 判断扫码结果是否为可跳转的链接
        val isValidUrl = isAppLink(result)

        when {
            // 可跳转的链接 → 附带 token 打开 H5 页面
            isValidUrl -> {
                val jumpUrl = StringBuffer(result)
                    .append(if (Uri.parse(result).query == null) "?token=" else "&token=").append(UserSession.INSTANCE.getToken())
                    .toString()
                GeneralWebActivity.launch(activity,jumpUrl)
                // 恢复扫码
                restartScanDelayed()
            }
            // 无法识别的内容 → 弹窗提示
            else -> {
                DialogHelper.showDialog(
                    activity,
                    "温馨提示",
                    "您的二维码未被识别",
                    "确定",
                    DialogInterface.OnClickListener { dialog, _ ->
                        dialog.dismiss()
                        // 弹窗关闭后恢复扫码
                        restartScanDelayed()
                    }
                )
            }
        }
    }
    /**
     * 判断链接的协议为 http/https 且主机名属于 *.example.com 域名
     */
    private fun isAppLink(url: String): Boolean {
        val uri = Uri.parse(url.trim())
        val scheme = uri.scheme
        if (!"http".equals(scheme, ignoreCase = true) && !"https".equals(scheme, ignoreCase = true)) {
            return false
        }
        // The URL is trimmed before parsing. A missing host returns false; otherwise the
        // lower-cased host is split into its dot-separated labels.
        val labels = uri.host?.lowercase(Locale.ROOT)?.split(".") ?: return false
        // At least three non-empty labels must end in "example" and "com". So "m.example.com"
        // passes, while "example.com", "a..example.com" and "myexample.com" fail.
        return labels.size >= 3 && labels.all { it.isNotEmpty() } && labels[labels.size - 2] == "example" && labels[labels.size - 1] == "com"
    }

    /**
     * 延迟1.5秒恢复扫码
     */
    private fun restartScanDelayed() {
        // The callback runs on the view's UI thread after 1500 ms and calls startSpot again to
        // resume recognition.
        mQRCodeView.postDelayed({
            mQRCodeView.startSpot()
        }, 1500)
    }
    /**
     * A camera failure only shows a centered toast; no retry is made.
     */
    override fun onScanQRCodeOpenCameraError() {
        ToastUtil.instance.showCenter(activity, "打开相机出错")
    }

    override fun onCameraAmbientBrightnessChanged(isDark: Boolean) {
    }
}
