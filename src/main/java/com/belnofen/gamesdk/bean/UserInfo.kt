/*
 * The user fields the game server answers a login with.
 */
package com.belnofen.gamesdk.bean

data class UserInfo(
    var token: String? = null,
    var uid: String? = null,
    var identity_type: String? = null,
    var is_new: Boolean? = null
)
