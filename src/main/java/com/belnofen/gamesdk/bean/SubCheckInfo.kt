/*
 * The game server's answer to a purchase check (PAY_CHECK_SUBS): whether the purchase is valid
 * and, for a subscription, when it expires (milliseconds), as Gson reads it from the JSON body.
 */
package com.belnofen.gamesdk.bean

data class SubCheckInfo(
    var is_valid: Boolean = false,
    var expire_at: Long? = 0L
)
