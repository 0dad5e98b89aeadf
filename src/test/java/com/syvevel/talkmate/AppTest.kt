package com.syvevel.talkmate

import android.content.pm.Signature
import android.view.View
import android.widget.EditText
import backend.BackendServer
import com.squareup.picasso.PicassoProvider
import com.syvevel.talkmate.remote.ApiUtils
import com.syvevel.talkmate.utils.Utils
import org.junit.Before
import org.robolectric.Robolectric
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
        // Android creates the content providers of the manifest at start; Robolectric doesn't (Picasso.get() needs it).
        Robolectric.setupContentProvider(PicassoProvider::class.java)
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

    /** A new user, sent through the app's own UserService as its sign-up step does; returns the email. */
    fun newUser(name: String, gender: String = "Male", country: String = "India"): String {
        val email = "${name.lowercase()}${System.nanoTime()}@mail.example"
        val reply = ApiUtils.getUserService().Register(name, email, "9876543210", PASSWORD, country, gender,
            "English", "Graduate", "City College", "Login", "01-01-2000", "", "", "").execute().body()!!
        check(reply.status == "Success") { reply.message }
        return email
    }

    /** Signs [email] in through LoginActivity's own form, which stores the session the app's way. */
    fun signIn(email: String) {
        val login = Robolectric.buildActivity(LoginActivity::class.java).setup().get()
        login.findViewById<EditText>(R.id.editTextEmail).setText(email)
        login.findViewById<EditText>(R.id.editTextPassword).setText(PASSWORD)
        login.findViewById<View>(R.id.cirLoginButton).performClick()
        waitFor("login of $email") { Utils.loadData("userid", login, "").isNotEmpty() }
    }

    companion object {
        const val PASSWORD = "secret1"
    }
}
