/*
 * Binds system messages in a MultiType list to a row showing the message content and its time.
 * Each holder looks up the tip and time views once, so binding only sets text and visibility.
 */
package com.solnevo.im.chat

import android.support.v7.widget.RecyclerView
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.widget.TextView
import com.solnevo.R
import com.solnevo.im.message.SystemMessage
import com.solnevo.utils.TimeFormatUtils
import me.drakeet.multitype.ItemViewBinder

class SystemTipBinder : ItemViewBinder<SystemMessage, SystemTipBinder.SystemTipHolder>() {

    override fun onCreateViewHolder(inflater: LayoutInflater, parent: ViewGroup): SystemTipHolder {
        val view = inflater.inflate(R.layout.chatting_system_item, parent, false)
        return SystemTipHolder(view)
    }

    override fun onBindViewHolder(holder: SystemTipHolder, props: SystemMessage) {
        holder.systemTip.text = props.content
        // This uses formatLocalTime, unlike the prescription tip's formatChinaTime; trim drops
        // surrounding whitespace.
        holder.time.text = TimeFormatUtils.formatLocalTime(props.time).trim()
        // Forcing the time visible on every bind means a recycled row never keeps a hidden time.
        holder.time.visibility = View.VISIBLE
    }

    inner class SystemTipHolder(itemView: View) : RecyclerView.ViewHolder(itemView) {
        /**
         * Both lookups run once per holder and are reused across binds.
         */
        val systemTip = itemView.findViewById<View>(R.id.system_tip) as TextView
        val time = itemView.findViewById<View>(R.id.time) as TextView
    }
}
