/*
 * Defines a Binder contract for a remote audio player that lives in another process. It covers
 * playback, playlist, notification, volume and listener calls. KsPlayer declares the calls, Stub
 * receives them on the serving side, and Proxy sends them from a client. Stub.asInterface hands a
 * client either the local Stub itself or a Proxy around the remote binder. A Proxy call writes
 * DESCRIPTOR and its arguments into a Parcel and transacts with one TRANSCATION_ code.
 * Stub.onTransact checks the token, reads the arguments in the same order, calls the
 * implementation, and writes a no-exception marker, then the result. Only the descriptor and the
 * codes are shared, and each Proxy method's write order must mirror its Stub branch's read order.
 */
package com.ks.component.audioplayer.player.stub

import android.app.Notification
import android.os.Binder
import android.os.IBinder
import android.os.IInterface
import android.os.Parcel
import android.os.Parcelable
import com.ks.component.audioplayer.control.mode.PlayMode
import com.ks.component.audioplayer.data.protocol.Track
import com.ks.component.audioplayer.player.dispatcher.IKsCommonBizDispatcher
import com.ks.component.audioplayer.player.dispatcher.IKsCommonDataDispatcher
import com.ks.component.audioplayer.player.dispatcher.IKsPlayerCartonDispatcher
import com.ks.component.audioplayer.player.dispatcher.IKsPlayerEventDataAnalysisDispatcher
import com.ks.component.audioplayer.player.dispatcher.IKsPlayerEventDispatcher
import com.ks.component.audioplayer.player.dispatcher.IKsPlayerSeekDispatcher

/**
 * Contract shared by the serving Stub and the client Proxy; each method maps to one TRANSCATION_
 * code below, and a caller holding a KsPlayer from Stub.asInterface cannot tell whether calls run
 * locally or cross a process.
 */
interface KsPlayer : IInterface {

    /**
     * Shared by Stub and Proxy: both write or check the same descriptor and switch on the same
     * code constants, so these values are the whole protocol agreement between the two processes.
     */
    companion object {
        /**
         * Interface token that Proxy writes at the start of every request and Stub checks with
         * enforceInterface; Stub also registers itself under it for the local lookup in
         * asInterface, so both processes must hold the same string or every call is rejected.
         */
        private var DESCRIPTOR: String = "com.ks.component.audioplayer.player.stub.KsPlayer"

        /**
         * Each code is FIRST_CALL_TRANSACTION plus a fixed offset from 1 to 53, so
         * TRANSCATION_PERMUTEPLAYLIST is FIRST_CALL_TRANSACTION + 1; offset 0 is not used. Proxy
         * sends and Stub matches these same constants, so changing one value on only one side of a
         * process boundary sends the call to a different branch or to Binder's default handling.
         */
        const val TRANSCATION_PERMUTEPLAYLIST = IBinder.FIRST_CALL_TRANSACTION + 1
        const val TRANSCATION_GETPLAYLISTORDER = IBinder.FIRST_CALL_TRANSACTION + 2
        const val TRANSCATION_GETNEXTPLAYLIST = IBinder.FIRST_CALL_TRANSACTION + 3
        const val TRANSCATION_GETPREPLAYLIST = IBinder.FIRST_CALL_TRANSACTION + 4
        const val TRANSCATION_GETPLAYERSTATUS = IBinder.FIRST_CALL_TRANSACTION + 5
        const val TRANSCATION_GETCURRINDEX = IBinder.FIRST_CALL_TRANSACTION + 6
        const val TRANSCATION_GETTRACK = IBinder.FIRST_CALL_TRANSACTION + 7
        const val TRANSCATION_STARTPLAY = IBinder.FIRST_CALL_TRANSACTION + 8
        const val TRANSCATION_GETPLAYCURRPOSITION = IBinder.FIRST_CALL_TRANSACTION + 9
        const val TRANSCATION_PLAYNEXT = IBinder.FIRST_CALL_TRANSACTION + 10
        const val TRANSCATION_PLAYPRE = IBinder.FIRST_CALL_TRANSACTION + 11
        const val TRANSCATION_PLAY = IBinder.FIRST_CALL_TRANSACTION + 12
        const val TRANSCATION_PAUSEPLAY = IBinder.FIRST_CALL_TRANSACTION + 13
        const val TRANSCATION_GETDURATION = IBinder.FIRST_CALL_TRANSACTION + 14
        const val TRANSCATION_STOPPLAY = IBinder.FIRST_CALL_TRANSACTION + 15
        const val TRANSCATION_SETPLAYMODE = IBinder.FIRST_CALL_TRANSACTION + 16
        const val TRANSCATION_GETPLAYMODE = IBinder.FIRST_CALL_TRANSACTION + 17
        const val TRANSCATION_REGISTEPLAYERLISTENER = IBinder.FIRST_CALL_TRANSACTION + 18
        const val TRANSCATION_UNREGISTEPLAYERLISTENER = IBinder.FIRST_CALL_TRANSACTION + 19
        const val TRANSCATION_GETPLAYLIST = IBinder.FIRST_CALL_TRANSACTION + 20
        const val TRANSCATION_GETPLAYLISTSIZE = IBinder.FIRST_CALL_TRANSACTION + 21
        const val TRANSCATION_SETPLAYLIST = IBinder.FIRST_CALL_TRANSACTION + 22
        const val TRANSCATION_ADDPLAYLIST = IBinder.FIRST_CALL_TRANSACTION + 23
        const val TRANSCATION_UNREGISTEPLAYERCOMMONBIZLISTENER = IBinder.FIRST_CALL_TRANSACTION + 24
        const val TRANSCATION_SETNOTIFICATION = IBinder.FIRST_CALL_TRANSACTION + 25
        const val TRANSCATION_SETNOTIFICATIONFORNOCRASH = IBinder.FIRST_CALL_TRANSACTION + 26
        const val TRANSCATION_REGISTEPLAYERCOMMONDATALISTENER = IBinder.FIRST_CALL_TRANSACTION + 27
        const val TRANSCATION_SETPLAYINDEX = IBinder.FIRST_CALL_TRANSACTION + 28
        const val TRANSCATION_ISPLAYING = IBinder.FIRST_CALL_TRANSACTION + 29
        const val TRANSCATION_HASPRESOUND = IBinder.FIRST_CALL_TRANSACTION + 30
        const val TRANSCATION_HASNEXTSOUND = IBinder.FIRST_CALL_TRANSACTION + 31
        const val TRANSCATION_SEEKTO = IBinder.FIRST_CALL_TRANSACTION + 32
        const val TRANSCATION_UPDATETRACKINPLAYLIST = IBinder.FIRST_CALL_TRANSACTION + 33
        const val TRANSCATION_GETCURPLAYURL = IBinder.FIRST_CALL_TRANSACTION + 34
        const val TRANSCATION_SETVOLUME = IBinder.FIRST_CALL_TRANSACTION + 35
        const val TRANSCATION_RESETPLAYLIST = IBinder.FIRST_CALL_TRANSACTION + 36
        const val TRANSCATION_REMOVELISTBYINDEX = IBinder.FIRST_CALL_TRANSACTION + 37
        const val TRANSCATION_NEEDCONTINUEPLAY = IBinder.FIRST_CALL_TRANSACTION + 38
        const val TRANSCATION_PAUSEPLAYINMILLIS = IBinder.FIRST_CALL_TRANSACTION + 39
        const val TRANSCATION_HAVENEXTPLAYLIST = IBinder.FIRST_CALL_TRANSACTION + 40
        const val TRANSCATION_HAVEPREPLAYLIST = IBinder.FIRST_CALL_TRANSACTION + 41
        const val TRANSCATION_ISBUFFERING = IBinder.FIRST_CALL_TRANSACTION + 42
        const val TRANSCATION_INSERTPLAYLISTHEAD = IBinder.FIRST_CALL_TRANSACTION + 43
        const val TRANSCATION_RESETPLAYER = IBinder.FIRST_CALL_TRANSACTION + 44
        const val TRANSCATION_GETCURRENTTRACKPLAYEDDURATION = IBinder.FIRST_CALL_TRANSACTION + 45
        const val TRANSCATION_REGISTEPLAYERSEEKLISTENER = IBinder.FIRST_CALL_TRANSACTION + 46
        const val TRANSCATION_SETHLSURL = IBinder.FIRST_CALL_TRANSACTION + 47
        const val TRANSCATION_SETPLAYEREVENTTIME = IBinder.FIRST_CALL_TRANSACTION + 48
        const val TRANSCATION_GETPLAYEREVENTTIME = IBinder.FIRST_CALL_TRANSACTION + 49
        const val TRANSCATION_REGISTEPLAYERDATAANALYSISLISTENER = IBinder.FIRST_CALL_TRANSACTION + 50
        const val TRANSCATION_GETPLAYEREVENTID = IBinder.FIRST_CALL_TRANSACTION + 51
        const val TRANSCATION_MANUALCHANGEPAUSESTAUS = IBinder.FIRST_CALL_TRANSACTION + 52
        /**
         * A new call needs a fresh offset here, a matching branch in Stub.onTransact and a Proxy
         * method that writes its arguments in exactly the order that branch reads them.
         */
        const val TRANSCATION_REGISTEPLAYERCARTONLISTENER = IBinder.FIRST_CALL_TRANSACTION + 53
    }

