/*
 * Runs a subscription payment through either Razorpay or Cashfree, picked by the paymode extra,
 * then records the subscription with the backend. onCreate reads the order details from the
 * launching Intent and starts one provider. Razorpay reports back through onPaymentSuccess, which
 * stores the payment id in transid and calls Addmate directly. Cashfree returns its result to
 * onActivityResult, which passes it once, guarded by verify, to VerifySign. Once the backend
 * accepts that signature, transid takes the reference id, a success dialog opens and Addmate runs,
 * and Addmate's success path moves to BottomNavigationLight after a short delay.
 */
package com.syvevel.talkmate.subscription

import android.app.Activity
import android.app.Dialog
import android.content.Intent
import android.os.Bundle
import android.os.Handler
import android.util.Log
import android.view.View
import android.view.Window
import android.view.WindowManager
import android.widget.RelativeLayout
import android.widget.Toast
import androidx.appcompat.app.AppCompatActivity
import androidx.appcompat.widget.AppCompatButton
import com.cashfree.pg.CFPaymentService
import com.syvevel.talkmate.BottomNavigationLight
import com.syvevel.talkmate.Model.Subscribe_Resp
import com.syvevel.talkmate.R
import com.syvevel.talkmate.remote.ApiUtils
import com.syvevel.talkmate.remote.UserService
import com.syvevel.talkmate.utils.CheckNetwork
import com.syvevel.talkmate.utils.Utils
import com.razorpay.Checkout
import com.razorpay.PaymentResultListener
import org.json.JSONObject
import retrofit2.Call
import retrofit2.Callback
import retrofit2.Response
import java.util.HashMap

/**
 * Implements PaymentResultListener so that Razorpay Checkout, opened with this activity, delivers
 * its outcome to onPaymentSuccess or onPaymentError.
 */
class PaymentActivity : AppCompatActivity(), PaymentResultListener {

    var activity: Activity? = null
    var userService: UserService? = null
    var amount: String? = null
    var user_id: String = ""
    var response: String = ""
    var plan_id: String = ""
    var plan_name: String = ""
    var availcoins: String = ""
    var selectedcoinsnew: String = ""
    var selectedcoinsplan: String = ""
    lateinit var dialog: Dialog
    var frm: String = ""
    var curency: String = ""
    var amountint: Int = 0
    /**
     * Passed as the stage argument of Cashfree doPayment.
     */
    val stage: String = "PROD"

    /**
     * Payment reference sent to the subscribe call: the Razorpay payment id, or the Cashfree
     * referenceId after signature verification.
     */
    var transid: String = ""

    /**
     * Assigned only in showCustomDialog_search, so it stays uninitialized on the Razorpay path.
     */
    lateinit var searchdialog: Dialog
    lateinit var paydialog: Dialog
    lateinit var mobiledialog: Dialog
    var doubleval: String? = null

    var token: String = ""
    var orderid: String = ""
    var paymode: String = ""
    var app_id: String = ""

    /**
     * Set by VerifySign before any request, so onActivityResult forwards at most one Cashfree
     * result per activity instance.
     */
    var verify: Boolean = false

    private val TAG = "Cashfree"
    var usermbl: String = ""
    var subscribe_id: String = ""

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        setContentView(R.layout.activity_payment)

        userService = ApiUtils.getUserService()
        activity = this

        user_id = Utils.loadData("userid", activity, "").toString()

        // Throws if the activity is launched without extras.
        var extras = intent.getExtras()!!

        // A missing extra becomes the literal string "null", because toString is called on a
        // nullable String.
        paymode = extras.getString("paymode").toString()
        app_id = extras.getString("app_id").toString()
        orderid = extras.getString("orderid").toString()
        amount = extras.getString("amount").toString()
        usermbl = extras.getString("usermbl").toString()
        token = extras.getString("token").toString()
        plan_id = extras.getString("plan_id").toString()
        curency = extras.getString("curency").toString()

