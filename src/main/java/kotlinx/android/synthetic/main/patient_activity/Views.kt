// Stands in for the synthetic view properties that the Kotlin Android Extensions plugin generates
// for layout patient_activity; this build has no such plugin. Each property looks its view up by id.
package kotlinx.android.synthetic.main.patient_activity

import android.app.Activity
import android.widget.TextView
import com.solnevo.R
import com.solnevo.customview.PullRecyclerView

/**
 * Each access repeats the view tree search, so a view read often is better kept in a local value.
 */
val Activity.add: TextView
    get() = findViewById<TextView>(R.id.add)!!

/**
 * If the view under R.id.list is not a PullRecyclerView, the typed lookup fails with a
 * ClassCastException.
 */
val Activity.list: PullRecyclerView
    get() = findViewById<PullRecyclerView>(R.id.list)!!