    /**
     * Over the Proxy, a failed call yields false, and the reply Int counts as true only when it
     * equals 1, which is what the Stub writes for true.
     */
    fun isPlaying(): Boolean
    fun resetPlayList()
    fun permutePlayList(): Boolean
    fun getPlayListOrder(): Boolean
    fun getNextPlayList()
    fun getPrePlayList()
    /**
     * Carried as a raw Int; the Proxy returns 0 both when the remote reports 0 and when the call
     * fails, so a caller cannot tell the two apart.
     */
    fun getPlayerStatus(): Int
    /**
     * The only Int getter whose Proxy turns a failed call into -1 rather than 0, so a remote
     * caller sees -1 on any exception.
     */
    fun getCurrIndex(): Int
    /**
     * Null travels as a 0 presence flag; a 1 flag is followed by the Track's parcel, which the
     * Proxy rebuilds as a new object with Track.CREATOR. The Proxy also returns null when the call
     * throws.
     */
    fun getTrack(index: Int): Track?
    fun startPlay(): Boolean
    fun getPlayCurrPosition(): Long
    fun playNext(): Boolean
    fun playPre(): Boolean
    /**
     * index is sent as an Int and startTime as a Long, in that order, and the Stub reads them back
     * in the same order.
     */
    fun play(index: Int, startTime: Long): Boolean
    fun pausePlay(): Boolean
    fun getDuration(): Long
    fun stopPlay(): Boolean
    /**
     * The mode crosses as a plain string; the Stub substitutes PlayMode.PLAY_MODEL_LIST.toString()
     * when it has no data parcel or reads a null string.
     */
    fun setPlayMode(toString: String)
    /**
     * Non-null by type: the Proxy returns PlayMode.PLAY_MODEL_LIST.toString() when the reply
     * string is null or the call throws.
     */
    fun getPlayMode(): String
    /**
     * Each registe and unregiste method sends only the dispatcher's binder through
     * writeStrongBinder, and the receiving side turns that binder back into a dispatcher with the
     * dispatcher's own Stub.asInterface; a null dispatcher is sent as a null binder.
     */
    fun registePlayerCartonListener(mIKsPlayerCartonDispatcher: IKsPlayerCartonDispatcher?)
    fun registePlayerListener(paramIKsPlayerEventDispatcher: IKsPlayerEventDispatcher?)
    fun unregistePlayerListener(paramIKsPlayerEventDispatcher: IKsPlayerEventDispatcher?)
    fun registePlayerSeekListener(mIKsPlayerSeekDispatcher: IKsPlayerSeekDispatcher?)
    /**
     * Its Proxy sends TRANSCATION_UNREGISTEPLAYERCOMMONBIZLISTENER, and the Stub branch for that
     * code calls this method, so the code name and this method name differ on the wire.
     */
    fun registePlayerCommonBizListener(mIKsCommonBizDispatcher: IKsCommonBizDispatcher?)
    fun registePlayerCommonDataListener(mIKsCommonDataHandle: IKsCommonDataDispatcher?)
    fun registePlayerDataAnalysisListener(mIKsPlayerEventDataAnalysisDispatcher: IKsPlayerEventDataAnalysisDispatcher?)
    fun manualChangePauseStaus()
    fun getPlayerEventId(): Int
    fun getPlayerEventTime(): Long
    fun setPlayerEventTime(timeStamp: Long)
    /**
     * The Stub writes the track back into the reply after calling the implementation, and the
     * Proxy hands that echo to readFromParcel on the caller's own Track, so the instance passed in
     * is the one that receives what the remote side left in it.
     */
    fun setHlsUrl(track: Track?, map: HashMap<String, Any>?)
    fun getCurrentTrackPlayedDuration(): Long
    fun resetPlayer()
    fun insertPlayListHead(tracks: List<Track>?)
    fun isBuffering(): Boolean
    fun havePrePlayList(): Boolean
    fun haveNextPlayList(): Boolean
    fun pausePlayInMillis(mills: Long)
    fun needContinuePlay(flag: Boolean)
    fun removeListByIndex(index: Int)
    /**
     * The list crosses as a typed list; a null list is written as a -1 count and read back as
     * null, and the Proxy also returns null when the call fails.
     */
    fun getPlayList(position: Int): List<Track>?
    fun getPlayListSize(): Int
    /**
     * paraMap is sent with writeMap and read back as a HashMap, and tracks follow it in the same
     * parcel, so the order map then list is fixed on both sides.
     */
    fun setPlayList(paraMap: Map<String, String>?, tracks: List<Track>?)
    fun addPlayList(subList: List<Track>?)
    fun setPlayIndex(startIndex: Int): Boolean
    /**
     * notificationId goes first, then a 1 or 0 flag saying whether a Notification parcel follows;
     * setNotificationForNoCrash uses the same layout under its own code.
     */
    fun setNotification(notificationId: Int, notification: Notification?)
    fun setNotificationForNoCrash(mNotificationForNoCrashId: Int, mNotificationForNoCrash: Notification?)
    fun hasPreSound(): Boolean
    fun hasNextSound(): Boolean
    fun seekTo(pos: Long): Boolean
    /**
     * Returns the implementation's result; when that is true and the reply carries the echoed
     * track, the Proxy reads the echo into the passed Track. A thrown exception makes the Proxy
     * return false.
     */
    fun updateTrackInPlayList(track: Track?): Boolean
    /**
     * Null both when the implementation returns null and when the remote call fails.
     */
    fun getCurPlayUrl(): String?
    fun setVolume(leftVolume: Float, rightVolume: Float)

    /**
     * Base for the serving side: a concrete subclass implements the KsPlayer methods and is handed
     * to clients as a Binder, and onTransact maps each incoming code to one of those methods.
     * Because the subclass is both the Binder and the implementation, callers in its own process
     * reach the methods directly through asInterface, with no parcels.
     */
    abstract class Stub : Binder(), KsPlayer {

        companion object {
            // Same-process callers get the local implementation, others a binder proxy.
            fun asInterface(obj: IBinder?): KsPlayer? {
                // No binder means no service to talk to, so the caller gets null instead of a
                // Proxy around nothing.
                if (obj == null) {
                    return null
                }
                // queryLocalInterface finds the object registered by attachInterface in Stub's
                // init, which only happens when the binder lives in this process; for a binder
                // from another process it returns null.
                val localInterface = obj.queryLocalInterface(DESCRIPTOR)
                // The type check also keeps out any local object registered under this descriptor
                // that does not implement KsPlayer.
                if (localInterface != null && localInterface is KsPlayer) {
                    return localInterface
                }
                // Any other binder is wrapped in a new Proxy, so each call here returns a distinct
                // Proxy instance even for the same remote binder.
                return Proxy(obj)
            }
        }

        init {
            // Registers this object under DESCRIPTOR so the local lookup in asInterface can find
            // it; without this, same-process callers would be handed a Proxy and pay for parcel
            // round trips.
            this.attachInterface(this, DESCRIPTOR)
        }

        // The Stub is its own binder, so handing this object out exposes onTransact directly to
        // whoever transacts on it.
        override fun asBinder(): IBinder {
            return this
        }

