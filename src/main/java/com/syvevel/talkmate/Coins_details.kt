/*
 * Lists the coin plans for one subscription, lets the user pick one, takes payment through
 * Razorpay or Cashfree, and then registers the subscription with the backend. onCreate reads the
 * plan id and name from the launching intent and calls loadplans, which fills items and the
 * parallel items_check list that setAdapter binds. Picking a plan sets amount and curency, then
 * calls loadtoken for a Cashfree token, app id and order id. Razorpay success arrives in
 * onPaymentSuccess, and Cashfree results go through onActivityResult and VerifySign. Both paths
 * end in showCustomDialog_search, which calls Addmate.
 */
package com.syvevel.talkmate

import android.app.Activity
import android.app.Dialog
import android.content.Context
import android.content.Intent
import android.os.Bundle
import android.util.Log
import android.view.Menu
import android.view.MenuItem
import android.view.View
import android.view.Window
import android.view.WindowManager
import android.widget.EditText
import android.widget.ImageButton
import android.widget.LinearLayout
import android.widget.RelativeLayout
import android.widget.TextView
import android.widget.Toast

import androidx.appcompat.app.AppCompatActivity
import androidx.appcompat.widget.AppCompatButton
import androidx.cardview.widget.CardView
import androidx.recyclerview.widget.LinearLayoutManager
import androidx.recyclerview.widget.RecyclerView

import com.balysv.materialripple.MaterialRippleLayout
import com.cashfree.pg.CFPaymentService
import com.syvevel.talkmate.Adapters.CoinsListAdapter
import com.syvevel.talkmate.Model.CashfreeModel
import com.syvevel.talkmate.Model.FYiListModels
import com.syvevel.talkmate.Model.People
import com.syvevel.talkmate.Model.Subscribe_Resp
import com.syvevel.talkmate.remote.ApiUtils
import com.syvevel.talkmate.remote.UserService
import com.syvevel.talkmate.utils.CheckNetwork
import com.syvevel.talkmate.utils.Tools
import com.syvevel.talkmate.utils.Utils
import com.facebook.shimmer.ShimmerFrameLayout
import com.razorpay.Checkout
import com.razorpay.PaymentResultListener

import java.util.UUID

import org.json.JSONObject

import retrofit2.Call
import retrofit2.Callback
import retrofit2.Response

/**
 * Acts as the Razorpay result listener and the connectivity listener, so payment outcomes and
 * network changes are delivered straight to this activity.
 */
class Coins_details : AppCompatActivity(), PaymentResultListener, ConnectivityReceiver.ConnectivityReceiverListener {

    private var recyclerView: RecyclerView? = null
    private var mAdapter: CoinsListAdapter? = null
    /**
     * Plans shown in the list, copied from itemss after loadplans parses the response;
     * setAdapter's click handler reads prices and ids from it by position.
     */
    private val items: MutableList<People> = ArrayList()
    /**
     * Selection flags kept index-aligned with items: "1" marks the chosen plan and "0" marks every
     * other one. loadplans adds one "0" per plan, so the two lists must grow together.
     */
    private val items_check = ArrayList<String>()
    private var parent_view: View? = null
    /**
     * Passed unchanged to CoinsListAdapter on every rebuild.
     */
    private val animation_type: Int = 2
    lateinit var dialog: Dialog;
    var activity: Coins_details = this@Coins_details
    /**
     * Customer phone for both gateways. loadplans fills it from the plan response, and
     * mobile_popup fills it when that is empty. Cashfree is only started while it is non-empty.
     */
    var usermbl:String=""


    lateinit var paydialog: Dialog;
    lateinit var mobiledialog: Dialog;

