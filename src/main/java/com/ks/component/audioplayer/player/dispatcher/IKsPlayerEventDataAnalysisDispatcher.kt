/*
 * Carries playback analytics events (start, pause, completion, track switch, seek, error, carton
 * begin and end, prepare and prepared) from one process to another over Binder. The sending side
 * gets a Proxy from Stub.asInterface. Each Proxy method writes the interface token and its
 * arguments into a Parcel and calls transact with that method's code. The receiving Stub's
 * onTransact matches the code, checks the token, reads the arguments back in the same order and
 * calls the abstract method a subclass implements. The two sides share only DESCRIPTOR and the
 * TRANSCATION_ codes, so each Proxy method's write order must match its Stub branch's read order.
 */
package com.ks.component.audioplayer.player.dispatcher

import android.os.Binder
import android.os.IBinder
import android.os.IInterface
import android.os.Parcel
import android.os.RemoteException

import com.ks.component.audioplayer.data.protocol.Track

/**
 * Every method returns Unit. Only onSoundSwitch sends data back in its reply; the others reply
 * with the exception header alone.
 */
interface IKsPlayerEventDataAnalysisDispatcher : IInterface {

    companion object {
        /**
         * Interface token written first in every request and checked on the receiving side. Both
         * processes must use the identical string, or every call other than INTERFACE_TRANSACTION
         * fails that check.
         */
        private const val DESCRIPTOR =
            "com.ks.component.audioplayer.player.dispatcher.IKsPlayerEventDataAnalysisDispatcher"
        /**
         * Codes 2 through 11 each pick one method, in both onTransact and the Proxy. Changing a
         * value on only one side sends calls to the wrong method or to super.onTransact.
         */
        const val TRANSCATION_ONPLAYSTART = 2
        const val TRANSCATION_ONPLAYPAUSE = 3
        const val TRANSCATION_ONSOUNDPLAYCOMPLETE = 4
        const val TRANSCATION_ONSOUNDSWITCH = 5
        const val TRANSCATION_ONSEEKCOMPLETE = 6
        const val TRANSCATION_ONERROR = 7
        const val TRANSCATION_ONCARTONBEGIN = 8
        const val TRANSCATION_ONCARTONEND = 9
        const val TRANSCATION_ONPREPARE = 10
        const val TRANSCATION_ONPREPARED = 11
    }

    fun onPlayStart(eventId: Int)

    fun onPlayPause(
        eventId: Int,
        duration: Long,
        mCurrentProgress: Long
    )

    fun onSoundPlayComplete(eventId: Int, duration: Long, mCurrentProgress: Long)

    fun onSeekComplete(eventId: Int, mCurrentProgress: Long)

    fun onSoundSwitch(
        eventId: Int,
        duration: Long,
        mCurrentProgress: Long,
        lastModelNew: Track?,
        playableModel: Track?
    )

    fun onError(eventId: Int, duration: Long, mCurrentProgress: Long)

    fun onCartonBegin(eventId: Int, duration: Long, playCurrPosition: Long)

    fun onCartonEnd(eventId: Int, duration: Long, playCurrPosition: Long)

    fun onPrepare(url: String?)

    fun onPrepared(url: String?)

    /**
     * Receiving side. A subclass implements the ten event methods, and this class turns incoming
     * transactions into calls on them.
     */
    abstract class Stub : Binder(), IKsPlayerEventDataAnalysisDispatcher {
        init {
            // Registers this object under DESCRIPTOR, so queryLocalInterface in asInterface
            // returns it directly when caller and Stub share a process, with no parceling.
            this.attachInterface(this, DESCRIPTOR)
        }

        override fun asBinder(): IBinder {
            return this
        }