        // Each branch other than INTERFACE_TRANSACTION takes the same steps: check the token, read
        // arguments in the order the matching Proxy method wrote them, call the method on this
        // object, write the no-exception marker, then write any result. Returning true tells
        // Binder the code was handled. Because data and reply are nullable here, reads fall back
        // to defaults such as 0 when data is null, and writes to a null reply are skipped.
        override fun onTransact(code: Int, data: Parcel?, reply: Parcel?, flags: Int): Boolean {
            when (code) {
                // Binder's descriptor query: answered with DESCRIPTOR and no token check, since
                // the caller is asking which interface this binder implements.
                INTERFACE_TRANSACTION -> {
                    reply?.writeString(DESCRIPTOR)
                    return true
                }

                TRANSCATION_PERMUTEPLAYLIST -> {
                    // enforceInterface reads the token written by writeInterfaceToken and throws
                    // when it does not match DESCRIPTOR, so a parcel meant for another interface
                    // is not read as arguments here.
                    data?.enforceInterface(DESCRIPTOR)
                    val _result = this.permutePlayList()
                    // The no-exception marker must come before the result, because the Proxy calls
                    // readException first and only then reads the value.
                    reply?.writeNoException()
                    // Booleans go out as an Int, 1 for true and 0 for false; Proxy readers accept
                    // either any non-zero value or exactly 1, and the two agree on these two
                    // values.
                    reply?.writeInt(if (_result) 1 else 0)
                    return true
                }

                TRANSCATION_GETPLAYLISTORDER -> {
                    data?.enforceInterface(DESCRIPTOR)
                    val _result = this.getPlayListOrder()
                    reply?.writeNoException()
                    reply?.writeInt(if (_result) 1 else 0)
                    return true
                }

                TRANSCATION_GETNEXTPLAYLIST -> {
                    data?.enforceInterface(DESCRIPTOR)
                    // No return value, so only the no-exception marker goes into the reply.
                    this.getNextPlayList()
                    reply?.writeNoException()
                    return true
                }

                TRANSCATION_GETPREPLAYLIST -> {
                    data?.enforceInterface(DESCRIPTOR)
                    this.getPrePlayList()
                    reply?.writeNoException()
                    return true
                }

                TRANSCATION_GETPLAYERSTATUS -> {
                    data?.enforceInterface(DESCRIPTOR)
                    val _result = this.getPlayerStatus()
                    reply?.writeNoException()
                    reply?.writeInt(_result)
                    return true
                }

                TRANSCATION_GETCURRINDEX -> {
                    data?.enforceInterface(DESCRIPTOR)
                    val _result = this.getCurrIndex()
                    reply?.writeNoException()
                    reply?.writeInt(_result)
                    return true
                }

                TRANSCATION_GETTRACK -> {
                    data?.enforceInterface(DESCRIPTOR)
                    // Index read as an Int; 0 is used only when data is null.
                    val _arg0: Int = data?.readInt() ?: 0
                    val _result = this.getTrack(_arg0)
                    reply?.writeNoException()
                    // A presence flag precedes the track: 1 followed by the Track's fields, or 0
                    // alone for null, matching the flag check in Proxy.getTrack.
                    if (_result != null) {
                        reply?.writeInt(1)
                        // PARCELABLE_WRITE_RETURN_VALUE marks the write as a return value, which a
                        // Parcelable may use when deciding what to write.
                        _result.writeToParcel(reply, Parcelable.PARCELABLE_WRITE_RETURN_VALUE)
                    } else {
                        reply?.writeInt(0)
                    }
                    return true
                }

                TRANSCATION_STARTPLAY -> {
                    data?.enforceInterface(DESCRIPTOR)
                    val _result = this.startPlay()
                    reply?.writeNoException()
                    reply?.writeInt(if (_result) 1 else 0)
                    return true
                }

                TRANSCATION_GETPLAYCURRPOSITION -> {
                    data?.enforceInterface(DESCRIPTOR)
                    val _result = this.getPlayCurrPosition()
                    reply?.writeNoException()
                    reply?.writeLong(_result)
                    return true
                }

                TRANSCATION_PLAYNEXT -> {
                    data?.enforceInterface(DESCRIPTOR)
                    val _result = this.playNext()
                    reply?.writeNoException()
                    reply?.writeInt(if (_result) 1 else 0)
                    return true
                }

                TRANSCATION_PLAYPRE -> {
                    data?.enforceInterface(DESCRIPTOR)
                    val _result = this.playPre()
                    reply?.writeNoException()
                    reply?.writeInt(if (_result) 1 else 0)
                    return true
                }

                TRANSCATION_PLAY -> {
                    data?.enforceInterface(DESCRIPTOR)
                    val _arg0: Int = data?.readInt() ?: 0
                    // startTime comes after index because Proxy.play writes the Int first;
                    // swapping the order on either side would pair the wrong bytes with each
                    // argument.
                    val _arg1: Long = data?.readLong() ?: 0
                    val _result = this.play(_arg0, _arg1)
                    reply?.writeNoException()
                    reply?.writeInt(if (_result) 1 else 0)
                    return true
                }

                TRANSCATION_PAUSEPLAY -> {
                    data?.enforceInterface(DESCRIPTOR)
                    val _result = this.pausePlay()
                    reply?.writeNoException()
                    reply?.writeInt(if (_result) 1 else 0)
                    return true
                }

                TRANSCATION_GETDURATION -> {
                    data?.enforceInterface(DESCRIPTOR)
                    val _result = this.getDuration()
                    reply?.writeNoException()
                    reply?.writeLong(_result)
                    return true
                }

                TRANSCATION_STOPPLAY -> {
                    data?.enforceInterface(DESCRIPTOR)
                    val _result = this.stopPlay()
                    reply?.writeNoException()
                    reply?.writeInt(if (_result) 1 else 0)
                    return true
                }

                TRANSCATION_SETPLAYMODE -> {
                    data?.enforceInterface(DESCRIPTOR)
                    // A missing data parcel and a null string both fall back to
                    // PlayMode.PLAY_MODEL_LIST.toString(), so setPlayMode never receives null from
                    // this branch.
                    val _arg0: String = data?.readString() ?: PlayMode.PLAY_MODEL_LIST.toString()
                    this.setPlayMode(_arg0)
                    reply?.writeNoException()
                    return true
                }

                TRANSCATION_GETPLAYMODE -> {
                    data?.enforceInterface(DESCRIPTOR)
                    val _result = this.getPlayMode()
                    reply?.writeNoException()
                    reply?.writeString(_result)
                    return true
                }

                TRANSCATION_REGISTEPLAYERLISTENER -> {
                    data?.enforceInterface(DESCRIPTOR)
                    var _arg0: IKsPlayerEventDispatcher? = null
                    // readStrongBinder returns the binder that the Proxy wrote with
                    // writeStrongBinder, or null when the caller sent no dispatcher.
                    val _arg00 = data?.readStrongBinder()
                    // The dispatcher's own Stub.asInterface turns the binder into an object the
                    // implementation can call; the null set on the line above is always
                    // overwritten here.
                    _arg0 = IKsPlayerEventDispatcher.Stub.asInterface(_arg00)
                    this.registePlayerListener(_arg0)
                    reply?.writeNoException()
                    return true
                }

                TRANSCATION_UNREGISTEPLAYERLISTENER -> {
                    data?.enforceInterface(DESCRIPTOR)
                    var _arg0: IKsPlayerEventDispatcher? = null
                    val _arg00 = data?.readStrongBinder()
                    // Built from the binder in the same way as in
                    // TRANSCATION_REGISTEPLAYERLISTENER, so the implementation receives an object
                    // derived from the sent binder, not the caller's own dispatcher object.
                    _arg0 = IKsPlayerEventDispatcher.Stub.asInterface(_arg00)
                    this.unregistePlayerListener(_arg0)
                    reply?.writeNoException()
                    return true
                }

                TRANSCATION_GETPLAYLIST -> {
                    data?.enforceInterface(DESCRIPTOR)
                    // position read as an Int, 0 when data is null, and passed to getPlayList
                    // unchanged.
                    val _arg0: Int = data?.readInt() ?: 0
                    val _result = this.getPlayList(_arg0)
                    reply?.writeNoException()
                    // writeTypedList writes the count and then each track, or -1 when the result
                    // is null, which createTypedArrayList in Proxy.getPlayList turns back into
                    // null.
                    reply?.writeTypedList(_result)
                    return true
                }

                TRANSCATION_GETPLAYLISTSIZE -> {
                    data?.enforceInterface(DESCRIPTOR)
                    val _result = this.getPlayListSize()
                    reply?.writeNoException()
                    reply?.writeInt(_result)
                    return true
                }

                TRANSCATION_SETPLAYLIST -> {
                    data?.enforceInterface(DESCRIPTOR)
                    var _arg0: Map<String, String>? = null
                    // readHashMap resolves values with this Stub class's loader; the as? cast
                    // yields null when the object read is not a HashMap, and the key and value
                    // types inside are not checked.
                    _arg0 =
                        data?.readHashMap(javaClass.classLoader) as? HashMap<String, String>
                    // The tracks follow the map in the parcel, so they must be read after it;
                    // createTypedArrayList builds each entry with Track.CREATOR and returns null
                    // for a -1 count.
                    val _arg1: List<Track>? = data?.createTypedArrayList(Track.CREATOR)
                    this.setPlayList(_arg0, _arg1)
                    reply?.writeNoException()
                    return true
                }

                TRANSCATION_ADDPLAYLIST -> {
                    data?.enforceInterface(DESCRIPTOR)
                    var _arg0: List<Track>? = null
                    // The same typed-list read as in setPlayList, but with no map before it.
                    _arg0 = data?.createTypedArrayList(Track.CREATOR)
                    this.addPlayList(_arg0)
                    reply?.writeNoException()
                    return true
                }
                // Proxy.registePlayerCommonBizListener sends this code, and this branch passes the
                // binder on to registePlayerCommonBizListener, so tracing common-biz registration
                // leads here despite the code's name.
                TRANSCATION_UNREGISTEPLAYERCOMMONBIZLISTENER -> {
                    data?.enforceInterface(DESCRIPTOR)
                    var _arg0: IKsCommonBizDispatcher? = null
                    val _arg00 = data?.readStrongBinder()
                    _arg0 = IKsCommonBizDispatcher.Stub.asInterface(_arg00)
                    this.registePlayerCommonBizListener(_arg0)
                    reply?.writeNoException()
                    return true
                }
                TRANSCATION_SETNOTIFICATION -> {
                    data?.enforceInterface(DESCRIPTOR)
                    // The notification id is read first, matching the Int that
                    // Proxy.setNotification writes before its flag.
                    val notificationId: Int = data?.readInt() ?: 0
                    var _arg1: Notification? = null
                    // The flag written by the Proxy: 0 means no notification was sent and _arg1
                    // stays null, while any other value means a Notification parcel follows.
                    if (0 != data?.readInt()) {
                        // Notification.CREATOR rebuilds the notification in this process from the
                        // fields the Proxy wrote with writeToParcel.
                        _arg1 = Notification.CREATOR.createFromParcel(data) as Notification
                    }
                    this.setNotification(notificationId, _arg1)
                    reply?.writeNoException()
                    return true
                }
                TRANSCATION_SETNOTIFICATIONFORNOCRASH -> {
                    data?.enforceInterface(DESCRIPTOR)
                    // Same id, flag and Notification layout as TRANSCATION_SETNOTIFICATION,
                    // delivered to setNotificationForNoCrash instead.
                    val notificationId: Int = data?.readInt() ?: 0
                    var _arg1: Notification? = null
                    if (0 != data?.readInt()) {
                        _arg1 = Notification.CREATOR.createFromParcel(data) as Notification
                    }
                    this.setNotificationForNoCrash(notificationId, _arg1)
                    reply?.writeNoException()
                    return true
                }
                TRANSCATION_REGISTEPLAYERCOMMONDATALISTENER -> {
                    data?.enforceInterface(DESCRIPTOR)
                    var _arg0: IKsCommonDataDispatcher? = null
                    val _arg00 = data?.readStrongBinder()
                    _arg0 = IKsCommonDataDispatcher.Stub.asInterface(_arg00)
                    // Same binder-to-dispatcher path as the player listener, here for
                    // IKsCommonDataDispatcher.
                    this.registePlayerCommonDataListener(_arg0)
                    reply?.writeNoException()
                    return true
                }

                TRANSCATION_SETPLAYINDEX -> {
                    data?.enforceInterface(DESCRIPTOR)
                    val _arg0: Int = data?.readInt() ?: 0
                    // The start index is passed on unchanged; the boolean result goes back as 1 or
                    // 0, and Proxy.setPlayIndex counts only 1 as true.
                    val _result = this.setPlayIndex(_arg0)
                    reply?.writeNoException()
                    reply?.writeInt(if (_result) 1 else 0)
                    return true
                }

                TRANSCATION_ISPLAYING -> {
                    data?.enforceInterface(DESCRIPTOR)
                    val _result = this.isPlaying()
                    reply?.writeNoException()
                    reply?.writeInt(if (_result) 1 else 0)
                    return true
                }

                TRANSCATION_HASPRESOUND -> {
                    data?.enforceInterface(DESCRIPTOR)
                    val _result = this.hasPreSound()
                    reply?.writeNoException()
                    reply?.writeInt(if (_result) 1 else 0)
                    return true
                }

                TRANSCATION_HASNEXTSOUND -> {
                    data?.enforceInterface(DESCRIPTOR)
                    val _result = this.hasNextSound()
                    reply?.writeNoException()
                    reply?.writeInt(if (_result) 1 else 0)
                    return true
                }

                TRANSCATION_SEEKTO -> {
                    data?.enforceInterface(DESCRIPTOR)
                    // The seek position arrives as the Long written by Proxy.seekTo; 0 is used
                    // only when data is null.
                    val _arg0 = data?.readLong() ?: 0
                    val _result = this.seekTo(_arg0)
                    reply?.writeNoException()
                    reply?.writeInt(if (_result) 1 else 0)
                    return true
                }

                TRANSCATION_UPDATETRACKINPLAYLIST -> {
                    data?.enforceInterface(DESCRIPTOR)
                    var _arg0: Track? = null
                    // tempInt is the presence flag: a non-zero value means a Track parcel follows
                    // and is rebuilt with Track.CREATOR, while 0 leaves _arg0 null.
                    val tempInt = data?.readInt()
                    if (tempInt == null || 0 != tempInt) {
                        _arg0 = Track.CREATOR.createFromParcel(data)
                    }
                    // The implementation gets the rebuilt Track, and that same object, with any
                    // change made to it, is what gets echoed below.
                    val _result = this.updateTrackInPlayList(_arg0)
                    reply?.writeNoException()
                    reply?.writeInt(if (_result) 1 else 0)
                    // Reply layout is result Int, then presence flag, then track;
                    // Proxy.updateTrackInPlayList reads the first two before the track so the
                    // parcel stays in step.
                    if (_arg0 != null) {
                        reply?.writeInt(1)
                        _arg0.writeToParcel(reply, Parcelable.PARCELABLE_WRITE_RETURN_VALUE)
                    } else {
                        reply?.writeInt(0)
                    }
                    return true
                }

                TRANSCATION_GETCURPLAYURL -> {
                    data?.enforceInterface(DESCRIPTOR)
                    // A null URL is written as a null string and read back as null by the Proxy.
                    val _result = this.getCurPlayUrl()
                    reply?.writeNoException()
                    reply?.writeString(_result)
                    return true
                }

                TRANSCATION_SETVOLUME -> {
                    data?.enforceInterface(DESCRIPTOR)
                    // Left volume then right volume, each defaulting to 1f only when data is null.
                    val _arg0 = data?.readFloat() ?: 1f
                    val _arg1 = data?.readFloat() ?: 1f
                    this.setVolume(_arg0, _arg1)
                    reply?.writeNoException()
                    return true
                }
                TRANSCATION_RESETPLAYLIST -> {
                    data?.enforceInterface(DESCRIPTOR)
                    this.resetPlayList()
                    reply?.writeNoException()
                    return true
                }
                TRANSCATION_REMOVELISTBYINDEX -> {
                    data?.enforceInterface(DESCRIPTOR)
                    // Index to remove, read as an Int, 0 when data is null.
                    val _arg0: Int = data?.readInt() ?: 0
                    this.removeListByIndex(_arg0)
                    reply?.writeNoException()
                    return true
                }
                TRANSCATION_NEEDCONTINUEPLAY -> {
                    data?.enforceInterface(DESCRIPTOR)
                    // The flag is true only when the Int is exactly 1, which is what
                    // Proxy.needContinuePlay writes for true; a null data parcel gives false.
                    val _result = data?.readInt() == 1
                    this.needContinuePlay(_result)
                    reply?.writeNoException()
                    return true
                }
                TRANSCATION_PAUSEPLAYINMILLIS -> {
                    data?.enforceInterface(DESCRIPTOR)
                    // Read as a Long and passed straight to pausePlayInMillis; 0 when data is
                    // null.
                    val _arg0 = data?.readLong() ?: 0
                    this.pausePlayInMillis(_arg0)
                    reply?.writeNoException()
                    return true
                }
                TRANSCATION_HAVENEXTPLAYLIST -> {
                    data?.enforceInterface(DESCRIPTOR)
                    val _result = this.haveNextPlayList()
                    reply?.writeNoException()
                    reply?.writeInt(if (_result) 1 else 0)
                    return true
                }

                TRANSCATION_HAVEPREPLAYLIST -> {
                    data?.enforceInterface(DESCRIPTOR)
                    val _result = this.havePrePlayList()
                    reply?.writeNoException()
                    reply?.writeInt(if (_result) 1 else 0)
                    return true
                }
                TRANSCATION_ISBUFFERING -> {
                    data?.enforceInterface(DESCRIPTOR)
                    val _result = this.isBuffering()
                    reply?.writeNoException()
                    reply?.writeInt(if (_result) 1 else 0)
                    return true
                }
                TRANSCATION_INSERTPLAYLISTHEAD -> {
                    data?.enforceInterface(DESCRIPTOR)
                    var _arg0: List<Track>? = null
                    // Tracks for the head of the list, read as a typed list as in addPlayList;
                    // insertPlayListHead receives null when the sender wrote a null list.
                    _arg0 = data?.createTypedArrayList(Track.CREATOR)
                    this.insertPlayListHead(_arg0)
                    reply?.writeNoException()
                    return true
                }
                TRANSCATION_RESETPLAYER -> {
                    data?.enforceInterface(DESCRIPTOR)
                    this.resetPlayer()
                    reply?.writeNoException()
                    return true
                }
                TRANSCATION_GETCURRENTTRACKPLAYEDDURATION -> {
                    data?.enforceInterface(DESCRIPTOR)
                    // Written as a Long, matching readLong in Proxy.getCurrentTrackPlayedDuration.
                    val result = this.getCurrentTrackPlayedDuration()
                    reply?.writeNoException()
                    reply?.writeLong(result)
                    return true
                }
                TRANSCATION_REGISTEPLAYERSEEKLISTENER -> {
                    data?.enforceInterface(DESCRIPTOR)
                    var _arg0: IKsPlayerSeekDispatcher? = null
                    val _arg00 = data?.readStrongBinder()
                    _arg0 = IKsPlayerSeekDispatcher.Stub.asInterface(_arg00)
                    this.registePlayerSeekListener(_arg0)
                    reply?.writeNoException()
                    return true
                }
                TRANSCATION_SETHLSURL -> {
                    data?.enforceInterface(DESCRIPTOR)
                    var _arg0: Track? = null
                    // Presence flag before the optional Track, read in the same way as in the
                    // update branch above.
                    val tempInt = data?.readInt()
                    if (tempInt == null || 0 != tempInt) {
                        _arg0 = Track.CREATOR.createFromParcel(data)
                    }
                    // The map follows the track in the parcel and is read with the same loader and
                    // unchecked cast as setPlayList's map.
                    val _arg1: HashMap<String, Any>? =
                        data?.readHashMap(javaClass.classLoader) as? HashMap<String, Any>
                    this.setHlsUrl(_arg0, _arg1)
                    reply?.writeNoException()
                    // Only the flag and the track go back, with no result Int, so Proxy.setHlsUrl
                    // reads the flag straight after readException.
                    if (_arg0 != null) {
                        reply?.writeInt(1)
                        _arg0.writeToParcel(reply, Parcelable.PARCELABLE_WRITE_RETURN_VALUE)
                    } else {
                        reply?.writeInt(0)
                    }
                    return true
                }
                TRANSCATION_SETPLAYEREVENTTIME -> {
                    data?.enforceInterface(DESCRIPTOR)
                    // Timestamp read as a Long and passed to setPlayerEventTime; the
                    // TRANSCATION_GETPLAYEREVENTTIME branch sends a Long back the same way.
                    val _arg0 = data?.readLong() ?: 0
                    this.setPlayerEventTime(_arg0)
                    reply?.writeNoException()
                    return true
                }

                TRANSCATION_GETPLAYEREVENTTIME -> {
                    data?.enforceInterface(DESCRIPTOR)
                    val _result = this.getPlayerEventTime()
                    reply?.writeNoException()
                    reply?.writeLong(_result)
                    return true
                }
                TRANSCATION_REGISTEPLAYERDATAANALYSISLISTENER -> {
                    data?.enforceInterface(DESCRIPTOR)
                    var _arg0: IKsPlayerEventDataAnalysisDispatcher? = null
                    val _arg00 = data?.readStrongBinder()
                    // Same binder-to-dispatcher path, here for
                    // IKsPlayerEventDataAnalysisDispatcher.
                    _arg0 = IKsPlayerEventDataAnalysisDispatcher.Stub.asInterface(_arg00)
                    this.registePlayerDataAnalysisListener(_arg0)
                    reply?.writeNoException()
                    return true
                }
                TRANSCATION_GETPLAYEREVENTID -> {
                    data?.enforceInterface(DESCRIPTOR)
                    val _result = this.getPlayerEventId()
                    reply?.writeNoException()
                    reply?.writeInt(_result)
                    return true
                }
                TRANSCATION_MANUALCHANGEPAUSESTAUS -> {
                    data?.enforceInterface(DESCRIPTOR)
                    this.manualChangePauseStaus()
                    reply?.writeNoException()
                    return true
                }
                TRANSCATION_REGISTEPLAYERCARTONLISTENER ->{
                    data?.enforceInterface(DESCRIPTOR)
                    var _arg0: IKsPlayerCartonDispatcher? = null
                    // Listener for the last code, TRANSCATION_REGISTEPLAYERCARTONLISTENER, built
                    // through the same binder-to-dispatcher path as the other listeners.
                    val _arg00 = data?.readStrongBinder()
                    _arg0 = IKsPlayerCartonDispatcher.Stub.asInterface(_arg00)
                    this.registePlayerCartonListener(_arg0)
                    reply?.writeNoException()
                    return true
                }
                else -> {
                    // Codes with no branch go to Binder's default onTransact, which handles
                    // Binder's own system codes and returns false for the rest.
                    return super.onTransact(code, data, reply, flags)
                }
            }
        }


    }

