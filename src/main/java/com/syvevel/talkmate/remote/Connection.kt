package com.syvevel.talkmate.remote

import okhttp3.MediaType
import okhttp3.OkHttpClient
import okhttp3.Request
import okhttp3.RequestBody
import org.json.JSONObject
import java.io.IOException

class Connection {

    /**
     * POSTs json to url and waits for the reply: its body, or "" when the request fails. A
     * non-empty token goes as a Bearer Authorization header.
     */
    fun sendHttpPostjson2(url: String, json: JSONObject, token: String): String {
        val request = Request.Builder()
            .url(url)
            .post(RequestBody.create(MediaType.parse("application/json; charset=utf-8"), json.toString()))
        if (token.isNotEmpty()) {
            request.header("Authorization", "Bearer $token")
        }
        return try {
            OkHttpClient().newCall(request.build()).execute().use { it.body()?.string() ?: "" }
        } catch (e: IOException) {
            ""
        }
    }
}
