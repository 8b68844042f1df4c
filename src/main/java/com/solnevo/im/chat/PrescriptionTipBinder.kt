/*
 * Renders a prescription tip row in a MultiType list. Each bound item shows its formatted, trimmed
 * time, and its button opens a web page whose query carries that item's mosDrugId. The click
 * handler launches with the context kept from view creation.
 */
package com.solnevo.im.chat

import android.content.Context
import android.support.v7.widget.RecyclerView
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.widget.TextView
import com.solnevo.R
import com.solnevo.main.common.GeneralWebActivity
import com.solnevo.utils.TimeFormatUtils
import me.drakeet.multitype.ItemViewBinder

class PrescriptionTipBinder : ItemViewBinder<PrescribeMessage, PrescriptionTipBinder.PrescriptionTipHolder>() {

    /**
     * Taken from the inflater in onCreateViewHolder, which runs before any bind, and read only
     * when the button is clicked.
     */
    private var context: Context? = null

    override fun onCreateViewHolder(inflater: LayoutInflater, parent: ViewGroup): PrescriptionTipHolder {
        this.context = inflater.context
        val view = inflater.inflate(R.layout.chatting_system_item_v2, parent, false)
        return PrescriptionTipHolder(view)
    }

    override fun onBindViewHolder(holder: PrescriptionTipHolder, props: PrescribeMessage) {
        holder.time.text = TimeFormatUtils.formatChinaTime(props.time).trim()
        holder.time.visibility = View.VISIBLE
        // Setting the listener again on each bind replaces one left on a recycled row, so a click
        // uses this item's id.
        holder.button.setOnClickListener {
            GeneralWebActivity.launch(context!!, String.format("https://portal.example/mobile/prescribing/detail?mosDrugId=%s", props.mosDrugId))
        }
    }

    inner class PrescriptionTipHolder(itemView: View) : RecyclerView.ViewHolder(itemView) {
        val title = itemView.findViewById<View>(R.id.title) as TextView
        val button = itemView.findViewById<View>(R.id.btn) as TextView
        val time = itemView.findViewById<View>(R.id.time) as TextView
    }
}
