/*
 * Fetches the device advertising id from the Play services identifier service and saves it in
 * shared preferences. getGoogleAdId binds with a BinderQueueConnection, blocks an IO thread in
 * awaitBinder until onServiceConnected passes the binder through a one-slot queue, wraps that
 * binder in AdvertisingIdService to run the transaction, then unbinds. A connection can be awaited
 * only once, so each lookup creates a fresh one.
 */
package com.free.d101base.utils

import android.content.ComponentName
import android.content.Context
import android.content.Intent
import android.content.ServiceConnection
import android.os.IBinder
import android.os.IInterface
import android.os.Looper
import android.os.Parcel
import android.os.RemoteException
import com.free.d101base.expand.application
import com.free.d101base.expand.sp
import java.util.concurrent.LinkedBlockingQueue
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.withContext

object AdIdUtils {
     suspend fun getGoogleAdId(): Any {
        return withContext(Dispatchers.IO) {
            // On the main looper this returns a message string instead of waiting, because
            // awaitBinder blocks until the service connects.
            if (Looper.getMainLooper() == Looper.myLooper()) return@withContext "Cannot call in the main thread, You must call in the other thread"
            var adId: String? = ""
            val connection = BinderQueueConnection()
            val intent = Intent("com.google.android.gms.ads.identifier.service.START").apply {
                `package` = "com.google.android.gms"
            }
            // If binding fails, the binder is never awaited and the empty adId is saved.
            // unbindService runs in finally, so the connection is released even when the
            // transaction throws.
            if (application.bindService(intent, connection, Context.BIND_AUTO_CREATE)) {
                try {
                    adId = AdvertisingIdService(connection.awaitBinder()).getAdvertisingId()
                } finally {
                    application.unbindService(connection)
                }
            }
            // The coroutine's result is the Boolean returned by commit, which writes synchronously
            // on this IO thread.
            sp.edit().putString("ADVERTISING_ID", adId).commit()
        }
    }

    // Reads the advertising id directly over the Play services binder interface.
    class AdvertisingIdService(private val binder: IBinder) : IInterface {
        override fun asBinder(): IBinder = binder

        @Throws(RemoteException::class)
        fun getAdvertisingId(): String? {
            val data = Parcel.obtain()
            val reply = Parcel.obtain()
            try {
                // The interface token has to be written before the call. readException rethrows
                // any error the service put in the reply before the string is read.
                data.writeInterfaceToken(INTERFACE_NAME)
                binder.transact(TRANSACTION_GET_AD_ID, data, reply, 0)
                reply.readException()
                return reply.readString()
            } finally {
                // Both parcels are recycled even when transact or readException throws.
                reply.recycle()
                data.recycle()
            }
        }

        companion object {
            private val INTERFACE_NAME = "com.google.android.gms.ads.identifier.internal.IAdvertisingIdService"
            private val TRANSACTION_GET_AD_ID = 1
        }
    }

    class BinderQueueConnection : ServiceConnection {
        /**
         * Capacity one holds the single binder handed from onServiceConnected to awaitBinder.
         */
        val binderQueue = LinkedBlockingQueue<IBinder>(1)
        var consumed = false

        override fun onServiceDisconnected(name: ComponentName?) {}

        override fun onServiceConnected(name: ComponentName?, service: IBinder?) {
            try {
                binderQueue.put(service!!)
            } catch (_: InterruptedException) {
            }
        }

        // Blocks until the service is connected; may only be called once.
        @Throws(InterruptedException::class)
        fun awaitBinder(): IBinder {
            // A second call throws IllegalStateException instead of waiting on a queue that will
            // stay empty.
            check(!consumed)
            consumed = true
            return binderQueue.take()
        }
    }
}
