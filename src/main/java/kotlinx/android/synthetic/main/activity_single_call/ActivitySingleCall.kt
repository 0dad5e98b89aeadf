// The views of R.layout.activity_single_call that CallPage_Individual reaches through `import kotlinx.android.synthetic.main.activity_single_call.*`,
// each looked up by its id. Kotlin's Android Extensions plugin, which generated such properties, is gone since Kotlin 1.8.
package kotlinx.android.synthetic.main.activity_single_call

import android.app.Activity
import android.view.View
import android.widget.ImageView
import android.widget.TextView
import com.syvevel.talkmate.R

val Activity.connect: View get() = findViewById(R.id.connect)
val Activity.connecting: TextView get() = findViewById(R.id.connecting)
val Activity.countrynam: TextView get() = findViewById(R.id.countrynam)
val Activity.followingbutton: TextView get() = findViewById(R.id.followingbutton)
val Activity.followingvalue: TextView get() = findViewById(R.id.followingvalue)
val Activity.followval: TextView get() = findViewById(R.id.followval)
val Activity.hangup: View get() = findViewById(R.id.hangup)
val Activity.image: ImageView get() = findViewById(R.id.image)
val Activity.name: TextView get() = findViewById(R.id.name)
val Activity.overall_loading: View get() = findViewById(R.id.overall_loading)
val Activity.stageval: TextView get() = findViewById(R.id.stageval)
val Activity.textView48: View get() = findViewById(R.id.textView48)
val Activity.textView52: TextView get() = findViewById(R.id.textView52)
