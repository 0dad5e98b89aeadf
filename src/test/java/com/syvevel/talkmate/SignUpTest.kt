/*
 * Drives the sign-up path through its screens under Robolectric against the test backend. Login's
 * register link leads to RegisterActivity, whose valid form starts LocationPermissionActivity;
 * once location is allowed, that starts LocationLanguage_Activity, whose completed profile signs
 * the new user in and ends on BottomNavigationLight. stepOne is the shared first half. The profile
 * tests either follow it or start the form directly with the extras stepOne passes on. Checks read
 * toasts, field errors, started intents, stored preferences and the backend's record of the user.
 */
package com.syvevel.talkmate

import android.Manifest
import android.content.Intent
import android.view.View
import org.junit.Assert.assertEquals
import org.junit.Assert.assertFalse
import org.junit.Assert.assertNull
import org.junit.Assert.assertTrue
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.Robolectric
import org.robolectric.RobolectricTestRunner
import org.robolectric.Shadows.shadowOf
import org.robolectric.annotation.Config
import org.robolectric.shadows.ShadowDialog
import org.robolectric.shadows.ShadowLooper
import org.robolectric.shadows.ShadowToast
import java.util.concurrent.TimeUnit

/** Jobs 6-8: register step 1, the sign-up profile (location, country, language, ...) and a referral code. */
@RunWith(RobolectricTestRunner::class)
@Config(shadows = [PlaceGeocoder::class])
class SignUpTest : AppTest() {

    @Test
    fun registerStepOneChecksTheEmailAndOpensTheLocationStep() {
        // The nanoTime suffix makes the address new on every run, so the backend's taken-email
        // check cannot refuse it.
        val email = "neha${System.nanoTime()}@mail.example"
        val next = stepOne("Neha", email)
        // The location step must receive inputtype Allow and from Login, plus the name, mail,
        // mobile and password as typed; each list position pairs an expected value with the key
        // mapped below it.
        assertEquals(listOf("Allow", "Neha", email, "9876543210", "Login", PASSWORD),
            listOf("inputtype", "name", "mail", "mobile", "from", "password").map(next::getStringExtra))
    }

    @Test
    fun registerRefusesEmptyFieldsAShortMobileAMalformedEmailAndATakenEmail() {
        // newUser returns the email it registered, which is typed later to reach the taken-email
        // refusal.
        val taken = newUser("Tara")
        val register = launch(RegisterActivity::class.java)
        // With every field empty, one click sets the same error on all four fields rather than
        // stopping at the first.
        register.click(R.id.cirRegisterButton)
        assertEquals(List(4) { "Required field*" },
            listOf(R.id.name, R.id.mail, R.id.editTextPassword, R.id.mob).map { register.field(it).error.toString() })
        register.type(R.id.name, "Tara")
        register.type(R.id.mail, "tara.mail.example")
        register.type(R.id.editTextPassword, PASSWORD)
        // Five digits pass the empty checks but fail the mobile check, which runs before the email
        // format check, so the malformed email typed above is not reported yet.
        register.type(R.id.mob, "98765")
        register.click(R.id.cirRegisterButton)
        assertEquals("Invalid mobile number", ShadowToast.getTextOfLatestToast())
        // With the mobile valid, the email format check is the next one reached.
        register.type(R.id.mob, "9876543210")
        register.click(R.id.cirRegisterButton)
        assertEquals("Enter Valid Email", ShadowToast.getTextOfLatestToast())
        // A well-formed but registered email passes the local checks and is refused only by the
        // backend, so its toast arrives later and is waited for.
        register.type(R.id.mail, taken)
        register.click(R.id.cirRegisterButton)
        waitFor("the refusal") { ShadowToast.getTextOfLatestToast() == "This Email Already registered." }
        // nextStartedActivity drains a queue, so null means none of the four refused clicks
        // started a screen.
        assertNull(shadowOf(register).nextStartedActivity)
    }

    @Test
    fun signUpProfileRegistersSignsInAndOpensHome() {
        // The location step is built from the intent step one produced, so it sees the same
        // extras.
        val permission = Robolectric.buildActivity(LocationPermissionActivity::class.java,
            stepOne("Kiran", "kiran${System.nanoTime()}@mail.example")).setup()
        // Setting the screen up requests fine location at once.
        assertTrue(Manifest.permission.ACCESS_FINE_LOCATION in
            shadowOf(permission.get()).lastRequestedPermission.requestedPermissions)
        locationOn() // the person allows location, and GPS is on
        // Pausing and resuming makes the screen look at the permission again, now granted, and
        // move on to the form.
        permission.pause().resume()
        val form = launchForm(started(LocationLanguage_Activity::class.java))
        assertFalse(form.field(R.id.country).isFocusable) // the country comes from the location, not typing
        completeProfile(form)
        // The sign-in has happened once the app has stored a user id in its preferences.
        waitFor("the sign-in") { pref("userid").isNotEmpty() }
        assertTrue(ShadowDialog.getLatestDialog().isShowing) // the welcome
        // Runs the delayed main-thread work queued after the welcome; by then Home must have been
        // started.
        ShadowLooper.idleMainLooper(4, TimeUnit.SECONDS)
        started(BottomNavigationLight::class.java)
        // The backend's record is checked rather than the screen: the values completeProfile
        // enters, plus India, which the form took from the location.
        val me = user(pref("userid"))
        assertEquals(listOf("Kiran", "India", "Hindi", "Female", "15-8-2000", "B.Sc", "Hill College"),
            listOf(me.name, me.country, me.language, me.gender, me.dob, me.education, me.college))
    }

