package com.syvevel.talkmate.remote

import android.os.Handler
import android.os.Looper
import com.syvevel.talkmate.MyApplication
import com.syvevel.talkmate.R
import okhttp3.MediaType
import okhttp3.RequestBody
import org.json.JSONObject
import retrofit2.Converter
import retrofit2.Retrofit
import retrofit2.converter.gson.GsonConverterFactory
import retrofit2.converter.scalars.ScalarsConverterFactory
import java.lang.reflect.Type

object ApiUtils {

    /**
     * The backend's address: the system property talkmate.api_base_url when it is set, else the
     * api_base_url string of res/values/api.xml. Read once.
     */
    val baseUrl: String by lazy {
        System.getProperty("talkmate.api_base_url") ?: MyApplication.instance!!.getString(R.string.api_base_url)
    }

    /**
     * Built once. A @Body String goes as it is (scalars before Gson), a @Body JSONObject as its JSON
     * text, models through Gson; form fields and multipart parts need no converter. Callbacks run on
     * the main thread, as Retrofit does on a device, on any host.
     */
    @get:JvmName("userServiceProperty")
    val userService: UserService by lazy {
        Retrofit.Builder()
            .baseUrl(baseUrl)
            .callbackExecutor { Handler(Looper.getMainLooper()).post(it) }
            .addConverterFactory(ScalarsConverterFactory.create())
            .addConverterFactory(JsonObjectConverterFactory)
            .addConverterFactory(GsonConverterFactory.create())
            .build()
            .create(UserService::class.java)
    }

    fun getUserService(): UserService = userService

    private object JsonObjectConverterFactory : Converter.Factory() {
        override fun requestBodyConverter(
            type: Type,
            parameterAnnotations: Array<Annotation>,
            methodAnnotations: Array<Annotation>,
            retrofit: Retrofit
        ): Converter<*, RequestBody>? =
            if (type == JSONObject::class.java) {
                Converter<JSONObject, RequestBody> {
                    RequestBody.create(MediaType.parse("application/json; charset=utf-8"), it.toString())
                }
            } else {
                null
            }
    }
}
