/*
 * Shows one user's name, stage and picture from the launching intent, then fetches that user's
 * record by id and, when it has a voice intro, streams it through a MediaPlayer with play, pause,
 * stop, seek and a draggable seek bar. Control runs from onCreate to getsingleuser, whose Retrofit
 * callback either shows a no-intro message or calls createMediaPlayer. That method prepares the
 * player asynchronously and shows the play button once it is ready. The nullable mediaPlayer field
 * is the state every control shares: play starts the player and begins mRunnable on mHandler,
 * which then reposts itself to keep the seek bar and time labels in step. Back and onDestroy
 * release the player and null the field, and onDestroy also stops the polling.
 */
package com.syvevel.talkmate

import android.app.Dialog
import android.media.MediaPlayer
import android.os.Bundle
import android.os.Handler
import android.util.Log
import android.view.Menu
import android.view.MenuItem
import android.view.View
import android.widget.SeekBar
import android.widget.TextView
import android.widget.Toast

import androidx.appcompat.app.AppCompatActivity
import androidx.appcompat.widget.AppCompatSeekBar

import com.syvevel.talkmate.Model.FYiListModels
import com.syvevel.talkmate.remote.ApiUtils
import com.syvevel.talkmate.remote.UserService
import com.syvevel.talkmate.utils.CheckNetwork
import com.syvevel.talkmate.utils.Tools
import com.syvevel.talkmate.utils.Utils
import com.google.android.material.floatingactionbutton.FloatingActionButton
import com.squareup.picasso.Picasso

import java.io.IOException

import kotlinx.android.synthetic.main.activity_podcast.*

import retrofit2.Call
import retrofit2.Callback
import retrofit2.Response

class PodcastActivity : AppCompatActivity(), ConnectivityReceiver.ConnectivityReceiverListener {
    /**
     * Null until createMediaPlayer runs and again after Back or destroy. play, pause, stop and the
     * polling runnable check for null, while seekForward and seekBackward expect it to be set.
     */
    var mediaPlayer: MediaPlayer? = null
    lateinit var dialog: Dialog
    var userService: UserService? = null
    lateinit var pDialog:Dialog
    lateinit var utils:Utils
    val activity=this@PodcastActivity
    /**
     * Filled from the intent extras in onCreate; id is the key sent by getsingleuser.
     */
    var id="";
    var imageurl="";

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        setContentView(R.layout.activity_podcast)
        supportActionBar!!.setTitle("Voice Intro")
        supportActionBar!!.setDisplayShowHomeEnabled(true)
        supportActionBar!!.setDisplayHomeAsUpEnabled(true)
        userService = ApiUtils.getUserService()
        try {
            // The string template turns a missing extra into the text "null" instead of a null.
            // Exceptions thrown inside this try, for example when extras is null, are swallowed
            // here.
            id = "${intent.extras!!.getString("id")}"
            imageurl="${intent.extras!!.getString("image")}"
            // Full URLs load as given. A relative path such as "img/a.png" gets the app's public
            // base path put in front.
            if (imageurl.startsWith("http")){
                Picasso.get().load(imageurl).placeholder(R.drawable.talkmate_placeholder).into(imageView29)

            }else{
                Picasso.get().load("https://app.example/public/"+imageurl).placeholder(R.drawable.talkmate_placeholder).into(imageView29)
            }

        }catch (e:Exception){

        }
        title_txt.setText("${intent.extras!!.getString("name")}")
        desc_txt.setText("Stage "+intent.extras!!.getString("stage"))
        if (CheckNetwork.isInternetAvailable(this@PodcastActivity)) {
            getsingleuser()
        } else {
            Tools.toast("Please turn on your internet", this)
        }

