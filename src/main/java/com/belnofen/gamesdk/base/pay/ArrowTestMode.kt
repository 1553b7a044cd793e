/*
 * Holds three string constants naming payment test modes, each equal to its own name.
 */
package com.belnofen.gamesdk.base.pay

/**
 * @Description: 支付测试模式
 */
object ArrowTestMode {
    const val Consume = "Consume"

    const val Defau = "Defau"

    const val PaySuc = "PaySuc"
}
