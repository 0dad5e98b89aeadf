// The views of R.layout.activity_profile_update that ProfileUpdate reaches through `import kotlinx.android.synthetic.main.activity_profile_update.*`,
// each looked up by its id. Kotlin's Android Extensions plugin, which generated such properties, is gone since Kotlin 1.8.
package kotlinx.android.synthetic.main.activity_profile_update

import android.app.Activity
import android.view.View
import android.widget.EditText
import android.widget.ImageView
import android.widget.Spinner
import com.syvevel.talkmate.R

val Activity.bt_create_account: View get() = findViewById(R.id.bt_create_account)
val Activity.college: EditText get() = findViewById(R.id.college)
val Activity.dob: EditText get() = findViewById(R.id.dob)
val Activity.education: EditText get() = findViewById(R.id.education)
val Activity.email: EditText get() = findViewById(R.id.email)
val Activity.genderspin: Spinner get() = findViewById(R.id.genderspin)
val Activity.image: ImageView get() = findViewById(R.id.image)
val Activity.imageButton11: View get() = findViewById(R.id.imageButton11)
val Activity.name: EditText get() = findViewById(R.id.name)
val Activity.spin: Spinner get() = findViewById(R.id.spin)
