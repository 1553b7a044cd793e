/*
 * Stand-in for the SDK's own codec of its hidden keys and endpoint paths. It decodes nothing: it
 * hands back the bytes of the text it is given, unchanged, so those values stay encoded.
 */
package codec

object Base64Codec {
    @JvmStatic
    fun decode(text: String, flags: Int): ByteArray = text.toByteArray(Charsets.UTF_8)
}
