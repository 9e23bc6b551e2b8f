/*
 * Price option with SKU id, name and price text; popular stays mutable.
 */
package com.free.speedfiy.entity

import androidx.annotation.Keep

@Keep
data class PriceBean(val skuId: String, val comboName: String, val price: String, var popular: Boolean)
