package com.syvevel.talkmate

import android.graphics.Bitmap
import android.graphics.BitmapFactory

object CommonFunctions {

    /**
     * The image file at path decoded at the smallest power-of-two reduction that still keeps it at
     * least reqWidth x reqHeight (null when the file is no image).
     */
    fun decodeFile1(path: String, reqWidth: Int, reqHeight: Int): Bitmap? {
        val bounds = BitmapFactory.Options()
        bounds.inJustDecodeBounds = true
        BitmapFactory.decodeFile(path, bounds)
        var sampleSize = 1
        while (bounds.outWidth / (sampleSize * 2) >= reqWidth && bounds.outHeight / (sampleSize * 2) >= reqHeight) {
            sampleSize *= 2
        }
        val options = BitmapFactory.Options()
        options.inSampleSize = sampleSize
        return BitmapFactory.decodeFile(path, options)
    }
}
