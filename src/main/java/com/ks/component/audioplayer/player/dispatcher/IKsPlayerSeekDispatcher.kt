/*
 * Sends a single seek-completed callback carrying one Long across a Binder boundary, using the
 * same Stub and Proxy pairing as the event dispatcher. asInterface returns the local Stub or a
 * Proxy. Proxy writes the token and value and waits for the reply. Stub.onTransact checks the
 * token, reads the value and calls onSeekComplete.
 */
package com.ks.component.audioplayer.player.dispatcher

import android.os.Binder
import android.os.IBinder
import android.os.IInterface
import android.os.Parcel
import android.os.RemoteException

interface IKsPlayerSeekDispatcher : IInterface {
    fun onSeekComplete(percent: Long)

    abstract class Stub : Binder(), IKsPlayerSeekDispatcher {
        override fun asBinder(): IBinder {
            return this
        }

        @Throws(RemoteException::class)
        override fun onTransact(code: Int, data: Parcel?, reply: Parcel?, flags: Int): Boolean {
            return when (code) {
                IBinder.INTERFACE_TRANSACTION -> {
                    reply?.writeString(DESCRIPTOR)
                    true
                }
                TRANSCATION_ONSEEKCOMPLETE -> {
                    data?.enforceInterface(DESCRIPTOR)
                    // A missing data parcel yields 0.
                    val _arg0: Long = data?.readLong() ?: 0L
                    this.onSeekComplete(_arg0)
                    reply?.writeNoException()
                    true
                }
                else -> super.onTransact(code, data, reply, flags)
            }
        }

        companion object {
             /**
              * A local binder registered under DESCRIPTOR is returned as is, any other is wrapped
              * in a Proxy, and null gives null.
              */
             fun asInterface(obj: IBinder?): IKsPlayerSeekDispatcher? {
                if (obj == null) {
                    return null
                }
                val iin =
                    obj.queryLocalInterface(DESCRIPTOR)
                return if (iin != null && iin is IKsPlayerSeekDispatcher) {
                    iin
                } else Stub.Proxy(obj)
            }
        }

        init {
            // Registration lets queryLocalInterface find this object in the same process.
            attachInterface(this, DESCRIPTOR)
        }

        class Proxy(var mRemote: IBinder) : IKsPlayerSeekDispatcher {

            /**
             * Any exception from transact or readException is caught and dropped, and finally
             * recycles both parcels.
             */
            override fun onSeekComplete(percent: Long) {
                val _data = Parcel.obtain()
                val _reply = Parcel.obtain()
                try {
                    _data.writeInterfaceToken(DESCRIPTOR)
                    _data.writeLong(percent)
                    mRemote.transact(TRANSCATION_ONSEEKCOMPLETE, _data, _reply, 0)
                    _reply.readException()
                } catch (e: Exception) {
                    return
                } finally {
                    _reply.recycle()
                    _data.recycle()
                }
            }

            override fun asBinder(): IBinder {
                return mRemote
            }

        }
    }

    companion object {
        private const val DESCRIPTOR =
            "com.ks.component.audioplayer.player.dispatcher.IKsPlayerSeekDispatcher"
        /**
         * Equals FIRST_CALL_TRANSACTION + 1, which is 2; Proxy and Stub must agree on it.
         */
        const val TRANSCATION_ONSEEKCOMPLETE = IBinder.FIRST_CALL_TRANSACTION + 1
    }
}
