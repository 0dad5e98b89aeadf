/*
 * Shows the subscription plans fetched for the stored user id, lets the user pick one, and either
 * spends coins on it or opens Coins_details when the balance is too small. onCreate reads the user
 * id and calls loadplans. The loadplans callback fills items, items_check and availcoins, then
 * builds the list through setAdapter. Each row click records plan_id, plan_name and
 * selectedcoinsplan, and sets selectedcoinsnew when the balance covers the plan; the dialog from
 * showCustomDialog reads these. Confirming calls Addmate, which posts the coin reduction and on
 * success restarts at BottomNavigationLight; onPaymentSuccess after startPayment's Checkout also
 * ends in Addmate.
 */
package com.syvevel.talkmate

import android.app.Activity
import android.app.Dialog
import android.content.Intent
import android.os.Bundle
import android.util.Log
import android.view.Menu
import android.view.MenuItem
import android.view.View
import android.view.Window
import android.view.WindowManager
import android.widget.LinearLayout
import android.widget.RelativeLayout
import android.widget.TextView
import android.widget.Toast
import androidx.appcompat.app.AppCompatActivity
import androidx.appcompat.widget.AppCompatButton
import androidx.recyclerview.widget.LinearLayoutManager
import androidx.recyclerview.widget.RecyclerView
import com.balysv.materialripple.MaterialRippleLayout
import com.syvevel.talkmate.Adapters.CreditListAdapter
import com.syvevel.talkmate.Model.People
import com.syvevel.talkmate.Model.Subscribe_Resp
import com.syvevel.talkmate.Model.plansModels
import com.syvevel.talkmate.remote.ApiUtils
import com.syvevel.talkmate.remote.UserService
import com.syvevel.talkmate.utils.CheckNetwork
import com.syvevel.talkmate.utils.Tools
import com.syvevel.talkmate.utils.Utils
import com.facebook.shimmer.ShimmerFrameLayout
import com.razorpay.Checkout
import com.razorpay.PaymentResultListener
import org.json.JSONObject
import retrofit2.Call
import retrofit2.Callback
import retrofit2.Response

/**
 * Implementing PaymentResultListener lets Razorpay Checkout report results through
 * onPaymentSuccess and onPaymentError on this activity.
 */
