/*
 * Lets one process ask another for the next and previous track lists and for an HLS address of a
 * track, over Android Binder. asInterface returns the local Stub in the same process and a Proxy
 * otherwise. Each Proxy call writes the interface token and its arguments, then sends the matching
 * transaction code. It reads the reply in the same order that Stub.onTransact writes it. The list
 * calls let remote failures reach the caller, while getHlsUrl turns any failure into false.
 */
package com.ks.component.audioplayer.player.dispatcher

import android.os.Binder
import android.os.IBinder
import android.os.IInterface
import android.os.Parcel
import android.os.RemoteException
import com.ks.component.audioplayer.data.protocol.Track

interface IKsCommonDataDispatcher : IInterface {

    /**
     * Both list calls may return null. A null list on the serving side reaches the Proxy as null
     * through writeTypedList and createTypedArrayList.
     */
    fun getNextTrackList(): List<Track>?

    fun getPreTrackList(): List<Track>?

    fun getHlsUrl(track: Track?, map: HashMap<String, Any>?): Boolean

    abstract class Stub : Binder(), IKsCommonDataDispatcher {

        init {
            attachInterface(this, DESCRIPTOR)
        }

        companion object {
            fun asInterface(obj: IBinder?): IKsCommonDataDispatcher? {
                if (obj == null) {
                    return null
                } else {
                    val v = obj.queryLocalInterface(DESCRIPTOR)
                    return if (v != null && v is IKsCommonDataDispatcher) {
                        v
                    } else IKsCommonDataDispatcher.Proxy(obj)
                }
            }
        }

        override fun asBinder(): IBinder {
            return this
        }

        @Throws(RemoteException::class)
        override fun onTransact(code: Int, data: Parcel, reply: Parcel?,
            flags: Int): Boolean {
            when (code) {
                INTERFACE_TRANSACTION -> {
                    reply?.writeString(DESCRIPTOR)
                    return true
                }
                TRANSCATION_GETNEXTTRACKLIST -> {
                    data.enforceInterface(DESCRIPTOR)
                    val result = getNextTrackList()
                    reply?.writeNoException()
                    // Written after the no-exception marker, because Proxy calls readException
                    // before createTypedArrayList.
                    reply?.writeTypedList(result)
                    return true
                }

                TRANSCATION_GETPRETRACKLIST -> {
                    data.enforceInterface(DESCRIPTOR)
                    val result = getPreTrackList()
                    reply?.writeNoException()
                    reply?.writeTypedList(result)
                    return true
                }

                TRANSCATION_GETHLSURL -> {
                    data.enforceInterface(DESCRIPTOR)
                    val _arg0: Track?
                    if (data.readInt() != 0) {
                        _arg0 = Track.CREATOR.createFromParcel(data)
                    } else {
                        _arg0 = null
                    }
                    // Rebuilds map values with this class's loader. The unchecked cast below hands
                    // the result on as HashMap<String, Any>.
                    val _arg1 = data.readHashMap(javaClass.classLoader)
                    val _result = getHlsUrl(_arg0, _arg1 as HashMap<String, Any>?)
                    reply?.writeNoException()
                    reply?.writeInt(if (_result) 1 else 0)
                    // Sends the track back after the Boolean result, so changes made by getHlsUrl
                    // reach the caller. Proxy reads it back only when the result is true.
                    if (_arg0 != null) {
                        reply?.writeInt(1)
                        _arg0.writeToParcel(reply, 1)
                    } else {
                        reply?.writeInt(0)
                    }
                    return true
                }

            }
            return super.onTransact(code, data, reply, flags)
        }

    }

    class Proxy(var mRemote: IBinder?) : IKsCommonDataDispatcher {

        override fun getNextTrackList(): List<Track>? {
            val data = Parcel.obtain()
            val reply = Parcel.obtain()
            var _result: ArrayList<Track>?
            try {
                data.writeInterfaceToken(DESCRIPTOR)
                // A null mRemote throws here. No catch surrounds this call, so any RemoteException
                // from transact or readException propagates to the caller.
                mRemote!!.transact(TRANSCATION_GETNEXTTRACKLIST, data, reply, 0)
                reply.readException()
                _result = reply.createTypedArrayList(Track.CREATOR)
            } finally {
                reply.recycle()
                data.recycle()
            }

            return _result
        }

        override fun getPreTrackList(): List<Track>? {
            val data = Parcel.obtain()
            val reply = Parcel.obtain()
            var _result: ArrayList<Track>?
            try {
                data.writeInterfaceToken(DESCRIPTOR)
                mRemote!!.transact(TRANSCATION_GETPRETRACKLIST, data, reply, 0)
                reply.readException()
                _result = reply.createTypedArrayList(Track.CREATOR)
            } finally {
                reply.recycle()
                data.recycle()
            }
            return _result
        }

        override fun getHlsUrl(track: Track?, map: HashMap<String, Any>?): Boolean {
            val _data = Parcel.obtain()
            val _reply = Parcel.obtain()
            var _result = true
            try {
                _data.writeInterfaceToken(DESCRIPTOR)
                if (track != null) {
                    _data.writeInt(1)
                    track.writeToParcel(_data, 0)
                } else {
                    _data.writeInt(0)
                }
                _data.writeMap(map as Map<*, *>?)
                mRemote?.transact(TRANSCATION_GETHLSURL, _data, _reply, 0)
                _reply.readException()
                // Example: the server returns true and sends the track back, so the reply holds 1,
                // then 1, then the track fields. Both ints are read and the local track is
                // overwritten. If the server returns false, the trailing track data is left unread
                // and the local track keeps its values.
                _result = _reply.readInt() != 0
                // The track is an in-out argument: take over the changes made by the remote side.
                if (_result && track != null && _reply.readInt() != 0) {
                    track.readFromParcel(_reply)
                }
            } catch (e: Exception) {
                // Any exception, including one rethrown by readException, is reported as false.
                // The finally block still recycles both parcels.
                return false
            } finally {
                _reply.recycle()
                _data.recycle()
            }
            return _result
        }

        override fun asBinder(): IBinder? {
            return mRemote
        }

    }

    companion object {
        private val DESCRIPTOR = "com.ks.component.audioplayer.player.dispatcher.IKsCommonDataDispatcher"

        /**
         * The codes run 2, 3 and 4, since FIRST_CALL_TRANSACTION is 1. Stub and Proxy share these
         * constants, so a change must keep both sides in step.
         */
        const val TRANSCATION_GETNEXTTRACKLIST = IBinder.FIRST_CALL_TRANSACTION + 1

        const val TRANSCATION_GETPRETRACKLIST = IBinder.FIRST_CALL_TRANSACTION + 2

        const val TRANSCATION_GETHLSURL = IBinder.FIRST_CALL_TRANSACTION + 3
    }
}
