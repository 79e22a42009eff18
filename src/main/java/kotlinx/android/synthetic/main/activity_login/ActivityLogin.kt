// Stands in for the synthetic view properties that Kotlin Android Extensions generated for activity_login.xml.
package kotlinx.android.synthetic.main.activity_login

import android.app.Activity
import android.widget.Button
import android.widget.EditText
import android.widget.ImageView
import android.widget.TextView
import com.alvaVan.cultism.R

/**
 * Names the login screen's buttons, inputs and links as typed Activity properties, looked up anew
 * on each read.
 */
val Activity.btnLogin: Button get() = findViewById(R.id.btnLogin)
val Activity.tvToReg: TextView get() = findViewById(R.id.tvToReg)
val Activity.ivBackLogin: ImageView get() = findViewById(R.id.ivBackLogin)
val Activity.btnGetLoginCode: Button get() = findViewById(R.id.btnGetLoginCode)
val Activity.etPhoneLogin: EditText get() = findViewById(R.id.etPhoneLogin)
/**
 * The view under this id is where AppTest.logIn types the SMS code it reads from the backend's
 * smsCodes table.
 */
val Activity.etPwdLogin: EditText get() = findViewById(R.id.etPwdLogin)
