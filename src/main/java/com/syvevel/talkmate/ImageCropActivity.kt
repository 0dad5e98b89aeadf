package com.syvevel.talkmate

import android.app.Activity
import android.content.Intent
import android.graphics.Bitmap
import android.graphics.BitmapFactory
import android.net.Uri
import android.os.Bundle
import android.view.MenuItem
import android.widget.Button
import android.widget.ImageView
import androidx.appcompat.app.AppCompatActivity
import com.syvevel.talkmate.utils.Tools
import java.io.File
import java.io.FileOutputStream

/**
 * Crops the picture that ProfileUpdate hands in (the JPEG at "filePath") to the centred square a
 * round profile picture shows. Crop writes it as a new JPEG and returns its file Uri as the
 * "cropUri" result; Back returns no result.
 */
class ImageCropActivity : AppCompatActivity() {

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        setContentView(R.layout.activity_image_crop)
        supportActionBar!!.title = "Crop"
        supportActionBar!!.setBackgroundDrawable(resources.getDrawable(R.color.themeColor))
        supportActionBar!!.setDisplayHomeAsUpEnabled(true)

        val picture = BitmapFactory.decodeFile(intent.getStringExtra("filePath"))
        if (picture == null) {
            Tools.toast("This picture can't be opened", this)
            finish()
            return
        }
        val side = Math.min(picture.width, picture.height)
        val square = Bitmap.createBitmap(picture, (picture.width - side) / 2, (picture.height - side) / 2, side, side)
        findViewById<ImageView>(R.id.cropimage).setImageBitmap(square)
        findViewById<Button>(R.id.cropdone).setOnClickListener {
            val file = File(cacheDir, "crop_" + System.currentTimeMillis() + ".jpg")
            FileOutputStream(file).use { square.compress(Bitmap.CompressFormat.JPEG, 90, it) }
            setResult(Activity.RESULT_OK, Intent().putExtra("cropUri", Uri.fromFile(file)))
            finish()
        }
    }

    override fun onOptionsItemSelected(item: MenuItem): Boolean {
        if (item.itemId == android.R.id.home) {
            finish()
        }
        return super.onOptionsItemSelected(item)
    }
}
