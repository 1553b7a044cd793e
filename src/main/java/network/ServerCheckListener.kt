/*
 * Told of the answer to one HttpClient request: onSuccess with the body, or onError with the
 * failure and the server's status ("2" from the mediation server means no update).
 */
package network

interface ServerCheckListener {
    fun onError(requestId: String, e: Exception, status: String)

    fun onSuccess(requestId: String, response: String)
}
