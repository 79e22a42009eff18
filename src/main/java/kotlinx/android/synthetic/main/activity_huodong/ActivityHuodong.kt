// Stands in for the synthetic view properties that Kotlin Android Extensions generated for activity_huodong.xml.
package kotlinx.android.synthetic.main.activity_huodong

import android.app.Activity
import android.widget.LinearLayout
import androidx.recyclerview.widget.RecyclerView
import com.alvaVan.cultism.R
import com.alvaVan.cultism.view.TitleBar
import com.scwang.smartrefresh.layout.SmartRefreshLayout
import com.scwang.smartrefresh.layout.footer.ClassicsFooter

/**
 * Maps the title bar, list, refresh layout, its footer and the empty-state layout to typed
 * Activity properties; each read is a fresh findViewById with nothing stored.
 */
val Activity.tbHuodong: TitleBar get() = findViewById(R.id.tbHuodong)
val Activity.rvHuodong: RecyclerView get() = findViewById(R.id.rvHuodong)
val Activity.refreshHuodong: SmartRefreshLayout get() = findViewById(R.id.refreshHuodong)
/**
 * The declared type is checked on every read, so a view under this id that is not a ClassicsFooter
 * throws ClassCastException.
 */
val Activity.refreshHuodong_footer: ClassicsFooter get() = findViewById(R.id.refreshHuodong_footer)
val Activity.llEmpty: LinearLayout get() = findViewById(R.id.llEmpty)
