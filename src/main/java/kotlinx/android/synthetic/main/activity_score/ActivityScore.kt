// Stands in for the synthetic view properties that Kotlin Android Extensions generated for activity_score.xml.
package kotlinx.android.synthetic.main.activity_score

import android.app.Activity
import android.widget.Button
import android.widget.EditText
import android.widget.ImageView
import com.alvaVan.cultism.R
import com.alvaVan.cultism.view.TitleBar

/**
 * Gives an Activity typed properties for the score screen: a title bar (tvScore, declared TitleBar
 * despite its prefix), a picture, a text input and submit button, image slots, a group of five
 * totals and three groups of five score images. Each read is a fresh findViewById cast to the
 * declared type.
 */
val Activity.tvScore: TitleBar get() = findViewById(R.id.tvScore)
val Activity.ivScore: ImageView get() = findViewById(R.id.ivScore)
val Activity.etScore: EditText get() = findViewById(R.id.etScore)
val Activity.btnSubmitGoodsComment: Button get() = findViewById(R.id.btnSubmitGoodsComment)
/**
 * ivChooseImg11 sits beside three slots, iv11 to iv13, which are separate views with separate
 * lookups.
 */
val Activity.ivChooseImg11: ImageView get() = findViewById(R.id.ivChooseImg11)
val Activity.iv11: ImageView get() = findViewById(R.id.iv11)
val Activity.iv12: ImageView get() = findViewById(R.id.iv12)
val Activity.iv13: ImageView get() = findViewById(R.id.iv13)
/**
 * ivTotal1 to ivTotal5 are a group of five apart from the ivScore views below.
 */
val Activity.ivTotal1: ImageView get() = findViewById(R.id.ivTotal1)
val Activity.ivTotal2: ImageView get() = findViewById(R.id.ivTotal2)
val Activity.ivTotal3: ImageView get() = findViewById(R.id.ivTotal3)
val Activity.ivTotal4: ImageView get() = findViewById(R.id.ivTotal4)
val Activity.ivTotal5: ImageView get() = findViewById(R.id.ivTotal5)
/**
 * Fifteen views named ivScore plus two digits: the first runs 1 to 3 and the second 1 to 5, so
 * ivScore23 is the third view of the group whose first digit is 2; code choosing one by two
 * numbers must map them to these names itself.
 */
val Activity.ivScore11: ImageView get() = findViewById(R.id.ivScore11)
val Activity.ivScore12: ImageView get() = findViewById(R.id.ivScore12)
val Activity.ivScore13: ImageView get() = findViewById(R.id.ivScore13)
val Activity.ivScore14: ImageView get() = findViewById(R.id.ivScore14)
val Activity.ivScore15: ImageView get() = findViewById(R.id.ivScore15)
val Activity.ivScore21: ImageView get() = findViewById(R.id.ivScore21)
val Activity.ivScore22: ImageView get() = findViewById(R.id.ivScore22)
val Activity.ivScore23: ImageView get() = findViewById(R.id.ivScore23)
val Activity.ivScore24: ImageView get() = findViewById(R.id.ivScore24)
val Activity.ivScore25: ImageView get() = findViewById(R.id.ivScore25)
val Activity.ivScore31: ImageView get() = findViewById(R.id.ivScore31)
val Activity.ivScore32: ImageView get() = findViewById(R.id.ivScore32)
val Activity.ivScore33: ImageView get() = findViewById(R.id.ivScore33)
val Activity.ivScore34: ImageView get() = findViewById(R.id.ivScore34)
val Activity.ivScore35: ImageView get() = findViewById(R.id.ivScore35)
