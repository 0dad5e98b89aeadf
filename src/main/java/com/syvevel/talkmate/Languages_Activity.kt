/*
 * Shows the languages a user knows and, for the signed-in user, lets them change that set and
 * their native language. The "from" extra picks the mode: "1" lists another user's languages
 * read-only, while "0" loads the full catalogue, ticks the languages the user already has and
 * offers a save button. Selection state lives in parallel lists, where "true"/"false" flag strings
 * sit at the same index as the People row they describe, and languages() and languagesnative()
 * update those flags by position. Saving goes through Register() for known languages or Update()
 * for the native one. Both run over Retrofit callbacks that also close the progress dialog. A
 * connectivity receiver, registered only while resumed, blocks the screen with a warning when the
 * network drops.
 */
package com.syvevel.talkmate

import android.app.Dialog
import android.app.ProgressDialog
import android.content.Intent
import android.content.IntentFilter
import android.os.Bundle
import android.util.Log
import android.view.Menu
import android.view.MenuItem
import android.view.View
import android.view.Window
import android.view.WindowManager
import android.widget.EditText
import android.widget.Toast
import androidx.appcompat.app.AppCompatActivity
import androidx.appcompat.widget.AppCompatButton
import androidx.appcompat.widget.AppCompatRatingBar
import androidx.recyclerview.widget.LinearLayoutManager
import androidx.recyclerview.widget.RecyclerView
import com.syvevel.talkmate.Adapters.LanguagesListAdapter
import com.syvevel.talkmate.Adapters.LanguagesListAdapter_Friend
import com.syvevel.talkmate.Adapters.NativeListAdapter
import com.syvevel.talkmate.Model.FYiListModels
import com.syvevel.talkmate.Model.MessageModel
import com.syvevel.talkmate.Model.People
import com.syvevel.talkmate.remote.ApiUtils
import com.syvevel.talkmate.remote.UserService
import com.syvevel.talkmate.utils.CheckNetwork
import com.syvevel.talkmate.utils.Utils
import kotlinx.android.synthetic.main.activity_languages_.*
import retrofit2.Call
import retrofit2.Callback
import retrofit2.Response

/**
 * Implements the ConnectivityReceiver listener so network changes arrive in
 * onNetworkConnectionChanged().
 */
class Languages_Activity : AppCompatActivity(), ConnectivityReceiver.ConnectivityReceiverListener {

    /**
     * The warning dialog built by showCustomDialog1(). It is lateinit, so it has no value until
     * the first disconnect shows it.
     */
    lateinit var dialog: Dialog
    /**
     * Kept as one instance so the same object can be registered in onResume() and unregistered in
     * onPause().
     */
    private val connectivityReceiver = ConnectivityReceiver()
    private var parent_view: View? = null

    private var recyclerView: RecyclerView? = null
    private var mAdapter: LanguagesListAdapter? = null
    private var mAdapter1: LanguagesListAdapter_Friend? = null
    private var mAdapter2: NativeListAdapter? = null
    private var animation_type: Void? = null
    /**
     * Rows shown in the known-languages list. Index i matches langarr[i]. These rows are passed to
     * LanguagesListAdapter and LanguagesListAdapter_Friend.
     */
    private val items: MutableList<People> = ArrayList()
    /**
     * Rows for the native-language picker, in the same order as langarrnative.
     */
    private val itemsnative: MutableList<People> = ArrayList()
    /**
     * Screen mode from the "from" extra: "0" is editing and "1" is read-only viewing.
     */
    var from: String = ""
    /**
     * Refers to this Activity so code inside the anonymous Retrofit callbacks can pass it to Utils
     * and Toast.
     */
    var activity: Languages_Activity = this@Languages_Activity
    /**
     * Created by the save button before Register() or Update() run. Those methods dismiss it
     * through progressDialog!!, so they must not be called before it exists.
     */
    var progressDialog: ProgressDialog? = null
    var userService: UserService? = null
    /**
     * Selection flags stored as the strings "true"/"false", one per row in items and itemss, in
     * the same order.
     */
    var langarr: ArrayList<String> = ArrayList()
    /**
     * Names of languages the signed-in user already has. user_language_edit() fills it and uses it
     * to tick the matching catalogue rows.
     */
    var langarredit: ArrayList<String> = ArrayList()
    /**
     * Native picker flags, one per itemsnative row. Only loadlanguagenative() fills it, and it is
     * emptied on Back or after a successful Update(), so onBackPressed() treats a non-empty list
     * as picker mode.
     */
    var langarrnative: ArrayList<String> = ArrayList()
    /**
     * Ids of the ticked rows, rebuilt by languages(). When it is non-empty, the save button calls
     * Register().
     */
    var langarrsave: ArrayList<String> = ArrayList()
    /**
     * Copy of items filled after each load. languages() reads ids from it and user_language_edit()
     * compares names against it, both at the same index as langarr.
     */
    val itemss: MutableList<People> = ArrayList()
    val itemssnative: MutableList<People> = ArrayList()

