/*
 * Receives the full attribution list each time it changes.
 */
package com.belnofen.gamesdk.base.third

import com.belnofen.gamesdk.bean.AdjustAttributionInner

interface IArrowAdjustListener {
    fun onAttributionChanged(attributions: List<AdjustAttributionInner>)

}
