// The views of R.layout.activity_duration that Duration reaches through `import kotlinx.android.synthetic.main.activity_duration.*`,
// each looked up by its id. Kotlin's Android Extensions plugin, which generated such properties, is gone since Kotlin 1.8.
package kotlinx.android.synthetic.main.activity_duration

import android.app.Activity
import android.view.View
import android.widget.TextView
import com.syvevel.talkmate.R

val Activity.button2: View get() = findViewById(R.id.button2)
val Activity.overall_loading: View get() = findViewById(R.id.overall_loading)
val Activity.textView25: TextView get() = findViewById(R.id.textView25)
