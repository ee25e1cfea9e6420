/*
 * Holds the server's package check result: download URLs and MD5 values for a patch package and a
 * full package, plus a string list and a string map. It copies them to and from a Parcel so the
 * result can pass between Android components. The write order and the read order must stay
 * identical.
 */
package com.ks.component.thesysforce.data

import android.os.Parcel
import android.os.Parcelable

class TheForceSystemBean( ): Parcelable {
    var patchDownloadUrl: String? = ""//差分包下载地址
    var packageDownloadUrl: String? = ""//全量包下载地址
    var patchMD5: String? = ""//差分包的MD5值
    var packageMD5 :String? = ""//全量包的MD5值
    var useCache :List<String>? = emptyList()
    var map :Map<String, String>? = mapOf()

    companion object {
        // Android looks up a static CREATOR field when unparcelling; @JvmField exposes it as a
        // plain static field rather than through a companion getter.
        @JvmField
        val CREATOR: Parcelable.Creator<TheForceSystemBean?> = object : Parcelable.Creator<TheForceSystemBean?> {
            // A presence flag comes first: nonzero is followed by the fields in writeToParcel's
            // order, and zero gives null.
            override fun createFromParcel(`in`: Parcel): TheForceSystemBean? {
                return if (`in`.readInt() != 0) {
                    TheForceSystemBean().apply {
                        patchDownloadUrl = `in`.readString()
                        packageDownloadUrl = `in`.readString()
                        patchMD5 = `in`.readString()
                        packageMD5 = `in`.readString()
                        useCache = `in`.createStringArrayList()
                        // The unchecked cast assumes the written map held only String keys and
                        // values.
                        map = `in`.readHashMap(TheForceSystemBean::class.java.classLoader) as Map<String, String>?
                    }
                } else null
            }

            override fun newArray(size: Int): Array<TheForceSystemBean?> {
                return arrayOfNulls(size)
            }
        }
    }

    override fun describeContents(): Int {
        return 0
    }

    /**
     * Writes the flag that createFromParcel reads, then the fields.
     */
    override fun writeToParcel(parcel: Parcel, flags: Int) {
        // Because the flag is always 1, createFromParcel never returns null for data written here.
        parcel.writeInt(1)
        parcel.writeString(patchDownloadUrl)
        parcel.writeString(packageDownloadUrl)
        parcel.writeString(patchMD5)
        parcel.writeString(packageMD5)
        parcel.writeStringList(useCache)
        parcel.writeMap(map)
    }
}
