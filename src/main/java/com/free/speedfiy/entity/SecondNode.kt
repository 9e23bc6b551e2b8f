package com.free.speedfiy.entity

import androidx.annotation.Keep
import com.free.d101net.bean.BaseServer
import h9.b_2

/**
 * 底层节点
 **/
@Keep
data class SecondNode(
    var isSelect: Boolean,
    var baseServer: BaseServer,
    var parentPos: Int
) : b_2() {
    /**
     * Declared in the body, so equals, hashCode and copy ignore it.
     */
    var isFast = false
    /**
     * Always null: this node has no children beneath it.
     */
    override val childNode: List<b_2>?
        get() = null
}