    /**
     * Client side used when the binder lives in another process. Each method obtains two parcels,
     * writes the token and arguments, makes a blocking transact with the matching code, checks for
     * a remote exception, reads the result and recycles both parcels in finally. Every method
     * catches Exception and turns it into a default value, so a dead or failing remote never
     * throws out of these calls.
     */
    class Proxy(var mRemote: IBinder) : KsPlayer {

        /**
         * Returns the remote binder itself, so passing this proxy's binder on to another process
         * still refers to the same service.
         */
        override fun asBinder(): IBinder? {
            return mRemote
        }

        /**
         * Pattern for the Proxy methods below: the result starts at its default, here false, and
         * keeps it when anything in the try block throws.
         */
        override fun permutePlayList(): Boolean {
            var _result = false
            // Parcels come from Parcel's pool and must be given back with recycle, which the
            // finally block does on every path.
            val _data: Parcel? = Parcel.obtain()
            val _reply: Parcel? = Parcel.obtain()
            try {
                // The interface token must be written first, so that the Stub's enforceInterface
                // can confirm the parcel targets DESCRIPTOR before reading any argument.
                _data?.writeInterfaceToken(DESCRIPTOR)
                // Flags 0 make this a two-way call: transact blocks until the Stub has filled
                // _reply, so the reads below see its answer.
                mRemote?.transact(TRANSCATION_PERMUTEPLAYLIST, _data, _reply, 0)
                // readException throws any exception the remote side recorded in place of the
                // no-exception marker; the catch below swallows it and the method returns its
                // default.
                _reply?.readException()
                // Any non-zero Int counts as true here.
                _result = 0 != _reply?.readInt()
            } catch (e: Exception) {
                //do nothing
            } finally {
                // Both parcels go back to the pool only after the result has been copied into a
                // local.
                _reply?.recycle()
                _data?.recycle()
            }
            return _result
        }

