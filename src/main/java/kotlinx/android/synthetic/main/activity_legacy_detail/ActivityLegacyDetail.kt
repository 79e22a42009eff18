// Stands in for the synthetic view properties that Kotlin Android Extensions generated for activity_legacy_detail.xml.
package kotlinx.android.synthetic.main.activity_legacy_detail

import android.app.Activity
import android.widget.ImageView
import android.widget.TextView
import com.alvaVan.cultism.R
import com.alvaVan.cultism.view.TitleBar

/**
 * Gives an Activity typed access to four views of its layout; each read looks the view up again
 * and throws if the id is absent or the view has another type.
 */
val Activity.tbLegacyDetail: TitleBar get() = findViewById(R.id.tbLegacyDetail)
val Activity.tvEnterName: TextView get() = findViewById(R.id.tvEnterName)
val Activity.ivEnterPic: ImageView get() = findViewById(R.id.ivEnterPic)
val Activity.tvEnterContent: TextView get() = findViewById(R.id.tvEnterContent)
