/*
 * Drives the home screen's proxy connection. The companion object registers once with
 * UniteProxyManager and forwards status changes to whichever model last ran initCore, which also
 * stores the proxy instance and subscribes to byte counts. startProxy builds per-protocol
 * connection attempts from the server in serverLiveData and the auto-connect config, and stopProxy
 * stops that instance. Each status change updates statusFlow, schedules or cancels a unique
 * WorkManager disconnect job, and for codes 100 and 103 reports per-port results after a delay.
 * Byte counts accumulate in shared preferences and stop the proxy once the free quota is passed.
 */
package com.free.speedfiy.ui.vm

import androidx.lifecycle.MutableLiveData
import androidx.lifecycle.ViewModel
import androidx.lifecycle.viewModelScope
import androidx.work.ExistingWorkPolicy
import androidx.work.OneTimeWorkRequestBuilder
import androidx.work.WorkManager
import com.core.ikev2.provide.Ikev2Impl
import com.core.openvpn.provide.OpenVpnImpl
import com.core.uniteproxy.UniteProxyInstance
import com.core.uniteproxy.UniteProxyManager
import com.core.uniteproxy.obj.D101NotificationFactory
import com.free.d101ads.listener.AdmobPaidEventListener
import com.free.d101base.expand.application
import com.free.d101base.expand.globalScope
import com.free.d101base.expand.sp
import com.free.d101base.expand.getTodayStartMillis
import com.free.d101base.expand.verCode
import com.free.d101net.bean.BaseServer
import com.free.d101net.bean.PortsInfo
import com.free.d101net.bean.ProxyStatusBean
import com.free.speedfiy.manager.D101ConfigManager
import com.free.speedfiy.work.DisconnectWork
import app.connection.ConnectionStateText
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.delay
import kotlinx.coroutines.flow.MutableStateFlow
import kotlinx.coroutines.launch
import kotlinx.coroutines.withContext
import listener.ByteCountListener
import listener.StatusListener
import log.AdLog
import app.proxy.AutoCombineInfo
import app.proxy.ServerProfile
import app.belleren.reportProxyStatus
import result.ApiResult
import app.model.ProxyStateStore
import util.VpsConfig
import java.util.concurrent.TimeUnit
import kotlin.random.Random

class HomeVModel : ViewModel(), StatusListener, ByteCountListener {

    /**
     * Scratch total only; onByteCountChange reloads it from USED_PROXY_FLOW on every call, so the
     * stored preference holds the real running count.
     */
    private var usedFlow: Long = 0
    /**
     * Set by initCore; reading it in startProxy or stopProxy before that throws
     * UninitializedPropertyAccessException.
     */
    lateinit var proxyInstance: UniteProxyInstance

    /**
     * Read once per model on first use, so a PROXY_LIMIT saved later is not seen by this instance;
     * it is compared as flowLimit * 1024 against usedFlow / 1024, so one unit here equals 1024 ×
     * 1024 counted units.
     */
    private val flowLimit by lazy {
        sp.getInt(
            "PROXY_LIMIT", 10240
        )
    }

    /**
     * Latest proxy status, 99 until the first callback; being a StateFlow, it does not re-emit a
     * value equal to the current one.
     */
    var statusFlow: MutableStateFlow<Int> = MutableStateFlow(99)

    /**
     * 接收代理状态并转发给当前监听者
     */
    companion object : StatusListener {
        // Single forward target; initCore overwrites it, so only the most recently initialised
        // model receives statuses.
        var listener: StatusListener? = null
        // Selected server shared by all models; startProxy, status handling and reporting read it,
        // and a null value makes startProxy connect nothing.
        val serverLiveData = MutableLiveData<BaseServer>()

        // Runs when the class is first initialised, so this object registers once however many
        // models are created.
        init {
            UniteProxyManager.addStatusListener(this)
        }

        override fun onStatusChange(status: Int) {
            listener?.onStatusChange(status)
        }
    }

