/*
 * Stateless helpers for the camera sticker screens: screen size and dp conversion, fragment lookup
 * and replacement by tag, right-angle bitmap rotation, saving a bitmap as a JPEG and adding it to
 * the media store, and formatting today's date. Every function sits in the companion object, so
 * callers use them like static methods and no state is shared between calls. Saving runs in a
 * fixed order: write the file, insert it into MediaStore, resolve the returned content URI back to
 * a path, then broadcast a media scan. replaceFragment tags each fragment with its class simple
 * name, so findFragment with that name finds it later.
 */
package com.ks.picturebooks.sticker.utils

import android.content.Context
import android.content.Intent
import android.database.Cursor
import android.graphics.Bitmap
import android.graphics.Canvas
import android.graphics.Matrix
import android.graphics.Paint
import android.net.Uri
import android.os.Environment
import android.provider.MediaStore
import androidx.fragment.app.Fragment
import androidx.fragment.app.FragmentActivity
import com.ks.picturebooks.login.utils.LoginUtils
import java.io.File
import java.io.FileInputStream
import java.io.FileNotFoundException
import java.io.FileOutputStream
import java.io.IOException
import java.text.SimpleDateFormat
import java.util.Calendar
import java.util.Date
import java.util.Locale

class CameraStickerUtils {

