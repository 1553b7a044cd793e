/*
 * Receives the single resolved device identifier from getDeviceInfo.
 */
package com.belnofen.gamesdk.base.device

interface IDeviceCallback {
    fun gaid(gaid: String)
}
