// Stands in for the synthetic view properties that the Kotlin Android Extensions plugin generates
// for layout main_activity; this build has no such plugin. Each property looks its view up by id.
package kotlinx.android.synthetic.main.main_activity

import android.app.Activity
import android.support.design.widget.TabLayout
import com.solnevo.R

/**
 * Reading this before the activity has set a layout that holds tablayout makes the !! throw a
 * NullPointerException.
 */
val Activity.tablayout: TabLayout
    get() = findViewById<TabLayout>(R.id.tablayout)!!
