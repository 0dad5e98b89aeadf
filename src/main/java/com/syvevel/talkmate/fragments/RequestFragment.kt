package com.syvevel.talkmate.fragments

import android.content.Context
import android.content.Intent
import android.os.Bundle
import android.os.Handler
import android.util.Log
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.widget.EditText
import android.widget.LinearLayout
import android.widget.RelativeLayout
import android.widget.TextView
import android.widget.Toast

import androidx.constraintlayout.widget.ConstraintLayout
import androidx.fragment.app.Fragment
import androidx.recyclerview.widget.LinearLayoutManager
import androidx.recyclerview.widget.RecyclerView

import com.syvevel.talkmate.Adapters.FollowingListAnimation
import com.syvevel.talkmate.Adapters.RequestAnimation
import com.syvevel.talkmate.BottomNavigationLight
import com.syvevel.talkmate.Model.FYiListModels
import com.syvevel.talkmate.Model.MessageModel
import com.syvevel.talkmate.Model.People
import com.syvevel.talkmate.R
import com.syvevel.talkmate.SingleProfile
import com.syvevel.talkmate.remote.ApiUtils
import com.syvevel.talkmate.remote.UserService
import com.syvevel.talkmate.utils.CheckNetwork
import com.syvevel.talkmate.utils.LineItemDecoration
import com.syvevel.talkmate.utils.Tools
import com.syvevel.talkmate.utils.Utils
import com.facebook.shimmer.ShimmerFrameLayout

import retrofit2.Call
import retrofit2.Callback
import retrofit2.Response

/**
 * Lists the incoming requests for the logged-in user and handles the row actions that
 * RequestAnimation reports back through CallBacks.
 */
class RequestFragment : Fragment(), RequestAnimation.CallBacks {

    var userService: UserService? = null
    var referalcode = ""

    private var mParam1: String? = null
    private var mParam2: String? = null

    private var items: MutableList<People> = ArrayList()
    private var recyclerView: RecyclerView? = null
    private var mAdapter: RequestAnimation? = null
    private var mAdapter1: FollowingListAnimation? = null
    /**
     * Passed to RequestAnimation on every setAdapter call.
     */
    private var animation_type = 2
    private var nodata: ConstraintLayout? = null
    private var parent_view: View? = null

