// Stands in for the synthetic view properties that Kotlin Android Extensions generated for activity_order_confirm2.xml.
package kotlinx.android.synthetic.main.activity_order_confirm2

import android.app.Activity
import android.widget.TextView
import com.alvaVan.cultism.R
import com.alvaVan.cultism.view.TitleBar

/**
 * Exposes the order screen's title bar and submit text as typed Activity properties; each read is
 * a fresh lookup that throws when the id is absent.
 */
val Activity.tbConfirmOrder: TitleBar get() = findViewById(R.id.tbConfirmOrder)
val Activity.tvSubmitInOrderConfirm: TextView get() = findViewById(R.id.tvSubmitInOrderConfirm)
