package com.syvevel.talkmate

import android.app.Activity
import android.app.Application
import android.app.DatePickerDialog
import android.app.Dialog
import android.content.DialogInterface
import android.content.Intent
import android.content.pm.Signature
import android.location.Address
import android.location.Geocoder
import android.location.Location
import android.location.LocationManager
import android.media.MediaPlayer
import android.net.ConnectivityManager
import android.net.NetworkInfo
import android.os.Looper
import android.os.Message
import android.os.MessageQueue
import android.view.View
import android.view.inputmethod.EditorInfo
import android.widget.EditText
import android.widget.Spinner
import android.widget.TextView
import androidx.recyclerview.widget.RecyclerView
import backend.BackendServer
import com.sun.net.httpserver.HttpServer
import com.squareup.picasso.PicassoProvider
import com.syvevel.talkmate.remote.ApiUtils
import com.syvevel.talkmate.remote.UserService
import com.syvevel.talkmate.utils.Utils
import okhttp3.OkHttpClient
import org.junit.Assert.assertEquals
import org.junit.Assert.assertTrue
import org.junit.Before
import org.robolectric.Robolectric
import org.robolectric.RuntimeEnvironment
import org.robolectric.Shadows.shadowOf
import org.robolectric.annotation.Implementation
import org.robolectric.annotation.Implements
import org.robolectric.shadows.ShadowDialog
import org.robolectric.shadows.ShadowLooper
import org.robolectric.shadows.ShadowMediaPlayer
import org.robolectric.shadows.ShadowNetworkInfo
import retrofit2.Retrofit
import java.awt.image.BufferedImage
import java.io.ByteArrayOutputStream
import java.lang.reflect.Proxy
import java.util.Locale
import java.util.concurrent.TimeUnit
import javax.imageio.ImageIO

/**
 * Base of the app's tests: the backend stand-in runs in this JVM, and the app's base-URL setting
 * points at it before the app's first request. It also holds the helpers that several test classes use.
 */
abstract class AppTest {
    val app: Application get() = RuntimeEnvironment.getApplication()
    val api: UserService get() = ApiUtils.getUserService()

    @Before
    fun pointAtBackend() {
        System.setProperty("talkmate.api_base_url", "http://127.0.0.1:${BackendServer.start(0)}/api/")
        // An installed app is signed; Robolectric's package has no signature unless given one.
        shadowOf(app.packageManager).getInternalMutablePackageInfo(app.packageName).signatures =
            arrayOf(Signature(app.packageName.toByteArray()))
        // Android creates the content providers of the manifest at start; Robolectric doesn't (Picasso.get() needs it).
        Robolectric.setupContentProvider(PicassoProvider::class.java)
    }

    /**
     * Runs the main looper until [done] holds: the backend's replies arrive on the main thread. With [tickMs],
     * the looper's clock moves on by that much each round, for the delays, timers and frames a screen waits on.
     */
    fun waitFor(what: String, timeoutMs: Long = 10000, tickMs: Long = 0, done: () -> Boolean) {
        val end = System.currentTimeMillis() + timeoutMs
        while (!done()) {
            check(System.currentTimeMillis() < end) { "timed out waiting for $what" }
            ShadowLooper.idleMainLooper(tickMs, TimeUnit.MILLISECONDS)
            Thread.sleep(5)
        }
    }

    /**
     * Waits until every request the app has sent has answered and its reply has run: the app's HTTP client has
     * no running or queued call and the main looper has nothing due. The clock stands, so delayed work waits.
     */
    fun settle() {
        val handler = Proxy.getInvocationHandler(api) // Retrofit's, which holds its Retrofit
        val retrofit = handler.javaClass.getDeclaredField("this\$0").apply { isAccessible = true }.get(handler) as Retrofit
        val calls = (retrofit.callFactory() as OkHttpClient).dispatcher()
        waitFor("the app's requests to answer") {
            calls.runningCallsCount() + calls.queuedCallsCount() == 0 && shadowOf(Looper.getMainLooper()).isIdle
        }
    }

    /**
     * Until [block] ends, the backend answers [endpoint] with the HTTP status [code], or with none at all (0): the
     * connection drops, as a request does on a lost network.
     */
    fun <T> failing(endpoint: String, code: Int = 0, block: () -> T): T {
        val server = BackendServer::class.java.getDeclaredField("server").apply { isAccessible = true }.get(null) as HttpServer
        server.createContext("/api/$endpoint") { if (code != 0) it.sendResponseHeaders(code, -1); it.close() }
        try {
            return block()
        } finally {
            server.removeContext("/api/$endpoint")
        }
    }

