/*
 * Wraps an optional Group. It is built either from JSON through fastjson or from a parcel. In the
 * parcel, a leading int flag records whether a Group record follows.
 */
package com.ks.picturebooks.channel.bean

import android.os.Parcel
import android.os.Parcelable
import com.alibaba.fastjson.JSON

data class ChannelTitleInfo(var group: Group?) : Parcelable {
    companion object {

        /**
         * Any parse failure, such as malformed JSON, prints the stack trace and returns null.
         * Callers must therefore handle a null result.
         */
        fun parse(json: String): ChannelTitleInfo? {
            return try {
                val channelInfo = JSON.parseObject<ChannelTitleInfo>(json, ChannelTitleInfo::class.java)
                channelInfo
            } catch (e: Exception) {
                e.printStackTrace()
                null
            }

        }

        @JvmField
        val CREATOR = object : Parcelable.Creator<ChannelTitleInfo> {
            override fun createFromParcel(parcel: Parcel): ChannelTitleInfo {
                // A flag of 0 means no group was written; any other value means a Group record
                // follows, read by Group's own CREATOR.
                val isNull = parcel.readInt() == 0

                if (isNull)
                    return ChannelTitleInfo(null);

                return ChannelTitleInfo(Group.CREATOR.createFromParcel(parcel))
            }

            override fun newArray(size: Int): Array<ChannelTitleInfo?> {
                return arrayOfNulls(size)
            }
        }
    }

    override fun describeContents(): Int {
        return 0
    }

    override fun writeToParcel(dest: Parcel, flags: Int) {

        // The writer emits 0 for a null group, or 1 followed by the group's fields. This matches
        // the check in createFromParcel.
        if (group == null) {
            dest.writeInt(0)
        } else {
            dest.writeInt(1)
            group!!.writeToParcel(dest, flags)
        }
    }
}
