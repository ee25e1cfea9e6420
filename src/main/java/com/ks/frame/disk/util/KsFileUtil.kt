/*
 * Stateless file helpers for an Android app: hashing files, formatting sizes, measuring and
 * deleting directory trees, reading and writing text, copying assets and unzipping archives. Each
 * function stands alone with no shared state. Most of them catch exceptions, print the stack trace
 * and report failure by returning null or false, or by returning nothing. Directory work recurses
 * through listFiles. unZip resolves each entry's canonical path and checks it with isInsideDir
 * before writing anything.
 */
package com.ks.frame.disk.util

import android.content.Context
import android.content.res.AssetManager
import android.os.Environment
import java.io.BufferedReader
import java.io.File
import java.io.FileInputStream
import java.io.FileOutputStream
import java.io.IOException
import java.io.InputStream
import java.io.InputStreamReader
import java.math.BigInteger
import java.security.MessageDigest
import java.text.DecimalFormat
import java.util.zip.ZipFile

object KsFileUtil {
    /**
     * A 1 MiB read buffer that unZip allocates for each file entry it extracts.
     */
    const val BUFFER_SIZE = 1048576

    /**
     * Returns "" when the path is not a regular file and null on any exception. Otherwise it
     * returns the digest as lowercase hex, unlike the uppercase output of EncodeUtils.md5.
     */
    fun md5(file: File): String? {
        try {
            // 判断是否为文件, true: 是文件, 进行后续操作; 否：返回空字符串
            if (!file.isFile) {
                return ""
            }

            // 声明MessageDigest的实例, 获取MD5加密
            val messageDigest = MessageDigest.getInstance("MD5")
            val fileBuffer = ByteArray(1024)
            val fileReader = FileInputStream(file)
            var length = 0
            // Only the count that read returns is passed to the digest, because the last chunk is
            // usually shorter than the buffer.
            while (fileReader.read(fileBuffer, 0, fileBuffer.size).also { length = it } != -1) {
                messageDigest.update(fileBuffer, 0, length)
            }
            fileReader.close()
            // BigInteger(1, digest) "1": 按正数处理
            val value = BigInteger(1, messageDigest.digest())

            // 将value转换为32位十六进制字符串(先转化为十六进制数, 然后转化为字符串)
            return String.format("%1\$032x", value)
        } catch (e: Exception) {
            e.printStackTrace()
            return null
        }

    }

    /**
     * Sizes below 1 GiB are shown in megabytes with one decimal, for example 1572864 becomes
     * "1.5M". A size of 1 GiB or more is shown in G. Small sizes round down, so 1000 bytes gives
     * "0.0M".
     */
    fun fileSize2Str(fileLen: Long): String {
        val len = fileLen
        val df = DecimalFormat("0.0")
        if (len < 1024 * 1024 * 1024) {
            return df.format(len.toDouble() / (1024 * 1024)) + "M"
        }
        return df.format(len.toDouble() / (1024 * 1024 * 1024)) + "G"
    }

    fun isSdCardExist(): Boolean {
        return Environment.MEDIA_MOUNTED == Environment.getExternalStorageState()
    }

    fun isExist(path: String): Boolean {
        if (path.isBlank()) {
            return false
        }
        return File(path).exists()
    }


    /**
     * Adds up the totals of all given paths. A path that does not exist adds 0.
     */
    fun getDirSize(vararg paths: String): Long {
        var size = 0L
        for (path in paths) {
            size += getDirSize(File(path))
        }
        return size
    }

    /**
     * A regular file adds its length. A directory adds the recursive totals of its children.
     */
    private fun getDirSize(file: File): Long {
        if (file.exists()) {
            if (file.isDirectory) {
                var size = 0L
                val files = file.listFiles()
                for (f in files) {
                    size += getDirSize(f)
                }
                return size
            } else {
                return file.length()
            }
        } else {
            return 0
        }
    }

    /**
     * Uses the external cache dir when storage is mounted and that dir is available. Otherwise it
     * falls back to the internal cache dir. getFileRootPath applies the same rule to the files
     * dir.
     */
    private fun getCacheRootPath(context: Context): String =
            if (isSdCardExist() && context.externalCacheDir != null) context.externalCacheDir!!.absolutePath else context.cacheDir.absolutePath

    private fun getFileRootPath(context: Context): String =
            if (isSdCardExist() && context.getExternalFilesDir("") != null) context.getExternalFilesDir("")!!.path else context.filesDir.path

    /**
     * Kotlin's toByteArray() encodes the text as UTF-8. When isAppend is false the file is
     * truncated first. Errors are printed and swallowed.
     */
    fun writeFile(filePath: String, content: String, isAppend: Boolean) {
        try {
            val rafAccessFile = FileOutputStream(filePath, isAppend)
            rafAccessFile.write(content.toByteArray())
            rafAccessFile.close()
        } catch (e: Exception) {
            e.printStackTrace()
        }
    }

    /**
     * Removes everything inside the directory but keeps the directory itself. A null argument or a
     * non-directory is ignored.
     */
    fun deleteChildFiles(directoryFile: File?) {
        if (directoryFile == null || !directoryFile.isDirectory) return
        val files = directoryFile.listFiles()
        for (i in files.indices) {
            deleteFileOrDirectory(files[i])
        }
    }

