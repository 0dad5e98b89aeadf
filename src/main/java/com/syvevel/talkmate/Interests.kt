/*
 * Shows a list of interests in one of two modes, chosen by the "from" extra. In "0" it loads the
 * full catalogue, pre-checks the ones the signed-in user already has, and lets the user submit a
 * selection. In "1" it shows, read-only, the interests of the user whose id came in the "id"
 * extra. Rows go into items, with a parallel item_check list of string flags at the same indices,
 * and both are handed to InterestListAnimation. Toggles reach item_check through languages, the
 * submit button turns "1" flags into ids, and Register posts them, while each Retrofit callback
 * also stops the shimmer placeholder or reveals the no-data view.
 */
package com.syvevel.talkmate

import android.app.Dialog
import android.app.ProgressDialog
import android.os.Bundle
import android.util.Log
import android.view.Menu
import android.view.MenuItem
import android.view.View
import android.widget.Button
import android.widget.Toast

import androidx.appcompat.app.AppCompatActivity
import androidx.constraintlayout.widget.ConstraintLayout
import androidx.recyclerview.widget.GridLayoutManager
import androidx.recyclerview.widget.LinearLayoutManager
import androidx.recyclerview.widget.RecyclerView

import com.syvevel.talkmate.Adapters.InterestListAnimation
import com.syvevel.talkmate.Model.FYiListModels
import com.syvevel.talkmate.Model.MessageModel
import com.syvevel.talkmate.Model.People
import com.syvevel.talkmate.remote.ApiUtils
import com.syvevel.talkmate.remote.UserService
import com.syvevel.talkmate.utils.CheckNetwork
import com.syvevel.talkmate.utils.Tools
import com.syvevel.talkmate.utils.Utils
import com.facebook.shimmer.ShimmerFrameLayout

import retrofit2.Call
import retrofit2.Callback
import retrofit2.Response

