/*
 * The Record button toggles on whether recorder is null: startRecording sets recorder and
 * audioPath, and stopRecording clears recorder and, when stop throws, audioPath too. Both dialog
 * buttons and onDismiss call stopRecording first, and it returns at once when nothing is
 * recording, so a second call does nothing. audioPath outlives a normal stop, which is how the
 * positive button and getAudioPath pass on the last take.
 */
package com.syvevel.talkmate

import android.app.AlertDialog
import android.app.Dialog
import android.app.DialogFragment
import android.content.DialogInterface
import android.media.MediaRecorder
import android.os.Bundle
import android.widget.Button
import com.syvevel.talkmate.utils.Tools
import java.io.File
import java.io.IOException

/**
 * Records a voice intro: Record starts the microphone into an .m4a file in the app's files folder,
 * Stop ends it, and the positive button hands the file's path to its listener (getAudioPath()
 * gives it too). Cancel drops the recording.
 */
class RecordDialog : DialogFragment() {
    private var title = ""
    private var message = ""
    private var positiveText = ""
    private var positiveListener: ((String) -> Unit)? = null
    private var recorder: MediaRecorder? = null
    /**
     * Set when a recording starts; emptied when stop throws or Cancel is pressed, kept after a
     * normal stop.
     */
    private var audioPath = ""

    fun setMessage(msg: String) {
        message = msg
    }

    fun setTitle(title: String) {
        this.title = title
    }

    fun setPositiveButton(text: String, listener: (String) -> Unit) {
        positiveText = text
        positiveListener = listener
    }

    fun getAudioPath(): String = audioPath

    override fun onCreateDialog(savedInstanceState: Bundle?): Dialog {
        val record = Button(activity)
        record.text = "Record"
        record.setOnClickListener {
            if (recorder == null) {
                // The label changes only if the recorder really started; a failed start leaves
                // recorder null, so the next tap tries again.
                if (startRecording()) record.text = "Stop"
            } else {
                stopRecording()
                record.text = "Record"
            }
        }
        return AlertDialog.Builder(activity)
            .setTitle(title)
            .setMessage(message)
            .setView(record)
            .setPositiveButton(positiveText) { _, _ ->
                stopRecording()
                // An empty path means no take or a failed one, and then the listener is not
                // called.
                if (audioPath.isNotEmpty()) positiveListener?.invoke(audioPath)
            }
            .setNegativeButton("Cancel") { _, _ ->
                stopRecording()
                File(audioPath).delete()
                audioPath = ""
            }
            .create()
    }

    private fun startRecording(): Boolean {
        val file = File(activity.filesDir, "intro_" + System.currentTimeMillis() + ".m4a")
        val mediaRecorder = MediaRecorder()
        try {
            mediaRecorder.setAudioSource(MediaRecorder.AudioSource.MIC)
            mediaRecorder.setOutputFormat(MediaRecorder.OutputFormat.MPEG_4)
            mediaRecorder.setAudioEncoder(MediaRecorder.AudioEncoder.AAC)
            mediaRecorder.setOutputFile(file.absolutePath)
            mediaRecorder.prepare()
            mediaRecorder.start()
        } catch (e: IOException) {
            mediaRecorder.release()
            Tools.toast("Can't record: " + e.message, activity)
            return false
        }
        recorder = mediaRecorder
        audioPath = file.absolutePath
        return true
    }

    /**
     * A recording stopped before it holds any sound leaves no file.
     */
    private fun stopRecording() {
        val mediaRecorder = recorder ?: return
        // Cleared before stop so that a throwing stop still leaves the dialog able to record
        // again.
        recorder = null
        try {
            mediaRecorder.stop()
        } catch (e: RuntimeException) {
            File(audioPath).delete()
            audioPath = ""
        }
        mediaRecorder.release()
    }

    override fun onDismiss(dialog: DialogInterface) {
        // Covers dismissal by Back or an outside touch, where neither button runs.
        stopRecording()
        super.onDismiss(dialog)
    }

    companion object {
        /**
         * Only the title is set here; message and positive button come through the setters, which
         * must run before the dialog is shown because onCreateDialog reads them once.
         */
        fun newInstance(title: String): RecordDialog {
            val dialog = RecordDialog()
            dialog.title = title
            return dialog
        }
    }
}