        override fun getPlayListOrder(): Boolean {
            var _result = false
            val _data: Parcel? = Parcel.obtain()
            val _reply: Parcel? = Parcel.obtain()
            try {
                _data?.writeInterfaceToken(DESCRIPTOR)
                mRemote?.transact(TRANSCATION_GETPLAYLISTORDER, _data, _reply, 0)
                _reply?.readException()
                _result = 0 != _reply?.readInt()
            } catch (e: Exception) {
                //do nothing
            } finally {
                _reply?.recycle()
                _data?.recycle()
            }
            return _result
        }

        /**
         * Void call: the reply carries only the exception marker, but the method still waits for
         * it, so it returns only after the Stub has run getNextPlayList or the call has failed.
         */
        override fun getNextPlayList() {
            val _data: Parcel? = Parcel.obtain()
            val _reply: Parcel? = Parcel.obtain()
            try {
                _data?.writeInterfaceToken(DESCRIPTOR)
                mRemote?.transact(TRANSCATION_GETNEXTPLAYLIST, _data, _reply, 0)
                _reply?.readException()
            } catch (e: Exception) {
                //do nothing
            } finally {
                _reply?.recycle()
                _data?.recycle()
            }
        }

        override fun getPrePlayList() {
            val _data: Parcel? = Parcel.obtain()
            val _reply: Parcel? = Parcel.obtain()
            try {
                _data?.writeInterfaceToken(DESCRIPTOR)
                mRemote?.transact(TRANSCATION_GETPREPLAYLIST, _data, _reply, 0)
                _reply?.readException()
            } catch (e: Exception) {
                //do nothing
            } finally {
                _reply?.recycle()
                _data?.recycle()
            }
        }

        /**
         * 0 is returned both for a real status of 0 and for a failed call.
         */
        override fun getPlayerStatus(): Int {
            var _result = 0
            val _data: Parcel? = Parcel.obtain()
            val _reply: Parcel? = Parcel.obtain()
            try {
                _data?.writeInterfaceToken(DESCRIPTOR)
                mRemote?.transact(TRANSCATION_GETPLAYERSTATUS, _data, _reply, 0)
                _reply?.readException()
                _result = _reply?.readInt() ?: 0
            } catch (e: Exception) {
                //do nothing
            } finally {
                _reply?.recycle()
                _data?.recycle()
            }
            return _result
        }

        override fun getCurrIndex(): Int {
            var _result = 0
            val _data: Parcel? = Parcel.obtain()
            val _reply: Parcel? = Parcel.obtain()
            try {
                _data?.writeInterfaceToken(DESCRIPTOR)
                mRemote?.transact(TRANSCATION_GETCURRINDEX, _data, _reply, 0)
                _reply?.readException()
                _result = _reply?.readInt() ?: 0
            } catch (e: Exception) {
                // A failed call yields -1, unlike the other Int getters in Proxy, which return 0.
                _result = -1
            } finally {
                _reply?.recycle()
                _data?.recycle()
            }
            return _result
        }

        /**
         * Sends the index, then rebuilds the Track from the reply when its presence flag is
         * non-zero; the returned Track is a new object created by Track.CREATOR.
         */
        override fun getTrack(index: Int): Track? {
            var _arg0: Int = index
            var _result: Track? = null
            val _data: Parcel? = Parcel.obtain()
            val _reply: Parcel? = Parcel.obtain()
            try {
                _data?.writeInterfaceToken(DESCRIPTOR)
                _data?.writeInt(_arg0)
                mRemote?.transact(TRANSCATION_GETTRACK, _data, _reply, 0)
                _reply?.readException()
                if (0 != _reply?.readInt()) {
                    _result = Track.CREATOR.createFromParcel(_reply)
                } else {
                    _result = null
                }
            } catch (e: Exception) {
                //do nothing
            } finally {
                _reply?.recycle()
                _data?.recycle()
            }
            return _result
        }

        override fun startPlay(): Boolean {
            var _result = false
            val _data: Parcel? = Parcel.obtain()
            val _reply: Parcel? = Parcel.obtain()
            try {
                _data?.writeInterfaceToken(DESCRIPTOR)
                mRemote?.transact(TRANSCATION_STARTPLAY, _data, _reply, 0)
                _reply?.readException()
                _result = 0 != _reply?.readInt()
            } catch (e: Exception) {
                //do nothing
            } finally {
                _reply?.recycle()
                _data?.recycle()
            }
            return _result
        }

        override fun getPlayCurrPosition(): Long {
            var _result: Long = 0
            val _data: Parcel? = Parcel.obtain()
            val _reply: Parcel? = Parcel.obtain()
            try {
                _data?.writeInterfaceToken(DESCRIPTOR)
                mRemote?.transact(TRANSCATION_GETPLAYCURRPOSITION, _data, _reply, 0)
                _reply?.readException()
                _result = _reply?.readLong() ?: 0
            } catch (e: Exception) {
                //do nothing
            } finally {
                _reply?.recycle()
                _data?.recycle()
            }
            return _result
        }

        override fun playNext(): Boolean {
            var _result = false
            val _data: Parcel? = Parcel.obtain()
            val _reply: Parcel? = Parcel.obtain()
            try {
                _data?.writeInterfaceToken(DESCRIPTOR)
                mRemote?.transact(TRANSCATION_PLAYNEXT, _data, _reply, 0)
                _reply?.readException()
                _result = 0 != _reply?.readInt()
            } catch (e: Exception) {
                //do nothing
            } finally {
                _reply?.recycle()
                _data?.recycle()
            }
            return _result
        }


        override fun playPre(): Boolean {
            var _result = false
            val _data: Parcel? = Parcel.obtain()
            val _reply: Parcel? = Parcel.obtain()
            try {
                _data?.writeInterfaceToken(DESCRIPTOR)
                mRemote?.transact(TRANSCATION_PLAYPRE, _data, _reply, 0)
                _reply?.readException()
                _result = 0 != _reply?.readInt()
            } catch (e: Exception) {
                //do nothing
            } finally {
                _reply?.recycle()
                _data?.recycle()
            }
            return _result
        }

        /**
         * index is written before startTime because the Stub's TRANSCATION_PLAY branch reads an
         * Int and then a Long.
         */
        override fun play(index: Int, startTime: Long): Boolean {
            var _arg0: Int = index
            var _arg1: Long = startTime
            var _result = false
            val _data: Parcel? = Parcel.obtain()
            val _reply: Parcel? = Parcel.obtain()
            try {
                _data?.writeInterfaceToken(DESCRIPTOR)
                _data?.writeInt(_arg0)
                _data?.writeLong(_arg1)
                mRemote?.transact(TRANSCATION_PLAY, _data, _reply, 0)
                _reply?.readException()
                _result = 0 != _reply?.readInt()
            } catch (e: Exception) {
                //do nothing
            } finally {
                _reply?.recycle()
                _data?.recycle()
            }
            return _result
        }

