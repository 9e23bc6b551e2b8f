package com.free.speedfiy.entity

import androidx.annotation.Keep
import h9.a_2
import h9.b_2

/**
 * 顶层节点
 **/
@Keep
data class FirstNode(var isSelect: Boolean, var second: List<b_2>, var country: String) :
    a_2() {
    /**
     * Returns the live second list, so reassigning second swaps the children.
     */
    override val childNode: List<b_2>
        get() = second

}
