/*
 * A singleton that queues ZipTask jobs through the inherited add method. Each overload keys its
 * task by the given id, or by the source path when the id is null.
 */
package com.ks.frame.zip

import com.ks.frame.task.AbsTaskManager

object UnzipManager:AbsTaskManager<ZipTask>() {

    fun unzip(id: String?,srcFile:String,destDir:String) {
        unzip(id ?: srcFile,srcFile,destDir,false)
    }

    /**
     * The key falls back to srcFile, but the ZipTask still gets the original id, which may be
     * null.
     */
    fun unzip(id: String?,srcFile:String,desDir:String,isDel:Boolean) {
        add(id ?: srcFile, ZipTask(id,srcFile,desDir,isDel))
    }

    fun unzip(
        id: String?,
        srcFile: String,
        desDir: String,
        isDelete: Boolean,
        zipCallBack: ZipCallBack
    ) {
        // Here both the key and the task's own id fall back to srcFile.
        add(id ?: srcFile,ZipTask(id ?: srcFile,srcFile,desDir,isDelete,zipCallBack))
    }

    fun unzip(id: String?, task: ZipTask) {
        add(id ?: task.src,task)
    }


    fun addTask(task: ZipTask) {
        // A task with a null id is keyed by one fixed fallback, so all such tasks share it.
        add(task.id ?: "",task)
    }


}