        override fun pausePlay(): Boolean {
            var _result = false
            val _data: Parcel? = Parcel.obtain()
            val _reply: Parcel? = Parcel.obtain()
            try {
                _data?.writeInterfaceToken(DESCRIPTOR)
                mRemote?.transact(TRANSCATION_PAUSEPLAY, _data, _reply, 0)
                _reply?.readException()
                _result = 0 != _reply?.readInt()
            } catch (e: Exception) {
                //do nothing
            } finally {
                _reply?.recycle()
                _data?.recycle()
            }
            return _result
        }

        override fun getDuration(): Long {
            var _result: Long = 0
            val _data: Parcel? = Parcel.obtain()
            val _reply: Parcel? = Parcel.obtain()
            try {
                _data?.writeInterfaceToken(DESCRIPTOR)
                mRemote?.transact(TRANSCATION_GETDURATION, _data, _reply, 0)
                _reply?.readException()
                _result = _reply?.readLong() ?: 0
            } catch (e: Exception) {
                //do nothing
            } finally {
                _reply?.recycle()
                _data?.recycle()
            }
            return _result
        }

        override fun stopPlay(): Boolean {
            var _result = false
            val _data: Parcel? = Parcel.obtain()
            val _reply: Parcel? = Parcel.obtain()
            try {
                _data?.writeInterfaceToken(DESCRIPTOR)
                mRemote?.transact(TRANSCATION_STOPPLAY, _data, _reply, 0)
                _reply?.readException()
                _result = 0 != _reply?.readInt()
            } catch (e: Exception) {
                //do nothing
            } finally {
                _reply?.recycle()
                _data?.recycle()
            }
            return _result
        }

        /**
         * The parameter named toString holds the mode string to send, not a function.
         */
        override fun setPlayMode(toString: String) {
            var _arg0: String = toString
            val _data: Parcel? = Parcel.obtain()
            val _reply: Parcel? = Parcel.obtain()
            try {
                _data?.writeInterfaceToken(DESCRIPTOR)
                _data?.writeString(_arg0)
                mRemote?.transact(TRANSCATION_SETPLAYMODE, _data, _reply, 0)
                _reply?.readException()
            } catch (e: Exception) {
                //do nothing
            } finally {
                _reply?.recycle()
                _data?.recycle()
            }
        }

        /**
         * Falls back to PlayMode.PLAY_MODEL_LIST.toString() when the reply string is null or the
         * call fails, so the declared non-null String holds.
         */
        override fun getPlayMode(): String {
            var _result: String
            val _data: Parcel? = Parcel.obtain()
            val _reply: Parcel? = Parcel.obtain()
            try {
                _data?.writeInterfaceToken(DESCRIPTOR)
                mRemote?.transact(TRANSCATION_GETPLAYMODE, _data, _reply, 0)
                _reply?.readException()
                val _result00: String? = _reply?.readString()
                _result00?.let {
                    // Returning from inside try still runs finally, and the string has already
                    // been read by then, so the parcels are recycled after the value is taken.
                    return it
                }
                _result = PlayMode.PLAY_MODEL_LIST.toString()
            } catch (e: Exception) {
                _result = PlayMode.PLAY_MODEL_LIST.toString()
            } finally {
                _reply?.recycle()
                _data?.recycle()
            }
            return _result
        }

        override fun registePlayerCartonListener(mIKsPlayerCartonDispatcher: IKsPlayerCartonDispatcher?) {
            val _arg0: IKsPlayerCartonDispatcher? = mIKsPlayerCartonDispatcher
            val _data: Parcel? = Parcel.obtain()
            val _reply: Parcel? = Parcel.obtain()
            try {
                _data?.writeInterfaceToken(DESCRIPTOR)
                // writeStrongBinder sends the dispatcher's binder so the other side can call back
                // into it; a null dispatcher writes a null binder, which the Stub reads back as
                // null.
                _data?.writeStrongBinder(_arg0?.asBinder())
                mRemote?.transact(TRANSCATION_REGISTEPLAYERCARTONLISTENER, _data, _reply, 0)
                _reply?.readException()
            } catch (e: Exception) {
                //do nothing
            } finally {
                _reply?.recycle()
                _data?.recycle()
            }
        }

        override fun registePlayerListener(paramIKsPlayerEventDispatcher: IKsPlayerEventDispatcher?) {
            val _arg0: IKsPlayerEventDispatcher? = paramIKsPlayerEventDispatcher
            val _data: Parcel? = Parcel.obtain()
            val _reply: Parcel? = Parcel.obtain()
            try {
                _data?.writeInterfaceToken(DESCRIPTOR)
                _data?.writeStrongBinder(_arg0?.asBinder())
                mRemote?.transact(TRANSCATION_REGISTEPLAYERLISTENER, _data, _reply, 0)
                _reply?.readException()
            } catch (e: Exception) {
                //do nothing
            } finally {
                _reply?.recycle()
                _data?.recycle()
            }
        }

        override fun unregistePlayerListener(paramIKsPlayerEventDispatcher: IKsPlayerEventDispatcher?) {
            val _arg0: IKsPlayerEventDispatcher? = paramIKsPlayerEventDispatcher
            val _data: Parcel? = Parcel.obtain()
            val _reply: Parcel? = Parcel.obtain()
            try {
                _data?.writeInterfaceToken(DESCRIPTOR)
                _data?.writeStrongBinder(_arg0?.asBinder())
                mRemote?.transact(TRANSCATION_UNREGISTEPLAYERLISTENER, _data, _reply, 0)
                _reply?.readException()
            } catch (e: Exception) {
                //do nothing
            } finally {
                _reply?.recycle()
                _data?.recycle()
            }
        }

        override fun registePlayerSeekListener(mIKsPlayerSeekDispatcher: IKsPlayerSeekDispatcher?) {
            val _arg0: IKsPlayerSeekDispatcher? = mIKsPlayerSeekDispatcher
            val _data: Parcel? = Parcel.obtain()
            val _reply: Parcel? = Parcel.obtain()
            try {
                _data?.writeInterfaceToken(DESCRIPTOR)
                _data?.writeStrongBinder(_arg0?.asBinder())
                mRemote?.transact(TRANSCATION_REGISTEPLAYERSEEKLISTENER, _data, _reply, 0)
                _reply?.readException()
            } catch (e: Exception) {
                //do nothing
            } finally {
                _reply?.recycle()
                _data?.recycle()
            }
        }

        override fun registePlayerCommonBizListener(mIKsCommonBizDispatcher: IKsCommonBizDispatcher?) {
            val _arg0: IKsCommonBizDispatcher? = mIKsCommonBizDispatcher
            val _data: Parcel? = Parcel.obtain()
            val _reply: Parcel? = Parcel.obtain()
            try {
                _data?.writeInterfaceToken(DESCRIPTOR)
                _data?.writeStrongBinder(_arg0?.asBinder())
                // Sends TRANSCATION_UNREGISTEPLAYERCOMMONBIZLISTENER, the code whose Stub branch
                // calls registePlayerCommonBizListener.
                mRemote?.transact(TRANSCATION_UNREGISTEPLAYERCOMMONBIZLISTENER, _data, _reply, 0)
                _reply?.readException()
            } catch (e: Exception) {
                //do nothing
            } finally {
                _reply?.recycle()
                _data?.recycle()
            }
        }

        override fun setNotification(notificationId: Int, notification: Notification?) {
            var _arg0: Int = notificationId
            var _arg1: Notification? = notification
            val _data: Parcel? = Parcel.obtain()
            val _reply: Parcel? = Parcel.obtain()
            try {
                _data?.writeInterfaceToken(DESCRIPTOR)
                _data?.writeInt(_arg0)
                // The presence flag tells the Stub whether to rebuild a Notification;
                // writeToParcel gets flags 0 because this is an argument, not a return value.
                if (_arg1 != null) {
                    _data?.writeInt(1)
                    _arg1.writeToParcel(_data, 0)
                } else {
                    _data?.writeInt(0)
                }
                mRemote?.transact(TRANSCATION_SETNOTIFICATION, _data, _reply, 0)
                _reply?.readException()
            } catch (e: Exception) {
                //do nothing
            } finally {
                _reply?.recycle()
                _data?.recycle()
            }
        }

        /**
         * Same id, flag and Notification layout as setNotification, sent under
         * TRANSCATION_SETNOTIFICATIONFORNOCRASH.
         */
        override fun setNotificationForNoCrash(mNotificationForNoCrashId: Int, mNotificationForNoCrash: Notification?) {
            var _arg0: Int = mNotificationForNoCrashId
            var _arg1: Notification? = mNotificationForNoCrash
            val _data: Parcel? = Parcel.obtain()
            val _reply: Parcel? = Parcel.obtain()
            try {
                _data?.writeInterfaceToken(DESCRIPTOR)
                _data?.writeInt(_arg0)
                if (_arg1 != null) {
                    _data?.writeInt(1)
                    _arg1.writeToParcel(_data, 0)
                } else {
                    _data?.writeInt(0)
                }
                mRemote?.transact(TRANSCATION_SETNOTIFICATIONFORNOCRASH, _data, _reply, 0)
                _reply?.readException()
            } catch (e: Exception) {
                //do nothing
            } finally {
                _reply?.recycle()
                _data?.recycle()
            }
        }

