/*
 * Binds a two-level list of server groups and their servers into rows, using one provider per
 * level, with view type 1 for groups and 2 for servers. Each row shows a flag, a ping and a load,
 * and a group row takes these from its first child. Tapping a group row expands or collapses it
 * and sends FOLD_PAYLOAD so that only its arrow animates. Tapping the group's select icon or a
 * server row reports that node to the matching listener. SELECT_PAYLOAD refreshes redraw only the
 * selected state, and selections are throttled to one per second at each level.
 */
package app.ui.nodes

import android.view.View
import android.view.animation.DecelerateInterpolator
import androidx.appcompat.widget.AppCompatImageView
import androidx.core.view.ViewCompat
import app.animation.FadeInAnimator
import bitmap.BitmapLoader
import color.ServerColors
import com.chad.library.adapter.base.BaseNodeAdapter
import com.chad.library.adapter.base.entity.node.BaseNode
import com.chad.library.adapter.base.provider.BaseNodeProvider
import com.chad.library.adapter.base.viewholder.BaseViewHolder
import com.free.speedfiy.R
import com.free.speedfiy.entity.FirstNode
import com.free.speedfiy.entity.SecondNode

class ProxyNodeAdapter : BaseNodeAdapter() {
    /**
     * Both listeners stay null until they are set; taps made before then are still throttled but
     * reported to no one.
     */
    private var firstListener: FirstNodeListener? = null
    private var secondListener: SecondNodeListener? = null
    /**
     * Holds the time in ms of the last accepted tap on a group select icon, and the next field
     * does the same for server rows; each level is throttled on its own, and the start value of 0
     * lets the first tap pass.
     */
    private var lastFirstClickTime: Long = 0
    private var lastSecondClickTime: Long = 0

    /**
     * Any node that is neither kind falls back to type 1, the group layout, matching the
     * itemViewType of the providers below.
     */
    override fun getItemType(data: List<BaseNode>, position: Int): Int {
        return when (data[position]) {
            is FirstNode -> 1
            is SecondNode -> 2
            else -> 1
        }
    }

    fun setFirstListener(listener: FirstNodeListener) {
        this.firstListener = listener
    }

    fun setSecondListener(listener: SecondNodeListener) {
        this.secondListener = listener
    }

    /**
     * Only the group row's select icon is registered for child clicks, so onChildClick fires
     * for that view alone.
     */
    fun setupAdapters() {
        val firstProvider = FirstNodeProvider()
        val secondProvider = SecondNodeProvider()
        addNodeProvider(firstProvider)
        addNodeProvider(secondProvider)

        adapterAnimation = FadeInAnimator()
        firstProvider.addChildClickViewIds(R.id.firstNodeSelect)
    }