    /** The device's network goes [up] or down, and the app hears of it as Android tells it. */
    fun network(up: Boolean) {
        val info = ShadowNetworkInfo.newInstance(if (up) NetworkInfo.DetailedState.CONNECTED else NetworkInfo.DetailedState.DISCONNECTED,
            ConnectivityManager.TYPE_WIFI, 0, true, up)
        shadowOf(app.getSystemService(ConnectivityManager::class.java)).setActiveNetworkInfo(info)
        app.sendBroadcast(Intent(ConnectivityManager.CONNECTIVITY_ACTION))
        ShadowLooper.idleMainLooper()
    }

    /** While [block] runs the device has no network; no screen is told, as before Android's broadcast comes. */
    fun <T> offline(block: () -> T): T {
        val connectivity = shadowOf(app.getSystemService(ConnectivityManager::class.java))
        val online = app.getSystemService(ConnectivityManager::class.java).activeNetworkInfo
        connectivity.setActiveNetworkInfo(null)
        try {
            return block()
        } finally {
            connectivity.setActiveNetworkInfo(online)
        }
    }

    /** Starts [type] as Android does, with [intent], and waits until the requests it sent at its start have answered. */
    fun <T : Activity> launch(type: Class<T>, intent: Intent? = null): T =
        Robolectric.buildActivity(type, intent).setup().get().also { settle() }

    /**
     * A new user, sent through the app's own UserService as its sign-up step does, with the referral code
     * [refCode] if given; returns the email, at [domain].
     */
    fun newUser(name: String, gender: String = "Male", country: String = "India", refCode: String = "",
                domain: String = "mail.example"): String {
        val email = "${name.filter(Char::isLetter).lowercase()}${System.nanoTime()}@$domain"
        val reply = api.Register(name, email, "9876543210", PASSWORD, country, gender,
            "English", "Graduate", "City College", "Login", "01-01-2000", "", refCode, "").execute().body()!!
        check(reply.status == "Success") { reply.message }
        return email
    }

    /** The backend's row of a user (single_user takes an email as well as an id). */
    fun user(idOrEmail: String) = api.single_user(idOrEmail, idOrEmail).execute().body()!!.message!![0]

    fun idOf(email: String): String = user(email).user_id

    /** A plain picture of [width] by [height] pixels, as JPEG bytes. */
    fun jpeg(width: Int, height: Int): ByteArray =
        ByteArrayOutputStream().also { ImageIO.write(BufferedImage(width, height, BufferedImage.TYPE_INT_RGB), "jpg", it) }.toByteArray()

    /**
     * Signs [email] in through LoginActivity's own form, which stores the session the app's way. The screen it
     * opens is forgotten, so that a test's [started] and [next] see only what the test itself leads to.
     */
    fun signIn(email: String) {
        val login = launch(LoginActivity::class.java)
        login.type(R.id.editTextEmail, email)
        login.type(R.id.editTextPassword, PASSWORD)
        login.click(R.id.cirLoginButton)
        waitFor("login of $email") { Utils.loadData("userid", login, "").isNotEmpty() }
        shadowOf(app).clearNextStartedActivities()
    }

    /**
     * Waits until an activity of [type] has been started, and returns its Intent; activities started after it are
     * passed over. (Robolectric hands the started activities back last first.)
     */
    fun started(type: Class<out Activity>, timeoutMs: Long = 10000, tickMs: Long = 0): Intent {
        var found: Intent? = null
        waitFor("${type.simpleName} to start", timeoutMs, tickMs) {
            found = generateSequence { shadowOf(app).nextStartedActivity }
                .firstOrNull { it.component?.className == type.name }
            found != null
        }
        return found!!
    }

    /** The activity the app started last, which must be of [type]. */
    fun next(type: Class<out Activity>): Intent {
        val next = shadowOf(app).nextStartedActivity
        assertEquals(type.name, next?.component?.className)
        return next
    }

    /**
     * [screen] is destroyed as a rotation destroys it: its [player] is released, and nothing it posted runs on
     * after it.
     */
    fun stopsWithTheScreen(screen: Activity, player: MediaPlayer) {
        screen.recreate()
        settle()
        assertEquals(ShadowMediaPlayer.State.END, shadowOf(player).state)
        val head = MessageQueue::class.java.getDeclaredField("mMessages").apply { isAccessible = true }
        val next = Message::class.java.getDeclaredField("next").apply { isAccessible = true }
        val waiting = generateSequence(head.get(Looper.getMainLooper().queue) as Message?) { next.get(it) as Message? }
        assertTrue(waiting.none { it.callback?.javaClass?.name?.startsWith(screen.javaClass.name) == true })
    }

