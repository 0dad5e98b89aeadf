/*
 * Downloads the FAQ list and shows it in a RecyclerView. loadfaq sends a request only when
 * CheckNetwork reports a connection. On a "Success" response, each entry becomes a People object:
 * the question goes in name, the answer in email, plus the id and the 1-based position in dsc.
 * These are appended to items. Only then does initComponent build the RecyclerView and the
 * AdapterListExpand over that filled list, so the adapter exists only after a successful load.
 */
package com.syvevel.talkmate

import android.app.Dialog
import android.os.Bundle
import android.util.Log
import android.view.Menu
import android.view.MenuItem
import android.view.View
import android.widget.LinearLayout
import android.widget.Toast

import androidx.appcompat.app.AppCompatActivity
import androidx.recyclerview.widget.LinearLayoutManager
import androidx.recyclerview.widget.RecyclerView

import com.syvevel.talkmate.Adapters.AdapterListExpand
import com.syvevel.talkmate.Model.FYiListModels
import com.syvevel.talkmate.Model.People
import com.syvevel.talkmate.remote.ApiUtils
import com.syvevel.talkmate.remote.UserService
import com.syvevel.talkmate.utils.CheckNetwork
import com.syvevel.talkmate.utils.LineItemDecoration

import retrofit2.Call
import retrofit2.Callback
import retrofit2.Response

class FAQ : AppCompatActivity(), ConnectivityReceiver.ConnectivityReceiverListener {
    private var recyclerView: RecyclerView? = null


    /**
     * Assigned only in initComponent, so reading it before a successful load throws
     * UninitializedPropertyAccessException.
     */
    lateinit var mAdapter: AdapterListExpand


    /**
     * Created empty in onCreate before loadfaq, then filled by the response callback.
     */
    lateinit var items : ArrayList<People>
    var userService: UserService? = null

    /**
     * Used inside the anonymous Callback, where `this` means the callback rather than the
     * activity.
     */
    val activity = this@FAQ

    lateinit var dialog : Dialog

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        setContentView(R.layout.activity_faq)
        supportActionBar!!.title = "FAQ"
        supportActionBar!!.setBackgroundDrawable(resources.getDrawable(R.color.themeColor))
        userService = ApiUtils.getUserService()
        supportActionBar!!.setDisplayHomeAsUpEnabled(true)

        items = ArrayList()
        loadfaq()
    }

    private fun initComponent() {
        recyclerView = findViewById<View>(R.id.recyclerView) as RecyclerView
        recyclerView!!.layoutManager = LinearLayoutManager(this)
        recyclerView!!.addItemDecoration(LineItemDecoration(this, LinearLayout.VERTICAL))
        // Declares that the list's own size does not change with adapter content, letting
        // RecyclerView skip some layout passes.
        recyclerView!!.setHasFixedSize(true)

        //set data and list adapter
        mAdapter = AdapterListExpand(this, items)
        recyclerView!!.adapter = mAdapter

        // on item list clicked
        mAdapter.setOnItemClickListener { view, obj, position ->

        }

    }

    fun loadfaq(){
        // Without a connection no request is made and the list stays empty with no message.
        if (CheckNetwork.isInternetAvailable(this@FAQ)) // returns true if internet available
        {
            val requestCall: Call<FYiListModels> = userService!!.faqlist()
            requestCall.enqueue(object : Callback<FYiListModels> {
                override fun onResponse(call: Call<FYiListModels>, response: Response<FYiListModels>) {
                    Log.e("Responseval", "" + response.toString())
                    if (response.isSuccessful()) {
                        val model = response.body()!!
                        Log.e(".status", "" + model.status)
                        // toString turns a null status into "null", which fails the comparison and
                        // builds no list.
                        if (model.status.toString().equals("Success")) {
                            Log.e("name", "" + model.toString())
                            val infoList = model.message
                            println("Anotherresponse" + infoList)


                            // count is incremented before use, so count - 1 is the index of the
                            // current entry; for the third entry count is 3, get(2) is read, and
                            // dsc becomes "3".
                            var count = 0
                            for (infoResponse in infoList!!) {
                                count++

                                val people = People()
                                people.name = infoList.get(count - 1).question;
                                people.email = infoList.get(count - 1).answer;
                                people.id = infoList.get(count - 1).id;
                                people.dsc = "" + count;


                                items!!.add(people)
                            }
                            // Runs after the loop so the adapter is built over the complete list.
                            initComponent()
                        }
                    } else {
                        // Shown only for non-2xx responses; a 2xx response with a non-"Success"
                        // status shows nothing.
                        Toast.makeText(activity, "Try again later, "+ "Check Your Network Connection", Toast.LENGTH_SHORT).show()
                    }
                }

                override fun onFailure(call: Call<FYiListModels>, t: Throwable) {
                }
            })
        }
    }

    override fun onOptionsItemSelected(item: MenuItem): Boolean {
        if (item.itemId == android.R.id.home) {
            finish()
        } else {
            // Any item other than Up just shows its title as a toast.
            Toast.makeText(applicationContext, item.title, Toast.LENGTH_SHORT).show()
        }
        return super.onOptionsItemSelected(item)
    }

    override fun onCreateOptionsMenu(menu: Menu): Boolean {
        return true
    }

    override fun onNetworkConnectionChanged(isConnected: Boolean) {
        TODO("Not yet implemented")
    }


}