class Credit_details : AppCompatActivity(), PaymentResultListener,
    ConnectivityReceiver.ConnectivityReceiverListener {
    private lateinit var recyclerView: RecyclerView
    var userService: UserService? = null
    lateinit var dialog: Dialog
    private var mAdapter: CreditListAdapter? = null
    /**
     * Rows handed to CreditListAdapter; items_check holds one flag per row at the same index, "1"
     * for the selected row and "0" for the rest.
     */
    private val items: MutableList<People> = ArrayList()
    private val items_check = ArrayList<String>()
    private var parent_view: View? = null
    private val animation_type = 2
    var activity: Credit_details = this
    /**
     * Accumulates the plans built in loadplans before they are copied into items.
     */
    val itemss: MutableList<People> = ArrayList()
    var response = ""
    var plan_id = ""
    var plan_name= ""
    var user_id = ""
    /**
     * Coin balance kept as the server's string; the click handler and the dialog both parse it
     * with Integer.parseInt, so it must be a plain integer by then.
     */
    var availcoins = ""
    /**
     * Coin cost of the chosen plan with the " Coins" suffix removed; it is set only when the
     * balance is strictly greater than that cost.
     */
    var selectedcoinsnew = ""
    var selectedcoinsplan= ""
    var doubleval: String? = null
    private val ANIMATION_TYPE =
        arrayOf("Bottom Up", "Fade In", "Left to Right", "Right to Left")
    /**
     * Rupee amount as text; onCreate sets it to "1", and startPayment converts it with toInt.
     */
    var amount :String? = null
    var frm = ""
    var totalamt :String? = null
    var amountint :Int = 0

    /**
     * The payment id is not used; Addmate runs with whatever plan_id the last row click stored.
     */
    override fun onPaymentSuccess(razorpayPaymentID: String?) {
        Addmate()
    }

    /**
     * Only logs the failure, so the screen stays as it was and no coin reduction is requested.
     */
    override fun onPaymentError(code: Int, description: String) {
        try {
            Log.i("Payment Error", "Payment failed: $code $description")
        } catch (e: Exception) {
            Log.e("tag", "Exception in onPaymentError", e)
        }
    }

    /**
     * Builds the Checkout options and opens the payment screen; a null amount or a non-numeric
     * string throws inside the try and is shown as a toast instead of crashing.
     */
    fun startPayment() {
        val activity: Activity = this
        val checkout = Checkout()
        try {
            val jSONObject = JSONObject()
            jSONObject.put("name", "Talknew")
            jSONObject.put("description", Utils.loadData("mail",activity,"").toString())
            jSONObject.put("image", Utils.loadData("razoricon",activity,""))
            jSONObject.put("currency", "INR")
            amountint = amount!!.toInt()
            // Checkout takes the amount in the smallest currency unit, so an amount of "1" rupee
            // is sent as 100.
            jSONObject.put("amount", amountint * 100)
            val jSONObject2 = JSONObject()
            jSONObject2.put("email", Utils.loadData("mail",activity,"").toString())

            jSONObject2.put("contact", "")
            jSONObject.put("prefill", jSONObject2)
            // The result arrives later through onPaymentSuccess or onPaymentError, not as a return
            // value.
            checkout.open(activity, jSONObject)
        } catch (e: java.lang.Exception) {

            Toast.makeText(activity, "Error in payment: " + e.message, Toast.LENGTH_SHORT).show()
            e.printStackTrace()
        }
    }


    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        setContentView(R.layout.activity_credit_details)
        // Must run before loadplans or Addmate, which both dereference userService with !!.
        userService = ApiUtils.getUserService()

        amount = "1"

        initToolbar()
        initComponent()
        // Read before loadplans because the plans request is keyed by this id.
        user_id = Utils.loadData("userid",activity,"").toString()

        if (CheckNetwork.isInternetAvailable(this)) {

            loadplans()

        } else {
            Tools.toast("You're offline", this)
        }

        // The dialog parses availcoins and selectedcoinsnew, so it depends on a row click having
        // found enough coins; this button is made visible only in that branch.
        findViewById<MaterialRippleLayout>(R.id.materialRippleLayout).setOnClickListener {
            showCustomDialog()
        }

    }

    private fun initToolbar() {
        // The !! requires the activity theme to supply an action bar.
        supportActionBar!!.title = "Subscription Plans"
        supportActionBar!!.setDisplayHomeAsUpEnabled(true)
    }

    private fun initComponent() {
        recyclerView = findViewById<View>(R.id.recycler) as RecyclerView
        recyclerView.layoutManager = LinearLayoutManager(this)
        recyclerView.setHasFixedSize(true)
    }


    /**
     * Checks connectivity again because it can be called apart from onCreate's own check.
     */
    fun loadplans() {
        if (CheckNetwork.isInternetAvailable(this)) {
            val call = userService!!.plans(user_id)
            call.enqueue(object : Callback<plansModels> {
                override fun onResponse(call: Call<plansModels>, response: Response<plansModels>) {
                    Log.e("Responseval", response.toString())
                    if (response.isSuccessful) {
                        // A successful HTTP response is assumed to carry a body; a null body
                        // throws here.
                        var resp = response.body()!!
                        Log.e(".status", resp.status.toString())
                        // Only the exact status "Success" fills the list; any other status just
                        // hides the shimmer without a message.
                        if (resp.status.toString() == "Success") {

                            Log.e("name", resp.toString())
                            var plans = resp.message.plans
                            println("Anotherresponse$plans")
                            var tcoins = resp.message.total_coins
                            availcoins = tcoins


                            findViewById<TextView>(R.id.textView20).setText("Available Coins : "+availcoins)
                            Log.e("availcoins", availcoins.toString())

                            // Each plan maps to a People row: days into name, coins into both dsc
                            // and email, and type into duration; the adapter and click handler
                            // read these fields.
                            for (i in 0 until plans!!.size) {
                                val people = People()
                                people.name = plans.get(i).days
                                people.id = plans.get(i).id
                                people.dsc = plans.get(i).coins
                                people.email = plans.get(i).coins
                                people.duration = plans.get(i).type
                                // Adding one "0" per plan keeps items_check the same length and
                                // order as items, so a clicked position indexes both.
                                items_check.add("0")
                                itemss.add(people)
                            }
                            items.addAll(itemss)
                            setAdapter()

                            // The shimmer placeholder is hidden in every branch once a response
                            // arrives.
                            findViewById<ShimmerFrameLayout>(R.id.shimmer_view_container).visibility = View.GONE
                            findViewById<ShimmerFrameLayout>(R.id.shimmer_view_container).stopShimmer()
                        } else {
                            findViewById<ShimmerFrameLayout>(R.id.shimmer_view_container).visibility = View.GONE
                            findViewById<ShimmerFrameLayout>(R.id.shimmer_view_container).stopShimmer()
                            }

                    } else {
                        findViewById<ShimmerFrameLayout>(R.id.shimmer_view_container).visibility = View.GONE
                        findViewById<ShimmerFrameLayout>(R.id.shimmer_view_container).stopShimmer()
                        Toast.makeText(
                            activity,
                            "Try again later, Check Your Network Connection",
                            Toast.LENGTH_SHORT
                        ).show()
                    }
                }

                override fun onFailure(call: Call<plansModels>, t: Throwable) {
                }
            })
        } else {
            Tools.toast("You're offline", activity)
            findViewById<ShimmerFrameLayout>(R.id.shimmer_view_container).visibility = View.GONE
            findViewById<ShimmerFrameLayout>(R.id.shimmer_view_container).stopShimmer()
        }
    }

    /**
     * Sends coin_reduce for the stored user_id and plan_id; the loading overlay is shown first and
     * hidden in every callback branch, including failure.
     */
    fun Addmate() {
        if (CheckNetwork.isInternetAvailable(this)) {

            Log.e("Params", "user_id: " + user_id + "plan_id: "+plan_id)

            findViewById<RelativeLayout>(R.id.overall_loading).visibility = View.VISIBLE
            val call = userService!!.coin_reduce(user_id, plan_id)

            call.enqueue(object : Callback<Subscribe_Resp> {
                override fun onResponse(
                    call: Call<Subscribe_Resp>,
                    response: Response<Subscribe_Resp>
                ) {
                    Log.e("Responseval", response.toString())
                    if (response.isSuccessful) {
                        var resp = response.body()!!
                        Log.e(".status", resp.status.toString())
                        if (resp.status.toString() == "Success") {
                            findViewById<RelativeLayout>(R.id.overall_loading).visibility = View.GONE
                            try {
                                Toast.makeText(
                                    applicationContext,
                                    resp.message,
                                    Toast.LENGTH_SHORT
                                ).show()
                            } catch (e: Exception) {
                            }

                            // These flags clear the task, so Back from BottomNavigationLight
                            // cannot return to this purchase screen.
                            val intent = Intent(this@Credit_details, BottomNavigationLight::class.java)
                            intent.flags =
                                Intent.FLAG_ACTIVITY_NEW_TASK or Intent.FLAG_ACTIVITY_CLEAR_TOP or Intent.FLAG_ACTIVITY_CLEAR_TASK
                            startActivity(intent)
                            finish()
                        } else {
                            findViewById<RelativeLayout>(R.id.overall_loading).visibility = View.GONE
                            Toast.makeText(applicationContext, resp.message, Toast.LENGTH_SHORT)
                                .show()
                        }

                    } else {
                        findViewById<RelativeLayout>(R.id.overall_loading).visibility = View.GONE
                        Toast.makeText(activity, "Something went wrong", Toast.LENGTH_SHORT).show()
                    }
                }

                override fun onFailure(call: Call<Subscribe_Resp>, t: Throwable) {
                    findViewById<RelativeLayout>(R.id.overall_loading).visibility = View.GONE
                    Log.e("throw", t.toString())
                }
            })
        }

    }

    private fun setAdapter() {
        // Rebuilt on each call, so the adapter always reads the current items_check flags.
        mAdapter = CreditListAdapter(this, items, items_check, animation_type)
        recyclerView.adapter = mAdapter
        mAdapter!!.setOnItemClickListener { view, obj, position ->
            var filter = ""
            // Sets the clicked row's flag to "1" and every other row's flag to "0", so only one
            // row is marked at a time.
            for (i in 0 until items.size) {
                if (i == position) {
                    items_check.set(position, "1")
                    plan_id = items.get(position).id
                    plan_name = items.get(position).name
                    println("planid$plan_id")
                    // A plan whose coins field reads "30 Coins" yields filter "30"; text without
                    // that suffix is left unchanged.
                    filter = items.get(position).email.toString()
                        .removeSuffix(" Coins") // remove suffix returns a new string and keeps the original intact
                    selectedcoinsplan = items.get(position).name.toString()
                    println("coins$filter")
                    println("availcoins$availcoins")
                } else {
                    items_check.set(i, "0")
                }
            }
            // Rebuilding the adapter redraws the selection mark and registers this same listener
            // again.
            setAdapter()

            val coinval = Integer.parseInt(availcoins)
            val gtcoinval = Integer.parseInt(filter)
            // With 50 coins available, a 30-coin plan is shown for confirmation. A 50-coin plan
            // fails the strict comparison and goes to Coins_details.
            if (coinval > gtcoinval) {
                selectedcoinsnew = filter
                findViewById<LinearLayout>(R.id.linearLayout2).visibility = android.view.View.VISIBLE
                findViewById<MaterialRippleLayout>(R.id.materialRippleLayout).visibility =
                    View.VISIBLE

                findViewById<TextView>(R.id.planname).setText("${items[position].name}")
                findViewById<TextView>(R.id.plannamt).setText("Rs."+"${items[position].email}")

            } else {

                // Passes the chosen plan's id and name so Coins_details can continue with the same
                // plan.
                startActivity(Intent(applicationContext, Coins_details::class.java).putExtra("planid",plan_id).putExtra("name",plan_name))

            }

        }
    }

    private fun showCustomDialog() {
        dialog = Dialog(this)
        dialog.requestWindowFeature(Window.FEATURE_NO_TITLE)
        dialog.setContentView(R.layout.dialog_subscription_reduce)
        dialog.setCancelable(false)
        val lp = WindowManager.LayoutParams()
        lp.copyFrom(dialog.window!!.attributes)
        lp.width = WindowManager.LayoutParams.WRAP_CONTENT
        lp.height = WindowManager.LayoutParams.WRAP_CONTENT
        var availcoins_txt = dialog.findViewById<TextView>(R.id.availconstxt)
        var selectplan_txt = dialog.findViewById<TextView>(R.id.selectplantxt)
        var bal_coins = dialog.findViewById<TextView>(R.id.balancecoins)
        var selplans = dialog.findViewById<TextView>(R.id.selplans)
        // For example, 120 available coins and a 30-coin selection show a balance of 90.
        var balcoin=Integer.parseInt(availcoins)-Integer.parseInt(selectedcoinsnew)
        availcoins_txt.setText(": $availcoins Coins")
        selectplan_txt.setText(": $selectedcoinsnew Coins")
        selplans.setText("Selected plan "+"\n"+selectedcoinsplan)
        bal_coins.setText(": $balcoin Coins")

        var ok = dialog.findViewById<AppCompatButton>(R.id.bt_submit)
        // Addmate is started before the dialog closes; its result then drives navigation or a
        // toast.
        ok.setOnClickListener {

            Addmate()
            dialog.dismiss()
        }

        var cancel = dialog.findViewById<AppCompatButton>(R.id.bt_cancel)
        // Cancel closes both the dialog and the whole activity, not just the dialog.
        cancel.setOnClickListener {
            dialog.dismiss()
           finish()

        }
        dialog.show()
        // The copied layout params are applied after show(), so the WRAP_CONTENT width and height
        // replace the window's defaults.
        dialog.window!!.attributes = lp
    }


    /**
     * Returning true without inflating anything shows no menu items, while the action bar's up
     * button still reaches onOptionsItemSelected.
     */
    override fun onCreateOptionsMenu(menu: Menu): Boolean {
        return true
    }

    override fun onOptionsItemSelected(item: MenuItem): Boolean {
        when (item.itemId) {
            // The up arrow closes this screen like Back.
            android.R.id.home -> finish()
        }
        return super.onOptionsItemSelected(item)
    }


    override fun onNetworkConnectionChanged(isConnected: Boolean) {
    }
}
