/*
 * Lets a user edit their stored profile, optionally with a new photo, and send it to the server.
 * onCreate fills the form from values read through Utils.loadData. The save button calls Update,
 * which builds one JSON object from the form, the stored fields and the Base64 photo held in
 * imagecode, and posts it with registerUp; on a "Success" status it writes some fields back and
 * opens BottomNavigationLight. A photo travels from camera or gallery to onActivityResult (codes 1
 * or 2), then through convertBitToFile to a JPEG, then to ImageCropActivity (code CROPRESULT), and
 * back to onActivityResult, which fills imagecode. A crop result must arrive before Update runs
 * for a photo to be sent, and storage and camera permissions gate each way into the picker.
 */
package com.syvevel.talkmate

import android.Manifest
import android.app.Activity
import android.app.Dialog
import android.app.ProgressDialog
import android.content.Context
import android.content.Intent
import android.content.pm.PackageManager
import android.database.Cursor
import android.graphics.Bitmap
import android.graphics.BitmapFactory
import android.media.MediaScannerConnection
import android.net.Uri
import android.os.Bundle
import android.os.Environment
import android.provider.MediaStore
import android.util.Base64
import android.util.Log
import android.view.Menu
import android.view.MenuItem
import android.widget.ArrayAdapter
import android.widget.Toast

import androidx.appcompat.app.AppCompatActivity
import androidx.core.app.ActivityCompat
import androidx.core.content.ContextCompat

import com.bumptech.glide.Glide
import com.syvevel.talkmate.Model.FYiListModels
import com.syvevel.talkmate.Model.MessageModel_Resp
import com.syvevel.talkmate.remote.ApiUtils
import com.syvevel.talkmate.remote.UserService
import com.syvevel.talkmate.utils.CheckNetwork
import com.syvevel.talkmate.utils.Tools
import com.syvevel.talkmate.utils.Utils
import com.squareup.picasso.Picasso
import com.ycuwq.datepicker.date.DatePickerDialogFragment

import kotlinx.android.synthetic.main.activity_profile_update.*

import java.io.ByteArrayOutputStream
import java.io.File
import java.io.FileOutputStream
import java.io.IOException
import java.util.ArrayList
import java.util.Calendar

import org.json.JSONObject

import retrofit2.Callback
import retrofit2.Response

/**
 * Implements ConnectivityReceiver.ConnectivityReceiverListener, but its callback does nothing;
 * network state is instead checked with CheckNetwork right before each request.
 */
