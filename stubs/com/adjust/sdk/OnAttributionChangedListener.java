/*
 * Stand-in for Adjust (ad-measurement service): told each attribution Adjust reports.
 */
package com.adjust.sdk;

public interface OnAttributionChangedListener {
    void onAttributionChanged(AdjustAttribution attribution);
}
