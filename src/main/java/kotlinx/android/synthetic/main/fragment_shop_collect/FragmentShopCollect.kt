// Stands in for the synthetic view properties that Kotlin Android Extensions generated for fragment_shop_collect.xml.
package kotlinx.android.synthetic.main.fragment_shop_collect

import android.widget.TextView
import androidx.fragment.app.Fragment
import com.alvaVan.cultism.R

/**
 * Looks up the shop count TextView inside the fragment's view on every read; outside that view's
 * lifetime requireView throws rather than returning null.
 */
val Fragment.tvCollectedShopCount: TextView get() = requireView().findViewById(R.id.tvCollectedShopCount)
