/*
 * Exposes one closeApp call across processes over Android Binder. A receiving side subclasses Stub
 * and implements closeApp. A caller passes its IBinder to asInterface. In the same process it gets
 * that Stub back. Otherwise it gets a Proxy that writes the interface token, sends the transaction
 * code and reads the reply. Both sides depend on the DESCRIPTOR and code in the companion.
 */
package com.ks.component.audioplayer.player.dispatcher

import android.os.Binder
import android.os.IBinder
import android.os.IInterface
import android.os.Parcel
import android.os.RemoteException

interface IKsCommonBizDispatcher : IInterface {


    fun closeApp()

    abstract class Stub : Binder(), IKsCommonBizDispatcher {

        init {
            // Registers this object under DESCRIPTOR, so queryLocalInterface on the same binder
            // returns it and in-process callers skip parceling.
            attachInterface(this, DESCRIPTOR)
        }

        companion object {
            fun asInterface(obj: IBinder?): IKsCommonBizDispatcher? {
                if (obj == null) {
                    return null
                } else {
                    val v = obj.queryLocalInterface(DESCRIPTOR)
                    return if (v != null && v is IKsCommonBizDispatcher) {
                        v
                    } else IKsCommonBizDispatcher.Proxy(obj)
                }
            }
        }

        override fun asBinder(): IBinder = this

        @Throws(RemoteException::class)
        override fun onTransact(code: Int, data: Parcel, reply: Parcel?, flags: Int): Boolean {
            when (code) {
                INTERFACE_TRANSACTION -> {
                    reply?.writeString(DESCRIPTOR)
                    return true
                }
                TRANSCATION_CLOSEAPP -> {
                    // Rejects the call unless the data begins with the token that Proxy wrote with
                    // writeInterfaceToken.
                    data.enforceInterface(DESCRIPTOR)
                    closeApp()
                    reply?.writeNoException()
                    return true
                }

            }
            return super.onTransact(code, data, reply, flags)
        }

    }

    class Proxy(var mRemote: IBinder?) : IKsCommonBizDispatcher {

        override fun closeApp() {
            val _data = Parcel.obtain()
            val _reply = Parcel.obtain()
            try {
                _data.writeInterfaceToken(DESCRIPTOR)
                // With a null mRemote no transaction is sent. Remote failures are swallowed, so
                // the caller never sees an error.
                mRemote?.transact(TRANSCATION_CLOSEAPP, _data, _reply, 0)
                _reply.readException()
            } catch (e: Exception) {
                // Failures of the remote call are ignored.
            } finally {
                _reply.recycle()
                _data.recycle()
            }
        }

        override fun asBinder(): IBinder? = mRemote

    }

    companion object {
        private val DESCRIPTOR = "com.ks.component.audioplayer.player.dispatcher.IKsCommonBizDispatcher"

        /**
         * Equals 2, since FIRST_CALL_TRANSACTION is 1; Stub and Proxy both match on this value.
         */
        const val TRANSCATION_CLOSEAPP = IBinder.FIRST_CALL_TRANSACTION + 1
    }
}