        // Each handled branch returns true to tell Binder the code was consumed.
        @Throws(RemoteException::class)
        override fun onTransact(
            code: Int,
            data: Parcel?,
            reply: Parcel?,
            flags: Int
        ): Boolean {
            when (code) {
                // Answers the framework's descriptor query with the same token the Proxy writes.
                IBinder.INTERFACE_TRANSACTION -> {
                    reply?.writeString(DESCRIPTOR)
                    return true
                }

                TRANSCATION_ONPLAYSTART -> {
                    // Throws SecurityException if data does not start with DESCRIPTOR, which the
                    // Proxy always writes first.
                    data?.enforceInterface(DESCRIPTOR)
                    // If data is null, the argument falls back to 0 instead of failing.
                    this.onPlayStart(data?.readInt() ?: 0)
                    reply?.writeNoException()
                    return true
                }

                TRANSCATION_ONPLAYPAUSE -> {
                    data?.enforceInterface(DESCRIPTOR)
                    // Reads int, long, long in the Proxy's write order. Example: a sender writing
                    // 3, 180000L and 42000L delivers eventId 3, duration 180000 and progress
                    // 42000. Swapping the two longs on either side would silently exchange
                    // duration and progress.
                    this.onPlayPause(
                        data?.readInt() ?: 0,
                        data?.readLong() ?: 0,
                        data?.readLong() ?: 0
                    )
                    reply?.writeNoException()
                    return true
                }

                TRANSCATION_ONSOUNDPLAYCOMPLETE -> {
                    data?.enforceInterface(DESCRIPTOR)
                    this.onSoundPlayComplete(
                        data?.readInt() ?: 0,
                        data?.readLong() ?: 0,
                        data?.readLong() ?: 0
                    )
                    reply?.writeNoException()
                    return true
                }

                // The wire layout differs from the method signature. The two optional Tracks come
                // first, then eventId, duration and progress, mirroring Proxy.onSoundSwitch.
                TRANSCATION_ONSOUNDSWITCH -> {
                    data?.enforceInterface(DESCRIPTOR)
                    var track: Track? = null
                    // Each Track is preceded by a presence flag. 0 means null and nothing follows;
                    // any other value means Track data follows and is rebuilt through
                    // Track.CREATOR.
                    if (0 != data?.readInt()) {
                        track = Track.CREATOR.createFromParcel(data) as Track
                    }
                    var track1: Track? = null
                    if (0 != data?.readInt()) {
                        track1 = Track.CREATOR.createFromParcel(data) as Track
                    }
                    // The scalars are read only after both Tracks, because that is where they sit
                    // in the parcel.
                    this.onSoundSwitch(
                        data?.readInt() ?: 0,
                        data?.readLong() ?: 0,
                        data?.readLong() ?: 0,
                        track,
                        track1
                    )
                    // After the exception header, both Tracks are written back with the same
                    // flag-then-data layout, which the Proxy reads after its transact.
                    reply?.writeNoException()
                    if (null != track) {
                        reply?.writeInt(1)
                        // Flag 1 is Parcelable.PARCELABLE_WRITE_RETURN_VALUE, marking the object
                        // as written as a reply value.
                        track.writeToParcel(reply, 1)
                    } else {
                        reply?.writeInt(0)
                    }
                    if (null != track1) {
                        reply?.writeInt(1)
                        track1.writeToParcel(reply, 1)
                    } else {
                        reply?.writeInt(0)
                    }
                    return true
                }

                TRANSCATION_ONSEEKCOMPLETE -> {
                    data?.enforceInterface(DESCRIPTOR)
                    this.onSeekComplete(
                        data?.readInt() ?: 0,
                        data?.readLong() ?: 0
                    )
                    reply?.writeNoException()
                    return true
                }

                TRANSCATION_ONERROR -> {
                    data?.enforceInterface(DESCRIPTOR)
                    this.onError(
                        data?.readInt() ?: 0,
                        data?.readLong() ?: 0,
                        data?.readLong() ?: 0
                    )
                    reply?.writeNoException()
                    return true
                }

                TRANSCATION_ONCARTONBEGIN -> {
                    data?.enforceInterface(DESCRIPTOR)
                    this.onCartonBegin(
                        data?.readInt() ?: 0,
                        data?.readLong() ?: 0,
                        data?.readLong() ?: 0
                    )
                    reply?.writeNoException()
                    return true
                }

                TRANSCATION_ONCARTONEND -> {
                    data?.enforceInterface(DESCRIPTOR)
                    this.onCartonEnd(
                        data?.readInt() ?: 0,
                        data?.readLong() ?: 0,
                        data?.readLong() ?: 0
                    )
                    reply?.writeNoException()
                    return true
                }

                TRANSCATION_ONPREPARE -> {
                    data?.enforceInterface(DESCRIPTOR)
                    this.onPrepare(
                        data?.readString() ?: ""
                    )
                    reply?.writeNoException()
                    return true
                }

                TRANSCATION_ONPREPARED -> {
                    data?.enforceInterface(DESCRIPTOR)
                    this.onPrepared(
                        data?.readString() ?: ""
                    )
                    reply?.writeNoException()
                    return true
                }
            }

            // Codes not matched above, including framework codes, go to Binder's default handling.
            return super.onTransact(code, data, reply, flags)
        }

