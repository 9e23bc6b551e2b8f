/*
 * Loads the app's remote configuration, falls back to an encrypted local copy or a bundled asset,
 * and applies it. requestConfig and requestLast both end in setUp, which refreshes the
 * subscription flag, writes the config back to the local file and hands it to dealConfigData.
 * dealConfigData then builds the AdManager placement map, stores scalar settings in preferences
 * and replaces the auto-connect profile list. getConfigWithInterval repeats the request on a timer
 * whose length comes from a previously saved config value.
 */
package com.free.speedfiy.manager

import ads.AdConfig
import ads.AdPlaceStatus
import android.content.Context
import com.crypt.D101CryptUtils
import com.free.d101ads.AdManager
import com.free.d101base.expand.application
import com.free.d101base.expand.getTodayStartMillis
import com.free.d101base.expand.verCode
import com.free.d101base.expand.sp
import com.free.d101base.utils.GsonUtils
import com.free.d101net.api.requestConfig as fetchConfig
import com.free.d101net.bean.AdCfg
import com.free.d101net.bean.ConfigBean
import com.free.d101net.bean.ConnectProfile
import com.free.speedfiy.R
import log.AdLog
import result.ApiResult
import java.util.Locale
import kotlinx.coroutines.CoroutineScope
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.async
import kotlinx.coroutines.delay
import kotlinx.coroutines.isActive
import kotlinx.coroutines.withContext

object D101ConfigManager {
    /**
     * Built on first access from the country in the IP info LiveData at that moment; a missing
     * value becomes "none", which selects default_mode. Later configs replace the contents in
     * place, so the same list instance is kept.
     */
    val autoConnectPrivacy: MutableList<ConnectProfile> by lazy {
        val ipDataBean = D101IpManager.ipInfoLiveData.value
        val ipCountry = ipDataBean?.dcountry ?: "none"
        val arrays = listOf("AF", "DA", "AZ", "DJ", "EG", "ER", "IR", "IQ", "JO", "LY", "MA", "MM", "SD", "TN")
        val proString = if (ipCountry.uppercase() in arrays) {
            application.getString(R.string.default_mode2)
        } else {
            application.getString(R.string.default_mode)
        }
        GsonUtils.gson.fromJson<List<ConnectProfile>>(
            proString,
            GsonUtils.getListType(ConnectProfile::class.java)
        ).toMutableList()
    }

    /**
     * Each async is a child of this withContext block, so the call returns only after all three
     * tasks finish; they run in no fixed order relative to each other.
     */
    private suspend fun dealConfigData(cfgBean: ConfigBean) = withContext(Dispatchers.IO) {
        async {
            cfgBean ?: return@async
            produceAdConfigData(cfgBean.nativeClickLimit, cfgBean.adConfig)
        }.start()
        //保存常规配置
        async {
            saveCfgToPreference(cfgBean)
        }.start()
        //保存自动选择节点配置
        async {
            val cfgConnectProfile = cfgBean.connectProfile ?: return@async null
            produceConnectPrivacy(cfgConnectProfile)
        }.start()
    }

    /**
     * The first request runs at once, then repeats until the given scope is cancelled.
     * CONFIG_INTERNAL is in minutes, defaulting to 60: 60 * 60 * 1000 = 3,600,000 ms between
     * requests.
     */
    suspend fun getConfigWithInterval(coroutineScope: CoroutineScope) = withContext(Dispatchers.IO) {
        if (!coroutineScope.isActive) return@withContext
        requestConfig()
        while (true) {
            // The interval is re-read on every pass, so a new configInterval saved by the previous
            // request takes effect on the next wait.
            delay(sp.getInt("CONFIG_INTERNAL", 60) * 60 * 1000L)
            if (!coroutineScope.isActive) return@withContext
            requestConfig()
        }
    }

    /**
     * The saved file is tried first and the bundled ConfigData asset second. Any exception, such
     * as a missing file, failed decryption or bad JSON, moves on to the next source; null means
     * neither source could be read.
     */
    private suspend fun parseLocalData() = withContext(Dispatchers.IO) {
        try {
            AdLog.d("Locally - Use the configuration saved locally")
            application.openFileInput("configFile.txt")?.use { inputStream ->
                return@withContext GsonUtils.gson.fromJson<ConfigBean>(
                    D101CryptUtils.decryptData(inputStream.readBytes()).decodeToString(),
                    GsonUtils.getParameterizedType(ConfigBean::class.java)
                )
            } ?: return@withContext null
        } catch (e: Exception) {
        }
        try {
            AdLog.d("Built-in - No files locally, use the built-in configuration of the application")
            application.assets.open("ConfigData").use { inputStream ->
                return@withContext GsonUtils.gson.fromJson<ConfigBean>(
                    D101CryptUtils.decryptData(inputStream.readBytes()).decodeToString(),
                    GsonUtils.getParameterizedType(ConfigBean::class.java)
                )
            }
        } catch (e: Exception) {
        }
        return@withContext null
    }

    private suspend fun produceAdConfigData(nativeClickLimit: Int, adCfgs: List<AdCfg>?) = withContext(Dispatchers.IO) {
        // Falls back to the locally stored ad config only when the given list is null or empty; if
        // that also yields nothing, AdManager is not initialised.
        val adConfigList = (if (adCfgs.isNullOrEmpty()) parseLocalData()?.adConfig else adCfgs)
            ?: return@withContext null
        val map = LinkedHashMap<String, AdPlaceStatus>()
        adConfigList.forEach {
            val adPlaceStatus = AdPlaceStatus().apply {
                // Placement names are uppercased with Locale.ENGLISH, so the map keys do not
                // depend on the device locale.
                this.adPlace = it.adPlace.uppercase(Locale.ENGLISH)
                this.adState = it.adState
                this.adList = it.adInfo?.map { data ->
                    AdConfig(
                        data.adType,
                        data.adID,
                        data.weight,
                        if (data.closeSize in 30..50) data.closeSize else 30,
                        adPlace = this.adPlace,
                    )
                }
            }
            // A duplicate placement overwrites the earlier entry's value, but the LinkedHashMap
            // keeps that key's original insertion position.
            map[adPlaceStatus.adPlace] = adPlaceStatus
        }
        AdManager.init(nativeClickLimit, map)
    }

