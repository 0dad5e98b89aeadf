// The views of R.layout.activity_podcast that PodcastActivity reaches through `import kotlinx.android.synthetic.main.activity_podcast.*`,
// each looked up by its id. Kotlin's Android Extensions plugin, which generated such properties, is gone since Kotlin 1.8.
package kotlinx.android.synthetic.main.activity_podcast

import android.app.Activity
import android.view.View
import android.widget.ImageView
import android.widget.TextView
import com.syvevel.talkmate.R

val Activity.bt_pause: View get() = findViewById(R.id.bt_pause)
val Activity.bt_play: View get() = findViewById(R.id.bt_play)
val Activity.desc_txt: TextView get() = findViewById(R.id.desc_txt)
val Activity.file_name: TextView get() = findViewById(R.id.file_name)
val Activity.imageView29: ImageView get() = findViewById(R.id.imageView29)
val Activity.overall_loading: View get() = findViewById(R.id.overall_loading)
val Activity.play: View get() = findViewById(R.id.play)
val Activity.progressBar: View get() = findViewById(R.id.progressBar)
val Activity.seek_song_progressbar: View get() = findViewById(R.id.seek_song_progressbar)
val Activity.title_txt: TextView get() = findViewById(R.id.title_txt)
