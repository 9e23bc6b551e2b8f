/*
 * Loads the installed apps that have a launch intent, leaving out this app, as FilterBean items
 * sorted by label. Each item is marked selected unless its package is in the excluded set, and the
 * list is posted to appListLiveData. Selection changes happen in place on the caller's list.
 * saveProxyApps then writes the unselected packages as the new excluded set, replacing the old
 * one.
 */
package com.free.speedfiy.ui.vm

import androidx.lifecycle.MutableLiveData
import androidx.lifecycle.ViewModel
import androidx.lifecycle.viewModelScope
import com.free.d101base.expand.application
import com.free.d101base.expand.sp
import com.free.speedfiy.entity.FilterBean
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.launch

/**
 * Launchable apps for the proxy app filter. The packages the user deselected are kept in
 * preferences, so every other app (including one installed later) starts selected.
 */
class FilterVModel : ViewModel() {
    val appListLiveData = MutableLiveData<MutableList<FilterBean>>()
    val selectAllLiveData = MutableLiveData<Boolean>()

    fun loadAllAppInfo() {
        viewModelScope.launch(Dispatchers.IO) {
            val pm = application.packageManager
            val excluded = sp.getStringSet(EXCLUDED_APPS, null) ?: emptySet()
            // The launch-intent check keeps only apps with a launcher entry, and the own-package
            // check keeps this app out of its own filter list.
            val list = pm.getInstalledApplications(0)
                .filter { it.packageName != application.packageName && pm.getLaunchIntentForPackage(it.packageName) != null }
                .map { FilterBean(it.loadLabel(pm).toString(), it.packageName !in excluded, it.loadIcon(pm), it.packageName) }
                .sortedBy { it.appName }
                .toMutableList()
            appListLiveData.postValue(list)
        }
    }

    fun saveProxyApps(list: MutableList<FilterBean>) {
        // mapNotNull skips items without a package name. For example, with A selected and B and C
        // unselected, the stored set is {B, C}.
        sp.edit().putStringSet(EXCLUDED_APPS, list.filterNot { it.isSelected }.mapNotNull { it.appPackageName }.toSet()).apply()
    }

    fun setAllSelected(selected: Boolean, list: MutableList<FilterBean>) {
        list.forEach { it.isSelected = selected }
    }

    fun toggleSelection(position: Int, list: MutableList<FilterBean>) {
        list[position].isSelected = !list[position].isSelected
        // Posts whether every item is now selected, so a select-all control can follow single
        // toggles; setAllSelected posts nothing.
        selectAllLiveData.postValue(list.all { it.isSelected })
    }

    companion object {
        const val EXCLUDED_APPS = "PROXY_EXCLUDED_APPS"
    }
}