    /**
     * Reached through the companion's forwarding: updates statusFlow, starts or ends the
     * timed-disconnect job and the VpsConfig session, then feeds the ad flag and reporting.
     */
    override fun onStatusChange(status: Int) {
        AdLog.d("vpn state -> ${ConnectionStateText.toStateName(status)}")
        AdLog.d("vpn state -> replayCache: ${statusFlow.replayCache}")
        statusFlow.value = status
        if (ProxyStateStore.isConnected()) {
            serverLiveData.value?.alisa_name?.let {
                D101NotificationFactory.aliasName = it
            }

            // Persistent count of connected callbacks, raised by one each time a connected state
            // arrives.
            val connectNum = sp.getInt("PROXY_CONNECT_NUM", 0)
            sp.edit().putInt("PROXY_CONNECT_NUM", connectNum + 1).apply()

            scheduleDisconnect()

            VpsConfig.onConnected(
                serverLiveData.value?.host ?: "",
                serverLiveData.value?.alisa_name ?: "",
            )
        } else if (ProxyStateStore.isNotConnected()) {
            cancelDisconnectWork()
            VpsConfig.onDisconnected()
        }

        // Only 100, 99 and 103 touch the ad listener flag, which is true solely for 100; other
        // codes leave it unchanged.
        if (status == 100 || status == 99 || status == 103) {
            AdmobPaidEventListener.setVpnConnected(status == 100)
        }

        uploadConnectInfo(status)
    }

    override fun onByteCountChange(
        speedIn: Long,
        speedOut: Long,
        diffIn: Long,
        diffOut: Long
    ) {
        val pro = sp.getBoolean("PROXY_SUBS_PRO", false)
        if (pro) return

        usedFlow = sp.getLong("USED_PROXY_FLOW", 0)
        // diffIn is added to the stored value on every callback. Only received bytes count
        // toward the limit, and users with PROXY_SUBS_PRO set skip counting entirely.
        usedFlow += diffIn

        // With the default 10240 the right side is 10,485,760, so the stop starts once usedFlow
        // reaches 10,485,761 × 1024 = 10,737,419,264. The stored total is reset to zero at once,
        // while the stop runs later in viewModelScope.
        if ((flowLimit * 1024) < (usedFlow / 1024)) {
            viewModelScope.launch {
                stopProxy(true)
            }
            sp.edit().putLong("USED_PROXY_FLOW", 0).apply()
        } else {
            sp.edit().putLong("USED_PROXY_FLOW", usedFlow).apply()
        }
    }

    /** A home page created again registers a new model; this one stops counting. */
    override fun onCleared() {
        UniteProxyManager.instance.remove(this)
    }

    /**
     * 计划断开连接任务
     */
    private fun scheduleDisconnect() {
        DisconnectWork.scheduleFor(this)
        val limitMinutes = sp.getInt("PROXY_LIMIT_TIME", 120)
        val disconnectWork =
            OneTimeWorkRequestBuilder<DisconnectWork>()
                .setInitialDelay(limitMinutes.toLong(), TimeUnit.MINUTES)
                .build()
        // KEEP leaves a pending job untouched, so repeated connected callbacks do not push the
        // deadline back; only cancelDisconnectWork on a not-connected state clears it, letting the
        // next connection start a fresh PROXY_LIMIT_TIME timer (default 120 minutes).
        WorkManager.getInstance(application.applicationContext)
            .enqueueUniqueWork(
                "UNIQUE_DISCONNECT_WORK_NAME",
                ExistingWorkPolicy.KEEP,
                disconnectWork
            )
    }

    /**
     * 取消断开连接任务
     */
    private fun cancelDisconnectWork() {
        WorkManager.getInstance(application.applicationContext)
            .cancelUniqueWork("UNIQUE_DISCONNECT_WORK_NAME")
    }

