// Stands in for the synthetic view properties that Kotlin Android Extensions generated for activity_product_cate.xml.
package kotlinx.android.synthetic.main.activity_product_cate

import android.app.Activity
import android.view.View
import android.widget.RelativeLayout
import android.widget.TextView
import androidx.recyclerview.widget.RecyclerView
import com.alvaVan.cultism.R
import com.alvaVan.cultism.view.TitleBar
import com.scwang.smartrefresh.layout.SmartRefreshLayout
import com.scwang.smartrefresh.layout.footer.ClassicsFooter

/**
 * Gives an Activity typed properties for the title bar, four tab headers, and the refresh layout,
 * footer and list below them. Each header is three views, a layout, its label and an indicator,
 * and every one is found anew on each read.
 */
val Activity.tbProductCate: TitleBar get() = findViewById(R.id.tbProductCate)
/**
 * The tab properties all carry a trailing 1, which keeps them distinct from the same tab
 * properties in the activity_shop_search package, so both packages can be imported into one file.
 */
val Activity.rlTabZonghe1: RelativeLayout get() = findViewById(R.id.rlTabZonghe1)
val Activity.rlTabXiaoliang1: RelativeLayout get() = findViewById(R.id.rlTabXiaoliang1)
val Activity.rlTabHot1: RelativeLayout get() = findViewById(R.id.rlTabHot1)
val Activity.rlTabPrize1: RelativeLayout get() = findViewById(R.id.rlTabPrize1)
val Activity.tvTabZonghe1: TextView get() = findViewById(R.id.tvTabZonghe1)
val Activity.tvTabXiaoliang1: TextView get() = findViewById(R.id.tvTabXiaoliang1)
val Activity.tvTabHot1: TextView get() = findViewById(R.id.tvTabHot1)
val Activity.tvTabPrize1: TextView get() = findViewById(R.id.tvTabPrize1)
/**
 * Indicators are declared as plain View, so any view class under these ids is accepted on read.
 */
val Activity.indicatorTabZonghe1: View get() = findViewById(R.id.indicatorTabZonghe1)
val Activity.indicatorTabXiaoliang1: View get() = findViewById(R.id.indicatorTabXiaoliang1)
val Activity.indicatorTabHot1: View get() = findViewById(R.id.indicatorTabHot1)
val Activity.indicatorTabPrize1: View get() = findViewById(R.id.indicatorTabPrize1)
val Activity.refreshProdect: SmartRefreshLayout get() = findViewById(R.id.refreshProdect)
val Activity.refreshProductCate_footer: ClassicsFooter get() = findViewById(R.id.refreshProductCate_footer)
val Activity.rvProductCate: RecyclerView get() = findViewById(R.id.rvProductCate)