        companion object {
            /**
             * Null input gives null. Any other binder yields either the local Stub or a new Proxy
             * around it.
             */
            fun asInterface(obj: IBinder?): IKsPlayerEventDataAnalysisDispatcher? {
                if (obj == null) {
                    return null
                } else {
                    // Non-null only when the binder is an object in this process that registered
                    // DESCRIPTOR, as Stub's init does. Calls then go straight to it.
                    val iin = obj.queryLocalInterface(DESCRIPTOR)
                    // Otherwise calls are marshaled through a Proxy. A new Proxy is built on every
                    // call to asInterface.
                    return (if (iin != null && iin is IKsPlayerEventDataAnalysisDispatcher) {
                        iin
                    } else
                        Stub.Proxy(obj))
                }
            }
        }

        // Sending side. Every method follows the same steps: obtain two pooled parcels, write the
        // token and arguments, transact, read the exception header, then recycle both parcels.
        class Proxy(var mRemote: IBinder) : IKsPlayerEventDataAnalysisDispatcher {

            override fun asBinder(): IBinder {
                // Returns the wrapped remote binder, not this, so handing the proxy on passes the
                // underlying connection.
                return this.mRemote
            }

            override fun onPlayStart(eventId: Int) {
                val data = Parcel.obtain()
                // Parcels come from Parcel's pool and must be given back with recycle. This
                // happens in finally, so it also runs after a failure.
                val reply = Parcel.obtain()

                try {
                    // The token must precede the arguments because the Stub's enforceInterface
                    // reads it first.
                    data.writeInterfaceToken(DESCRIPTOR)
                    data.writeInt(eventId)

                    // Flags 0 makes this a blocking two-way call: the calling thread waits until
                    // the remote onTransact returns.
                    this.mRemote.transact(TRANSCATION_ONPLAYSTART, data, reply, 0)
                    // Rethrows an exception the remote side recorded in the reply. That exception,
                    // and any RemoteException from transact, lands in the empty catch and is
                    // discarded, so callers receive no signal either way.
                    reply.readException()
                } catch (_: Exception) {

                } finally {
                    reply.recycle()
                    data.recycle()
                }

            }

            override fun onPlayPause(
                eventId: Int,
                duration: Long,
                mCurrentProgress: Long
            ) {

                val data = Parcel.obtain()
                val reply = Parcel.obtain()
                try {
                    data.writeInterfaceToken(DESCRIPTOR)
                    data.writeInt(eventId)
                    // Written as int, long, long, the order the Stub's TRANSCATION_ONPLAYPAUSE
                    // branch reads.
                    data.writeLong(duration)
                    data.writeLong(mCurrentProgress)
                    this.mRemote.transact(TRANSCATION_ONPLAYPAUSE, data, reply, 0)
                    reply.readException()
                } catch (_: Exception) {

                } finally {
                    reply.recycle()
                    data.recycle()
                }

            }

            override fun onSoundPlayComplete(
                eventId: Int,
                duration: Long,
                mCurrentProgress: Long
            ) {
                // Same steps and int, long, long layout as onPlayPause; only the transaction code
                // differs.
                var _data = Parcel.obtain()
                val _reply = Parcel.obtain()

                try {
                    _data.writeInterfaceToken(DESCRIPTOR)
                    _data.writeInt(eventId)
                    _data.writeLong(duration)
                    _data.writeLong(mCurrentProgress)
                    this.mRemote.transact(TRANSCATION_ONSOUNDPLAYCOMPLETE, _data, _reply, 0)
                    _reply.readException()
                } catch (_: Exception) {
                } finally {
                    _reply.recycle()
                    _data.recycle()
                }


            }

            override fun onSeekComplete(
                eventId: Int,
                mCurrentProgress: Long
            ) {

                val data = Parcel.obtain()
                val reply = Parcel.obtain()
                try {
                    data.writeInterfaceToken(DESCRIPTOR)
                    data.writeInt(eventId)
                    // Only eventId and progress are sent, and the Stub reads an int then a long.
                    data.writeLong(mCurrentProgress)
                    this.mRemote.transact(TRANSCATION_ONSEEKCOMPLETE, data, reply, 0)
                    reply.readException()
                } catch (_: Exception) {

                } finally {
                    reply.recycle()
                    data.recycle()
                }
            }

