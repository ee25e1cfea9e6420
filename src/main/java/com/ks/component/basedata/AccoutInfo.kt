/*
 * Holds the mutable user, VIP and token state of an account and can move that state through a
 * Parcel. The reSet methods replace one or more fields and then run an optional callback, so the
 * callback sees the new values. Parceling writes each field as a 1/0 presence marker plus its
 * data, in the order user, vip, token. The constructor must read them back in that order.
 */
package com.ks.component.basedata

import android.os.Parcel
import android.os.Parcelable

//账号所有属性
data class AccoutInfo(
    var user: User? = null,
    var vip: Vip? = null,
    var token: TokenBind? = null
) : Parcelable {

    /**
     * The block runs only after the assignment and is skipped when it is null.
     */
    fun reSetVip(v: Vip?, block: (() -> Unit)? = null) {
        vip = v
        block?.let { it() }
    }

    fun reSetUser(u: User?, block: (() -> Unit)? = null) {
        user = u
        block?.let { it() }
    }

    fun reSetInfo(u: User?, v: Vip?, block: (() -> Unit)? = null){
        user = u
        vip = v
        block?.let { it() }
    }

    fun reSetToken(t: TokenBind?, block: (() -> Unit)? = null){
        token = t
        block?.let { it() }
    }

    /**
     * Assigns all three fields, nulls included, so passing null clears that field.
     */
    fun reSetAll(u: User?, v: Vip?, t: TokenBind?, block: (() -> Unit)? = null){
        user = u
        vip = v
        token = t
        block?.let { it() }
    }

    /**
     * Reads the three presence markers in write order. A 0 leaves that field null and reads no
     * data for it.
     */
    constructor(parcel: Parcel) : this(
        parcel.run {
            // @Parcelize makes CREATOR after Kotlin resolves names, so it is looked up at run time
            if (readInt() != 0) (User::class.java.getField("CREATOR").get(null) as Parcelable.Creator<*>).createFromParcel(this) as User else null
        },
        parcel.run {
            if (readInt() != 0) Vip.CREATOR.createFromParcel(this) else null
        },
        parcel.run {
            if (readInt() != 0) TokenBind.CREATOR.createFromParcel(this) else null
        }
    )

    override fun writeToParcel(parcel: Parcel, flags: Int) {
        user?.run {
            parcel.writeInt(1)
            writeToParcel(parcel, 0)
        } ?: parcel.writeInt(0)
        vip?.run {
            parcel.writeInt(1)
            writeToParcel(parcel, 0)
        } ?: parcel.writeInt(0)
        token?.run {
            parcel.writeInt(1)
            writeToParcel(parcel, 0)
        } ?: parcel.writeInt(0)
    }

    override fun describeContents(): Int {
        return 0
    }

    companion object CREATOR : Parcelable.Creator<AccoutInfo> {
        override fun createFromParcel(parcel: Parcel): AccoutInfo {
            return AccoutInfo(parcel)
        }

        override fun newArray(size: Int): Array<AccoutInfo?> {
            return arrayOfNulls(size)
        }
    }
}
