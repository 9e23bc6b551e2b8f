/*
 * Shows one tab of the proxy server list: the free servers when flagPosition is 0, and the pro
 * servers for any other value. initData builds the recycler and adapter, adds a header row for the
 * fast server, and observes the matching node list, fast server and selection LiveData. A tap on a
 * group row or a child row first passes a refresh check, then a confirmation dialog while
 * connected, then a ping warning; a tap on the header passes only the first two. dealWithFirstNode
 * or dealWithSecondNode then posts a ReconnectEvent, publishes the server to HomeVModel, and
 * switches the selection through the activity's view model. It then refreshes the affected rows,
 * stores the new group index in ProxyVModel.freeIndex or proIndex, and closes the screen.
 */
package com.free.speedfiy.ui.fragment

import app.ui.nodes.ProxyNodeAdapter
import android.os.Bundle
import android.view.View
import android.widget.LinearLayout
import android.widget.TextView
import androidx.appcompat.widget.AppCompatImageView
import androidx.lifecycle.lifecycleScope
import androidx.recyclerview.widget.LinearLayoutManager
import androidx.recyclerview.widget.RecyclerView
import base.ProxyListBaseFragment
import bitmap.BitmapLoader
import color.ServerColors
import com.free.d101net.bean.BaseServer
import com.free.speedfiy.R
import com.free.speedfiy.entity.FirstNode
import com.free.speedfiy.entity.SecondNode
import com.free.speedfiy.manager.D101ProxyManager
import com.free.speedfiy.ui.activity.ProxyActivity
import com.free.speedfiy.ui.vm.HomeVModel
import com.free.speedfiy.ui.vm.ProxyVModel
import app.binding.ProxyListBinding
import com.chad.library.adapter.base.entity.node.BaseNode
import app.dialog.ProxyStatusDialog
import event.ReconnectEvent
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.async
import kotlinx.coroutines.channels.SendChannel
import kotlinx.coroutines.channels.actor
import kotlinx.coroutines.delay
import kotlinx.coroutines.launch
import kotlinx.coroutines.withContext
import log.AdLog
import org.greenrobot.eventbus.EventBus
import app.model.ProxyStateStore
import analytics.EventTracker
import util.TipBar

/**
 * Receives taps on group rows and child rows from ProxyNodeAdapter through the two listener
 * interfaces, which initView registers.
 */
