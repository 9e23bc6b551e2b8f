package com.free.speedfiy.work

import android.content.Context
import androidx.work.CoroutineWorker
import androidx.work.WorkerParameters
import com.free.speedfiy.ui.vm.HomeVModel
import java.lang.ref.WeakReference

/**
 * Enqueued with the connection time limit as its delay; when it runs, the proxy is stopped.
 */
class DisconnectWork(context: Context, params: WorkerParameters) : CoroutineWorker(context, params) {

    override suspend fun doWork(): Result {
        target?.get()?.stopProxy(true)
        return Result.success()
    }

    companion object {
        private var target: WeakReference<HomeVModel>? = null

        /** The view model whose proxy the next run stops. */
        fun scheduleFor(vm: HomeVModel) {
            target = WeakReference(vm)
        }
    }
}
