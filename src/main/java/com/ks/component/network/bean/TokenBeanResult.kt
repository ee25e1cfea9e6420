/*
 * Wraps an optional TokenBean so it can pass through a Parcel. It writes an int flag before the
 * nested token's fields and reads that flag back to decide whether to rebuild the token or yield
 * null.
 */
package com.ks.component.network.bean

import android.os.Parcel
import android.os.Parcelable

data class TokenBeanResult(var token: TokenBean?) : Parcelable {

    override fun writeToParcel(parcel: Parcel, flags: Int) {
        // A leading 0/1 flag marks whether a token follows
        val token = this.token
        if (token == null) {
            parcel.writeInt(0)
        } else {
            parcel.writeInt(1)
            token.writeToParcel(parcel, flags)
        }
    }

    override fun describeContents(): Int {
        return 0
    }

    companion object CREATOR : Parcelable.Creator<TokenBeanResult> {
        override fun createFromParcel(parcel: Parcel): TokenBeanResult {
            // The flag must be read before anything else, because writeToParcel writes it first.
            // If it were not read first, the token's strings would be read from the wrong place;
            // any value other than 0 makes the nested token be read.
            return TokenBeanResult(
                if (parcel.readInt() == 0) null else TokenBean.CREATOR.createFromParcel(parcel)
            )
        }

        override fun newArray(size: Int): Array<TokenBeanResult?> {
            return arrayOfNulls(size)
        }
    }

}
