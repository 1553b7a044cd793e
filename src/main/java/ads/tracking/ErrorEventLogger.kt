/*
 * Gathers the platform plus any supplied error code, message and duration into key-value pairs.
 * Optional arguments left null are skipped, while platform is added even when it is null.
 */
package ads.tracking

object ErrorEventLogger {
    // 记录错误事件
    // platform: 广告平台
    // errorCode: 错误码
    // errorMsg: 错误信息
    // duration: 事件持续时间
    fun logError(
        platform: String?,
        errorCode: String? = null,
        errorMsg: String? = null,
        duration: Long? = null
    ) {
        val params = mutableListOf<Pair<String, String?>>()
        params.add("platform" to platform)
        errorCode?.let { params.add("error_code" to it) }
        errorMsg?.let { params.add("error_msg" to it) }
        duration?.let { params.add("duration" to it.toString()) }
        
        params.toMap()
    }
}
