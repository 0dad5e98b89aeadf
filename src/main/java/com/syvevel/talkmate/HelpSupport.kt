/*
 * Shows a "Report an issue" screen that sends a report to the server as JSON, with an optional
 * image from the gallery. Tapping the image view either opens the gallery picker or asks for
 * permissions. A picked image goes through onActivityResult, which shrinks it, compresses it and
 * stores it as Base64 in imagecode. Submitting shows a progress dialog and runs OrderSend, which
 * builds and posts the JSON off the main thread. Its onPostExecute dismisses the dialog and either
 * closes the screen or shows the reply, so imagecode and pdialog are state shared by the click
 * handlers, the result callback and the task.
 */
package com.syvevel.talkmate

import android.Manifest
import android.Manifest.permission.READ_EXTERNAL_STORAGE
import android.Manifest.permission.WRITE_EXTERNAL_STORAGE
import android.app.Activity
import android.app.ProgressDialog
import android.content.Intent
import android.content.pm.PackageManager
import android.graphics.Bitmap
import android.net.Uri
import android.os.AsyncTask
import android.os.Bundle
import android.provider.MediaStore
import android.util.Base64
import android.util.Log
import android.view.Menu
import android.view.MenuItem
import android.widget.EditText
import android.widget.ImageView
import android.widget.Toast

import androidx.appcompat.app.AppCompatActivity
import androidx.core.app.ActivityCompat
import androidx.core.content.ContextCompat

import br.com.simplepass.loading_button_lib.customViews.CircularProgressButton

import com.syvevel.talkmate.remote.ApiUtils
import com.syvevel.talkmate.remote.Connection
import com.syvevel.talkmate.remote.UserService
import com.syvevel.talkmate.utils.CheckNetwork
import com.syvevel.talkmate.utils.Utils

import java.io.ByteArrayOutputStream

import org.json.JSONObject

class HelpSupport: AppCompatActivity() {
    /**
     * Created fresh on each valid submit before OrderSend runs, and dismissed in every branch of
     * onPostExecute.
     */
    var pdialog: ProgressDialog?=null
    /**
     * Holds the compressed JPEG bytes; assigned only after a successful pick.
     */
    internal lateinit var byteArray: ByteArray
    var imagepath: String? = null
    var userService: UserService? = null
    var email:String=""
    var mobile:String=""
    var userid:String=""
    val activity: HelpSupport= this

    var image: String = ""
    /**
     * Stays empty until an image is picked; while empty, the report is sent with an empty image
     * field.
     */
    var imagecode: String = ""
    /**
     * There is no permission-result callback here, so after granting, the user must tap the image
     * again to open the picker.
     */
    val requestPermissionCode = 7
    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        setContentView(R.layout.activity_support_help)
        initToolbar()

        userService = ApiUtils.getUserService()

        email=Utils.loadData("mail",activity,"").toString()
        userid=Utils.loadData("userid",activity,"").toString()
        // The stored "unique_id" value is kept in mobile and sent under the unqiue_id key, while
        // the JSON mobile field comes from the editTextPassword input.
        mobile=Utils.loadData("unique_id",activity,"").toString()
        findViewById<EditText>(R.id.editTextEmail).setText(email)


        findViewById<ImageView>(R.id.imageView16).setOnClickListener {
            // The picker opens only when all three permissions are already granted; otherwise this
            // tap only requests them.
            if (CheckingPermissionIsEnabledOrNot(activity)) {
                val intent = Intent(
                    Intent.ACTION_PICK,
                    MediaStore.Images.Media.EXTERNAL_CONTENT_URI
                )
                // Request code 1 must match the check in onActivityResult.
                startActivityForResult(intent, 1)
            } else {
                RequestMultiplePermission(activity)
            }
        }

