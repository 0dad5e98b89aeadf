/*
 * Shows a list of rental plans fetched from the server, lets the user pick one, and hands the
 * chosen plan to PaymentActivity for payment. onCreateView loads the plans into a RecyclerView.
 * Tapping a row marks it selected, fills the summary panel and calls loadtoken, which stores a
 * fresh order id, token and app id. The bottom button opens payment_popup, and mobile_popup may
 * follow it. Both build the PaymentActivity intent from fields shared across these steps: amount,
 * curency, plan_id, orderid, token, app_id and usermbl. Each hands over whatever those fields hold
 * at the moment of the tap, then finishes the host activity.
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
import android.widget.EditText
import android.widget.ImageButton
import android.widget.LinearLayout
import android.widget.RelativeLayout
import android.widget.TextView
import android.widget.Toast

import androidx.appcompat.widget.AppCompatButton
import androidx.cardview.widget.CardView
import androidx.fragment.app.Fragment
import androidx.recyclerview.widget.LinearLayoutManager
import androidx.recyclerview.widget.RecyclerView

import com.balysv.materialripple.MaterialRippleLayout
import com.syvevel.talkmate.Adapters.RentalListAdapter
import com.syvevel.talkmate.Model.CashfreeModel
import com.syvevel.talkmate.Model.People
import com.syvevel.talkmate.Model.plansModels
import com.syvevel.talkmate.R
import com.syvevel.talkmate.remote.ApiUtils
import com.syvevel.talkmate.remote.UserService
import com.syvevel.talkmate.utils.CheckNetwork
import com.syvevel.talkmate.utils.Tools
import com.syvevel.talkmate.utils.Utils
import com.facebook.shimmer.ShimmerFrameLayout
import com.razorpay.PaymentResultListener

import java.security.SecureRandom

import retrofit2.Call
import retrofit2.Callback
import retrofit2.Response

/**
 * Acts as the Razorpay PaymentResultListener, but its callbacks only record the payment id or log
 * the error. The purchase itself is launched in PaymentActivity.
 */
class RentalFragment : Fragment(), PaymentResultListener {
    private var mAdapter: RentalListAdapter? = null
    private var mParam1: String? = null
    private var mParam2: String? = null
    var verify = false
    var referalcode = ""
    private var recyclerView: RecyclerView? = null
    /**
     * items and items_check are parallel lists. Index i of items_check holds "1" for the selected
     * plan and "0" for every other, and the adapter receives both.
     */
    private val items: MutableList<People> = ArrayList()
    private val items_check = ArrayList<String>()
    private val animation_type = 2
    /**
     * Collects each parsed plan in loadplans before the rows are copied into items.
     */
    val itemss: MutableList<People> = ArrayList()
    var response = ""
    var plan_id = ""
    var plan_name = ""
    var user_id = ""
    /**
     * availcoins, selectedcoinsnew and selectedcoinsplan feed showCustomDialog. The first two must
     * hold integer strings before that dialog opens.
     */
    var availcoins = ""
    var selectedcoinsnew = ""
    var selectedcoinsplan = ""
    var frm = ""
    var curency = ""
    private val TAG = "Cashfree"

    lateinit var dialog: Dialog

