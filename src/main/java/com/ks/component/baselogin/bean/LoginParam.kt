/*
 * Holds a mobile number and an SMS code as a Parcelable data class, written to and read from the
 * parcel in the same field order.
 */
package com.ks.component.baselogin.bean

import android.os.Parcel
import android.os.Parcelable

data class LoginParam(var mobile: String?="",var smsCode:String?="") : Parcelable {

    override fun writeToParcel(parcel: Parcel, flags: Int) {
        parcel.writeString(mobile)
        parcel.writeString(smsCode)
    }

    override fun describeContents(): Int {
        return 0
    }

    class Creator : Parcelable.Creator<LoginParam> {
        override fun createFromParcel(parcel: Parcel): LoginParam {
            // Reads must match writeToParcel's order, mobile then smsCode; a null field reads back
            // as null, so both properties stay nullable.
            return LoginParam(parcel.readString(), parcel.readString())
        }

        override fun newArray(size: Int): Array<LoginParam?> {
            return arrayOfNulls(size)
        }
    }

    companion object {
        @JvmField
        val CREATOR: Parcelable.Creator<LoginParam> = Creator()

        @JvmStatic
        fun forMobile(mobile: String,smsCode: String) = LoginParam(mobile,smsCode)
    }
}
