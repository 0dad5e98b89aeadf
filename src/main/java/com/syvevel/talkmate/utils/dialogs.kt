package com.syvevel.talkmate.utils

import android.content.Context
import androidx.appcompat.app.AlertDialog

/**
 * Popups that tell why a talk-mate can't be chatted with or called now.
 */
class dialogs {

    /**
     * deactive "1": the account is deactivated; dnd "1": the user is on Do Not Disturb.
     */
    fun dndpopup(dnd: String, context: Context?, deactive: String?, name: String) {
        popup(
            context, when {
                deactive == "1" -> "$name has deactivated the account."
                dnd == "1" -> "$name is on Do Not Disturb. Try again later."
                else -> "$name can't talk right now. Try again later."
            }
        )
    }

    fun offlinepopup(online: String, context: Context?, deactive: String?, name: String) {
        popup(
            context,
            if (deactive == "1") "$name has deactivated the account." else "$name is offline now. Try again later."
        )
    }

    private fun popup(context: Context?, message: String) {
        if (context == null) {
            return
        }
        AlertDialog.Builder(context)
            .setTitle("Not available")
            .setMessage(message)
            .setPositiveButton(android.R.string.ok, null)
            .show()
    }
}
