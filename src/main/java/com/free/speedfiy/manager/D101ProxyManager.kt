/*
 * Fetches the proxy server list, falls back to an encrypted local copy when the request fails, and
 * turns the result into free and pro node trees published through LiveData. requestVps drives the
 * flow: it caches fresh network data, then dealVpsData pings every server in parallel, starts the
 * certificate check and the ping upload, and builds both lists concurrently, each under its own
 * Mutex. The free builder picks a fast server by priority country, ping and osType, and stores the
 * index of its group in fastNodeIndex; the pro builder takes the lowest ping. loadingState goes
 * false when a request starts and true once both lists are built, when the chosen indexes are
 * copied into ProxyVModel. refreshServer and refreshIfIdle start the flow on the application
 * scope.
 */
package com.free.speedfiy.manager

import android.content.Context
import androidx.lifecycle.MutableLiveData
import com.core.ikev2.provide.Ikev2CertHelper
import com.core.openvpn.provide.OpenCertHelper
import com.crypt.D101CryptUtils
import app.connection.AppScope
import com.free.d101base.expand.application
import com.free.d101base.expand.sp
import com.free.d101base.utils.GsonUtils
import com.free.d101net.api.requestProxyDataAsync
import com.free.d101net.bean.BaseServer
import com.free.d101net.bean.BaseWrapper
import com.free.d101net.bean.ProxyDataBean
import com.free.d101net.bean.UploadPingBean
import com.free.speedfiy.entity.FirstNode
import com.free.speedfiy.entity.SecondNode
import com.free.speedfiy.ui.vm.ProxyVModel
import kotlinx.coroutines.CoroutineScope
import kotlinx.coroutines.Deferred
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.Job
import kotlinx.coroutines.async
import kotlinx.coroutines.launch
import kotlinx.coroutines.sync.Mutex
import kotlinx.coroutines.sync.withLock
import kotlinx.coroutines.withContext
import java.io.FileNotFoundException
import java.util.Locale
import log.AdLog
import result.ApiResult
import com.chad.library.adapter.base.entity.node.BaseNode
import app.belleren.fetchCredentials
import app.belleren.reportPings
import app.model.ProxyStateStore
import tools.CertCodec
import analytics.EventTracker
import tools.PingTool

object D101ProxyManager {
    
    /**
     * Posted from background threads with postValue, so observers get the latest list on the main
     * thread; the list posted is the same object later held in freeProxyNodeList.
     */
    val freeNodesLiveData = MutableLiveData<MutableList<FirstNode>>()
    val proNodesLiveData = MutableLiveData<MutableList<FirstNode>>()
    val freeFastServerLiveData = MutableLiveData<BaseServer>()
    val proFastServerLiveData = MutableLiveData<BaseServer>()

    /**
     * Each mutex serializes rebuilding of one list, so two overlapping refreshes cannot interleave
     * their writes to the node list and fast index.
     */
    private val freeMutex = Mutex()
    private val proMutex = Mutex()
    
    /**
     * False while a request runs and true after dealVpsData has built both lists; it stays false
     * if the request and the local fallback both fail or the data is null.
     */
    var loadingState = MutableLiveData<Boolean>().apply { postValue(false) }
        private set

    
    /**
     * Index of the country group in the free node list that holds the selected fast server; if a
     * run selects no server, it keeps the previous run's value.
     */
    var fastNodeIndex: Int = 0

    
    lateinit var freeProxyNodeList: MutableList<FirstNode>

    
    /**
     * Set to 0 by each pro build, because that list is grouped after sorting by ping, so the
     * fastest server always lands in the first group.
     */
    var proFastNodeIndex: Int = 0

    
    lateinit var proProxyNodeList: MutableList<FirstNode>

    
    /**
     * Cleared by refreshIfIdle before it starts a refresh.
     */
    var refreshAllowed = true