    var amount: String? = null
    var doubleval: String? = null
    var amountint = 0
    var token = ""
    var paymode = ""
    /**
     * Passed unchanged as the "stage" extra on every PaymentActivity launch.
     */
    val stage = "PROD"
    var usermbl = ""
    var subscribe_id = ""
    var transid = ""
    var orderid = ""
    var app_id = ""
    lateinit var paydialog: Dialog
    lateinit var mobiledialog: Dialog
    var userService: UserService? = null
    private var aboutrental: TextView? = null
    /**
     * Captured in onCreateView so the network callbacks and the adapter can use the activity
     * without calling requireActivity.
     */
    var hostActivity: Activity? = null
    var totalamt: String? = null
    lateinit var searchdialog: Dialog
    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        // newInstance creates the fragment without arguments, so through that path mParam1 and
        // mParam2 stay null.
        if (arguments != null) {
            mParam1 = requireArguments().getString(ARG_PARAM1)
            mParam2 = requireArguments().getString(ARG_PARAM2)
        }
    }


    /**
     * Stores the payment id in transid and does nothing more. No other code in this class reads
     * transid.
     */
    override fun onPaymentSuccess(razorpayPaymentId: String?) {
        try {
            transid = razorpayPaymentId.toString()
        } catch (e: Exception) {
        }
    }

    override fun onPaymentError(code: Int, description: String) {
        try {
            Log.i("Payment Error", "Payment failed: $code $description")
        } catch (e: Exception) {
            Log.e("tag", "Exception in onPaymentError", e)
        }
    }

    override fun onCreateView(
        inflater: LayoutInflater, container: ViewGroup?,
        savedInstanceState: Bundle?
    ): View? {
        val view = inflater.inflate(R.layout.activity_rental_details, container, false)
        val relative_bottom = view.findViewById<MaterialRippleLayout>(R.id.relative_bottom)
        recyclerView = view.findViewById(R.id.recycler)
        aboutrental = view.findViewById(R.id.aboutrental)
        val imageButton15 = view.findViewById<ImageButton>(R.id.imageButton15)
        userService = ApiUtils.getUserService()
        // Default charge until a plan is picked. It is what the payment extras carry if the bottom
        // button is tapped before any selection.
        amount = "1"
        hostActivity = requireActivity()
        initComponent()
        // user_id must be loaded before loadplans runs, because the plans request is keyed by it.
        user_id = Utils.loadData("userid", requireActivity(), "").toString()
        val internetAvailable = CheckNetwork.isInternetAvailable(requireActivity())
        if (internetAvailable) {
            loadplans()
        } else {
            Tools.toast("You're offline", requireActivity())
        }
        // Opens the payment chooser whether or not a plan has been selected or a token has
        // arrived.
        relative_bottom.setOnClickListener { payment_popup() }
        imageButton15.setOnClickListener { requireActivity().finish() }
        return view
    }

    private fun initComponent() {
        recyclerView!!.setLayoutManager(LinearLayoutManager(requireActivity()))
        recyclerView!!.setHasFixedSize(true)
    }

    fun loadplans() {
        // Connectivity is checked again here because loadplans is public and can be called outside
        // onCreateView.
        val internetAvailable: Boolean = CheckNetwork.isInternetAvailable(hostActivity)
        if (internetAvailable) {
            val call = userService!!.rental_plans(user_id)
            call.enqueue(object : Callback<plansModels?> {
                override fun onResponse(call: Call<plansModels?>, response: Response<plansModels?>) {
                    Log.e("Responseval", response.toString())
                    if (response.isSuccessful) {
                        // Throws if a successful response has no body.
                        val summary = response.body()!!
                        Log.e(".status", summary.status.toString())
                        // The server message is shown even when the status is not "Success".
                        aboutrental!!.text = summary.msg.toString()
                        if (summary.status.toString() == "Success") {
                            Log.e("name", summary.toString())
                            val plans = summary.message.plans
                            System.out.println("Anotherresponse$plans")
                            Log.e("availcoins", availcoins.toString())
                            // Plan fields are stored in People fields under other names: name is
                            // days, email is amount, mins is discount, stage is currency and
                            // duration is type. Each plan also adds a "0" to items_check so the
                            // two lists keep the same length.
                            for (i in plans!!.indices) {
                                val people = People()
                                people.name = plans[i].days
                                people.id = plans[i].id
                                people.email = plans[i].amount
                                people.mins = plans[i].discount
                                people.stage = plans[i].currency
                                people.duration = plans[i].type
                                items_check.add("0")
                                itemss.add(people)
                            }
                            items.addAll(itemss)
                            setAdapter()
                            // The shimmer placeholder is hidden in the success, non-success-status
                            // and HTTP-error branches alike.
                            view!!.findViewById<ShimmerFrameLayout>(R.id.shimmer_view_container).visibility =
                                View.GONE
                            view!!.findViewById<ShimmerFrameLayout>(R.id.shimmer_view_container).stopShimmer()
                        } else {
                            view!!.findViewById<ShimmerFrameLayout>(R.id.shimmer_view_container).visibility =
                                View.GONE
                            view!!.findViewById<ShimmerFrameLayout>(R.id.shimmer_view_container).stopShimmer()
                        }
                    } else {
                        view!!.findViewById<ShimmerFrameLayout>(R.id.shimmer_view_container).visibility =
                            View.GONE
                        view!!.findViewById<ShimmerFrameLayout>(R.id.shimmer_view_container).stopShimmer()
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
            Tools.toast("You're offline", hostActivity)
            view!!.findViewById<ShimmerFrameLayout>(R.id.shimmer_view_container).visibility =
                View.GONE
            view!!.findViewById<ShimmerFrameLayout>(R.id.shimmer_view_container).stopShimmer()
        }
    }

    /**
     * Builds a new adapter over the same lists on every call and registers the click listener
     * again on it.
     */
    private fun setAdapter() {
        //set data and list adapter
        mAdapter = RentalListAdapter(hostActivity, items, items_check, animation_type)
        recyclerView!!.setAdapter(mAdapter)
        mAdapter!!.setOnItemClickListener { _, _, pos ->
            val size = items.size
            // Walks every index, setting the tapped one to "1" and all others to "0". For example,
            // with 3 rows and pos 1, items_check becomes ["0","1","0"] and plan_id takes
            // items[1].id.
            if (size > 0) {
                var next = 0
                do {
                    val i = next++
                    if (i == pos) {
                        items_check[pos] = "1"
                        plan_id = items[pos].id
                        System.out.println("planid$plan_id")
                    } else items_check[i] = "0"
                } while (next < size)
            }
            // Rebuilding the adapter redraws the rows so the new selection shows.
            setAdapter()
            // The discount string picks one of three cases: exactly "0", empty, or any other
            // value. The first two show the plan price as is, while the third parses the discount
            // as a number.
            if (items[pos].mins == "0") {
                view!!.findViewById<LinearLayout>(R.id.linearLayout2).visibility = View.VISIBLE
                view!!.findViewById<MaterialRippleLayout>(R.id.materialRippleLayout).visibility =
                    View.VISIBLE
                view!!.findViewById<TextView>(R.id.planname).text = items[pos].name.toString()
                // The "Rupees" currency gets an "Rs." prefix; any other currency gets "$.".
                if (items[pos].stage.toString() == "Rupees") view!!.findViewById<TextView>(R.id.plannamt).text =
                    "Rs." + items[pos].email else view!!.findViewById<TextView>(R.id.plannamt).text =
                    "$." + items[pos].email
                amount = items[pos].email
                curency = items[pos].stage.toString()

                // Every selection requests a new token, which also replaces orderid.
                loadtoken()
            } else if (items[pos].mins.length == 0) {
                view!!.findViewById<LinearLayout>(R.id.linearLayout2).visibility = View.VISIBLE
                view!!.findViewById<MaterialRippleLayout>(R.id.materialRippleLayout).visibility =
                    View.VISIBLE
                view!!.findViewById<TextView>(R.id.planname).text = items[pos].name.toString()
                if (items[pos].stage.toString() == "Rupees") view!!.findViewById<TextView>(R.id.plannamt).text =
                    "Rs." + items[pos].email else view!!.findViewById<TextView>(R.id.plannamt).text =
                    "$." + items[pos].email
                amount = items[pos].email
                curency = items[pos].stage.toString()

                loadtoken()
            } else if (items[pos].mins.length > 0) {
                // discounted plan: show the discount line, the charged amount stays the plan amount
                if (items[pos].mins.toInt() != 0) {
                    val discount = items[pos].mins.toFloat()
                    // Worked example: amount "500" with discount "10" gives amttot 500 × 0.1 =
                    // 50.0. The label reads "Discount: 10%\n500 - 50.0".
                    val amttot = items[pos].email.toFloat() * (discount / 100)
                    val price = items[pos].email.toDouble()
                    view!!.findViewById<LinearLayout>(R.id.linearLayout2).visibility = View.VISIBLE
                    view!!.findViewById<LinearLayout>(R.id.disclay).visibility = View.GONE
                    view!!.findViewById<MaterialRippleLayout>(R.id.materialRippleLayout).visibility =
                        View.VISIBLE
                    view!!.findViewById<TextView>(R.id.discname).text =
                        "Discount: " + items[pos].mins + "%\n" + items[pos].email + " - " + amttot
                    view!!.findViewById<TextView>(R.id.discnamt).text = "Rs.$price"
                    view!!.findViewById<TextView>(R.id.planname).text = items[pos].name.toString()
                    if (items[pos].stage.toString() == "Rupees") view!!.findViewById<TextView>(R.id.plannamt).text =
                        "Rs.$price" else view!!.findViewById<TextView>(R.id.plannamt).text =
                        "$.$price"
                    // price is a Double, so the stored amount gains a decimal part. For example,
                    // "500" becomes "500.0".
                    amount = price.toString()
                    curency = items[pos].stage.toString()

                    loadtoken()
                }
            }
        }
    }

    /**
     * Creates an order id, asks the server for a checksum token for amount in the mapped currency,
     * and keeps the returned token and app_id for the payment intent.
     */
    fun loadtoken() {
        val internetAvailable: Boolean = CheckNetwork.isInternetAvailable(requireActivity())
        if (internetAvailable) {
            view!!.findViewById<RelativeLayout>(R.id.overall_loading).visibility = View.VISIBLE
            // nextInt(10000) yields 0 to 9999, padded to four digits. For example, 7 becomes
            // "0007".
            orderid = String.format("%04d", SecureRandom().nextInt(10000))
            // Only "Rupees" maps to INR. Every other currency string, including an empty one, is
            // sent as USD.
            val currencyCode = if (curency == "Rupees") "INR" else "USD"
            Log.e("cashfree_params", orderid!! + amount + currencyCode)
            val call = userService!!.get_checksum(orderid, amount, currencyCode)
            call.enqueue(object : Callback<CashfreeModel?> {
                override fun onResponse(
                    call: Call<CashfreeModel?>,
                    response: Response<CashfreeModel?>
                ) {
                    Log.e("Responseval", response.toString())
                    if (response.isSuccessful) {
                        val summary = response.body()!!
                        Log.e(".status", summary.status.toString())
                        view!!.findViewById<RelativeLayout>(R.id.overall_loading).visibility =
                            View.GONE
                        // token and app_id change only on a "Success" status. Otherwise they keep
                        // their previous values, which are empty before the first success.
                        if (summary.status.toString() == "Success") {
                            Log.e("name", summary.toString())
                            token = summary.messages
                            app_id = summary.app_id
                            Log.e("cashtoken", "token received")
                        }
                    } else {
                        view!!.findViewById<RelativeLayout>(R.id.overall_loading).visibility =
                            View.GONE
                        Toast.makeText(
                            hostActivity,
                            "Try again later, Check Your Network Connection",
                            Toast.LENGTH_SHORT
                        ).show()
                    }
                }

                // A transport failure only removes the loading overlay; no message is shown.
                override fun onFailure(call: Call<CashfreeModel?>, t: Throwable) {
                    view!!.findViewById<RelativeLayout>(R.id.overall_loading).visibility = View.GONE
                }
            })
        } else {
            Tools.toast("You're offline", hostActivity)
            // The loading overlay has not been shown yet in this branch, so only the shimmer is
            // cleared.
            view!!.findViewById<ShimmerFrameLayout>(R.id.shimmer_view_container).visibility =
                View.GONE
            view!!.findViewById<ShimmerFrameLayout>(R.id.shimmer_view_container).stopShimmer()
        }
    }


    /**
     * Builds the payment-method dialog. Each visible option launches PaymentActivity with the
     * current order state.
     */
    fun payment_popup() {
        paydialog = Dialog(requireActivity())
        paydialog!!.requestWindowFeature(Window.FEATURE_NO_TITLE)
        paydialog!!.setContentView(R.layout.dialog_payment)
        paydialog!!.setCancelable(true)
        val lp = WindowManager.LayoutParams()
        lp.copyFrom(paydialog!!.getWindow()!!.getAttributes())
        lp.width = WindowManager.LayoutParams.WRAP_CONTENT
        lp.height = WindowManager.LayoutParams.WRAP_CONTENT
        val lyt_add_card = paydialog!!.findViewById<LinearLayout>(R.id.lyt_add_card)
        val lyt_request = paydialog!!.findViewById<LinearLayout>(R.id.lyt_request)
        // Only a stored value of exactly "0" hides an option. Any other value, including the empty
        // default, leaves it visible.
        if (Utils.loadData("razor_status", requireActivity(), "").toString() == "0") {
            lyt_add_card.visibility = View.GONE
        }
        if (Utils.loadData("cashfree_status", requireActivity(), "").toString() == "0") {
            lyt_request.visibility = View.GONE
        }
        lyt_add_card.setOnClickListener {
            paydialog!!.dismiss()
            paymode = "Razorpay"
            startActivity(
                Intent(hostActivity, PaymentActivity::class.java).putExtra("app_id", app_id)
                    .putExtra("orderid", orderid).putExtra("amount", amount)
                    .putExtra("usermbl", usermbl).putExtra("token", token)
                    .putExtra("stage", stage).putExtra("plan_id", plan_id)
                    .putExtra("paymode", paymode).putExtra("curency", curency)
            )
            // Finishing the host activity right after the launch means back navigation does not
            // return to the plan list.
            requireActivity().finish()
        }
        lyt_request.setOnClickListener {
            paydialog!!.dismiss()
            paymode = "Cashfree"
            // Cashfree requires a mobile number. usermbl starts empty and is set only in
            // mobile_popup, so the first Cashfree tap always goes through that dialog.
            if (usermbl.length > 0) {
                startActivity(
                    Intent(hostActivity, PaymentActivity::class.java).putExtra("app_id", app_id)
                        .putExtra("orderid", orderid).putExtra("amount", amount)
                        .putExtra("usermbl", usermbl).putExtra("token", token)
                        .putExtra("stage", stage).putExtra("paymode", paymode)
                        .putExtra("plan_id", plan_id).putExtra("curency", curency)
                )
                requireActivity().finish()
            } else {
                mobile_popup()
            }
        }
        paydialog!!.findViewById<ImageButton>(R.id.bt_close).setOnClickListener { paydialog!!.dismiss() }
        paydialog!!.show()
        // The size attributes are applied after show() so the window uses the wrap-content
        // dimensions.
        paydialog!!.getWindow()!!.setAttributes(lp)
    }

    /**
     * Asks for a mobile number, then launches PaymentActivity with the same extras as
     * payment_popup. paymode is already set by the Cashfree option.
     */
    fun mobile_popup() {
        mobiledialog = Dialog(requireActivity())
        mobiledialog!!.requestWindowFeature(Window.FEATURE_NO_TITLE)
        mobiledialog!!.setContentView(R.layout.dialog_mobile)
        mobiledialog!!.setCancelable(true)
        val lp = WindowManager.LayoutParams()
        lp.copyFrom(mobiledialog!!.getWindow()!!.getAttributes())
        lp.width = WindowManager.LayoutParams.FILL_PARENT
        lp.height = WindowManager.LayoutParams.WRAP_CONTENT
        val editTextTextPersonName = mobiledialog!!.findViewById<EditText>(R.id.editTextTextPersonName)
        val submit = mobiledialog!!.findViewById<CardView>(R.id.submit)
        submit.setOnClickListener {
            // Accepts text of at least 10 characters. For example, "98765" is rejected and the
            // field shows the error instead.
            if (editTextTextPersonName.getText().toString().length > 0 &&
                editTextTextPersonName.getText().toString().length >= 10
            ) {
                usermbl = editTextTextPersonName.getText().toString()
                startActivity(
                    Intent(hostActivity, PaymentActivity::class.java).putExtra("app_id", app_id)
                        .putExtra("orderid", orderid).putExtra("amount", amount)
                        .putExtra("usermbl", usermbl).putExtra("token", token)
                        .putExtra("stage", stage).putExtra("plan_id", plan_id)
                        .putExtra("paymode", paymode).putExtra("curency", curency)
                )
                // The host activity is finished before this dialog is dismissed.
                requireActivity().finish()
                mobiledialog!!.dismiss()
            } else {
                editTextTextPersonName.setError("Required field*")
            }
        }
        mobiledialog!!.findViewById<ImageButton>(R.id.bt_close)
            .setOnClickListener { mobiledialog!!.dismiss() }
        mobiledialog!!.show()
        mobiledialog!!.getWindow()!!.setAttributes(lp)
    }

    /**
     * Shows a coin summary in which the balance is availcoins minus selectedcoinsnew. For example,
     * 100 and 30 give ": 70 Coins". Both fields must parse as integers, so their empty defaults
     * throw here.
     */
    private fun showCustomDialog() {
        dialog = Dialog(requireActivity())
        dialog!!.requestWindowFeature(Window.FEATURE_NO_TITLE)
        dialog!!.setContentView(R.layout.dialog_subscription_reduce)
        dialog!!.setCancelable(false)
        val lp = WindowManager.LayoutParams()
        lp.copyFrom(dialog!!.getWindow()!!.getAttributes())
        lp.width = WindowManager.LayoutParams.WRAP_CONTENT
        lp.height = WindowManager.LayoutParams.WRAP_CONTENT
        val availcoin = dialog!!.findViewById<TextView>(R.id.availconstxt)
        val selectcoin = dialog!!.findViewById<TextView>(R.id.selectplantxt)
        val balcoin = dialog!!.findViewById<TextView>(R.id.balancecoins)
        val selplans = dialog!!.findViewById<TextView>(R.id.selplans)
        val balcoins = availcoins!!.toInt() - selectedcoinsnew!!.toInt()
        availcoin.text = ": $availcoins Coins"
        selectcoin.text = ": $selectedcoinsnew Coins"
        selplans.text = "Selected plan \n$selectedcoinsplan"
        balcoin.text = ": $balcoins Coins"
        val bt_submit = dialog!!.findViewById<AppCompatButton>(R.id.bt_submit)
        // Submit only closes the dialog, while cancel also finishes the host activity.
        // setCancelable(false) means one of the two buttons is needed to leave.
        bt_submit.setOnClickListener { dialog!!.dismiss() }
        val bt_cancel = dialog!!.findViewById<AppCompatButton>(R.id.bt_cancel)
        bt_cancel.setOnClickListener {
            dialog!!.dismiss()
            requireActivity().finish()
        }
        dialog!!.show()
        dialog!!.getWindow()!!.setAttributes(lp)
    }

    companion object {
        private const val ARG_PARAM1 = "param1"
        private const val ARG_PARAM2 = "param2"

        /**
         * Returns a fragment with no arguments bundle set.
         */
        fun newInstance(): RentalFragment {
            return RentalFragment()
        }
    }
}