    //分组节点
    inner class FirstNodeProvider : BaseNodeProvider() {
        override val itemViewType: Int
            get() = 1

        override val layoutId: Int
            get() = R.layout.layout_proxy_item_one

        override fun convert(helper: BaseViewHolder, item: BaseNode) {
            if (item !is FirstNode) return
            // The group's summary comes from its first child, so the group must hold at least one;
            // an empty list throws here.
            val second = item.second[0]
            if (second is SecondNode) {
                val server = second.baseServer
                // For 3 children the label reads name(3); a ping of 45.8 shows as 45ms and a load
                // of 72.9 as 72%, because toInt truncates.
                helper.setImageBitmap(
                    R.id.flag,
                    BitmapLoader.loadFlag(
                        context.assets,
                        server.country
                    )
                )
                    .setText(
                        R.id.aliasName,
                        "${server.group_name}(${item.second.size})"
                    )
                    .setText(R.id.pingValue, "${server.ping.toInt()}ms")
                    .setTextColor(R.id.pingValue, ServerColors.pingColor(context, server.ping))
                    .setText(R.id.loadValue, "${server.load.toInt()}%")
                    .setTextColor(R.id.loadValue, ServerColors.loadColor(context, server.load))
            }
            // This runs even when the first child is not a SecondNode, so the select icon always
            // follows item.isSelect.
            helper.getView<AppCompatImageView>(R.id.firstNodeSelect).setSelected(item.isSelect)
        }

        /**
         * Rotation is absolute, 180 when expanded and 0 when collapsed, over 200 ms, so repeated
         * calls settle at the same angle instead of adding up.
         */
        fun animateFoldArrow(helper: BaseViewHolder, item: BaseNode) {
            val node = item as FirstNode
            val foldImg = helper.getView<AppCompatImageView>(R.id.foldImg)
            if (node.isExpanded) {
                ViewCompat.animate(foldImg).setDuration(200L)
                    .setInterpolator(DecelerateInterpolator())
                    .rotation(180f)
                    .start()
            } else {
                ViewCompat.animate(foldImg).setDuration(200L)
                    .setInterpolator(DecelerateInterpolator())
                    .rotation(0f)
                    .start()
            }
        }

        /**
         * An empty payload list means a full rebind; otherwise only recognised payloads act, and
         * any other payload leaves the row as it was.
         */
        override fun convert(helper: BaseViewHolder, item: BaseNode, payloads: List<Any>) {
            if (payloads.isEmpty()) {
                convert(helper, item)
            } else {
                for (payload in payloads) {
                    if (payload is Int && payload == FOLD_PAYLOAD) {
                        animateFoldArrow(helper, item)
                    }
                    if (payload is String && payload == SELECT_PAYLOAD) {
                        val node = item as FirstNode
                        helper.getView<AppCompatImageView>(R.id.firstNodeSelect)
                            .setSelected(node.isSelect)
                    }
                }
            }
        }

        override fun onChildClick(helper: BaseViewHolder, view: View, data: BaseNode, position: Int) {
            val now = System.currentTimeMillis()
            // For example, a tap at 5000 ms passes, one at 5600 is dropped without moving the
            // timestamp, and one at 6100 passes because 1100 ms have gone by.
            if (now - lastFirstClickTime < 1000L) return
            lastFirstClickTime = now
            when (view.id) {
                R.id.firstNodeSelect -> {
                    firstListener?.onFirstNodeSelected(data as FirstNode)
                }
            }
        }

        override fun onClick(helper: BaseViewHolder, view: View, data: BaseNode, position: Int) {
            // Passing FOLD_PAYLOAD makes the refresh of this row arrive at the payload convert
            // above, which turns the arrow instead of rebinding the whole row.
            getAdapter()?.expandOrCollapse(position, true, true, FOLD_PAYLOAD)
        }
    }

    //具体节点
    inner class SecondNodeProvider : BaseNodeProvider() {
        override val itemViewType: Int
            get() = 2

        override val layoutId: Int
            get() = R.layout.layout_proxy_item_two

        override fun convert(helper: BaseViewHolder, item: BaseNode) {
            if (item !is SecondNode) return
            val server = item.baseServer
            helper.setImageBitmap(
                R.id.flag,
                BitmapLoader.loadFlag(
                    context.assets,
                    server.country
                )
            )
                .setText(R.id.aliasName, server.alisa_name)
                .setText(R.id.pingValue, "${server.ping.toInt()}ms")
                .setTextColor(R.id.pingValue, ServerColors.pingColor(context, server.ping))
                .setText(R.id.loadValue, "${server.load.toInt()}%")
                .setTextColor(R.id.loadValue, ServerColors.loadColor(context, server.load))
            val itemSelect = helper.getView<AppCompatImageView>(R.id.secondNodeSelect)
            itemSelect.setSelected(item.isSelect)
        }

        /**
         * Server rows react to SELECT_PAYLOAD only; a FOLD_PAYLOAD that reaches a server row is
         * ignored.
         */
        override fun convert(helper: BaseViewHolder, item: BaseNode, payloads: List<Any>) {
            if (payloads.isEmpty()) {
                convert(helper, item)
            } else {
                for (payload in payloads) {
                    if (payload is String && payload == SELECT_PAYLOAD) {
                        val node = item as SecondNode
                        helper.getView<AppCompatImageView>(R.id.secondNodeSelect)
                            .setSelected(node.isSelect)
                    }
                }
            }
        }

        override fun onClick(helper: BaseViewHolder, view: View, data: BaseNode, position: Int) {
            val now = System.currentTimeMillis()
            // This is the same one-second throttle as group selection but on its own timestamp, so
            // a server tap right after a group tap still passes.
            if (now - lastSecondClickTime < 1000L) return
            lastSecondClickTime = now
            secondListener?.onSecondNodeSelected(data as SecondNode)
        }
    }

    /**
     * Called with the group whose select icon was tapped, once throttling lets the tap through.
     */
    interface FirstNodeListener {
        fun onFirstNodeSelected(firstNode: FirstNode)
    }

    interface SecondNodeListener {
        fun onSecondNodeSelected(secondNode: SecondNode)
    }

    companion object {
        /**
         * The payload converts check type and value together, so FOLD_PAYLOAD must stay an Int and
         * SELECT_PAYLOAD must stay a String.
         */
        val FOLD_PAYLOAD = 100
        val SELECT_PAYLOAD = "UPDATE_NODE_SELECT_PAYLOAD"
    }
}
