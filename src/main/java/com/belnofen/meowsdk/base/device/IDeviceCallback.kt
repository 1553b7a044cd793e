/*
 * Callback that receives one device identifier string, which may be null.
 */
package com.belnofen.meowsdk.base.device

interface IDeviceCallback {
    fun gaid(gaid: String?)
}
