/*
 * Fetches a set of blocked app packages and passes it to UniteProxyManager. The fetch runs on the
 * IO dispatcher. When the remote fetch succeeds, the server's package list is used. When it fails,
 * the code reads the encrypted "BlackData" asset, decrypts it and parses it as a BlackFilterBean
 * instead. In both paths the fixed blackList is merged in only when the IS_BLOCK_SELF preference
 * is true.
 */
package com.free.speedfiy.manager

import android.content.Context
import app.belleren.fetchAppFilter
import com.core.uniteproxy.UniteProxyManager
import com.crypt.D101CryptUtils
import com.free.d101base.expand.sp
import com.free.d101base.utils.GsonUtils
import com.free.d101net.bean.BlackFilterBean
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.withContext
import result.ApiResult

object D101FilterManager {

    /**
     * These three packages are added only when IS_BLOCK_SELF is set. They are never sent on their
     * own from the success path.
     */
    val blackList = listOf(
        "com.google.android.gms",
        "com.google.android.gsf",
        "com.android.vending"
    )

    suspend fun requestBlackList(context: Context) {
        withContext(Dispatchers.IO) {
            when (val result = fetchAppFilter()) {
                is ApiResult.Success -> {
                    val data = result.data
                    // If the server answer has no pkg list, setBlackList is not called on this
                    // path. Putting the list into a HashSet drops duplicate package names.
                    data.pkg?.let { pkgs ->
                        val list = HashSet(pkgs)
                        // 是否屏蔽自己
                        if (sp.getBoolean("IS_BLOCK_SELF", false)) {
                            list.addAll(blackList)
                        }
                        UniteProxyManager.instance.setBlackList(context, list)
                    }
                }

                is ApiResult.Failure -> {
                    // Fall back to the black list bundled in the assets
                    try {
                        context.assets.open("BlackData").use {
                            // The decrypted bytes are turned into a String with the platform
                            // default charset before JSON parsing.
                            val decryptedData = D101CryptUtils.decryptData(it.readBytes())
                            val blackData = String(decryptedData)
                            val blackFilterBean: BlackFilterBean =
                                GsonUtils.gson.fromJson(
                                    blackData,
                                    GsonUtils.getParameterizedType(BlackFilterBean::class.java)
                                )
                            val list = blackFilterBean.pkg
                            // A null pkg becomes an empty set, so setBlackList is still called.
                            // With IS_BLOCK_SELF true, the set then holds just the three fixed
                            // packages.
                            val pkgSet = list?.toHashSet() ?: HashSet()
                            // 是否屏蔽自己
                            if (sp.getBoolean("IS_BLOCK_SELF", false)) {
                                pkgSet.addAll(blackList)
                            }
                            UniteProxyManager.instance.setBlackList(context, pkgSet)
                        }
                    } catch (e: Exception) {
                        // A failure to open, decrypt or parse the asset is only printed, and no
                        // black list is set.
                        e.printStackTrace()
                    }
                }
            }
        }
    }
}