class ProfileUpdate : AppCompatActivity(),ConnectivityReceiver.ConnectivityReceiverListener {
    /**
     * Set from the crop result's resolved path and read only for its size in a log line.
     */
    internal lateinit var croppedFile: File
    lateinit var dialog: Dialog
    /**
     * JPEG bytes of the cropped picture at quality 50; imagecode holds their Base64 text.
     */
    internal lateinit var byteArray: ByteArray
    private var savedUri: Uri? = null
    private var file: File? = null
    private var fileNamePath: String? = null
    var userService: UserService? = null
    var mYear: Int = 0
    var mMonth: Int = 0
    var mDay: Int = 0
    val activity: ProfileUpdate = this@ProfileUpdate
    /**
     * Language spinner items: the prompt sits at index 0 and loadlanguage appends titles after it,
     * so the title at response index i lands at position i+1.
     */
    val arr1 = ArrayList<String>()
    /**
     * Gender spinner items; index 0 is a prompt, which Update treats as no choice made.
     */
    val arr2 = ArrayList<String>()
    var country: String =""
    var state: String =""
    var password: String =""
    var city: String =""
    var userid: String =""
    /**
     * Created in onCreate, shown by the save button and dismissed on every outcome of Update.
     */
    var pdialog: ProgressDialog? = null
    /**
     * Base64 of the cropped photo, empty until a crop result arrives; Update sends it behind a
     * data-URI prefix, or an empty image field while it is empty.
     */
    var imagecode: String =""
    /**
     * Request code sent with the storage and camera permission request.
     */
    val RequestPermissionCode = 7
    /**
     * Request code for ImageCropActivity; 1 and 2 are used for the camera and gallery results.
     */
    private val CROPRESULT = 100
    /**
     * Taken from the "from" extra; the value "img" opens the photo chooser as soon as the screen
     * opens.
     */
    var from : String = ""
    private var selectedImagePath: String = ""

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        setContentView(R.layout.activity_profile_update)
        userService = ApiUtils.getUserService()
        initToolbar()
        try {
            val extras = intent.extras
            // With no extras the !! throws and the catch leaves from empty; with extras but no
            // "from" key, null + "" gives the text "null". Neither equals "img".
            from = extras!!.getString("from")+""
        }catch (e:Exception){

        }
        if(from.equals("img")){
            captureOptions()
        }
        name.setText(Utils.loadData("name", activity, "").toString())
        email.setText(Utils.loadData("mail", activity, "").toString())
        dob.setText(Utils.loadData("dob", activity, "").toString())
        education.setText(Utils.loadData("education", activity, "").toString())
        college.setText(Utils.loadData("college", activity, "").toString())
        // These five are not shown in the form; they are kept so Update can send them back
        // unchanged.
        country = Utils.loadData("country", activity, "").toString()
        state = Utils.loadData("state", activity, "").toString()
        city = Utils.loadData("city", activity, "").toString()
        userid = Utils.loadData("userid", activity, "").toString()
        password = Utils.loadData("password", activity, "").toString()
        try {
            // Any error while building the Picasso request is swallowed, leaving the layout's own
            // image in place.
            Picasso.get().load(Utils.loadData("image", activity, "").toString()).resize(90, 90).placeholder(R.drawable.talkmate_placeholder).into(image)
        }catch (e:Exception){

        }
        pdialog= ProgressDialog(activity)
        pdialog!!.setMessage("Updating...")
        // Only the prompt is added here; language titles are appended by loadlanguage.
        arr1.add("Select Your Language")
        arr2.add("Select Your Gender")
        arr2.add("Male")
        arr2.add("Female")
        val gender = Utils.loadData("gender", activity, "")
        println("language"+gender)
        val adapter1 = ArrayAdapter(activity, android.R.layout.simple_spinner_item, arr2)
        adapter1.setDropDownViewResource(android.R.layout.simple_spinner_dropdown_item)
        genderspin.setAdapter(adapter1);
        try
        {
            // Finds the stored gender's position in arr2: the last match wins, and no match keeps
            // 0, the prompt. Example: stored "Female" gives pos 2.
            var i = 0
            var pos: Int = 0
            val size = arr2.size
            while (i < size)  {
                val name = arr2.get(i)
                if(name.equals(gender)){
                    pos =  i
                }
                i++
            }
            genderspin.setSelection(pos);
        }catch (e:Exception){

        }