    /**
     * Children are deleted before their parent because deleting a non-empty directory fails. The
     * result reflects only the final delete. Null or missing files return false.
     */
    fun deleteFileOrDirectory(file: File?): Boolean {
        try {
            if (file != null && file.isFile) {
                return file.delete()
            } else if (file != null && file.isDirectory) {
                val files = file.listFiles()
                if (files == null || files.isEmpty()) {
                    return file.delete()
                }
                for (i in files.indices) {
                    deleteFileOrDirectory(files[i])
                }
                return file.delete()
            }
        } catch (e: Exception) {
            e.printStackTrace()
        }
        return false
    }

    /**
     * readLine strips line terminators, and each line is then prefixed with '\n'. So a file
     * holding "a\nb" returns "\na\nb", and an empty file returns "". The method returns null on
     * IOException.
     */
    fun getFileOutputString(path: String, charset: String): String? {
        try {
            val fr = File(path)
            val bufff = BufferedReader(InputStreamReader(FileInputStream(fr), charset), 8 * 1024)
            var line: String? = ""
            val buff = StringBuilder(line)

            line = bufff.readLine()
            while (line != null) {
                buff.append('\n')
                buff.append(line)
                line = bufff.readLine()
            }
            bufff.close()
            return buff.toString()
        } catch (e: IOException) {
            e.printStackTrace()
            return null
        }

    }

    /**
     * Deletes depth-first in the same way as deleteFileOrDirectory, but reports no result.
     */
    fun deleteFile(file: File) {
        if (file.isDirectory) {
            val files = file.listFiles()
            for (i in files.indices) {
                val f = files[i]
                deleteFile(f)
            }
            file.delete()
        } else if (file.exists()) {
            if (file.exists()) {
                file.delete()
            }
        }
    }

    /**
     * Returns true only after every byte has been written and flushed. The finally block closes
     * both streams on success and on failure.
     */
    fun copyAssetFile(assetManager: AssetManager, assetPath: String?, outputFile: File?): Boolean {
        var `is`: InputStream? = null
        var fos: FileOutputStream? = null

        try {
            `is` = assetManager.open(assetPath)
            fos = FileOutputStream(outputFile)

            val buf = ByteArray(1024 * 4)
            var len = -1
            while (`is`.read(buf).also { len = it } != -1) {
                fos!!.write(buf, 0, len)
            }
            fos!!.flush()
            return true
        } catch (e: Exception) {
            e.printStackTrace()
        } finally {
            try {
                `is`?.close()
            } catch (e: IOException) {
                e.printStackTrace()
            }
            try {
                fos?.close()
            } catch (e: IOException) {
                e.printStackTrace()
            }

        }
        return false
    }

    /**
     * 将文件解压到指定目录
     *
     * @param srcFile     zip源文件
     * @param destDirPath 解压后的目标文件夹
     */
    fun unZip(srcFile: File, destDirPath: String) {
        if (!srcFile.exists()) {
            return
        }

        var zipFile: ZipFile? = null
        try {
            zipFile = ZipFile(srcFile)
            // The canonical destination is computed once. Every entry is compared against it so
            // that names such as "../x" cannot write outside destDirPath.
            val destDir = File("$destDirPath/").canonicalPath

            val entries = zipFile.entries()
            while (entries.hasMoreElements()) {
                val zipEntry = entries.nextElement()

                if (zipEntry.isDirectory) {
                    val filePath = "$destDirPath/${zipEntry.name}"
                    if (!isInsideDir(File(filePath), destDir)) {
                        continue
                    }
                    File(filePath).mkdirs()
                } else { //如果是文件，将文件写入硬盘
                    val file = File("$destDirPath/${zipEntry.name}")
                    if (!isInsideDir(file, destDir)) {
                        continue
                    }

                    // The parent directory is created here because a file entry may come before
                    // its directory entry, or that entry may be missing.
                    if (!file.parentFile.exists()) {
                        file.parentFile.mkdirs()
                    }
                    file.createNewFile()

                    val `is` = zipFile.getInputStream(zipEntry)
                    val fos = FileOutputStream(file)
                    val buf = ByteArray(BUFFER_SIZE)
                    var len = -1
                    while (`is`.read(buf).also { len = it } != -1) {
                        fos.write(buf, 0, len)
                    }
                    fos.close()
                    `is`.close()
                }
            }
        } catch (e: Exception) {
            e.printStackTrace()
        } finally {
            try {
                zipFile?.close()
            } catch (e: IOException) {
                e.printStackTrace()
            }

        }
    }

    /**
     * The trailing separator stops a sibling directory from matching by prefix. For example,
     * "/data/out2/f" does not start with "/data/out/", even though it starts with "/data/out".
     */
    private fun isInsideDir(file: File, canonicalDir: String): Boolean {
        val target = file.canonicalPath
        val prefix = if (canonicalDir.endsWith(File.separator)) canonicalDir else canonicalDir + File.separator
        return target == canonicalDir || target.startsWith(prefix)
    }

    /**
     * Returns false only for an existing directory that has at least one child. A missing path, a
     * plain file or an empty directory all count as empty.
     */
    fun localRescourceisEmpty(file: File):Boolean{
        if (!file.exists()) {
            return true
        }
        if (file.exists() && file.isDirectory && file.list() != null && file.list().isNotEmpty()) {
            return false
        }
        return true
    }
}