    /**
     * Runs the whole load on IO and, because withContext waits for its children, returns only
     * after the certificate check and ping upload started in dealVpsData have also finished.
     */
    suspend fun requestVps() {
        withContext(Dispatchers.IO) {
            loadingState.postValue(false)

            // A shared-preferences flag makes this event fire only once per install.
            if (!sp.getBoolean("adhc0l", false)) {
                sp.edit().putBoolean("adhc0l", true).apply()
                EventTracker.track("adhc0l")
            }
            EventTracker.track("x029f1")

            var fallbackUsed = false
            // Network request first; the Deferred runs in this withContext scope.
            var proxyResult: ApiResult<BaseWrapper<ProxyDataBean>> = requestProxyDataAsync(this, 1).await()
            if (proxyResult is ApiResult.Failure) {
                EventTracker.track("m8gffx")
                // On a network failure the last saved response is used instead; if that also
                // fails, nothing further happens and loadingState stays false.
                proxyResult = parseLocalVpsDataAsync(this).await()
                fallbackUsed = true
            }
            if (proxyResult is ApiResult.Success) {
                if (!fallbackUsed) {
                    EventTracker.track("z47fzh")
                }
                val base = proxyResult.data
                AdLog.d("vps data: ${base}")
                // Saved as the backend sent it, before dealVpsData marks the fast server and pings.
                if (!fallbackUsed) {
                    saveDataToLocal(base)
                }
                // dealVpsData runs for both network and cached data.
                dealVpsData(base.data)
            }

        }
    }


    /**
     * Serializes the whole wrapper with Gson, encrypts the bytes with D101CryptUtils and
     * overwrites the private file that parseLocalVpsDataAsync reads back.
     */
    private suspend fun saveDataToLocal(data: BaseWrapper<ProxyDataBean>) = withContext(Dispatchers.IO) {

        // If the file cannot be opened, the error is only printed and no cache is written;
        // encryption or write errors are not caught here.
        val localProxyFile = try {
            application.openFileOutput("LOCAL_PROXY_FILE_NAME", Context.MODE_PRIVATE)
        } catch (e: Exception) {
            e.printStackTrace()
            null
        }
        localProxyFile?.use {
            val jString = GsonUtils.gson.toJson(data)
            val encodeBuffer = D101CryptUtils.encryptData(jString.encodeToByteArray())
            it.write(encodeBuffer)
            it.flush()
        }

    }

    /**
     * Downloads new certificates only when the server's cert_ver is above the stored CERT_VER
     * (default 0), e.g. stored 3 and remote 4 triggers a fetch, while remote 3 does not.
     */
    private suspend  fun checkCert(certVer: Int, certUrl: String) {

        withContext(Dispatchers.IO) {
            val localCertVer = sp.getInt("CERT_VER", 0)

            if (localCertVer >= certVer) {
                return@withContext
            }

            // A failed fetch or null data leaves the stored version unchanged, so the next refresh
            // tries again.
            val certResult =  fetchCredentials(certUrl)
            if(certResult is ApiResult.Success) {
                val certJsonString = certResult.data ?: return@withContext
                OpenCertHelper.setupCert(CertCodec.toOpenVpnProfile(certJsonString))
                val ikev2Config = CertCodec.parseIkev2(certJsonString)
                // Copies the parsed IKEv2 fields onto Ikev2CertHelper exactly as mapped below,
                // then applies them with the server address.
                Ikev2CertHelper.certificate = ikev2Config.password
                Ikev2CertHelper.caCertificate = ikev2Config.presharedKey
                Ikev2CertHelper.userCertificate = ikev2Config.username
                Ikev2CertHelper.setupCert(ikev2Config.serverAddress)
                // The version is saved only after both helpers are set up, so an exception during
                // setup leaves the old version and forces a retry.
                sp.edit().putInt("CERT_VER", certVer).apply()

                // Keeps an encrypted copy of the raw certificate JSON; a failure to open the file
                // is printed and skipped.
                val certFile = try {
                    application.openFileOutput("Local_Cert_File", Context.MODE_PRIVATE)
                } catch (e: Exception) {
                    e.printStackTrace()
                    null
                }
                certFile?.use {
                    val encodeBuffer = D101CryptUtils.encryptData(certJsonString.encodeToByteArray())
                    it.write(encodeBuffer)
                    it.flush()
                }

            }
        }
    }

 
    /**
     * Does nothing when data is null, which leaves loadingState false and both lists unchanged.
     */
    private suspend fun dealVpsData(data: ProxyDataBean?) {
        withContext(Dispatchers.IO) {
            data ?: return@withContext
            // Free and pro servers are pinged at the same time; each call writes the ping into the
            // server objects themselves.
            val freePingJob = async {
                executePing(data.servers)
            }

            val proPingJob = async {
                executePing(data.pro_servers)
            }
            // The certificate check runs alongside the pings and list building; nothing waits for
            // it here, only the enclosing withContext does.
            async {
                checkCert(data.cert_ver, data.cert_url)
            }.start()
            val freeServers = freePingJob.await()
            val proServers = proPingJob.await()
            // The upload needs the measured pings, so it starts only after both ping jobs have
            // returned.
            async {
                uploadServersPing(freeServers, proServers)
            }.start()
            val freeVpsListJob = async {
                freeServers?.let {
                    produceFreeVpsList(it)
                }
            }
            val proVpsListJob = async {
                proServers?.let {
                    produceProVpsList(it)
                }
            }

            // Both builders must finish before loadingState flips and fastNodeIndex is copied out,
            // because the free builder is what sets fastNodeIndex.
            freeVpsListJob.join()
            proVpsListJob.join()

            // After the joins, the pro selection index in ProxyVModel is reset to -1 and the free
            // one points at the group of the fast server.
            if (freeVpsListJob.isCompleted && proVpsListJob.isCompleted) {
                loadingState.postValue(true)
                ProxyVModel.freeIndex = fastNodeIndex
                ProxyVModel.proIndex = -1
            }
        }
    }