    /**
     * Staging list for parsed plans; loadplans appends to it and then copies it into items, so
     * each call to loadplans adds its plans again.
     */
    val itemss: MutableList<People> = ArrayList()
    var response = ""
    /**
     * Id of the plan tapped in the list, sent to the subscribe call in Addmate; it stays "" until
     * the user taps a plan.
     */
    var plan_id: String = ""
    /**
     * Currency label from the selected plan. "Rupees" maps to INR in every request that is built,
     * and any other value maps to USD.
     */
    var curency: String = ""
    /**
     * Plan id taken from the intent extra "planid". It is sent with the plan list request and the
     * subscribe request, and it is part of the Cashfree order note.
     */
    var subscribe_id: String = ""
    var user_id: String = ""
    var frm: String = ""
    /**
     * Gateway payment reference for Addmate: the Razorpay payment id, or the Cashfree referenceId
     * once the signature check passes.
     */
    var transid: String = ""
    /**
     * Fresh random UUID made by loadtoken on each plan selection, so every checksum request and
     * Cashfree payment uses a new order id.
     */
    var orderid: String = ""
    var app_id: String = ""
    private val TAG = "Cashfree"
    /**
     * Cashfree token and app_id come back together from loadtoken; they stay "" until that call
     * succeeds, and cashfree() passes them on as they are.
     */
    var token: String = ""
    /**
     * Payment method name recorded when a gateway is launched and sent with the subscribe request.
     */
    var paymode = ""
    var planname: String = ""
    /**
     * Environment name handed to the Cashfree SDK in doPayment.
     */
    val stage: String = "PROD"
    private val ANIMATION_TYPE = arrayOf("Bottom Up", "Fade In", "Left to Right", "Right to Left")

    var userService: UserService? = null


    /**
     * Called by Razorpay after a successful checkout. It stores the payment id and opens the
     * success dialog, which in turn starts the subscribe request.
     */
    override fun onPaymentSuccess(razorpayPaymentId: String?) {
        try {
            transid = razorpayPaymentId.toString()
        } catch (e: Exception) {

        }
        showCustomDialog_search()
    }

    /**
     * Failures are only logged; no dialog or toast appears, so the user stays on the plan screen
     * and can try again.
     */
    override fun onPaymentError(code: Int, description: String) {
        try {
            Log.i("Payment Error", "Payment failed: $code $description")
        } catch (e: Exception) {
            Log.e("tag", "Exception in onPaymentError", e)
        }
    }


    /**
     * Starts the Cashfree SDK payment. It needs a plan selected first, so that loadtoken has
     * already set orderid, token and app_id. The SDK result comes back through onActivityResult.
     */
    fun cashfree() {
        val params = java.util.HashMap<String, String>()
        params.put("appId", app_id)
        params.put("orderId", orderid)
        params.put("orderAmount", amount.toString())
        params.put("customerName", Utils.loadData("name", this, "").toString())
        params.put("customerEmail", Utils.loadData("mail", this, "").toString())
        params.put("customerPhone", usermbl)
        params.put("notifyUrl", "")
        // The SDK receives the map from getInputParams together with the token and stage; the
        // local params map built above is not passed to it.
        val cfPaymentService = CFPaymentService.getCFPaymentServiceInstance()
        cfPaymentService.setOrientation(0)
        cfPaymentService.doPayment(
            this,
            getInputParams(),
            token,
            stage,
            "#784BD2",
            "#FFFFFF",
            false
        )
    }

    /**
     * Builds the order fields for Cashfree from the current selection. For example, subscribe_id
     * "12" gives the note "Subscription12", and curency "Rupees" gives orderCurrency "INR".
     */
    private fun getInputParams(): Map<String, String> {
        val app_id = this.app_id
        val orderid = this.orderid
        val orderNote = "Subscription" + subscribe_id
        val customerName = Utils.loadData("name", this, "").toString()
        val customerPhone: String = usermbl
        val customerEmail = Utils.loadData("mail", this, "").toString()
        val params: MutableMap<String, String> = HashMap()
        params["appId"] = app_id
        params["orderId"] = orderid
        params["orderAmount"] = amount.toString()
        params["orderNote"] = orderNote
        params["customerName"] = customerName
        params["customerPhone"] = customerPhone
        params["customerEmail"] = customerEmail


        if (curency == "Rupees") {
            params["orderCurrency"] = "INR"
        } else {
            params["orderCurrency"] = "USD"
        }
        return params
    }

