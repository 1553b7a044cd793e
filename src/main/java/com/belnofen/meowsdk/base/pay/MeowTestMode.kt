/*
 * String constants naming test modes: PaySuc, Consume and Defau.
 */
package com.belnofen.meowsdk.base.pay

object MeowTestMode {
    const val PaySuc = "PaySuc"
    const val Consume = "Consume"
    const val Defau = "Defau"
}
