// Stands in for the synthetic view properties that the Kotlin Android Extensions plugin generates
// for layout general_web_activity; this build has no such plugin. Each property looks its view up by id.
package kotlinx.android.synthetic.main.general_web_activity

import android.app.Activity
import android.webkit.WebView
import android.widget.ImageView
import android.widget.ProgressBar
import android.widget.TextView
import com.solnevo.R

/**
 * The view is looked up again on every read rather than cached. If the current content view has no
 * view with this id, for example before setContentView, the !! throws a NullPointerException.
 */
val Activity.back: ImageView
    get() = findViewById<ImageView>(R.id.back)!!

val Activity.close: ImageView
    get() = findViewById<ImageView>(R.id.close)!!

val Activity.title_tv: TextView
    get() = findViewById<TextView>(R.id.title_tv)!!

/**
 * A view of another type under R.id.web would make the cast fail with a ClassCastException.
 */
val Activity.web: WebView
    get() = findViewById<WebView>(R.id.web)!!

val Activity.pb: ProgressBar
    get() = findViewById<ProgressBar>(R.id.pb)!!
