/*
 * Builds each screen that follows the network under Robolectric, cycles it through pause and
 * resume, and counts the ConnectivityReceiver instances registered on the application. While the
 * screen is resumed the count must be one above the manifest's baseline, and after pause it must
 * fall back to that baseline.
 */
package com.syvevel.talkmate

import android.content.Intent
import org.junit.Assert.assertEquals
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.Robolectric
import org.robolectric.RobolectricTestRunner
import org.robolectric.Shadows.shadowOf

/** The screens that follow the network hold one connectivity receiver while in front, and none once paused. */
@RunWith(RobolectricTestRunner::class)
class ConnectivityTest : AppTest() {
    @Test
    fun aScreenResumedAgainKeepsOneReceiverAndReleasesItOnPause() {
        signIn(newUser("Ravi"))
        val receivers = { shadowOf(app).registeredReceivers.count { it.broadcastReceiver is ConnectivityReceiver } }
        val manifest = receivers() // the manifest's own, which Android keeps
        for (type in listOf(BottomNavigationLight::class.java, CoinsHistoryList::class.java, Languages_Activity::class.java,
            Terms::class.java, CallHistoryList::class.java, CallPage::class.java, CallPage_Individual::class.java,
            CallTotalList::class.java, RefferalList::class.java)) {
            val screen = Robolectric.buildActivity(type, Intent(app, type)).setup()
            // Pause and resume run twice, so a screen that registered a receiver on every resume
            // without releasing it on pause would show more than one extra here.
            screen.pause().resume().pause().resume()
            settle()
            // The screen's simple name is the assertion message, so a failure names which screen
            // leaked or lacked a receiver.
            assertEquals(type.simpleName, manifest + 1, receivers())
            screen.pause()
            assertEquals(type.simpleName, manifest, receivers())
            screen.stop().destroy()
        }
    }
}
