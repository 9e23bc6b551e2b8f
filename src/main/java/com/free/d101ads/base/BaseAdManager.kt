/*
 * Keeps ad pools shared by every ad manager and a daily cap on navigation clicks that switches ads
 * off. Ads are stored per place in three static LinkedLists of place-to-ad maps, and getPoolType
 * plus getPool pick the list. addAdToPool inserts an ad and re-sorts by priority, getAdFromPool
 * removes one, and checkPlaceHaveAdInPool only peeks. Pools, counters and configMap live in the
 * companion object, while the mutex belongs to each instance. init resets the daily count, sets
 * the cap and stores configMap, without which getAdFromPool returns null.
 */
package com.free.d101ads.base

import ads.AdConfig
import ads.AdPlaceStatus
import com.free.d101base.expand.sp
import com.free.d101base.expand.getTodayStartMillis
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.Job
import kotlinx.coroutines.sync.Mutex
import kotlinx.coroutines.sync.withLock
import kotlinx.coroutines.withContext
import log.AdLog
import java.util.LinkedList

abstract class BaseAdManager {
    companion object {
        private var limitActive: Boolean = false
        private var clickCount: Int = 0
        private var navLimit: Int = 10

        var adsEnabled: Boolean = true

        var configMap: Map<String, AdPlaceStatus>? = null
            private set

        private var defaultPool = LinkedList<HashMap<String, AdConfig>>()
        private var startPool = LinkedList<HashMap<String, AdConfig>>()
        private var openPool = LinkedList<HashMap<String, AdConfig>>()
    }

    private val mutex by lazy { Mutex() }

    abstract fun load(vararg adPlaces: String): Job

    abstract suspend fun queryExtra(): AdConfig?

    abstract suspend fun show(adPlace: String): AdConfig?

    suspend fun init(clicks: Int, config: Map<String, AdPlaceStatus>) {
        resetStatus()
        setNavLimit(clicks)
        configMap = config
    }

    suspend fun resetStatus() {
        withContext(Dispatchers.IO) {
            val lastTime = sp.getLong("AD_LAST_CLICK_TIME", -1L)
            // Counting restarts when the stored click time is not later than
            // getTodayStartMillis(); with no stored time the -1 default gives a non-negative
            // difference whenever that value is non-negative.
            val isNextDay = getTodayStartMillis() - lastTime >= 0L
            if (isNextDay) {
                clickCount = 0
                adsEnabled = true
            }
        }
    }

    suspend fun setNavLimit(limit: Int) {
        withContext(Dispatchers.IO) {
            // A limit of zero or less turns counting off but leaves the previous navLimit in
            // place.
            if (limit > 0) {
                limitActive = true
                navLimit = limit
            } else {
                limitActive = false
            }
        }
    }

    suspend fun noteNavClick() {
        withContext(Dispatchers.IO) {
            if (!limitActive) return@withContext
            if (navLimit > 0) {
                if (!(clickCount < navLimit)) {
                    adsEnabled = false
                    return@withContext
                }
                clickCount++
                sp.edit().putLong("AD_LAST_CLICK_TIME", System.currentTimeMillis()).apply()
                if (clickCount == navLimit) {
                    adsEnabled = false
                }
            } else {
                return@withContext
            }
        }
    }

    suspend fun getAdFromPool(place: String): AdConfig? {
        mutex.withLock {
            val needGet = configMap?.get(place)?.adState
            if (needGet != true) return null
            val pool = getPool(getPoolType(place))
            while (pool.isNotEmpty()) {
                // pollFirst removes the whole map, so ads for other places stored in that map
                // leave the pool too.
                val poolOfAdMap = pool.pollFirst() ?: continue
                // only the first entry of each polled map is looked at
                val entries = poolOfAdMap.entries.iterator()
                if (!entries.hasNext()) continue
                val adUnit = entries.next().value
                if (adUnit != null) {
                    AdLog.d("BaseAdManager >>> getAdFromPool() ---> $adUnit")
                    return adUnit
                }
            }
        }
        return null
    }

    fun hasAdInPool(place: String): Boolean {
        return getPool(getPoolType(place)).isNotEmpty()
    }

    suspend fun checkPlaceHaveAdInPool(place: String): AdConfig? {
        return withContext(Dispatchers.IO) {
            mutex.withLock {
            val pool = getPool(getPoolType(place))
            if (pool.isEmpty()) return@withContext null
            // The last matching map is read without being removed. Its ad is returned only if
            // isAvailable() is true.
            val poolOfAdMap = pool.asSequence().filter(predicate = { map -> map.containsKey(place) }).toMutableList()
            AdLog.d("BaseAdManager >>> checkPlaceHaveAdInPool() ---> filter size is ${poolOfAdMap.size}")
            if (poolOfAdMap.isNotEmpty()) {
                poolOfAdMap.last()[place]?.takeIf { it.isAvailable() }
            } else {
                null
            }
            }
        }
    }

    suspend fun addAdToPool(place: String, ad: AdConfig) {
        mutex.withLock {
            val pool = getPool(getPoolType(place))
            val poolOfAdMap = pool.asSequence().filter(predicate = { map -> map.containsKey(place) }).toMutableList()
            // Reusing the last map that holds this place replaces the older ad for the place;
            // otherwise a new map is created.
            val poolOfAd: HashMap<String, AdConfig> = if (poolOfAdMap.isEmpty()) HashMap() else poolOfAdMap.last()
            poolOfAd[place] = ad
            // The map was just changed, so this lookup relies on HashMap content equality.
            // Removing and re-adding the map moves it to the tail before sorting.
            if (pool.indexOf(poolOfAd) == -1) {
                pool.add(poolOfAd)
            } else {
                pool.remove(poolOfAd)
                pool.add(poolOfAd)
            }
            if (pool.size > 1) {
                pool.sortWith(PoolOrderComparator())
            }
        }
    }

    class PoolOrderComparator : Comparator<HashMap<String, AdConfig>> {
        override fun compare(first: HashMap<String, AdConfig>, second: HashMap<String, AdConfig>): Int {
            // Sorts by the first entry's priority, highest first: maps with priorities 1 and 5 end
            // up ordered 5, 1. compareValues ranks null lowest, so null priorities move to the
            // end.
            return compareValues(second.entries.first().value?.priority, first.entries.first().value?.priority)
        }

    }

    // pool types: 1 = start pool, 3 = open pool, 2 = default pool
    fun getPoolType(place: String): Int {
        // Place names not listed here, such as misspelled ones, fall into the default pool.
        return when (place) {
            "AD_START", "AD_CONNECT" -> 1
            "AD_OPEN" -> 3
            else -> 2
        }
    }

    fun getPool(poolType: Int): LinkedList<HashMap<String, AdConfig>> {
        return when (poolType) {
            1 -> startPool
            3 -> openPool
            else -> defaultPool
        }
    }
}
