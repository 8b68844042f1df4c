/*
 * Supplies a FlowLayout with one inflated TextView per string in the list, each showing its string
 * as text.
 */
package com.solnevo.im.chat

import android.view.LayoutInflater
import android.view.View
import com.solnevo.R
import android.widget.TextView
import com.zhy.view.flowlayout.FlowLayout
import com.zhy.view.flowlayout.TagAdapter

class FlowTagAdapter(datas: List<String>) : TagAdapter<String>(datas) {

    override fun getView(parent: FlowLayout, position: Int, tag: String): View? {
        // attachToRoot is false because the FlowLayout adds the returned view itself.
        val view = LayoutInflater.from(parent.getContext()).inflate(R.layout.chatting_tag_item, parent, false) as TextView
        view.text = tag
        return view
    }
}
