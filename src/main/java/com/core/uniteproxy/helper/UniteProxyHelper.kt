/*
 * Keeps two lists of listeners and passes proxy status and traffic updates to them on the main
 * dispatcher. A status change is first compared with ProxyStateStore.state, so a repeated value is
 * dropped, and the store is updated before the status listeners are called. Byte-count updates are
 * forwarded every time, with no such check.
 */
package com.core.uniteproxy.helper

import listener.ByteCountListener
import listener.StatusListener
import log.AdLog
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.launch
import app.model.ProxyStateStore
import app.connection.AppScope
import app.connection.ConnectionStateText

internal class UniteProxyHelper {
    private val statusListeners    = ArrayList<StatusListener>()
    private val byteCountListeners = ArrayList<ByteCountListener>()

    fun addByteCountListener(listener: ByteCountListener) {
        // The contains check skips duplicates, so a listener added twice is still called only once
        // per update.
        if (!byteCountListeners.contains(listener)) {
            byteCountListeners.add(listener)
        }
    }

    fun addStatusListener(listener: StatusListener) {
        if (!statusListeners.contains(listener)) {
            statusListeners.add(listener)
        }
    }

    fun notifyByteCountSetChanged(speedIn: Long, speedOut: Long, diffIn: Long, diffOut: Long) {
        AppScope.scope.launch(Dispatchers.Main.immediate) {
            byteCountListeners.forEach {
                it.onByteCountChange(speedIn, speedOut, diffIn, diffOut)
            }
        }
    }

    fun notifyStatusSetChanged(status: Int) {
        // Changing the store here, before the launch, means a second call with the same status is
        // ignored even if the listeners have not yet run.
        if (status != ProxyStateStore.state) {
            AdLog.d("UniteVpnHelper >>> notifyStatusSetChanged --> update status= ${ConnectionStateText.toStateName(status)}")
            //更新状态
            ProxyStateStore.state = status
            //状态回调
            AppScope.scope.launch(Dispatchers.Main.immediate) {
                statusListeners.forEach {
                    it.onStatusChange(status)
                }
            }
        }
    }

    fun removeByteCountListener(listener: ByteCountListener): Boolean {
        return byteCountListeners.remove(listener)
    }
}