class ProxyListFragment :
    ProxyListBaseFragment<ProxyListBinding>(),
    ProxyNodeAdapter.FirstNodeListener,
    ProxyNodeAdapter.SecondNodeListener {

    companion object {
        /**
         * Stores only flagPosition, under the "FLAG_POSITION" key. The fragment reads that key
         * back in flagPosition.
         */
        fun newInstance(flagPosition: Int, viewModel: ProxyVModel): ProxyListFragment {
            val fragment = ProxyListFragment()
            val bundle = Bundle()
            bundle.putInt("FLAG_POSITION", flagPosition)
            fragment.arguments = bundle
            return fragment
        }
    }

    /**
     * Resolved on first use from the host activity, so the host must be a ProxyActivity or the
     * cast throws.
     */
    private val viewModel by lazy { (requireActivity() as ProxyActivity).viewModel }
    /**
     * 0 selects the free lists and any other value selects the pro lists. It is also 0 when there
     * are no arguments.
     */
    private val flagPosition by lazy {
        arguments?.getInt("FLAG_POSITION") ?: 0
    }
    private lateinit var nodeAdapter: ProxyNodeAdapter
    /**
     * A single dialog instance is created lazily and reused for both the connection prompt and the
     * ping warning.
     */
    private val cancelDialog by lazy { ProxyStatusDialog(requireContext()) }
    /**
     * Holds the actor made by the latest bindHeaderView, so the next bind can close it.
     */
    private var headerClickActor: SendChannel<LinearLayout>? = null

    /**
     * nodeAdapter is a lateinit assigned in initData, so this must run after initData or the
     * access throws.
     */
    override fun initView(binding: ProxyListBinding) {
        nodeAdapter.run {
            setFirstListener(this@ProxyListFragment)
            setSecondListener(this@ProxyListFragment)
        }
    }

    /**
     * The recycler gets a fresh adapter here before any observer is registered, so the first
     * emitted list already has an adapter to fill.
     */
    override fun initData() {
        val recycler: RecyclerView = binding.recycler
        recycler.layoutManager = LinearLayoutManager(
            requireContext(),
            RecyclerView.VERTICAL,
            false
        )
        nodeAdapter = ProxyNodeAdapter().apply {
            setupAdapters()
        }
        recycler.adapter = nodeAdapter

        // Each branch observes only its own tab's data, with the fragment as the lifecycle owner.
        // onDestroy removes the same three sources.
        if (flagPosition == 0) {
            D101ProxyManager.freeNodesLiveData.observe(this) {
                onNodeListChanged(it)
            }
            nodeAdapter.apply {
                // The header is inflated and added only when the adapter has none, so it is never
                // added twice.
                if (!hasHeaderLayout()) {
                    val headerView =
                        layoutInflater.inflate(R.layout.layout_header_view, null, false)
                    addHeaderView(headerView)
                }
            }
            D101ProxyManager.freeFastServerLiveData.observe(this) {
                onFastServerChanged(it)
            }
            viewModel.freeSelectedLiveData.observe(this) {
                onSelectStateChanged(it)
            }
        } else {
            D101ProxyManager.proNodesLiveData.observe(this) {
                onNodeListChangedInOtherTab(it)
            }
            nodeAdapter.apply {
                if (!hasHeaderLayout()) {
                    val headerView =
                        layoutInflater.inflate(R.layout.layout_header_view, null, false)
                    addHeaderView(headerView)
                }
            }
            D101ProxyManager.proFastServerLiveData.observe(this) {
                onFastServerChangedInOtherTab(it)
            }
            viewModel.proSelectedLiveData.observe(this) {
                onSelectStateChangedInOtherTab(it)
            }
        }
    }

    /**
     * Mirrors the branch taken in initData, so each tab removes exactly the observers it
     * registered.
     */
    override fun onDestroy() {
        super.onDestroy()
        if (flagPosition == 0) {
            D101ProxyManager.freeNodesLiveData.removeObservers(this)
            D101ProxyManager.freeFastServerLiveData.removeObservers(this)
            viewModel.freeSelectedLiveData.removeObservers(this)
        } else {
            D101ProxyManager.proNodesLiveData.removeObservers(this)
            D101ProxyManager.proFastServerLiveData.removeObservers(this)
            viewModel.proSelectedLiveData.removeObservers(this)
        }
    }

    /**
     * Gates the tap in order: the refresh check, then the connection prompt, then the ping
     * warning. The switch runs directly only when none of them stops it.
     */
    override fun onSecondNodeSelected(secondNode: SecondNode) {
        AdLog.d("isUpdating -> ${D101ProxyManager.loadingState.value}")
        // A null value does not block here; only an explicit false shows the tip and drops the
        // tap.
        if (D101ProxyManager.loadingState.value == false) {
            TipBar.make(binding.root)
                .setText("The server is refreshing, please click again later")
                .setDuration(0)
                .setAction("Update Servers", null).show()
            return
        }
        // Ask for confirmation while a connection is active
        if (checkNodeIsConnect(secondNode, null, false)) return
        // Warn about servers with a ping between 500 and 1000 ms
        if (checkServerStatus(secondNode.baseServer.ping, secondNode, null, false)) return
        lifecycleScope.launch {
            dealWithSecondNode(secondNode)
        }
    }

    override fun onFirstNodeSelected(firstNode: FirstNode) {
        AdLog.d("isUpdating -> ${D101ProxyManager.loadingState.value}")
        if (D101ProxyManager.loadingState.value == false) {
            TipBar.make(binding.root)
                .setText("The server is refreshing, please click again later")
                .setDuration(0)
                .setAction("Update Servers", null).show()
            return
        }
        // This is the group's position in the shared list, which the ProxyVModel indices refer to.
        // indexOf gives -1 when the group is absent.
        val globalIndex = if (flagPosition == 0) {
            D101ProxyManager.freeProxyNodeList.indexOf(firstNode)
        } else {
            D101ProxyManager.proProxyNodeList.indexOf(firstNode)
        }

        // Ask for confirmation while a connection is active
        if (checkNodeIsConnect(firstNode, globalIndex, true)) return
        // Warn about servers with a ping between 500 and 1000 ms
        if (checkServerStatus(
                (firstNode.second[0] as SecondNode).baseServer.ping,
                firstNode,
                globalIndex,
                true
            )
        ) return
        // Reached only when no dialog was shown. The ping checked above belongs to the group's
        // first child, so a group whose first server reads 750 ms gets the warning even if its
        // other servers are faster.
        lifecycleScope.launch {
            dealWithFirstNode(firstNode, globalIndex)
        }
    }

    /**
     * Replaces the adapter's whole data set with each emitted list.
     */
    private fun onNodeListChanged(list: List<FirstNode>?) {
        nodeAdapter.setList(list)
    }

    private fun onFastServerChanged(fastNode: BaseServer) {
        bindHeaderView(fastNode)
    }

    /**
     * Only the header's select icon is updated; the rows are left untouched.
     */
    private fun onSelectStateChanged(isSelect: Boolean) {
        nodeAdapter.headerLayout?.run {
            findViewById<AppCompatImageView>(R.id.headerNodeSelect).isSelected = isSelect
        }
    }

    /**
     * Pro-tab counterpart of onNodeListChanged.
     */
    private fun onNodeListChangedInOtherTab(list: List<FirstNode>?) {
        nodeAdapter.setList(list)
    }

    private fun onFastServerChangedInOtherTab(fastNode: BaseServer) {
        bindHeaderView(fastNode)
    }

    private fun onSelectStateChangedInOtherTab(isSelect: Boolean) {
        nodeAdapter.headerLayout?.run {
            findViewById<AppCompatImageView>(R.id.headerNodeSelect).isSelected = isSelect
        }
    }

    /**
     * Does nothing until the adapter has a header. Each emission rebinds the flag, texts and
     * colours, and installs a new click actor.
     */
    private fun bindHeaderView(server: BaseServer) {
        nodeAdapter.headerLayout?.run {
            findViewById<AppCompatImageView>(R.id.flag).setImageBitmap(
                BitmapLoader.loadFlag(context.assets, server.country)
            )
            findViewById<TextView>(R.id.aliasName).text = server.alisa_name
            findViewById<TextView>(R.id.loadValue).run {
                // toInt truncates, so a load of 87.9 shows as "87%"; the ping below works the same
                // way.
                text = "${server.load.toInt()}%"
                setTextColor(ServerColors.loadColor(context, server.load))
            }
            findViewById<TextView>(R.id.pingValue).run {
                text = "${server.ping.toInt()}ms"
                setTextColor(ServerColors.pingColor(context, server.ping))
            }
            val nodeSelect = findViewById<AppCompatImageView>(R.id.headerNodeSelect)
            // Handle header clicks one at a time, ignoring further clicks for a second; a rebind
            // closes the actor of the last bind.
            headerClickActor?.close()
            // The actor is created with default capacity, which is a rendezvous channel, so
            // trySend fails while it is busy. Clicks made during the handler or the one-second
            // delay are dropped, not queued. The actor belongs to lifecycleScope and ends with it.
            val clickActor: SendChannel<LinearLayout> =
                lifecycleScope.actor(Dispatchers.Main.immediate) {
                    for (view in channel) {
                        dealHeaderViewClick()
                        delay(1000L)
                    }
                }
            headerClickActor = clickActor
            setOnClickListener(HeaderClickListener(clickActor))
            // -1 means there is no fast group, and the header then stays unselected.
            val fastIndex = if (flagPosition == 0) {
                D101ProxyManager.fastNodeIndex
            } else {
                D101ProxyManager.proFastNodeIndex
            }
            AdLog.d("initHeaderView -> fastIndex: $fastIndex")
            var isFastSelected = false
            if (fastIndex != -1) {
                val node = if (flagPosition == 0) {
                    D101ProxyManager.freeProxyNodeList[fastIndex]
                } else {
                    D101ProxyManager.proProxyNodeList[fastIndex]
                }
                // The header is marked selected only when the selected child of the fast group is
                // also its fast child. If several children are selected, the last one decides.
                node.second.forEach {
                    if (it is SecondNode) {
                        if (it.isSelect) isFastSelected = it.isFast
                    }
                }
            }
            nodeSelect.isSelected = isFastSelected
        }
    }

    /**
     * While a connection is active, shows the dialog that confirms switching to the chosen node.
     *
     * @param node The node chosen by the user
     * @param globalIndex The index of the chosen first-level node, null for a second-level node
     * @param isFirstNode Whether the chosen node is a first-level node
     *
     * @return Whether the dialog was shown
     */
    private fun checkNodeIsConnect(
        node: BaseNode,
        globalIndex: Int?,
        isFirstNode: Boolean
    ): Boolean {
        // This check reads only the connection state; it does not consider which node is chosen.
        val connected = ProxyStateStore.isConnected()

        if (connected) {
            // The current selection comes from the tab's stored index in ProxyVModel, which
            // supplies the "from" country in the prompt.
            val selectedNode = if (flagPosition == 0) {
                D101ProxyManager.freeProxyNodeList[ProxyVModel.freeIndex]
            } else {
                D101ProxyManager.proProxyNodeList[ProxyVModel.proIndex]
            }
            // The shared dialog is dismissed and shown again, so only the newest prompt is
            // visible.
            if (cancelDialog.isShowing) {
                cancelDialog.dismiss()
            }
            cancelDialog.show()
            if (isFirstNode) {
                cancelDialog.showSwitchProxyToast(selectedNode.country, (node as FirstNode).country)
                // Replacing the listener on each call means the confirm button always acts on the
                // latest tapped node.
                cancelDialog.binding.rightTxt.setOnClickListener(
                    FirstNodeClickListener(cancelDialog, this, node, globalIndex)
                )
            } else {
                cancelDialog.showSwitchProxyToast(selectedNode.country, (node as SecondNode).baseServer.country)
                cancelDialog.binding.rightTxt.setOnClickListener(
                    SecondNodeClickListener(cancelDialog, this, node)
                )
            }
            return true
        }
        return false
    }

    /**
     * Shows a warning dialog when the ping of the chosen server is between 500 and 1000 ms.
     *
     * @param ping The latency of the chosen server.
     * @param baseNode The node chosen by the user.
     * @param globalIndex The index of the chosen first-level node, null for a second-level node
     * @param isFirstNode Whether the chosen node is a first-level node.
     * @return Whether the dialog was shown.
     */
    private fun checkServerStatus(
        ping: Float,
        baseNode: BaseNode,
        globalIndex: Int?,
        isFirstNode: Boolean
    ): Boolean {
        // Both ends are inclusive: 500 and 1000 ms warn, while 499.9 or 1000.1 ms pass without a
        // dialog.
        if (ping in 500.00..1000.00) {
            if (cancelDialog.isShowing) {
                cancelDialog.dismiss()
            }
            cancelDialog.show()
            cancelDialog.showPoorServerToast()
            cancelDialog.binding.rightTxt.setOnClickListener(
                ServerStatusClickListener(
                    cancelDialog,
                    this,
                    isFirstNode,
                    baseNode,
                    globalIndex
                )
            )
            return true
        }
        return false
    }

    /**
     * Applies the same refresh check as the row taps. It then switches to the fast child of the
     * fast group.
     */
    private fun dealHeaderViewClick() {
        if (D101ProxyManager.loadingState.value == false) {
            TipBar.make(binding.root)
                .setText("The server is refreshing, please click again later")
                .setDuration(0)
                .setAction("Update Servers", null).show()
            return
        }
        val fastIndex = if (flagPosition == 0) {
            D101ProxyManager.fastNodeIndex
        } else {
            D101ProxyManager.proFastNodeIndex
        }

        val list = if (flagPosition == 0) {
            D101ProxyManager.freeProxyNodeList
        } else {
            D101ProxyManager.proProxyNodeList
        }

        // Returns quietly when the fast group has no child flagged as fast.
        val secondNode = list[fastIndex].second.firstOrNull {
            it is SecondNode && it.isFast
        } as SecondNode? ?: return
        // Header taps skip the ping warning, so only the connection prompt can stop them here.
        if (checkNodeIsConnect(secondNode, null, false)) return
        lifecycleScope.launch {
            dealWithSecondNode(secondNode)
        }
    }

    /**
     * globalIndex must point into the tab's list, since it is compared with and stored into the
     * ProxyVModel index.
     */
    private suspend fun dealWithFirstNode(node: FirstNode, globalIndex: Int) {
        // Main.immediate runs on the main thread without a new dispatch when already there. The
        // adapter notifications below need that thread.
        withContext(Dispatchers.Main.immediate) {
            AdLog.d("dealWithFirstNode -> currentIndex: $globalIndex, lastIndex: ${ProxyVModel.freeIndex}")
            // The already selected node only updates the chosen server
            if (globalIndex == (if (flagPosition == 0) ProxyVModel.freeIndex else ProxyVModel.proIndex) &&
                node.isSelect
            ) {
                // Picking the group that is already selected only reconnects and republishes its
                // first child's server. No switch is made and no rows are refreshed.
                EventBus.getDefault().post(ReconnectEvent())
                HomeVModel.serverLiveData.postValue((node.childNode[0] as SecondNode).baseServer)
            } else {
                EventBus.getDefault().post(ReconnectEvent())
                HomeVModel.serverLiveData.postValue((node.childNode[0] as SecondNode).baseServer)
                // The async runs in this main-thread scope, so the switch shares the thread with
                // the adapter work that follows.
                val dataJob = async {
                    viewModel.switchFirstNodeFromList(node, globalIndex, flagPosition != 0)
                }
                // await rethrows a failure from switchFirstNodeFromList, which join alone would not. Both
                // complete before any adapter positions are read, so the refresh sees the new
                // selection.
                dataJob.join()
                dataJob.await()

                // Positions are adapter positions and include the header. They are read after the
                // switch and before globalIndex is stored below, so lastGlobalIndex still names
                // the previous selection.
                val currentPos: Int = nodeAdapter.getItemPosition(node)
                val lastGlobalIndex: Int = if (flagPosition == 0) {
                    ProxyVModel.freeIndex
                } else {
                    ProxyVModel.proIndex
                }
                if (lastGlobalIndex != -1) {
                    val lastSelectNode: FirstNode = if (flagPosition == 0) {
                        D101ProxyManager.freeProxyNodeList[lastGlobalIndex]
                    } else {
                        D101ProxyManager.proProxyNodeList[lastGlobalIndex]
                    }
                    val lastPos: Int = nodeAdapter.getItemPosition(lastSelectNode)
                    // The range runs from the upper group through the lower group's children, plus
                    // 2. For example, lastPos 2 and currentPos 8 with 4 children give start 2 and
                    // count 8 + 4 - 2 + 2 = 12.
                    val positionStart: Int = if (currentPos > lastPos) lastPos else currentPos
                    val itemCount: Int = if (currentPos > lastPos) {
                        currentPos + node.second.size - lastPos + 2
                    } else {
                        lastPos + lastSelectNode.second.size - currentPos + 2
                    }
                    nodeAdapter.notifyItemRangeChanged(positionStart, itemCount, ProxyNodeAdapter.SELECT_PAYLOAD)
                } else {
                    // With no previous selection, only the new group is refreshed. For example,
                    // currentPos 5 with 3 children gives count 3 + 2 = 5.
                    nodeAdapter.notifyItemRangeChanged(
                        currentPos,
                        node.second.size + 2,
                        ProxyNodeAdapter.SELECT_PAYLOAD
                    )
                }
                // The index is stored only after the refresh, because the refresh needs the
                // previous value.
                if (flagPosition == 0) {
                    ProxyVModel.freeIndex = globalIndex
                } else {
                    ProxyVModel.proIndex = globalIndex
                }
            }
            // Every switch, including a reselect of the same group, is tracked and then closes the
            // screen through the activity's back handling.
            EventTracker.track("5mpwka")
            activity?.onBackPressed()
        }
    }

    /**
     * The flow mirrors dealWithFirstNode, but it always calls the view model switch. The group to
     * refresh comes back from that switch, not from the caller.
     */
    private suspend fun dealWithSecondNode(node: SecondNode) {
        withContext(Dispatchers.Main.immediate) {
            EventBus.getDefault().post(ReconnectEvent())
            HomeVModel.serverLiveData.postValue(node.baseServer)

            val dataJob = async {
                viewModel.switchSecondNodeFromList(node, flagPosition != 0)
            }
            dataJob.join()
            // The result is the child's parent group, whose position and child count size the
            // refresh.
            val selectedParent: FirstNode = dataJob.await()

            val currentPos: Int = nodeAdapter.getItemPosition(selectedParent)
            val lastGlobalIndex: Int = if (flagPosition == 0) {
                ProxyVModel.freeIndex
            } else {
                ProxyVModel.proIndex
            }
            if (lastGlobalIndex != -1) {
                val lastSelectNode: FirstNode = if (flagPosition == 0) {
                    D101ProxyManager.freeProxyNodeList[lastGlobalIndex]
                } else {
                    D101ProxyManager.proProxyNodeList[lastGlobalIndex]
                }
                val lastPos: Int = nodeAdapter.getItemPosition(lastSelectNode)
                // A change within the same group refreshes only that group, its children and the
                // two extra rows.
                if (currentPos == lastPos) {
                    nodeAdapter.notifyItemRangeChanged(
                        currentPos,
                        selectedParent.second.size + 2,
                        ProxyNodeAdapter.SELECT_PAYLOAD
                    )
                } else {
                    val positionStart: Int = if (currentPos > lastPos) lastPos else currentPos
                    val itemCount: Int = if (currentPos > lastPos) {
                        currentPos + selectedParent.second.size - lastPos + 2
                    } else {
                        lastPos + lastSelectNode.second.size - currentPos + 2
                    }
                    nodeAdapter.notifyItemRangeChanged(positionStart, itemCount, ProxyNodeAdapter.SELECT_PAYLOAD)
                }
            } else {
                nodeAdapter.notifyItemRangeChanged(
                    currentPos,
                    selectedParent.second.size + 2,
                    ProxyNodeAdapter.SELECT_PAYLOAD
                )
            }
            // The child's parentPos becomes the stored group index for this tab.
            if (flagPosition == 0) {
                ProxyVModel.freeIndex = node.parentPos
            } else {
                ProxyVModel.proIndex = node.parentPos
            }
            EventTracker.track("5mpwka")
            activity?.onBackPressed()
        }
    }

    /**
     * Confirm action of the ping warning: it runs the switch that the warning held back.
     */
    private inner class ServerStatusClickListener(
        private val dialog: ProxyStatusDialog,
        private val fragment: ProxyListFragment,
        private val isFirstNode: Boolean,
        private val baseNode: BaseNode,
        private val globalIndex: Int?,
    ) : View.OnClickListener {

        override fun onClick(v: View?) {
            // The switch is launched before the dialog is dismissed, and the dismiss does not wait
            // for it. globalIndex is non-null on the group path because onFirstNodeSelected always
            // passes an Int.
            lifecycleScope.launch {
                if (isFirstNode) {
                    fragment.dealWithFirstNode(baseNode as FirstNode, globalIndex!!)
                } else {
                    fragment.dealWithSecondNode(baseNode as SecondNode)
                }
            }
            dialog.dismiss()
        }
    }

    private inner class FirstNodeClickListener(
        private val dialog: ProxyStatusDialog,
        private val fragment: ProxyListFragment,
        private val baseNode: BaseNode,
        private val globalIndex: Int?,
    ) : View.OnClickListener {

        override fun onClick(v: View?) {
            // Confirm action of the connection prompt for a group row. It uses the same non-null
            // globalIndex as the ping path.
            lifecycleScope.launch { fragment.dealWithFirstNode(baseNode as FirstNode, globalIndex!!) }
            dialog.dismiss()
        }
    }

    private inner class SecondNodeClickListener(
        private val dialog: ProxyStatusDialog,
        private val fragment: ProxyListFragment,
        private val baseNode: BaseNode,
    ) : View.OnClickListener {

        override fun onClick(v: View?) {
            // Confirm action of the connection prompt for a child row or the header.
            lifecycleScope.launch { fragment.dealWithSecondNode(baseNode as SecondNode) }
            dialog.dismiss()
        }
    }

    /**
     * Forwards header clicks into the actor's channel instead of handling them directly.
     */
    private inner class HeaderClickListener(
        private val channel: SendChannel<LinearLayout>
    ) : View.OnClickListener {

        /**
         * Clicks from any view that is not a LinearLayout are ignored. trySend does not suspend,
         * so a click dropped by the busy actor is lost without error.
         */
        override fun onClick(v: View) {
            if (v is LinearLayout) {
                channel.trySend(v)
            }
        }
    }
}
