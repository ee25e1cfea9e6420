/*
 * Carries playback event callbacks across a Binder boundary. A caller holds an
 * IKsPlayerEventDispatcher, and each call either runs directly on a local Stub or goes through
 * Proxy. Proxy packs the arguments into a Parcel and sends them with a transaction code.
 * Stub.onTransact on the receiving side unpacks them and invokes the matching abstract method.
 * Stub.asInterface chooses between the two paths, and both sides share the descriptor and codes
 * held in the companion object. Nullable Parcelable arguments travel as an int marker (1 present,
 * 0 null) followed by the object's contents.
 */
package com.ks.component.audioplayer.player.dispatcher

import android.os.Binder
import android.os.IBinder
import android.os.IInterface
import android.os.Parcel
import android.os.RemoteException

import com.ks.component.audioplayer.data.exception.KsPlayerException
import com.ks.component.audioplayer.data.protocol.Track

/**
 *
 * 播放器事件分发[Player Event Dispatcher]
 *
 */
interface IKsPlayerEventDispatcher : IInterface {
    fun onPlayStart()

    fun onPlayPause()

    fun onPlayStop()

    fun onSoundPlayComplete()

    fun onSoundPrepared()

    /**
     * Either track may be null; when the call goes through Proxy, whatever the receiver writes
     * back is copied into the caller's Track objects.
     */
    fun onSoundSwitch(lastTrack: Track?, currentTrack: Track?)

    fun onBufferingStart()

    fun onBufferingStop()

    fun onBufferProgress(progress: Int)

    fun onPlayProgress(currPos: Long, duration: Long)

    /**
     * Through Proxy, a non-null exception is sent to the receiver and its returned state is read
     * back into the same object.
     */
    fun onError(exception: KsPlayerException?)

