package com.ks.frame.upload.upload

import android.os.Handler
import android.os.Message

import com.ks.frame.upload.data.UploadConsts

import okio.Buffer
import okio.BufferedSink
import okio.ForwardingSink
import okio.buffer
import okio.Sink

import okhttp3.MediaType
import okhttp3.RequestBody

class ProgressRequestBody(private val requestBody: RequestBody?, private val handler: Handler?) :
    RequestBody() {
    private var countingSink: CountingSink? = null
    override fun contentType(): MediaType? {
        return requestBody?.contentType()
    }

    override fun contentLength(): Long {
        // An absent body reports length 0.
        return requestBody?.contentLength()?:0L
    }

    /**
     * Write failures are not rethrown; they are posted as message UploadConsts.ERROR with the
     * exception text.
     */
    override fun writeTo(sink: BufferedSink) {
        try {
            // A new CountingSink per write restarts the byte count at zero when the body is
            // written again.
            countingSink = CountingSink(sink)
            val bufferedSink = countingSink!!.buffer()
            requestBody?.writeTo(bufferedSink)
            // Without the flush, bytes left in the buffer would never reach the sink or the count.
            bufferedSink.flush()
        } catch (e: Exception) {
            val message = Message.obtain()
            message.what = UploadConsts.ERROR
            message.obj = e.toString()
            handler?.sendMessage(message)
        }
    }

    protected inner class CountingSink   //  参数为下游的sink 对象
        (delegate: Sink?) : ForwardingSink(delegate!!) {
        //当做到输出时，实际写入输出流的字节数
        private var currentLength: Long = 0

        // Posts UploadConsts.PROGRESS after every chunk with the running total and the full
        // length, cast to Int, so bodies over Int.MAX_VALUE bytes report wrong values.
        override fun write(source: Buffer, byteCount: Long) {
            super.write(source, byteCount)
            currentLength += byteCount
            val message = Message.obtain()
            message.what = UploadConsts.PROGRESS
            message.arg1 = currentLength.toInt()
            message.arg2 = contentLength().toInt()
            handler?.sendMessage(message)
        }
    }

}
