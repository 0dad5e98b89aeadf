package com.syvevel.talkmate.utils

import android.content.Context
import android.content.res.Resources
import android.util.TypedValue
import android.widget.Toast

object Tools {

    fun toast(msg: String?, activity: Context?) {
        if (activity != null) {
            Toast.makeText(activity, msg, Toast.LENGTH_SHORT).show()
        }
    }

    /**
     * dp in pixels of the context's screen (of the device's screen when there is no context).
     */
    fun dpToPx(context: Context?, dp: Int): Int {
        val metrics = (context?.resources ?: Resources.getSystem()).displayMetrics
        return Math.round(TypedValue.applyDimension(TypedValue.COMPLEX_UNIT_DIP, dp.toFloat(), metrics))
    }
}