    /**
     * Runs on the IO dispatcher: false when UPDATE_VER is not above verCode, true for UPDATE_TYPE
     * 1, false for unknown types, and for type 0 decided by the stored show time.
     */
    suspend fun checkUpdateInfo(): Boolean = withContext(Dispatchers.IO) {
        val newVersion = sp.getInt("UPDATE_VER", 1)
        AdLog.d("Check for updates\uff1aupdateVer is ${newVersion}")

        // 当前版本大于等于要更新的版本
        if (verCode >= newVersion) return@withContext false

        val updateType = sp.getInt("UPDATE_TYPE", 0)
        when (updateType) {
            0 -> {
                val oldTimestamp = sp.getLong("UPDATE_NO_FORCE_SHOW_TIME", 0)
                // 如果今天的时间比存储的时间晚，或者存储的时间为 0，则返回 true
                val showDialog =
                    (getTodayStartMillis() > oldTimestamp && oldTimestamp != 0L) || oldTimestamp == 0L
                return@withContext showDialog
            }

            1 -> return@withContext true
            else -> return@withContext false
        }
    }

    /**
     * Only 100 (events tagged CONNECTED) and 103 (tagged CONNECT_FAIL) are reported; the work runs
     * on the global scope, so it outlives this model.
     */
    private fun uploadConnectInfo(status: Int) {
        // 仅对连接成功与连接失败做统计
        if (status != 100 && status != 103) return

        globalScope.launch {
            // Type is 3 when the attempt used the IKEv2 attribute, otherwise 1 for UDP and 2 for
            // TCP; state is 0 on success and 1 on failure. Example: a failed OpenVPN UDP attempt
            // on 1194 becomes port 1194, type 1, state 1.
            val portList: List<PortsInfo> = UniteProxyManager.connectionResults().map { c ->
                PortsInfo(
                    port = c.port.toInt(),
                    type = if (c.type.normalized == Ikev2Impl.instance.attribute().normalized) {
                        3
                    } else {
                        if (c.useUdp) {
                            1
                        } else {
                            2
                        }
                    },
                    connectTime = c.time,
                    state = if (c.success) {
                        0
                    } else {
                        1
                    }
                )
            }

            // With no recorded attempts nothing is sent; only an event is logged.
            if (portList.isEmpty()) {
                VpsConfig.logEvent(
                    when (status) {
                        100 -> "UploadEmptyPort_CONNECTED"
                        else -> "UploadEmptyPort_CONNECT_FAIL"
                    }
                )
                return@launch
            }

            // Missing server fields fall back to ping 1000, the last attempt's server as host, and
            // empty country and alias.
            val proxyStatusBean = ProxyStatusBean(
                0,
                serverLiveData.value?.ping?.toInt() ?: 1000,
                serverLiveData.value?.host ?: UniteProxyManager.connectionResults().last().server,
                portList,
                serverLiveData.value?.country ?: "",
                serverLiveData.value?.alisa_name ?: ""
            )

            AdLog.d("proxyStatusBean -> $proxyStatusBean")

            // 延迟一会再上报
            delay(3000)

            // 再次判断
            if (proxyStatusBean.portList.isEmpty()) {
                VpsConfig.logEvent(
                    when (status) {
                        100 -> "DelayUploadEmptyPort_CONNECTED"
                        else -> "DelayUploadEmptyPort_CONNECT_FAIL"
                    }
                )
                return@launch
            }

            // Both outcomes are only logged; there is no retry.
            when (val result = reportProxyStatus(proxyStatusBean)) {
                is ApiResult.Success -> {
                    AdLog.d("Successfully reported")
                }

                is ApiResult.Failure -> {
                    AdLog.d("Failed to report, error code ${result.code}, error message ${result.message}")
                }
            }

        }
    }

    // 定义一个函数来解析ports字符串并返回UDP端口列表
    private fun parseUdpPorts(udpPort: String): List<String> {
        // Example: "tcp:443,udp:500,udp:4500" gives ["500", "4500"]; entries are not trimmed, so a
        // space after a comma stays in the port.
        val split = udpPort.split(",")
        val udpPorts = mutableListOf<String>()
        split.forEach {
            if (it.contains("udp:")) {
                udpPorts.add(it.replace("udp:", ""))
            }
        }
        return udpPorts
    }

