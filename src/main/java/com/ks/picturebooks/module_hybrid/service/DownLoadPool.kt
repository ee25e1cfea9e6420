/*
 * Tracks pending downloads with two structures. A ConcurrentHashMap holds each DownLoadItem by its
 * id string. A LinkedList holds the order of ids, and every access to that list is synchronized on
 * the list itself. recordItem fills both at once, while the queue helpers let a consumer peek at,
 * pop, or drop ids. The map and the queue are updated separately, so an id can sit in one without
 * the other.
 */
package com.ks.picturebooks.module_hybrid.service

import android.text.TextUtils
import com.ks.picturebooks.module_hybrid.bean.DownLoadItem
import java.util.LinkedList
import java.util.concurrent.ConcurrentHashMap

class DownLoadPool{

    /**
     * Keyed by the same id strings that are placed in the queue.
     */
    val downloadMap:ConcurrentHashMap<String,DownLoadItem> = ConcurrentHashMap()
    private val downloadQueue: LinkedList<String> = LinkedList()

    /**
     * 记录下载信息&下载文件队列
     */
    fun recordItem(idtype:String?, item: DownLoadItem?, level: PoolLevel = PoolLevel.NORMAL){
        // An id is queued when it is null or not yet in the map, so recording a known id again
        // only replaces its item. Priority sets the queue position: with queue [a, b], HIGH c
        // gives [c, a, b]. NORMAL and LOW both append, giving [a, b, c].
        if (!(idtype != null && downloadMap.containsKey(idtype))) {
            synchronized(downloadQueue) { when(level) {
                PoolLevel.HIGH -> {
                    downloadQueue.offerFirst(idtype)
                }
                PoolLevel.NORMAL -> {
                    downloadQueue.offer(idtype)
                }
                PoolLevel.LOW -> {
                    downloadQueue.offerLast(idtype)
                }
            } }
        }

        // The item is stored only when both the id and the item are non-null.
        if (item != null) {
            if (idtype != null) {
                downloadMap.put(idtype,item)
            }
        }
    }

    fun getItem(idtypeKey:String?):DownLoadItem?{
        // A null or empty key returns null without touching the map.
        if (TextUtils.isEmpty(idtypeKey)) {
            return null
        }
        return downloadMap.get(idtypeKey!!)
    }

    fun removeItem(idtype: String?){
        if (TextUtils.isEmpty(idtype)) {
            return
        }
        downloadMap.remove(idtype!!)
    }

    /**
     * Drops the id from both the queue and the map.
     */
    fun removePool(idtype: String?){
        removeInQueue(idtype)
        removeItem(idtype)
    }

    fun removeInQueue(st:String?){
        synchronized(downloadQueue) { downloadQueue.remove(st) }
    }

    fun addInQueue(item:String?){
        // Appends without checking for duplicates, unlike recordItem.
        synchronized(downloadQueue) { downloadQueue.offer(item) }
    }

    fun popInQueue():String?{
        // Returns null when the queue is empty.
        return synchronized(downloadQueue) { downloadQueue.poll() }
    }

    fun peekInQueue():String?{
        return synchronized(downloadQueue) { downloadQueue.peek() }
    }

    fun contaitsInQueue(item:String?):Boolean{
        return synchronized(downloadQueue) { downloadQueue.contains(item) }
    }

    fun isEmptyInQueue():Boolean{
        return synchronized(downloadQueue) { downloadQueue.size==0 }
    }
}
