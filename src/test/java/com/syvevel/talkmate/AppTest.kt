package com.syvevel.talkmate

import android.content.pm.Signature
import backend.BackendServer
import org.junit.Before
import org.robolectric.RuntimeEnvironment
import org.robolectric.Shadows.shadowOf
import org.robolectric.shadows.ShadowLooper

/**
 * Base of the app's tests: the backend stand-in runs in this JVM, and the app's base-URL setting
 * points at it before the app's first request.
 */
abstract class AppTest {
    @Before
    fun pointAtBackend() {
        System.setProperty("talkmate.api_base_url", "http://127.0.0.1:${BackendServer.start(0)}/api/")
        // An installed app is signed; Robolectric's package has no signature unless given one.
        val app = RuntimeEnvironment.getApplication()
        shadowOf(app.packageManager).getInternalMutablePackageInfo(app.packageName).signatures =
            arrayOf(Signature(app.packageName.toByteArray()))
    }

    /** Runs the main looper until [done] holds: the backend's replies arrive on the main thread. */
    fun waitFor(what: String, timeoutMs: Long = 10000, done: () -> Boolean) {
        val end = System.currentTimeMillis() + timeoutMs
        while (!done()) {
            check(System.currentTimeMillis() < end) { "timed out waiting for $what" }
            ShadowLooper.idleMainLooper()
            Thread.sleep(10)
        }
    }
}
