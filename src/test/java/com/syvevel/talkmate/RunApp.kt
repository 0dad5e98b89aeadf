package com.syvevel.talkmate

import android.app.Activity
import android.view.View
import android.view.ViewGroup
import android.widget.EditText
import android.widget.TextView
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.Robolectric
import org.robolectric.RobolectricTestRunner
import org.robolectric.Shadows.shadowOf
import org.robolectric.shadows.ShadowLooper
import java.util.concurrent.TimeUnit

/**
 * The README's start command (not a test: surefire runs it only when named). It is the host's part:
 * with the backend stand-in running (AppTest), it launches the launcher activity Splash under
 * Robolectric, lets each screen run, follows the activity it starts, and prints every screen it
 * reaches with the texts it shows. The app's own classes do the rest.
 */
@RunWith(RobolectricTestRunner::class)
class RunApp : AppTest() {
    @Test
    fun run() {
        var activity: Activity = Robolectric.buildActivity(Splash::class.java).setup().get()
        for (screen in 1..10) {
            println("== Screen $screen: ${activity.javaClass.name}")
            texts(activity.window.decorView).forEach { println("   $it") }
            val next = (1..50).firstNotNullOfOrNull {
                ShadowLooper.idleMainLooper(100, TimeUnit.MILLISECONDS)
                Thread.sleep(20)
                shadowOf(activity).nextStartedActivity
            } ?: break
            @Suppress("UNCHECKED_CAST")
            val type = Class.forName(next.component!!.className) as Class<Activity>
            activity = Robolectric.buildActivity(type, next).setup().get()
        }
        println("== No further screen within 5 s.")
    }

    private fun texts(view: View): List<String> = when {
        view.visibility != View.VISIBLE -> emptyList()
        view is ViewGroup -> (0 until view.childCount).flatMap { texts(view.getChildAt(it)) }
        view is EditText -> listOf("[${view.text.ifEmpty { view.hint ?: "" }}]")
        view is TextView && view.text.isNotBlank() -> listOf(view.text.toString())
        else -> emptyList()
    }
}
