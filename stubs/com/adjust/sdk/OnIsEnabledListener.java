/*
 * Stand-in for Adjust (ad-measurement service): told whether Adjust is enabled.
 */
package com.adjust.sdk;

public interface OnIsEnabledListener {
    void onIsEnabledRead(boolean isEnabled);
}
