/*
 * Navigation parameters carried inside a Router, passed through a Parcel. The Parcel constructor
 * reads the fields in exactly the order writeToParcel writes them: seven strings, the needPortrait
 * pair, then pageId.
 */
package com.ks.picturebooks.mine.bean

import android.os.Parcel
import android.os.Parcelable

data class Params(
    val audioId: String?,
    val albumId: String?,
    val pictureBookId: String?,
    val videoId: String?,
    val url: String?,
   var activityId: String?,
    var showBackButton: String?,
    var needPortrait: Int?,
    var pageId: String?
): Parcelable {
    constructor(parcel: Parcel) : this(
        parcel.readString(),
        parcel.readString(),
        parcel.readString(),
        parcel.readString(),
        parcel.readString(),
        parcel.readString(),
        parcel.readString(),
        parcel.readInt().run{
            // A flag of 0 means needPortrait was null and no value follows. Any other flag reads
            // the next int as the value, so 1 followed by 5 gives 5.
            if (equals(0)){
                null
            } else{
                parcel.readInt()
            }
        },
        parcel.readString()
    ) {
    }

    override fun writeToParcel(parcel: Parcel, flags: Int) {
        parcel.writeString(audioId)
        parcel.writeString(albumId)
        parcel.writeString(pictureBookId)
        parcel.writeString(videoId)
        parcel.writeString(url)
        parcel.writeString(activityId)
        parcel.writeString(showBackButton)
       // The nullable Int is written as a presence flag plus the value, so null stays distinct
       // from 0 when read back.
       if (needPortrait == null){
           parcel.writeInt(0)
       } else{
           parcel.writeInt(1)
           parcel.writeInt(needPortrait!!)
       }

        parcel.writeString(pageId)
    }

    override fun describeContents(): Int {
        return 0
    }

    companion object CREATOR : Parcelable.Creator<Params> {
        override fun createFromParcel(parcel: Parcel): Params {
            return Params(parcel)
        }

        override fun newArray(size: Int): Array<Params?> {
            return arrayOfNulls(size)
        }
    }
}
