// Stands in for the synthetic view properties that the Kotlin Android Extensions plugin generates
// for layout nation_activity; this build has no such plugin. Each property looks its view up by id.
package kotlinx.android.synthetic.main.nation_activity

import android.app.Activity
import android.widget.ListView
import com.solnevo.R

/**
 * Has the same name as the patient_activity list property; the import the caller picks decides
 * whether list is a ListView or a PullRecyclerView.
 */
val Activity.list: ListView
    get() = findViewById<ListView>(R.id.list)!!
