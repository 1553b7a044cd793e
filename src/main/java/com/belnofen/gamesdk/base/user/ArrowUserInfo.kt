/*
 * Holds the user fields returned by login. toString labels the object GearUserInfo and quotes each
 * string field, so a null prints as 'null'.
 */
package com.belnofen.gamesdk.base.user

data class ArrowUserInfo(
    /**
     * 用户信息
     */
    var token: String?,
    var uid: String?,
    var identity_type: String?,
    var is_new: Boolean?
) {
    override fun toString(): String {
        return "GearUserInfo(" +
                "token='$token', " +
                "uid='$uid', " +
                "identity_type='$identity_type', " +
                "is_new=$is_new)"
    }

}
