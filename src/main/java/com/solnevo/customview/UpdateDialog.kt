/*
 * Dialog whose text and link are set before it is shown: contentData and setUrl must be set first,
 * because onCreate reads them once, when the dialog is first shown.
 */
package com.solnevo.customview

import android.app.Dialog
import android.content.Context
import android.content.Intent
import android.net.Uri
import android.os.Bundle
import android.view.View
import android.widget.TextView
import com.solnevo.R

/**
 * New-version dialog: lists the changes in contentData, one per line, and its download button
 * opens the url in the browser.
 */
class UpdateDialog(context: Context, themeResId: Int) : Dialog(context, themeResId) {

    private var url: String? = null

    var contentData: List<String> = emptyList()

    fun setUrl(url: String) {
        this.url = url
    }

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        setContentView(R.layout.update_dialog)
        // Each change goes on its own line; an empty list leaves the text empty.
        findViewById<TextView>(R.id.update_content)!!.text = contentData.joinToString("\n")
        findViewById<View>(R.id.update_download)!!.setOnClickListener {
            context.startActivity(Intent(Intent.ACTION_VIEW, Uri.parse(url)))
            dismiss()
        }
    }
}
