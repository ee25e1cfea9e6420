/*
 * Player skin that turns network changes and player errors into a warning dialog with a retry
 * action. While attached it observes NetWorkStateManager's network LiveData; network and error
 * events set mStatus and the message and button text, and setErrorState(true) posts an
 * ErrorCoverEvent and shows RequestErrorDialog, whose button calls handleStatus. handleStatus then
 * retries from mCurrPosition or resumes, depending on mStatus.
 */
package com.ks.picturebook.module_video.ui.playerskin

import android.content.Context
import android.view.View
import android.widget.Toast
import androidx.lifecycle.Observer
import com.ks.component.videoplayer.event.ErrorEvent
import com.ks.component.videoplayer.event.IEventOwner
import com.ks.component.videoplayer.event.PlayerEvent
import com.ks.component.videoplayer.receiver.skin.BaseSkin
import com.ks.frame.base.BaseApplication
import com.ks.frame.net.NetState
import com.ks.frame.net.NetWorkStateManager
import com.ks.picturebook.module_video.R
import com.ks.picturebook.module_video.utils.RequestErrorDialog

class ErrorCover(context: Context) : BaseSkin(context), IEventOwner,
    Observer<NetState> {
    override fun onCreateCoverView(context: Context): View {
        return View.inflate(context, R.layout.video_skin_error, null)
    }

    override fun onAttachedToWindow() {
        super.onAttachedToWindow()
        // observeForever is not tied to a lifecycle, so the removeObserver in onDetachedToWindow
        // is what ends the subscription.
        NetWorkStateManager.getInstance().mNetworkStateLiveData.observeForever(this)
        // Without a current network value, NET_WIFI is passed in, and that value takes neither
        // branch of handleStatusUI.
        handleStatusUI(NetWorkStateManager.getInstance().mNetworkStateLiveData.value?.netType ?: NetState.NET_WIFI)
    }

    override fun onDetachedToWindow() {
        super.onDetachedToWindow()
        NetWorkStateManager.getInstance().mNetworkStateLiveData.removeObserver(this)
    }

    /**
     * 处理几种不同的情况
     * 1：点击切换到移动网络时，忽略非wifi模式
     * 2：点击重试，重试
     */
    internal fun handleStatus() {
        // Both error statuses retry at the last position taken from event -1019; STATUS_MOBILE
        // instead sets the shared ignorMobile flag and resumes.
        if (mStatus == STATUS_ERROR) {
            setErrorState(false)
            mController?.retry(mCurrPosition)
        } else if (mStatus == STATUS_MOBILE) {
            ignorMobile = true
            setErrorState(false)
            mController?.resume()
        }else if(mStatus == STATUS_NETWORK_ERROR){
            setErrorState(false)
            mController?.retry(mCurrPosition)
        }
    }

    private fun handleStatusUI(networkState: Int) {
        // Values below NET_WIFI set the network error status and messages without showing the
        // dialog; anything above NET_WIFI warns once unless it was already accepted.
        if (networkState < NetState.NET_WIFI) {
            mStatus = STATUS_NETWORK_ERROR
            setErrorInfo("网络走丢了，请检查网络设置")
            setHandleInfo("重试")
        } else if (networkState != NetState.NET_WIFI && !ignorMobile) {
            mStatus = STATUS_MOBILE
            setErrorState(false)
            Toast.makeText(BaseApplication.context, "当前处于非WiFi网络", Toast.LENGTH_SHORT).show()
        }
    }

    private val STATUS_MOBILE = 1
    private val STATUS_ERROR = -1
    private val STATUS_NETWORK_ERROR = 2
    private val STATUS_UNDEFINE = 0
    /**
     * mStatus starts at STATUS_UNDEFINE, and handleStatus does nothing until a network or error
     * event changes it.
     */
    var mStatus = STATUS_UNDEFINE

    var mInfoStr = ""
    var mRetryStr = ""

    companion object {
        /**
         * Kept in the companion object, so once one cover accepts mobile data, every ErrorCover
         * instance stops warning about it.
         */
        var ignorMobile = false
    }

    private var mCurrPosition = 0L

    private fun setErrorInfo(text: String) {
        mInfoStr = text
    }

    private fun setHandleInfo(text: String) {
        mRetryStr = text
    }

    private fun setErrorState(state: Boolean) {
        if (state) {
            // The event is sent only when a current player state exists, but the dialog is shown
            // either way; a false argument does neither.
            this.state?.let { e ->
                ErrorCoverEvent(this, e).apply {
                    mEventType = 1000
                }.let {
                    sender?.sendBizEvent(it)
                }
            }
            RequestErrorDialog.showWarnDialogAndRetry(mInfoStr, mRetryStr) {
                handleStatus()
            }
        }
    }


    override fun onChanged(t: NetState?) {
        // A null NetState is ignored rather than treated as a network type.
        t ?: return
        handleStatusUI(t.netType)
    }

    override fun onErrorEvent(event: ErrorEvent) {
        super.onErrorEvent(event)
        // Event -2011 keeps STATUS_NETWORK_ERROR if it was already set and otherwise uses
        // STATUS_ERROR, showing the dialog in both cases; -2000 records STATUS_ERROR without
        // showing it.
        if (event.mEventType == -2011) {
            if (mStatus == STATUS_NETWORK_ERROR){
                mStatus = STATUS_NETWORK_ERROR
                setErrorInfo("网络走丢了，请检查网络设置")
                setHandleInfo("重试")
                setErrorState(true)
            }else{
                mStatus = STATUS_ERROR
                setErrorInfo("网络走丢了，请检查网络设置")
                setHandleInfo("重试")
                setErrorState(true)
            }
        }else if (event.mEventType == -2000){
            mStatus = STATUS_ERROR
            setErrorInfo("网络走丢了，请检查网络设置")
            setHandleInfo("重试")
        }
        else if(event.mEventType == -2019){
            // -2019 only shows a toast built from the error code and leaves mStatus unchanged; any
            // other error event shows the retry dialog.
            Toast.makeText(context ,context.getString(R.string.player_error,event.code) ,Toast.LENGTH_LONG).show()
        }
        else {
            mStatus = STATUS_ERROR
            setErrorInfo("网络走丢了，请检查网络设置")
            setHandleInfo("重试")
            setErrorState(true)
        }
    }

    override fun onPlayerEvent(event: PlayerEvent) {
        when (event.mEventType) {
            -1019 -> {
                mCurrPosition = event.curr
            }
            -1001 -> {
                // Event -1001 resets the retry position to the start and rechecks the network
                // type.
                mCurrPosition = 0
                handleStatusUI(NetWorkStateManager.getInstance().mNetworkStateLiveData.value?.netType ?: 257)
            }
        }
    }

}
