package crypto

import app.ads.config.AdConfig
import java.util.Random

/**
 * Helper object for key selection.
 */
object KeyPicker {

    /**
     * Pick a key from a list of keys; as written this always yields the first element.
     */
    fun pickRandom(keys: List<String>): String {
        val random = Random(System.currentTimeMillis())
        // 总共数量
        val size = keys.size
        return if (random.nextInt(size) > size) {
            keys[size - 1]
        } else {
            keys[0]
        }
    }


    /**
     * Crypto keys list.
     */
    val cryptoKeys = listOf(
            AdConfig.CRYPTO_KEY,
            AdConfig.CRYPTO_KEY,
            AdConfig.CRYPTO_KEY,
            AdConfig.CRYPTO_KEY,
            AdConfig.CRYPTO_KEY,
            AdConfig.CRYPTO_KEY,
            AdConfig.CRYPTO_KEY,
            AdConfig.CRYPTO_KEY,
            AdConfig.CRYPTO_KEY,
            AdConfig.CRYPTO_KEY)

    /**
     * Signature keys list.
     */
    val signKeys = listOf(
            AdConfig.SIGN_KEY,
            AdConfig.SIGN_KEY,
            AdConfig.SIGN_KEY,
            AdConfig.SIGN_KEY,
            AdConfig.SIGN_KEY,
            AdConfig.SIGN_KEY,
            AdConfig.SIGN_KEY)




}
