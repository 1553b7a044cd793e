/*
 * Gathers the platform plus any supplied error code, message and duration into key-value pairs
 * and reports them to EventReporter as event type under the category "ad_init". Optional
 * arguments left null are skipped, while platform is added even when it is null.
 */
package ads.tracking

import app.stats.EventReporter

object ErrorEventLogger {
    // 记录错误事件
    // type: 事件类型
    // platform: 广告平台
    // errorCode: 错误码
    // errorMsg: 错误信息
    // duration: 事件持续时间
    fun logError(
        type: String,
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
        
        EventReporter.track("ad_init", type, params.toMap(HashMap()))
    }
}
