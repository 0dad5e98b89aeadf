/*
 * Lets the user record a short voice introduction, play it back with a seek bar and time labels,
 * and upload it as a multipart request. On start, a stored "introlink" value switches the screen
 * straight to playback of that link. Otherwise the record button opens a RecordDialog, whose saved
 * path is passed to createMediaPlayer and reveals the upload button. A successful upload whose
 * response has a non-empty voice_intro saves it under "introlink", which is the key onCreate reads
 * on the next visit. The single mediaPlayer field is shared by the playback buttons, the refresh
 * runnable and the seek helpers, and it is released on Back or on destroy.
 */
package com.syvevel.talkmate

import android.Manifest.permission.READ_EXTERNAL_STORAGE
import android.Manifest.permission.RECORD_AUDIO
import android.Manifest.permission.WRITE_EXTERNAL_STORAGE
import android.app.Activity
import android.app.ProgressDialog
import android.content.pm.PackageManager
import android.media.MediaPlayer
import android.os.Bundle
import android.os.Handler
import android.util.Log
import android.view.Menu
import android.view.MenuItem
import android.view.View
import android.widget.SeekBar
import android.widget.Toast

import androidx.appcompat.app.AppCompatActivity
import androidx.core.app.ActivityCompat
import androidx.core.content.ContextCompat

import com.syvevel.talkmate.Model.MessageModel_Resp
import com.syvevel.talkmate.remote.ApiUtils
import com.syvevel.talkmate.utils.CheckNetwork
import com.syvevel.talkmate.utils.Tools
import com.syvevel.talkmate.utils.Utils
import com.syvevel.talkmate.utils.Utils.loadData
import com.squareup.picasso.Picasso

import java.io.File
import java.io.IOException

import kotlinx.android.synthetic.main.activity_record__voice.*

import okhttp3.MediaType
import okhttp3.MultipartBody
import okhttp3.RequestBody

import retrofit2.Call
import retrofit2.Callback
import retrofit2.Response

