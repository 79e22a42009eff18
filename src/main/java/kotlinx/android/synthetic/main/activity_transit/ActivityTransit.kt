// Stands in for the synthetic view properties that Kotlin Android Extensions generated for activity_transit.xml.
package kotlinx.android.synthetic.main.activity_transit

import android.app.Activity
import android.widget.LinearLayout
import android.widget.RelativeLayout
import android.widget.TextView
import androidx.recyclerview.widget.RecyclerView
import com.alvaVan.cultism.R

/**
 * Exposes a status list, a content layout, and an empty-state layout with its text as typed
 * Activity properties; content and empty views are separate, so the caller decides which to show,
 * and every read repeats findViewById.
 */
val Activity.rvTranstStatus: RecyclerView get() = findViewById(R.id.rvTranstStatus)
val Activity.transit_content_ll: LinearLayout get() = findViewById(R.id.transit_content_ll)
val Activity.transit_empty_rl: RelativeLayout get() = findViewById(R.id.transit_empty_rl)
val Activity.transit_empty_tv: TextView get() = findViewById(R.id.transit_empty_tv)
