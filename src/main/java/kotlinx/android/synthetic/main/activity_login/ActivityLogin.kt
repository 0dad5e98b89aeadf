// The views of R.layout.activity_login that LoginActivity reaches through `import kotlinx.android.synthetic.main.activity_login.*`,
// each looked up by its id. Kotlin's Android Extensions plugin, which generated such properties, is gone since Kotlin 1.8.
package kotlinx.android.synthetic.main.activity_login

import android.app.Activity
import android.view.View
import android.widget.EditText
import com.syvevel.talkmate.R

val Activity.editTextEmail: EditText get() = findViewById(R.id.editTextEmail)
val Activity.editTextPassword: EditText get() = findViewById(R.id.editTextPassword)
val Activity.fblogin: View get() = findViewById(R.id.fblogin)
val Activity.forgot: View get() = findViewById(R.id.forgot)
val Activity.maillogin: View get() = findViewById(R.id.maillogin)
val Activity.reg: View get() = findViewById(R.id.reg)