    @Test
    fun signUpWithAReferralCodeCreditsTheReferrerAndRefusesAnUnknownCode() {
        // Signing the referrer in through the API returns their record, whose ref_code and id are
        // used below.
        val referrer = api.Login(newUser("Leela"), PASSWORD, "Login", "", "").execute().body()!!.message[0]
        locationOn()
        // Starting the form directly with the extras step one would pass skips the register and
        // permission screens.
        val form = launchForm(Intent().putExtra("name", "Omar").putExtra("mail", "omar${System.nanoTime()}@mail.example")
            .putExtra("mobile", "9876543210").putExtra("from", "Login").putExtra("password", PASSWORD))
        // An unknown code is refused by the backend and the field is emptied, so the same form
        // stays usable.
        completeProfile(form, "NOCODE1")
        waitFor("the refusal") { ShadowToast.getTextOfLatestToast() == "Invalid referral code" }
        assertEquals("", form.field(R.id.refercode).text.toString())
        // With the referrer's real code, the same form registers, and the backend credits the
        // referrer 10 coins.
        form.type(R.id.refercode, referrer.ref_code)
        form.click(R.id.cirRegisterButton)
        waitFor("the sign-in") { pref("userid").isNotEmpty() }
        assertEquals("10", user(referrer.id).coins)
    }

    /** A lost connection on the languages, the referral code or the sign-up, or a failed code check, is told, and the button comes back. */
    @Test
    fun signUpProfileTellsOfALostConnection() {
        val lost = "Try again later, Check Your Network Connection"
        locationOn()
        val intent = Intent().putExtra("name", "Yash").putExtra("mail", "yash${System.nanoTime()}@mail.example")
            .putExtra("mobile", "9876543210").putExtra("from", "Login").putExtra("password", PASSWORD)
        // The form opens while the language endpoint fails, so it has no language to offer.
        val unlisted = failing("language") { launchForm(intent) }
        assertEquals(lost, ShadowToast.getTextOfLatestToast())
        unlisted.click(R.id.cirRegisterButton) // no language to pick: the form asks for one and sends nothing
        assertTrue(ShadowToast.showedToast("Select Your Native Language"))

        // A second form, opened with languages working, is used for the remaining failures.
        val form = launchForm(intent)
        val button = form.findViewById<View>(R.id.cirRegisterButton)
        ShadowToast.reset()
        // A lost check and a refused check must both re-enable the button; otherwise the person
        // could not retry.
        failing("check_code") { completeProfile(form, "ANY1"); settle() }
        assertEquals(listOf(lost, true), listOf(ShadowToast.getTextOfLatestToast(), button.isEnabled))
        failing("check_code", 500) { form.click(R.id.cirRegisterButton); settle() }
        assertEquals(listOf("Something went wrong", true), listOf(ShadowToast.getTextOfLatestToast(), button.isEnabled))
        ShadowToast.reset()
        // With the code cleared, the click goes straight to registering, so test_register is the
        // call that fails.
        form.type(R.id.refercode, "")
        failing("test_register") { form.click(R.id.cirRegisterButton); settle() }
        assertEquals(listOf(lost, true), listOf(ShadowToast.getTextOfLatestToast(), button.isEnabled))
    }

    /** Login's register link, then RegisterActivity's form; returns the location step it opens. */
    private fun stepOne(name: String, email: String): Intent {
        val login = launch(LoginActivity::class.java)
        // The register link is not visible at once, so the click waits for it.
        waitFor("the register link") { login.findViewById<View>(R.id.reg).visibility == View.VISIBLE }
        login.click(R.id.reg)
        // Launches the exact intent the link started, rather than a fresh one.
        val register = launch(RegisterActivity::class.java, started(RegisterActivity::class.java))
        register.type(R.id.name, name)
        register.type(R.id.mail, email)
        register.type(R.id.editTextPassword, PASSWORD)
        register.type(R.id.mob, "9876543210")
        register.click(R.id.cirRegisterButton)
        // Valid input must start the location step; its intent is returned for the caller to
        // launch.
        return started(LocationPermissionActivity::class.java)
    }
}
