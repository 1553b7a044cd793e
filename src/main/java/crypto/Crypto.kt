/*
 * Plain one-way digests: encrypt turns a text (the package name) into the stable hex name the
 * databases are stored under, and hash gives the hex sign of a request's joined parameters.
 */
package crypto

import java.security.MessageDigest

object Crypto {

    @JvmStatic
    fun encrypt(text: String): String = hash(text)

    @JvmStatic
    fun hash(text: String): String =
        MessageDigest.getInstance("MD5").digest(text.toByteArray(Charsets.UTF_8))
            .joinToString("") { "%02x".format(it) }
}
