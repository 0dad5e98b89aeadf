package com.syvevel.talkmate.fragments

import android.app.Dialog
import android.os.Bundle
import android.view.View
import android.widget.Spinner
import androidx.fragment.app.Fragment
import com.syvevel.talkmate.utils.Utils
import com.galvolia.api.Galvolia
import com.galvolia.api.GalvoliaProfile
import com.galvolia.calls.api.GalvoliaCall

class FiterFragment : Fragment(), Galvolia.ConnectionListener, Galvolia.MessageListener,
    Galvolia.CallListener, GalvoliaCall.InProgressListener, GalvoliaCall.IncomingListener{

    private var mParam1: String? = null
    private var mParam2: String? = null
    var notification_badge: String = ""
    var requestcount_badge: String = ""

    lateinit var spinner: Spinner
    private var spinner1: Spinner? = null
    lateinit var spinner3: Spinner

    val arr1: MutableList<String> = ArrayList()
    val arr3: MutableList<String> = ArrayList()

    private var mProfile: GalvoliaProfile? = null
    private var mRemoteUser: DemoUser? = null

    val RequestPermissionCode = 0

    lateinit var scratchdialog: Dialog
    lateinit var searchdialog: Dialog
    var quizlist: ArrayList<String> = java.util.ArrayList()

    val arr2: MutableList<String> = ArrayList()
    var filtertype: String = ""
    var planid: String = ""
    var timer = false
    var quizlistimage: ArrayList<String> = java.util.ArrayList()
    lateinit var utils: Utils

    private var connected = false
    /**
     * Any exception, including a null active call, is swallowed, and the method returns true in
     * every case.
     */
    override fun Galvolia_onCall(p0: Long, p1: Long, p2: GalvoliaProfile?, p3: Int): Boolean {
        try {

            if (GalvoliaCall.getInstance().activeCall!!.isCallConnected) {
                println("userdashtrue")
            }

        } catch (e: java.lang.Exception) {
        }
        return true
    }

    override fun Galvolia_onCallStatus(
        callid: Long, peerid: Long, status: Int, flags: Long, duration: Long, threshold: Long,
        tokenevent: String
    ): Boolean {
        try {
            println("userdash" + status)
            // The flag is cleared only on status 64 and only after a call was marked connected, so
            // a later status 65 is treated as a call that never connected.
            if (connected && status == 64) {
                connected = false
            }
            // This inner catch means a null active call, where the !! throws, skips only this
            // check, so the status 65 test below still runs.
            try {
                if (status == 1) {
                    if (GalvoliaCall.getInstance().activeCall!!.isAnswered) {
                        connected = true
                    }
                }
            } catch (e: Exception) {
            }
            if (!connected && status == 65) {
                println("canceltrue")
            }

        } catch (e: java.lang.Exception) {

        }
        return true
    }

    fun getMRemoteUser(): DemoUser? {
        return mRemoteUser
    }

    fun setMRemoteUser(mRemoteUser: DemoUser?) {
        this.mRemoteUser = mRemoteUser
    }

    fun getMProfile(): GalvoliaProfile? {
        return mProfile
    }

    fun setMProfile(mProfile: GalvoliaProfile?) {
        this.mProfile = mProfile
    }

    fun getSpinner1(): Spinner? {
        return spinner1
    }

    fun setSpinner1(spinner1: Spinner?) {
        this.spinner1 = spinner1
    }

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        // requireArguments() throws when no arguments were set, so it is read only behind this
        // check; missing keys leave the params null.
        if (arguments != null) {
            mParam1 = requireArguments().getString("param1")
            mParam2 = requireArguments().getString("param2")
        }
    }
    override fun onViewCreated(view: View, savedInstanceState: Bundle?) {
        super.onViewCreated(requireView(), savedInstanceState)

    }
}
