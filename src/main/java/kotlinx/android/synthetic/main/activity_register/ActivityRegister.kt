// The views of R.layout.activity_register that RegisterActivity reaches through `import kotlinx.android.synthetic.main.activity_register.*`,
// each looked up by its id. Kotlin's Android Extensions plugin, which generated such properties, is gone since Kotlin 1.8.
package kotlinx.android.synthetic.main.activity_register

import android.app.Activity
import android.view.View
import android.widget.EditText
import br.com.simplepass.loading_button_lib.customViews.CircularProgressButton
import com.syvevel.talkmate.R

val Activity.cirRegisterButton: CircularProgressButton get() = findViewById(R.id.cirRegisterButton)
val Activity.editTextPassword: EditText get() = findViewById(R.id.editTextPassword)
val Activity.fblogin: View get() = findViewById(R.id.fblogin)
val Activity.mail: EditText get() = findViewById(R.id.mail)
val Activity.maillogin: View get() = findViewById(R.id.maillogin)
val Activity.mob: EditText get() = findViewById(R.id.mob)
val Activity.name: EditText get() = findViewById(R.id.name)