    /** The profile form (location is on: its GPS has a fix). */
    fun launchForm(intent: Intent): LocationLanguage_Activity =
        launch(LocationLanguage_Activity::class.java, intent)

    /** Fills the form as a person does (country from the location, a date from the picker) and sends it. */
    fun completeProfile(form: LocationLanguage_Activity, code: String = "") {
        val language = form.findViewById<Spinner>(R.id.spin)
        waitFor("the country and the languages") { form.field(R.id.country).text.isNotEmpty() && language.count > 1 }
        language.setSelection((0 until language.count).first { language.getItemAtPosition(it) == "Hindi" })
        form.findViewById<Spinner>(R.id.spingender).setSelection(2)
        form.click(R.id.dob)
        ShadowLooper.idleMainLooper()
        val picker = ShadowDialog.getLatestDialog() as DatePickerDialog
        picker.updateDate(2000, 7, 15)
        picker.getButton(DialogInterface.BUTTON_POSITIVE).performClick()
        ShadowLooper.idleMainLooper()
        form.type(R.id.education, "B.Sc")
        form.type(R.id.college, "Hill College")
        if (code.isNotEmpty()) {
            form.click(R.id.checkedTextView)
            assertEquals(View.VISIBLE, form.findViewById<View>(R.id.referaal).visibility)
            form.type(R.id.refercode, code)
        }
        form.click(R.id.cirRegisterButton)
    }

    /** Row [position] of the list, laid out in full as a tall screen would show it. */
    fun RecyclerView.row(position: Int): View {
        layOut()
        return findViewHolderForAdapterPosition(position)!!.itemView
    }

    /** The row of the list that shows [name], once the list has it. */
    fun RecyclerView.row(name: String): View {
        var row: View? = null
        waitFor("a row for $name") {
            layOut()
            row = (0 until childCount).map { getChildAt(it) }.firstOrNull { it.text(R.id.name) == name }
            row != null
        }
        return row!!
    }

    private fun RecyclerView.layOut() {
        measure(View.MeasureSpec.makeMeasureSpec(1080, View.MeasureSpec.EXACTLY),
            View.MeasureSpec.makeMeasureSpec(20000, View.MeasureSpec.EXACTLY))
        layout(0, 0, 1080, 20000)
    }

    companion object {
        const val PASSWORD = "secret1"
    }
}

internal fun pref(key: String): String = Utils.loadData(key, RuntimeEnvironment.getApplication(), "")

internal fun Activity.field(id: Int): EditText = findViewById(id)

internal fun Activity.type(id: Int, text: String) = field(id).setText(text)

internal fun Activity.click(id: Int) = findViewById<View>(id).performClick()

internal fun Dialog.click(id: Int) = findViewById<View>(id).performClick()

internal fun Activity.text(id: Int) = findViewById<TextView>(id).text.toString()

internal fun View.text(id: Int) = findViewById<TextView>(id).text.toString()

/** Types [text] into the screen's search box and presses the keyboard's search key (an empty text only clears). */
internal fun Activity.search(text: String) {
    val box = findViewById<EditText>(R.id.search)
    box.setText(text)
    if (text.isNotEmpty()) box.onEditorAction(EditorInfo.IME_ACTION_SEARCH)
}

/** The location permission is granted, GPS is on, and it has a fix (in India, says [PlaceGeocoder]). */
internal fun locationOn() {
    val app = RuntimeEnvironment.getApplication()
    shadowOf(app).grantPermissions(android.Manifest.permission.ACCESS_FINE_LOCATION,
        android.Manifest.permission.ACCESS_COARSE_LOCATION)
    val locations = shadowOf(app.getSystemService(LocationManager::class.java))
    locations.setProviderEnabled(LocationManager.GPS_PROVIDER, true)
    locations.setLastKnownLocation(LocationManager.GPS_PROVIDER, Location(LocationManager.GPS_PROVIDER).apply {
        latitude = 12.97
        longitude = 77.59
        time = System.currentTimeMillis()
    })
}

/** The device's geocoder (Robolectric's gives a new Geocoder no places): every place is in India. */
@Implements(Geocoder::class)
class PlaceGeocoder {
    @Implementation
    fun getFromLocation(latitude: Double, longitude: Double, maxResults: Int): List<Address> =
        listOf(Address(Locale.getDefault()).apply {
            this.latitude = latitude
            this.longitude = longitude
            countryName = "India"
        })
}
