/*
 * Runs one archive extraction as a coroutine on the IO dispatcher and reports it to an optional
 * ZipCallBack tagged with the task id. start launches excute, which hands ZipUtil.unZip an adapter
 * over the listener inside runInterruptible, so cancel() interrupts the extracting thread. The
 * task is always removed from UnzipManager afterwards, keyed by id or by src when id is null.
 */
package com.ks.frame.zip

import com.ks.frame.task.ITask
import java.io.File
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.GlobalScope
import kotlinx.coroutines.Job
import kotlinx.coroutines.launch
import kotlinx.coroutines.runInterruptible
import kotlinx.coroutines.withContext

class ZipTask @JvmOverloads constructor(val id: String?, val src:String, private val destDir:String, private val isDelZip: Boolean, private val listener: ZipCallBack?=null):ITask{
    /**
     * Extracts next to the archive, into the file's parent directory, with no listener.
     */
    constructor(id: String?, file: File, isDelZip: Boolean) : this(id, file.absolutePath, file.parentFile.absolutePath, isDelZip,null)
    var jobTask:Job?=null
    /**
     * Only a flag: pause clears it but does not stop the extraction.
     */
    private var running = false

    override fun start() {
        jobTask=GlobalScope.launch(Dispatchers.IO) {
            running = true
            excute()
        }
    }

    override fun pause() {
        running = false
    }

    override fun resume(): Boolean {
    return false
    }

    override fun cancel() {
        jobTask?.cancel()
        jobTask=null
    }

    override fun isRunning(): Boolean {
        return running
    }

    override suspend fun excute() {
        val file=File(src)
        if(!file.exists()){
            withContext(Dispatchers.Main){
                listener?.onError(id,"File not Exist please check")
            }
            UnzipManager.remove(id ?: src)
            return
        }
        // Stays null without a listener, which makes ZipUtil skip its size scan and progress
        // reports.
        val callback=listener?.run {
            object : InnerZipCallback{
                override fun onStart() {
                    listener?.onStart(id)
                }

                override fun onProgress(pb: Int) {
                    listener?.onProgress(id, pb)
                }

                /**
                 * Errors and success are posted to the main thread, while onStart and onProgress
                 * run on the IO thread.
                 */
                override fun onError(msg: String?) {
                    GlobalScope.launch (Dispatchers.Main){listener?.onError(id, msg)}
                }

                override fun onSuccess() {
                    GlobalScope.launch (Dispatchers.Main){listener?.onSucces(id)  }
                }
            }
        }
        try {
            // Interruptible, so cancel() stops the extraction between entries.
            runInterruptible { ZipUtil.unZip(file.absolutePath,destDir,isDelZip,callback) }
            // unZip already deletes the archive when isDelZip is set, so this only removes it if
            // it is still there.
            if(isDelZip&&file.exists()) file.delete()
        }catch (e:Exception){
            e.printStackTrace()
            // Unlike the adapter's callbacks, this onError runs on the IO thread.
            listener?.onError(id,e.message)
        }finally {
            UnzipManager.remove(id ?: src)
        }
        // Runs after errors too, with "" when id is null.
        listener?.onFinish(id?:"")
        running = false
    }

    fun attachTask(task:Job){
        jobTask=task
    }

}