    private var shimmer_view_container: ShimmerFrameLayout? = null
    private var searchlist: RecyclerView? = null
    private var searchView: EditText? = null
    private var overall_loading: RelativeLayout? = null
    /**
     * Set in onCreateView; reading it earlier throws UninitializedPropertyAccessException.
     */
    lateinit var title: TextView


    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        arguments?.let {

        }
    }

    var search = ""
    var requestcount_badge = ""

    override fun onCreateView(
        inflater: LayoutInflater,
        container: ViewGroup?,
        savedInstanceState: Bundle?
    ): View? {
        // Inflate the layout for this fragment
        val view: View =
            inflater.inflate(R.layout.activity_requestlist_animation, container, false)

        recyclerView = view.findViewById(R.id.recyclerView)

        shimmer_view_container = view.findViewById(R.id.shimmer_view_container)
        nodata = view.findViewById(R.id.no_data)
        title = view.findViewById(R.id.textView12)
        title.visibility = View.VISIBLE
        overall_loading = view.findViewById(R.id.overall_loading)
        // Must run after the views above are found, since it dereferences recyclerView and
        // shimmer_view_container with !!.
        initComponent()
        // Assigned before the delayed fetch runs; getfilter, Addmate and Declinemate all
        // dereference it with !!.
        userService = ApiUtils.getUserService()
        // A view made again for this fragment (back from a back stack) starts from an empty list.
        items.clear()

        if (CheckNetwork.isInternetAvailable(requireActivity())) {
            // Load the request list after a short delay
            // The first fetch waits 1000 ms while the shimmer started in initComponent runs.
            // Without a connection no fetch is scheduled. If the fragment has been detached by
            // then, activity is null and the fetch is skipped.
            Handler().postDelayed({
                if (activity != null) {
                    getfilter()
                }
            }, 1000)
        }

        return view
    }

    private fun initComponent() {
        recyclerView!!.setLayoutManager(LinearLayoutManager(requireActivity()))
        recyclerView!!.setHasFixedSize(true)
        shimmer_view_container!!.visibility = View.VISIBLE
        shimmer_view_container!!.startShimmer()
    }


    fun getfilter() {
        // An accept or decline answered once the fragment is detached has no list to reload.
        if (activity == null) return
        // The stored user id, or "" when none has been saved.
        var id = Utils.loadData("userid", requireActivity(), "").toString()
        Log.e("userid", id)
        userService!!.request_list(id, "").enqueue(object : Callback<FYiListModels?> {
            override fun onResponse(
                call: Call<FYiListModels?>,
                response: Response<FYiListModels?>
            ) {
                Log.e(tag + " response", response.toString())
                // A reply that arrives once the fragment is detached has no screen to fill.
                if (activity == null) return
                if (response.isSuccessful) {
                    val model = response.body()!!
                    println(model)
                    // Only the exact string "Success" counts; any other status is handled like an
                    // empty result.
                    if (model.status == "Success") {
                        shimmer_view_container!!.visibility = View.GONE
                        shimmer_view_container!!.stopShimmer()
                        var items: MutableList<People> = java.util.ArrayList()
                        var data = model.message
                        // An empty list hides the list and shows the no-data view; the badge is
                        // hidden rather than set to zero.
                        if (data!!.isEmpty()) {
                            shimmer_view_container!!.visibility = View.GONE
                            shimmer_view_container!!.stopShimmer()
                            recyclerView!!.visibility = View.INVISIBLE
                            nodata!!.visibility = View.VISIBLE


                            // Best effort only: requireActivity() throws once the fragment is
                            // detached, and the cast fails if the host is not
                            // BottomNavigationLight. Either exception is swallowed so the list
                            // state still updates.
                            try {
                                val bottomNavigationView =
                                    (requireActivity() as BottomNavigationLight).retview()!!
                                val badge =
                                    bottomNavigationView.getOrCreateBadge(
                                        R.id.navigation_request
                                    )
                                badge.isVisible = false
                                badge.verticalOffset =
                                    Tools.dpToPx(requireActivity(), 3)
                                badge.backgroundColor = resources.getColor(R.color.red_500)
                            } catch (e: Exception) {

                            }

                        } else {
                            if (data.size > 0) {
                                for (i in data.indices) {
                                    val person =
                                        People()

                                    // dsc holds the country here, while the "profile" action sends
                                    // email under the "dsc" extra.
                                    person.id = data[i].user_id
                                    person.name = data[i].name
                                    person.email = data[i].email
                                    person.dsc = data[i].country
                                    person.stage = data[i].stage
                                    person.imageurl = data[i].image

                                    items.add(person)
                                }

                                // The field list only ever grows here, so every re-fetch must be
                                // preceded by items.clear(), as Addmate and Declinemate do;
                                // otherwise rows would appear twice.
                                this@RequestFragment.items.addAll(items)
                                try {
                                    // The badge count is saved as the list size in text form and
                                    // then read back, so three requests store "3" and the badge
                                    // shows 3. Either step failing is ignored, and
                                    // requestcount_badge keeps its previous value.
                                    Utils.saveData(
                                        "requestcount_badge", this@RequestFragment.items
                                            .size.toString(), requireActivity()
                                    )
                                } catch (e: java.lang.Exception) {
                                }
                                try {
                                    requestcount_badge =
                                        Utils.loadData("requestcount_badge", requireActivity(), "")
                                            .toString()
                                } catch (e: java.lang.Exception) {
                                }


                                // Integer.parseInt expects the stored text to be all digits; only
                                // the size written just above is stored under this key here.
                                if (requestcount_badge.isNotEmpty()) {
                                    if (Integer.parseInt(requestcount_badge) > 0) {
                                        val bottomNavigationView =
                                            (requireActivity() as BottomNavigationLight).retview()!!
                                        val badge =
                                            bottomNavigationView.getOrCreateBadge(
                                                R.id.navigation_request
                                            )
                                        badge.isVisible = true
                                        badge.verticalOffset =
                                            Tools.dpToPx(requireActivity(), 3)
                                        badge.setNumber(Integer.parseInt(requestcount_badge))
                                        badge.backgroundColor =
                                            resources.getColor(R.color.red_500)
                                    } else {
                                        val bottomNavigationView =
                                            (requireActivity() as BottomNavigationLight).retview()!!
                                        val badge =
                                            bottomNavigationView.getOrCreateBadge(
                                                R.id.navigation_request
                                            )
                                        badge.isVisible = false
                                        badge.verticalOffset =
                                            Tools.dpToPx(requireActivity(), 3)
                                        badge.backgroundColor =
                                            resources.getColor(R.color.red_500)
                                    }
                                }

                                // A new adapter is built over the field list on each successful
                                // fetch.
                                setAdapter()
                            }
                        }
                    } else {
                        shimmer_view_container!!.visibility = View.GONE
                        shimmer_view_container!!.stopShimmer()
                        recyclerView!!.visibility = View.INVISIBLE
                        nodata!!.visibility = View.VISIBLE


                        // Same best-effort badge reset as in the empty-list case, for any status
                        // other than "Success".
                        try {
                            val bottomNavigationView =
                                (requireActivity() as BottomNavigationLight).retview()!!
                            val badge =
                                bottomNavigationView.getOrCreateBadge(
                                    R.id.navigation_request
                                )
                            badge.isVisible = false
                            badge.verticalOffset =
                                Tools.dpToPx(requireActivity(), 3)
                            badge.backgroundColor = resources.getColor(R.color.red_500)
                        } catch (e: Exception) {

                        }

                    }
                } else {
                    // A non-2xx HTTP response shows the no-data view without changing the list's
                    // visibility.
                    nodata!!.visibility = View.VISIBLE
                    shimmer_view_container!!.visibility = View.GONE
                    shimmer_view_container!!.stopShimmer()

                    try {
                        Toast.makeText(requireActivity(), "No Match Found", Toast.LENGTH_SHORT)
                            .show()
                    } catch (e: java.lang.Exception) {
                    }

                }
            }

            override fun onFailure(
                call: Call<FYiListModels?>,
                t: Throwable
            ) {
                Log.e(tag + " Fail response", t.toString())
                nodata!!.visibility = View.VISIBLE
                shimmer_view_container!!.visibility = View.GONE
                shimmer_view_container!!.stopShimmer()
                t.toString().contains("time")
            }
        })
    }

    /**
     * Accepts the request from user_id. The overlay covers the screen until a reply arrives. On
     * "Success" the list is cleared and fetched again, so the accepted row drops out and the badge
     * is recomputed. Without a connection nothing happens.
     */
    fun Addmate(login_id: String, user_id: String, pos: Int, ctx: Context) {
        if (CheckNetwork.isInternetAvailable(ctx)) {

            Log.e("Params", "login_id: " + login_id + "user_id: " + user_id)
            overall_loading!!.visibility = View.VISIBLE
            val call = userService!!.confirm_talkmate(login_id, user_id)

            call.enqueue(object : Callback<MessageModel?> {
                override fun onResponse(
                    call: Call<MessageModel?>,
                    response: Response<MessageModel?>
                ) {
                    Log.e("Responseval", response.toString())

                    if (response.isSuccessful) {
                        val models = response.body()
                        Log.e(".status", models!!.status.toString())


                        if (models.status.toString() == "Success") {
                            overall_loading!!.visibility = View.GONE
                            Toast.makeText(ctx, models.message, Toast.LENGTH_SHORT).show()
                            // Cleared before getfilter because getfilter appends to this list;
                            // the adapter showing it is told, so no row of the old list is bound.
                            items.clear()
                            mAdapter!!.notifyDataSetChanged()
                            getfilter()
                        } else {
                            overall_loading!!.visibility = View.GONE
                            Toast.makeText(ctx, models.message, Toast.LENGTH_SHORT).show()
                        }
                    } else {
                        overall_loading!!.visibility = View.GONE
                        Toast.makeText(
                            ctx,
                            "Try again later, Check Your Network Connection",
                            Toast.LENGTH_SHORT
                        ).show()
                    }
                }

                override fun onFailure(call: Call<MessageModel?>, t: Throwable) {
                    // A network failure only hides the overlay; no message is shown.
                    overall_loading!!.visibility = View.GONE

                }
            })

        }
    }

    /**
     * Declines the request through unfriend_talkmate and follows the same overlay, toast and
     * refresh steps as Addmate.
     */
    fun Declinemate(login_id: String, user_id: String, pos: Int, ctx: Context) {
        if (CheckNetwork.isInternetAvailable(ctx)) {

            Log.e("Params", "login_id: " + login_id + "user_id: " + user_id)
            overall_loading!!.visibility = View.VISIBLE
            val call = userService!!.unfriend_talkmate(login_id, user_id)

            call.enqueue(object : Callback<MessageModel?> {
                override fun onResponse(
                    call: Call<MessageModel?>,
                    response: Response<MessageModel?>
                ) {
                    Log.e("Responseval", response.toString())

                    if (response.isSuccessful) {
                        val models = response.body()
                        Log.e(".status", models!!.status.toString())


                        if (models.status.toString() == "Success") {
                            overall_loading!!.visibility = View.GONE
                            Toast.makeText(ctx, models.message, Toast.LENGTH_SHORT).show()
                            // Cleared before getfilter because getfilter appends to this list;
                            // the adapter showing it is told, so no row of the old list is bound.
                            items.clear()
                            mAdapter!!.notifyDataSetChanged()
                            getfilter()
                        } else {
                            overall_loading!!.visibility = View.GONE
                            Toast.makeText(ctx, models.message, Toast.LENGTH_SHORT).show()
                        }
                    } else {
                        overall_loading!!.visibility = View.GONE
                        Toast.makeText(
                            ctx,
                            "Try again later, Check Your Network Connection",
                            Toast.LENGTH_SHORT
                        ).show()
                    }
                }

                override fun onFailure(call: Call<MessageModel?>, t: Throwable) {
                    overall_loading!!.visibility = View.GONE

                }
            })

        }
    }

    /**
     * Shows the list and hides the no-data view before binding the adapter.
     */
    private fun setAdapter() {
        recyclerView!!.visibility = View.VISIBLE
        nodata!!.visibility = View.GONE
        mAdapter = RequestAnimation(requireActivity(), items, animation_type, this)
        recyclerView!!.setLayoutManager(LinearLayoutManager(requireActivity()))
        val dividerItemDecoration = LineItemDecoration(requireActivity(), LinearLayout.VERTICAL)
        recyclerView!!.addItemDecoration(dividerItemDecoration)
        recyclerView!!.setAdapter(mAdapter)
    }

    /**
     * Handles the types "Add", "Decline" and "profile"; any other value is ignored. pos indexes
     * the field list, so it must match the rows currently bound.
     */
    override fun onItemClick(id: String, ctx: Context, pos: Int, type: String) {
        println("pos" + pos)
        when (type) {
            "Add" -> {
                var userid = Utils.loadData("userid", ctx, "").toString()
                Addmate(userid, id, pos, ctx)
            }

            "Decline" -> {
                var userid = Utils.loadData("userid", ctx, "").toString()
                Declinemate(userid, id, pos, ctx)
            }

            "profile" -> {
                // "from" is "follow" for this screen, and each extra is read from the row at pos.
                startActivity(
                    Intent(requireActivity(), SingleProfile::class.java).putExtra("from", "follow")
                        .putExtra("name", items[pos].name).putExtra("imageurl", items[pos].imageurl)
                        .putExtra("dsc", items[pos].email).putExtra("id", items[pos].id)
                )
            }
        }
    }

    fun RequestFragment() {}

    companion object {
        fun RequestFragment() {}
    }
}
