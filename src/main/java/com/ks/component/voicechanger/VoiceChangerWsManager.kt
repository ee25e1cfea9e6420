/*
 * Keeps one shared web socket for voice changing and routes its events to a single
 * KsVoiceChangerListener. init replaces any open socket, and sendDataD clears the destination file
 * and then sends a frame. Incoming binary frames are appended to that file, and a normal close
 * reports the file as the result. The destination path must be set before sending, because both
 * the clearing and the appending read it.
 */
package com.ks.component.voicechanger

import android.content.Context
import com.ks.component.network.model.api.KsRetrofitClient
import com.ks.frame.interceptor.manager.GlobalUrlManager
import java.io.File
import java.io.FileOutputStream
import okhttp3.Request
import okhttp3.Response
import okhttp3.WebSocket
import okhttp3.WebSocketListener
import okio.ByteString

/**
 * 讯飞变声 web socket: sends the request frame (VcDataCreator), appends the PCM the server answers with (binary
 * frames) to the destination file, and reports success when the server closes normally. The host comes from the
 * app's domain table under [VC_DOMAIN] (GlobalUrlManager.mDomain); without an entry the placeholder host fails.
 */
class VoiceChangerWsManager private constructor() {

    companion object {
        const val VC_DOMAIN = "voicechanger"
        private const val VC_URL = "wss://voicechanger.example/v1/vc"
        private val instance = VoiceChangerWsManager()

        fun getInstance() = instance
    }

    private var listener: KsVoiceChangerListener? = null
    private var destVoiceFilePath: String? = null
    private var webSocket: WebSocket? = null

    fun setKsVoiceChangerListener(listener: KsVoiceChangerListener?) {
        this.listener = listener
    }

    fun setDestVoiceFilePath(path: String?) {
        destVoiceFilePath = path
    }

    fun init(context: Context?) {
        // The old socket is closed first, so its late close is ignored by onClosing, which only
        // reports for the current socket.
        disconnect()
        val request = Request.Builder().url(VC_URL).header(GlobalUrlManager.DOMAIN, VC_DOMAIN).build()
        webSocket = KsRetrofitClient.getOkHttpClient().newWebSocket(request, socketListener)
    }

    fun sendDataD(data: ByteString) {
        // 新的变声结果覆盖上一次的文件
        destVoiceFilePath?.let { File(it).apply { parentFile?.mkdirs() }.delete() }
        // An error is reported at once when there is no socket or OkHttp refuses the frame.
        if (webSocket?.send(data) != true) listener?.onError("web socket 未连接")
    }

    fun disconnect() {
        webSocket?.close(1000, null)
        webSocket = null
    }

    private val socketListener = object : WebSocketListener() {
        override fun onOpen(webSocket: WebSocket, response: Response) {
            listener?.onOpen(true)
        }

        override fun onMessage(webSocket: WebSocket, bytes: ByteString) {
            // The file is opened in append mode for each frame, so a result that arrives in
            // several frames ends up whole in one file. Text frames are not handled.
            destVoiceFilePath?.let { FileOutputStream(it, true).use { out -> bytes.write(out) } }
        }

        override fun onClosing(webSocket: WebSocket, code: Int, reason: String) {
            // Answers the server's close so the socket can finish closing, even when it is no
            // longer the current socket.
            webSocket.close(1000, null)
            if (webSocket !== this@VoiceChangerWsManager.webSocket) return
            // 1000 is the normal-closure code; any other code passes the server's reason as the
            // error.
            if (code == 1000) listener?.onChangeSuccess(destVoiceFilePath) else listener?.onError(reason)
        }

        override fun onFailure(webSocket: WebSocket, t: Throwable, response: Response?) {
            // Unlike onClosing, failures are reported for any socket, including one already
            // replaced.
            listener?.onFailure()
        }
    }
}