class Interests : AppCompatActivity() , ConnectivityReceiver.ConnectivityReceiverListener {
    lateinit var dialog: Dialog
    private var recyclerView: RecyclerView? = null
    private var mAdapter: InterestListAnimation? = null
    private val items: MutableList<People> = ArrayList()
    /**
     * Passed unchanged to every InterestListAnimation built in setAdapter.
     */
    private val animation_type = 2
    /**
     * Mode read from the "from" extra: "0" selects and submits, "1" only views.
     */
    var from = ""
    var progressDialog: ProgressDialog? = null
    /**
     * Used as the Context inside the Retrofit callbacks, where this names the anonymous Callback
     * object and not the activity.
     */
    var activity: Interests = this
    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        setContentView(R.layout.activity_interests)
        try {
            val extras = intent.extras
            // Missing extras throw on the !! and are swallowed here. from and idval then keep "",
            // the toolbar shows the view-only title with submit hidden, and no list is loaded.
            from = extras!!.getString("from").toString()
          // Only loadinterest_usr reads idval, so it matters only in mode "1".
          idval = extras!!.getString("id").toString()
            println("ivalue$from")
        } catch (e: Exception) {
        }
        // Depends on from, read from the extras above. Any mode other than "0" hides the submit
        // button.
        initToolbar()
        initComponent()
        // Must be set before the load calls below, which all dereference it with !!.
        userService=ApiUtils.getUserService()
        if (from == "0"){
            loadinterest()
        }
        else if (from == "1"){
            loadinterest_usr()
        }
        // Walks item_check by index and adds the id of the row in items at the same index for each
        // "1", so both lists must keep the same length and order. Example: flags ["1","0","1"]
        // over rows with ids 4, 5 and 9 add "4" and "9". id_arr is appended to here; languages
        // empties it on every toggle.
        findViewById<View>(R.id.sumit).setOnClickListener(View.OnClickListener {
            val sizeList=item_check.size
            if (sizeList>0){
                for(x in 0 until sizeList){
                    if (item_check[x]=="1"){
                        id_arr.add(items[x].id.toString())
                    }
                    println("id_arr"+id_arr)
                }
            }
       // An empty selection ends with a toast and no request. Otherwise the progress dialog is
       // created before Register, because every branch of Register dismisses it with !!.
       if(id_arr.isNotEmpty()){
           progressDialog = ProgressDialog(this)
           progressDialog!!.setMessage("Saving...")
           progressDialog!!.show()
           Register()

       }
            else{
           Toast.makeText(applicationContext, "Please select interest", Toast.LENGTH_SHORT).show()
       }
        })
    }

    var userService : UserService? = null
    /**
     * Sends the selected ids for the stored user id as one string. Only a reply that is successful
     * and whose status reads "Success" closes the activity; any other status just dismisses the
     * dialog and leaves the selection on screen.
     */
    fun Register(){
        val userid = Utils.loadData("userid",activity,"").toString()
        // List.toString wraps the ids in brackets with ", " separators, and the substring drops
        // the first and last characters. Example: ["4", "9"] becomes "[4, 9]" and then "4, 9".
        val idstr = java.lang.String.valueOf(id_arr)
        val trimmed = idstr.substring(1, idstr.length - 1)

        if (CheckNetwork.isInternetAvailable(this)) {

            val call = userService!!.add_interest(userid ,trimmed)
            call.enqueue(object : Callback<MessageModel> {
                override fun onResponse(call: Call<MessageModel>, response: Response<MessageModel>) {
                    Log.e("Responseval", response.toString())
                    if (response.isSuccessful) {
                        val chatResponse = response.body()
                        Log.e(".status", chatResponse!!.status.toString())
                        if (chatResponse.status.toString()=="Success"){
                            progressDialog!!.dismiss()
                            Toast.makeText(
                                applicationContext, chatResponse!!.message.toString(),
                                Toast.LENGTH_SHORT
                            ).show()
                            finish()
                        }
                        else{
                            progressDialog!!.dismiss()
                        }
                    }
                    else{
                        progressDialog!!.dismiss()
                        Toast.makeText(activity, "Try again later, Check Your Network Connection", Toast.LENGTH_SHORT)
                            .show()

                    }
                }
                // A transport failure only dismisses the dialog, with no message, and the screen
                // stays open so the user can submit again.
                override fun onFailure(call: Call<MessageModel>, t: Throwable) {
                    progressDialog!!.dismiss()
                }
            })
        } else{
            progressDialog!!.dismiss()
            Tools.toast(("Please turn on your internet"), this)
        }}
    /**
     * Ids of the checked rows, filled by the submit handler and cleared by languages.
     */
    val id_arr: MutableList<String> = ArrayList()
    /**
     * Interest names of the signed-in user, filled by user_interest_edit and matched against row
     * names.
     */
    var interestarredit: ArrayList<String> = ArrayList()
    /**
     * Rows as parsed from the server, in the same order as items and item_check.
     */
    val itemss: MutableList<People> = ArrayList()
    /**
     * One flag per row at the same index as items: "0" unchecked, "1" checked, "2" for rows loaded
     * in view-only mode.
     */
    val item_check:MutableList<String> = ArrayList()
    /**
     * Expects the theme to provide an action bar, since supportActionBar is dereferenced with !!.
     */
    private fun initToolbar() {
        if (from == "0"){
            supportActionBar!!.title = "Select Interest"
        }
        else{
            supportActionBar!!.title = "Interests"
            val submit: Button =findViewById(R.id.sumit)
            submit.visibility = View.GONE
        }
        supportActionBar!!.setDisplayHomeAsUpEnabled(true)
    }

    /**
     * Starts with a linear layout and the shimmer placeholder running. setAdapter later swaps in a
     * two-column grid, and the load callbacks stop the shimmer.
     */
    private fun initComponent() {
        recyclerView = findViewById<View>(R.id.recyclerView) as RecyclerView
        recyclerView!!.layoutManager = LinearLayoutManager(this)
        recyclerView!!.setHasFixedSize(true)
        findViewById<ShimmerFrameLayout>(R.id.shimmer_view_container).visibility = View.VISIBLE
        findViewById<ShimmerFrameLayout>(R.id.shimmer_view_container).startShimmer()
    }
    /**
     * Mode "0" loader: fetches the whole catalogue with no user argument, builds a People from
     * each row's title, id and image, and appends it to itemss, with a "0" flag in item_check,
     * before copying the rows into items.
     */
    fun loadinterest() {
        if (CheckNetwork.isInternetAvailable(this)) {
            val call = userService!!.interst()
            call.enqueue(object : Callback<FYiListModels> {
                override fun onResponse(call: Call<FYiListModels>, response: Response<FYiListModels>) {
                    Log.e("Responseval", response.toString())
                    if (response.isSuccessful) {
                        val list = response.body()
                        Log.e(".status", list!!.status.toString())
                        // Status is compared as text; anything other than "Success" is handled as
                        // no data and shows "No data found".
                        if (list.status.toString() == "Success") {
                            Log.e("name", list.toString())
                            val anotherresponse: ArrayList<FYiListModels.RowsObj>? = list.message
                            println("Anotherresponse$anotherresponse")
                            if (anotherresponse!!.isNotEmpty()) {
                                // Every entry starts unchecked ("0"). In mode "0",
                                // user_interest_edit may later set some to "1".
                                for (i in anotherresponse.indices) {
                                    val people = People()
                                    people.name = anotherresponse[i].title
                                    people.email = "0"
                                    people.dsc = "0"
                                    people.id = anotherresponse[i].id
                                    people.imageurl = anotherresponse[i].image
                                    itemss.add(people)
                                    item_check.add("0")
                                }
                                // itemss keeps the raw rows for name matching in
                                // user_interest_edit, and items is the list handed to the adapter.
                                items.addAll(itemss);
                                setAdapter()
                                // This reads the activity field from, the mode.
                                if(from == "0") {
                                    // The request here is asynchronous, so the shimmer below stops
                                    // and the unchecked grid appears first; the user's existing
                                    // choices are marked only when that reply arrives.
                                    user_interest_edit()
                                }
                                findViewById<ShimmerFrameLayout>(R.id.shimmer_view_container).visibility = View.GONE
                                findViewById<ShimmerFrameLayout>(R.id.shimmer_view_container).stopShimmer()

                            } else {
                                // An empty list in a successful reply only reveals the no-data
                                // view, and only when items is still empty.
                                if (items.isEmpty()){
                                    findViewById<View>(R.id.notalkmates).visibility = View.VISIBLE
                                }
                            }

                        } else {
                            if (items.isEmpty()){
                                findViewById<View>(R.id.notalkmates).visibility = View.VISIBLE
                            }
                            findViewById<ShimmerFrameLayout>(R.id.shimmer_view_container).visibility = View.GONE
                            findViewById<ShimmerFrameLayout>(R.id.shimmer_view_container).stopShimmer()
                            Toast.makeText(activity, "No data found", Toast.LENGTH_SHORT).show()

                        }
                    } else {
                        findViewById<ShimmerFrameLayout>(R.id.shimmer_view_container).visibility = View.GONE
                        findViewById<ShimmerFrameLayout>(R.id.shimmer_view_container).stopShimmer()
                        Toast.makeText(activity, "Try again later, Check Your Network Connection", Toast.LENGTH_SHORT)
                            .show()

                    }
                }

                // A failed request stops the shimmer and says so, as a refused one does.
                override fun onFailure(call: Call<FYiListModels>, t: Throwable) {
                    findViewById<ShimmerFrameLayout>(R.id.shimmer_view_container).visibility = View.GONE
                    findViewById<ShimmerFrameLayout>(R.id.shimmer_view_container).stopShimmer()
                    Toast.makeText(activity, "Try again later, Check Your Network Connection", Toast.LENGTH_SHORT).show()
                }
            })
        } else {

            Tools.toast(("Please turn on your internet"), this)
            findViewById<ShimmerFrameLayout>(R.id.shimmer_view_container).visibility = View.GONE
            findViewById<ShimmerFrameLayout>(R.id.shimmer_view_container).stopShimmer()

        }
    }
    /**
     * Mode "1" loader: same flow as loadinterest, but it asks user_interest for idval, names rows
     * from interest instead of title, flags every row "2" and never calls user_interest_edit.
     */
    fun loadinterest_usr() {
        if (CheckNetwork.isInternetAvailable(this)) {
            val call = userService!!.user_interest(idval)
            call.enqueue(object : Callback<FYiListModels> {
                override fun onResponse(call: Call<FYiListModels>, response: Response<FYiListModels>) {
                    Log.e("Responseval", response.toString())
                    if (response.isSuccessful) {
                        val list = response.body()
                        Log.e(".status", list!!.status.toString())
                        if (list.status.toString() == "Success") {
                            Log.e("name", list.toString())
                            val anotherresponse: ArrayList<FYiListModels.RowsObj>? = list.message
                            println("Anotherresponse$anotherresponse")
                            if (anotherresponse!!.isNotEmpty()) {
                                for (i in anotherresponse.indices) {
                                    val people = People()
                                    people.name = anotherresponse[i].interest
                                    people.email = "0"
                                    people.dsc = "0"
                                    people.id = anotherresponse[i].id
                                    people.imageurl = anotherresponse[i].image
                                    itemss.add(people)
                                    item_check.add("2")
                                }
                                items.addAll(itemss);
                                setAdapter()
                                findViewById<ShimmerFrameLayout>(R.id.shimmer_view_container).visibility = View.GONE
                                findViewById<ShimmerFrameLayout>(R.id.shimmer_view_container).stopShimmer()

                            } else {
                                if (items.isEmpty()){
                                    findViewById<View>(R.id.notalkmates).visibility = View.VISIBLE
                                }
                            }

                        } else {
                            if (items.isEmpty()){
                                findViewById<View>(R.id.notalkmates).visibility = View.VISIBLE
                            }
                            findViewById<ShimmerFrameLayout>(R.id.shimmer_view_container).visibility = View.GONE
                            findViewById<ShimmerFrameLayout>(R.id.shimmer_view_container).stopShimmer()
                            Toast.makeText(activity, "No data found", Toast.LENGTH_SHORT).show()

                        }
                    } else {
                        // Unlike loadinterest, a refused reply or a failed call here also reveals
                        // the no-data view when nothing has been loaded.
                        if (items.isEmpty()){
                            findViewById<View>(R.id.notalkmates).visibility = View.VISIBLE
                        }
                        findViewById<ShimmerFrameLayout>(R.id.shimmer_view_container).visibility = View.GONE
                        findViewById<ShimmerFrameLayout>(R.id.shimmer_view_container).stopShimmer()
                        Toast.makeText(activity, "Try again later, Check Your Network Connection", Toast.LENGTH_SHORT)
                            .show()

                    }
                }

                override fun onFailure(call: Call<FYiListModels>, t: Throwable) {
                    if (items.isEmpty()){
                        findViewById<View>(R.id.notalkmates).visibility = View.VISIBLE
                    }
                    findViewById<ShimmerFrameLayout>(R.id.shimmer_view_container).visibility = View.GONE
                    findViewById<ShimmerFrameLayout>(R.id.shimmer_view_container).stopShimmer()
                    Toast.makeText(activity, "Try again later, Check Your Network Connection", Toast.LENGTH_SHORT).show()
                }
            })
        } else {
            findViewById<ShimmerFrameLayout>(R.id.shimmer_view_container).visibility = View.GONE
            findViewById<ShimmerFrameLayout>(R.id.shimmer_view_container).stopShimmer()
            Tools.toast(("Please turn on your internet"), this)
        }
    }

    var idval: String = ""
    /**
     * Runs after loadinterest has filled itemss and item_check. It fetches the signed-in user's
     * own interests and flags as "1" each catalogue row whose name is among them. Matching is by
     * name, not id: a catalogue row titled "Music" is checked when the user's list holds an
     * interest "Music". On any non-empty reply the submit button reads "Update" and the adapter is
     * rebuilt so the checks show.
     */
    fun user_interest_edit() {
        if (CheckNetwork.isInternetAvailable(this)) {
            val call = userService!!.user_interest(Utils.loadData("userid",activity,"").toString())
            call.enqueue(object : Callback<FYiListModels> {
                override fun onResponse(call: Call<FYiListModels>, response: Response<FYiListModels>) {
                    Log.e("Responseval", response.toString())
                    if (response.isSuccessful) {
                        val list = response.body()
                        Log.e(".status", list!!.status.toString())
                        if (list.status.toString() == "Success") {
                            Log.e("name", list.toString())
                            val anotherresponse: ArrayList<FYiListModels.RowsObj>? = list.message
                            println("Anotherresponse$anotherresponse")
                            if (anotherresponse!!.isNotEmpty()) {
                                findViewById<Button>(R.id.sumit).text = "Update"
                                for (i in anotherresponse.indices) {
                                    val people = People()
                                    people.id = anotherresponse[i].id
                                    people.name = anotherresponse[i].interest
                                    interestarredit.add(anotherresponse[i].interest)
                                }
                                println("langarredit$interestarredit")
                                val sizeList=item_check.size
                                if (sizeList>0){
                                    // An index with no matching row in itemss throws, and the
                                    // empty catch skips it, so the loop carries on through the
                                    // rest.
                                    for(z in 0 until sizeList){
                                        try {
                                            if (interestarredit.contains(itemss[z].name)){
                                                item_check[z]="1"
                                            }
                                        }catch (e:Exception){}

                                    }
                                }
                                println("item_check"+item_check)
                                setAdapter()
                            } else {
                                // No reply branch here touches the shimmer, since loadinterest
                                // already stopped it; the catalogue just stays unchecked.
                                if (items.isEmpty()){
                                    findViewById<View>(R.id.notalkmates).visibility = View.VISIBLE
                                }
                            }
                        } else {
                            if (items.isEmpty()){
                                findViewById<View>(R.id.notalkmates).visibility = View.VISIBLE
                            }
                        }
                    } else {
                        if (items.isEmpty()){
                            findViewById<View>(R.id.notalkmates).visibility = View.VISIBLE
                        }
                        Toast.makeText(activity, "Try again later, Check Your Network Connection", Toast.LENGTH_SHORT)
                            .show()

                    }
                }

                override fun onFailure(call: Call<FYiListModels>, t: Throwable) {
                    if (items.isEmpty()){
                        findViewById<View>(R.id.notalkmates).visibility = View.VISIBLE
                    }
                }
            })
        } else {

            // Offline, only a toast is shown; the catalogue already on screen keeps all its flags
            // at "0".
            Tools.toast(("Please turn on your internet"), this)

        }
    }



    /**
     * Records a toggle at pos: true sets "1" and false sets "0". pos must be a valid index of
     * item_check. Clearing id_arr first lets the next submit rebuild it from the flags alone.
     */
    fun languages(pos: Int, status: Boolean) {
        id_arr.clear()
        if (status){
            item_check[pos]="1"
        }
        else if (!status){
            item_check[pos]="0"
        }
    }


    /**
     * Builds a new adapter on each call over the same items and item_check lists, so flags changed
     * before a call are shown after it. The grid replaces the linear manager set in initComponent,
     * and row clicks do nothing here.
     */
    private fun setAdapter() {
        if(items.isNotEmpty()) {
            val nodata: ConstraintLayout = findViewById(R.id.notalkmates)
            nodata.visibility = View.GONE
        }
        mAdapter =
            InterestListAnimation(this, items,item_check, animation_type)
        recyclerView!!.layoutManager = GridLayoutManager(this,2)
        recyclerView!!.adapter = mAdapter
        mAdapter!!.setOnItemClickListener(object :
            InterestListAnimation.OnItemClickListener {
            override fun onItemClick(view: View, obj: People, position: Int) {
            }
        })

    }

    /**
     * The up arrow closes the screen; every item, including that one, is then passed on to the
     * default handling.
     */
    override fun onOptionsItemSelected(item: MenuItem): Boolean {
        if (item.itemId == android.R.id.home) finish()
        return super.onOptionsItemSelected(item)
    }

    /**
     * Returns true without inflating anything, so the options menu has no items.
     */
    override fun onCreateOptionsMenu(menu: Menu?): Boolean {
        return true
    }

    override fun onNetworkConnectionChanged(isConnected: Boolean) {

    }
}
