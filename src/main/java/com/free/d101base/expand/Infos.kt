/*
 * Exposes facts about the app, device, locale, SIM and network as top-level values. Most are lazy,
 * so each is computed once on first read and then cached for the process. Each falls back to a
 * default value when its platform lookup throws. firstInstall also stores its value through sp, so
 * later process starts read back the saved time. isVpn, unlike the lazy isUseVpn, is a function
 * that asks the connectivity service again on every call.
 */
package com.free.d101base.expand

import android.content.Context
import android.content.pm.PackageManager
import android.content.res.Resources
import android.net.ConnectivityManager
import android.net.NetworkCapabilities
import android.os.Build
import android.provider.Settings
import android.telephony.TelephonyManager
import java.net.NetworkInterface
import java.util.Collections

internal val pkgName by lazy {
    application.packageName
}

internal val sdkVersion by lazy {
    Build.VERSION.SDK_INT
}

internal val verCode by lazy {
    try {
        application.packageManager.getPackageInfo(
            pkgName, 0
        ).run {
            // On API 28 and later the version code is read from longVersionCode and narrowed to
            // Int; older APIs only have the int versionCode field.
            if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.P) {
                longVersionCode.toInt()
            } else {
                versionCode
            }
        }
    } catch (e: PackageManager.NameNotFoundException) {
        e.printStackTrace()
        1
    }
}

internal val verName by lazy {
    try {
        application.packageManager.getPackageInfo(
            pkgName, 0
        ).run {
            versionName
        }
    } catch (e: PackageManager.NameNotFoundException) {
        e.printStackTrace()
        "1.0.0"
    }
}

internal val firstInstall by lazy {
    try {
        // A value of -1 means nothing is stored yet; once FIRST_INSTALL holds a time, later reads
        // return it without asking the package manager.
        var firstInstallTime = sp.getLong("FIRST_INSTALL", -1)
        if (firstInstallTime == -1L) {
            firstInstallTime = application.packageManager.getPackageInfo(application.packageName, 0).firstInstallTime
            sp.edit().putLong("FIRST_INSTALL", firstInstallTime).apply()
        }
        return@lazy firstInstallTime
    } catch (e: Exception) {
        e.printStackTrace()
        // If the package manager lookup throws, the current time is stored instead, so the first
        // failing run fixes the value for all later reads.
        var firstInstallTime = sp.getLong("FIRST_INSTALL", -1)
        if (firstInstallTime == -1L) {
            firstInstallTime = System.currentTimeMillis()
            sp.edit().putLong("FIRST_INSTALL", firstInstallTime).apply()
        }
        firstInstallTime
    }
}

internal val language by lazy {
    // API 24 and later expose a locale list, whose first entry is the primary locale; older APIs
    // use the single locale field.
    if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.N) {
        application.resources.configuration.locales.get(0).language
    } else {
        application.resources.configuration.locale.language
    }
}

internal val appName by lazy {
    try {
        application.applicationInfo.loadLabel(application.packageManager).toString()
    } catch (e: PackageManager.NameNotFoundException) {
        e.printStackTrace()
        "VPN-Speedfiy"
    }
}

internal val andId by lazy {
    Settings.Secure.getString(application.contentResolver, Settings.Secure.ANDROID_ID)
}

internal val simOperator by lazy {
    try {
        application.getSystemService(Context.TELEPHONY_SERVICE).let {
            val tManager = it as TelephonyManager
            // The registered network's operator code is preferred; when it is empty, the SIM's
            // operator code is used instead, and any thrown error yields an empty string.
            val plmn = tManager.networkOperator
            if (plmn.isEmpty()) {
                tManager.simOperator
            } else {
                plmn
            }
        }
    } catch (e : Throwable) {
        e.printStackTrace()
        ""
    }
}

internal val simCountryIso by lazy {
    try{
        application.getSystemService(Context.TELEPHONY_SERVICE).run {
            val telephonymanager = this as TelephonyManager
            telephonymanager.simCountryIso
        }
    }catch (e : Exception){
        e.printStackTrace()
        ""
    }
}

internal val countryCode by lazy {
    if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.N) {
        // Resources.getSystem() reads the system-wide configuration rather than the app's own
        // resources.
        Resources.getSystem().configuration.locales.get(0).country
    } else {
        Resources.getSystem().configuration.locale.country
    }
}

internal val isUseVpn by lazy {
    try {
        val interfaceList = NetworkInterface.getNetworkInterfaces()
        // Only interfaces that are up and have at least one address are checked, so a down tun0
        // gives false. Because the value is lazy, it reflects the state at first read and never
        // updates afterwards.
        Collections.list(interfaceList).any { networkInterface ->
            if (!networkInterface.isUp || networkInterface.interfaceAddresses.size == 0) {
                return@any false
            }
            // an active tun or ppp interface indicates a VPN connection
            return@any networkInterface.name.contains("tun") || networkInterface.name.contains("ppp")
        }
    } catch (e: Throwable) {
        e.printStackTrace()
        false
    }
}

internal val isVpn: () -> Boolean = {
    val cm = application.getSystemService(Context.CONNECTIVITY_SERVICE) as ConnectivityManager
    if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.M) {
        // On API 23 and later only the active network is checked; a null capabilities result, such
        // as when there is no active network, gives false.
        val capabilities = cm.getNetworkCapabilities(cm.activeNetwork);
        capabilities?.hasTransport(NetworkCapabilities.TRANSPORT_VPN)==true
    } else {
        // Before API 23, every known network is checked, and any one that has the VPN transport
        // makes the result true.
        cm.allNetworks.map {
            (cm.getNetworkCapabilities(it))?.hasTransport(NetworkCapabilities.TRANSPORT_VPN)?:false
        }.any {
            it
        }
    }
}
