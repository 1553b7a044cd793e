/*
 * The ids this device is known by, filled at start by StorageModule (the kept server id and the
 * Android id) and DeviceModule (the advertising id, and the server id fetched from DID_GET_URI).
 * Each is "" until known. getDid and getLocalCountry are the names the pay code uses.
 */
package deviceid

import java.util.Locale

object DeviceIds {
    @Volatile
    var serverDid: String = ""

    @Volatile
    var adId: String = ""

    @Volatile
    var androidId: String = ""

    fun did(): String = serverDid

    fun andAdId(): String = adId

    fun andId(): String = androidId

    fun getDid(): String = did()

    fun getLocalCountry(): String = Locale.getDefault().country
}
