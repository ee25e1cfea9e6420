/*
 * Holds login profile strings plus an integer error code and message, and can be saved by Java
 * serialization or passed as an Android Parcelable. writeToParcel writes the thirteen fields in
 * declaration order, and Creator.createFromParcel reads them back in that same order as positional
 * constructor arguments. Adding, removing or reordering a field means changing both methods
 * together.
 */
package com.ks.frame.wechatlogin.bean

import android.os.Parcel
import android.os.Parcelable
import java.io.Serializable

data class LoginformParamWeixin(
    var openid: String? = null,
    var nickname: String? = null,
    var sex: String? = null,
    var birthday: String? = null,
    var province: String? = null,
    var city: String? = null,
    var country: String? = null,
    var headImgUrl: String? = null,
    var unionId: String? = null,
    var language: String? = null,
    var privilege: String? = null,
    var errorCode: Int = 0,
    var errorMsg: String? = null
) : Serializable, Parcelable {

    override fun describeContents(): Int {
        return 0
    }

    override fun writeToParcel(parcel: Parcel, flags: Int) {
        parcel.writeString(openid)
        parcel.writeString(nickname)
        parcel.writeString(sex)
        parcel.writeString(birthday)
        parcel.writeString(province)
        parcel.writeString(city)
        parcel.writeString(country)
        parcel.writeString(headImgUrl)
        parcel.writeString(unionId)
        parcel.writeString(language)
        parcel.writeString(privilege)
        // errorCode is the only int, so the reader must call readInt at exactly this twelfth
        // position.
        parcel.writeInt(errorCode)
        parcel.writeString(errorMsg)
    }

    class Creator : Parcelable.Creator<LoginformParamWeixin> {
        override fun createFromParcel(parcel: Parcel): LoginformParamWeixin {
            return LoginformParamWeixin(
                parcel.readString(), parcel.readString(), parcel.readString(),
                parcel.readString(), parcel.readString(), parcel.readString(),
                parcel.readString(), parcel.readString(), parcel.readString(),
                parcel.readString(), parcel.readString(), parcel.readInt(),
                parcel.readString()
            )
        }

        /**
         * Returns an array of the requested size with every slot null.
         */
        override fun newArray(size: Int): Array<LoginformParamWeixin?> {
            return arrayOfNulls(size)
        }
    }

    companion object {
        @JvmField
        val CREATOR: Parcelable.Creator<*> = Creator()
    }
}
