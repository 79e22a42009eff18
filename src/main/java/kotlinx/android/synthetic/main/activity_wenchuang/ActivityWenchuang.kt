// Stands in for the synthetic view properties that Kotlin Android Extensions generated for activity_wenchuang.xml.
package kotlinx.android.synthetic.main.activity_wenchuang

import android.app.Activity
import androidx.recyclerview.widget.RecyclerView
import com.alvaVan.cultism.R
import com.alvaVan.cultism.view.TitleBar
import com.scwang.smartrefresh.layout.SmartRefreshLayout
import com.scwang.smartrefresh.layout.footer.ClassicsFooter

/**
 * Maps the title bar, refresh layout, its footer and the list to typed Activity properties. Every
 * read repeats findViewById and casts to the declared type, so a layout without these ids throws
 * on access.
 */
val Activity.tbWenchuang: TitleBar get() = findViewById(R.id.tbWenchuang)
val Activity.refreshWenchuang: SmartRefreshLayout get() = findViewById(R.id.refreshWenchuang)
val Activity.refreshWenchuang_footer: ClassicsFooter get() = findViewById(R.id.refreshWenchuang_footer)
val Activity.rvWenchangActivity: RecyclerView get() = findViewById(R.id.rvWenchangActivity)
