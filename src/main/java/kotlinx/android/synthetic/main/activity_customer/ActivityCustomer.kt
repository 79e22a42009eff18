// Stands in for the synthetic view properties that Kotlin Android Extensions generated for activity_customer.xml.
package kotlinx.android.synthetic.main.activity_customer

import android.app.Activity
import android.widget.EditText
import android.widget.TextView
import androidx.recyclerview.widget.RecyclerView
import com.alvaVan.cultism.R
import com.scwang.smartrefresh.layout.SmartRefreshLayout

/**
 * Exposes five views of the layout as properties on any Activity. Each read searches the view tree
 * again, so a loop repeats the search, and reading one on an Activity without that id throws,
 * since the declared type is non-null.
 */
val Activity.rc_cistomer: RecyclerView get() = findViewById(R.id.rc_cistomer)
val Activity.customSmart_refresh: SmartRefreshLayout get() = findViewById(R.id.customSmart_refresh)
val Activity.et_customermsg: EditText get() = findViewById(R.id.et_customermsg)
val Activity.submit_content_customermsg: TextView get() = findViewById(R.id.submit_content_customermsg)
val Activity.customer_new_msg: TextView get() = findViewById(R.id.customer_new_msg)
