/*
 * Shows the signed-in user's notifications in a list fetched from the server. onCreateView binds
 * the views, empties the shared items list and calls initComponent. When a network is available,
 * initComponent starts the shimmer placeholder and, two seconds later, calls getUselist if the
 * fragment still has an activity. getUselist asks the user service for the stored user id's
 * notifications, turns each returned row into a People entry, appends these to items and calls
 * setAdapter to show them. Every other outcome hides the shimmer and shows the empty-state layout
 * instead.
 */
package com.syvevel.talkmate.fragments

import android.content.Intent
import android.os.Bundle
import android.os.Handler
import android.util.Log
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import androidx.constraintlayout.widget.ConstraintLayout
import androidx.fragment.app.Fragment
import androidx.recyclerview.widget.LinearLayoutManager
import androidx.recyclerview.widget.RecyclerView
import com.syvevel.talkmate.Adapters.NotificationListAnimation
import com.syvevel.talkmate.BottomNavigationLight
import com.syvevel.talkmate.Model.FYiListModels
import com.syvevel.talkmate.Model.People
import com.syvevel.talkmate.R
import com.syvevel.talkmate.SingleProfile
import com.syvevel.talkmate.remote.ApiUtils
import com.syvevel.talkmate.remote.UserService
import com.syvevel.talkmate.utils.CheckNetwork
import com.syvevel.talkmate.utils.Utils
import com.facebook.shimmer.ShimmerFrameLayout
import retrofit2.Call
import retrofit2.Callback
import retrofit2.Response

class NotificationFragment : Fragment() {

    private var mParam1: String? = null
    private var mParam2: String? = null

