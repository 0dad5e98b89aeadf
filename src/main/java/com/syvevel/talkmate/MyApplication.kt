/*
 * Holds process-wide state: a static reference to the application, a lazily built Volley request
 * queue and image loader, and the listener slot of ConnectivityReceiver. onCreate publishes
 * instance and installs a crash handler that opens a mail intent holding the stack trace.
 * getImageLoader builds on requestQueue, so both share one queue, created on first use.
 */
package com.syvevel.talkmate

import android.app.Application
import android.content.Intent
import android.util.Log
import com.android.volley.RequestQueue
import com.android.volley.toolbox.ImageLoader
import com.android.volley.toolbox.Volley
import com.qearner.quiz.vollyConfigs.LruBitmapCache

class MyApplication : Application() {
    private var mRequestQueue: RequestQueue? = null
    private var mImageLoader: ImageLoader? = null

    override fun onCreate() {
        super.onCreate()
        instance = this

        // Replaces the default handler for every thread, so crashes go to handleUncaughtException,
        // then on to the handler it replaces (Android's, which ends the process), also when
        // sending the report throws (no mail app).
        val previous = Thread.getDefaultUncaughtExceptionHandler()
        Thread.setDefaultUncaughtExceptionHandler { thread, e ->
            try { handleUncaughtException(thread, e) } finally { previous?.uncaughtException(thread, e) }
        }
    }

    /**
     * Sends an ACTION_SEND intent whose MIME type restricts handlers to mail apps, with the full
     * stack trace as the body; thread is not used. FLAG_ACTIVITY_NEW_TASK is required because an
     * Application context has no task of its own.
     */
    fun handleUncaughtException(thread: Thread?, e: Throwable) {
        val stackTraceString = Log.getStackTraceString(e)

        //send stack trace to developer
        val sendMail = Intent(Intent.ACTION_SEND)
        sendMail.type = "message/rfc822"
        sendMail.putExtra(Intent.EXTRA_EMAIL, arrayOf("crash.reports@mailhost.example"))
        sendMail.putExtra(Intent.EXTRA_SUBJECT, "Error Report Send To Developer")
        sendMail.putExtra(Intent.EXTRA_TEXT, stackTraceString)
        sendMail.flags=Intent.FLAG_ACTIVITY_NEW_TASK
        startActivity(sendMail)
    }

    fun setConnectivityListener(listener: ConnectivityReceiver.ConnectivityReceiverListener) {
        // The listener goes into a static field, so each call replaces the previous listener
        // instead of adding another one.
        ConnectivityReceiver.connectivityReceiverListener = listener
    }

    fun getImageLoader(): ImageLoader? {
        // Reading the getter makes sure mRequestQueue exists before it is passed to ImageLoader
        // below.
        requestQueue
        if (mImageLoader == null) {
            mImageLoader = ImageLoader(mRequestQueue, LruBitmapCache())
        }
        return mImageLoader
    }

    val requestQueue: RequestQueue?
        get() {
            if (mRequestQueue == null) {
                // applicationContext keeps the queue from holding on to any activity.
                mRequestQueue = Volley.newRequestQueue(applicationContext)
            }
            return mRequestQueue
        }

    companion object {

        /**
         * Readable from anywhere but set only in onCreate, so it is null until the application has
         * been created.
         */
        @get:Synchronized
        var instance: MyApplication? = null
            private set
    }


}
