/*
 * Runs one HTTP upload off the main thread and reports its progress as Handler messages. upload
 * wraps the callback in an UploadProgressHandler, sends the start message and launches doupload on
 * the IO dispatcher. doupload resolves the address and gets the body from the subclass's
 * initRequestBody. It wraps that body in ProgressRequestBody with the same handler and passes it
 * to OkHttpManager, whose callback turns the response into a finish or error message. cancel acts
 * only on call, which is set once the request is issued.
 */
package com.ks.frame.upload.upload

import android.os.Handler
import android.os.Message
import android.text.TextUtils
import com.ks.frame.upload.DefaultUrlGet
import com.ks.frame.upload.callback.IUrlGet
import com.ks.frame.upload.callback.UploadCallback
import com.ks.frame.upload.data.UploadConsts
import com.ks.frame.upload.data.UploadFile
import com.ks.frame.upload.data.UrlBean
import com.ks.frame.upload.http.OkHttpManager
import java.io.IOException
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.GlobalScope
import kotlinx.coroutines.Job
import kotlinx.coroutines.launch
import okhttp3.Call
import okhttp3.Callback
import okhttp3.RequestBody
import okhttp3.Response

abstract class BaseUploadRequest : IUpload {
    protected var url: String? = null
    protected var host: String? = null
    protected var port: String? =  null
    protected var protocol: String? =  null
    var cdn: String? =  null
    protected var uri: String? =  null
    protected var params: MutableMap<String, String>? = null
    protected var headers: MutableMap<String, String>? = null
    protected var method: String? = null
    protected var file: UploadFile? = null
    protected var handler: Handler? = null
    protected var call: Call? = null
    var coroutine: Job? = null
    protected var urlGet: IUrlGet? = DefaultUrlGet()

    protected var uploadType: Int = 1

    override fun pause() {

    }

    override fun cancel() {
        call?.cancel()
    }

    /**
     * Sends the start message (UploadConsts.START) before the IO work is launched, so it always
     * comes before any progress, success or failure message.
     */
    override fun upload(callback: UploadCallback): IUpload {
        handler = UploadProgressHandler(callback).handler
        handler?.sendEmptyMessage(UploadConsts.START)

        // The launched Job is kept in coroutine for callers; cancel in this class stops only the
        // HTTP call.
        coroutine = GlobalScope.launch(Dispatchers.IO) {
            doupload()
        }

        return this
    }

    suspend protected fun doupload(){
        var urlBean: UrlBean? = null
        // The lookup runs only when no URL was given; with a given URL, cdn and uri keep their
        // earlier values.
        if(TextUtils.isEmpty(url)){
            urlBean = urlGet?.getRealUrl(file)
        }

        if(urlBean != null){
            // The resolved host becomes the request URL, and cdn and key are kept so that a
            // success can be reported as a cdn/key address instead of the response body.
            url = urlBean.host.toString()
            cdn = urlBean.cdn
            uri = urlBean.key
            // Makes sure a header map exists so the form-mode Content-Type put below has a map to
            // go into.
            if(headers == null){
                headers = HashMap()
            }
        }

        // Still empty means the lookup gave nothing, so the failure (UploadConsts.ERROR) is
        // reported and no request is made.
        if(TextUtils.isEmpty(url)){
            val msg = handler?.obtainMessage()
            if(msg!=null) {
                msg?.obj = "获取上传地址失败"
                msg?.what = UploadConsts.ERROR
                handler?.sendMessage(msg)
            }

            return
        }
        // HTTP_FORM_MODE marks a form upload and forces a multipart Content-Type header.
        if(uploadType == UploadConsts.HTTP_FORM_MODE){
            headers?.put("Content-Type", "multipart/form-data")
        }
        // urlBean is null when a URL was supplied up front, so subclasses must be able to build a
        // body without it.
        val reqBody = initRequestBody(urlBean)
        val progressRequestBody = ProgressRequestBody(reqBody, handler)
        // url!! holds because the empty check above returns early.
        call = OkHttpManager.getInstance().initRequest(url!!, method, progressRequestBody, headers, object: Callback {
            override fun onFailure(call: Call, e: IOException) {
                val msg = Message.obtain().apply {
                    what = UploadConsts.ERROR
                    obj = e.toString()
                }
                // OkHttp calls back on its own thread, and the Handler carries the result to the
                // handler's thread.
                handler!!.sendMessage(msg)
            }

            override fun onResponse(call: Call, response: Response) {
                if (response.isSuccessful) {
                    val msg = Message.obtain()
                    msg.what = UploadConsts.FINISH
                    // With cdn "c" and uri "a/b.png", for example, the result is "c/a/b.png" and
                    // the body is closed unread; otherwise the body text is the result.
                    if(cdn != null && uri != null){
                        msg.obj = "$cdn/$uri"
                        response.close()
                        handler!!.sendMessage(msg)
                    }else {
                        msg.obj = response.body!!.string()
                        handler!!.sendMessage(msg)
                    }
                } else {
                    // A response that is not successful is reported as ERROR, with the body text
                    // as its payload.
                    val msg = Message.obtain()
                    msg.what = UploadConsts.ERROR
                    msg.obj = response.body!!.string()
                    handler!!.sendMessage(msg)
                }
            }
        })
    }

    abstract override fun initRequestBody(url: UrlBean?): RequestBody?

    /** 由构建器传入请求方式与上传地址获取 */
    internal fun config(method: String?, urlGet: IUrlGet?): BaseUploadRequest {
        this.method = method
        this.urlGet = urlGet
        return this
    }
}