        findViewById<CircularProgressButton>(R.id.cirRegisterButton).setOnClickListener {

            // Only desc and editTextPassword must be non-empty; the title field editTextName is
            // sent even if blank.
            if (findViewById<EditText>(R.id.desc).text.length > 0 && findViewById<EditText>(R.id.editTextPassword).text.length>0) {
                pdialog= ProgressDialog(this)
                pdialog!!.setMessage("Updating...")
                pdialog!!.show()

                // The network is checked after the dialog is shown, so the offline branch has to
                // dismiss it.
                if (CheckNetwork.isInternetAvailable(this)) {
                    OrderSend().execute()

                } else {
                    pdialog!!.dismiss()
                    Toast.makeText(activity, "Turn on your internet", Toast.LENGTH_SHORT).show()

                }

            } else {
                // The two checks are separate so that every empty field gets its own error.
                if(findViewById<EditText>(R.id.desc).text.length==0){
                    findViewById<EditText>(R.id.desc).error="Required field*"
                }
                if(findViewById<EditText>(R.id.editTextPassword).text.length==0){
                    findViewById<EditText>(R.id.editTextPassword).error="Required field*"
                }



            }
        }

    }


    fun CheckingPermissionIsEnabledOrNot(context: Activity): Boolean {
        val FirstPermissionResult = ContextCompat.checkSelfPermission(
            context,
            READ_EXTERNAL_STORAGE
        )
        val SecondPermissionResult =
            ContextCompat.checkSelfPermission(context, WRITE_EXTERNAL_STORAGE)
        val thirdPermissionResult =
            ContextCompat.checkSelfPermission(context, Manifest.permission.CAMERA)
        return FirstPermissionResult == PackageManager.PERMISSION_GRANTED &&
                SecondPermissionResult == PackageManager.PERMISSION_GRANTED && thirdPermissionResult == PackageManager.PERMISSION_GRANTED
    }

    private fun RequestMultiplePermission(context: Activity) {
        // Creating String Array with Permissions.
        ActivityCompat.requestPermissions(
            context, arrayOf(
                READ_EXTERNAL_STORAGE,
                WRITE_EXTERNAL_STORAGE, Manifest.permission.CAMERA
            ), requestPermissionCode
        )
    }
    override fun onActivityResult(requestCode: Int, resultCode: Int, data: Intent?) {

        super.onActivityResult(requestCode, resultCode, data)
        // A cancelled pick leaves imagecode unchanged, so an earlier picked image is still sent.
        if (resultCode == Activity.RESULT_OK && requestCode == 1) {
            Log.e("inside", "result")

            val selectedImageUri = data!!.data
            val bitmap =
                MediaStore.Images.Media.getBitmap(activity.baseContext.contentResolver, selectedImageUri)
            // With half of each side as the bounds, a 4000x3000 image becomes 2000x1500.
            val scaled = resize(bitmap, (bitmap.width / 2), (bitmap.height / 2))

            val stream = ByteArrayOutputStream()

            // The half-size JPEG is compressed at quality 50 to keep the Base64 payload smaller.
            scaled.compress(Bitmap.CompressFormat.JPEG, 50, stream)

            byteArray = stream.toByteArray()

            // NO_WRAP keeps the Base64 text free of line breaks so it fits in a single JSON
            // string.
            imagecode = Base64.encodeToString(byteArray, Base64.NO_WRAP)

            // The preview is loaded from the original URI, not from the scaled bitmap.
            findViewById<ImageView>(R.id.imageView16).setImageURI(selectedImageUri)



            Log.e("image_code", imagecode)

        }
    }
    /**
     * Scales the image to fit inside maxWidth x maxHeight while keeping its aspect ratio; if
     * either bound is zero or negative, the input is returned unchanged.
     */
    private fun resize(image: Bitmap, maxWidth: Int, maxHeight: Int): Bitmap {
        var image = image
        if (maxHeight > 0 && maxWidth > 0) {
            val width = image.width
            val height = image.height
            val ratioBitmap = width.toFloat() / height.toFloat()
            val ratioMax = maxWidth.toFloat() / maxHeight.toFloat()

            var finalWidth = maxWidth
            var finalHeight = maxHeight
            // A wider box shrinks the width. For 4001x3001 with bounds 2000x1500, ratioMax 1.33333
            // exceeds ratioBitmap 1.33322, so finalWidth = (1500 * 1.33322).toInt() = 1999.
            if (ratioMax > ratioBitmap) {
                finalWidth = (maxHeight.toFloat() * ratioBitmap).toInt()
            } else {
                finalHeight = (maxWidth.toFloat() / ratioBitmap).toInt()
            }
            image = Bitmap.createScaledBitmap(image, finalWidth, finalHeight, true)
            return image
        } else {
            return image
        }
    }

    /**
     * Reads the DATA column of the first row for the given URI and returns null when the query
     * gives no cursor.
     */
    fun getAbsolutePath(uri: Uri): String? {
        var path: String? = null
        val projection = arrayOf(MediaStore.Images.Media.DATA)
        val cursor = managedQuery(uri, projection, null, null, null)
        if (cursor != null) {
            val column_index = cursor.getColumnIndexOrThrow(MediaStore.Images.Media.DATA)
            cursor.moveToFirst()
            path = cursor.getString(column_index)
        }

        return path
    }



    private fun initToolbar() {

        // Assumes the activity's theme supplies an action bar.
        supportActionBar!!.title = "Report an issue"

        supportActionBar!!.setDisplayHomeAsUpEnabled(true)
    }

    override fun onOptionsItemSelected(item: MenuItem): Boolean {
        when (item.itemId) {
            // The up arrow closes this screen.
            android.R.id.home -> finish()
        }
        return super.onOptionsItemSelected(item)
    }

    override fun onCreateOptionsMenu(menu: Menu): Boolean {
        // Returning true with no items inflated leaves the menu empty.
        return true
    }

    /**
     * Being an inner class lets the task read the activity's views, imagecode and stored ids
     * directly.
     */
    private inner class OrderSend : AsyncTask<String?, Void?, String?>() {
        override fun doInBackground(vararg param: String?): String {
            val rest: Connection = Connection()
            var response:String=""
            var image_save:String=""
            // The data-URI prefix is added only when an image was picked.
            if (imagecode.length>0){
                image_save="data:image/png;base64,"+imagecode
            }else{
                image_save=""
            }
            Log.e("image_save",image_save)
            try {
                val json = JSONObject()
                json.put("user_id", userid)
                json.put("title", findViewById<EditText>(R.id.editTextName).text.toString())
                json.put("description", findViewById<EditText>(R.id.desc).text.toString())
                json.put("email", findViewById<EditText>(R.id.editTextEmail).text.toString().trim())
                json.put("mobile", findViewById<EditText>(R.id.editTextPassword).text.toString().trim())
                json.put("image", image_save)
                json.put("unqiue_id", mobile)

                // If anything in this block throws, response stays empty, and onPostExecute then
                // only dismisses the dialog.
                response = rest.sendHttpPostjson2(ApiUtils.baseUrl + "report_issue", json, "")
            }catch (exception:Exception){
                exception.printStackTrace()
            }



            return response
        }

        override fun onPreExecute() {
        }

        override fun onPostExecute(resp: String?) {
            try {
                if(!resp.isNullOrEmpty()) {
                    val jsonObject = JSONObject(resp)
                    // Success requires the "Status" value to be exactly "Success". A missing key
                    // throws, and the catch below only dismisses the dialog.
                    if (jsonObject.getString("Status") == "Success") {

                        pdialog!!.dismiss()
                        Toast.makeText(activity,"Report Submitted", Toast.LENGTH_LONG).show()
                        finish()
                    } else {
                        pdialog!!.dismiss()
                        // Any other status shows the raw response text to the user.
                        Toast.makeText(activity, resp, Toast.LENGTH_LONG).show()
                    }
                }else{
                    pdialog!!.dismiss()
                }

            }catch (exception:Exception){
                pdialog!!.dismiss()

            }
        }
    }

}
