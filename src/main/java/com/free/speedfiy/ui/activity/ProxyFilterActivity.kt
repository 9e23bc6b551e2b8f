/*
 * Shows the installed apps the user can mark for proxying, with a header checkbox that selects or
 * clears them all. initData asks FilterVModel to load the apps and observes its LiveData; every
 * list it emits rebuilds the RecyclerView adapter and hides the loading view. A row click toggles
 * one entry on the IO dispatcher and redraws only that row's checkbox through a payload, while
 * header clicks pass through an actor channel that handles them one at a time. The select-all
 * state is kept in sp under SELECT_ALL_PROXY, and the adapter's data is handed to the view model
 * for saving on each onPause.
 */
package com.free.speedfiy.ui.activity

import android.graphics.Rect
import android.util.TypedValue
import android.view.LayoutInflater
import android.view.View
import androidx.activity.viewModels
import androidx.appcompat.widget.AppCompatImageView
import androidx.lifecycle.lifecycleScope
import androidx.recyclerview.widget.LinearLayoutManager
import androidx.recyclerview.widget.RecyclerView
import app.binding.ProxyFilterBinding
import app.binding.ProxyFilterItemBinding
import com.chad.library.adapter.base.BaseQuickAdapter
import com.free.d101base.base.BaseBindingActivity
import com.free.d101base.base.BaseBindingAdapter
import com.free.d101base.expand.sp
import com.free.speedfiy.R
import com.free.speedfiy.entity.FilterBean
import com.free.speedfiy.ui.vm.FilterVModel
import analytics.EventTracker
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.async
import kotlinx.coroutines.channels.SendChannel
import kotlinx.coroutines.channels.actor
import kotlinx.coroutines.delay
import kotlinx.coroutines.launch
import kotlinx.coroutines.withContext
import log.AdLog

/**
 * 功能：选择代理的应用列表
 */

class ProxyFilterActivity : BaseBindingActivity<ProxyFilterBinding>() {

    private val viewModel by viewModels<FilterVModel>()
    /**
     * Set by setupRecycler and null until the first list arrives, so onPause saves nothing before
     * then.
     */
    private var adapter: ProxyAdapter? = null
    //是否处在加载中，加载时忽略条目点击
    private var isLoading = false


    override fun onDestroy() {
        super.onDestroy()
        viewModel.appListLiveData.removeObservers(this)
        viewModel.selectAllLiveData.removeObservers(this)
    }




    override fun onPause() {
        super.onPause()
        if (adapter == null) {
            return
        }
        //保存缓存的数据
        val dataList = adapter!!.data
        // Runs on every pause, not only on exit, so the selections on screen are handed to the
        // view model whenever the screen is left.
        viewModel.saveProxyApps(dataList)
    }


    override fun initView(binding: ProxyFilterBinding) {
        binding.toolbar.title = getString(R.string.select_proxy_apps)
        setSupportActionBar(binding.toolbar)
        supportActionBar?.setDisplayHomeAsUpEnabled(true)
        binding.toolbar.setNavigationIcon(R.mipmap.ic_return)
        binding.toolbar.setNavigationOnClickListener {
            onNavigationClick(it)
        }
    }

    override fun initData() {
        EventTracker.track("og9t2a")
        viewModel.loadAllAppInfo()
        viewModel.appListLiveData.observe(this) {
            onFilterListChanged(it)
        }
        viewModel.selectAllLiveData.observe(this) {
            onSelectAllChanged(it)
        }
    }

    /**
     * 应用列表改变监听
     */
    private fun onFilterListChanged(it: MutableList<FilterBean>) {
        setupRecycler(it)
        hideLoading()
    }

    /**
     * 更新ui
     */
    private fun onSelectAllChanged(it: Boolean) {
        // Reads the adapter from the RecyclerView; if no ProxyAdapter is attached yet, only the
        // preference is written and the header stays as it was.
        val adapter = binding.appInfoRecycler.adapter
        if (adapter is ProxyAdapter) {
            adapter.headerLayout?.findViewById<AppCompatImageView>(R.id.allCheckImg)?.let { checkBox ->
                checkBox.isSelected = it
            }
        }
        sp.edit().putBoolean(SELECT_ALL_PROXY, it).apply()
    }