    private suspend fun produceConnectPrivacy(privacy: List<ConnectProfile>) = withContext(Dispatchers.IO) {
        autoConnectPrivacy.clear()
        autoConnectPrivacy.addAll(privacy)
    }

    suspend fun requestConfig(): Unit = withContext(Dispatchers.IO) {
        // A failed request falls back to the local config; a success whose data field is null
        // stops here without applying anything.
        val cfgBean = when(val result = fetchConfig()){
            is ApiResult.Failure -> {
                AdLog.d("Configuration request failed, error code: ${result.code}, error message: ${result.message}")
                parseLocalData()
            }
            is ApiResult.Success ->  {
                AdLog.d("Configuration request succeeded")
                result.data.data
            }
        } ?: return@withContext
        setUp(cfgBean)
    }

    /**
     * Reapplies the stored config without a network call and returns null when no local copy can
     * be read.
     */
    suspend fun requestLast() = withContext(Dispatchers.IO) {
        setUp(parseLocalData() ?: return@withContext null)
    }

    suspend fun resetValue() = withContext(Dispatchers.IO) {
        // A stored value of 0 means the app has never recorded an open, so only the timestamp is
        // saved.
        val lastDayTime = sp.getLong("APP_LAST_OPEN_TIME", 0L)
        when {
            lastDayTime == 0L -> {
                sp.edit().putLong("APP_LAST_OPEN_TIME", System.currentTimeMillis()).apply()
            }

            // The timestamp changes only on the first open of a new day, so used proxy flow resets
            // at most once per day.
            getTodayStartMillis() > lastDayTime -> {
                sp.edit().putLong("USED_PROXY_FLOW", 0).putLong(
                    "APP_LAST_OPEN_TIME",
                    System.currentTimeMillis()
                ).apply()
            }

            else -> {}
        }
    }

    private suspend fun saveCfgToPreference(cfgBean: ConfigBean) = withContext(Dispatchers.IO) {
        // Only an explicit isForce of true gives update type 1; a missing updateData gives 0, and
        // the version then defaults to the installed verCode.
        val type = if (cfgBean.updateData?.isForce == true) 1 else 0
        sp.edit()
            .putInt("START_ANIM_LIMIT", cfgBean.startLimit)
            .putInt("PROXY_LIMIT", cfgBean.vpnDailyFlow)
            .putInt("PROXY_LIMIT_TIME", cfgBean.vpnLimitTime)
            .putInt("CONFIG_INTERNAL", cfgBean.configInterval)
            .putBoolean("EXTRA_SHOW_AD", cfgBean.showExtra)
            .putString("PRIORITY_COUNTRY", cfgBean.region?.lowercase(Locale.ENGLISH) ?: "us")
            .putInt("SUBS_INTERNAL", cfgBean.subsData?.subsInterval ?: 0)
            .putInt("SUBS_PLAN", cfgBean.subsData?.subsPlan ?: 1)
            .putInt("UPDATE_VER", cfgBean.updateData?.version ?: verCode)
            .putInt("UPDATE_TYPE", type)
            .putString("UPDATE_MESSAGE", cfgBean.updateData?.message1)
            .putString("UPDATE_PKG", cfgBean.updateData?.pkgName)
            .putString("UPDATE_TITLE", cfgBean.updateData?.title)
            .putBoolean("IS_BLOCK_SELF", cfgBean.isBlockSelf)
            .putInt("AD_SHOW_TIME", cfgBean.adShowTime)
            .apply()
        return@withContext cfgBean
    }

    /**
     * Writes the encrypted JSON to the same configFile.txt that parseLocalData reads. Failures are
     * only printed, so the previous file may remain.
     */
    private suspend fun saveConfigToFile(cfgBean: ConfigBean) = withContext(Dispatchers.IO) {
        try {
            val encryptData = D101CryptUtils.encryptData(GsonUtils.gson.toJson(cfgBean).encodeToByteArray())
            application.openFileOutput("configFile.txt", Context.MODE_PRIVATE).use {
                it.write(encryptData)
                it.flush()
            }
        } catch (e: Exception) {
            e.printStackTrace()
        }
    }

    private suspend fun setUp(cfgBean: ConfigBean) = withContext(Dispatchers.IO) {
        AdLog.d("Final configuration data：$cfgBean")
        // With no stored expiry the default of -1 makes the subscription flag false; it is
        // recomputed every time a config is applied.
        val validDate = sp.getLong("PROXY_SUBS_VALID", -1)
        val subscState = validDate > System.currentTimeMillis()
        AdLog.d("subscription state=${subscState} overtime=${validDate}")
        sp.edit().putBoolean("PROXY_SUBS_PRO", subscState).apply()
        async {
            saveConfigToFile(cfgBean)
        }.start()
        async {
            dealConfigData(cfgBean)
        }.start()
    }

    suspend fun startPageUseLocal() = withContext(Dispatchers.IO) {
        // Builds ad placements from local data only if AdManager has none yet; preferences and
        // connect profiles are left untouched.
        if (!AdManager.isConfigMapEmpty()) return@withContext
        parseLocalData()?.let { produceAdConfigData(it.nativeClickLimit, it.adConfig) }
    }
}
