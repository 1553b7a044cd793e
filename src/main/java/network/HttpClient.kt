/*
 * Posts the SDK's requests to its servers as forms, off the main thread, through one OkHttp client
 * with EncodeInterceptor installed. Each answer goes to the request's ServerCheckListener: a
 * JSON body whose "status" is absent, "0" or "1" to onSuccess, any other status to onError with
 * that status, and a failed call or a body that cannot be read to onError with status "-1".
 */
package network

import app.encode.EncodeInterceptor
import app.runtime.AppRuntime
import com.google.gson.JsonParser
import okhttp3.Call
import okhttp3.Callback
import okhttp3.FormBody
import okhttp3.OkHttpClient
import okhttp3.Request
import okhttp3.Response
import java.io.IOException
import java.util.concurrent.TimeUnit

object HttpClient {
    private val client: OkHttpClient by lazy {
        OkHttpClient.Builder()
            .connectTimeout(15, TimeUnit.SECONDS)
            .readTimeout(15, TimeUnit.SECONDS)
            .addInterceptor(EncodeInterceptor())
            .build()
    }

    @JvmStatic
    fun isNetOK(): Boolean = NetworkUtil.isNetworkAvailable(AppRuntime.sApplicationContext)

    @JvmStatic
    fun isNetworkConnected(): Boolean = isNetOK()

    @JvmStatic
    fun request(type: Int, url: String, params: Map<String, String?>, listener: ServerCheckListener) {
        val requestId = "$type:$url"
        val body = FormBody.Builder().also { form ->
            params.forEach { (k, v) -> form.add(k, v ?: "") }
        }.build()
        val call = try {
            client.newCall(Request.Builder().url(url).post(body).build())
        } catch (e: IllegalArgumentException) {
            listener.onError(requestId, e, "-1")
            return
        }
        call.enqueue(object : Callback {
            override fun onFailure(call: Call, e: IOException) {
                listener.onError(requestId, e, "-1")
            }

            override fun onResponse(call: Call, response: Response) {
                val text = try {
                    response.use { it.body?.string() ?: "" }
                } catch (e: IOException) {
                    listener.onError(requestId, e, "-1")
                    return
                }
                if (!response.isSuccessful) {
                    listener.onError(requestId, IOException("http ${response.code}"), response.code.toString())
                    return
                }
                val status = try {
                    JsonParser.parseString(text).asJsonObject.get("status")?.asString
                } catch (e: Exception) {
                    null
                }
                if (status == null || status == "0" || status == "1") {
                    listener.onSuccess(requestId, text)
                } else {
                    listener.onError(requestId, IOException("status $status"), status)
                }
            }
        })
    }
}
