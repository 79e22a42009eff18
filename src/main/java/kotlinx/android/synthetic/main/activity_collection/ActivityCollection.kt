// Stands in for the synthetic view properties that Kotlin Android Extensions generated for activity_collection.xml.
package kotlinx.android.synthetic.main.activity_collection

import android.app.Activity
import android.widget.LinearLayout
import androidx.viewpager.widget.ViewPager
import com.alvaVan.cultism.R
import com.google.android.material.tabs.TabLayout

/**
 * Gives an Activity typed properties for three views of its content view; each read runs
 * findViewById afresh, and an id absent from the current layout throws instead of yielding null.
 */
val Activity.backLayout: LinearLayout get() = findViewById(R.id.backLayout)
val Activity.tlCollection: TabLayout get() = findViewById(R.id.tlCollection)
val Activity.vpCollection: ViewPager get() = findViewById(R.id.vpCollection)
