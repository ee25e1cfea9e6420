/*
 * Holds the app configuration and lets it travel through an Android Parcel. writeToParcel and the
 * CREATOR must handle fields in the same order: pems, shuzilm, system, imageQuality, then
 * appVoiceConfig. Each nullable nested object is preceded by an int flag, 0 for null and 1 for
 * present. The reader checks that flag before calling the nested CREATOR.
 */
package com.ks.picturebooks.base.bean

import android.os.Parcel
import android.os.Parcelable

data class AppConfig(
    val pems: List<String>?,
    val shuzilm: Shuzilm?,
    val system: SystemConfig?,
    val imageQuality: List<PictureConfig>?,
    val appVoiceConfig: AppVoiceConfig) : Parcelable {
    override fun describeContents(): Int {
        return 0
    }

    override fun writeToParcel(parcel: Parcel, flags: Int) {
        parcel.writeStringList(pems)
        if (shuzilm == null) {
            parcel.writeInt(0)
        } else {
            parcel.writeInt(1)
            shuzilm.writeToParcel(parcel, flags)
        }
        if (system == null) {
            parcel.writeInt(0)
        } else {
            parcel.writeInt(1)
            system.writeToParcel(parcel, flags)
        }
        if (imageQuality == null) {
            parcel.writeInt(0)
        } else {
            parcel.writeInt(1)
            // The count goes before the items so the reader can build a list of exactly that
            // length. For example, two entries are written as flag 1, count 2, then two pairs of
            // strings.
            parcel.writeInt(imageQuality.size)
            for (picture in imageQuality) {
                picture.writeToParcel(parcel, flags)
            }
        }
        // This is written last and without a flag because the property is non-null, so the reader
        // assumes a value is present.
        appVoiceConfig.writeToParcel(parcel, flags)
    }

    companion object {
        @JvmField
        val CREATOR: Parcelable.Creator<AppConfig> = object : Parcelable.Creator<AppConfig> {
            override fun createFromParcel(parcel: Parcel): AppConfig {
                // Arguments are evaluated left to right, so the argument order is also the read
                // order and must match writeToParcel field by field.
                return AppConfig(
                    parcel.createStringArrayList(),
                    if (parcel.readInt() == 0) {
                        null
                    } else {
                        Shuzilm.CREATOR.createFromParcel(parcel)
                    },
                    if (parcel.readInt() == 0) {
                        null
                    } else {
                        SystemConfig.CREATOR.createFromParcel(parcel)
                    },
                    if (parcel.readInt() == 0) {
                        null
                    } else {
                        List(parcel.readInt()) { PictureConfig.CREATOR.createFromParcel(parcel) }
                    },
                    AppVoiceConfig.CREATOR.createFromParcel(parcel)
                )
            }

            override fun newArray(size: Int): Array<AppConfig?> {
                return arrayOfNulls(size)
            }

        }
    }
}
