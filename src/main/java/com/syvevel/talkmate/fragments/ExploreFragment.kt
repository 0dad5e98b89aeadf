/*
 * Shows the signed-in user's profile header and a two-column grid of twelve feature tiles, each of
 * which opens its own screen when tapped. onCreateView reads the user's name, image, stage and id
 * through Utils.loadData, builds the tiles into the shared items list and binds them through
 * AdapterGridShopCategory. On each onResume with a network connection, Update asks
 * UserService.counts for the user's totals and swaps five tiles for copies whose titles start with
 * those numbers. The click handler and Update both address tiles by list index, so the order of
 * adds in onCreateView fixes which screen and which count each position gets.
 */
package com.syvevel.talkmate.fragments

import android.content.Intent
import android.os.Bundle
import android.util.Log
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.widget.RelativeLayout
import android.widget.TextView
import android.widget.Toast

import androidx.fragment.app.Fragment
import androidx.recyclerview.widget.GridLayoutManager
import androidx.recyclerview.widget.RecyclerView

import com.syvevel.talkmate.Activated_Plan
import com.syvevel.talkmate.Adapters.AdapterGridShopCategory
import com.syvevel.talkmate.CallHistoryList
import com.syvevel.talkmate.Duration
import com.syvevel.talkmate.FollowersList
import com.syvevel.talkmate.FollowingList
import com.syvevel.talkmate.FriendList
import com.syvevel.talkmate.HelpSupport
import com.syvevel.talkmate.Levels_Activity
import com.syvevel.talkmate.Model.MessageModel_Resp
import com.syvevel.talkmate.Model.ShopCategory
import com.syvevel.talkmate.NotificationList
import com.syvevel.talkmate.R
import com.syvevel.talkmate.Record_Voice
import com.syvevel.talkmate.ReferEarn
import com.syvevel.talkmate.SingleProfile
import com.syvevel.talkmate.SpacingItemDecoration
import com.syvevel.talkmate.TodayBrainCrunch
import com.syvevel.talkmate.remote.ApiUtils
import com.syvevel.talkmate.remote.UserService
import com.syvevel.talkmate.utils.CheckNetwork
import com.syvevel.talkmate.utils.Tools
import com.syvevel.talkmate.utils.Utils
import com.google.android.material.tabs.TabLayout
import com.squareup.picasso.Picasso

import de.hdodenhof.circleimageview.CircleImageView

import java.util.ArrayList

import retrofit2.Call
import retrofit2.Callback
import retrofit2.Response

/**
 * Fragment whose tile list is built once per view in onCreateView and then patched by Update after
 * each resume.
 */
class ExploreFragment : Fragment(){

    private var recyclerView: RecyclerView? = null
    private var mAdapter: AdapterGridShopCategory? = null
    /**
     * Loading view from the layout. Update only ever hides it: on a non-Success status, on a
     * failed HTTP response and when there is no network.
     */
    private var overall_loading: RelativeLayout? = null
    var userService: UserService? = null
    private var tab_layout: TabLayout? = null
    /**
     * Tile list shared by onCreateView, the adapter and Update. onCreateView fills it in a fixed
     * order, from 0 Talkmates to 11 Help & Support, and Update overwrites entries in place by
     * index. Reordering the adds therefore means changing both the click positions and the indices
     * in Update.
     */
    val items: MutableList<ShopCategory> = ArrayList()
    lateinit var image: CircleImageView

    /**
     * requireView() returns the view that onCreateView produced, which is the same view passed in
     * here.
     */
    public override fun onViewCreated(view: View, savedInstanceState: Bundle?) {
        super.onViewCreated(requireView(), savedInstanceState)

    }

