/*
 * Groups stateless helpers for copying text to the clipboard, decoding an image file at reduced
 * size, and converting dp to pixels. decodeSampledBitmap first reads only the bounds, passes them
 * to calculateInSampleSize, then decodes the pixels with that sample size.
 */
package com.solnevo.im.media

import android.content.ClipData
import android.content.ClipboardManager
import android.content.Context
import android.graphics.Bitmap
import android.graphics.BitmapFactory
import android.util.TypedValue

object MediaHelper {

    /**
     * 复制到剪切板
     */
    fun copyToClipboard(context: Context, content: CharSequence) {
        val clipboardManager = context.getSystemService(Context.CLIPBOARD_SERVICE) as ClipboardManager
        // The null label gives the clip no description, so only the text is stored.
        val clip = ClipData.newPlainText(null, content)
        clipboardManager.setPrimaryClip(clip)
    }

    /**
     * 计算压缩率
     */
    fun calculateInSampleSize(options: BitmapFactory.Options,
                              reqWidth: Int, reqHeight: Int): Int {
        // 源图片的高度和宽度
        val height = options.outHeight
        val width = options.outWidth
        var inSampleSize = 1

        // An image already within both limits keeps 1. For 4000 wide by 3000 high against 1000 by
        // 1000, the ratios round to 3 and 4, so the result is 3.
        if (height > reqHeight || width > reqWidth) {
            // 计算出实际宽高和目标宽高的比率
            val heightRatio = Math.round(height.toFloat() / reqHeight.toFloat())
            val widthRatio = Math.round(width.toFloat() / reqWidth.toFloat())
            // 选择宽和高中最小的比率作为inSampleSize的值，这样可以保证最终图片的宽和高一定都会大于等于目标的宽和高。
            inSampleSize = if (heightRatio < widthRatio) heightRatio else widthRatio
        }
        return inSampleSize
    }

    /**
     * 根据计算的压缩率解码
     */
    fun decodeSampledBitmap(filePath: String, reqWidth: Int,
                            reqHeight: Int): Bitmap? {
        val options = BitmapFactory.Options()
        options.inJustDecodeBounds = true
        BitmapFactory.decodeFile(filePath, options)
        // 调用上面定义的方法计算inSampleSize值
        options.inSampleSize = calculateInSampleSize(options, reqWidth, reqHeight)

        // 使用计算的inSampleSize值再次解析图片
        options.inJustDecodeBounds = false
        // BitmapFactory rounds inSampleSize down to a power of two, so 3 decodes at 1/2. A missing
        // or unreadable file gives null.
        return BitmapFactory.decodeFile(filePath, options)
    }

    /**
     * Scales by display density, then truncates: 10dp at density 2.75 is 27.5, which gives 27.
     */
    fun dpToPx(ctx: Context, value: Float): Int {
        return TypedValue.applyDimension(TypedValue.COMPLEX_UNIT_DIP, value, ctx.resources.displayMetrics).toInt()
    }
}