    /**
     * Name of the row picked in the native picker; this is the value Update() sends.
     */
    var nativelang: String = ""

    /**
     * Native language of the viewed user, taken from the "native" extra. Rows with this name are
     * left out of the read-only list.
     */
    var user_nativelang: String = ""
    /**
     * User id from the "id" extra, which user_language() sends to fetch that user's languages.
     */
    var idval: String = ""

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        setContentView(R.layout.activity_languages_)

        // Must run before any load, because every request method dereferences userService with !!.
        userService = ApiUtils.getUserService()

        // toolbar
        initToolbar()

        // If the extras are missing, the first !! throws and the catch swallows it, so from stays
        // empty and neither mode below runs. A missing key instead becomes the text "null" through
        // the string template, which also matches neither mode.
        try {
            from = "${intent.extras!!.getString("from")}"
            idval = "${intent.extras!!.getString("id")}"
            user_nativelang = "${intent.extras!!.getString("native")}"

            println("i value"+from)
            println("idval value"+idval)
        }catch (e:Exception){

        }

        // The RecyclerView needs its layout manager before any response callback sets an adapter.
        initComponent()

        // "1": viewing another user's languages, "0": editing own languages
       if (from.equals("1")){
           user_language()
           imageButton12.visibility=View.INVISIBLE
           button2.visibility=View.GONE
       }else if (from.equals("0")){
           loadlanguage()
           imageButton12.visibility=View.VISIBLE
           button2.visibility=View.VISIBLE
       }
        // Switches the screen into native-language picking. The list is replaced by the full
        // catalogue, and the known-languages layout and heading are hidden.
        imageButton12.setOnClickListener {
            loadlanguagenative()

            // Clearing the saved ids makes the save button fall through to the Update() branch
            // once a native row is ticked.
            langarrsave.clear()
            textView28.setText("Select Native Language")
            layparent.visibility=View.GONE
            textView21.visibility=View.GONE
        }

