/*
 * Shows the pooled AD_CONNECT ad, or returns null when the pool has none.
 */
package com.free.speedfiy.ui.activity

import ads.AdConfig
import com.free.d101ads.AdManager

suspend fun checkFullAdShow():AdConfig?{
    if(!AdManager.hasAdInPool("AD_CONNECT")){
        return null
    }

    return AdManager.show("AD_CONNECT")
}
