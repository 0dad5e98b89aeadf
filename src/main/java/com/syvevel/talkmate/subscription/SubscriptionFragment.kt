/*
 * Shows the user's coin plans in a list, lets them pick one and asks the server to spend their
 * coins on it. onCreateView starts loadplans, which turns each server plan into a People row,
 * fills the adapter and shows the server's coin total. Tapping a row records the plan in plan_id,
 * plan_name, selectedcoinsnew and selectedcoinsplan. With enough coins the summary panel and
 * button appear, and the button's dialog confirms the spend; otherwise Coins_details opens. The
 * dialog's submit and a Razorpay payment success both call Addmate, which requests the deduction
 * and, on success, restarts at BottomNavigationLight.
 */
package com.syvevel.talkmate.subscription

import android.app.Activity
import android.app.Dialog
import android.content.Intent
import android.os.Bundle
import android.util.Log
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.view.Window
import android.view.WindowManager
import android.widget.RelativeLayout
import android.widget.TextView
import android.widget.Toast

import androidx.appcompat.widget.AppCompatButton
import androidx.fragment.app.Fragment
import androidx.recyclerview.widget.LinearLayoutManager
import androidx.recyclerview.widget.RecyclerView

import com.balysv.materialripple.MaterialRippleLayout
import com.syvevel.talkmate.Adapters.CreditListAdapter
import com.syvevel.talkmate.BottomNavigationLight
import com.syvevel.talkmate.Coins_details
import com.syvevel.talkmate.Model.People
import com.syvevel.talkmate.Model.Subscribe_Resp
import com.syvevel.talkmate.Model.plansModels
import com.syvevel.talkmate.R
import com.syvevel.talkmate.remote.ApiUtils
import com.syvevel.talkmate.remote.UserService
import com.syvevel.talkmate.utils.CheckNetwork
import com.syvevel.talkmate.utils.Tools
import com.syvevel.talkmate.utils.Utils
import com.facebook.shimmer.ShimmerFrameLayout
import com.razorpay.PaymentResultListener

import retrofit2.Call
import retrofit2.Callback
import retrofit2.Response

/**
 * Implements PaymentResultListener so that a completed Razorpay payment runs the same coin
 * deduction as the confirm dialog.
 */