        // Known languages take priority: if any are ticked, Register() runs and the native choice
        // is not sent in the same press. If nothing is ticked in either list, only a toast
        // appears.
        button2.setOnClickListener {
            if (!langarrsave.isEmpty()){
                progressDialog= ProgressDialog(this)
                progressDialog!!.setMessage("Saving...")
                progressDialog!!.show()

                Register()
            }
            else if (langarrnative.contains("true")){
                progressDialog= ProgressDialog(this)
                progressDialog!!.setMessage("Saving...")
                progressDialog!!.show()
                Update()

            }
            else{
                Toast.makeText(applicationContext,"Please select language",Toast.LENGTH_SHORT).show()
            }

        }
    }

    private fun showCustomDialog() {
        val dialog = Dialog(this)
        dialog.requestWindowFeature(Window.FEATURE_NO_TITLE)
        dialog.setContentView(R.layout.dialog_edit_language)
        dialog.setCancelable(true)

        val window = dialog.window!!
        val lp = WindowManager.LayoutParams()
        lp.copyFrom(window.getAttributes())
        lp.width = WindowManager.LayoutParams.WRAP_CONTENT
        lp.height = WindowManager.LayoutParams.WRAP_CONTENT
        val et_post = dialog.findViewById<View>(R.id.et_post) as EditText
        val rating_bar = dialog.findViewById<View>(R.id.rating_bar) as AppCompatRatingBar

        val bt_cancel = dialog.findViewById<View>(R.id.bt_cancel) as AppCompatButton
        bt_cancel.setOnClickListener { dialog.dismiss() }

        val bt_submit = dialog.findViewById<View>(R.id.bt_submit) as AppCompatButton
        bt_submit.setOnClickListener {
            if (et_post.text.toString().trim { it <= ' ' }.isEmpty())
                Toast.makeText(
                    applicationContext,
                    "Please fill review text" , Toast.LENGTH_SHORT
                ).show()
            else{
                nativechange.setText(et_post.text.toString())
            }
            dialog.dismiss()
            Toast.makeText(
                applicationContext,
                "Submitted", Toast.LENGTH_SHORT
            ).show()
        }

        dialog.show()
        dialog.window!!.setAttributes(lp)
    }


    /**
     * Blocking warning shown when the network is lost. It cannot be cancelled, and its only button
     * leaves this screen for BottomNavigationLight. It is stored in the dialog field so
     * onNetworkConnectionChanged() can find it later.
     */
    private fun showCustomDialog1() {
        dialog = Dialog(this)
        dialog.requestWindowFeature(Window.FEATURE_NO_TITLE)
        dialog.setContentView(R.layout.dialog_warning)
        dialog.setCancelable(false)

        val window = dialog.window!!
        val lp = WindowManager.LayoutParams()
        lp.copyFrom(window.attributes)
        lp.width = WindowManager.LayoutParams.WRAP_CONTENT
        lp.height = WindowManager.LayoutParams.WRAP_CONTENT
        val bt_cancel = dialog.findViewById<View>(R.id.bt_close) as AppCompatButton
        bt_cancel.setOnClickListener {
            finish()
            startActivity(Intent(this,BottomNavigationLight::class.java))
            dialog.dismiss()
        }

        dialog.show()
        // Applies the WRAP_CONTENT size from lp to the window once the dialog is showing.
        window.attributes = lp
    }


    /**
     * supportActionBar is asserted non-null, so the theme must provide an action bar.
     */
    private fun initToolbar() {
        supportActionBar!!.title = "Languages Known"
        supportActionBar!!.setDisplayHomeAsUpEnabled(true)
    }

    override fun onResume() {
        super.onResume()
        // The listener is a static slot on ConnectivityReceiver, so each resume points it back at
        // this instance.
        ConnectivityReceiver.connectivityReceiverListener = this

        // The ConnectivityReceiver is registered on every resume and unregistered on pause.
        registerReceiver(connectivityReceiver, IntentFilter("android.net.conn.CONNECTIVITY_CHANGE"))
    }

    override fun onPause() {
        super.onPause()
        // Pairs with the registration in onResume(). Android throws if a receiver is unregistered
        // without having been registered first.
        unregisterReceiver(connectivityReceiver)
    }

    /**
     * Each loss of network builds a new warning dialog and overwrites the field, so only the
     * latest one is checked when the network returns.
     */
    override fun onNetworkConnectionChanged(isConnected: Boolean) {
        if (isConnected) {
            try {
                // dialog is lateinit. If the warning has never been shown, reading it throws and
                // the catch swallows it, so regaining the network then does nothing. Once it is
                // showing, the screen is restarted from scratch with its own extras.
                if (dialog != null && dialog.isShowing) {
                    finish()
                    startActivity(intent)
                    dialog.dismiss()

                }
            } catch (e: Exception) {

            }
        } else

        {
            showCustomDialog1()
        }
    }



    /**
     * setHasFixedSize lets the RecyclerView skip its own relayout when adapter contents change but
     * its size does not.
     */
    private fun initComponent() {
        recyclerView = findViewById<View>(R.id.recycler) as RecyclerView
        recyclerView!!.layoutManager =
            LinearLayoutManager(this)
        recyclerView!!.setHasFixedSize(true)
    }

    /**
     * Sets the flag at pos, then rebuilds langarrsave from scratch with the id of every row
     * flagged "true". Example: with flags [false, true, false] and ids 4, 9 and 12, languages(2,
     * true) gives flags [false, true, true] and langarrsave [9, 12]; a later languages(1, false)
     * leaves [12]. pos must be a valid index in langarr, and itemss must be at least as long as
     * langarr.
     */
    fun languages(pos:Int,status:Boolean) {
        langarrsave.clear()
        if (status==true){
            langarr.set(pos,"true")
            for (j in 0 until langarr.size){
                if (langarr.get(j).equals("true")){
                    langarrsave.add(itemss.get(j).id.toString())
                }
                println("langarrsave"+langarrsave)
            }
        }else if (status==false){
            langarr.set(pos,"false")
            for (j in 0 until langarr.size){
                if (langarr.get(j).equals("true")){
                    langarrsave.add(itemss.get(j).id.toString())
                }
                println("langarrsave"+langarrsave)
            }
            println("langarr_false"+langarr)

        }

    }

    /**
     * Makes the picker single-choice. The row at pos becomes "true", every other flag becomes
     * "false", and the row's name is kept in nativelang. A false status changes nothing, so a
     * choice can be switched but not cleared. Example: flags [true, false, false] after
     * languagesnative(2, true) become [false, false, true]. The adapter is rebuilt so every row
     * redraws with the new flags.
     */
    fun languagesnative(pos:Int,status:Boolean) {
        println("pos"+pos)

        if (status==true){
            for (j in 0 until langarrnative.size){
                if (j==pos){
                    langarrnative.set(j,"true")
                    nativelang= itemsnative.get(j).name
                }else{
                    langarrnative.set(j,"false")
                }

            }
            println("nativaarr"+langarrnative)
            println("nativelang"+nativelang)
            setAdapter2(langarrnative)

        }
    }

    /**
     * Sends only the native language picked in languagesnative(). The save button calls it only
     * once a row has been chosen, so nativelang is never sent empty.
     */
    fun Update() {

        var id_val=Utils.loadData("userid",activity, defval = "").toString()
        var savelang=nativelang
        // Without network the request is skipped and only the progress dialog is dismissed; no
        // message is shown.
        if (CheckNetwork.isInternetAvailable(this)){

            val call: Call<MessageModel> = userService!!.native_update(
                id_val,
                savelang
            )
            call.enqueue(object : Callback<MessageModel> {
                override fun onResponse(call: Call<MessageModel>, response: Response<MessageModel>) {

                    Log.e("Responseval", response.toString())
                    if (response.isSuccessful) {

                        val userres = response.body()

                        Log.e(".status", userres!!.status.toString())
                        // A successful HTTP status is not enough; the body's status text must be
                        // "Success" before the change is applied.
                        if (userres!!.status.toString().equals("Success"))
                        {

                            progressDialog!!.dismiss()

                            // After a successful save, the screen returns from the picker to the
                            // known-languages list. All lists are emptied, the new native name is
                            // stored locally under "language", and loadlanguage() refetches the
                            // catalogue so that this language is now left out of it.
                            langarr.clear()
                            langarredit.clear()
                            langarrnative.clear()
                            langarrsave.clear()
                            itemss.clear()
                            itemssnative.clear()
                            items.clear()
                            itemsnative.clear()
                            Utils.saveData("language",savelang, activity)
                            loadlanguage()
                            textView28.setText("More Languages")
                            layparent.visibility=View.VISIBLE
                            textView21.visibility=View.VISIBLE
                            nativechange.setText(savelang)
                            Toast.makeText(applicationContext,userres!!.message.toString(),Toast.LENGTH_SHORT).show()



                        }
                        else
                        {

                            progressDialog!!.dismiss()
                        }

                    } else
                    {
                        progressDialog!!.dismiss()
                        Toast.makeText(activity,"Try again later, Check Your Network Connection",Toast.LENGTH_SHORT).show()
                    }


                }

                override fun onFailure(call: Call<MessageModel>, t: Throwable) {
                    progressDialog!!.dismiss()

                }


            })

        }else {
            progressDialog!!.dismiss()

        }
    }

    /**
     * Sends the ticked language ids for the signed-in user. On a "Success" status the screen
     * closes. Any other status only dismisses the dialog and keeps the selection in place.
     */
    fun Register() {

        var id_val=Utils.loadData("userid",activity, defval = "").toString()
        // comma separated list of selected language ids
        var savelang=langarrsave.toString().removePrefix("[")
            .removeSuffix("]");
        if (CheckNetwork.isInternetAvailable(this)){

            val call: Call<MessageModel> = userService!!.add_language(
                id_val,
                savelang
            )
            call.enqueue(object : Callback<MessageModel> {
                override fun onResponse(call: Call<MessageModel>, response: Response<MessageModel>) {

                    Log.e("Responseval", response.toString())
                    if (response.isSuccessful) {

                        val userres = response.body()

                        Log.e(".status", userres!!.status.toString())
                        if (userres!!.status.toString().equals("Success"))
                        {

                            progressDialog!!.dismiss()

                            Toast.makeText(applicationContext,userres!!.message.toString(),Toast.LENGTH_SHORT).show()


                            finish()

                        }
                        else
                        {

                            progressDialog!!.dismiss()
                        }

                    } else
                    {
                                progressDialog!!.dismiss()
                        Toast.makeText(activity,"Try again later, Check Your Network Connection",Toast.LENGTH_SHORT).show()
                    }


                }

                override fun onFailure(call: Call<MessageModel>, t: Throwable) {
                   progressDialog!!.dismiss()

                }


            })

        }else {
            progressDialog!!.dismiss()

        }
    }

    /**
     * Loads the full catalogue for edit mode. Flags and rows are cleared before the request so the
     * rebuilt lists stay index-aligned. The native language stored locally under "language" is
     * left out, so it cannot be ticked as a second language. Example: a catalogue of English,
     * French and Hindi with stored native French gives rows English and Hindi with flags [false,
     * false].
     */
    fun loadlanguage()
    {
        langarr.clear()
        items.clear()
        itemss.clear()

        if (CheckNetwork.isInternetAvailable(this)){

            val call: Call<FYiListModels> = userService!!.langlist()
            call.enqueue(object : Callback<FYiListModels> {
                override fun onResponse(call: Call<FYiListModels>, response: Response<FYiListModels>) {

                    Log.e("Responseval", response.toString())
                    if (response.isSuccessful) {

                        val userres = response.body()

                        Log.e(".status", userres!!.status.toString())
                        if (userres!!.status.toString().equals("Success"))
                        {

                            Log.e("name", userres!!.toString())
                            var anotherresponse=userres.message
                            println("Anotherresponse"+anotherresponse)
                            var user_lang=Utils.loadData("language",activity, defval = "").toString()
                            nativechange.setText(user_lang)

                            // every language except the saved native one
                            for (i in 0..anotherresponse!!.size-1) {

                                if (user_lang!=anotherresponse[i].title) {
                                    println("lang" + anotherresponse[i].title)
                                    var people = People()
                                    people.id = anotherresponse[i].id
                                    people.name = anotherresponse[i].title
                                    langarr.add("false")
                                    items.add(people)
                                }


                            }
                                itemss.addAll(items)

                            // In edit mode the list is shown, and only then are the user's current
                            // languages fetched. This order ensures the name matching in
                            // user_language_edit() has rows to compare against.
                            if (from.equals("0")){
                                //set data and list adapter
                                println("adap1")
                                setAdapter(langarr)
                                user_language_edit()
                            }
                            else if (from.equals("1")){
                            }

                        }

                    } else
                    {

                        Toast.makeText(activity,"Try again later, Check Your Network Connection",Toast.LENGTH_SHORT).show()
                    }


                }

                // A failed request leaves the list empty and shows no message.
                override fun onFailure(call: Call<FYiListModels>, t: Throwable) {


                }


            })

        }
    }

    /**
     * Read-only mode: fetches the languages of the user given by idval and shows them with
     * LanguagesListAdapter_Friend, which receives the rows but no flags. The heading is hidden
     * when no rows remain, for example when the user's only language is their native one.
     */
    fun user_language()
    {
        langarr.clear()
        items.clear()
        itemss.clear()

        if (CheckNetwork.isInternetAvailable(this)){

            val call: Call<FYiListModels> = userService!!.user_language(idval)
            call.enqueue(object : Callback<FYiListModels> {
                override fun onResponse(call: Call<FYiListModels>, response: Response<FYiListModels>) {

                    Log.e("Responseval", response.toString())
                    if (response.isSuccessful) {

                        val userres = response.body()

                        Log.e(".status", userres!!.status.toString())
                        if (userres!!.status.toString().equals("Success"))
                        {

                            Log.e("name", userres!!.toString())
                            var anotherresponse=userres.message
                            println("Anotherresponse"+anotherresponse)

                            // The native label comes from the response, while the rows are
                            // filtered against the "native" extra.
                            nativechange.setText(userres.native_language)

                            for (i in 0..anotherresponse!!.size-1) {

                                if (user_nativelang!=anotherresponse[i].language) {
                                    println("lang" + anotherresponse[i].language)
                                    var people = People()
                                    people.id = anotherresponse[i].id
                                    people.name = anotherresponse[i].language
                                    langarr.add("true")
                                    items.add(people)
                                }


                            }

                            itemss.addAll(items)

                           if (from.equals("1")){
                                //set data and list adapter
                                setAdapter1()

                               if (itemss.isEmpty()){
                                    textView28.visibility=View.INVISIBLE

                                }else{
                                    textView28.visibility=View.VISIBLE

                                }

                                // The edit controls are hidden again once the response arrives,
                                // this time as GONE rather than the INVISIBLE set in onCreate().
                                imageButton12.visibility=View.GONE
                                button2.visibility=View.GONE

                            }

                        }
                        else
                        {
                            // With a non-Success status no adapter is set, and the heading only
                            // follows whether itemss holds any rows.
                            if (itemss.isEmpty()){
                                textView28.visibility=View.INVISIBLE

                            }else{
                                textView28.visibility=View.VISIBLE

                            }

                        }

                    } else
                    {

                        Toast.makeText(activity,"Try again later, Check Your Network Connection",Toast.LENGTH_SHORT).show()
                    }


                }

                override fun onFailure(call: Call<FYiListModels>, t: Throwable) {


                }


            })

        }
    }

    /**
     * Fetches the signed-in user's current languages and ticks them in the catalogue list by name.
     * Each name is compared with the itemss row at the same index as the flag, so loadlanguage()
     * must have filled itemss and langarr first. An empty reply leaves every flag false and keeps
     * the adapter that loadlanguage() set.
     */
    fun user_language_edit()
    {


        if (CheckNetwork.isInternetAvailable(this)){

            val call: Call<FYiListModels> = userService!!.user_language(
                Utils.loadData("userid",activity, defval = "").toString())
            call.enqueue(object : Callback<FYiListModels> {
                override fun onResponse(call: Call<FYiListModels>, response: Response<FYiListModels>) {

                    Log.e("Responseval", response.toString())
                    if (response.isSuccessful) {

                        val userres = response.body()

                        Log.e(".status", userres!!.status.toString())
                        if (userres!!.status.toString().equals("Success"))
                        {

                            Log.e("name", userres!!.toString())
                            var anotherresponse=userres.message
                            println("Anotherresponse"+anotherresponse)
                            if (!anotherresponse!!.isEmpty()) {

                                for (i in 0..anotherresponse!!.size-1) {

                                    println("lang" + anotherresponse[i].language)
                                    var people = People()
                                    people.id = anotherresponse[i].id
                                    people.name = anotherresponse[i].language
                                    langarredit.add(anotherresponse[i].language)

                                }


                                // mark the user's already known languages as selected
                                val size: Int = langarr.size
                                // The try/catch skips any index that itemss does not have.
                                for (i in 0 until size) {
                                    try {
                                        if (langarredit.contains(itemss.get(i).name)) {
                                            langarr.set(i, "true")
                                        }
                                    } catch (e: Exception) {
                                    }
                                }
                                // A new adapter is built so the ticked flags are drawn.
                                setAdapter(langarr)

                            }


                        }

                    } else
                    {

                        Toast.makeText(activity,"Try again later, Check Your Network Connection",Toast.LENGTH_SHORT).show()
                    }


                }

                override fun onFailure(call: Call<FYiListModels>, t: Throwable) {


                }


            })

        }
    }

    /**
     * Fills the native picker with every catalogue language, including the current native one,
     * each flagged "false". langarrnative is not cleared here; onBackPressed() and a successful
     * Update() empty it.
     */
    fun loadlanguagenative()
    {
        itemsnative.clear()
        itemssnative.clear()

        if (CheckNetwork.isInternetAvailable(this)){

            val call: Call<FYiListModels> = userService!!.langlist()
            call.enqueue(object : Callback<FYiListModels> {
                override fun onResponse(call: Call<FYiListModels>, response: Response<FYiListModels>) {

                    Log.e("Responseval", response.toString())
                    if (response.isSuccessful) {

                        val userres = response.body()

                        Log.e(".status", userres!!.status.toString())
                        if (userres!!.status.toString().equals("Success"))
                        {

                            Log.e("name", userres!!.toString())
                            var anotherresponse=userres.message
                            println("Anotherresponse"+anotherresponse)
                            var user_lang=Utils.loadData("language",activity, defval = "").toString()
                            nativechange.setText(user_lang)

                            for (i in 0..anotherresponse!!.size-1) {

                                    println("lang" + anotherresponse[i].title)
                                    var people = People()
                                    people.id = anotherresponse[i].id
                                    people.name = anotherresponse[i].title
                                    langarrnative.add("false")
                                    itemsnative.add(people)

                            }
                            itemssnative.addAll(itemsnative)

                                //set data and list adapter
                                setAdapter2(langarrnative)


                        }

                    } else
                    {

                        Toast.makeText(activity,"Try again later, Check Your Network Connection",Toast.LENGTH_SHORT).show()
                    }


                }

                override fun onFailure(call: Call<FYiListModels>, t: Throwable) {


                }


            })

        }
    }


    /**
     * Each call creates a new adapter over items with the given flags list. The click listener set
     * here does nothing.
     */
    private fun setAdapter(item:ArrayList<String>) {
        //set data and list adapter
        mAdapter = LanguagesListAdapter(this,items,item)
        recyclerView!!.adapter = mAdapter
        mAdapter!!.setOnItemClickListener { view, obj, pos ->

        }
    }

    /**
     * Adapter for the native picker; languagesnative() calls this again after every choice.
     */
    private fun setAdapter2(item:ArrayList<String>) {
        //set data and list adapter
        mAdapter2 = NativeListAdapter(this,itemsnative,item)
        recyclerView!!.adapter = mAdapter2
        mAdapter2!!.setOnItemClickListener { view, obj, pos ->

        }
    }

    /**
     * Read-only list, which gets the rows but no selection flags.
     */
    private fun setAdapter1() {
        //set data and list adapter
        mAdapter1 = LanguagesListAdapter_Friend(this,items)
        recyclerView!!.adapter = mAdapter1
        mAdapter1!!.setOnItemClickListener { view, obj, pos ->

        }
    }

    /**
     * Returning true without inflating anything leaves the options menu empty.
     */
    override fun onCreateOptionsMenu(menu: Menu): Boolean {
        return true
    }

    override fun onOptionsItemSelected(item: MenuItem): Boolean {
        val id = item.itemId

        // The toolbar Up arrow goes through onBackPressed(), so it also leaves the native picker
        // first instead of closing the screen.
        if (id == android.R.id.home) onBackPressed()

        return super.onOptionsItemSelected(item)
    }

    /**
     * In picker mode, Back acts as cancel: the lists are reset, the catalogue is reloaded, and the
     * label is restored from the stored native name without sending anything. Otherwise the screen
     * closes.
     */
    override fun onBackPressed() {
        // leave native language selection and return to the language list
        if (!langarrnative.isEmpty()){
            langarr.clear()
            langarredit.clear()
            langarrnative.clear()
            langarrsave.clear()
            itemss.clear()
            itemssnative.clear()
            items.clear()
            itemsnative.clear()
            loadlanguage()
            textView28.setText("More Languages")
            layparent.visibility=View.VISIBLE
            textView21.visibility=View.VISIBLE
            nativechange.setText(Utils.loadData("language",activity, defval = "").toString())
            langarrnative.clear()
        }else{
            finish()
        }

    }


}
