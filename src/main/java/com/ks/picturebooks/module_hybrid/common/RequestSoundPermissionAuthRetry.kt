/*
 * Permission-retry handler that asks the given request to retry; as an object it is one shared
 * stateless instance.
 */
package com.ks.picturebooks.module_hybrid.common

import com.ks.ktx.ext.permission.PermissionRequest

object RequestSoundPermissionAuthRetry : (PermissionRequest) -> Unit {

  override fun invoke(it: PermissionRequest) {
    it.retry()
  }
}
