package com.ks.component.thesysforce.data

import android.os.Parcel
import android.os.Parcelable

/**
 * Server result of the patch check. The patch and package URL and MD5 fields default to empty
 * strings, not null.
 */
class TheForceSystemBean( ): Parcelable {
    var patchDownloadUrl: String? = ""//差分包下载地址
    var packageDownloadUrl: String? = ""//全量包下载地址
    var patchMD5: String? = ""//差分包的MD5值
    var packageMD5 :String? = ""//全量包的MD5值
    var useCache :List<String>? = emptyList()
    var map :Map<String, String>? = mapOf()

    companion object {
        @JvmField
        val CREATOR: Parcelable.Creator<TheForceSystemBean?> = object : Parcelable.Creator<TheForceSystemBean?> {
            // Only a presence flag goes through the parcel. A nonzero flag gives a fresh bean
            // whose fields keep their default values, and zero gives null.
            override fun createFromParcel(`in`: Parcel): TheForceSystemBean? {
                return if (`in`.readInt() != 0) {
                    TheForceSystemBean()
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
     * Writes just the flag that createFromParcel reads. No field values are written.
     */
    override fun writeToParcel(parcel: Parcel, flags: Int) {
        parcel.writeInt(1)
    }
}
