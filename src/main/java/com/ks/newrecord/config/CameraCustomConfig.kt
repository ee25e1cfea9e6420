/*
 * Holds the camera capture settings as mutable fields with defaults, and exposes them through
 * read-only properties. The Builder creates one instance up front, and each setter writes into
 * that instance. build() checks the auto-quality rule and returns that same object. Instances can
 * be passed as Serializable or Parcelable. writeToParcel and Creator.createFromParcel must keep
 * the same field order and types, or every value after a mismatch is read wrongly.
 */
package com.ks.newrecord.config

import android.os.Parcel
import android.os.Parcelable
import com.ks.frame.camera.Config
import com.ks.frame.camera.utils.Size
import java.io.Serializable
import kotlin.jvm.JvmField
import kotlin.jvm.JvmStatic

/**
 * cameraConfig
 */
class CameraCustomConfig @JvmOverloads constructor(
    var mMediaAction: Int = 101,
    var mMediaQuality: Int = 12,
    var mCameraFace: Int = 7,
    var mVideoDuration: Int = 60000,
    var mVideoFileSize: Long = -1L,
    var mMinimumVideoDuration: Int = 1000,
    var mCompressDir: String = "",
    var mFlashMode: Int = 2,
    var mSize: Size = Config.RECOMMEND_SIZE,
    var mMaxFileCount: Int = PublicVariables.MAX_FILE_COUNT,
    var mMaxVideoFileCount: Int = PublicVariables.MAX_VIDEO_FILE_COUNT,
    var mCustomSaveDir: String? = null,
    var mIsCompress: Boolean = false
) : Serializable, Parcelable {
    /**
     * These properties return the current field value on each read, so writes made after
     * construction, directly or through a builder, show through.
     */
    val mediaQuality: Int
        get() = mMediaQuality

    val videoFileSize: Long
        get() = mVideoFileSize

    val minimumVideoDuration: Int
        get() = mMinimumVideoDuration

    val flashMode: Int
        get() = mFlashMode

    val mediaAction: Int
        get() = mMediaAction

    val cameraFace: Int
        get() = mCameraFace

    val compressDir: String
        get() = mCompressDir

    val size: Size
        get() = mSize

    val videoDuration: Int
        get() = mVideoDuration
    
    val maxFileCount: Int
        get() = mMaxFileCount
    
    val maxVideoFileCount: Int
        get() = mMaxVideoFileCount

    val customSaveDir: String?
        get() = mCustomSaveDir

    fun getIsCompress(): Boolean = mIsCompress

    /**
     * Always returns 0, whatever the other fields hold.
     */
    val degrees: Int
        get() = 0

    class Builder {
        /**
         * This is the only instance the builder ever makes: every setter mutates it and build
         * returns it, not a copy.
         */
        private val cameraConfig = CameraCustomConfig()

        fun setMediaAction(mediaAction: Int): Builder {
            cameraConfig.mMediaAction = mediaAction
            return this
        }

        fun setMediaQuality(mediaQuality: Int): Builder {
            cameraConfig.mMediaQuality = mediaQuality
            return this
        }

        fun setVideoDuration(videoDurationInMilliseconds: Int): Builder {
            cameraConfig.mVideoDuration = videoDurationInMilliseconds
            return this
        }

        fun setMinimumVideoDuration(minimumVideoDurationInMilliseconds: Int): Builder {
            cameraConfig.mMinimumVideoDuration = minimumVideoDurationInMilliseconds
            return this
        }

        fun setVideoFileSize(videoSizeInBytes: Long): Builder {
            cameraConfig.mVideoFileSize = videoSizeInBytes
            return this
        }

        fun setFlashMode(flashMode: Int): Builder {
            cameraConfig.mFlashMode = flashMode
            return this
        }

        fun setCamera(camera: Int): Builder {
            cameraConfig.mCameraFace = camera
            return this
        }

        fun setSize(sz: Size): Builder{
            cameraConfig.mSize = sz
            return this
        }

        /**
         * Returns nothing, so a call chain cannot continue past this setter.
         */
        fun setCompressDir(dir: String){
            cameraConfig.mCompressDir = dir
        }
        
        fun setMaxFileCount(count: Int): Builder{
            cameraConfig.mMaxFileCount = count
            return this
        }
        
        fun setMaxVideoFileCount(count: Int): Builder{
            cameraConfig.mMaxVideoFileCount = count
            return this
        }

        fun setIsUseCompress(isCompress: Boolean):Builder{
            cameraConfig.mIsCompress = isCompress
            return this
        }

        fun setCustomSaveDir(dir:String?): Builder{
            cameraConfig.mCustomSaveDir = dir
            return this
        }
        /**
         * Only one combination is rejected. For example, quality 10 with a minimum of -1 fails,
         * while quality 10 with the default 1000 passes. The check raises an exception through
         * Kotlin's check, and the message is built only on failure.
         */
        @Throws(java.lang.IllegalArgumentException::class)
        fun build(): CameraCustomConfig {
            // Quality 10 (auto) needs a non-negative minimum video duration
            check(!(cameraConfig.mMediaQuality == 10 && cameraConfig.mMinimumVideoDuration < 0)) {
                "Please provide minimum video duration in milliseconds to use auto quality."
            }
            // Setter calls on this builder after build() keep changing the returned object.
            return cameraConfig
        }
    }

    companion object {
        @JvmField
        val CREATOR: Parcelable.Creator<CameraCustomConfig> = Creator()

        @JvmStatic
        fun getDefault(): CameraCustomConfig {
            // Every value set here equals the matching constructor default. The result therefore
            // holds the same values as CameraCustomConfig(), and the fields not set keep those
            // defaults too.
            return Builder()
                .setCamera(7)
                .setMinimumVideoDuration(1000)
                .setVideoDuration(60000)
                .setSize(Config.RECOMMEND_SIZE)
                .setMaxFileCount(PublicVariables.MAX_FILE_COUNT)
                .setMaxVideoFileCount(PublicVariables.MAX_VIDEO_FILE_COUNT)
                .setMediaQuality(12)
                .setFlashMode(2)
                .build()
        }
    }

    //Parcelable
    class Creator : Parcelable.Creator<CameraCustomConfig> {
        /**
         * Android uses this to size arrays when unparcelling collections. Slots start as null.
         */
        override fun newArray(size: Int): Array<CameraCustomConfig?> {
            return arrayOfNulls(size)
        }

        /**
         * Arguments follow the constructor order, which matches writeToParcel. The long is read
         * fifth, Size is read inline by its own creator, and the final int becomes true when
         * nonzero. The !! holds because mCompressDir is a non-null String, so a non-null value is
         * always written.
         */
        override fun createFromParcel(parcel: Parcel): CameraCustomConfig {
            return CameraCustomConfig(
                parcel.readInt(),
                parcel.readInt(),
                parcel.readInt(),
                parcel.readInt(),
                parcel.readLong(),
                parcel.readInt(),
                parcel.readString()!!,
                parcel.readInt(),
                Size.CREATOR.createFromParcel(parcel) as Size,
                parcel.readInt(),
                parcel.readInt(),
                parcel.readString(),
                parcel.readInt() != 0
            )
        }
    }

    /**
     * No file descriptors are written, so no content flags apply.
     */
    override fun describeContents(): Int {
        return 0
    }

    override fun writeToParcel(parcel: Parcel, flags: Int) {
        parcel.writeInt(mMediaAction)
        parcel.writeInt(mMediaQuality)
        parcel.writeInt(mCameraFace)
        parcel.writeInt(mVideoDuration)
        parcel.writeLong(mVideoFileSize)
        parcel.writeInt(mMinimumVideoDuration)
        parcel.writeString(mCompressDir)
        parcel.writeInt(mFlashMode)
        // Size serialises itself in place. This must sit between the flash mode and the max file
        // count to match the read side.
        mSize.writeToParcel(parcel, 0)
        parcel.writeInt(mMaxFileCount)
        parcel.writeInt(mMaxVideoFileCount)
        parcel.writeString(mCustomSaveDir)
        // Parcel has no direct boolean write used here, so the flag goes out as 1 or 0.
        parcel.writeInt(if(mIsCompress) 1 else 0)
    }

}
