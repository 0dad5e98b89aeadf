/*
 * Walks the start-up chain under Robolectric: after the splash launches, the main looper is
 * advanced three seconds so its delayed start runs, and each next started activity is then read
 * from the previous shadow, checked by class name and launched with its intent.
 */
package com.syvevel.talkmate

import com.google.android.material.bottomnavigation.BottomNavigationView
import org.junit.Assert.assertEquals
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.RobolectricTestRunner
import org.robolectric.Shadows.shadowOf
import org.robolectric.shadows.ShadowLooper
import java.util.concurrent.TimeUnit

/** Job 1: open the app; a stored user goes on to the home shell. */
@RunWith(RobolectricTestRunner::class)
class StartTest : AppTest() {
    @Test
    fun splashOpensLoginAndAStoredUserGoesHome() {
        val splash = launch(Splash::class.java)
        ShadowLooper.idleMainLooper(3, TimeUnit.SECONDS)
        val next = shadowOf(splash).nextStartedActivity
        assertEquals(LoginActivity::class.java.name, next.component!!.className)

        signIn(newUser("Asha"))
        // Signing in must come first because the forward to the shell is read right after the
        // login screen launches.
        val login = launch(LoginActivity::class.java, next)
        val home = shadowOf(login).nextStartedActivity
        assertEquals(BottomNavigationLight::class.java.name, home.component!!.className)
        val shell = launch(BottomNavigationLight::class.java, home)
        assertEquals(5, shell.findViewById<BottomNavigationView>(R.id.navigation).menu.size())
    }
}
