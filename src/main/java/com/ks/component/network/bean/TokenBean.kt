/*
 * Carries an access token and a refresh token through an Android Parcel. Both strings are written
 * and read in the same order, token first and then refreshToken, and either one may be null.
 */
package com.ks.component.network.bean

import android.os.Parcel
import android.os.Parcelable

data class TokenBean(var token: String?,var refreshToken: String?) : Parcelable {

    override fun writeToParcel(parcel: Parcel, flags: Int) {
        parcel.writeString(token)
        parcel.writeString(refreshToken)
    }

    override fun describeContents(): Int {
        return 0
    }

    companion object CREATOR : Parcelable.Creator<TokenBean> {
        /**
         * Reads in the same order that writeToParcel writes, so swapping the two calls would swap
         * the tokens.
         */
        override fun createFromParcel(parcel: Parcel): TokenBean {
            return TokenBean(parcel.readString(), parcel.readString())
        }

        override fun newArray(size: Int): Array<TokenBean?> {
            return arrayOfNulls(size)
        }
    }
}