    /**
     * Receiving side: subclasses implement the callbacks, and incoming remote transactions are
     * decoded in onTransact before the matching subclass method is called.
     */
    abstract class Stub : Binder(), IKsPlayerEventDispatcher {
        // Decodes one transaction. The code selects the callback, the interface token is checked
        // first, arguments are read in the order Proxy wrote them, and a no-exception header goes
        // into the reply. Handled codes return true; any other code goes to Binder's own handling.
        @Throws(RemoteException::class)
        override fun onTransact(code: Int, data: Parcel?, reply: Parcel?, flags: Int): Boolean {
            val descriptor = DESCRIPTOR
            return when (code) {
                // Answers a descriptor query with this interface's name; this branch does no token
                // check.
                IBinder.INTERFACE_TRANSACTION -> {
                    reply?.writeString(descriptor)
                    true
                }
                TRANSCATION_ONPLAYSTART -> {
                    // enforceInterface reads the token Proxy wrote with writeInterfaceToken and
                    // throws if it names another interface, so a mismatched caller never reaches
                    // the callback.
                    data?.enforceInterface(descriptor)
                    onPlayStart()
                    // Proxy reads this header with readException, so it must come before any other
                    // reply data.
                    reply?.writeNoException()
                    true
                }
                TRANSCATION_ONPLAYPAUSE -> {
                    data?.enforceInterface(descriptor)
                    onPlayPause()
                    reply?.writeNoException()
                    true
                }
                TRANSCATION_ONPLAYSTOP -> {
                    data?.enforceInterface(descriptor)
                    onPlayStop()
                    reply?.writeNoException()
                    true
                }
                TRANSCATION_ONSOUNDPLAYCOMPLETE -> {
                    data?.enforceInterface(descriptor)
                    onSoundPlayComplete()
                    reply?.writeNoException()
                    true
                }
                TRANSCATION_ONSOUNDPREPARED -> {
                    data?.enforceInterface(descriptor)
                    onSoundPrepared()
                    reply?.writeNoException()
                    true
                }
                TRANSCATION_ONSOUNDSWITCH -> {
                    data?.enforceInterface(descriptor)
                    var _arg0: Track? = null
                    // A nonzero marker means a Track follows and zero leaves the argument null;
                    // the two markers are read in the order Proxy writes lastTrack then curTrack.
                    if (data == null || data.readInt() != 0) {
                        _arg0 = Track.CREATOR.createFromParcel(data) as Track
                    }
                    var _arg1: Track? = null
                    if (data == null || data.readInt() != 0) {
                        _arg1 = Track.CREATOR.createFromParcel(data) as Track
                    }
                    onSoundSwitch(_arg0, _arg1)
                    reply?.writeNoException()
                    // After the callback both tracks are written back with the same marker layout,
                    // so Proxy can copy the receiver's changes into its own objects; flag 1 marks
                    // them as return values.
                    if (_arg0 != null) {
                        reply?.writeInt(1)
                        _arg0.writeToParcel(reply, 1)
                    } else {
                        reply?.writeInt(0)
                    }
                    if (_arg1 != null) {
                        reply?.writeInt(1)
                        _arg1.writeToParcel(reply, 1)
                    } else {
                        reply?.writeInt(0)
                    }
                    true
                }
                TRANSCATION_ONBUFFERINGSTART -> {
                    data?.enforceInterface(descriptor)
                    onBufferingStart()
                    reply?.writeNoException()
                    true
                }
                TRANSCATION_ONBUFFERINGSTOP -> {
                    data?.enforceInterface(descriptor)
                    onBufferingStop()
                    reply?.writeNoException()
                    true
                }
                TRANSCATION_ONBUFFERPROGRESS -> {
                    data?.enforceInterface(descriptor)
                    // Without a data parcel the progress falls back to 0.
                    val _arg0 = data?.readInt() ?: 0
                    onBufferProgress(_arg0)
                    reply?.writeNoException()
                    true
                }
                TRANSCATION_ONPLAYPROGRESS -> {
                    data?.enforceInterface(descriptor)
                    // Position is read before duration, matching Proxy's write order; changing the
                    // order on only one side would swap the two values.
                    val _arg0 = data?.readLong() ?: 0L
                    val _arg1 = data?.readLong() ?: 0L
                    onPlayProgress(_arg0, _arg1)
                    reply?.writeNoException()
                    true
                }
                TRANSCATION_ONERROR -> {
                    // Unlike the other branches, this one requires a data parcel and throws if it
                    // is null.
                    data!!.enforceInterface(descriptor)
                    var _arg0: KsPlayerException? = null
                    // Same marker rule as for tracks: zero means the callback receives null.
                    if (data.readInt() != 0) {
                        _arg0 = KsPlayerException.CREATOR.createFromParcel(data) as KsPlayerException
                    }
                    onError(_arg0)
                    reply?.writeNoException()
                    // The exception is echoed back with the same marker layout, which Proxy's
                    // onError reads into its argument.
                    if (_arg0 != null) {
                        reply?.writeInt(1)
                        _arg0.writeToParcel(reply, 1)
                    } else {
                        reply?.writeInt(0)
                    }
                    true
                }
                else -> super.onTransact(code, data, reply, flags)
            }
        }

        companion object {
            /**
             * Returns the local implementation when obj was created in this process and registered
             * under DESCRIPTOR, so calls skip parceling entirely. Any other binder is wrapped in a
             * new Proxy, and a null binder gives null.
             */
            fun asInterface(obj: IBinder?): IKsPlayerEventDispatcher? {
                if (obj == null) {
                    return null
                }
                val iin =
                    obj.queryLocalInterface(DESCRIPTOR)
                return if (iin != null && iin is IKsPlayerEventDispatcher) {
                    iin
                } else Stub.Proxy(obj)
            }
        }

        init {
            // Registers this object under DESCRIPTOR so that queryLocalInterface in asInterface
            // finds it within the same process.
            attachInterface(this, DESCRIPTOR)
        }

        override fun asBinder(): IBinder {
            return this
        }

        // Sending side. Each method obtains two pooled parcels, writes the interface token and its
        // arguments, and calls transact with flags 0, so it waits for the reply. It then checks
        // the reply header with readException. Any exception raised along the way is caught and
        // the method returns without reporting it, and finally recycles both parcels on every
        // path.
        class Proxy(var mRemote: IBinder) : IKsPlayerEventDispatcher {