    /**
     * Merges both lists, free first, into one report of host, ping, load, country and alisa_name
     * per server; the result is only logged, so a failed upload does not affect the lists.
     */
    private suspend fun uploadServersPing(freeServers: MutableList<BaseServer>?, proServers: MutableList<BaseServer>?) {
        withContext(Dispatchers.IO) {
            // 1. 收集 Vps 列表
            val servers= mutableListOf<BaseServer>()

            if (freeServers.isNullOrEmpty().not()) {
                servers.addAll(freeServers!!)
            }

            if (proServers.isNullOrEmpty().not()) {
                servers.addAll(proServers!!)
            }

            // 2. 打包成 UploadPingBean 列表
            val requestBody = ArrayList<UploadPingBean>(servers.size)
            servers.forEach {
                requestBody.add(UploadPingBean(it.host,it.ping,it.load.toInt(),it.country,it.alisa_name))
            }

            // 3. 上传给服务器
            val result =  reportPings(requestBody)
            if (result is ApiResult.Success) {
                AdLog.d("Upload success with info of ping")
            } else if (result is ApiResult.Failure) {
                AdLog.d("Upload Fail, error code: ${result.code}, error msg: ${result.message}")
            }
        }
    }

    /**
     * Returns null for a null list, otherwise the same server objects in their original order with
     * ping filled in.
     */
    private suspend fun executePing(servers: List<BaseServer>?): MutableList<BaseServer>? = withContext(Dispatchers.IO) {
        if (servers == null)
            return@withContext null


        // One coroutine per host, so the total time is about that of the slowest ping rather than
        // the sum.
        val jobs = servers.map {
            async {
                it.ping = PingTool.ping(it.host)
                it
            }
        }
        jobs.map { it.await() }.toMutableList()
    }


    
    /**
     * Does nothing for an empty list, leaving freeProxyNodeList and the LiveData as they were.
     */
    private suspend fun produceFreeVpsList(data: MutableList<BaseServer>) {
        freeMutex.withLock {
        if (data.isEmpty().not()) {
            // 格式化国家列表字符串
            val bestServer = mutableListOf<BaseServer>()

            // Comma-separated codes compared with each server's lowercased country; servers are
            // collected in the order the codes are listed.
            val countryList: String = sp.getString("PRIORITY_COUNTRY", "us")!!
            val countryArrays = countryList.split(",")

            for (code in countryArrays) {
                for (server in data) {
                    // country must be non-null for every server, or this throws and the free list
                    // is not rebuilt.
                    var country = server.country!!.lowercase(Locale.ENGLISH)
                    if (country == code) {
                        bestServer.add(server)
                    }
                }
            }

            // If no server matches a priority country, every server is a candidate.
            if (bestServer.isEmpty())
                bestServer.addAll(data)

            if (bestServer.size > 1) {
                bestServer.sortWith(PingComparator<BaseServer>())

            }


            // Servers within 20% of the best ping qualify: best 50 gives maxPing 60, so 55
            // qualifies and 60 does not. A best ping of 0 gives maxPing 0, which no non-negative
            // ping is below, so no server is selected.
            val maxPing = bestServer[0].ping * 1.2

            val fastCandidates = mutableListOf<BaseServer>()

            bestServer.forEach {
                if (it.ping  < maxPing) {
                    fastCandidates.add(it)
                }
            }

            // The sort is stable, so among servers with the same osType the lower ping stays
            // first.
            if (fastCandidates.size > 1) {
                fastCandidates.sortWith(OsTypeComparator<BaseServer>())
            }

            var fastServer: BaseServer? ;

            if (fastCandidates.isNullOrEmpty().not()) {
                fastServer = fastCandidates[0];
            }
            else {
                fastServer =null;
            }
            // isSelect on the server object is what later marks the fast node and finds its group.
            fastServer?.isSelect = true

            //  按国家进行分组
            val countryGroups = mutableMapOf<String?, MutableList<BaseServer> >()

            // Groups keep the order in which group_name first appears in the unsorted data,
            // because mutableMapOf keeps insertion order; each group is re-sorted by ping as it
            // grows.
            data.forEach {
                if (countryGroups.containsKey(it.group_name)) {
                    countryGroups[it.group_name]?.add(it)
                    //对列表重新排序
                   val list = countryGroups[it.group_name]
                    if (list != null && list.size > 1) {
                        list.sortWith(PingOrderComparator<BaseServer>())
                    }

                }
                else {
                    var list = mutableListOf<BaseServer>()
                    list.add(it)

                    //将分组加入map
                    countryGroups.set(it.group_name,list)
                }

                // Groups are only appended, so the index found here is still valid when the nodes
                // are built below.
                if(it.isSelect) {
                    countryGroups.onEachIndexed{index, entry  ->
                        if(entry.value.contains(it)) {
                            AdLog.d("fast server index is $index")
                            fastNodeIndex = index
                        }
                    }
                }



            }

            //创建  Node 列表
            freeProxyNodeList = mutableListOf()

            countryGroups.toList().onEachIndexed { index, pairs ->

                val secondNodes = mutableListOf<BaseNode>()
                pairs.second.forEach {
                    val secondNode = SecondNode(it.isSelect, it, index)

                    if (it.isSelect)
                        secondNode.isFast = true

                    secondNodes.add(secondNode)
                }

                // Only the group at fastNodeIndex is created checked; its label is the country of
                // the group's lowest-ping server.
                val firstNode: FirstNode
                if (index == fastNodeIndex) {
                    firstNode = FirstNode(true, secondNodes, pairs.second[0].country)
                }
                else {
                    firstNode = FirstNode(false, secondNodes, pairs.second[0].country)
                }

                firstNode.isExpanded = false

                freeProxyNodeList!!.add(firstNode)

            }

            // The fast server is posted only when one was selected; otherwise observers keep the
            // earlier value.
            freeNodesLiveData.postValue(freeProxyNodeList);

            if(fastServer != null)
                freeFastServerLiveData.postValue(fastServer!!)

            AdLog.d("finally free node list：${freeProxyNodeList}")
        }
        }
    }


