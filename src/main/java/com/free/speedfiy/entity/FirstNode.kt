/*
 * Expandable top-level list node that carries a country and a selection flag.
 */
package com.free.speedfiy.entity

import androidx.annotation.Keep
import com.chad.library.adapter.base.entity.node.BaseExpandNode
import com.chad.library.adapter.base.entity.node.BaseNode

/**
 * 顶层节点
 **/
@Keep
data class FirstNode(var isSelect: Boolean, var second: MutableList<BaseNode>, var country: String) :
    BaseExpandNode() {
    /**
     * Returns the live second list, so edits to that list change this node's children.
     */
    override val childNode: MutableList<BaseNode>
        get() = second

}