            override fun onPlayStart() {
                val _data = Parcel.obtain()
                val _reply = Parcel.obtain()
                try {
                    _data.writeInterfaceToken(DESCRIPTOR)
                    mRemote.transact(TRANSCATION_ONPLAYSTART, _data, _reply, 0)
                    _reply.readException()
                } catch (e: Exception) {
                    return
                } finally {
                    _reply.recycle()
                    _data.recycle()
                }
            }

            override fun onPlayPause() {
                val _data = Parcel.obtain()
                val _reply = Parcel.obtain()
                try {
                    _data.writeInterfaceToken(DESCRIPTOR)
                    mRemote.transact(TRANSCATION_ONPLAYPAUSE, _data, _reply, 0)
                    _reply.readException()
                } catch (e: Exception) {
                    return
                } finally {
                    _reply.recycle()
                    _data.recycle()
                }
            }

            override fun onPlayStop() {
                val _data = Parcel.obtain()
                val _reply = Parcel.obtain()
                try {
                    _data.writeInterfaceToken(DESCRIPTOR)
                    mRemote.transact(TRANSCATION_ONPLAYSTOP, _data, _reply, 0)
                    _reply.readException()
                } catch (e: Exception) {
                    return
                } finally {
                    _reply.recycle()
                    _data.recycle()
                }
            }

            override fun onSoundPlayComplete() {
                val _data = Parcel.obtain()
                val _reply = Parcel.obtain()
                try {
                    _data.writeInterfaceToken(DESCRIPTOR)
                    mRemote.transact(TRANSCATION_ONSOUNDPLAYCOMPLETE, _data, _reply, 0)
                    _reply.readException()
                } catch (e: Exception) {
                    return
                } finally {
                    _reply.recycle()
                    _data.recycle()
                }
            }

            override fun onSoundPrepared() {
                val _data = Parcel.obtain()
                val _reply = Parcel.obtain()
                try {
                    _data.writeInterfaceToken(DESCRIPTOR)
                    mRemote.transact(TRANSCATION_ONSOUNDPREPARED, _data, _reply, 0)
                    _reply.readException()
                } catch (e: Exception) {
                    return
                } finally {
                    _reply.recycle()
                    _data.recycle()
                }
            }

            override fun onSoundSwitch(lastTrack: Track?, curTrack: Track?) {
                val _data = Parcel.obtain()
                val _reply = Parcel.obtain()
                try {
                    _data.writeInterfaceToken(DESCRIPTOR)
                    // Each track is sent as a marker plus its contents so that null can be told
                    // apart from a present track.
                    if (lastTrack != null) {
                        _data.writeInt(1)
                        lastTrack.writeToParcel(_data, 0)
                    } else {
                        _data.writeInt(0)
                    }
                    if (curTrack != null) {
                        _data.writeInt(1)
                        curTrack.writeToParcel(_data, 0)
                    } else {
                        _data.writeInt(0)
                    }
                    mRemote.transact(TRANSCATION_ONSOUNDSWITCH, _data, _reply, 0)
                    _reply.readException()
                    // Reads the two echoed markers in order; when a track is present on both
                    // sides, the caller's Track is overwritten in place with what the receiver
                    // wrote back.
                    if (_reply.readInt() != 0 && lastTrack != null) {
                        lastTrack.readFromParcel(_reply)
                    }
                    if (_reply.readInt() != 0 && curTrack != null) {
                        curTrack.readFromParcel(_reply)
                    }
                } catch (e: Exception) {
                    return
                } finally {
                    _reply.recycle()
                    _data.recycle()
                }
            }

            override fun onBufferingStart() {
                val _data = Parcel.obtain()
                val _reply = Parcel.obtain()
                try {
                    _data.writeInterfaceToken(DESCRIPTOR)
                    mRemote.transact(TRANSCATION_ONBUFFERINGSTART, _data, _reply, 0)
                    _reply.readException()
                } catch (e: Exception) {
                    return
                } finally {
                    _reply.recycle()
                    _data.recycle()
                }
            }

            override fun onBufferingStop() {
                val _data = Parcel.obtain()
                val _reply = Parcel.obtain()
                try {
                    _data.writeInterfaceToken(DESCRIPTOR)
                    mRemote.transact(TRANSCATION_ONBUFFERINGSTOP, _data, _reply, 0)
                    _reply.readException()
                } catch (e: Exception) {
                    return
                } finally {
                    _reply.recycle()
                    _data.recycle()
                }
            }

