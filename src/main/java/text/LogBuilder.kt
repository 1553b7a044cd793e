/*
 * Builds a log line from a first piece and appended values.
 */
package text

object LogBuilder {
    @JvmStatic
    fun begin(first: String): StringBuilder = StringBuilder(first)
}
