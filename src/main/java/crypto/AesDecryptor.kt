/*
 * Decrypts Base64 text with AES in CBC mode without padding, using one key picked when the object
 * is first loaded. The key's bytes also serve as the IV. Trailing zero bytes are stripped before
 * the bytes are decoded as UTF-8.
 */
package crypto

import android.util.Base64
import logging.Logger
import javax.crypto.Cipher
import javax.crypto.spec.IvParameterSpec
import javax.crypto.spec.SecretKeySpec

object AesDecryptor {
    /**
     * current used key for this instance.
     */
    val cryptoKey = KeyPicker.pickRandom(KeyPicker.cryptoKeys)

    /**
     * decrypt Base64 data with [cryptoKey] (also used as IV); returns "" for empty input and null on failure
     */
    fun decrypt(data: String?): String? {
        var result: String? = null
        // The key is read once into a local variable, so the same bytes form both key and IV.
        val key = cryptoKey
        if (data == null || data.isEmpty()) {
            return ""
        }
        try {
            Logger.debug("CUtil", "data:$data")
            val cipher = Cipher.getInstance("AES/CBC/NoPadding")
            val keySpec = SecretKeySpec(key.toByteArray(),
                    "AES")
            // The IV must be exactly 16 bytes for AES. Any other key length makes init throw, the
            // catch logs the error, and the method returns null.
            val ivSpec = IvParameterSpec(key.toByteArray())
            cipher.init(Cipher.DECRYPT_MODE, keySpec, ivSpec)
            val original = cipher.doFinal(Base64.decode(data, Base64.DEFAULT))
            // count trailing zero bytes left by NoPadding
            var count = 0
            // The scan walks back from the last byte until it meets a nonzero one. For 16 bytes
            // "abc" followed by 13 zeros, count ends at 13 and 3 bytes are kept. An all-zero block
            // gives count equal to the size, which yields an empty string.
            for (b in original) {
                if (original.size - 1 - count < original.size && original[original.size - 1 - count] == 0.toByte()) {
                    count++
                } else {
                    break
                }
            }
            result = String(original.copyOfRange(0, original.size - count), Charsets.UTF_8)
            Logger.debug("CUtil", "data:$data,string:$result")
        } catch (e: Exception) {
            Logger.error("CUtil", "decr data: $data, msg: ${e.message}")
        }
        return result
    }
}