    /**
     * 初始化Recycler显示数据
     */
    private fun setupRecycler(list: MutableList<FilterBean>) {
        // Each list emission builds a new adapter, and the field is kept in step so onPause saves
        // the list that is actually shown.
        val proxyAdapter = ProxyAdapter(list)
        binding.appInfoRecycler.apply {
            layoutManager = LinearLayoutManager(this@ProxyFilterActivity, RecyclerView.VERTICAL, false)
            addItemDecoration(ItemSpacingDecoration())
            adapter = proxyAdapter.also {
                this@ProxyFilterActivity.adapter = it
            }
        }
        if (!proxyAdapter.hasHeaderLayout()) {
            val headerView = LayoutInflater.from(this)
                    .inflate(R.layout.layout_proxy_filter_header_view, null, false)
            proxyAdapter.addHeaderView(headerView)
        }

        proxyAdapter.setOnItemClickListener { adapter, view, position ->
            onItemClick(proxyAdapter, adapter, view, position)
        }
        // The header's first state comes from sp, so on a first run it shows as selected.
        proxyAdapter.headerLayout?.findViewById<AppCompatImageView>(R.id.allCheckImg)?.let { checkBox ->
            checkBox.isSelected = sp.getBoolean(SELECT_ALL_PROXY, true)
            //依次处理全选点击，每次处理完间隔1秒
            val allTextClickCallback = lifecycleScope.actor<AppCompatImageView>(Dispatchers.Main.immediate) {
                for (clickedView in channel) {
                    clickedView.apply {
                        isEnabled = false
                        showLoading()
                        // Inverts the header's current state; for example, a selected header
                        // clears every entry.
                        val selected = isSelected.not()
                        viewModel.setAllSelected(selected, proxyAdapter.data)
                        //更新view
                        proxyAdapter.notifyItemRangeChanged(0, proxyAdapter.itemCount, PAYLOAD_UPDATE_CHECKBOX)
                        isSelected = selected
                        sp.edit().putBoolean(SELECT_ALL_PROXY, selected).apply()
                        hideLoading()
                        isEnabled = true
                        // Keeps the loop from taking the next click for one second.
                        delay(1000)
                    }
                }
            }
            checkBox.setOnClickListener(AllCheckClickListener(allTextClickCallback))
        }
    }


    /// 导航栏返回键
    fun onNavigationClick(view: View) {
        finish()
    }



    ///item 点击事件
    private fun onItemClick(proxyAdapter: ProxyAdapter, adapter: BaseQuickAdapter<*, *>, view: View, position: Int) {
        // Ignores row clicks while the loading view is shown.
        if (isLoading) {
            return
        }
        lifecycleScope.launch {
            // toggleSelection works on the adapter's own data list off the main thread, and the
            // row is redrawn only after it finishes.
            async(Dispatchers.IO) {
                viewModel.toggleSelection(position, proxyAdapter.data)
            }.await()
            withContext(Dispatchers.Main.immediate) {
                //加载完成,只更新索引位置并且只更新checkBox
                adapter.notifyItemRangeChanged(
                        position + 1,
                        1,
                        PAYLOAD_UPDATE_CHECKBOX
                )

            }

        }
    }


    private fun hideLoading() {

        binding.loadingView.visibility = View.GONE
        binding.loadingView.cancelAnimation()
        isLoading = false
    }


    private fun showLoading() {

        binding.loadingView.visibility = View.VISIBLE
        binding.loadingView.playAnimation()
        isLoading = true
    }


    class AllCheckClickListener(private val callback: SendChannel<AppCompatImageView>) : View.OnClickListener {
        override fun onClick(view: View) {
            if (view is AppCompatImageView) {
                // trySend does not suspend, so a click that arrives while the actor is busy is
                // simply lost.
                callback.trySend(view)
            }
        }
    }

    inner class ProxyAdapter(data: MutableList<FilterBean>) : BaseBindingAdapter<ProxyFilterItemBinding, FilterBean>(data) {

        override fun convert(holder: BaseBindingHolder<ProxyFilterItemBinding>, item: FilterBean, payloads: List<Any>) {
            // With no payload the whole row is bound; with PAYLOAD_UPDATE_CHECKBOX only the
            // checkbox is set, and the icon and name are left untouched.
            if (payloads.isEmpty()) {
                convert(holder, item)
            } else {
                payloads.forEach {
                    if (it is String) {
                        if (it == PAYLOAD_UPDATE_CHECKBOX) {
                            AdLog.d("update checkBox- ${item.isSelected}")
                            holder.binding.checkImg.isSelected = item.isSelected
                        }
                    }
                }

            }
        }

        override fun convert(holder: BaseBindingHolder<ProxyFilterItemBinding>, item: FilterBean) {
            val binding = holder.binding
            // Falls back to a bundled icon when the entry has none.
            item.appIcon?.let { icon ->
                binding.appIcon.setImageDrawable(icon)
            } ?: let {
                binding.appIcon.setImageResource(R.mipmap.ic_launcher_2)
            }
            binding.appName.text = item.appName ?: getString(R.string.unknown)
            binding.checkImg.isSelected = item.isSelected
        }


    }


    inner class ItemSpacingDecoration : RecyclerView.ItemDecoration() {
        override fun getItemOffsets(outRect: Rect, view: View, parent: RecyclerView, state: RecyclerView.State) {
            //条目底部间距5dp
            val bottom = TypedValue.applyDimension(TypedValue.COMPLEX_UNIT_DIP, 5f, view.resources.displayMetrics).toInt()
            outRect.set(0, 0, 0, bottom)
        }
    }


    companion object {
        /**
         * Also the preference key used in sp.
         */
        const val SELECT_ALL_PROXY = "SELECT_ALL_PROXY"
        const val PAYLOAD_UPDATE_CHECKBOX = "PAYLOAD_UPDATE_CHECKBOX"
    }


}
