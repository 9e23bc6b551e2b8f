/*
 * Tracks which free and pro proxy nodes are selected in D101ProxyManager's shared lists and keeps
 * their isSelect and isExpanded flags consistent when the user picks a first-level or second-level
 * node. Each tier's selected first-level index lives in the companion, shared by all instances,
 * with -1 as the default state. Both switch methods run on the main dispatcher. Each clears the
 * old selection (in the other tier's list when its own index is -1), flags the new nodes, then
 * posts to the tier's LiveData whether the choice is the fastest node.
 */
package com.free.speedfiy.ui.vm

import androidx.lifecycle.MutableLiveData
import androidx.lifecycle.ViewModel
import com.free.speedfiy.entity.FirstNode
import com.free.speedfiy.entity.SecondNode
import com.free.speedfiy.manager.D101ProxyManager
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.withContext

class ProxyVModel : ViewModel() {

    /**
     * freeIndex is read from fastNodeIndex once, when the companion is first used; the switch
     * methods only ever set these indices to -1.
     */
    companion object {
        //当前选中的 免费 一级节点索引
        var freeIndex: Int = D101ProxyManager.fastNodeIndex

        //当前选中的 专业 一级节点索引
        var proIndex: Int = -1
    }

    //免费选中节点是否为最快节点
    val freeSelectedLiveData = MutableLiveData<Boolean>()

    //专业选中节点是否为最快节点
    val proSelectedLiveData = MutableLiveData<Boolean>()

    /*选择系统最快匹配的二级节点, 构建主界面按钮选择的一级和二级节点选中状态*/
    suspend fun switchFirstNodeFromList(
        newSelectedFirstNode: FirstNode,
        index: Int, isPro: Boolean
    ) = withContext(Dispatchers.Main) {
        val proxyNodeList =
            if (!isPro) D101ProxyManager.freeProxyNodeList
            else D101ProxyManager.proProxyNodeList
        // Read before any flags change, so it still names the previously selected position.
        val oldSelectedIndex = if (!isPro) freeIndex else proIndex
        // The node is written back at the same position before the old selection is cleared, and
        // selected after it, so it stays selected when index equals oldSelectedIndex.
        proxyNodeList[index] = newSelectedFirstNode
        if (oldSelectedIndex != -1) {
            //非默认选中, 需要取消选中状态
            val oldSelectedFirstNode = proxyNodeList[oldSelectedIndex]
            oldSelectedFirstNode.isSelect = false
            // Stops at the first selected child, relying on at most one second-level node per
            // parent being selected.
            for (node in oldSelectedFirstNode.second) {
                if (node is SecondNode && node.isSelect) {
                    node.isSelect = false
                    break
                }
            }
            // When the same parent is chosen again its expanded state is left as it is.
            if (oldSelectedIndex != index) {
                //选中其余二级, 隐藏展开收起条目
                if (oldSelectedFirstNode.isExpanded) {
                    oldSelectedFirstNode.isExpanded = false
                }
            }
        } else {
            // Index -1 means this tier is in its default state, so the old selection is cleared in
            // the other tier's list and that tier is reset; e.g. isPro false with proIndex 3
            // deselects pro node 3 and all its children, then sets proIndex to -1.
            val oldSelectedFirstNode =
                if (!isPro) D101ProxyManager.proProxyNodeList[proIndex]
                else D101ProxyManager.freeProxyNodeList[freeIndex]
            oldSelectedFirstNode.isSelect = false
            oldSelectedFirstNode.second.forEach {
                if (it is SecondNode) it.isSelect = false
            }
            if (!isPro) proIndex = -1 else freeIndex = -1
        }
        newSelectedFirstNode.isSelect = true
        // The first child is always the one selected; the cast requires it to be a SecondNode.
        val newSelectedSecondNode = newSelectedFirstNode.second[0] as SecondNode
        newSelectedSecondNode.isSelect = true

        // Example: fastNodeIndex 2 and index 2 posts true; any other index posts false.
        if (!isPro) {
            freeSelectedLiveData.postValue(D101ProxyManager.fastNodeIndex == index)
        } else {
            proSelectedLiveData.postValue(D101ProxyManager.proFastNodeIndex == index)
        }
    }

    /**
     * Returns the parent first-level node of selectedItem, looked up by its parentPos in the
     * tier's list, after the flags are updated.
     */
    suspend fun switchSecondNodeFromList(
        selectedItem: SecondNode, isPro: Boolean
    ) = withContext(Dispatchers.Main) {
        val proxyNodeList =
            if (!isPro) D101ProxyManager.freeProxyNodeList
            else D101ProxyManager.proProxyNodeList
        val oldSelectedIndex = if (!isPro) freeIndex else proIndex
        //选中的一级
        val firstNode = proxyNodeList[selectedItem.parentPos]
        //当前选中节点为 非默认选中状态, 需要取消旧选中状态
        if (oldSelectedIndex != -1) {
            // Only a different parent needs its flags cleared and its expansion collapsed; the
            // same parent just switches children below.
            if (oldSelectedIndex != selectedItem.parentPos) {
                //是其它节点, 需要取消其选中状态
                val oldSelectedFirstNode = proxyNodeList[oldSelectedIndex]
                oldSelectedFirstNode.isSelect = false
                for (node in oldSelectedFirstNode.second) {
                    if (node is SecondNode && node.isSelect) {
                        node.isSelect = false
                        break
                    }
                }
                //收起旧节点的展开条目
                if (oldSelectedFirstNode.isExpanded) {
                    oldSelectedFirstNode.isExpanded = false
                }
                //设置选中当前新节点
                firstNode.isSelect = true
                selectedItem.isSelect = true
            } else {
                //是当前展开项里的其它二级, 直接切换二级选中状态即可
                //保证有且只有一个二级条目被选中
                val index = firstNode.second.indexOf(selectedItem)
                firstNode.second.forEachIndexed { i, node ->
                    (node as SecondNode).isSelect = i == index
                }
            }
        } else {
            //即为如下情况:
            //1.当前存在全局系统排序最快的二级节点
            //2.专业非默认选中节点, 切换到免费选中任意二级, 即免费顿取消旧选中状态
            //3.同理, 免费切换到专业的任意二级, 即专业顿取消旧选中状态
            // 例如当前为 免费&专业&全局最快都是同一个节点, 其中其选中二级索引为 0
            // 当前选中该节点的 专业 二级索引 1, 此刻, 切换免费的二级 2, 即取消 免费节点下的二级索引 0 选中状态

            //取消旧选中状态
            val oldSelectedFirstNode = if (!isPro) {
                D101ProxyManager.proProxyNodeList[proIndex]
            } else {
                D101ProxyManager.freeProxyNodeList[freeIndex]
            }
            oldSelectedFirstNode.isSelect = false
            oldSelectedFirstNode.second.forEach {
                if (it is SecondNode) it.isSelect = false
            }
            //置旧状态 为默认选中状态
            if (!isPro) {
                proIndex = -1
            } else {
                freeIndex = -1
            }
            //设置当前选中的节点状态
            firstNode.isSelect = true
            selectedItem.isSelect = true
        }

        // Unlike the first-level switch, fastness here comes from the chosen second-level node's
        // own isFast flag rather than from an index comparison.
        if (!isPro) {
            freeSelectedLiveData.postValue(selectedItem.isFast)
        } else {
            proSelectedLiveData.postValue(selectedItem.isFast)
        }
        return@withContext firstNode
    }
}