        override fun registePlayerCommonDataListener(mIKsCommonDataHandle: IKsCommonDataDispatcher?) {
            val _arg0: IKsCommonDataDispatcher? = mIKsCommonDataHandle
            val _data: Parcel? = Parcel.obtain()
            val _reply: Parcel? = Parcel.obtain()
            try {
                _data?.writeInterfaceToken(DESCRIPTOR)
                _data?.writeStrongBinder(_arg0?.asBinder())
                mRemote?.transact(TRANSCATION_REGISTEPLAYERCOMMONDATALISTENER, _data, _reply, 0)
                _reply?.readException()
            } catch (e: Exception) {
                //do nothing
            } finally {
                _reply?.recycle()
                _data?.recycle()
            }
        }

        override fun registePlayerDataAnalysisListener(mIKsPlayerEventDataAnalysisDispatcher: IKsPlayerEventDataAnalysisDispatcher?) {
            val _arg0 = mIKsPlayerEventDataAnalysisDispatcher
            val _data: Parcel? = Parcel.obtain()
            val _reply: Parcel? = Parcel.obtain()
            try {
                _data?.writeInterfaceToken(DESCRIPTOR)
                _data?.writeStrongBinder(_arg0?.asBinder())
                mRemote?.transact(TRANSCATION_REGISTEPLAYERDATAANALYSISLISTENER, _data, _reply, 0)
                _reply?.readException()
            } catch (e: Exception) {
                //do nothing
            } finally {
                _reply?.recycle()
                _data?.recycle()
            }
        }


        /**
         * Sends position as an Int and reads back the typed list; a -1 count from a null list
         * gives null, as does any failure.
         */
        override fun getPlayList(position: Int): List<Track>? {
            var _arg0 = position
            var _result: List<Track>? = null
            val _data: Parcel? = Parcel.obtain()
            val _reply: Parcel? = Parcel.obtain()
            try {
                _data?.writeInterfaceToken(DESCRIPTOR)
                _data?.writeInt(_arg0)
                mRemote?.transact(TRANSCATION_GETPLAYLIST, _data, _reply, 0)
                _reply?.readException()
                _result = _reply?.createTypedArrayList<Track>(Track.CREATOR)
            } catch (e: Exception) {
                //do nothing
            } finally {
                _reply?.recycle()
                _data?.recycle()
            }
            return _result
        }

        override fun getPlayListSize(): Int {
            var _result = 0
            val _data: Parcel? = Parcel.obtain()
            val _reply: Parcel? = Parcel.obtain()
            try {
                _data?.writeInterfaceToken(DESCRIPTOR)
                mRemote?.transact(TRANSCATION_GETPLAYLISTSIZE, _data, _reply, 0)
                _reply?.readException()
                _result = _reply?.readInt() ?: 0
            } catch (e: Exception) {
                //do nothing
            } finally {
                _reply?.recycle()
                _data?.recycle()
            }
            return _result
        }

        override fun setPlayList(paraMap: Map<String, String>?, tracks: List<Track>?) {
            var _arg0: Map<String, String>? = paraMap
            var _arg1: List<Track>? = tracks
            val _data: Parcel? = Parcel.obtain()
            val _reply: Parcel? = Parcel.obtain()
            try {
                _data?.writeInterfaceToken(DESCRIPTOR)
                // writeMap also accepts a null map and writes a -1 count for it, which readHashMap
                // on the Stub side reads back as null.
                _data?.writeMap(_arg0)
                // The tracks must come after the map because the Stub reads the map first.
                _data?.writeTypedList(_arg1)
                mRemote?.transact(TRANSCATION_SETPLAYLIST, _data, _reply, 0)
                _reply?.readException()
            } catch (e: Exception) {
                //do nothing
            } finally {
                _reply?.recycle()
                _data?.recycle()
            }
        }

        override fun addPlayList(subList: List<Track>?) {
            var _arg0: List<Track>? = subList
            val _data: Parcel? = Parcel.obtain()
            val _reply: Parcel? = Parcel.obtain()
            try {
                _data?.writeInterfaceToken(DESCRIPTOR)
                _data?.writeTypedList(_arg0)
                mRemote?.transact(TRANSCATION_ADDPLAYLIST, _data, _reply, 0)
                _reply?.readException()
            } catch (e: Exception) {
                //do nothing
            } finally {
                _reply?.recycle()
                _data?.recycle()
            }
        }

        override fun setPlayIndex(startIndex: Int): Boolean {
            var _arg0: Int = startIndex
            var _result = false
            val _data: Parcel? = Parcel.obtain()
            val _reply: Parcel? = Parcel.obtain()
            try {
                _data?.writeInterfaceToken(DESCRIPTOR)
                _data?.writeInt(_arg0)
                mRemote?.transact(TRANSCATION_SETPLAYINDEX, _data, _reply, 0)
                _reply?.readException()
                // Only an exact 1 counts as true here; the Stub writes 1 or 0.
                _result = 1 == _reply?.readInt()
            } catch (e: Exception) {
                //do nothing
            } finally {
                _reply?.recycle()
                _data?.recycle()
            }
            return _result
        }

        override fun isPlaying(): Boolean {

            var _result = false
            val _data: Parcel? = Parcel.obtain()
            val _reply: Parcel? = Parcel.obtain()
            try {
                _data?.writeInterfaceToken(DESCRIPTOR)
                mRemote?.transact(TRANSCATION_ISPLAYING, _data, _reply, 0)
                _reply?.readException()
                _result = 1 == _reply?.readInt()
            } catch (e: Exception) {
                //do nothing
            } finally {
                _reply?.recycle()
                _data?.recycle()
            }
            return _result
        }

        override fun hasPreSound(): Boolean {

            var _result = false
            val _data: Parcel? = Parcel.obtain()
            val _reply: Parcel? = Parcel.obtain()
            try {
                _data?.writeInterfaceToken(DESCRIPTOR)
                mRemote?.transact(TRANSCATION_HASPRESOUND, _data, _reply, 0)
                _reply?.readException()
                _result = 1 == _reply?.readInt()
            } catch (e: Exception) {
                //do nothing
            } finally {
                _reply?.recycle()
                _data?.recycle()
            }
            return _result
        }

        override fun hasNextSound(): Boolean {

            var _result = false
            val _data: Parcel? = Parcel.obtain()
            val _reply: Parcel? = Parcel.obtain()
            try {
                _data?.writeInterfaceToken(DESCRIPTOR)
                mRemote?.transact(TRANSCATION_HASNEXTSOUND, _data, _reply, 0)
                _reply?.readException()
                _result = 1 == _reply?.readInt()
            } catch (e: Exception) {
                //do nothing
            } finally {
                _reply?.recycle()
                _data?.recycle()
            }
            return _result
        }

        override fun seekTo(pos: Long): Boolean {

            // Position sent as a Long; the Stub reads it back with readLong.
            var _arg0: Long = pos
            var _result = false
            val _data: Parcel? = Parcel.obtain()
            val _reply: Parcel? = Parcel.obtain()
            try {
                _data?.writeInterfaceToken(DESCRIPTOR)
                _data?.writeLong(_arg0)
                mRemote?.transact(TRANSCATION_SEEKTO, _data, _reply, 0)
                _reply?.readException()
                _result = 1 == _reply?.readInt()
            } catch (e: Exception) {
                //do nothing
            } finally {
                _reply?.recycle()
                _data?.recycle()
            }
            return _result
        }


        override fun updateTrackInPlayList(track: Track?): Boolean {

            var _arg0: Track? = track
            var _result = false
            val _data: Parcel? = Parcel.obtain()
            val _reply: Parcel? = Parcel.obtain()
            try {
                _data?.writeInterfaceToken(DESCRIPTOR)
                // Flag 1 followed by the track's fields, or flag 0 alone, matching the tempInt
                // check in the Stub.
                if (_arg0 != null) {
                    _data?.writeInt(1)
                    _arg0.writeToParcel(_data, 0)
                } else {
                    _data?.writeInt(0)
                }
                mRemote?.transact(TRANSCATION_UPDATETRACKINPLAYLIST, _data, _reply, 0)
                _reply?.readException()
                // The first reply Int is the implementation's boolean result.
                _result = 0 != _reply?.readInt()
                // The stub writes the result int and a presence flag before the echoed track, so
                // the refreshed fields are read only after both have been taken from the reply.
                if (_result && 0 != _reply?.readInt() && _arg0 != null) {
                    _arg0.readFromParcel(_reply)
                }
            } catch (e: Exception) {
                // Any failure, including one thrown while reading the echoed track, reports false;
                // finally still recycles both parcels.
                return false
            } finally {
                _reply?.recycle()
                _data?.recycle()
            }
            return _result
        }

        override fun getCurPlayUrl(): String? {

            val _data: Parcel? = Parcel.obtain()
            val _reply: Parcel? = Parcel.obtain()
            try {
                _data?.writeInterfaceToken(DESCRIPTOR)
                mRemote?.transact(TRANSCATION_GETCURPLAYURL, _data, _reply, 0)
                _reply?.readException()
                // The string is read before finally recycles _reply, so the returned value is
                // taken from the reply before it goes back to the pool.
                return _reply?.readString()
            } catch (e: Exception) {
                // A failed call reports null, the same as a null URL from the implementation.
                return null
            } finally {
                _reply?.recycle()
                _data?.recycle()
            }
        }

        override fun setVolume(leftVolume: Float, rightVolume: Float) {
            val _data: Parcel? = Parcel.obtain()
            val _reply: Parcel? = Parcel.obtain()
            try {
                _data?.writeInterfaceToken(DESCRIPTOR)
                // Left then right, the order in which the Stub's two readFloat calls take them.
                _data?.writeFloat(leftVolume)
                _data?.writeFloat(rightVolume)
                mRemote?.transact(TRANSCATION_SETVOLUME, _data, _reply, 0)
                _reply?.readException()
            } catch (e: Exception) {
                //do nothing
            } finally {
                _reply?.recycle()
                _data?.recycle()
            }
        }

