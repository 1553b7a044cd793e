/*
 * Turns ad lifecycle events into flat string maps and hands them to EventReporter under the fixed
 * category "ad_action". Callers pass one of the TYPE_ constants and an optional AdInfo. logAdEvent
 * is the no-error shortcut into logAdEventWithDetails, which reads identifiers and revenue from
 * the AdInfo and forwards them to the private trackAdAction. That step converts every value to a
 * non-null string, so the reporter always receives the same thirteen keys whatever was missing.
 * The loaders report their request steps through the other logAdEvent, under "ad_pull".
 */
package ads.tracking

import adcore.AdInfo
import app.stats.EventReporter

object AdEventTracker {

    // 通用广告事件类型
    const val TYPE_REQUEST = "ad_request" // 广告请求
    const val TYPE_SHOW = "ad_show" // 广告展示
    const val TYPE_CLOSE = "ad_close" // 广告关闭
    const val TYPE_CLICK = "ad_click" // 广告点击

    // 广告加载结果事件类型
    const val TYPE_GET_SUC = "ad_get_suc" // 广告加载成功
    const val TYPE_GET_FAIL = "ad_get_fail" // 广告加载失败

    // 广告展示结果事件类型
    const val TYPE_FILL = "ad_fill" // 广告填充成功
    const val TYPE_SHOW_ERROR = "show_error" // 展示错误

    // 奖励相关事件类型
    const val TYPE_REWARD = "ad_reward" // 奖励
    const val TYPE_REACH = "ad_reach"

    // 聚合事件类型
    const val TYPE_END = "ad_end" // 事件结束
    const val TYPE_ERROR  = "ad_error"  // 错误



    /**
     * Passes null for both error fields, so the reported error_code becomes "-1L" and error_msg is
     * empty.
     */
    fun logAdEvent(reachId: String?, type: String, adInfo: AdInfo?, format: String?, isWait: Boolean) {
        logAdEventWithDetails(reachId, type, adInfo, format, isWait, null, null)
    }

    /**
     * The loaders' form: one step of one ad request (category "ad_pull", type ad_request, ad_fill
     * or ad_error) for a placement and unit; reqId is the request id its ads carry as req_id.
     * Values left null are reported as empty strings.
     */
    fun logAdEvent(
        category: String, type: String, placeId: String?, platform: String?, format: String?,
        unitId: String?, reqId: String?, errorCode: String? = null, errorMsg: String? = null,
        duration: Long? = null, adSource: String? = null, adId: String? = null, adExtra: String? = null
    ) {
        val params = hashMapOf(
            "place_id" to (placeId ?: ""),
            "platform" to (platform ?: ""),
            "format" to (format ?: ""),
            "unit_id" to (unitId ?: ""),
            "req_id" to (reqId ?: ""),
            "error_code" to (errorCode ?: ""),
            "error_msg" to (errorMsg ?: ""),
            "duration" to (duration?.toString() ?: ""),
            "ad_source" to (adSource ?: ""),
            "ad_id" to (adId ?: ""),
            "ad_extra" to (adExtra ?: "")
        )
        EventReporter.track(category, type, params)
    }

    // 记录广告事件内容
    fun logAdEventWithDetails(reachId: String?, type: String, adInfo: AdInfo?, format: String?, isWait: Boolean, errorCode: Int?, errorMsg: String?) {
        // With a null adInfo every value here is null and only the format argument survives:
        // logAdEvent("k", TYPE_REQUEST, null, "banner", false) reports format "banner", reach_id
        // "k" and empty ids.
        val cacheId = adInfo?.cacheId()           // 缓存ID（广告标识）
        val platform = adInfo?.platform            // 广告平台
        val adFormat = adInfo?.format ?: format   // 广告格式（优先用adInfo的格式，没有则用传入的默认格式）
        val unitId = adInfo?.unitId                // 广告单元ID
        val reqId = adInfo?.reqId                  // 请求ID
        val revenue = adInfo?.revenue              // 广告收益
        val revenuePrecision = adInfo?.revenuePrecision

        // 发送广告行为事件（固定分类为"ad_action"，调用核心上报方法）
        trackAdAction(
            category = "ad_action",
            eventType = type,
            cacheId = cacheId,
            platform = platform,
            format = adFormat,
            unitId = unitId,
            reqId = reqId,
            reachId = reachId,
            isWait = isWait,               // 传入的"是否等待"标志
            subPlatform = adInfo?.getSubPlatform(),  // 子平台标识
            errorCode = errorCode?.toString(),    // 错误码转字符串
            errorMsg = errorMsg,           // 错误信息
            revenue = revenue,             // 广告收益
            revenuePrecision = revenuePrecision
        )
    }

    // 核心广告行为上报方法，整合所有广告相关信息为参数列表
    private fun trackAdAction(
        category: String?,                 // 事件分类
        eventType: String?,                // 事件类型（如"ad_request"/"ad_show"/"ad_click"等）
        cacheId: String?,                  // 缓存ID
        platform: String?,                 // 广告平台
        format: String?,                   // 广告格式
        unitId: String?,                   // 广告单元ID
        reqId: String? = "",               // 请求ID
        reachId: String? = "",
        isWait: Boolean = false,           // 是否等待标志
        subPlatform: String? = "",        // 子平台
        errorCode: String? = "",         // 错误码
        errorMsg: String? = "",          // 错误信息
        duration: Long? = 0,             // 事件时长
        revenue: String? = "",           // 广告收益
        revenuePrecision: String? = ""
    ) {
        // Nulls become empty strings, except error_code, which falls back to "-1L".
        // logAdEventWithDetails never passes duration, so it is always "0".
        val params = listOf(
            "cache_id" to (cacheId ?: ""),
            "platform" to (platform ?: ""),
            "format" to (format ?: ""),
            "unit_id" to (unitId ?: ""),
            "req_id" to (reqId ?: ""),
            "sub_platform" to (subPlatform ?: ""),
            "error_code" to (errorCode ?: "-1L"),
            "error_msg" to (errorMsg ?: ""),
            "duration" to (duration.toString()),
            "revenue" to (revenue ?: ""),
            "revenue_recision" to (revenuePrecision ?: ""),
            "reach_id" to (reachId ?: ""),
            "is_wait" to (isWait.toString())
        ).toMap()

        // category and eventType are nullable in this signature, but the only caller in this
        // object always passes non-null values.
        EventReporter.track(category, eventType, params)
    }

}