    companion object {
        /**
         * Returns 0 instead of throwing when the context is null; getScreenWidth does the same.
         */
        fun getScreenHeight(context: Context?): Int {
            return context?.resources?.displayMetrics?.heightPixels ?: 0
        }

        fun getScreenWidth(context: Context?): Int {
            return context?.resources?.displayMetrics?.widthPixels ?: 0
        }

        fun dp2px(context: Context, dp: Float): Int {
            val scale: Float = context.resources.displayMetrics.density
            // Adding 0.5 before truncating rounds to the nearest pixel, e.g. 10dp at density 2.75
            // gives 27.5 + 0.5 = 28.0, so 28.
            return (dp * scale + 0.5f).toInt()
        }

        fun findFragment(srcFragment: Fragment?, tagName: String?): Fragment? {
            if (srcFragment == null || tagName == null) {
                return null
            }
            // Searches only the fragment's child manager, so fragments added through the
            // activity's manager are not found here.
            return srcFragment.childFragmentManager.findFragmentByTag(tagName)
        }

        fun findFragment(activity: FragmentActivity?, tagName: String?): Fragment? {
            if (activity == null || tagName == null) {
                return null
            }
            return activity.supportFragmentManager.findFragmentByTag(tagName)
        }

        fun replaceFragment(activity: FragmentActivity?, id: Int, tagFragment: Fragment?) {
            if (activity == null || tagFragment == null) {
                return
            }
            // The tag is the fragment's class simple name, which is what findFragment must be
            // given to look it up again. commitAllowingStateLoss does not throw after state is
            // saved, but the change may be lost if that state is restored.
            activity.supportFragmentManager.beginTransaction()
                .replace(id, tagFragment, tagFragment.javaClass.simpleName)
                .commitAllowingStateLoss()
        }

        /**
         * 保存图片到本地，并更新到媒体库
         */
        fun savePhotoToGallery(context: Context?, bmp: Bitmap): String {
            // The name has one-second precision, so two saves in the same second share a name and
            // the later write replaces the earlier file.
            val fileName = SimpleDateFormat("yyyyMMdd_HHmmss", Locale.getDefault()).format(Date())
            val appDir = context?.getExternalFilesDir(Environment.DIRECTORY_PICTURES)
            // mkdir runs only when the directory is non-null and missing; it creates just the last
            // path level.
            if (appDir?.exists() == false) {
                appDir.mkdir()
            }
            val file = File("$appDir${File.separator}$fileName.jpg")
            try {
                val fileOutputStream = FileOutputStream(file)
                // Quality 100 is the maximum JPEG quality.
                bmp.compress(Bitmap.CompressFormat.JPEG, 100, fileOutputStream)
                fileOutputStream.flush()
                fileOutputStream.close()
            } catch (e: FileNotFoundException) {
                e.printStackTrace()
            } catch (e: IOException) {
                e.printStackTrace()
            }

            // resultPath is never reassigned and only serves as the empty fallback in the return.
            var resultPath = ""
            var resultUri = ""
            try {
                //第一个参数是ContentResolver；第二个参数表示这个图片的文件路径；第三个是图片名字，第四个是图片描述
                resultUri = MediaStore.Images.Media.insertImage(
                    context?.contentResolver,
                    file.absolutePath,
                    fileName,
                    null
                ) ?: resultUri // null when the gallery refuses the image
            } catch (e: FileNotFoundException) {
                e.printStackTrace()
            }
            //通知媒体库，更新到相册
            context?.sendBroadcast(
                Intent(
                    Intent.ACTION_MEDIA_SCANNER_SCAN_FILE,
                    Uri.fromFile(File(getRealPathFromURI(Uri.parse(resultUri), context)))
                )
            )
            //返回本地文件路径
            return file.absolutePath ?: resultPath
        }

        /**
         * Looks up the DATA column for a content URI and returns an empty string when the URI,
         * context or cursor is null.
         */
        private fun getRealPathFromURI(contentUri: Uri?, context: Context?): String {
            var result: String = ""
            if (contentUri == null) {
                return result
            }
            val proj = arrayOf(MediaStore.Images.Media.DATA)
            val cursor: Cursor? = context?.contentResolver?.query(contentUri, proj, null, null, null)
            val column_index = cursor?.getColumnIndexOrThrow(MediaStore.Images.Media.DATA)
            cursor?.moveToFirst()
            // column_index is null only when cursor is null, and then getString is never reached,
            // so the 0 fallback is not used for a real cursor.
            result = cursor?.getString(column_index ?: 0) ?: result
            cursor?.close()
            return result
        }

        @Throws(IOException::class)
        private fun copyFile(src: File, dest: File) {
            // Returning early when both paths match stops the output stream from truncating the
            // source before it is read.
            if (src.absolutePath == dest.absolutePath) {
                return
            }
            if (!dest.exists()) {
                dest.createNewFile()
            }
            try {
                val buffer = ByteArray(1024)
                val inputStream = FileInputStream(src)
                val outputStream = FileOutputStream(dest)
                var len = inputStream.read(buffer)
                // Copies in 1024-byte chunks until read returns -1 at end of file.
                while (len >= 0) {
                    outputStream.write(buffer, 0, len)
                    len = inputStream.read(buffer)
                }
                inputStream.close()
                outputStream.close()
            } catch (e: IOException) {
                e.printStackTrace()
            }
        }

        /**
         * 旋转图像
         */
        fun rotatePhoto(bitmap: Bitmap?, orientationDegree: Int): Bitmap? {
            // Negative angles are shifted once by 360, e.g. -90 becomes 270.
            var degree = orientationDegree
            if (degree < 0) {
                degree += 360
            }

            val bmW = bitmap?.width ?: 0
            val bmH = bitmap?.height ?: 0
            val matrix = Matrix()
            // Rotates around the bitmap centre; the translation added below then moves the rotated
            // image back to the origin.
            matrix.setRotate(degree.toFloat(), bmW.toFloat() / 2, bmH.toFloat() / 2)

            val dx: Float
            val dy: Float
            val newbmW: Int
            val newbmH: Int
            // Only 90, 180 and 270 rotate. Any other value, including 0, 360 or 45, returns the
            // input bitmap object unchanged.
            when (degree) {
                90 -> {
                    dx = bmH.toFloat()
                    dy = 0F
                    newbmW = bmH
                    newbmH = bmW
                }
                180 -> {
                    dx = bmW.toFloat()
                    dy = bmH.toFloat()
                    newbmW = bmW
                    newbmH = bmH
                }
                270 -> {
                    dx = 0F
                    dy = bmW.toFloat()
                    newbmW = bmH
                    newbmH = bmW
                }
                else -> return bitmap
            }
            val metrix = FloatArray(9)
            matrix.getValues(metrix)
            // Indices 2 and 5 hold the current translation, so this post-translation makes the
            // total translation exactly (dx, dy). For a 100x50 bitmap at 90 degrees the centre
            // rotation gives (75, -25), which becomes (50, 0), mapping x' = 50 - y and y' = x into
            // a 50x100 result.
            matrix.postTranslate(dx - metrix[2], dy - metrix[5])
            val resultBitmap = Bitmap.createBitmap(newbmW, newbmH, Bitmap.Config.ARGB_8888)
            val paint = Paint()
            val canvas = Canvas(resultBitmap)
            if (bitmap != null) {
                canvas.drawBitmap(bitmap, matrix, paint)
            }
            return resultBitmap
        }

        //获取当前时间
        fun getCurrentDateStr(): String {
            val currentYear = Calendar.getInstance().get(Calendar.YEAR)
            // Calendar months start at 0, so January becomes 1. The result reads year-month-day,
            // with month and day passed through LoginUtils.formatNum.
            val currentMonth = Calendar.getInstance().get(Calendar.MONTH) + 1
            val currentDay = Calendar.getInstance().get(Calendar.DAY_OF_MONTH)
            return "$currentYear-${LoginUtils.formatNum(currentMonth)}-${LoginUtils.formatNum(currentDay)}"
        }
    }
}
