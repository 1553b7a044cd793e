/*
 * Rewrites outgoing requests whose URL passes UrlFilter; shouldEncode gates intercept, and
 * rejected requests pass through unchanged. For a matching request, the form fields are collected
 * into a map, serialized to JSON, AES-CBC encrypted and Base64-encoded. They are then sent as a
 * new POST form made of fixed fields plus a signature.
 */
package app.encode

import android.util.Base64
import app.json.JsonHolder
import logging.Logger
import app.runtime.AppRuntime
import app.url.UrlFilter
import crypto.AesDecryptor
import crypto.Crypto
import crypto.QueryBuilder
import crypto.SignKeyHolder
import javax.crypto.Cipher
import javax.crypto.spec.IvParameterSpec
import javax.crypto.spec.SecretKeySpec
import okhttp3.FormBody
import okhttp3.Interceptor
import okhttp3.Request
import okhttp3.Response

class EncodeInterceptor : Interceptor {
    fun shouldEncode(request: Request?): Boolean {
        if (request == null || request.url == null)
            return false
        return UrlFilter.matches(request.url.toString())
    }

    override fun intercept(chain: Interceptor.Chain): Response {
        val request = chain.request()
        if (!this.shouldEncode(request)) return chain.proceed(request)
        val formBody = request.body as? FormBody
        val requestMap: HashMap<String, String> = HashMap()
        if (formBody != null) {
            for (index in 0 until formBody.size) {
                // A repeated field name keeps only its last value, and a body that is not a
                // FormBody leaves the map empty, so that content is not carried into the rewritten
                // request.
                requestMap[formBody.name(index)] = formBody.value(index)
            }
        }
        if (AppRuntime.sIsDebuggable)
            Logger.d("EncodeInterceptor", "request url: %s", request.url)
        val inputData = JsonHolder.parser.toJson(requestMap)
        val aesKey: String = AesDecryptor.cryptoKey
        var encryptedData: String? = ""

        // Null or empty JSON skips encryption and sends request_data as an empty string; an
        // encryption failure sets null, which the form builder also turns into an empty string.
        if (!inputData.isNullOrEmpty()) {
            try {
                val cipher = Cipher.getInstance("AES/CBC/NoPadding")
                val blockSize = cipher.blockSize
                val dataBytes = inputData.toByteArray(Charsets.UTF_8)
                // NoPadding needs whole blocks, so zero bytes fill the tail: 37 bytes with a
                // 16-byte block become 37 + (16 - 5) = 48, while 32 bytes stay 32.
                val length = dataBytes.size
                // zero-pad the data up to a whole number of cipher blocks
                val padded = ByteArray(
                    if (length % blockSize != 0) length + (blockSize - length % blockSize) else length
                )
                System.arraycopy(dataBytes, 0, padded, 0, dataBytes.size)
                val keySpec = SecretKeySpec(aesKey.toByteArray(Charsets.UTF_8), "AES")
                // The key bytes also serve as the IV, which CBC requires to be 16 bytes, so only a
                // 16-byte key gets through; any other length throws into the catch.
                val ivBytes = aesKey.toByteArray(Charsets.UTF_8)
                cipher.init(Cipher.ENCRYPT_MODE, keySpec, IvParameterSpec(ivBytes))
                // Base64.DEFAULT wraps the output with newlines, and they stay in the field value.
                encryptedData = Base64.encodeToString(cipher.doFinal(padded), Base64.DEFAULT)
            } catch (e: Exception) {
                Logger.e(
                    "CUtil",
                    "data: " + inputData + ", msg: " + e.message
                )
                encryptedData = null
            }
        }

        val encodeMap: Map<String, String?> = HashMap<String, String?>().also {
            it["anm"] = "wgame"
            it["request_data"] = encryptedData
        }
        val encodeRequestBody = FormBody.Builder().also {
            encodeMap.forEach { (k, v) ->
                it.add(k, v ?: "")
            }
        }
        // The signature covers both entries in sorted key order, anm then request_data, each
        // rendered by QueryBuilder and joined with "&". It then appends "&" and the sign key
        // before hashing, and the sign field itself is not part of the hash.
        val sign = encodeMap.keys.sorted()
            .joinToString("&", transform = QueryBuilder(encodeMap)).let {
                Crypto.hash("$it&${SignKeyHolder.signKey}")
            }
        encodeRequestBody.add("sign", sign)
        if (AppRuntime.sIsDebuggable)
            Logger.d("EncodeInterceptor", "request data: %s, sign:%s", encodeMap, sign)
        // newBuilder keeps the URL and headers but replaces the body and forces POST, so the
        // server sees only anm, request_data and sign.
        return chain.proceed(
            request
                .newBuilder()
                .post(encodeRequestBody.build())
                .build()
        )
    }
}