        // Only an exact "Razorpay" match opens Checkout; any other value, including "null", goes
        // to Cashfree.
        if (paymode == "Razorpay") {
            startPayment()
        } else {
            cashfree()
        }
    }

    override fun onPaymentSuccess(razorpayPaymentId: String?) {
        try {
            // A null id is stored as the text "null", and Addmate still runs.
            transid = razorpayPaymentId.toString()
        } catch (e: java.lang.Exception) {

        }
        Addmate()
    }

    /**
     * Only logs the failure; the activity stays open and no message is shown.
     */
    override fun onPaymentError(code: Int, description: String) {
        try {
            Log.i("Payment Error", "Payment failed: $code $description")
        } catch (e: java.lang.Exception) {
            Log.e("tag", "Exception in onPaymentError", e)
        }
    }

    /**
     * Records the paid plan with the backend using user_id, plan_id, transid and paymode. If no
     * connection is reported, nothing is sent and no message is shown.
     */
    fun Addmate() {
        if (CheckNetwork.isInternetAvailable(activity)) {
            Log.e("Params", "user_id: " + user_id + "plan_id: " + plan_id)
            findViewById<RelativeLayout>(R.id.overall_loading).visibility = View.VISIBLE
            val call = userService!!.subscribe(user_id, plan_id, transid, plan_id, paymode)
            call.enqueue(object : Callback<Subscribe_Resp> {
                override fun onFailure(call: Call<Subscribe_Resp>, t: Throwable) {
                    findViewById<RelativeLayout>(R.id.overall_loading).visibility = View.GONE
                    Log.e("throw", t.toString())
                }

                override fun onResponse(
                    call: Call<Subscribe_Resp>,
                    response: Response<Subscribe_Resp>
                ) {
                    Log.e("Responseval", response.toString())
                    if (response.isSuccessful) {
                        // A successful HTTP response with an empty body throws here.
                        var resp = response.body()!!
                        Log.e(".status", resp.status.toString())
                        // The match is exact and case-sensitive; any other status hides the loader
                        // and shows the server's message.
                        if (resp.status.toString() == "Success") {
                            findViewById<RelativeLayout>(R.id.overall_loading).visibility =
                                View.GONE
                            Toast.makeText(activity, resp.message, Toast.LENGTH_SHORT)
                                .show()
                            // The no-argument Handler posts to the current thread's looper, which
                            // is the main thread for Retrofit callbacks on Android. The 1500 ms
                            // delay leaves the toast visible before the screen changes.
                            val handler = Handler()
                            handler.postDelayed(Runnable {
                                try {
                                    // On the Razorpay path searchdialog was never assigned, so
                                    // reading it throws; the catch lets navigation continue.
                                    if (searchdialog.isShowing) {
                                        searchdialog.dismiss()
                                    }
                                } catch (e: java.lang.Exception) {

                                }
                                val intent = Intent(activity, BottomNavigationLight::class.java)
                                // CLEAR_TASK with NEW_TASK clears the back stack, so
                                // BottomNavigationLight becomes the only activity and Back cannot
                                // return to the payment screen.
                                intent.flags =
                                    Intent.FLAG_ACTIVITY_CLEAR_TOP or Intent.FLAG_ACTIVITY_NEW_TASK or Intent.FLAG_ACTIVITY_CLEAR_TASK
                                startActivity(intent)
                                finish()
                            }, 1500)
                        } else {
                            findViewById<RelativeLayout>(R.id.overall_loading).visibility =
                                View.GONE
                            Toast.makeText(activity, resp.message, Toast.LENGTH_SHORT)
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
            })
        }
    }

    /**
     * Starts the Cashfree checkout. Its result comes back through onActivityResult, not through a
     * listener.
     */
    fun cashfree() {

        var params: HashMap<String, String?> = HashMap<String, String?>()
        params.put("appId", app_id)
        params.put("orderId", orderid)
        params.put("orderAmount", amount.toString())
        params.put("customerName", Utils.loadData("name", activity, "").toString())
        params.put("customerEmail", Utils.loadData("mail", activity, "").toString())
        params.put("customerPhone", usermbl)
        params.put("notifyUrl", "")
        val cfPaymentService = CFPaymentService.getCFPaymentServiceInstance()
        cfPaymentService.setOrientation(0)

        // Passes the order map from getInputParams, the token from the Intent, the stage, two
        // colour strings and a final false flag.
        cfPaymentService.doPayment(activity, getInputParams(), token, stage, "#784BD2", "#FFFFFF", false);
    }

    /**
     * Opens Razorpay Checkout with the key id stored under "razorpay". The outcome arrives in
     * onPaymentSuccess or onPaymentError.
     */
    fun startPayment() {
        val co = Checkout()
        println("razorpay" + Utils.loadData("razorpay", activity, ""))
        println("razoricon" + Utils.loadData("razoricon", activity, ""))
        co.setKeyID(Utils.loadData("razorpay", activity, "").toString())
        try {
            val options = JSONObject()
            options.put("name", "Talknew")
            options.put("description", Utils.loadData("mail", activity, "").toString())
            options.put("image", Utils.loadData("razoricon", activity, "").toString())
            // "Rupees" maps to INR and anything else to USD. For example, "Rupees" with amount
            // "499" sends INR and 49900.0.
            if (curency.equals("Rupees")) {
                options.put("currency", "INR")
            } else {
                options.put("currency", "USD")
            }
            // Razorpay expects the amount in the smallest currency unit
            options.put("amount", amount!!.toDouble() * 100.toInt())
            // Prefills the Checkout form with the stored mail and the mobile number from the
            // Intent.
            val preFill = JSONObject()
            preFill.put("email", Utils.loadData("mail", activity, "").toString())
            preFill.put("contact", usermbl)
            options.put("prefill", preFill)
            options.put("send_sms_hash", true)
            co.open(activity, options)
        } catch (e: Exception) {
            Toast.makeText(activity, "Error in payment: " + e.message, Toast.LENGTH_SHORT).show()
            e.printStackTrace()
        }
    }

    /**
     * Builds the order map for Cashfree doPayment from the Intent extras and stored name and mail.
     * Every value is a string.
     */
    private fun getInputParams(): Map<String, String?>? {
        val params: MutableMap<String, String?> = HashMap()
        params["appId"] = app_id
        params["orderId"] = orderid
        params["orderAmount"] = amount.toString()
        // Plan id is appended without a separator; plan_id "3" gives "Subscription3".
        params["orderNote"] = "Subscription" + plan_id
        params["customerName"] = Utils.loadData("name", activity, "").toString()
        params["customerPhone"] = usermbl
        params["customerEmail"] = Utils.loadData("mail", activity, "").toString()
        // Same currency rule as startPayment: only "Rupees" yields INR.
        if (curency.equals("Rupees")) {
            params["orderCurrency"] = "INR"
        } else {
            params["orderCurrency"] = "USD"
        }
        return params
    }

    /**
     * requestCode and resultCode are not checked, so any returned Intent with extras is treated as
     * a Cashfree result.
     */
    override fun onActivityResult(requestCode: Int, resultCode: Int, data: Intent?) {
        super.onActivityResult(requestCode, resultCode, data)
        Log.d(TAG, "API Response : ")
        if (data != null) {
            // Cashfree returns the payment result as extras; verify it once
            val bundle = data.extras

            // Throws if the returned Intent carries no extras. Keys missing from the bundle reach
            // VerifySign as "null".
            for (key in bundle!!.keySet()) {
                if (bundle.getString(key) != null) {
                    Log.d(TAG, key + " : " + bundle.getString(key))
                    // The first key with a non-null string value triggers verification. Every
                    // later key only logs, because VerifySign has already set verify.
                    if (verify == false) {
                        VerifySign(
                            bundle.getString("orderId").toString(),
                            bundle.getString("orderAmount").toString(),
                            bundle.getString("referenceId").toString(),
                            bundle.getString("txStatus").toString(),
                            bundle.getString("paymentMode").toString(),
                            bundle.getString("txMsg").toString(),
                            bundle.getString("txTime").toString(),
                            bundle.getString("signature").toString()
                        )
                    }
                }
            }

        }

    }

    /**
     * Sends the Cashfree result fields to the backend for signature checking. Only a "Success"
     * status leads to the dialog and then to Addmate.
     */
    fun VerifySign(
        orderId: String, orderAmount: String, referenceId: String, txStatus: String, paymentMode: String,
        txMsg: String, txTime: String, signature: String
    ) {
        // Set before the connectivity check, so an offline result is consumed and never retried by
        // onActivityResult.
        verify = true
        if (CheckNetwork.isInternetAvailable(activity)) {
            Log.e("orderId", orderId)
            Log.e("orderAmount", orderAmount)
            Log.e("referenceId", referenceId)
            Log.e("txStatus", txStatus)
            Log.e("txMsg", txMsg)
            Log.e("txTime", txTime)
            Log.e("signature", signature)
            findViewById<RelativeLayout>(R.id.overall_loading).visibility = View.VISIBLE
            val call =
                userService!!.verify_signature(
                    orderId, orderAmount, referenceId, txStatus,
                    paymentMode, txMsg, txTime, signature
                )
            call.enqueue(object : Callback<Subscribe_Resp> {
                override fun onFailure(call: Call<Subscribe_Resp>, t: Throwable) {
                    findViewById<RelativeLayout>(R.id.overall_loading).visibility = View.GONE
                    Log.e("throw", t.toString())
                }

                override fun onResponse(
                    call: Call<Subscribe_Resp>,
                    response: Response<Subscribe_Resp>
                ) {
                    Log.e("Responseval", response.toString())
                    if (response.isSuccessful) {
                        var resp = response.body()!!
                        Log.e(".status", resp.status.toString())
                        if (resp.status.toString() == "Success") {
                            findViewById<RelativeLayout>(R.id.overall_loading).visibility =
                                View.GONE
                            // The Cashfree reference id becomes the transaction id that Addmate
                            // sends.
                            transid = referenceId
                            showCustomDialog_search()
                        } else {
                            findViewById<RelativeLayout>(R.id.overall_loading).visibility =
                                View.GONE
                            Toast.makeText(activity, resp.message, Toast.LENGTH_SHORT)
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
            })
        }
    }

    /**
     * Shows the full-width success dialog, then starts Addmate at once. Addmate's delayed success
     * path dismisses this dialog before navigating.
     */
    private fun showCustomDialog_search() {
        searchdialog = Dialog(activity!!)
        searchdialog!!.requestWindowFeature(Window.FEATURE_NO_TITLE)
        searchdialog!!.setContentView(R.layout.dialog_success)
        searchdialog!!.setCancelable(true)
        val lp =
            WindowManager.LayoutParams()
        lp.copyFrom(searchdialog!!.window!!.attributes)
        lp.width = WindowManager.LayoutParams.MATCH_PARENT
        lp.height = WindowManager.LayoutParams.WRAP_CONTENT

        val bt_cancel = searchdialog.findViewById<AppCompatButton>(R.id.bt_cancel)
        // Closing the dialog does not stop the subscribe call already started by Addmate.
        bt_cancel.setOnClickListener {
            searchdialog.dismiss()
        }

        searchdialog!!.show()
        // Width and height taken from the copied attributes are applied after show().
        searchdialog!!.window!!.attributes = lp

        // Runs while the dialog is on screen, so the loader and any toast appear behind or
        // alongside it.
        Addmate()
    }

}
