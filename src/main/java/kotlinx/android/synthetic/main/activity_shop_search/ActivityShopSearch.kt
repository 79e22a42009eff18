// Stands in for the synthetic view properties that Kotlin Android Extensions generated for activity_shop_search.xml.
package kotlinx.android.synthetic.main.activity_shop_search

import android.app.Activity
import android.view.View
import android.widget.EditText
import android.widget.ImageView
import android.widget.LinearLayout
import android.widget.RelativeLayout
import android.widget.TextView
import androidx.recyclerview.widget.RecyclerView
import com.alvaVan.cultism.R
import com.scwang.smartrefresh.layout.SmartRefreshLayout
import com.scwang.smartrefresh.layout.footer.ClassicsFooter

val Activity.ivBackSearch: ImageView get() = requireViewById(R.id.ivBackSearch)
val Activity.etShopSearch: EditText get() = requireViewById(R.id.etShopSearch)
val Activity.ivSearch: ImageView get() = requireViewById(R.id.ivSearch)
val Activity.ivMoreMenu: ImageView get() = requireViewById(R.id.ivMoreMenu)
val Activity.rlTabZonghe: RelativeLayout get() = requireViewById(R.id.rlTabZonghe)
val Activity.rlTabXiaoliang: RelativeLayout get() = requireViewById(R.id.rlTabXiaoliang)
val Activity.rlTabHot: RelativeLayout get() = requireViewById(R.id.rlTabHot)
val Activity.rlTabPrize: RelativeLayout get() = requireViewById(R.id.rlTabPrize)
val Activity.tvTabZonghe: TextView get() = requireViewById(R.id.tvTabZonghe)
val Activity.tvTabXiaoliang: TextView get() = requireViewById(R.id.tvTabXiaoliang)
val Activity.tvTabHot: TextView get() = requireViewById(R.id.tvTabHot)
val Activity.tvTabPrize: TextView get() = requireViewById(R.id.tvTabPrize)
val Activity.indicatorTabZonghe: View get() = requireViewById(R.id.indicatorTabZonghe)
val Activity.indicatorTabXiaoliang: View get() = requireViewById(R.id.indicatorTabXiaoliang)
val Activity.indicatorTabHot: View get() = requireViewById(R.id.indicatorTabHot)
val Activity.indicatorTabPrize: View get() = requireViewById(R.id.indicatorTabPrize)
val Activity.refreshShopSearch: SmartRefreshLayout get() = requireViewById(R.id.refreshShopSearch)
val Activity.refreshShopSearch_footer: ClassicsFooter get() = requireViewById(R.id.refreshShopSearch_footer)
val Activity.rvShopSearch: RecyclerView get() = requireViewById(R.id.rvShopSearch)
val Activity.shop_search_empty_ll: LinearLayout get() = requireViewById(R.id.shop_search_empty_ll)
