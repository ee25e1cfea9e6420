/*
 * Immutable Parcelable pair of nullable strings, masterUserId and salveFlag, both defaulting to
 * null.
 */
package com.ks.component.basedata

import android.os.Parcelable
import kotlinx.android.parcel.Parcelize

@Parcelize
data class UserBind(
    val masterUserId: String ? = null,
    val salveFlag: String ? = null
) : Parcelable