    /**
     * Opens Razorpay checkout with the key id and logo saved in preferences. The outcome returns
     * to onPaymentSuccess or onPaymentError.
     */
    fun startPayment() {
        val activity: Activity = this

        val co = Checkout()
        println("razorpay" + Utils.loadData("razorpay", activity, ""))
        println("razoricon" + Utils.loadData("razoricon", activity, ""))
        co.setKeyID(Utils.loadData("razorpay", activity, "").toString())


        try {
            val options = JSONObject()
            options.put("name", "Talknew")
            options.put("description", Utils.loadData("mail", activity, "").toString())
            options.put("image", Utils.loadData("razoricon", activity, "").toString())
            if (curency == "Rupees") {
                options.put("currency", "INR")
            } else {
                options.put("currency", "USD")
            }
            // Razorpay takes the amount in hundredths of the currency unit, so amount "450.0" is
            // sent as 45000. This line needs a plan selected, because amount is null until then.
            options.put("amount", Math.round(amount!!.toDouble() * 100))


            val prefill = JSONObject()
            prefill.put("email", Utils.loadData("mail", activity, "").toString())
            prefill.put("contact", usermbl)

            options.put("prefill", prefill)
            options.put("send_sms_hash", true)
            co.open(activity, options)
        } catch (e: Exception) {
            Toast.makeText(activity, "Error in payment: " + e.message, Toast.LENGTH_SHORT).show()
            e.printStackTrace()
        }
    }

    /**
     * The order of steps matters: plan id and title come from the extras, then the toolbar and
     * list are set up, then user_id is loaded before plans are requested.
     */
    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        setContentView(R.layout.activity_add_details)
        userService = ApiUtils.getUserService()

        try {
            // Without extras the !! throws, and the catch leaves subscribe_id as "". A missing
            // "planid" key gives "null" through valueOf.
            val bundle: Bundle = getIntent().getExtras()!!
            subscribe_id =
                java.lang.String.valueOf(bundle.getString("planid"))
            Log.e("subid", subscribe_id.trim({ it <= ' ' }))
        } catch (e: Exception) {
            subscribe_id = ""
        }
        try {
            // When the saved "rental" flag is "1", the title becomes "<name> Rental +
            // Subscription"; otherwise it is "<name> Subscription". With no extras at all, the
            // title falls back to "Add Coins".
            if (Utils.loadData("rental", this, "").toString() == "1") {
                val bundle: Bundle = getIntent().getExtras()!!
                planname =
                    bundle.getString("name") +" Rental + Subscription"
            } else {
                val bundle: Bundle = getIntent().getExtras()!!
                planname =
                    bundle.getString("name") +" Subscription"
            }
        } catch (e: Exception) {
            planname = "Add Coins"
        }

        initToolbar()
        initComponent()
        user_id = Utils.loadData("userid", activity, "").toString()
        val textView20 = findViewById<View>(R.id.textView20) as TextView
        textView20.setText(planname)
        if (CheckNetwork.isInternetAvailable(this)) { //returns true if internet available
            loadplans()
        } else {
            Tools.toast("You're offline", this)
        }

        // The "from" extra is stored in frm; when the extras are missing, frm keeps "".
        try {
            val bundle: Bundle = getIntent().getExtras()!!
            frm =
                java.lang.String.valueOf(bundle.getString("from"))
        } catch (e: Exception) {

        }

