// Stands in for the synthetic view properties that Kotlin Android Extensions generated for activity_category_detail.xml.
package kotlinx.android.synthetic.main.activity_category_detail

import android.app.Activity
import android.view.View
import android.widget.ImageView
import android.widget.LinearLayout
import android.widget.RelativeLayout
import android.widget.TextView
import androidx.recyclerview.widget.RecyclerView
import com.alvaVan.cultism.R
import com.alvaVan.cultism.view.TitleBar
import com.scwang.smartrefresh.layout.SmartRefreshLayout
import com.scwang.smartrefresh.layout.footer.ClassicsFooter

/**
 * Each property calls findViewById on every read and caches nothing, so repeated reads in a hot
 * path repeat the lookup.
 */
val Activity.tbCategoryDetail: TitleBar get() = findViewById(R.id.tbCategoryDetail)
val Activity.ivMoreMenu: ImageView get() = findViewById(R.id.ivMoreMenu)
/**
 * The four tabs each have a RelativeLayout container, a TextView label and an indicator View,
 * matched by the Zonghe, Xiaoliang, Hot and Prize suffixes.
 */
val Activity.rlTabZonghe: RelativeLayout get() = findViewById(R.id.rlTabZonghe)
val Activity.rlTabXiaoliang: RelativeLayout get() = findViewById(R.id.rlTabXiaoliang)
val Activity.rlTabHot: RelativeLayout get() = findViewById(R.id.rlTabHot)
val Activity.rlTabPrize: RelativeLayout get() = findViewById(R.id.rlTabPrize)
val Activity.tvTabZonghe: TextView get() = findViewById(R.id.tvTabZonghe)
val Activity.tvTabXiaoliang: TextView get() = findViewById(R.id.tvTabXiaoliang)
val Activity.tvTabHot: TextView get() = findViewById(R.id.tvTabHot)
val Activity.tvTabPrize: TextView get() = findViewById(R.id.tvTabPrize)
/**
 * findViewById's type is inferred from the declared property type, so a layout view of another
 * class throws ClassCastException on read.
 */
val Activity.indicatorTabZonghe: View get() = findViewById(R.id.indicatorTabZonghe)
val Activity.indicatorTabXiaoliang: View get() = findViewById(R.id.indicatorTabXiaoliang)
val Activity.indicatorTabHot: View get() = findViewById(R.id.indicatorTabHot)
val Activity.indicatorTabPrize: View get() = findViewById(R.id.indicatorTabPrize)
/**
 * The refresh layout and its ClassicsFooter have separate ids, so each is found on its own.
 */
val Activity.refreshShopSearch: SmartRefreshLayout get() = findViewById(R.id.refreshShopSearch)
val Activity.refreshShopSearch_footer: ClassicsFooter get() = findViewById(R.id.refreshShopSearch_footer)
val Activity.rvShopSearch: RecyclerView get() = findViewById(R.id.rvShopSearch)
/**
 * The ids must exist in the activity's current content view; read from an activity with another
 * layout, these getters find no view.
 */
val Activity.shop_search_empty_ll: LinearLayout get() = findViewById(R.id.shop_search_empty_ll)
