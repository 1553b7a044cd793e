/*
 * Pairs each failure with a fixed numeric code and message. Codes 1 to 10 cover loading and
 * request setup, and codes from 100 cover showing an ad.
 */
package app.error

/**
 * The message is a constant string set per entry and is never formatted at runtime.
 */
enum class ErrorCode(val code: Int, val message: String) {
    ADPLACEMENT_ERROR(1, "adPlacement null"),
    FORMAT_ERROR(2, "foramt null"),
    ADREQUEST_ERROR(3, "adrequest null"),
    UNITID_ERROR(4, "unitid null"),
    LOADER_ERROR(5, "adloader null"),
    ADAPTER_NULL(6, "adapter null"),
    TIME_OUT(7, "time out"),
    AD_INVALID(8, "ad invalid"),
    AD_CONFIG_VALID(9, "ad_config valid"),
    AD_MAX_SHOWING_LOAD_ERROR(10, "ad max showing load error"),

    SHOW_ORIGINALAD_NULL(100, "originAd is null"),
    SHOW_CONTEXT_NULL(101, "context is null"),
    SHOW_PLAY_ERROR(102, "ad paly fail"),
    SHOW_ACTIVITY_NOT_AVAILABLE(103, "ctivity not available"),
    SHOW_AD_NOT_OK(104, "ad not ok"),
}