class Record_Voice : AppCompatActivity(),
    ConnectivityReceiver.ConnectivityReceiverListener {
    lateinit var recordDialog: RecordDialog
    /**
     * Request codes for the microphone request and the storage request. No step here resumes after
     * a grant, so the user taps record again.
     */
    val RequestPermissionCode = 7
    val RequestPermissionCode1 = 8
    var mediaPlayer: MediaPlayer? = null
    /**
     * Holds either a local recording path or the stored remote link. An empty value means no intro
     * is chosen. The upload button sends whatever this holds as a file path.
     */
    var audio_path = ""
    var activity : Record_Voice = this@Record_Voice;
    var pdialog: ProgressDialog? = null
    override fun onCreate(savedInstanceState: Bundle?){
        super.onCreate(savedInstanceState)
        setContentView(R.layout.activity_record__voice)
        initToolbar()
        // A non-empty stored link means an intro was already uploaded. The record prompt and
        // upload button are hidden, and the player is prepared straight from that link.
        if (loadData("introlink", this,"").toString().length > 0) {
            textView22.visibility=View.INVISIBLE
            imageView9.visibility=View.GONE
            button3.visibility=View.GONE
            playcard.visibility=View.VISIBLE
            audio_lay.visibility=View.VISIBLE
            audio_path = loadData("introlink", this,"").toString()
            createMediaPlayer( loadData("introlink", this,"").toString(),"Voice Intro")
        }
        // Picasso's load throws on an empty path. The catch lets onCreate carry on without the
        // image.
        try {

            Picasso.get().load(loadData("image", this,"").toString())
                    .into(imageView29);
        } catch (e: Exception) {
        }

        title_txt.setText(loadData("name", this,"").toString())
        desc_txt.setText(loadData(  "stage", this,"").toString())
        // Recording needs RECORD_AUDIO first and then both storage permissions. When a check
        // fails, the tap only asks for the missing permissions and does nothing else.
        imageView9.setOnClickListener{if (CheckingPermissionIsEnabledOrNot(this)) {

            if(CheckingPermissionIsEnabledOrNot1(this)) {
                recordDialog = RecordDialog.newInstance("Record Audio");
                recordDialog.setMessage("Press for record");
                recordDialog.setTitle("Your Intro")
                recordDialog.show(fragmentManager, "TAG");
                // Runs when the dialog saves. The path used for playback and upload is read back
                // through getAudioPath(). The callback's own path argument only appears in the
                // toast.
                recordDialog.setPositiveButton("Save") { path ->

                    textView22.visibility=View.INVISIBLE
                    imageView9.visibility=View.GONE
                    audio_lay.visibility=View.VISIBLE
                    audio_path = recordDialog.getAudioPath();
                    Log.e("path",audio_path)
                    button3.visibility=View.VISIBLE
                    createMediaPlayer(audio_path,"Voice Intro")
                    Toast.makeText(this, "Save audio: ${path}", Toast.LENGTH_LONG).show()


                }
            }else{
                RequestMultiplePermission1(this)
            }

        } else {
            RequestMultiplePermission(this)
        }}

        // Resets the layout to its record state and empties audio_path. The existing player and
        // the stored "introlink" value are left unchanged.
        delete.setOnClickListener{
            textView22.visibility=View.VISIBLE
            imageView9.visibility=View.VISIBLE
            button3.visibility=View.GONE
            playcard.visibility=View.GONE
            audio_lay.visibility=View.GONE
            audio_path = ""

        }

        // The upload runs only with a network connection. The progress dialog stays up until one
        // of the callbacks dismisses it.
        button3.setOnClickListener{
            if (CheckNetwork.isInternetAvailable(this)) {
                pdialog = ProgressDialog(this@Record_Voice.activity)
                pdialog!!.setMessage("Uploading...")
                pdialog!!.show()

                var filepath = audio_path
                val filename: String = filepath.substring(filepath.lastIndexOf("/") + 1)
                val file = File(filepath)
                Log.e("file", file.name)

                // The recording goes in form part "file" and the user id goes in a separate
                // "user_id" part of the same multipart call.
                val reqFile = RequestBody.create(MediaType.parse("multipart/form-data"), file)
                val body = MultipartBody.Part.createFormData("file", file.name, reqFile)


                val call: Call<MessageModel_Resp> = ApiUtils.getUserService().voice_intro(
                        MultipartBody.Part.createFormData("user_id", loadData("userid",activity!!,"").toString()),
                        body)

                // With Retrofit's default Android executor, these callbacks run on the main
                // thread, so they change views directly.
                call.enqueue(object : Callback<MessageModel_Resp> {
                    override fun onResponse(call: Call<MessageModel_Resp>, response: Response<MessageModel_Resp>) {
                        Log.e("Success", "success " + response.code())
                        Log.e("Success", "success " + response.message())
                        if (response.isSuccessful) {
                            val respc: MessageModel_Resp? = response?.body()
                            Log.e(".status", respc?.status!!.toString())
                            // Only the exact status text "Success" counts. Any other status, an
                            // HTTP error, or a failure just dismisses the dialog with no message.
                            if (respc!!.status.toString().equals("Success")) {
                                pdialog!!.dismiss()

                                // If resparr or voice_intro is missing, the exception is swallowed
                                // here, so the success toast still shows.
                                try {
                                    var introUrl = respc!!.resparr.voice_intro
                                    System.out.println("newimage" + introUrl)

                                    // An empty returned link leaves the upload button visible and
                                    // stores nothing.
                                    if (introUrl.length > 0) {

                                        playcard.visibility=View.VISIBLE
                                        button3.visibility=View.GONE
                                        Utils.saveData("introlink", introUrl, activity)
                                    }
                                } catch (e: Exception) {

                                }
                                Toast.makeText(getApplicationContext(), "Uploaded Successfully", Toast.LENGTH_SHORT).show()

                            } else {

                                pdialog!!.dismiss()
                            }


                        }else{
                            pdialog!!.dismiss()
                        }
                    }

                    override fun onFailure(call: Call<MessageModel_Resp>, t: Throwable) {
                        Log.e("failure", "message = " + t.message)
                        Log.e("failure", "cause = " + t.cause)
                        pdialog!!.dismiss()

                    }
                })

            } else {

                Tools.toast("Please turn on your internet and try again",this)
            }
        }

        play.setOnClickListener{
            play(null)
        }
    }

    /**
     * Prepares asynchronously so a remote link does not block the UI thread. The play button is
     * hidden behind the progress bar until onPrepared shows it again. Only IOException from
     * setDataSource is caught, and it ends with a toast.
     */
    fun createMediaPlayer(audioFile: String,title:String) {
        println("audio file : " + audioFile)
        file_name.setText(title)
        try {
            mediaPlayer = MediaPlayer()
            mediaPlayer!!.setDataSource(audioFile)
            mediaPlayer!!.prepareAsync()
            bt_play.visibility = View.GONE
            progressBar.visibility = View.VISIBLE
            mediaPlayer!!.setOnPreparedListener { mp ->
                progressBar.visibility = View.GONE
                bt_play.visibility = View.VISIBLE
            }
        } catch (e: IOException) {
            bt_play.visibility = View.VISIBLE
            progressBar.visibility = View.GONE
            Toast.makeText(this, "File Not Found", Toast.LENGTH_SHORT).show()
        }

    }


    /**
     * Does the same as pause but also rewinds to 0, so the next play starts from the beginning.
     */
    fun stop(view: View?) {
        if (mediaPlayer != null) {
            bt_pause.visibility = View.GONE
            bt_play.visibility = View.VISIBLE
            mediaPlayer!!.seekTo(0)
            mediaPlayer!!.pause()
        }
    }

    fun pause(view: View?) {
        if (mediaPlayer != null) {
            bt_pause.visibility = View.GONE
            bt_play.visibility = View.VISIBLE
            mediaPlayer!!.pause()
        }
    }



    /**
     * Starts playback and calls the refresh runnable directly, which begins its self-posting loop.
     */
    fun play(view: View?) {
        if (mediaPlayer != null) {
            mediaPlayer!!.start()
            mRunnable.run()
            bt_play.visibility = View.GONE
            bt_pause.visibility = View.VISIBLE

        }
    }


    private val mHandler: Handler = Handler()
    private val mRunnable: Runnable = object : Runnable {
        override fun run() {
            if (mediaPlayer != null) {
                // The total duration becomes the seek bar's maximum.
                val duration: Int = mediaPlayer!!.duration
                seek_song_progressbar.max = duration
                tv_song_total_duration.text = getTimeString(duration.toLong())

                val position: Int = mediaPlayer!!.currentPosition
                seek_song_progressbar.progress = position
               tv_song_current_duration.text = getTimeString(position.toLong())
                // The listener is set again on every tick. Only user drags (fromUser true) seek
                // the player, so setting progress from code here never feeds back into seekTo.
                seek_song_progressbar.setOnSeekBarChangeListener(object : SeekBar.OnSeekBarChangeListener {
                    override fun onProgressChanged(seekBar: SeekBar, progress: Int, fromUser: Boolean) {
                        if (mediaPlayer != null && fromUser) {
                            mediaPlayer!!.seekTo(progress)
                        }
                    }

                    override fun onStartTrackingTouch(seekBar: SeekBar) {}
                    override fun onStopTrackingTouch(seekBar: SeekBar) {}
                })
                // Once the position equals the duration, stop() rewinds the player to 0 and the
                // buttons return to play.
                if(mediaPlayer!!.currentPosition==mediaPlayer!!.duration){
                    stop(bt_pause);
                    bt_pause.visibility = View.GONE
                    bt_play.visibility = View.VISIBLE
                }
            }
            // Re-posts itself every 10 ms, so after the first play() the seek bar and time labels
            // keep refreshing while the screen is open. onDestroy removes it.
            mHandler.postDelayed(this, 10)
        }
    }





    /**
     * Connectivity changes are ignored. The upload button checks the network itself at tap time.
     */
    override fun onNetworkConnectionChanged(isConnected: Boolean) {

    }



    /**
     * Jumps ahead 5 s but never past the end. For example, at 58000 ms of 60000 ms, 63000 is not
     * below 60000, so it seeks to 60000.
     */
    fun seekForward(view: View?) {
        val currentPosition: Int = mediaPlayer!!.currentPosition
        // 5 seconds
        val seekMax: Int = 5000
        if (currentPosition + seekMax  < mediaPlayer!!.duration) {
            mediaPlayer!!.seekTo(currentPosition + seekMax )
        } else {
            mediaPlayer!!.seekTo(mediaPlayer!!.duration)
        }
    }

    /**
     * Jumps back 5 s and clamps at 0. For example, at 3000 ms, 3000 − 5000 is −2000, so it seeks
     * to 0.
     */
    fun seekBackward(view: View?) {
        val currentPosition: Int = mediaPlayer!!.currentPosition
        // 5 seconds
        val seekMax: Int = 5000
        if (currentPosition - seekMax  >= 0) {
            mediaPlayer!!.seekTo(currentPosition - seekMax )
        } else {
            mediaPlayer!!.seekTo(0)
        }
    }

    /**
     * Formats milliseconds as HH:MM:SS with each field zero-padded. For example, 3725000 gives
     * hours 1, remainder 125000 gives minutes 2 and seconds 5, so the result is "01:02:05".
     */
    private fun getTimeString(millis: Long): String {
        val buf: StringBuffer = StringBuffer()
        val hours = millis / (1000 * 60 * 60)
        val minutes: Long = (millis % (1000 * 60 * 60) / (1000 * 60))
        val seconds: Long = (millis % (1000 * 60 * 60) % (1000 * 60) / 1000)
        buf.append(String.format("%02d", hours))
                .append(":")
                .append(String.format("%02d", minutes))
                .append(":")
                .append(String.format("%02d", seconds))
        return buf.toString()
    }

    /**
     * Resets and releases the player before finishing, so onDestroy finds mediaPlayer null and
     * skips releasing it again.
     */
    override fun onBackPressed() {
        super.onBackPressed()
        if (mediaPlayer != null) {
            mediaPlayer!!.reset()
            mediaPlayer!!.release()
            mediaPlayer = null
        }
        finish()
    }

    // Destroyed without Back too (rotation, or the system after the user left): stop the refresh
    // loop and release the player here.
    override fun onDestroy() {
        mHandler.removeCallbacks(mRunnable)
        mediaPlayer?.release()
        mediaPlayer = null
        super.onDestroy()
    }


    /**
     * Returns true only when RECORD_AUDIO is granted.
     */
    fun CheckingPermissionIsEnabledOrNot(context: Activity): Boolean {
        val RecordAudioPermission = ContextCompat.checkSelfPermission(context, RECORD_AUDIO)
        return RecordAudioPermission == PackageManager.PERMISSION_GRANTED
    }

    private fun RequestMultiplePermission(context: Activity) {
        // Creating String Array with Permissions.
        ActivityCompat.requestPermissions(context, arrayOf(RECORD_AUDIO), RequestPermissionCode)
    }


    /**
     * Returns true only when both READ_EXTERNAL_STORAGE and WRITE_EXTERNAL_STORAGE are granted.
     * Either one missing leads to a request for both.
     */
    fun CheckingPermissionIsEnabledOrNot1(context: Activity): Boolean {
        val READPERMISSION = ContextCompat.checkSelfPermission(context, READ_EXTERNAL_STORAGE)
        val WRITEPERMISSION = ContextCompat.checkSelfPermission(context, WRITE_EXTERNAL_STORAGE)


        return READPERMISSION == PackageManager.PERMISSION_GRANTED && WRITEPERMISSION == PackageManager.PERMISSION_GRANTED
    }

    private fun RequestMultiplePermission1(context: Activity) {

        // Creating String Array with Permissions.
        ActivityCompat.requestPermissions(context, arrayOf(READ_EXTERNAL_STORAGE,
                WRITE_EXTERNAL_STORAGE), RequestPermissionCode1)


    }
    /**
     * The action bar must exist, or the non-null assertions throw during onCreate.
     */
    private fun initToolbar() {
        supportActionBar!!.title = "Voice Introduction"
        supportActionBar!!.setDisplayHomeAsUpEnabled(true)

    }

    /**
     * The toolbar's up arrow goes through onBackPressed, so the player is released the same way as
     * with the Back key.
     */
    override fun onOptionsItemSelected(item: MenuItem): Boolean {
        when (item.itemId) {
            android.R.id.home -> {
                onBackPressed()
            }

        }
        return super.onOptionsItemSelected(item)
    }

    /**
     * Returns true without inflating a menu, so the toolbar shows only the title and the up arrow.
     */
    override fun onCreateOptionsMenu(menu: Menu?): Boolean {

        return true
    }
}
