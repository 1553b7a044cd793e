/*
 * Told how ad platform initialisation goes: each platform that becomes ready (with all ready so
 * far), and the end, once no platform is still initialising.
 */
package ad.service

interface AdListener {
    fun onPlatformInited(key: String, ready: List<String>)

    fun onAllPlatformsInited(inited: List<String>, failed: List<String>, ready: List<String>)
}