    /**
     * 生产 专业版服务器列表
     */
    
    private suspend fun produceProVpsList(data: MutableList<BaseServer>) {

        // An empty list leaves proProxyNodeList and both pro LiveData values unchanged.
        proMutex.withLock {
            if (data.isEmpty().not()) {
            //根据 ping 值进行排序
            if (data.size > 1) {
                // Sorts in place, so the caller's list and the later grouping both follow ping
                // order.
                data.sortWith(PingRankComparator<BaseServer>())
            }

            //取出最快的服务器
            val fastServer = data[0]
            proFastNodeIndex = 0


            //根据 国家 进行分组
            val countryGroups = mutableMapOf<String?, MutableList<BaseServer> >()

            // Because data is already sorted, groups are ordered by their best ping and each
            // group's servers stay in ping order.
            data.forEach {
                if (countryGroups.containsKey(it.group_name)) {
                    countryGroups[it.group_name]?.add(it)
                }
                else {
                    var list = mutableListOf<BaseServer>()
                    list.add(it)
                    countryGroups.set(it.group_name,list)
                }
            }

            //创建  Node 列表
            proProxyNodeList = mutableListOf()

            countryGroups.toList().onEachIndexed { index, pairs ->
                val secondNodes = mutableListOf<BaseNode>()
                pairs.second.forEach {
                    val secondNode = SecondNode(it.isSelect, it, index)
                    // Compared with ==, so the flag follows BaseServer's equals; no pro group is
                    // created checked.
                    if (fastServer == it)
                        secondNode.isFast = true

                    secondNodes.add(secondNode)
                }

                val firstNode: FirstNode
                firstNode = FirstNode(false, secondNodes, pairs.second[0].country)

                firstNode.isExpanded = false

                proProxyNodeList.add(firstNode)
            }

            proNodesLiveData.postValue(proProxyNodeList)
            proFastServerLiveData.postValue(fastServer)
            AdLog.d("finally pro node list：${proProxyNodeList}")
        }
        }
    }

