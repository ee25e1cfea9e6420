/*
 * Pairs a token with a refresh token and copies both through a Parcel: writeToParcel writes token
 * then refreshToken, and CREATOR reads them back by position in that order, so changing either
 * side alone swaps the two values.
 */
package com.ks.component.basedata

import android.os.Parcel
import android.os.Parcelable

data class TokenBind(
    val token: String? = null,
    val refreshToken: String? = null) : Parcelable {

    override fun describeContents() = 0

    override fun writeToParcel(dest: Parcel, flags: Int) = with(dest) {
        writeString(token)
        writeString(refreshToken)
    }

    companion object {
        @JvmField
        val CREATOR = object : Parcelable.Creator<TokenBind> {
            override fun createFromParcel(source: Parcel): TokenBind = TokenBind(
                    source.readString(),
                    source.readString()
            )
            override fun newArray(size: Int): Array<TokenBind?> = arrayOfNulls(size)
        }
    }
}