            override fun onBufferProgress(progress: Int) {
                val _data = Parcel.obtain()
                val _reply = Parcel.obtain()
                try {
                    _data.writeInterfaceToken(DESCRIPTOR)
                    // The progress int is the only payload after the token, and Stub reads it
                    // right after enforceInterface.
                    _data.writeInt(progress)
                    mRemote.transact(TRANSCATION_ONBUFFERPROGRESS, _data, _reply, 0)
                    _reply.readException()
                } catch (e: Exception) {
                    return
                } finally {
                    _reply.recycle()
                    _data.recycle()
                }
            }

            override fun onPlayProgress(currPos: Long, duration: Long) {
                val _data = Parcel.obtain()
                val _reply = Parcel.obtain()
                try {
                    _data.writeInterfaceToken(DESCRIPTOR)
                    // Order must match Stub's two readLong calls: position first, then duration.
                    _data.writeLong(currPos)
                    _data.writeLong(duration)
                    mRemote.transact(TRANSCATION_ONPLAYPROGRESS, _data, _reply, 0)
                    _reply.readException()
                } catch (e: Exception) {
                    return
                } finally {
                    _reply.recycle()
                    _data.recycle()
                }
            }

            override fun onError(e: KsPlayerException?) {
                val _data = Parcel.obtain()
                val _reply = Parcel.obtain()
                try {
                    _data.writeInterfaceToken(DESCRIPTOR)
                    if (e != null) {
                        _data.writeInt(1)
                        e.writeToParcel(_data, 0)
                    } else {
                        _data.writeInt(0)
                    }
                    mRemote.transact(TRANSCATION_ONERROR, _data, _reply, 0)
                    _reply.readException()
                    // As in onSoundSwitch, the receiver's copy of the exception is read back into
                    // e when the marker is nonzero and e is not null.
                    if (_reply.readInt() != 0 && e != null) {
                        e.readFromParcel(_reply)
                    }
                } catch (ex: Exception) {
                    return
                } finally {
                    _reply.recycle()
                    _data.recycle()
                }
            }

            /**
             * Returns the remote binder rather than the proxy, so passing it on hands over the
             * underlying remote object.
             */
            override fun asBinder(): IBinder {
                return mRemote
            }

        }
    }

    companion object {
        /**
         * Token written by Proxy and checked by Stub; both sides must use the same string or
         * enforceInterface rejects every call.
         */
        private const val DESCRIPTOR =
            "com.ks.component.audioplayer.player.dispatcher.IKsPlayerEventDispatcher"
        /**
         * Codes start one past FIRST_CALL_TRANSACTION, which is 1, so this one is 2 and
         * TRANSCATION_ONERROR is 12. Each must stay unique and identical on both sides, because
         * Stub's when and Proxy's transact calls route by these values alone.
         */
        const val TRANSCATION_ONPLAYSTART = IBinder.FIRST_CALL_TRANSACTION + 1
        const val TRANSCATION_ONPLAYPAUSE = IBinder.FIRST_CALL_TRANSACTION + 2
        const val TRANSCATION_ONPLAYSTOP = IBinder.FIRST_CALL_TRANSACTION + 3
        const val TRANSCATION_ONSOUNDPLAYCOMPLETE = IBinder.FIRST_CALL_TRANSACTION + 4
        const val TRANSCATION_ONSOUNDPREPARED = IBinder.FIRST_CALL_TRANSACTION + 5
        const val TRANSCATION_ONSOUNDSWITCH = IBinder.FIRST_CALL_TRANSACTION + 6
        const val TRANSCATION_ONBUFFERINGSTART = IBinder.FIRST_CALL_TRANSACTION + 7
        const val TRANSCATION_ONBUFFERINGSTOP = IBinder.FIRST_CALL_TRANSACTION + 8
        const val TRANSCATION_ONBUFFERPROGRESS = IBinder.FIRST_CALL_TRANSACTION + 9
        const val TRANSCATION_ONPLAYPROGRESS = IBinder.FIRST_CALL_TRANSACTION + 10
        const val TRANSCATION_ONERROR = IBinder.FIRST_CALL_TRANSACTION + 11
    }
}