        override fun resetPlayList() {
            val _data: Parcel? = Parcel.obtain()
            val _reply: Parcel? = Parcel.obtain()
            try {
                _data?.writeInterfaceToken(DESCRIPTOR)
                mRemote?.transact(TRANSCATION_RESETPLAYLIST, _data, _reply, 0)
                _reply?.readException()
            } catch (e: Exception) {
                //do nothing
            } finally {
                _reply?.recycle()
                _data?.recycle()
            }
        }

        override fun removeListByIndex(index: Int) {
            var _arg0: Int = index
            val _data: Parcel? = Parcel.obtain()
            val _reply: Parcel? = Parcel.obtain()
            try {
                _data?.writeInterfaceToken(DESCRIPTOR)
                _data?.writeInt(_arg0)
                mRemote?.transact(TRANSCATION_REMOVELISTBYINDEX, _data, _reply, 0)
                _reply?.readException()
            } catch (e: Exception) {
                //do nothing
            } finally {
                _reply?.recycle()
                _data?.recycle()
            }
        }

        override fun needContinuePlay(flag: Boolean) {
            var _arg0: Boolean = flag
            val _data: Parcel? = Parcel.obtain()
            val _reply: Parcel? = Parcel.obtain()
            try {
                _data?.writeInterfaceToken(DESCRIPTOR)
                // Booleans are sent as 1 or 0, and the Stub treats only 1 as true.
                _data?.writeInt(if (_arg0) 1 else 0)
                mRemote?.transact(TRANSCATION_NEEDCONTINUEPLAY, _data, _reply, 0)
                _reply?.readException()
            } catch (e: Exception) {
                //do nothing
            } finally {
                _reply?.recycle()
                _data?.recycle()
            }
        }

        override fun pausePlayInMillis(mills: Long) {
            var _arg0: Long = mills
            val _data: Parcel? = Parcel.obtain()
            val _reply: Parcel? = Parcel.obtain()
            try {
                _data?.writeInterfaceToken(DESCRIPTOR)
                _data?.writeLong(_arg0)
                mRemote?.transact(TRANSCATION_PAUSEPLAYINMILLIS, _data, _reply, 0)
                _reply?.readException()
            } catch (e: Exception) {
                //do nothing
            } finally {
                _reply?.recycle()
                _data?.recycle()
            }
        }

        override fun haveNextPlayList(): Boolean {
            var _result = false
            val _data: Parcel? = Parcel.obtain()
            val _reply: Parcel? = Parcel.obtain()
            try {
                _data?.writeInterfaceToken(DESCRIPTOR)
                mRemote?.transact(TRANSCATION_HAVENEXTPLAYLIST, _data, _reply, 0)
                _reply?.readException()
                _result = 1 == _reply?.readInt()
            } catch (e: Exception) {
                //do nothing
            } finally {
                _reply?.recycle()
                _data?.recycle()
            }
            return _result
        }

        override fun havePrePlayList(): Boolean {
            var _result = false
            val _data: Parcel? = Parcel.obtain()
            val _reply: Parcel? = Parcel.obtain()
            try {
                _data?.writeInterfaceToken(DESCRIPTOR)
                mRemote?.transact(TRANSCATION_HAVEPREPLAYLIST, _data, _reply, 0)
                _reply?.readException()
                _result = 1 == _reply?.readInt()
            } catch (e: Exception) {
                //do nothing
            } finally {
                _reply?.recycle()
                _data?.recycle()
            }
            return _result
        }

        override fun isBuffering(): Boolean {
            var _result = false
            val _data: Parcel? = Parcel.obtain()
            val _reply: Parcel? = Parcel.obtain()
            try {
                _data?.writeInterfaceToken(DESCRIPTOR)
                mRemote?.transact(TRANSCATION_ISBUFFERING, _data, _reply, 0)
                _reply?.readException()
                _result = 1 == _reply?.readInt()
            } catch (e: Exception) {
                //do nothing
            } finally {
                _reply?.recycle()
                _data?.recycle()
            }
            return _result
        }

        override fun insertPlayListHead(tracks: List<Track>?) {
            var _arg0: List<Track>? = tracks
            val _data: Parcel? = Parcel.obtain()
            val _reply: Parcel? = Parcel.obtain()
            try {
                _data?.writeInterfaceToken(DESCRIPTOR)
                // Written as a typed list, read by the Stub with createTypedArrayList; a null list
                // travels as a -1 count.
                _data?.writeTypedList(_arg0)
                mRemote?.transact(TRANSCATION_INSERTPLAYLISTHEAD, _data, _reply, 0)
                _reply?.readException()
            } catch (e: Exception) {
                //do nothing
            } finally {
                _reply?.recycle()
                _data?.recycle()
            }
        }

        override fun resetPlayer() {
            val _data: Parcel? = Parcel.obtain()
            val _reply: Parcel? = Parcel.obtain()
            try {
                _data?.writeInterfaceToken(DESCRIPTOR)
                mRemote?.transact(TRANSCATION_RESETPLAYER, _data, _reply, 0)
                _reply?.readException()
            } catch (e: Exception) {
                //do nothing
            } finally {
                _reply?.recycle()
                _data?.recycle()
            }
        }

        /**
         * Same shape as the other Long getters, returning 0 when the call fails.
         */
        override fun getCurrentTrackPlayedDuration(): Long {
            var result = 0L
            val _data = Parcel.obtain()
            val _reply = Parcel.obtain()
            try {
                _data?.writeInterfaceToken(DESCRIPTOR)
                mRemote?.transact(TRANSCATION_GETCURRENTTRACKPLAYEDDURATION, _data, _reply, 0)
                _reply?.readException()
                result = _reply?.readLong() ?: 0L
            } catch (e: Exception) {
                //do nothing
            } finally {
                _reply?.recycle()
                _data?.recycle()
            }
            return result
        }

        override fun setHlsUrl(track: Track?, map: HashMap<String, Any>?) {
            val _data = Parcel.obtain()
            val _reply = Parcel.obtain()
            try {
                _data?.writeInterfaceToken(DESCRIPTOR)
                // The track goes first with its presence flag, then the map, matching the Stub's
                // read order for TRANSCATION_SETHLSURL.
                if (track != null) {
                    _data?.writeInt(1)
                    track.writeToParcel(_data, 0)
                } else {
                    _data?.writeInt(0)
                }
                // The cast only widens the type for writeMap; a null map is written as a -1 count.
                _data?.writeMap(map as Map<*, *>?)
                mRemote?.transact(TRANSCATION_SETHLSURL, _data, _reply, 0)
                _reply?.readException()
                // The reply carries only the echo flag and the track; when the flag is non-zero
                // the echoed fields are read into the caller's own Track, and nothing new is
                // returned.
                if (0 != _reply?.readInt() && track != null) {
                    track.readFromParcel(_reply)
                }
            } catch (e: Exception) {
                //do nothing
            } finally {
                _reply?.recycle()
                _data?.recycle()
            }
        }

        /**
         * Timestamp sent as a Long, read back by the Stub with readLong.
         */
        override fun setPlayerEventTime(timeStamp: Long) {
            var _arg0: Long = timeStamp
            val _data: Parcel? = Parcel.obtain()
            val _reply: Parcel? = Parcel.obtain()
            try {
                _data?.writeInterfaceToken(DESCRIPTOR)
                _data?.writeLong(_arg0)
                mRemote?.transact(TRANSCATION_SETPLAYEREVENTTIME, _data, _reply, 0)
                _reply?.readException()
            } catch (e: Exception) {
                //do nothing
            } finally {
                _reply?.recycle()
                _data?.recycle()
            }
        }

        /**
         * Reads the Long written by the Stub's TRANSCATION_GETPLAYEREVENTTIME branch, 0 on
         * failure.
         */
        override fun getPlayerEventTime(): Long {
            var _result: Long = 0
            val _data: Parcel? = Parcel.obtain()
            val _reply: Parcel? = Parcel.obtain()
            try {
                _data?.writeInterfaceToken(DESCRIPTOR)
                mRemote?.transact(TRANSCATION_GETPLAYEREVENTTIME, _data, _reply, 0)
                _reply?.readException()
                _result = _reply?.readLong() ?: 0
            } catch (e: Exception) {
                //do nothing
            } finally {
                _reply?.recycle()
                _data?.recycle()
            }
            return _result
        }

        /**
         * Event id read as an Int, 0 on failure.
         */
        override fun getPlayerEventId(): Int {
            var _result = 0
            val _data: Parcel? = Parcel.obtain()
            val _reply: Parcel? = Parcel.obtain()
            try {
                _data?.writeInterfaceToken(DESCRIPTOR)
                mRemote?.transact(TRANSCATION_GETPLAYEREVENTID, _data, _reply, 0)
                _reply?.readException()
                _result = _reply?.readInt() ?: 0
            } catch (e: Exception) {
                //do nothing
            } finally {
                _reply?.recycle()
                _data?.recycle()
            }
            return _result
        }

        /**
         * No arguments and no result; the call returns once the Stub has run
         * manualChangePauseStaus or the transact has failed.
         */
        override fun manualChangePauseStaus() {
            val _data: Parcel? = Parcel.obtain()
            val _reply: Parcel? = Parcel.obtain()
            try {
                _data?.writeInterfaceToken(DESCRIPTOR)
                mRemote?.transact(TRANSCATION_MANUALCHANGEPAUSESTAUS, _data, _reply, 0)
                _reply?.readException()
            } catch (e: Exception) {
                //do nothing
            } finally {
                _reply?.recycle()
                _data?.recycle()
            }
        }
    }
}
