/*
 * Stateless file helpers: an MD5 hex digest of a file, copying an asset to disk, extracting a zip
 * into a directory while skipping entries that would resolve outside it, testing whether a local
 * resource directory has content, and recursive deletion. Failures are reported by printing the
 * stack trace, and the return value signals the result where the method has one.
 */
package com.ks.component.thesysforce.utils

import android.content.res.AssetManager

import java.io.File
import java.io.FileInputStream
import java.io.FileOutputStream
import java.io.IOException
import java.io.InputStream
import java.math.BigInteger
import java.security.MessageDigest
import java.util.Enumeration
import java.util.zip.ZipEntry
import java.util.zip.ZipFile

/**
 * 原文件操作的工具类
 */
object TheForceFileUtils {
    /**
     * Read buffer size used by unZip: 1024 * 1024 = 1,048,576 bytes per chunk.
     */
    const val BUFFER_SIZE = 1024 * 1024

    /**
     * Returns an empty string when the path is not a regular file and null when any exception is
     * thrown. Otherwise it returns the lowercase hex of the MD5 digest, read in 1024-byte chunks.
     */
    fun md5(file: File): String? {
        val buffer = ByteArray(1024)
        var len: Int
        try {
            if (!file.isFile) {
                return ""
            }
            val digest = MessageDigest.getInstance("MD5")
            val `in` = FileInputStream(file)
            while ((`in`.read(buffer, 0, 1024).also { len = it }) != -1) {
                digest.update(buffer, 0, len)
            }
            `in`.close()
            // Signum 1 keeps the digest non-negative. BigInteger drops leading zero bytes, and
            // %032x pads them back with zeros, so a digest starting with 0x00 still prints as 32
            // hex characters.
            val bigInt = BigInteger(1, digest.digest())
            return String.format("%1\$032x", bigInt)
        } catch (e: Exception) {
            e.printStackTrace()
            return null
        }
    }

    /**
     * Returns true after a full copy; failures only print a stack trace and return false.
     */
    fun copyAssetFile(assetManager: AssetManager, assetPath: String?, outputFile: File?): Boolean {
        var input: InputStream? = null
        var output: FileOutputStream? = null
        try {
            input = assetManager.open(assetPath)
            output = FileOutputStream(outputFile)
            val buffer = ByteArray(4096)
            var bytesRead: Int
            while ((input.read(buffer).also { bytesRead = it }) != -1) {
                output.write(buffer, 0, bytesRead)
            }
            output.flush()
            return true
        } catch (e: Exception) {
            e.printStackTrace()
        } finally {
            // Each stream is closed in its own try, so a failing close of the input still lets the
            // output be closed.
            try {
                input?.close()
            } catch (e: IOException) {
                e.printStackTrace()
            }
            try {
                output?.close()
            } catch (e: IOException) {
                e.printStackTrace()
            }
        }
        return false
    }

    fun unZip(srcFile: File, destDirPath: String) {
        if (!srcFile.exists()) {
            return
        }
        var zipFile: ZipFile? = null
        try {
            zipFile = ZipFile(srcFile)
            // The trailing separator makes the prefix test match only paths inside the directory,
            // so /data/dest2/x does not pass for the prefix /data/dest/.
            val destDirCanonicalPath = File(destDirPath).canonicalPath + File.separator
            val entries: Enumeration<*> = zipFile.entries()
            while (entries.hasMoreElements()) {
                val entry = entries.nextElement() as ZipEntry
                // 跳过解压后会落在目标目录之外的条目
                if (!File("$destDirPath/${entry.name}").canonicalPath.startsWith(destDirCanonicalPath)) {
                    continue
                }
                if (entry.isDirectory) {
                    val dirPath = "$destDirPath/${entry.name}"
                    File(dirPath).mkdirs()
                } else {
                    val targetFile = File("$destDirPath/${entry.name}")
                    if (!targetFile.parentFile.exists()) {
                        targetFile.parentFile.mkdirs()
                    }
                    targetFile.createNewFile()

                    val `is` = zipFile.getInputStream(entry)
                    val fos = FileOutputStream(targetFile)
                    var len: Int
                    val buf = ByteArray(BUFFER_SIZE)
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
     * Returns false only for an existing directory that lists at least one entry. A missing path,
     * a regular file, an empty directory or a null listing all count as empty.
     */
    fun localRescourceisEmpty(file: File): Boolean {
        if (!file.exists()) {
            return true
        }
        if (file.exists() && file.isDirectory) {
            // 处理空目录的情况
            val files = file.list()
            if (files != null && files.isNotEmpty()) {
                return false
            }
        }
        return true
    }

    fun delete(path: String?) {
        delete(File(path))
    }

    /**
     * A file is renamed to its absolute path with the current millisecond time appended, then
     * deleted. A directory has its children deleted recursively first, since File.delete removes
     * only empty directories. Null or missing paths are ignored.
     */
    fun delete(file: File?) {
        if (file == null) return
        if (!file.exists()) return
        if (file.isFile) {
            val deleteFile = File(file.absolutePath + System.currentTimeMillis())
            file.renameTo(deleteFile)
            deleteFile.delete()
        } else if (file.isDirectory) {
            val files = file.listFiles()
            val length = files?.size ?: 0
            for (i in 0 until length) {
                delete(files?.get(i))
            }
            file.delete()
        }
    }
}
