// The views of R.layout.activity_record__voice that Record_Voice reaches through `import kotlinx.android.synthetic.main.activity_record__voice.*`,
// each looked up by its id. Kotlin's Android Extensions plugin, which generated such properties, is gone since Kotlin 1.8.
package kotlinx.android.synthetic.main.activity_record__voice

import android.app.Activity
import android.view.View
import android.widget.ImageView
import android.widget.SeekBar
import android.widget.TextView
import com.syvevel.talkmate.R

/**
 * Every getter calls findViewById again on each read, so nothing is cached. Because the return
 * type is non-null, a read throws NullPointerException when the id is not in the activity's
 * current content view.
 */
val Activity.audio_lay: View get() = findViewById(R.id.audio_lay)
val Activity.bt_pause: View get() = findViewById(R.id.bt_pause)
val Activity.bt_play: View get() = findViewById(R.id.bt_play)
val Activity.button3: View get() = findViewById(R.id.button3)
val Activity.delete: View get() = findViewById(R.id.delete)
/**
 * The declared type becomes findViewById's type argument. A view with this id that is not a
 * TextView fails with ClassCastException at the read, not at import.
 */
val Activity.desc_txt: TextView get() = findViewById(R.id.desc_txt)
val Activity.file_name: TextView get() = findViewById(R.id.file_name)
val Activity.imageView29: ImageView get() = findViewById(R.id.imageView29)
val Activity.imageView9: View get() = findViewById(R.id.imageView9)
val Activity.play: View get() = findViewById(R.id.play)
val Activity.playcard: View get() = findViewById(R.id.playcard)
val Activity.progressBar: View get() = findViewById(R.id.progressBar)
/**
 * Entries typed View give callers only View's methods. Here SeekBar is declared so that callers
 * can reach its progress API without a cast.
 */
val Activity.seek_song_progressbar: SeekBar get() = findViewById(R.id.seek_song_progressbar)
val Activity.textView22: View get() = findViewById(R.id.textView22)
val Activity.title_txt: TextView get() = findViewById(R.id.title_txt)
val Activity.tv_song_current_duration: TextView get() = findViewById(R.id.tv_song_current_duration)
val Activity.tv_song_total_duration: TextView get() = findViewById(R.id.tv_song_total_duration)