        // play ignores its view argument, so passing null is enough.
        play.setOnClickListener({
            play(null)

        })
    }

    fun getsingleuser() {
        overall_loading.visibility = View.VISIBLE
        Log.e("userid", Utils.loadData("userid", this, "").toString())
        // The same id is passed for both parameters.
        userService!!.single_user(
            id, id
        ).enqueue(object : Callback<FYiListModels?> {
            override fun onResponse(
                call: Call<FYiListModels?>,
                response: Response<FYiListModels?>
            ) {

                Log.e("cdc response", response.toString())
                if (response.isSuccessful) {
                    val userResponse = response.body()
                    println(userResponse)
                    // Only the first entry of message is read. Its voice_intro is the audio source
                    // passed to MediaPlayer.
                    if (userResponse!!.status.equals("Success")) {
                        val message = response.body()!!.message
                        val voiceIntro = message!![0].voice_intro
                        // The two branches cover every length, empty and non-empty.
                        when {
                            voiceIntro.length == 0 -> {
                                bt_play.visibility=View.INVISIBLE
                                seek_song_progressbar.visibility=View.INVISIBLE
                                file_name.text="This user not uploaded voice intro."
                            }
                            voiceIntro.length > 0 -> {
                                createMediaPlayer(voiceIntro,"Voice Intro")
                            }
                        }

                        overall_loading.visibility = View.GONE
                    }
                } else {
                    overall_loading.visibility = View.GONE
                }
            }

            override fun onFailure(call: Call<FYiListModels?>, t: Throwable) {
                Log.e("CS Fail response", t.toString())
                overall_loading.visibility = View.GONE
                if (t.toString().contains("time")) {
                } else {
                }
            }
        })
    }

    fun createMediaPlayer(audioFile:String,title:String){
        bt_play.visibility=View.VISIBLE
        seek_song_progressbar.visibility=View.VISIBLE
        println("audio file : $audioFile")
        file_name.text=title
//        creating media player instance for the audio file
        try {
            // prepareAsync returns at once. bt_play stays hidden and progressBar stays shown until
            // the prepared listener swaps them back, so play waits for a ready player.
            mediaPlayer = MediaPlayer()
            mediaPlayer!!.setDataSource(audioFile)
            mediaPlayer!!.prepareAsync()
            bt_play.visibility=View.GONE
            progressBar.visibility=View.VISIBLE

            mediaPlayer!!.setOnPreparedListener {
                // Called once the audio is prepared for playback.
                progressBar.visibility=View.GONE
                bt_play.visibility=View.VISIBLE
                play.visibility=View.VISIBLE
            }
        }catch (e: IOException) {
            bt_play.visibility=View.VISIBLE
            progressBar.visibility=View.GONE
            Toast.makeText(this@PodcastActivity, "File Not Found", Toast.LENGTH_SHORT).show()
        }
    }

    //    stop button click method
    fun stop(view: View?) {
        if (mediaPlayer != null) {
            bt_pause.visibility = View.GONE
            bt_play.visibility = View.VISIBLE
            // Rewinding before pausing leaves the player prepared at the start, so a later play
            // replays from zero.
            mediaPlayer!!.seekTo(0)
            mediaPlayer!!.pause()
        }
    }

    //    pause button onclick method
    fun pause(view: View?) {
        if (mediaPlayer != null) {
            bt_pause.visibility = View.GONE
            bt_play.visibility = View.VISIBLE
            mediaPlayer!!.pause()
        }
    }

    //    play button onclick methos
    fun play(view: View?) {
        if (mediaPlayer != null) {
            mediaPlayer!!.start()
            // Runs the polling once directly. From then on it reposts itself every 10 ms.
            mRunnable.run()
            bt_play.visibility = View.GONE
            bt_pause.visibility = View.VISIBLE
        }
    }

    //    seekforward button onclick method
    fun seekForward(view: View?) {
        // Jumps 5 s ahead, clamped to the end. For example, at 58000 ms of 60000 the target 63000
        // exceeds the duration, so it seeks to 60000.
        val pos = mediaPlayer!!.currentPosition + 5000
        if (pos <= mediaPlayer!!.duration) {
            mediaPlayer!!.seekTo(pos)
        } else {
            mediaPlayer!!.seekTo(mediaPlayer!!.duration)
        }
    }

    //    seekbackeard button on click method
    fun seekBackward(view: View?) {
        // Jumps 5 s back, clamped to the start. For example, 3000 - 5000 = -2000, so it seeks to
        // 0.
        val pos = mediaPlayer!!.currentPosition - 5000
        if (pos >= 0) {
            mediaPlayer!!.seekTo(pos)
        } else {
            mediaPlayer!!.seekTo(0)
        }
    }

    //creating seekbar updation runnable object
    private val mHandler = Handler()
    /**
     * Polls the player every 10 ms once started, keeping the seek bar range, both time labels and
     * the end-of-playback check in step with the audio. It keeps reposting itself even while the
     * player is null, until the screen is destroyed.
     */
    private val mRunnable: Runnable =
        object : Runnable {
            override fun run() {

//                seekbar updation code
                if (mediaPlayer != null) {
                    // The seek bar max is set to the duration in milliseconds, so progress maps
                    // one-to-one to playback position. That is why onProgressChanged passes
                    // progress straight to seekTo.
                    val duration = mediaPlayer!!.duration
                    (findViewById<View>(R.id.seek_song_progressbar) as AppCompatSeekBar).max = duration
                    (findViewById<View>(R.id.tv_song_total_duration) as TextView).text = getTimeString(duration.toLong())
                    val position = mediaPlayer!!.currentPosition
                    (findViewById<View>(R.id.seek_song_progressbar) as AppCompatSeekBar).progress = position
                    (findViewById<View>(R.id.tv_song_current_duration) as TextView).text = getTimeString(position.toLong())
                    (findViewById<View>(R.id.seek_song_progressbar) as AppCompatSeekBar).setOnSeekBarChangeListener(object : SeekBar.OnSeekBarChangeListener {
                        override fun onProgressChanged(
                            seekBar: SeekBar,
                            progress: Int,
                            fromUser: Boolean
                        ) {

//                                seekbar change listener
                            if (mediaPlayer != null && fromUser) {
                                mediaPlayer!!.seekTo(progress)
                            }
                        }

                        override fun onStartTrackingTouch(seekBar: SeekBar) {
                        }

                        override fun onStopTrackingTouch(seekBar: SeekBar) {
                        }
                    })

                    // End of playback is detected when the position reaches the duration. The two
                    // labels only resolve whole seconds, so they match for the whole last second.
                    if (position >= duration) {
                        println("insiemedmediaplayer")
                        val view = findViewById<View>(R.id.bt_pause) as FloatingActionButton
                        // stop rewinds to 0 and pauses. On the next tick position is below
                        // duration, so this branch does not fire again.
                        stop(view)
                        bt_pause.visibility=View.GONE
                        bt_play.visibility=View.VISIBLE
                    }
                }

                mHandler.postDelayed(this, 10)
            }
        }

    //  getting time in string
    private fun getTimeString(millis: Long): String {
        val buf = StringBuffer()
        // The value is split with integer division and remainders. For example, 3725000 ms gives 1
        // hour, 125000 % 60000 / 1000 = 2 minutes and 5000 / 1000 = 5 seconds, so the result is
        // "01:02:05".
        val hours = (millis / (1000 * 60 * 60)).toInt()
        val minutes = (millis % (1000 * 60 * 60) / (1000 * 60)).toInt()
        val seconds = (millis % (1000 * 60 * 60) % (1000 * 60) / 1000).toInt()
        // Each part is padded to two digits. Hours above 99 simply print wider.
        buf.append(String.format("%02d", hours)).append(":").append(String.format("%02d", minutes))
            .append(":").append(String.format("%02d", seconds))
        return buf.toString()
    }

    override fun onOptionsItemSelected(item: MenuItem): Boolean {
        // The up arrow enabled in onCreate arrives here as android.R.id.home and is handled like
        // Back.
        if (item.itemId == android.R.id.home) {
            onBackPressed()
        }
        return super.onOptionsItemSelected(item)
    }

    override fun onCreateOptionsMenu(menu: Menu): Boolean {
        // No items are inflated, so returning true shows an empty menu.
        return true
    }

    override fun onBackPressed() {
        super.onBackPressed()
        if (mediaPlayer != null) {
            // The player is reset and released, and the field is nulled so the runnable and
            // onDestroy skip it afterwards.
            mediaPlayer!!.reset()
            mediaPlayer!!.release()
            mediaPlayer = null
        }
        finish()
    }

    // Destroyed without Back too (rotation, or the system after the user left): stop polling and
    // release the player here.
    override fun onDestroy() {
        mHandler.removeCallbacks(mRunnable)
        // The null-safe call does nothing when onBackPressed has already cleared the field.
        mediaPlayer?.release()
        mediaPlayer = null
        super.onDestroy()
    }

    override fun onNetworkConnectionChanged(isConnected: Boolean) {

    }
}