    /**
     * newInstance sets no arguments bundle, so onCreate fills mParam1 and mParam2 only if a caller
     * sets arguments some other way.
     */
    companion object {
        private const val ARG_PARAM1 = "param1"
        private const val ARG_PARAM2 = "param2"

        fun newInstance(): NotificationFragment {
            return NotificationFragment()
        }
    }

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        if (arguments != null) {
            mParam1 = requireArguments().getString(ARG_PARAM1)
            mParam2 = requireArguments().getString(ARG_PARAM2)
        }
    }

    override fun onViewCreated(view: View, savedInstanceState: Bundle?) {
        super.onViewCreated(view, savedInstanceState)

    }
    override fun onCreateView(
        inflater: LayoutInflater, container: ViewGroup?,
        savedInstanceState: Bundle?
    ): View? {
        // Inflate the layout for this fragment

        val v: View = inflater.inflate(R.layout.frag_notif, container, false)
        // These fields are read by initComponent, setAdapter and the network callbacks, so they
        // must be bound here before initComponent runs below.
        recyclerView = v.findViewById(R.id.recyclerView)
        nodata = v.findViewById(R.id.notalkmates)
        userService = ApiUtils.userService
        shimmer_view_container = v.findViewById(R.id.shimmer_view_container)
        // A view made again for this fragment (back from a back stack) starts from an empty list.
        items.clear()
        initComponent()
        return v
    }


    private var parent_view: View? = null
    private var recyclerView: RecyclerView? = null
    private var mAdapter: NotificationListAnimation? = null
    var userService: UserService? = null
    /**
     * Backing list handed to each new adapter; getUselist appends to it, so the adapter shows
     * whatever it holds at that moment.
     */
    private val items: MutableList<People> = ArrayList()
    /**
     * Passed unchanged to the adapter constructor in setAdapter.
     */
    private val animation_type = 2
    var shimmer_view_container: ShimmerFrameLayout? = null
     /**
      * Empty-state layout; being lateinit, it must be bound in onCreateView before setAdapter or
      * any callback touches it, or access throws.
      */
     lateinit var nodata:ConstraintLayout


    /**
     * Each call builds a fresh adapter over the shared items list and hides the empty state, so it
     * is only called once rows have been added.
     */
    private fun setAdapter() {
        nodata.visibility = View.GONE
        mAdapter = NotificationListAnimation(activity, items, animation_type)
        recyclerView!!.adapter = mAdapter
        mAdapter!!.setOnItemClickListener(object : NotificationListAnimation.OnItemClickListener {
            override fun onItemClick(view: View?, obj: People?, position: Int) {
                // A row whose mesid is empty does nothing when tapped.
                if (items[position].mesid.length>0) {

                    // Own notifications do not open a profile
                    if (items[position].mesid.toString() != Utils.loadData("userid", activity,"")){

                        // The profile screen gets the row's name field (held as mestoken) as name,
                        // email as dsc and user_id (held as mesid) as id.
                        startActivity(
                            Intent(activity, SingleProfile::class.java)
                                .putExtra("from", "follow")
                                .putExtra("name", items[position].mestoken)
                                .putExtra("imageurl", items[position].imageurl)
                                .putExtra("dsc", items[position].email)
                                .putExtra("id", items[position].mesid)
                        )
                    }
                }
            }
        })
    }




    /**
     * With no network, nothing is fetched, and the shimmer and empty state keep whatever
     * visibility the layout gives them.
     */
    private fun initComponent() {
        recyclerView!!.layoutManager = LinearLayoutManager(activity)
        recyclerView!!.setHasFixedSize(true)
        if (CheckNetwork.isInternetAvailable(activity)){
            shimmer_view_container!!.visibility = View.VISIBLE
            shimmer_view_container!!.startShimmer()
            // The fetch runs 2000 ms later on a Handler bound to the current thread's looper; the
            // activity check skips it if the fragment was detached meanwhile, since getUselist
            // reads the activity to load the user id.
            Handler().postDelayed({
                if (activity!=null){
                    getUselist()
                }
            }, 2000)
        }

    }

    /**
     * Enqueues an asynchronous call, so onResponse and onFailure run later and rely on the view
     * fields bound in onCreateView.
     */
    fun getUselist(){
        val id= Utils.loadData("userid",activity,"")
        Log.e("userid", id.toString())
        userService!!.user_notifications(id.toString()).enqueue(object :
            Callback<FYiListModels> {
            override fun onResponse(
                call: Call<FYiListModels>,
                response: Response<FYiListModels>,
            ) {
                // tag here is the fragment's own tag, which may be null.
                Log.e("$tag response", response.toString())
                if (response.isSuccessful) {
                    val resp: FYiListModels = response.body()!!
                        println(resp)
                        // Only a status of exactly "Success" counts; any other status hides the
                        // shimmer and shows the empty state.
                        if (resp.status == "Success") {
                        shimmer_view_container!!.visibility = View.GONE
                        shimmer_view_container!!.stopShimmer()
                            val rows: ArrayList<FYiListModels.RowsObj> = resp.message!!

                            // This local list shadows the field of the same name; rows are
                            // gathered here, then appended to the field in one addAll.
                            val items: MutableList<People> = ArrayList()
                            if (rows.isNotEmpty()){
                                if (rows.size>0){
                                    for (i in rows.indices) {
                                        // Each row maps as usermessage to name, date to dsc, days
                                        // to duration, type to calls, user_id to mesid, name to
                                        // mestoken, with image and email copied as they are. For
                                        // example, three rows give three People appended after any
                                        // entries items already holds.
                                        val person = People()
                                        person.name =
                                            rows[i].usermessage
                                        person.dsc = rows.get(i).date
                                        person.duration = rows.get(i).days
                                        person.calls = rows.get(i).type
                                        person.mesid = rows.get(i).user_id
                                        person.mestoken = rows.get(i).name
                                        person.imageurl = rows.get(i).image
                                        person.email = rows.get(i).email
                                        items.add(person)
                                    }

                                }
                                // addAll appends rather than replaces; the clear in onCreateView
                                // is what starts each new view from an empty list.
                                this@NotificationFragment.items.addAll(items)
                                this@NotificationFragment.setAdapter()
                                // Clears the badge on the navigation_books item of the hosting
                                // activity; if the cast or the call throws, the exception is
                                // ignored so the list still shows.
                                try {
                                    (activity as BottomNavigationLight).retview()!!.removeBadge(R.id.navigation_books)
                                } catch (e: Exception) {
                                }
                                shimmer_view_container!!.visibility = View.GONE
                                shimmer_view_container!!.stopShimmer()
                            }else{
                                // A successful response with an empty row list shows the empty
                                // state.
                                nodata.visibility = View.VISIBLE
                                shimmer_view_container!!.visibility = View.GONE
                                shimmer_view_container!!.stopShimmer()
                            }
                        } else {
                            shimmer_view_container!!.visibility = View.GONE
                            shimmer_view_container!!.stopShimmer()
                            nodata.visibility = View.VISIBLE
                        }
                } else {
                    // A response outside the HTTP success range also shows the empty state.
                    nodata.visibility = View.VISIBLE
                    shimmer_view_container!!.visibility = View.GONE
                    shimmer_view_container!!.stopShimmer()
                }
            }

            override fun onFailure(call: Call<FYiListModels>, t: Throwable) {
                Log.e("$tag Fail response", t.toString())
                // Reached when no response could be obtained or its body could not be converted,
                // and handled like an empty result.
                nodata.visibility = View.VISIBLE
                shimmer_view_container!!.visibility = View.GONE
                shimmer_view_container!!.stopShimmer()
                if (!t.toString().contains("time")) {
                }
            }
        })    }



}
