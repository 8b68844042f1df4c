// Stands in for the synthetic view properties that the Kotlin Android Extensions plugin generates
// for layout tab_item; this build has no such plugin. Each property looks its view up by id.
package kotlinx.android.synthetic.main.tab_item.view

import android.view.View
import android.widget.ImageView
import android.widget.TextView
import com.solnevo.R

/**
 * Defined on View rather than Activity, so the lookup searches only this view and its children,
 * such as a tab's custom view inflated from tab_item.
 */
val View.tab_item_tv: TextView
    get() = findViewById<TextView>(R.id.tab_item_tv)!!

val View.tab_item_iv: ImageView
    get() = findViewById<ImageView>(R.id.tab_item_iv)!!