        // The pay button only opens the gateway chooser. The payment itself uses whatever amount,
        // token and order id the last plan selection produced.
        findViewById<MaterialRippleLayout>(R.id.materialRippleLayout).setOnClickListener { v: View? ->
            payment_popup()
        }
    }

    /**
     * Shows the gateway chooser. Each option is hidden when its saved status flag equals "0", so
     * both can be hidden and leave only the close button.
     */
    fun payment_popup() {
        val context: Context = this
        paydialog = Dialog(context)
        paydialog.requestWindowFeature(Window.FEATURE_NO_TITLE)
        paydialog.setContentView(R.layout.dialog_payment)
        paydialog.setCancelable(true)
        val lp = WindowManager.LayoutParams()
        val window = paydialog.window!!
        lp.copyFrom(window.attributes)
        lp.width = WindowManager.LayoutParams.WRAP_CONTENT
        lp.height = WindowManager.LayoutParams.WRAP_CONTENT
        val lyt_add_card = paydialog.findViewById<LinearLayout>(R.id.lyt_add_card)
        val lyt_request = paydialog.findViewById<LinearLayout>(R.id.lyt_request)
        if (Utils.loadData("razor_status", this, "").toString() == "0") {
            lyt_add_card.visibility = View.GONE
        }
        if (Utils.loadData("cashfree_status", this, "").toString() == "0") {
            lyt_request.visibility = View.GONE
        }
        // paymode is set right after checkout is opened, before any Razorpay result can be
        // delivered, so Addmate sends "Razorpay".
        lyt_add_card.setOnClickListener { v: View? ->

            paydialog.dismiss()
            startPayment()
            paymode = "Razorpay"

        }
        lyt_request.setOnClickListener { v: View? ->
            paydialog.dismiss()
            // Cashfree needs a customer phone. When loadplans returned none, the user is asked for
            // one first, and mobile_popup then starts the payment itself.
            if (usermbl.length>0){
                cashfree()
                paymode = "Cashfree"
            }
            else{
                mobile_popup()
            }

        }

        val bt_close = paydialog.findViewById<ImageButton>(R.id.bt_close)
        bt_close.setOnClickListener{
            paydialog.dismiss()
        }

        paydialog.show()
        // The layout params are applied after show(), so the dialog keeps its WRAP_CONTENT size.
        paydialog.window!!.attributes = lp
    }

    /**
     * Collects a phone number when none came from the server. A valid entry is stored in usermbl
     * and starts Cashfree directly, so later payments skip this dialog.
     */
    fun mobile_popup() {
        val context: Context = this
        mobiledialog = Dialog(context)
        mobiledialog.requestWindowFeature(Window.FEATURE_NO_TITLE)
        mobiledialog.setContentView(R.layout.dialog_mobile)
        mobiledialog.setCancelable(true)
        val lp = WindowManager.LayoutParams()
        val window = mobiledialog.window!!
        lp.copyFrom(window.attributes)
        lp.width = WindowManager.LayoutParams.MATCH_PARENT
        lp.height = WindowManager.LayoutParams.WRAP_CONTENT
        var editTextTextPersonName=mobiledialog.findViewById<EditText>(R.id.editTextTextPersonName)
        val submit = mobiledialog.findViewById<CardView>(R.id.submit)
        submit.setOnClickListener{
            // Input is accepted once it has at least 10 characters. Anything shorter, including
            // empty input, only shows an error on the field.
            if (editTextTextPersonName.text.toString().length>0 && editTextTextPersonName.text.toString().length>=10){
                usermbl=editTextTextPersonName.text.toString()
                cashfree()
                paymode = "Cashfree"
                mobiledialog.dismiss()
            }
            else{
                editTextTextPersonName.error="Required field*"
            }
        }
        val bt_close = mobiledialog.findViewById<ImageButton>(R.id.bt_close)
        bt_close.setOnClickListener{
            mobiledialog.dismiss()
        }
        mobiledialog.show()
        mobiledialog.window!!.attributes = lp
    }


    /**
     * Sets the action bar title and shows the up arrow, which onOptionsItemSelected handles as
     * finish().
     */
    private fun initToolbar() {
        val ab = supportActionBar
        ab!!.title = "Plan Details"
        ab.setDisplayHomeAsUpEnabled(true)
    }


    /**
     * setHasFixedSize is safe here because the adapter is replaced rather than resized whenever
     * the selection changes.
     */
    private fun initComponent() {
        recyclerView = findViewById<View>(R.id.recycler) as RecyclerView
        recyclerView!!.layoutManager = LinearLayoutManager(this)
        recyclerView!!.setHasFixedSize(true)
    }

    /**
     * Requests the plan list for the saved user and subscribe_id. On success the plans are parsed
     * into People objects and bound, and every outcome hides and stops the shimmer placeholder.
     */
    fun loadplans() {
        if (CheckNetwork.isInternetAvailable(this)) { //returns true if internet available
            Log.e("params1", user_id + subscribe_id)
            userService!!.coinslist(
                Utils.loadData("userid", activity, "")
                    .toString(), subscribe_id).enqueue(object : Callback<FYiListModels> {
                override fun onResponse(
                    call: Call<FYiListModels?>,
                    response: Response<FYiListModels?>
                ) {
                    Log.e("Responseval", response.toString())
                    if (response.isSuccessful) {
                        val res = response.body()
                        Log.e(".status", res!!.status.toString())
                        if (res!!.status.toString() == "Success") {
                            Log.e("name", res.toString())
                            // Each plan field is stored in a People field: coins in name and dsc,
                            // days in language, discount in mins, discount_amount in mesid,
                            // currency in stage, amount in email and total in mestoken. setAdapter
                            // reads mins, email, stage, id and name back.
                            val packs = res!!.message
                            println("Anotherresponse$packs")
                            for (i in packs.indices) {
                                val people = People()
                                people.name = packs[i].coins
                                people.language = packs[i].days
                                people.id = packs[i].id
                                people.dsc = packs[i].coins
                                people.mins = packs[i].discount
                                people.mesid = packs[i].discount_amount
                                people.stage = packs[i].currency
                                people.email = packs[i].amount
                                people.mestoken = packs[i].total
                                items_check.add("0")
                                itemss.add(people)
                                // Each plan overwrites usermbl, so the last plan's mobile number
                                // wins. A failure while reading it is ignored and the earlier
                                // value is kept.
                                try {
                                    usermbl = packs[i].user_mobile

                                } catch (e: java.lang.Exception) {

                                }
                            }
                            items.addAll(itemss)
                            setAdapter()
                            findViewById<ShimmerFrameLayout>(R.id.shimmer_view_container).visibility =
                                View.GONE
                            findViewById<ShimmerFrameLayout>(R.id.shimmer_view_container).stopShimmer()
                        } else {
                            findViewById<ShimmerFrameLayout>(R.id.shimmer_view_container).visibility =
                                View.GONE
                            findViewById<ShimmerFrameLayout>(R.id.shimmer_view_container).stopShimmer()
                        }
                    } else {
                        findViewById<ShimmerFrameLayout>(R.id.shimmer_view_container).visibility =
                            View.GONE
                        findViewById<ShimmerFrameLayout>(R.id.shimmer_view_container).stopShimmer()
                        Toast.makeText(
                            activity,
                            "Try again later, Check Your Network Connection",
                            Toast.LENGTH_SHORT
                        ).show()
                    }
                }


                override fun onFailure(call: Call<FYiListModels?>, t: Throwable) {
                    findViewById<ShimmerFrameLayout>(R.id.shimmer_view_container).visibility =
                        View.GONE
                    findViewById<ShimmerFrameLayout>(R.id.shimmer_view_container).stopShimmer()
                    Toast.makeText(
                        activity,
                        "Try again later, Check Your Network Connection",
                        Toast.LENGTH_SHORT
                    ).show()
                }
            })
        } else {
            Tools.toast("You're offline", activity)
            findViewById<ShimmerFrameLayout>(R.id.shimmer_view_container).visibility =
                View.GONE
            findViewById<ShimmerFrameLayout>(R.id.shimmer_view_container).stopShimmer()
        }
    }

    /**
     * Runs on every plan selection. It makes a new orderid, maps curency to INR or USD, and asks
     * the backend for a Cashfree token for that order and amount. A successful reply stores token
     * and app_id for cashfree().
     */
    fun loadtoken() {
        if (CheckNetwork.isInternetAvailable(this)) { //returns true if internet available
            findViewById<RelativeLayout>(R.id.overall_loading).visibility = View.VISIBLE
            orderid = UUID.randomUUID().toString()
            var curen: String = ""
            if (curency == "Rupees") curen = "INR" else curen = "USD"
            Log.e("cashfree_params", orderid + amount + curen)
            userService!!.get_checksum(
                orderid, amount,
                curen
            ).enqueue(object : Callback<CashfreeModel> {
                override fun onResponse(
                    call: Call<CashfreeModel?>,
                    response: Response<CashfreeModel?>
                ) {
                    Log.e("Responseval", response.toString())
                    if (response.isSuccessful) {
                        val res = response.body()
                        Log.e(".status", res!!.status.toString())
                        findViewById<RelativeLayout>(R.id.overall_loading).visibility = View.GONE
                        // When the status is not "Success", token and app_id keep their earlier
                        // values; the loader is already hidden and no message is shown.
                        if (res.status.toString() == "Success") {
                            Log.e("name", res.toString())
                            token = res.messages!!
                            app_id = res.app_id!!
                            Log.e("cashtoken", "token received")
                        }
                    } else {
                        findViewById<RelativeLayout>(R.id.overall_loading).visibility = View.GONE
                        Toast.makeText(
                            activity,
                            "Try again later, Check Your Network Connection",
                            Toast.LENGTH_SHORT
                        ).show()
                    }
                }

                // On a network failure only the loader is hidden, so a Cashfree payment started
                // afterwards uses the earlier or empty token.
                override fun onFailure(call: Call<CashfreeModel?>, t: Throwable) {
                    findViewById<RelativeLayout>(R.id.overall_loading).visibility = View.GONE
                }
            })
        } else {
            Tools.toast("You're offline", activity)
            findViewById<ShimmerFrameLayout>(R.id.shimmer_view_container).visibility =
                View.GONE
            findViewById<ShimmerFrameLayout>(R.id.shimmer_view_container).stopShimmer()
        }
    }

    /**
     * Registers the subscription with the user id, chosen plan, payment reference, subscribe_id
     * and paymode. On success it saves the returned plan and restarts the home screen after a
     * short delay.
     */
    fun Addmate() {
        if (CheckNetwork.isInternetAvailable(this)) { //returns true if internet available
            Log.e(
                "Params",
                "user_id: " + user_id + "plan_id: " + plan_id
            )
            findViewById<RelativeLayout>(R.id.overall_loading).visibility = View.VISIBLE
            userService!!.subscribe(
                user_id, plan_id, transid,subscribe_id,paymode
            ).enqueue(object : Callback<Subscribe_Resp> {
                override fun onResponse(
                    call: Call<Subscribe_Resp?>,
                    response: Response<Subscribe_Resp?>
                ) {
                    Log.e("Responseval", response.toString())
                    if (response.isSuccessful) {
                        val res = response.body()
                        Log.e(".status", res!!.status.toString())
                        if (res.status.toString() == "Success") {
                            findViewById<RelativeLayout>(R.id.overall_loading).visibility = View.GONE
                            // The plan of the first entry in resparr is saved under "planid"; a
                            // response with an empty resparr would throw here.
                            Utils.saveData("planid",res.resparr[0].plan,activity )
                            Toast.makeText(applicationContext, res.message, Toast.LENGTH_SHORT)
                                .show()
                                // The 1500 ms delay leaves time for the success toast and dialog
                                // to be seen before this screen closes.
                                val handler = android.os.Handler()
                                handler.postDelayed({
                                    try {
                                        // searchdialog is lateinit; the catch covers the case
                                        // where it was never assigned, as well as a dismiss that
                                        // fails.
                                        if (searchdialog.isShowing) searchdialog.dismiss()
                                    } catch (e: Exception) {
                                    }

                                        val intent = Intent(this@Coins_details, BottomNavigationLight::class.java)
                                        // These flags clear the existing task, so Back from the
                                        // home screen does not return to this payment screen.
                                        intent.flags = Intent.FLAG_ACTIVITY_CLEAR_TOP or Intent.FLAG_ACTIVITY_NEW_TASK or Intent.FLAG_ACTIVITY_CLEAR_TASK
                                        startActivity(intent)
                                        finish()

                                }, 1500)


                        } else {
                            findViewById<RelativeLayout>(R.id.overall_loading).visibility = View.GONE
                            Toast.makeText(applicationContext, res.message, Toast.LENGTH_SHORT)
                                .show()
                        }
                    } else {
                        findViewById<RelativeLayout>(R.id.overall_loading).visibility = View.GONE
                        Toast.makeText(
                            activity,
                            "Try again later, Check Your Network Connection",
                            Toast.LENGTH_SHORT
                        ).show()
                    }
                }

                override fun onFailure(call: Call<Subscribe_Resp?>, t: Throwable) {
                    findViewById<RelativeLayout>(R.id.overall_loading).visibility = View.GONE
                    Log.e("throw", t.toString())
                    Toast.makeText(
                        activity,
                        "Try again later, Check Your Network Connection",
                        Toast.LENGTH_SHORT
                    ).show()
                }
            })
        }
    }


    /**
     * Guard for onActivityResult. It is set at the start of VerifySign and never reset in this
     * class, so each activity instance checks at most one Cashfree result.
     */
    var verify : Boolean=false
    /**
     * Sends the Cashfree result fields and signature to the backend for checking. Only a "Success"
     * reply counts the payment, storing referenceId as transid and moving on to the success dialog
     * and subscribe call.
     */
    fun VerifySign(orderId:String,orderAmount:String,referenceId:String,txStatus:String,paymentMode:String,txMsg:String,txTime:String,signature:String) {
        verify = true
        if (CheckNetwork.isInternetAvailable(this)) { //returns true if internet available

            Log.e("orderId", orderId)
            Log.e("orderAmount", orderAmount)
            Log.e("referenceId", referenceId)
            Log.e("txStatus", txStatus)
            Log.e("txMsg",txMsg)
            Log.e("txTime", txTime)
            Log.e("signature", signature)

            findViewById<RelativeLayout>(R.id.overall_loading).visibility = View.VISIBLE
            userService!!.verify_signature(
               orderId, orderAmount, referenceId,
                txStatus, paymentMode, txMsg, txTime, signature
            ).enqueue(object : Callback<Subscribe_Resp> {
                override fun onResponse(
                    call: Call<Subscribe_Resp?>,
                    response: Response<Subscribe_Resp?>
                ) {
                    Log.e("Responseval", response.toString())
                    if (response.isSuccessful) {
                        val res = response.body()
                        Log.e(".status", res!!.status.toString())
                        if (res!!.status.toString() == "Success") {
                            findViewById<RelativeLayout>(R.id.overall_loading).visibility =
                                View.GONE
                            transid = referenceId
                            showCustomDialog_search()
                        } else {
                            findViewById<RelativeLayout>(R.id.overall_loading).visibility =
                                View.GONE
                            Toast.makeText(applicationContext, res.message, Toast.LENGTH_SHORT)
                                .show()
                        }
                    } else {
                        findViewById<RelativeLayout>(R.id.overall_loading).visibility =
                            View.GONE
                        Toast.makeText(
                            activity,
                            "Try again later, Check Your Network Connection",
                            Toast.LENGTH_SHORT
                        ).show()
                    }
                }

                override fun onFailure(call: Call<Subscribe_Resp?>, t: Throwable) {
                    findViewById<RelativeLayout>(R.id.overall_loading).visibility = View.GONE
                    Log.e("throw", t.toString())
                }
            })
        }
    }

    /**
     * Assigned in showCustomDialog_search, which always runs before Addmate, so the delayed
     * dismiss in Addmate finds it set.
     */
    lateinit var searchdialog: Dialog
    /**
     * Shows the success dialog and then starts Addmate at once, so the dialog stays visible while
     * the subscribe request runs and is dismissed when it succeeds.
     */
    private fun showCustomDialog_search() {
        searchdialog = Dialog(this)
        searchdialog.requestWindowFeature(Window.FEATURE_NO_TITLE)
        searchdialog.setContentView(R.layout.dialog_success)
        searchdialog.setCancelable(true)
        val lp = WindowManager.LayoutParams()
        val window = searchdialog.window!!
        lp.copyFrom(window.attributes)
        lp.width = WindowManager.LayoutParams.MATCH_PARENT
        lp.height = WindowManager.LayoutParams.WRAP_CONTENT
        (searchdialog.findViewById<View>(R.id.bt_cancel) as AppCompatButton)
            .setOnClickListener {  searchdialog.dismiss() }

        searchdialog.show()
        searchdialog.window!!.attributes = lp
        Addmate()
    }


    /**
     * Builds a new adapter over items and items_check. The click handler moves the selection flag,
     * rebinds, and then works out the payable amount before requesting a new Cashfree token.
     */
    private fun setAdapter() {
        mAdapter = CoinsListAdapter(this, items, items_check, animation_type)
        recyclerView!!.adapter = mAdapter

        //on item list clicked
        mAdapter!!.setOnItemClickListener { v, obj, position ->
        val counts: Int = items.size
        // Only the tapped index gets "1" and every other index is reset to "0", so exactly one
        // plan is marked after a tap. plan_id is taken from that plan.
        if (counts > 0) { for (i in 0 until counts) {
                if (i == position) {
                    items_check.set(position, "1")
                    plan_id = items.get(position).id
                    println("planid$plan_id")
                }
                else items_check.set(i, "0")
            }
        }
        // Rebinding with a fresh adapter is how the new flags are redrawn; the handler is attached
        // to the new adapter, so later taps keep working.
        setAdapter()
        // a non-empty discount other than "0" shows the discount view only when it parses to a non-zero value
        if (items.get(position).mins !="0" && items.get(position).mins.length!=0){
            // The discounted price is computed from percent and base price. For example, mins "10"
            // with email "500" gives a rate of 0.1, a discount of 50.0 and a total of 450.0, so
            // amount becomes "450.0". A discount such as "00" parses to 0, so neither branch runs
            // and the previous selection's amount and views stay in place.
            if (items.get(position).mins.length>0 && items.get(position).mins.toInt()!=0) {
                val disc = items.get(position).mins.toFloat()
                val amt=items.get(position).email.toFloat()
                var discountRate = disc / 100
                val discountAmount = amt * discountRate
                val totalamt = amt - discountAmount
                findViewById<LinearLayout>(R.id.linearLayout2).visibility=View.VISIBLE
                findViewById<LinearLayout>(R.id.disclay).visibility=View.GONE
                findViewById<MaterialRippleLayout>(R.id.materialRippleLayout).visibility=View.VISIBLE
                findViewById<TextView>(R.id.discname).text ="Discount: " + items.get(position).mins+ "%\n" + items.get(position).email + " - " + discountAmount
                findViewById<TextView>(R.id.discnamt).text ="Rs." +  totalamt
                findViewById<TextView>(R.id.planname).text = java.lang.String.valueOf(items.get(position).name)
                if(items.get(position).stage.toString()=="Rupees") {
                    findViewById<TextView>(R.id.plannamt).text = "Rs." +  totalamt
                }
                else{
                    findViewById<TextView>(R.id.plannamt).text = "$." + totalamt

                }
                // amount and curency must be set before loadtoken, because it sends them in the
                // checksum request.
                this@Coins_details.amount=totalamt.toString()
                curency = items.get(position).stage.toString()
                loadtoken()
            }
        }
        else{
            findViewById<LinearLayout>(R.id.linearLayout2).visibility=View.VISIBLE
            findViewById<MaterialRippleLayout>(R.id.materialRippleLayout).visibility=View.VISIBLE
        findViewById<TextView>(R.id.planname).text = java.lang.String.valueOf(items.get(position).name)
        if(items.get(position).stage.toString()=="Rupees") {
            findViewById<TextView>(R.id.plannamt).text = "Rs." + items.get(position).email
        }
        else{
            findViewById<TextView>(R.id.plannamt).text = "$." + items.get(position).email

        }
            // Without a discount the plan's listed amount is used unchanged as the payable amount.
            amount=items.get(position).email
            curency = items.get(position).stage.toString()
            loadtoken()
        }

    }
}



