// Stands in for the synthetic view properties that Kotlin Android Extensions generated for activity_return_all.xml.
package kotlinx.android.synthetic.main.activity_return_all

import android.app.Activity
import android.widget.Button
import android.widget.EditText
import android.widget.ImageView
import android.widget.LinearLayout
import android.widget.TextView
import com.alvaVan.cultism.R
import com.alvaVan.cultism.view.TitleBar

/**
 * Exposes twenty-one views of the return screen as typed Activity properties: the title bar, goods
 * picture and texts, choice texts and layouts, two contact inputs, three image slots with a
 * further image view, and the submit button. Every read repeats findViewById, so code that touches
 * these often pays a tree search each time.
 */
val Activity.return_all_title: TitleBar get() = findViewById(R.id.return_all_title)
val Activity.return_all_pic: ImageView get() = findViewById(R.id.return_all_pic)
val Activity.return_all_name: TextView get() = findViewById(R.id.return_all_name)
val Activity.return_all_format: TextView get() = findViewById(R.id.return_all_format)
val Activity.return_all_num: TextView get() = findViewById(R.id.return_all_num)
val Activity.return_all_out_goods: TextView get() = findViewById(R.id.return_all_out_goods)
val Activity.return_all_change_goods: TextView get() = findViewById(R.id.return_all_change_goods)
val Activity.return_all_choose_thyy_name: TextView get() = findViewById(R.id.return_all_choose_thyy_name)
val Activity.return_all_choose_thyy: TextView get() = findViewById(R.id.return_all_choose_thyy)
val Activity.return_all_choose_hwzt_ll: LinearLayout get() = findViewById(R.id.return_all_choose_hwzt_ll)
/**
 * Despite its _ll suffix this one is declared TextView, unlike its two LinearLayout neighbours;
 * each read is cast to the declared type.
 */
val Activity.return_all_choose_hwzt_ll1: TextView get() = findViewById(R.id.return_all_choose_hwzt_ll1)
val Activity.return_all_choose_hwzt_ll2: LinearLayout get() = findViewById(R.id.return_all_choose_hwzt_ll2)
val Activity.return_all_choose_hwzt: TextView get() = findViewById(R.id.return_all_choose_hwzt)
val Activity.return_all_th_person_tv: TextView get() = findViewById(R.id.return_all_th_person_tv)
/**
 * The EditText properties return the live views, so getText gives the text as it stands at the
 * moment of the read.
 */
val Activity.return_all_th_person: EditText get() = findViewById(R.id.return_all_th_person)
val Activity.return_all_th_phone: EditText get() = findViewById(R.id.return_all_th_phone)
/**
 * Three numbered image slots; each is a separate property, so code filling them by index must map
 * 1, 2 and 3 to these names itself.
 */
val Activity.return_all_iv1: ImageView get() = findViewById(R.id.return_all_iv1)
val Activity.return_all_iv2: ImageView get() = findViewById(R.id.return_all_iv2)
val Activity.return_all_iv3: ImageView get() = findViewById(R.id.return_all_iv3)
val Activity.return_all_choose_iv: ImageView get() = findViewById(R.id.return_all_choose_iv)
val Activity.return_all_submit: Button get() = findViewById(R.id.return_all_submit)