            override fun onSoundSwitch(
                eventId: Int,
                duration: Long,
                mCurrentProgress: Long,
                lastTrack: Track?,
                curTrack: Track?
            ) {

                var _data = Parcel.obtain()
                val _replay = Parcel.obtain()

                try {
                    _data.writeInterfaceToken(DESCRIPTOR)
                    // Tracks are written before the scalars, each behind a presence flag, in the
                    // order the Stub reads them.
                    if (null != lastTrack) {
                        _data.writeInt(1)
                        // Flag 0 writes the track as an ordinary argument, not a return value.
                        lastTrack.writeToParcel(_data, 0)
                    } else {
                        _data.writeInt(0)
                    }
                    if (null != curTrack) {
                        _data.writeInt(1)
                        curTrack.writeToParcel(_data, 0)
                    } else {
                        _data.writeInt(0)
                    }
                    // The scalars follow both Tracks. Moving them ahead would shift every read in
                    // the Stub's TRANSCATION_ONSOUNDSWITCH branch.
                    _data.writeInt(eventId)
                    _data.writeLong(duration)
                    _data.writeLong(mCurrentProgress)
                    // The reply holds the exception header, then the two flag-prefixed Tracks the
                    // Stub writes back.
                    this.mRemote.transact(TRANSCATION_ONSOUNDSWITCH, _data, _replay, 0)
                    _replay.readException()

                    // The flag is read even when lastTrack is null. With a non-zero flag, the
                    // Track data that follows is handed to lastTrack.readFromParcel.
                    if (0 != _replay.readInt()) {
                        lastTrack?.readFromParcel(_replay)
                    }

                    // Read second, because the Stub writes curTrack's copy after lastTrack's.
                    if (0 != _replay.readInt()) {
                        curTrack?.readFromParcel(_replay)
                    }

                } catch (_: Exception) {
                } finally {
                    _replay.recycle()
                    _data.recycle()
                }
            }

            override fun onError(
                eventId: Int,
                duration: Long,
                mCurrentProgress: Long
            ) {

                // Uses the same int, long, long layout as onPlayPause under TRANSCATION_ONERROR.
                val data = Parcel.obtain()
                val reply = Parcel.obtain()

                try {
                    data.writeInterfaceToken(DESCRIPTOR)
                    data.writeInt(eventId)
                    data.writeLong(duration)
                    data.writeLong(mCurrentProgress)
                    this.mRemote.transact(TRANSCATION_ONERROR, data, reply, 0)
                    reply.readException()
                } catch (_: Exception) {
                } finally {
                    reply.recycle()
                    data.recycle()
                }

            }

            override fun onCartonBegin(
                eventId: Int,
                duration: Long,
                playCurrPosition: Long
            ) {
                // playCurrPosition travels in the third slot, where the Stub reads the second
                // long.
                val data = Parcel.obtain()
                val reply = Parcel.obtain()

                try {
                    data.writeInterfaceToken(DESCRIPTOR)
                    data.writeInt(eventId)
                    data.writeLong(duration)
                    data.writeLong(playCurrPosition)
                    this.mRemote.transact(TRANSCATION_ONCARTONBEGIN, data, reply, 0)
                    reply.readException()
                } catch (_: Exception) {
                } finally {
                    reply.recycle()
                    data.recycle()
                }

            }

            override fun onCartonEnd(
                eventId: Int,
                duration: Long,
                playCurrPosition: Long
            ) {

                // Mirrors onCartonBegin except for the code, so the Stub routes it to onCartonEnd.
                val data = Parcel.obtain()
                val reply = Parcel.obtain()

                try {
                    data.writeInterfaceToken(DESCRIPTOR)
                    data.writeInt(eventId)
                    data.writeLong(duration)
                    data.writeLong(playCurrPosition)
                    this.mRemote.transact(TRANSCATION_ONCARTONEND, data, reply, 0)
                    reply.readException()
                } catch (_: Exception) {
                } finally {
                    reply.recycle()
                    data.recycle()
                }


            }

            override fun onPrepare(url: String?) {

                val data = Parcel.obtain()
                val reply = Parcel.obtain()

                try {
                    data.writeInterfaceToken(DESCRIPTOR)
                    // A null url is written as null; the Stub maps a null read back to "".
                    data.writeString(url)
                    this.mRemote.transact(TRANSCATION_ONPREPARE, data, reply, 0)
                    reply.readException()
                } catch (_: Exception) {
                } finally {
                    reply.recycle()
                    data.recycle()
                }

            }

            override fun onPrepared(url: String?) {

                // Mirrors onPrepare under TRANSCATION_ONPREPARED, with the same single-string
                // payload and null handling.
                val data = Parcel.obtain()
                val reply = Parcel.obtain()

                try {
                    data.writeInterfaceToken(DESCRIPTOR)
                    data.writeString(url)
                    this.mRemote.transact(TRANSCATION_ONPREPARED, data, reply, 0)
                    reply.readException()
                } catch (_: Exception) {
                } finally {
                    reply.recycle()
                    data.recycle()
                }


            }
        }
    }
}