        dob.setOnClickListener {
            val calendar = Calendar.getInstance()
            mYear = calendar.get(Calendar.YEAR)
            mMonth = calendar.get(Calendar.MONTH)
            mDay = calendar.get(Calendar.DAY_OF_MONTH)
            val datePickerDialogFragment = DatePickerDialogFragment()
            // Writes day, month and year joined by dashes, with the month number exactly as the
            // picker reports it; this text is what Update sends and saves as dob.
            datePickerDialogFragment.setOnDateChooseListener { year, monthOfYear, dayOfMonth -> dob.setText("" + dayOfMonth + "-" +monthOfYear + "-" + year) }
            datePickerDialogFragment.show(fragmentManager, "DatePickerDialogFragment")
        }
        imageButton11.setOnClickListener {
                // If any of the three permissions is missing, all of them are requested instead
                // and this tap opens no chooser.
                if (CheckingPermissionIsEnabledOrNot(this))
                {
                    captureOptions()
                }
                else {
                    RequestMultiplePermission(this)
                }
        }
        bt_create_account.setOnClickListener {
            // Update runs only when both name and dob have text; the two checks below run on their
            // own, so both fields can be marked in one tap.
            if(name.text.length>0&&dob.text.length>0)
            {
                pdialog!!.show()
                Update()
            }
            if (name.text.length==0)
            {
                name.setError("Required field*")
            }
            if (dob.text.length==0)
            {
                dob.setError("Required field*")
            }

        }
    }
    protected fun captureOptions() {
        val builder = android.app.AlertDialog.Builder(activity)
        val OPTIONS = arrayOf<CharSequence>("Camera", "Gallery", "Cancel")
        builder.setTitle("Choose Option")
        // which is the tapped index in OPTIONS: 0 is the camera and 1 the gallery. Each runs only
        // when Utils.checkPermission returns true, and photoCapture and addImageLibrary then check
        // the three permissions again.
        builder.setItems(OPTIONS, { dialog, which ->
            when (which) {
                0 -> if (Utils.checkPermission(this@ProfileUpdate)) {
                    photoCapture()
                }

                1 -> if (Utils.checkPermission(this@ProfileUpdate)) {
                    addImageLibrary()
                }
                2 -> builder.create().dismiss()
                else -> builder.create().dismiss()
            }
        })
        builder.create().show()
    }
    fun Update()
    {
        // Offline, nothing is sent and the progress dialog opened by the button is closed again.
        if (CheckNetwork.isInternetAvailable(this@ProfileUpdate)) {
            var base64Image = ""
            // The prefix is added only around a non-empty imagecode, so with no new photo the
            // image field goes out as an empty string.
            if(imagecode.length>0){
                base64Image  = "data:image/png;base64,"+imagecode
            }
            val params = JSONObject()


            params.put("name", name.text.trim().toString())
            params.put("email", email.text.trim().toString())
            params.put("password", password)
            params.put("country", country)
            // Language is sent from stored preferences; gender from the spinner once one is chosen.
            params.put("language", Utils.loadData("language",activity,"").toString())
            params.put("education", education.text.trim().toString())
            params.put("college", college.text.trim().toString())
            params.put("city", city)
            params.put("state", state)
            params.put("user_id", userid)
            params.put("dob", dob.text.trim().toString())
            // Example: position 0, "Select Your Gender", sends the stored value; position 2 sends
            // "Female".
            params.put("gender", if (genderspin.selectedItemPosition > 0) genderspin.selectedItem.toString() else Utils.loadData("gender", activity, "").toString())
            params.put("image", base64Image)

            // Log the request without the password
            val logParams = JSONObject(params.toString())
            logParams.remove("password")
            Log.e("params", logParams.toString())
            // The whole JSON text goes to registerUp as one argument; the reply arrives on the
            // callbacks below, after Update has returned.
            val call = userService!!.registerUp(params.toString())
            call.enqueue(object : retrofit2.Callback<MessageModel_Resp> {
                override fun onResponse(call: retrofit2.Call<MessageModel_Resp>, response: Response<MessageModel_Resp>) {
                    Log.e("Responseval", response.toString())
                    if (response.isSuccessful) {
                        // Status is compared as text with "Success"; any other status only closes
                        // the dialog, with no message.
                        val mainResponse = response.body()!!
                        Log.e(".status", mainResponse.status.toString() + "")
                        if (mainResponse.status.toString() == "Success") {
                            pdialog!!.dismiss()
                            try
                            {
                                // Any error while reading resparr.image is caught so the rest of
                                // the success path still runs; an empty image keeps the stored
                                // one.
                                val newImage = mainResponse.resparr.image
                                println("newimage"+newImage)
                                if(newImage.length>0){
                                    Utils.saveData("image", newImage, activity)
                                }
                            }catch (e:Exception){

                            }

                            // Only these values are written back locally, and only after a
                            // "Success" reply. Other fields keep their stored values.
                            Utils.saveData("name", name.text.trim().toString(), activity)
                            // Read back from params, so it saves exactly what was sent, including
                            // the stored fallback when the prompt was selected.
                            Utils.saveData("gender", params.getString("gender"), activity)
                            Utils.saveData("college", college.text.trim().toString(), activity)
                            Utils.saveData("education", education.text.trim().toString(), activity)
                            Utils.saveData("dob", dob.text.toString(), activity)
                            Toast.makeText(activity, mainResponse.message, Toast.LENGTH_SHORT).show()
                            // On success this screen is replaced by BottomNavigationLight and
                            // finished, the same path onBackPressed takes.
                            val intent = Intent(activity, BottomNavigationLight::class.java)
                            startActivity(intent)
                            finish()

                        } else {
                            pdialog!!.dismiss()
                        }
                        }else {
                        // Non-2xx reply: the dialog is closed and the Response's text form is
                        // shown as the message.
                        pdialog!!.dismiss()
                            try
                            {
                                Toast.makeText(activity, response.toString(), Toast.LENGTH_SHORT).show()
                            }catch (e:Exception){

                            }
                    }
                }
                // Transport or parsing failure: the dialog is closed and a generic network message
                // is shown.
                override fun onFailure(call: retrofit2.Call<MessageModel_Resp>, t: Throwable) {
                    Log.e("excepimage", t.toString())
                    pdialog!!.dismiss()
                    Toast.makeText(activity, "Try again later, Check Your Network Connection", Toast.LENGTH_SHORT).show()
                }
            })
        } else {
            pdialog!!.dismiss()
            Tools.toast("Please turn on your internet", this@ProfileUpdate)
        }
    }
    private fun initToolbar() {
        // The !! requires the activity theme to supply an action bar; without one this throws
        // during onCreate.
        supportActionBar!!.title = "Profile Update"
        supportActionBar!!.setDisplayHomeAsUpEnabled(true)
    }
    private fun photoCapture() {
        if (CheckingPermissionIsEnabledOrNot(this)) {
            // No EXTRA_OUTPUT is given, so the camera app returns a small thumbnail Bitmap in the
            // "data" extra, which onActivityResult reads when the result carries no Uri.
            val intent = Intent(MediaStore.ACTION_IMAGE_CAPTURE)
            startActivityForResult(intent, 1)
        } else {
            RequestMultiplePermission(activity)
        }
    }
    private fun addImageLibrary() {

        if (CheckingPermissionIsEnabledOrNot(this)) {
            // Picks from the external images collection through a chooser with an empty title; the
            // result arrives under code 2.
            val intent = Intent(Intent.ACTION_PICK, MediaStore.Images.Media.EXTERNAL_CONTENT_URI)
            intent.type = "image/*"
            startActivityForResult(Intent.createChooser(intent, ""), 2)

        } else {
            RequestMultiplePermission(activity)
        }
    }
    /**
     * Only RESULT_OK results are processed. Codes 1 and 2 turn the picture into a JPEG under
     * Pictures and open the cropper; CROPRESULT loads the cropped picture and fills imagecode. Any
     * exception goes to the catch, which retries from the result's Uri.
     */
    protected override fun onActivityResult(requestCode: Int, resultCode: Int, data: Intent?) {
        super.onActivityResult(requestCode, resultCode, data)
        try {


            if (resultCode == Activity.RESULT_OK) {
                if (requestCode == 1) {
                    // A null data Uri means only the thumbnail Bitmap came back in extras;
                    // otherwise the full image is loaded from the Uri.
                    if (data!!.data == null) {
                        val extras = data.extras
                        val bmp = extras!!.get("data") as Bitmap
                        // The name is the current time in milliseconds, so each capture gets its
                        // own file; a null return makes the cast throw, which sends control to the
                        // catch.
                        file = convertBitToFile(activity, bmp, "" + System.currentTimeMillis()) as File
                        val uri = Uri.fromFile(file)

                        val fileName = "" + uri!!.path
                        // On the camera path the same file Uri is passed as both source and save
                        // Uri.
                        photoCropActivity(uri, fileName, uri)

                    } else {
                        val bm = MediaStore.Images.Media.getBitmap(activity.contentResolver, data.data)
                        file = convertBitToFile(activity, bm, "" + System.currentTimeMillis()) as File
                        val uri = Uri.fromFile(file)

                        val fileName = "" + uri!!.path
                        photoCropActivity(uri, fileName, uri)
                    }
                } else if (requestCode == 2) {
                    if (data!!.data == null) {
                        val extras = data.extras
                        val bmp = extras!!.get("data") as Bitmap
                        file = convertBitToFile(activity, bmp, "" + System.currentTimeMillis()) as File
                        val uri = Uri.fromFile(file)

                        var fileName = "" + uri!!.path
                        var  saveuri = Uri.parse("" +data.data)
                        photoCropActivity(uri, fileName, saveuri)

                    } else {
                        val bm = MediaStore.Images.Media.getBitmap(activity.contentResolver, data.data)
                        file = convertBitToFile(activity, bm, "" + System.currentTimeMillis()) as File
                        val uri = Uri.fromFile(file)

                        val fileName = "" + uri!!.path
                        // The cropper gets the JPEG copy as its source and the gallery's own Uri
                        // as the save Uri.
                        var  saveuri = Uri.parse("" +data.data)
                        photoCropActivity(uri, fileName, saveuri)
                    }
                }
                else if (resultCode == Activity.RESULT_CANCELED) {
                    val selectedImageUri = data!!.data
                    println("Uri.."+selectedImageUri)
                    try {


                        val path = FileUtils.getPath(this@ProfileUpdate, selectedImageUri)
                        fileNamePath = FileUtils.getPath(this@ProfileUpdate, selectedImageUri)
                        println("File Path..."+fileNamePath)

                    } catch (e: Exception) {
                        e.printStackTrace()
                    }

                }
                else if (requestCode == CROPRESULT) {

                    // The cropper returns its output as the "cropUri" extra.
                    savedUri = data!!.getParcelableExtra("cropUri") as Uri?

                    Glide.with(this).load(savedUri).into(image)
                    // Resolved through getImgPath, which falls back to the Uri's own path when no
                    // cursor is returned.
                    val path = getImgPath(savedUri)
                    croppedFile =  File(path as String);
                    // The sampled bitmap is only logged beside the cropped file's size in KB.
                    val sampled= CommonFunctions.decodeFile1(path,400,200);
                    Log.i("pathsizeeeeee", (croppedFile.length()/1024).toString()+"      "+sampled.toString());
                    var bitmap: Bitmap? = MediaStore.Images.Media.getBitmap(activity!!.baseContext.contentResolver,savedUri);
                    // A half-size copy is displayed, while the full-size bitmap is the one
                    // compressed below.
                    val resizedBitmap = bitmap!!.resize(bitmap!!.width/2, bitmap!!.height/2)
                    image.setImageBitmap(resizedBitmap)
                    val stream = ByteArrayOutputStream()
                    // Quality-50 JPEG of the full bitmap; Base64 flag 0 is DEFAULT, which breaks
                    // the text into lines, and the result waits in imagecode for the next Update.
                    bitmap!!.compress(Bitmap.CompressFormat.JPEG, 50, stream)
                    byteArray = stream.toByteArray()
                    imagecode = Base64.encodeToString(byteArray, 0)
                    val exists = file!!.exists()

                }
            }

        }catch (ex:Exception){
            ex.printStackTrace()
            Log.e("pdfer", ex.toString()+"")
            // Only a result that carries a picture's Uri can be read again. A crop result, or a
            // camera thumbnail, has none, so it stops here.
            if (data?.data == null) return
            // Resolves the Uri to a file path through the media DATA column, then decodes a
            // down-sampled bitmap from that path.
            this.selectedImagePath = "" + getAbsolutePath(data!!.data);
            val myBitmap = decodeFile(selectedImagePath)
            file = convertBitToFile(activity, myBitmap!!, "" + System.currentTimeMillis())
            val uri = Uri.fromFile(file)

            var fileName = "" + uri!!.path
            var  saveuri = Uri.parse("" +data.data)
            // Sends the new JPEG copy to the cropper with the picked Uri as save Uri, as the
            // gallery path does.
            photoCropActivity(uri, fileName, saveuri)
        }

    }
    /**
     * Reads only the bounds first, then halves width and height until one more halving would bring
     * either below 70 px, and decodes with that power-of-two inSampleSize. Example: 640×480 halves
     * to 320×240 and 160×120, so scale is 4; the next step would make the height 60, so the loop
     * stops. Errors are printed and give null.
     */
    fun decodeFile(path: String?): Bitmap? {
        try {
            // Decode image size
            val o = BitmapFactory.Options()
            o.inJustDecodeBounds = true
            BitmapFactory.decodeFile(path, o)
            // The new size we want to scale to
            val REQUIRED_SIZE = 70
            // Find the correct scale value. It should be the power of 2.
            var width_tmp = o.outWidth
            var height_tmp = o.outHeight
            var scale = 1
            while (true) {
                if (width_tmp / 2 < REQUIRED_SIZE
                    || height_tmp / 2 < REQUIRED_SIZE
                )
                {
                    break
                }
                width_tmp /= 2
                height_tmp /= 2
                scale *= 2
            }

            // Decode with inSampleSize
            val o2 = BitmapFactory.Options()
            o2.inSampleSize = scale
            return BitmapFactory.decodeFile(path, o2)
        } catch (e: Throwable) {
            e.printStackTrace()
        }

        return null
    }
    /**
     * Queries the Uri for the media DATA column through managedQuery and returns the first row's
     * value, or null when no cursor comes back. The activity manages this cursor, so it is not
     * closed here.
     */
    fun getAbsolutePath(uri:Uri?): String? {

        var result: String? = null

        var projection =  arrayOf(MediaStore.Images.Media.DATA)
        val cursor: Cursor? =  (managedQuery(uri, projection, null, null, null))

        if (cursor != null) {

            val columnIndex = cursor.getColumnIndexOrThrow(MediaStore.Images.Media.DATA)

            cursor.moveToFirst();

            result = cursor.getString(columnIndex)

        }

        return result

    }
    /**
     * Passes the source path as "filePath", the source Uri as "uri" and the save Uri as "uri1";
     * the cropper's result comes back to onActivityResult under CROPRESULT.
     */
    private fun photoCropActivity(uri: Uri, imgPath: String, saveUri: Uri) {
        val intent = Intent(activity, ImageCropActivity::class.java)
        intent.putExtra("filePath", imgPath)
        intent.putExtra("uri", uri)
        intent.putExtra("uri1", saveUri)


        activity!!.startActivityForResult(intent, CROPRESULT)
    }
    /**
     * Writes the bitmap as a quality-100 JPEG named by the current time in milliseconds, asks the
     * media scanner to index it, and returns its absolute path, or an empty string after an
     * IOException.
     */
    fun saveImage(myBitmap: Bitmap): String {
        val bytes = ByteArrayOutputStream()
        myBitmap.compress(Bitmap.CompressFormat.JPEG, 100, bytes)
        val wallpaperDirectory = File(Environment.getExternalStorageDirectory().toString() + "IMAGE_DIRECTORY")
        // have the object build the directory structure, if needed.
        if (!wallpaperDirectory.exists()) {
            wallpaperDirectory.mkdirs()
        }

        try {
            val f = File(wallpaperDirectory, Calendar.getInstance().getTimeInMillis().toString() + ".jpg")
            f.createNewFile()
            val fo = FileOutputStream(f)
            fo.write(bytes.toByteArray())
            MediaScannerConnection.scanFile(activity,
                arrayOf(f.path),
                arrayOf("image/jpeg"), null)
            fo.close()
            Log.d("TAG", "File Saved::--->" + f.absolutePath)

            return f.absolutePath
        }
        catch (e1: IOException) {
            e1.printStackTrace()
        }

        return ""
    }
    /**
     * True only when read storage, write storage and camera are all granted, so one missing
     * permission sends both the camera and gallery paths to the request.
     */
    fun CheckingPermissionIsEnabledOrNot( context: Activity): Boolean {

        val PermissionStateRead = ContextCompat.checkSelfPermission(context, Manifest.permission.READ_EXTERNAL_STORAGE)
        val PermissionStateWrite = ContextCompat.checkSelfPermission(context, Manifest.permission.WRITE_EXTERNAL_STORAGE)
        val cameraPermission = ContextCompat.checkSelfPermission(context, Manifest.permission.CAMERA)
        return PermissionStateRead == PackageManager.PERMISSION_GRANTED && PermissionStateWrite == PackageManager.PERMISSION_GRANTED && cameraPermission == PackageManager.PERMISSION_GRANTED

    }

    /**
     * Asks for all three permissions in one request, whichever are already granted.
     */
    private fun RequestMultiplePermission( context: Activity) {
        ActivityCompat.requestPermissions(context, arrayOf(Manifest.permission.READ_EXTERNAL_STORAGE, Manifest.permission.WRITE_EXTERNAL_STORAGE, Manifest.permission.CAMERA), RequestPermissionCode)
    }
    /**
     * Creates an app_name folder under the public Pictures directory and writes the bitmap there
     * as a quality-100 JPEG called name.jpg. If an error comes before the File is built it returns
     * null; after that the File is returned even when writing failed.
     */
    fun convertBitToFile( context: Context, mybitmap: Bitmap, name: String ): File? {
        var file: File? = null
        try
        {

            val filepath1 = File(Environment.getExternalStoragePublicDirectory(Environment.DIRECTORY_PICTURES), context.resources.getString(R.string.app_name))
            if (!filepath1.exists()) {
                filepath1.mkdirs()
            }
            file = File(Environment.getExternalStoragePublicDirectory(Environment.DIRECTORY_PICTURES), context.resources.getString(R.string.app_name) + "/" + name + ".jpg")

            val bytes = ByteArrayOutputStream()
            mybitmap.compress(Bitmap.CompressFormat.JPEG, 100, bytes)
            val bitmapdata = bytes.toByteArray()
            val fos = FileOutputStream(file)
            fos.write(bitmapdata)

            fos.flush()
            fos.close()


            return file!!
        }
        catch (e: Exception) {

            e.printStackTrace()
        }

        return file
    }
    /**
     * Fits the bitmap inside maxWidth×maxHeight, keeping its aspect ratio. Example: 1000×500 into
     * 400×400 has ratio 2.0 against 1.0, so height becomes 400 / 2 = 200, giving 400×200; 500×1000
     * gives width 400 × 0.5 = 200. A zero or negative bound returns the bitmap unchanged.
     */
    private fun Bitmap.resize(maxWidth: Int, maxHeight: Int): Bitmap {
        var width = maxWidth
        var height = maxHeight
        if (maxHeight > 0 && maxWidth > 0) {
            val ratioBitmap = this.width.toFloat() / this.height.toFloat()
            val ratioMax = maxWidth.toFloat() / maxHeight.toFloat()
            if (ratioMax > ratioBitmap)
            {
                width = (maxHeight.toFloat() * ratioBitmap).toInt()
            }
            else
            {
                height = (maxWidth.toFloat() / ratioBitmap).toInt()
            }
            return Bitmap.createScaledBitmap(this, width, height, true)
        } else {
            return this
        }
    }
    /**
     * Reads the DATA column for the Uri; when the resolver returns no cursor, the Uri's own path
     * is used. A null Uri throws at the !!, which the caller's catch handles.
     */
    fun getImgPath(imageuri : Uri?):String?{
        var imgPath: String?

        var cursor: Cursor? = activity.contentResolver.query(imageuri!!, null, null, null, null)

        if (cursor == null) {

            imgPath = imageuri.path
        } else {

            cursor!!.moveToFirst()

            val column_index = cursor!!.getColumnIndex(MediaStore.Images.Media.DATA)

            imgPath = cursor!!.getString(column_index)

            cursor!!.close()

        }
        return imgPath
    }
    /**
     * Fetches the language list and fills the spin spinner after the prompt in arr1, selecting the
     * stored language. Example: a match at response index 3 gives selection 4, since the prompt
     * holds 0; with no match pos stays 0 and selection 1, the first language, is shown.
     */
    fun loadlanguage()
    {
        if (CheckNetwork.isInternetAvailable(this@ProfileUpdate)) {
            val call = userService!!.langlist()
            call.enqueue(object : Callback<FYiListModels> {
                override fun onResponse(call: retrofit2.Call<FYiListModels>, response: Response<FYiListModels>) {
                    Log.e("Responseval", response.toString())
                    if (response.isSuccessful) {
                        val mainResponse = response.body()!!
                        Log.e(".status", mainResponse.status.toString() + "")
                        if (mainResponse.status.toString() == "Success") {
                            Log.e("name", mainResponse.toString())
                            val FYIObj = mainResponse.message
                            println("Anotherresponse"+FYIObj)
                            val language = Utils.loadData("language", activity, "")
                            println("language"+language)
                            var pos: Int = 0
                            var i = 0
                            val size = FYIObj.size - 1
                            while (i <= size) {
                                val name = FYIObj.get(i).title
                                if(name.equals(language)){
                                    pos =  i
                                }
                                arr1.add(name)
                                i++
                            }
                            val adapter = ArrayAdapter<String>(activity!!, android.R.layout.simple_spinner_item, arr1)
                            adapter.setDropDownViewResource(android.R.layout.simple_spinner_dropdown_item)
                            spin.setAdapter(adapter)
                            spin.setSelection(pos+1)

                        }

                    } else {

                        // Non-2xx reply shows the network message; a non-"Success" status and
                        // onFailure leave the spinner untouched.
                        Toast.makeText(activity, "Try again later, Check Your Network Connection", Toast.LENGTH_SHORT).show()
                    }
                }
                override fun onFailure(call: retrofit2.Call<FYiListModels>, t: Throwable) {

                }
            })
        } else {
            Tools.toast("Please turn on your internet", this@ProfileUpdate)
        }
    }
    /**
     * Up in the toolbar takes the same path as the back button.
     */
    override fun onOptionsItemSelected(item: MenuItem): Boolean {
        val id = item.itemId
        // on tap Up button pressed
        if (id == android.R.id.home) {
            onBackPressed()
        }
        return super.onOptionsItemSelected(item)
    }
    /**
     * Back always opens BottomNavigationLight and finishes this screen, so unsaved edits are
     * dropped.
     */
    override fun onBackPressed() {
        val intent = Intent(this@ProfileUpdate, BottomNavigationLight::class.java)
        startActivity(intent)
        finish()

    }
    /**
     * No menu resource is inflated; returning true still lets the options menu display.
     */
    override fun onCreateOptionsMenu(menu: Menu?): Boolean {
        return true
    }
    override fun onNetworkConnectionChanged(isConnected: Boolean) {

    }
}