/**
 * The up arrow enabled in initToolbar closes the screen, and the call still passes through to the
 * superclass.
 */
override fun onOptionsItemSelected(item: MenuItem): Boolean {
        val id = item.itemId

        if (id == android.R.id.home) {
        finish()
        }

        return super.onOptionsItemSelected(item)
        }


/**
 * Returning true without inflating anything shows no menu items.
 */
override fun onCreateOptionsMenu(menu: Menu): Boolean {
        return true
        }

    /**
     * Price of the selected plan as text. setAdapter sets it, and loadtoken, getInputParams and
     * startPayment read it; it is null until a plan is tapped.
     */
    var amount: String?=null
    var amountint: Int=0
    var doubleval: String?=null
    var totalamt: String?=null

    /**
     * Receives the Cashfree SDK result. On the first extra that holds a string, VerifySign is
     * called with the named result fields; the verify flag stops a second call for the remaining
     * keys. Missing fields are sent as the text "null".
     */
    override fun onActivityResult(requestCode: Int, resultCode: Int, data: Intent?) {
        super.onActivityResult(requestCode, resultCode, data)

        Log.d(TAG, "API Response : ")
        if (data != null) {
            val bundle = data.extras
            for (key in bundle!!.keySet()) {
                if (bundle.getString(key) != null) {
                    Log.d(TAG, key + " : " + bundle.getString(key))
                    if (!verify){
                        VerifySign(bundle.getString("orderId").toString(),bundle.getString("orderAmount").toString(),bundle.getString("referenceId").toString(),bundle.getString("txStatus").toString(),bundle.getString("paymentMode").toString(),bundle.getString("txMsg").toString(),bundle.getString("txTime").toString(),bundle.getString("signature").toString()  )
                    }

                }
            }
        }
    }

    override fun onNetworkConnectionChanged(isConnected: Boolean) {
    }


}
