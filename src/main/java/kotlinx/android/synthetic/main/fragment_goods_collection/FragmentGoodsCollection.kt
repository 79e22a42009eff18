// Stands in for the synthetic view properties that Kotlin Android Extensions generated for fragment_goods_collection.xml.
package kotlinx.android.synthetic.main.fragment_goods_collection

import android.widget.TextView
import androidx.fragment.app.Fragment
import com.alvaVan.cultism.R

/**
 * Reads the goods count TextView from the fragment's own view; requireView throws
 * IllegalStateException before the view exists or after it is destroyed.
 */
val Fragment.tvCollectedGoodsCount: TextView get() = requireView().findViewById(R.id.tvCollectedGoodsCount)