class SubscriptionFragment: Fragment(),
    PaymentResultListener {
    private var mParam1: String? = null
    private var mParam2: String? = null
    private var recyclerView: RecyclerView? = null
    private var mAdapter: CreditListAdapter? = null
    var amount: String? = null

    var doubleval: String? = null
    fun getItemss(): List<People> {
        return itemss
    }

    var totalamt: String? = null
    var amountint = 0
    /**
     * Assigned only in showCustomDialog; being lateinit, reading it before the dialog has been
     * opened throws UninitializedPropertyAccessException.
     */
    lateinit var dialog:Dialog
    /**
     * Set from ApiUtils in onCreateView; loadplans and Addmate dereference it with !!, so it must
     * be non-null whenever they run.
     */
    private var userService: UserService? = null
    fun getUserService(): UserService? {
        return userService
    }

    fun setUserService(userService: UserService?) {
        this.userService = userService
    }

    /**
     * The list handed to the adapter; items_check holds one "0" or "1" flag per entry at the same
     * index, with "1" marking the selected plan.
     */
    private val items: MutableList<People> = ArrayList()
    private val items_check = ArrayList<String>()
    private val animation_type = 2
    /**
     * Collects the rows built in loadplans; it and items are only ever appended to.
     */
    private val itemss: MutableList<People> = ArrayList()
    private var response = ""
    fun getResponse(): String {
        return response
    }

    fun setResponse(response: String) {
        this.response = response
    }

    /**
     * Selection state written by the row click handler and read by showCustomDialog and Addmate:
     * plan_id goes to coin_reduce, availcoins holds the server's total_coins as text,
     * selectedcoinsnew the chosen plan's coin count and selectedcoinsplan its name.
     */
    var plan_id = ""
    var plan_name = ""
    var user_id = ""
    var availcoins = ""
    var selectedcoinsnew = ""
    var selectedcoinsplan = ""

    var frm = ""
    private var referalcode = ""
    fun getReferalcode(): String {
        return referalcode
    }

    fun setReferalcode(referalcode: String) {
        this.referalcode = referalcode
    }

    /**
     * Set to the host activity in onCreateView and used as the context for network checks, the
     * adapter, and hostActivity in Addmate.
     */
    private var activityRef: Activity? = null
    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        // newInstance attaches no arguments, so fragments created through it skip this branch and
        // both params stay null.
        if (getArguments() != null) {
            mParam1 = requireArguments().getString(ARG_PARAM1)
            mParam2 = requireArguments().getString(ARG_PARAM2)
        }
    }

    /**
     * The payment ID is not used; success goes straight to the coin deduction, the same call the
     * dialog's submit makes.
     */
    override fun onPaymentSuccess(razorpayPaymentID: String?) {
        Addmate()
    }

    /**
     * A failed payment is only logged; no message is shown and the current selection is kept.
     */
    override fun onPaymentError(errorCode: Int, errorDescription: String) {
        try {
            Log.i("Payment Error", "Payment failed: $errorCode $errorDescription")
        } catch (e: Exception) {
            Log.e("tag", "Exception in onPaymentError", e)
        }
    }

    override fun onCreateView(
        inflater: LayoutInflater, container: ViewGroup?,
        savedInstanceState: Bundle?
    ): View {
        // Inflate the layout for this fragment
        val view: View = inflater.inflate(R.layout.activity_credit_details, container, false)
        val plan = view.findViewById<MaterialRippleLayout>(R.id.materialRippleLayout)
        recyclerView = view.findViewById(R.id.recycler)
        userService = ApiUtils.getUserService()
        amount = "1"
        activityRef = requireActivity()
        initComponent()
        // Reads the stored "userid" with "" as the default; loadplans sends this value, so it is
        // set before the load starts.
        user_id=(Utils.loadData("userid", requireActivity(), "").toString())
        if (CheckNetwork.isInternetAvailable(requireActivity())) {
            loadplans()
        } else {
            Tools.toast("You're offline", requireActivity())
        }
        // The confirm dialog works out the balance from the selection state the row click stored.
        plan.setOnClickListener { showCustomDialog() }
        return view
    }

    private fun initComponent() {
        var linearLayoutManager = LinearLayoutManager(requireActivity())
        // Runs before any adapter is attached, so the list already has its layout manager when
        // setAdapter fills it.
        recyclerView!!.layoutManager = linearLayoutManager
        recyclerView!!.setHasFixedSize(true)
    }

    fun loadplans() {
        // Rechecks connectivity itself; when offline it toasts and hides and stops the shimmer
        // placeholder instead of calling the server.
        if (CheckNetwork.isInternetAvailable(activityRef)) {
            val call = userService!!.plans(user_id!!)
            call!!.enqueue(object : Callback<plansModels?> {
                override fun onResponse(call: Call<plansModels?>, response: Response<plansModels?>) {
                    Log.e("Responseval", response.toString() + "")
                    if (response.isSuccessful) {
                        val resp = response.body()
                        Log.e(".status", resp!!.status.toString() + "")
                        // The status is compared as text with "Success"; any other value only
                        // hides the shimmer, with no message.
                        if (resp.status.toString() == "Success") {
                            Log.e("name", resp.toString() + "")
                            val plans = resp.message!!.plans
                            println("Anotherresponse$plans")
                            availcoins = resp.message!!.total_coins!!
                            view!!.findViewById<TextView>(R.id.textView20).text =
                                "Available Coins : $availcoins"
                            Log.e("availcoins", availcoins + "")
                            // Field mapping per plan: name takes days, dsc and email both take
                            // coins, duration takes type; the click handler later reads email as
                            // the coin count and price.
                            for (i in plans!!.indices) {
                                val people = People()
                                people.name = plans[i].days
                                people.id = plans[i].id
                                people.dsc = plans[i].coins
                                people.email = plans[i].coins
                                people.duration = plans[i].type
                                // One "0" per plan keeps items_check index-aligned with items, so
                                // no plan starts selected.
                                items_check.add("0")
                                itemss.add(people)
                            }
                            // Copied after the loop, so on a first load items ends up with the
                            // same rows as itemss.
                            items.addAll(itemss)
                            setAdapter()
                            view!!.findViewById<View>(R.id.shimmer_view_container)
                                .visibility = View.GONE
                            view!!.findViewById<ShimmerFrameLayout>(R.id.shimmer_view_container)
                                .stopShimmer()
                        } else {
                            view!!.findViewById<View>(R.id.shimmer_view_container)
                                .visibility = View.GONE
                            view!!.findViewById<ShimmerFrameLayout>(R.id.shimmer_view_container)
                                .stopShimmer()
                        }
                    } else {
                        view!!.findViewById<View>(R.id.shimmer_view_container)
                            .visibility = View.GONE
                        view!!.findViewById<ShimmerFrameLayout>(R.id.shimmer_view_container)
                            .stopShimmer()
                        // Shown only for HTTP error responses; a "Success"-less body stays silent.
                        Toast.makeText(
                            requireContext(),
                            "Try again later, Check Your Network Connection",
                            Toast.LENGTH_SHORT
                        ).show()
                    }
                }

                override fun onFailure(call: Call<plansModels?>, t: Throwable) {}
            })
        } else {
            Tools.toast("You're offline", activityRef)
            view!!.findViewById<View>(R.id.shimmer_view_container).visibility = View.GONE
            view!!.findViewById<ShimmerFrameLayout>(R.id.shimmer_view_container).stopShimmer()
        }
    }

    fun Addmate() {
        // When offline nothing happens: no request, no overlay and no message.
        if (CheckNetwork.isInternetAvailable(activityRef)) {
            Log.e("Params", "user_id: " + user_id + "plan_id: " + plan_id)
            // The overlay covers the screen for the request; every response branch and onFailure
            // hide it again.
            view!!.findViewById<RelativeLayout>(R.id.overall_loading).visibility = View.VISIBLE
            val call = userService!!.coin_reduce(user_id!!, plan_id)
            call!!.enqueue(object : Callback<Subscribe_Resp?> {
                override fun onResponse(
                    call: Call<Subscribe_Resp?>,
                    response: Response<Subscribe_Resp?>
                ) {
                    Log.e("Responseval", response.toString() + "")
                    if (response.isSuccessful) {
                        val resp = response.body()
                        Log.e(".status", resp!!.status.toString() + "")
                        if (resp.status.toString() == "Success") {
                            view!!.findViewById<RelativeLayout>(R.id.overall_loading).visibility =
                                View.GONE
                            // requireContext throws if the fragment is no longer attached;
                            // catching here lets the navigation below still run.
                            try {
                                Toast.makeText(requireContext(), resp.message, Toast.LENGTH_SHORT)
                                    .show()
                            } catch (e: Exception) {
                            }
                            val intent = Intent(hostActivity, BottomNavigationLight::class.java)
                            // Clearing the task makes BottomNavigationLight the only activity, so
                            // Back cannot return to this screen; the host is also finished.
                            intent.flags =
                                Intent.FLAG_ACTIVITY_CLEAR_TOP or Intent.FLAG_ACTIVITY_NEW_TASK or Intent.FLAG_ACTIVITY_CLEAR_TASK
                            startActivity(intent)
                            requireActivity().finish()
                        } else {
                            view!!.findViewById<RelativeLayout>(R.id.overall_loading).visibility =
                                View.GONE
                            Toast.makeText(requireContext(), resp.message, Toast.LENGTH_SHORT)
                                .show()
                        }
                    } else {
                        view!!.findViewById<RelativeLayout>(R.id.overall_loading).visibility =
                            View.GONE
                        Toast.makeText(hostActivity, "Something went wrong", Toast.LENGTH_SHORT)
                            .show()
                    }
                }

                // A transport failure is only logged; the user sees just the overlay disappear.
                override fun onFailure(call: Call<Subscribe_Resp?>, t: Throwable) {
                    view!!.findViewById<RelativeLayout>(R.id.overall_loading).visibility =
                        View.GONE
                    Log.e("throw", t.toString() + "")
                }
            })
        }
    }

    private fun setAdapter() {
        // A new adapter is built on each call, with items_check passed in so the flags set by the
        // click handler decide which row shows as selected.
        mAdapter = CreditListAdapter(activityRef, items, items_check, animation_type)
        recyclerView!!.adapter = mAdapter
        mAdapter!!.setOnItemClickListener(object : CreditListAdapter.OnItemClickListener {
            override fun onItemClick(itemView: View?, obj: People?, position: Int) {
                val size = items.size
                var coins = ""
                // Only the tapped plan stays marked as selected
                if (size > 0) {
                    // Besides resetting the other flags, the tapped index copies its id and name
                    // into plan_id and plan_name and its coin count into coins.
                    for (x in 0 until size) {
                        if (x == position) {
                            items_check[position] = "1"
                            plan_id = items[position].id!!
                            plan_name = items[position].name!!
                            println("planid$plan_id")
                            // For example an email of "50 Coins" gives "50"; the toInt below needs
                            // plain digits to remain.
                            coins = items[position].email.toString().removeSuffix(" Coins")
                            selectedcoinsplan = items[position].name.toString()
                            println("coins$coins")
                            println("availcoins$availcoins")
                        } else {
                            items_check[x] = "0"
                        }
                    }
                }
                // Rebuilding the adapter redraws the check marks from the updated flags and
                // re-registers this listener.
                setAdapter()
                // The check is strict: with availcoins "120" and coins "50" the summary panel
                // appears, but with "50" and "50" the user goes to Coins_details.
                if (availcoins.toInt() > coins.toInt()) {
                    selectedcoinsnew = coins
                    view!!.findViewById<View>(R.id.linearLayout2).visibility = View.VISIBLE
                    view!!.findViewById<View>(R.id.materialRippleLayout).visibility = View.VISIBLE
                    view!!.findViewById<TextView>(R.id.planname).text =
                        items[position].name.toString()
                    view!!.findViewById<TextView>(R.id.plannamt).text =
                        "Rs." + items[position].email
                } else {
                    // Without enough coins, Coins_details gets the tapped plan's id and name as
                    // the "planid" and "name" extras.
                    startActivity(
                        Intent(
                            requireContext(),
                            Coins_details::class.java
                        ).putExtra("planid", plan_id).putExtra("name", plan_name)
                    )
                }
            }
        })
    }
    /**
     * Returns activityRef rather than requireActivity, so it is null before onCreateView runs or
     * after setActivity(null).
     */
    val hostActivity: Activity?
        get() = activityRef
    fun setActivity(activity: Activity?) {
        this.activityRef = activity
    }

    private fun showCustomDialog() {
        dialog = Dialog(requireActivity())
        dialog.requestWindowFeature(Window.FEATURE_NO_TITLE)
        dialog!!.setContentView(R.layout.dialog_subscription_reduce)
        // Back and outside taps do not close it; only the two buttons do.
        dialog!!.setCancelable(false)
        // Width and height are set to wrap content on a copy of the window attributes, which is
        // applied after show.
        val lp = WindowManager.LayoutParams()
        lp.copyFrom(dialog!!.window!!.attributes)
        lp.width = WindowManager.LayoutParams.WRAP_CONTENT
        lp.height = WindowManager.LayoutParams.WRAP_CONTENT
        val availconstxt = dialog!!.findViewById<TextView>(R.id.availconstxt)
        val selectplantxt = dialog!!.findViewById<TextView>(R.id.selectplantxt)
        var balancecoins = dialog!!.findViewById<TextView>(R.id.balancecoins)
        var selplans = dialog!!.findViewById<TextView>(R.id.selplans)
        // The balance is the available coins minus the selected plan's coins, e.g. 120 - 50 = 70;
        // both strings must parse as integers.
        var balcoins = availcoins!!.toInt() - selectedcoinsnew!!.toInt()
        availconstxt.text = ": $availcoins Coins"
        selectplantxt.text = ": $selectedcoinsnew Coins"
        selplans.text = "Selected plan \n$selectedcoinsplan"
        balancecoins.text = ": $balcoins Coins"
        val send = dialog!!.findViewById<AppCompatButton>(R.id.bt_submit)
        // Starts the deduction and then closes the dialog, leaving Addmate's loading overlay on
        // the fragment.
        send.setOnClickListener {
            Addmate()
            dialog!!.dismiss()
        }
        val cancl = dialog!!.findViewById<AppCompatButton>(R.id.bt_cancel)
        // Cancel finishes the whole host activity, not just the dialog.
        cancl.setOnClickListener {
            dialog!!.dismiss()
            requireActivity().finish()
        }
        dialog!!.show()
        dialog!!.window!!.attributes = lp
    }

    companion object {
        private val ARG_PARAM1 = "param1"
        private val ARG_PARAM2 = "param2"

        /**
         * Creates the fragment with no arguments bundle.
         */
        fun newInstance(): SubscriptionFragment {
            val fragment = SubscriptionFragment()
            return fragment
        }
    }
}