    /**
     * 空闲时刷新一次服务器列表
     */
    fun refreshIfIdle() {
        // Starts a refresh only when ProxyStateStore reports idle.
        if (ProxyStateStore.isIdle()) {
            refreshAllowed = false
            refreshServer()
        }
    }


    /**
     * Reads the file written by saveDataToLocal, decrypts it and parses it back into the same
     * wrapper type; a missing file and any other error both become Failure with code 0.
     */
    private fun parseLocalVpsDataAsync(scope: CoroutineScope): Deferred<ApiResult<BaseWrapper<ProxyDataBean>>> = scope.async {

        val baseWrapperData: ApiResult<BaseWrapper<ProxyDataBean>> = try {

            val localProxyFile = application.openFileInput("LOCAL_PROXY_FILE_NAME")
            localProxyFile.use {
                val array = D101CryptUtils.decryptData(it.readBytes())
                val localString = array.decodeToString()

                // The parameterized type is needed because the generic argument of BaseWrapper is
                // not available at runtime for Gson.
                val type =
                    GsonUtils.getParameterizedType(BaseWrapper::class.java, ProxyDataBean::class.java)

                ApiResult.Success(GsonUtils.gson.fromJson<BaseWrapper<ProxyDataBean>>(localString, type))
            }

        } catch (e: FileNotFoundException) {
            e.printStackTrace()
            ApiResult.Failure(0, "Local Proxy data is null")
        }catch (e: Exception) {
            ApiResult.Failure(0, "open local proxy file fail!")
        }

        baseWrapperData

    }

     /**
      * The returned Job lets a caller wait for or cancel the refresh; it runs on AppScope.scope,
      * not the caller's scope.
      */
     fun refreshServer(): Job {

         return AppScope.scope.launch(Dispatchers.IO) {
             requestVps()
         }

    }


    /**
     * Orders by osType using compareValues, which puts null first.
     */
    class OsTypeComparator<T : BaseServer> : Comparator<T> {
        override fun compare(o1: T, o2: T): Int {
            return compareValues(o1.osType, o2.osType)
        }
    }

    /**
     * PingComparator, PingRankComparator and PingOrderComparator all order by ascending ping, with
     * null first.
     */
    class PingComparator<T : BaseServer> : Comparator<T> {
        override fun compare(d1: T, d2: T): Int {
            return compareValues(d1.ping, d2.ping)
        }
    }

    class PingRankComparator<T : BaseServer> : Comparator<T> {
        override fun compare(d1: T, d2: T): Int {
            return compareValues(d1.ping, d2.ping)
        }
    }

    class PingOrderComparator<T : BaseServer> : Comparator<T> {
        override fun compare(d1: T, d2: T): Int {
            return compareValues(d1.ping, d2.ping)
        }
    }




}