    /**
     * Inflates the layout, fills the profile header from stored user data, builds the twelve
     * default tiles and wires each tile position to its screen. It returns the root view and
     * starts no network call; counts arrive later through Update.
     */
    override fun onCreateView(
        inflater: LayoutInflater, container: ViewGroup?,
        savedInstanceState: Bundle?
    ): View? {
        val root_view: View =
            inflater.inflate(R.layout.activity_bottom_navigation_shop, container, false)
        recyclerView = root_view.findViewById<View>(R.id.recyclerView) as RecyclerView
        overall_loading= root_view.findViewById(R.id.overall_loading);
        // Two columns lay the twelve tiles out in six rows. SpacingItemDecoration is given the
        // same span count of 2 and an 8 dp gap passed through Tools.dpToPx.
        recyclerView!!.layoutManager = GridLayoutManager(activity, 2)
        recyclerView!!.addItemDecoration(
            SpacingItemDecoration(
                2,
                Tools.dpToPx(activity, 8),
                true
            )
        )
        recyclerView!!.setHasFixedSize(true)
        recyclerView!!.setNestedScrollingEnabled(false)
        userService = ApiUtils.getUserService()

        val shopCategory8 = ShopCategory()
        val shopCategory1 = ShopCategory()
        val shopCategory2 = ShopCategory()
        val shopCategory3 = ShopCategory()
        val shopCategory4 = ShopCategory()
        val shopCategory5 = ShopCategory()
        val shopCategory6_share = ShopCategory()
        val shopCategory6 = ShopCategory()
        val shopCategory7 = ShopCategory()
        val shopCategory7_stages = ShopCategory()
        val shopCategory9_app = ShopCategory()
        val image_profile: CircleImageView = root_view.findViewById(R.id.image);

        // Any exception raised while building the Picasso request is swallowed, so a bad stored
        // image value leaves the header image as it was instead of failing view creation.
        try {
            Picasso.get().load(Utils.loadData("image", activity, "").toString())
                .placeholder(R.drawable.talkmate_placeholder).into(image_profile)
        }catch (e:Exception){}
        val proname: TextView = root_view.findViewById(R.id.proname);
        val stagevalue: TextView = root_view.findViewById(R.id.stagevalue);

        val follow_now: TextView = root_view.findViewById(R.id.follow_now);
        proname.text=Utils.loadData("name", activity, "").toString()
        // The stored stage is shown as "Stage " plus the raw stored text, so a stored "3" displays
        // as "Stage 3".
        val stage_id=Utils.loadData("stage", activity, "").toString()
        stagevalue.text="Stage "+stage_id
        // Opens SingleProfile for the user's own profile with from set to "follow", passing the
        // stored name, image, mail (under the key "dsc") and user id. The values are read at click
        // time, so they reflect whatever is stored at that moment.
        follow_now.setOnClickListener {
            startActivity(
                Intent(activity, SingleProfile::class.java)
                    .putExtra("from", "follow")
                    .putExtra(
                        "name",
                        Utils.loadData("name", activity, "").toString()
                    )
                    .putExtra(
                        "imageurl",
                        Utils.loadData("image", activity, "").toString()
                    )
                    .putExtra(
                        "dsc",
                        Utils.loadData("mail", activity, "").toString()
                    )
                    .putExtra(
                        "id",
                        Utils.loadData("userid", activity, "").toString()
                    )
            )
        }

        // These titles are defaults. Update later replaces the Talkmates, Calls, Followers,
        // Following and Stages tiles with count-prefixed titles. A view made again for the same
        // fragment starts from an empty list.
        items.clear()
        // Index 0. Update replaces this tile with a count-prefixed copy, so its icon must match
        // the one Update sets.
        shopCategory1.imageDrw = requireActivity().resources.getDrawable(R.drawable.ic_baseline_people_24)
        shopCategory1.title = "Talkmates"
        items.add(shopCategory1)


        shopCategory8.imageDrw = requireActivity().resources.getDrawable(R.drawable.ic_baseline_face_retouching_natural_24)
        shopCategory8.title = "Today's Brain Crunch"
        items.add(shopCategory8)

        val shopCategory1_voice = ShopCategory()
        shopCategory1_voice.imageDrw =
            requireActivity().resources.getDrawable(R.drawable.ic_baseline_mic_24)
        shopCategory1_voice.title = "Voice Intro"
        items.add(shopCategory1_voice)


        shopCategory2.imageDrw = requireActivity().resources.getDrawable(R.drawable.ic_phone__1_)
        shopCategory2.title = "Calls"
        items.add(shopCategory2)

        shopCategory3.imageDrw =requireActivity().resources.getDrawable(R.drawable.ic_phone_call__1_)
        shopCategory3.title = "Total Call Duration"
        items.add(shopCategory3)

        shopCategory4.imageDrw = requireActivity().resources.getDrawable(R.drawable.ic_follower__2_)
        shopCategory4.title = "Followers"
        items.add(shopCategory4)

        shopCategory5.imageDrw = requireActivity().resources.getDrawable(R.drawable.ic_follow)
        shopCategory5.title = "Following"
        items.add(shopCategory5)

        shopCategory6.imageDrw =requireActivity().resources.getDrawable(R.drawable.ic_notifications)
        shopCategory6.title = "Alerts"
        items.add(shopCategory6)

        shopCategory6_share.imageDrw =
            requireActivity().resources.getDrawable(R.drawable.ic_baseline_campaign_24)
        shopCategory6_share.title = "Refer and Earn"
        items.add(shopCategory6_share)


        shopCategory7.imageDrw = requireActivity().resources.getDrawable(R.drawable.ic_coins__2_)
        shopCategory7.title = "Credit Balance"
        items.add(shopCategory7)

        shopCategory7_stages.imageDrw = requireActivity().resources.getDrawable(R.drawable.ic_signal_level)
        shopCategory7_stages.title = "Stages"
        items.add(shopCategory7_stages)

        shopCategory9_app.imageDrw =
            requireActivity().resources.getDrawable(R.drawable.ic_baseline_live_help_24)
        shopCategory9_app.title = "Help & Support"
        items.add(shopCategory9_app)

        // Update later mutates items and calls notifyDataSetChanged on this adapter to show the
        // new titles.
        mAdapter = AdapterGridShopCategory(activity, items)
        recyclerView!!.setAdapter(mAdapter)
        // Each position from 0 to 11 maps to exactly one screen, matching the order of the adds
        // above. Only positions 5 and 6 pass the stored userid as the "id" extra. The checks are
        // independent ifs, so each tap starts at most one activity.
        mAdapter!!.setOnItemClickListener { v, obj, position ->
            if (position == 0) {
                startActivity(
                    Intent(activity, FriendList::class.java)
                )
            }
            if (position == 1) {
                startActivity(
                    Intent(activity, TodayBrainCrunch::class.java)
                )
            }



            if (position == 2) {
                startActivity(
                    Intent(activity, Record_Voice::class.java)
                )
            }
            if (position == 3) {
                startActivity(
                    Intent(activity, CallHistoryList::class.java)
                )
            }
            if (position == 4) {
                startActivity(
                    Intent(activity, Duration::class.java)
                )
            }
            if (position == 5) {
                // Position 5 is the Followers tile. The list opens for the signed-in user's own
                // id.
                startActivity(
                    Intent(activity, FollowersList::class.java)
                        .putExtra(
                            "id",
                            Utils.loadData("userid", activity, "").toString()
                        )
                )
            }
            // Position 6 is the Following tile, which also opens for the signed-in user's own id.
            if (position == 6) {
                startActivity(
                    Intent(activity, FollowingList::class.java)
                        .putExtra(
                            "id",
                            Utils.loadData("userid", activity, "").toString()
                        )
                )
            }
            // Position 9 is the Credit Balance tile, which opens Activated_Plan.
            if (position == 9) {
                startActivity(
                    Intent(activity, Activated_Plan::class.java)
                )
            }

        // Position 8 is the Refer and Earn tile.
        if (position == 8) {
            startActivity(
                Intent(activity, ReferEarn::class.java)
            )
        }
        // Position 10 is the Stages tile, which opens Levels_Activity.
        if (position == 10) {
            startActivity(Intent(activity, Levels_Activity::class.java))
        }

        // Position 7 is the Alerts tile, which opens NotificationList.
        if (position == 7) {
            startActivity(
                Intent(activity, NotificationList::class.java)
            )
        }
        if (position == 11) {
            startActivity(
                Intent(activity, HelpSupport::class.java)
            )
        }
        }

        return root_view
    }