    private fun parseProtocolPorts(portsString: String): Map<String, List<String>> {
        val portsMap = mutableMapOf<String, MutableList<String>>()
        // Both keys always exist, even when empty, so startProxy's lookup by "tcp" or "udp" never
        // yields null. Example: "tcp:443,udp:1194" gives tcp=[443] and udp=[1194].
        portsMap["tcp"] = mutableListOf()
        portsMap["udp"] = mutableListOf()

        val parts = portsString.split(",")

        for (part in parts) {
            if (part.contains("tcp", ignoreCase = true)) {
                portsMap["tcp"]?.add(part.replace("tcp:", ""))
            }

            if (part.contains("udp:", ignoreCase = true)) {
                portsMap["udp"]?.add(part.replace("udp:", ""))
            }
        }

        return portsMap
    }

    /**
     * 初始化连接
     */
    suspend fun initCore(instance: UniteProxyInstance) =
        withContext(Dispatchers.IO) {
            // Must finish before startProxy or stopProxy; it also makes this model the companion's
            // forward target and a byte-count subscriber.
            proxyInstance = instance
            listener = this@HomeVModel
            UniteProxyManager.addByteCountListener(this@HomeVModel)
        }

    /**
     * 连接
     */
    suspend fun startProxy() = withContext(Dispatchers.IO) {
        // Returns null without connecting when no server is selected; otherwise returns the result
        // of proxyInstance.connect.
        val target = serverLiveData.value ?: return@withContext null

        // 配置参数
        // 自动优选方式
        val autoConnectList = D101ConfigManager.autoConnectPrivacy

        val ports = parseProtocolPorts(target.oports)
        val udpPort: String = target.tports
        val udpPorts: List<String> = parseUdpPorts(udpPort)

        // 连接策略
        val combineList = mutableListOf<AutoCombineInfo>()
        // One AutoCombineInfo per auto-connect profile, in config order: profile type 1 selects
        // OpenVPN, any other type IKEv2.
        autoConnectList.forEach { profile ->
            // 判断是用 openvpn 连接还是 IKEV2 连接
            val attr = if (profile.type == 1) {
                OpenVpnImpl.instance.attribute()
            } else {
                Ikev2Impl.instance.attribute()
            }

            val list = mutableListOf<ServerProfile>()
            profile.profile?.forEach {
                val type = if (it.protocol == 1) "tcp" else "udp"
                val protocolPort = it.port.toString()

                val oports = ports[type]
                // Keeps the profile's port if the server lists it, else a random listed one, else
                // a fixed fallback. TCP and OpenVPN UDP use the oports lists, IKEv2 UDP uses
                // tports. Example: TCP 443 with oports "tcp:80,tcp:443" keeps 443; with "tcp:80"
                // it becomes 80.
                val port = if (it.protocol == 1) { // tcp
                    if (oports?.contains(protocolPort) == true) {
                        protocolPort
                    } else {
                        if (oports?.isNotEmpty() == true) {
                            oports[Random.nextInt(oports.size)]
                        } else {
                            "8080" // 默认值
                        }
                    }
                } else { // udp
                    if (profile.type == 1) {
                        if (oports?.contains(protocolPort) == true) {
                            protocolPort
                        } else {
                            if (oports?.isNotEmpty() == true) {
                                oports[Random.nextInt(oports.size)]
                            } else {
                                "800" // 默认值
                            }
                        }
                    } else {
                        if (udpPorts.contains(protocolPort)) {
                            protocolPort
                        } else {
                            if (udpPorts.isNotEmpty()) {
                                udpPorts[Random.nextInt(udpPorts.size)]
                            } else {
                                "4500" // 默认值
                            }
                        }
                    }
                }
                // The fourth argument is true for every protocol other than 1, matching the udp
                // branch above.
                val serverProfile = ServerProfile(
                    target.alisa_name, target.host, port, it.protocol != 1, it.timeout
                )
                list.add(serverProfile)
            }

            combineList.add(AutoCombineInfo(attr, list))
        }

        AdLog.d("mConnectTaskList -> $combineList")
        proxyInstance.connect(combineList)
    }

    /**
     * 停止
     */
    suspend fun stopProxy(isManualDisconnect: Boolean) {
        // Called from onByteCountChange with true once the data quota is passed.
        proxyInstance.stop()
    }

}
