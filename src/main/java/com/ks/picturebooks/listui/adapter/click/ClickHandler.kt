/*
 * Turns clicks on a ListMultipleAdapter's items, and on their child views, into an analytics event
 * followed by navigation to the entity's router page. clickHandle installs both listeners. Each
 * listener resolves a ListEntity and passes it to clickImpl. clickImpl drops null entities and
 * those whose isIpAccompany() is true, then calls beatPoint, then hands the router, serialized by
 * Gson, to KsUriRouter. beatPoint builds its JSON payload on an IO coroutine, so navigation starts
 * without waiting for the event to be recorded.
 */
package com.ks.picturebooks.listui.adapter.click

import android.content.Context
import androidx.fragment.app.FragmentActivity
import androidx.lifecycle.lifecycleScope
import com.google.gson.Gson
import com.ks.frame.urirouter.KsUriRouter
import com.ks.picturebooks.base.analysisbehavior.AnalysisBehaviorPointRecorder
import com.ks.picturebooks.base.ext.getPageCode
import com.ks.picturebooks.base.ext.getSourceCode
import com.ks.picturebooks.listui.adapter.ListMultipleAdapter
import com.ks.picturebooks.listui.bean.ListEntity
import com.ks.picturebooks.listui.uicomponent.ListFragment
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.launch
import org.json.JSONObject

class ClickHandler {
    companion object {
        @JvmStatic
        fun clickHandle(
            context: Context,
            inFragment: ListFragment?,
            adapter: ListMultipleAdapter
        ) {
            // Whole-item clicks look up the entity by position in the adapter's data; items that
            // are not ListEntity are ignored.
            adapter.setOnItemClickListener { adapterOrigin, view, i ->
                val item = adapterOrigin.data[i]
                if (item is ListEntity) {
                    // If the adapter is not a ListMultipleAdapter, the click is dropped silently.
                    val tempAdapter = adapterOrigin as? ListMultipleAdapter ?: return@setOnItemClickListener
                    clickImpl(item, context, inFragment, tempAdapter, i)
                }

            }
            adapter.setOnItemChildClickListener { adapterOrigin, view, i ->
                // the entity is taken from the clicked view's tag
                val item = (view.tag as? ListEntity)
                val tempAdapter = adapterOrigin as? ListMultipleAdapter ?: return@setOnItemChildClickListener
                // A view with no ListEntity tag yields null, and clickImpl then returns without
                // doing anything.
                clickImpl(item, context, inFragment, tempAdapter, i)
            }
        }

        /**
         * Subtracting 32 from the first character turns an ASCII lowercase letter into its
         * capital, e.g. 'a' (97) becomes 'A' (65). Any other first character is shifted too, and
         * an empty string throws an index error.
         */
        private fun captureName(str: String): String {
            val cs = str.toCharArray()
            cs[0] = (cs[0].minus(32))
            return String(cs)
        }

        fun beatPoint(
            entry: ListEntity,
            context: Context?,
            inFragment: ListFragment?,
            adapter: ListMultipleAdapter,
            position: Int? = -1
        ) {
            // Entities without a router get no event, just as clickImpl only navigates when a
            // router exists.
            if (entry.router == null) return
            // A FragmentActivity is required for lifecycleScope and for the page and source codes;
            // any other context records nothing.
            val activity = context as? FragmentActivity ?: return
            // The work runs off the main thread and is cancelled along with the activity's
            // lifecycle.
            activity.lifecycleScope.launch(Dispatchers.IO) {
                try {
                    // When no point provider is set, nothing is built or sent.
                    AnalysisBehaviorPointRecorder.instance.pointProvider?.let {
                        val pageCode = activity.getPageCode()
                        val sourceCode = activity.getSourceCode()
                        val json = JSONObject()
                        json.put("channelId", inFragment?.mIdString)
                        inFragment?.mFunHashMap?.invoke()?.also {
                            json.put("nowPage", it["INPAGE"])
                        }
                        //有点击埋点数据,走点击埋点,没有用默认的

                        if (entry.statistics != null && entry.statistics!!.isNotEmpty()) {
                            // Server-supplied statistics replace every default field below;
                            // entries with a null or empty key or value are skipped.
                            entry.statistics?.apply {
                                forEach {
                                    if (!it.key.isNullOrEmpty() && !it.value.isNullOrEmpty()) {
                                        json.put(it.key, it.value)
                                    }
                                }
                            }
                        } else {
                            // With org.json, putting a null value removes the key, so absent
                            // fields such as a null title are left out of the payload.
                            json.put("componentType", entry.componentType)
                            json.put("title", entry.belongTitle ?: null)
                            json.put("cardName", entry.name)
                            json.put("cardId", entry.ralativePage?.cardId)
                            // content type is chosen by the first id present in the router params
                            entry.router?.params?.also {
                                // For example, params holding both a videoId and an audioId report
                                // contentType 3 with the videoId.
                                if (!it.pictureBookId.isNullOrEmpty()) {
                                    json.put("contentId", it.pictureBookId)
                                    json.put("contentType", 4)
                                } else if (!it.videoId.isNullOrEmpty()) {
                                    json.put("contentId", it.videoId)
                                    json.put("contentType", 3)
                                } else if (!it.audioId.isNullOrEmpty()) {
                                    json.put("contentId", it.audioId)
                                    json.put("contentType", 2)
                                } else if (!it.albumId.isNullOrEmpty()) {
                                    json.put("contentId", it.albumId)
                                    json.put("contentType", 1)
                                } else if (!it.url.isNullOrEmpty()) {
                                    // For entries with only a url, a page name containing any of
                                    // the three listed substrings gives contentType 5, otherwise
                                    // 7. The contentId is "-" in both cases.
                                    val onlineCode =
                                        entry.router?.page?.contains("消消乐") == true || entry.router?.page?.contains(
                                            "翻翻看"
                                        ) == true || entry.router?.page?.contains("乐园") == true
                                    if (onlineCode) {
                                        json.put("contentId", "-")
                                        json.put("contentType", 5)
                                    } else {
                                        json.put("contentId", "-")
                                        json.put("contentType", 7)
                                    }
                                }
                            }
                        }
                        // The card's sort value comes from the fragment's shared view model, keyed
                        // by cardId and name; it is null when there is no fragment.
                        val sort = inFragment?.mPublicViewModel?.getCardSort(
                            entry.ralativePage?.cardId,
                            entry.name
                        )
                        json.put("cardSort", sort)
                        it.CardListClick(pageCode, sourceCode, json)
                    }
                } catch (e: Exception) {
                    e.printStackTrace()
                }

            }
        }

        fun clickImpl(
            listEntity: ListEntity?,
            context: Context?,
            inFragment: ListFragment?,
            adapter: ListMultipleAdapter,
            position: Int? = -1
        ) {
            if (listEntity == null || listEntity.isIpAccompany()) {
                return
            }
            beatPoint(listEntity, context, inFragment, adapter, position)
            val router = listEntity.router
            if (router != null) {
                // router.page selects the destination, and the whole router object travels as its
                // JSON parameter.
                KsUriRouter.startNativeUri(context, router.page, Gson().toJson(router))
            }
        }
    }
}