    /**
     * Fetches the user's counts asynchronously and rewrites the titles of tiles 0, 3, 5, 6 and 10,
     * then refreshes the grid once. Its parameters are not read by the body; only the stored
     * userid and the response decide what changes.
     */
    fun Update(
        pos: String,
        position: Int
    ) {
        // Without a connection no request is made. The loading view is hidden and the tiles keep
        // their current titles.
        if (CheckNetwork.isInternetAvailable(activity)) {
            val user_id = Utils.loadData("userid", activity, "").toString()
            // enqueue returns at once; everything below runs when the response or failure callback
            // fires.
            val call1 = userService!!.counts(user_id)
            call1.enqueue(object : Callback<MessageModel_Resp> {
                override fun onResponse(
                    call: Call<MessageModel_Resp>,
                    response: Response<MessageModel_Resp>
                ) {
                    Log.e("Responseval", response.toString())
                    if (response.isSuccessful) {
                        val msg = response.body()
                        Log.e(".status", msg!!.status.toString())
                        // Only the exact status text "Success" updates tiles. Any other status
                        // just hides the loading view.
                        if (msg.status.toString() == "Success") {
                            // An exception anywhere in this block, for example from
                            // requireActivity() once the fragment is detached, skips the remaining
                            // replacements and the notify. Entries already replaced stay in items
                            // and show on the next refresh.
                            try {
                                var talkmates = msg.resparr!!.talkmates
                                // Counts arrive as strings, and a zero-length string keeps the
                                // default title. For example, talkmates "12" becomes the title "12
                                // Talkmates" at index 0.
                                if (talkmates.length > 0) {
                                    val shopCategoryParent = ShopCategory()
                                    shopCategoryParent.imageDrw =
                                        requireActivity().resources.getDrawable(R.drawable.ic_baseline_people_24)
                                    shopCategoryParent.title = talkmates + " " + "Talkmates"
                                    // set replaces the entry in place, so the list stays at twelve
                                    // tiles and the click positions still line up.
                                    items.set(0, shopCategoryParent)
                                }
                                var following_count = msg.resparr!!.following_count
                                if (following_count.length > 0) {
                                    val shopCategoryParent = ShopCategory()
                                    shopCategoryParent.imageDrw =
                                        requireActivity().resources.getDrawable(R.drawable.ic_follow)
                                    shopCategoryParent.title = following_count + " " + "Following"
                                    // Index 6 is the Following tile. Followers uses 5, Calls uses
                                    // 3 and Stages uses 10, all taken from the add order in
                                    // onCreateView.
                                    items.set(6, shopCategoryParent)
                                }
                                var follower_count = msg.resparr!!.follower_count
                                if (follower_count.length > 0) {
                                    val shopCategoryParent = ShopCategory()
                                    shopCategoryParent.imageDrw =
                                        requireActivity().resources.getDrawable(R.drawable.ic_follower__2_)
                                    shopCategoryParent.title = follower_count + " " + "Followers"
                                    items.set(5, shopCategoryParent)
                                }
                                var calls = msg.resparr!!.calls
                                if (calls.length > 0) {
                                    val shopCategoryParent = ShopCategory()
                                    shopCategoryParent.imageDrw =
                                        requireActivity().resources.getDrawable(R.drawable.ic_phone__1_)
                                    shopCategoryParent.title = calls + " " + "Calls"
                                    items.set(3, shopCategoryParent)
                                }
                                var stages = msg.resparr!!.stages
                                if (stages.length > 0) {
                                    val shopCategoryParent = ShopCategory()
                                    shopCategoryParent.imageDrw =
                                        requireActivity().resources.getDrawable(R.drawable.ic_signal_level)
                                    shopCategoryParent.title = stages + " " + "Stages"
                                    items.set(10, shopCategoryParent)
                                }
                                // A single notify covers all five replacements and is posted to
                                // the UI thread through the activity.
                                activity!!.runOnUiThread(Runnable { // Stuff that updates the UI
                                    mAdapter!!.notifyDataSetChanged()
                                })
                            } catch (e: java.lang.Exception) {
                            }
                        } else {
                            overall_loading!!.setVisibility(View.GONE)
                        }
                    } else {
                        // For a non-2xx HTTP response, the loading view is hidden and a toast is
                        // shown. The try keeps a null activity from turning the toast into a
                        // crash.
                        overall_loading!!.setVisibility(View.GONE)

                        try {
                            Toast.makeText(
                                activity!!,
                                "Try again later, Check Your Network Connection",
                                Toast.LENGTH_SHORT
                            ).show()
                        } catch (e: java.lang.Exception) {
                        }
                    }
                }

                // A transport failure is only logged. Tiles keep their titles and the loading view
                // is left unchanged.
                override fun onFailure(
                    call: Call<MessageModel_Resp>,
                    t: Throwable
                ) {
                    Log.e("excepimage", t.toString())
                }
            })
        } else {
            overall_loading!!.setVisibility(View.GONE)
        }
    }

    companion object {
        /**
         * Creates the fragment with no arguments bundle; everything it shows comes from stored
         * user data and the counts call.
         */
        fun newInstance(): ExploreFragment {
            return ExploreFragment()
        }
    }

    /**
     * Refreshes the counts every time the fragment resumes, so coming back from screens such as
     * FollowersList shows current numbers.
     */
    override fun onResume() {
        super.onResume()
        if (CheckNetwork.isInternetAvailable(activity) && activity != null) {
            Update("0", 0)
        }
    }
}
