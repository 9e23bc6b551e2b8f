/*
 * Leaf list node holding one BaseServer, a selection flag and its parent position.
 */
package com.free.speedfiy.entity

import androidx.annotation.Keep
import com.free.d101net.bean.BaseServer
import com.chad.library.adapter.base.entity.node.BaseNode

/**
 * 底层节点
 **/
@Keep
data class SecondNode(
    var isSelect: Boolean,
    var baseServer: BaseServer,
    var parentPos: Int
) : BaseNode() {
    /**
     * Declared outside the constructor, so equals, hashCode and copy ignore it; it starts as
     * false.
     */
    var isFast = false
    /**
     * Always null, so this node has no children.
     */
    override val childNode: MutableList<BaseNode>?
        get() = null
}
