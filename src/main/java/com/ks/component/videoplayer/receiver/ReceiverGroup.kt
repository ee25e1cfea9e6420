/*
 * Keeps receivers both in a map for lookup by key and in a list that fixes iteration order, so
 * sort affects foreach but not getReceiver. While a container is set, adding a receiver attaches
 * its skin and removing one detaches it. Removal also destroys the receiver.
 */
package com.ks.component.videoplayer.receiver

import androidx.collection.ArrayMap

import com.ks.component.videoplayer.view.ContainerComponent

import java.util.ArrayList
import java.util.Collections
import java.util.Comparator

class ReceiverGroup : IReceiverGroup {

    private val arrayMap: ArrayMap<String, IReceiver> = ArrayMap()
    private val receiverList : MutableList<IReceiver> = ArrayList()

    // 当前传入的参数容器
    private var container : ContainerComponent? = null

    private var isSet = false


    override fun onSeted(container: ContainerComponent) {
        this.container = container
        isSet = true
    }

    override fun unSet() {
        isSet = false
        this.container = null
    }

    override fun sort(comparator: Comparator<IReceiver>) {
        Collections.sort(receiverList,comparator)
    }

    override fun destroy() {

        // Skins are cleared only while a container is set, but receivers are destroyed either way.
        if(isSet){
            // 清除容器
            container?.removeAllSkin()
        }

        // 清除数据结构
        for(receiver in receiverList){
            receiver.destroy()
        }
        receiverList.clear()
    }

    override fun addReceiver(key: String, receiver: IReceiver) {
        val old = arrayMap[key]
        // A different receiver under the same key is detached and destroyed first. Re-adding the
        // same instance skips this step.
        if(old != null && old !== receiver){
            removeReceiver(key)
        }
        receiver.bindGroup(this)
        receiver.key = key

        receiverList.add(receiver)
        // Reusing a key replaces the map entry; the old receiver was removed from the list above.
        arrayMap[key] = receiver
        if(isSet){
            container?.attachSkin(receiver)
        }
    }

    override fun removeReceiver(key: String) {
        // An unknown key yields null, so nothing is detached or destroyed.
        val remove = arrayMap.remove(key)
        receiverList.remove(remove)
        if(isSet && remove != null){
            container?.detatchSkin(remove)
        }
        remove?.destroy()
    }

    override fun <T : IReceiver> getReceiver(key: String): T? {
        // The cast is unchecked because T is erased, so a wrong T fails only where the caller uses
        // the result.
        return arrayMap[key] as T?
    }

    override fun foreach(action: (IReceiver) -> Unit, fillter : ((IReceiver) -> Boolean)?) {
        // With a filter, matches are collected into a copy first, so the action may add or remove
        // receivers. Without one, the list is iterated directly and the action must not change it.
        if(fillter != null) {
            val filterArray = ArrayList<IReceiver>()
            for (receiver in receiverList) {
                if (fillter(receiver))
                    filterArray.add(receiver)
            }

            for(receiver in filterArray){
                action(receiver)
            }
        }else{
            for(receiver in receiverList){
                action(receiver)
            }
        }
    }
}
