// The views of R.layout.activity_languages_ that Languages_Activity reaches through `import kotlinx.android.synthetic.main.activity_languages_.*`,
// each looked up by its id. Kotlin's Android Extensions plugin, which generated such properties, is gone since Kotlin 1.8.
package kotlinx.android.synthetic.main.activity_languages_

import android.app.Activity
import android.view.View
import android.widget.TextView
import com.syvevel.talkmate.R

val Activity.button2: View get() = findViewById(R.id.button2)
val Activity.imageButton12: View get() = findViewById(R.id.imageButton12)
val Activity.layparent: View get() = findViewById(R.id.layparent)
val Activity.nativechange: TextView get() = findViewById(R.id.nativechange)
val Activity.textView21: View get() = findViewById(R.id.textView21)
val Activity.textView28: TextView get() = findViewById(R.id.textView28)
