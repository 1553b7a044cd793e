/*
 * A sealed set of singletons, each holding a mutable type string equal to its own object name.
 */
package com.belnofen.gamesdk.base.pay

sealed class GameTestMode {
    abstract var type: String

    object Consume : GameTestMode() {
        override var type: String = "Consume"
    }

    object PaySuc : GameTestMode() {
        override var type: String = "PaySuc"
    }

    // 默认
    object Defau : GameTestMode() {
        override var type: String = "Defau"
    }
}
