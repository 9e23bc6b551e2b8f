/*
 * Holds app-wide singletons: the Application, plus lazily built preferences and lifecycle objects
 * that depend on it.
 */
package com.free.d101base.expand

import android.app.Application
import android.content.Context
import android.content.SharedPreferences
import lifecycle.ActivityLifecycleImpl
import lifecycle.ActivityLifecycleListener

/**
 * Must be assigned before sp is first read, or that first access throws.
 */
lateinit var application: Application

val sp: SharedPreferences by lazy {
    application.getSharedPreferences("${application.packageName}-SharePreferences", Context.MODE_PRIVATE)
}

val mActivityLifecycleImpl: ActivityLifecycleImpl by lazy {
    ActivityLifecycleImpl
}

fun addListener(listener:ActivityLifecycleListener) =
    ActivityLifecycleImpl.listeners.add(listener)
