/*
 * Carries two notifications, carton begin and carton end, from one process to another over Android
 * Binder. The Proxy is nested inside Stub here and sends each notification as a transaction with
 * no arguments, ignoring any failure. Stub.onTransact checks the interface token and runs the
 * matching method on the implementing subclass. asInterface picks the local Stub when the binder
 * belongs to this process and wraps it in Stub.Proxy otherwise.
 */
package com.ks.component.audioplayer.player.dispatcher

import android.os.Binder
import android.os.IBinder
import android.os.IInterface
import android.os.Parcel
import android.os.RemoteException

interface IKsPlayerCartonDispatcher : IInterface {


    fun onCartonBegin()

    fun onCartonEnd()

    abstract class Stub : Binder(), IKsPlayerCartonDispatcher {

        // mRemote is non-null, so no null check is needed before transact. Only exceptions thrown
        // inside the try block are caught.
        class Proxy(var mRemote: IBinder) : IKsPlayerCartonDispatcher {
            override fun onCartonBegin() {
                val _data = Parcel.obtain()
                val _reply = Parcel.obtain()
                try {
                    _data.writeInterfaceToken(DESCRIPTOR)
                    // Flags of 0 make this a two-way call that waits for the remote side's reply,
                    // not a one-way send.
                    mRemote.transact(TRANSCATION_ONCARTONBEGIN, _data, _reply, 0)
                    _reply.readException()
                } catch (e: Exception) {
                    // Failures of the remote call are ignored.
                } finally {
                    _reply.recycle()
                    _data.recycle()
                }
            }

            override fun onCartonEnd() {
                val _data = Parcel.obtain()
                val _reply = Parcel.obtain()
                try {
                    _data.writeInterfaceToken(DESCRIPTOR)
                    mRemote.transact(TRANSCATION_ONCARTONEND, _data, _reply, 0)
                    _reply.readException()
                } catch (e: Exception) {
                    // Failures of the remote call are ignored.
                } finally {
                    _reply.recycle()
                    _data.recycle()
                }
            }

            override fun asBinder(): IBinder = mRemote

        }

        // Registers this Stub under DESCRIPTOR so asInterface finds it locally without building a
        // Proxy.
        init {
            attachInterface(this, DESCRIPTOR)
        }

        companion object {
            fun asInterface(obj: IBinder?): IKsPlayerCartonDispatcher? {
                if (obj == null) {
                    return null
                } else {
                    val v = obj.queryLocalInterface(DESCRIPTOR)
                    return if (v != null && v is IKsPlayerCartonDispatcher) {
                        v
                    } else IKsPlayerCartonDispatcher.Stub.Proxy(obj)
                }
            }
        }

        override fun asBinder(): IBinder {

            return this
        }

        @Throws(RemoteException::class)
        override fun onTransact(code: Int, data: Parcel?, reply: Parcel?, flags: Int): Boolean {
            when (code) {
                INTERFACE_TRANSACTION -> {
                    reply?.writeString(DESCRIPTOR)
                    return true
                }
                TRANSCATION_ONCARTONBEGIN -> {
                    data?.enforceInterface(DESCRIPTOR)
                    onCartonBegin()
                    reply?.writeNoException()
                    return true
                }
                TRANSCATION_ONCARTONEND -> {
                    data?.enforceInterface(DESCRIPTOR)
                    onCartonEnd()
                    reply?.writeNoException()
                    return true
                }

            }

            // Codes not matched above fall through to Binder's default handling.
            return super.onTransact(code, data, reply, flags)
        }
    }

    companion object {
        private val DESCRIPTOR = "com.ks.component.audioplayer.player.dispatcher.IKsPlayerCartonDispatcher"

        /**
         * Begin is 2 and end is 3, since FIRST_CALL_TRANSACTION is 1. Proxy sends these values and
         * Stub matches on the same ones.
         */
        const val TRANSCATION_ONCARTONBEGIN = IBinder.FIRST_CALL_TRANSACTION + 1

        const val TRANSCATION_ONCARTONEND = IBinder.FIRST_CALL_TRANSACTION + 2
    }
}
