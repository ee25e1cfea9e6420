/*
 * Fetches an HLS authorization URL for a track and either passes it to the player stub or reports
 * the failure. The extension reads the track's ids, calls the repository, posts a buffering-stop
 * message to the UI handler, then branches on the result. Every failure path reports through the
 * common data listener on the main dispatcher.
 */
package com.ks.component.audioplayer.player.client

import com.ks.component.audioplayer.data.protocol.Track
import com.ks.component.audioplayer.data.repository.KsPlayerHolder
import com.ks.component.network.exception.ApiException
import com.ks.frame.net.bean.KsResult

import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.withContext

internal suspend fun KsPlayerManager.getInnerHlsUlr(track: Track?, map: HashMap<String, Any>?) {

    // A null track or missing ids fall back to 0 and an empty type, so the request is still sent.
    val rsourceId = track?.dataId ?: 0  //dataId,
    val resourcType = track?.type ?: ""   //type,
    val parentId = track?.album?.albumId ?: 0   //albumId

    val result = KsPlayerHolder.getHlsAuthUrl(rsourceId.toInt(), resourcType, parentId.toInt())
    result?.let {
        // A null result skips everything, including this buffering-stop message.
        mUiHandler?.obtainMessage(KsPlayerManager.TRANSCATION_ONBUFFERINGSTOP)?.sendToTarget()
        when (it) {
            is KsResult.Success -> {
                // A success with a null or empty URL is treated as an authorization failure.
                when (it.data?.resourceUrl?.isNotEmpty() == true) {
                    true -> {
                        // The URL is stored only when map is non-null, but setHlsUrl runs either
                        // way.
                        map?.let { map -> map["hlsUrl"] = it.data?.resourceUrl.toString() }
                        mPlayerStub?.setHlsUrl(track, map)
                    }
                    else -> {
                        withContext(Dispatchers.Main) {
                            mIKsCommonDataListener?.inValidAuthorization(track, it.code, it.message)
                        }
                    }
                }

            }
            is KsResult.Error -> {
                // An ApiException supplies its own code and display message, while other errors
                // use the result's code.
                when (val exception = it.exception) {
                    is ApiException -> withContext(Dispatchers.Main) {
                        mIKsCommonDataListener?.inValidAuthorization(
                            track,
                            exception.code,
                            exception.displayMessage
                        )
                    }

                    else -> withContext(Dispatchers.Main) {
                        mIKsCommonDataListener?.inValidAuthorization(
                            track,
                            it.code,
                            it.exception.message
                        )
                    }
                }

            }
        }
    }
}
