/*
 * Extracts a zip archive entry by entry into a directory, can delete the archive, and reports
 * start, progress, errors and success through an InnerZipCallback. The overloads fill in defaults
 * and lead to the four-argument unZip. Progress compares the bytes written so far with
 * getZipSize's sum of declared entry sizes. Entries named *.zip are extracted afterwards on a
 * separate thread by SecondZipTask.
 */
package com.ks.frame.zip

import java.io.BufferedOutputStream
import java.io.File
import java.io.FileOutputStream
import java.io.InputStream
import java.util.zip.ZipEntry
import java.util.zip.ZipFile

object ZipUtil {

    /**
     * The second argument is used as the archive and the first as the destination.
     */
    fun unZip(destFileStr:String?,srcFileStr:String?){
        unZip(srcFileStr,destFileStr,false)
    }

    fun unZip(zipFilePath: String?, destDir: String?, callBack: InnerZipCallback?) {
        unZip(zipFilePath, destDir, false, callBack)
    }

    fun unZip(zipFilePath: String?, destDir: String?, isDelete: Boolean) {
        unZip(zipFilePath, destDir, isDelete, null)
    }

    @JvmStatic
    fun unZip(zipFilePath: String?, destDir: String?, isDelete: Boolean, callBack: InnerZipCallback?) {
        val files: MutableList<File> = mutableListOf()
        val zipFile = File(zipFilePath)
        var zipSize = 0L
        if (callBack != null) {
            // The extra pass over the archive is made only when a callback will receive progress.
            zipSize = getZipSize(zipFile)
        }
        callBack?.onStart()
        val destDirFile = File(destDir)
        // The trailing separator makes the prefix test reject siblings such as /data/out2 when the
        // target is /data/out.
        val destDirPath = destDirFile.canonicalPath + File.separator
        val zip = ZipFile(zipFile)
        var entry: ZipEntry? = null
        var input: InputStream? = null
        var output: BufferedOutputStream? = null
        var readTimes = 0
        var errorCount = 0
        var readletf=0L
        run {
            val emus = zip.entries()
            while (emus.hasMoreElements()) {
                // An interrupted thread (a cancelled task) stops before the next entry.
                if (Thread.interrupted()) {
                    zip.close()
                    throw InterruptedException()
                }
                entry = emus.nextElement() as ZipEntry
                val zipEntryName = entry!!.name.replace("\\", "/")
                val outFile = File(destDirFile, zipEntryName)
                // Skip entries that would land outside the target directory
                if (!outFile.canonicalPath.startsWith(destDirPath)) {
                    continue
                }
                //如果是个文件夹
                if (entry!!.isDirectory) {
                    outFile.mkdirs()
                } else {
                    //这里如果父级文件夹目录不存在则创建
                    if (!outFile.parentFile.exists()) {
                        outFile.parentFile.mkdirs()
                    }
                    try {
                        input = zip.getInputStream(entry)
                        output = BufferedOutputStream(FileOutputStream(outFile))
                        val buf1 = ByteArray(4096)
                        var readlen = 0
                        while (input!!.read(buf1).also { readlen = it } > 0) {
                            output!!.write(buf1, 0, readlen)
                            if (callBack != null) {
                                readTimes++
                                readletf+=readlen
                                // readletf counts across all entries, so with zipSize 4,096,000
                                // and 2,048,000 bytes written the report is 50; it is sent only on
                                // every tenth read.
                                if (readTimes % 10 == 0 && zipSize > 0) {
                                    callBack.onProgress(((100*readletf)/zipSize).toInt())
                                }
                            }
                        }
                    } catch (e: Exception) {
                        e.printStackTrace()
                        callBack?.onError("解压出错 cause:" + e.message + " 错误文件" + outFile.name)
                        errorCount++
                    } finally {
                        try {
                            if (input != null) input!!.close()
                        } catch (e: Exception) {
                            e.printStackTrace()
                        }
                        try {
                            if (output != null) output!!.close()
                        } catch (e: Exception) {
                            e.printStackTrace()
                        }
                    }

                    // Nested archives are queued even when their own write failed.
                    if (entry!!.name.endsWith(".zip")) {
                        files.add(outFile)
                    }
                }
            }
        }
        zip.close()
        if (isDelete) {
            zipFile.delete()
        }
        // With any failed entry, the caller only gets the per-entry onError calls and no
        // onSuccess.
        if (callBack != null && errorCount == 0) {
            callBack.onSuccess()
        }
  

        // Nested archives are extracted after this method returns, with no callback, so the caller
        // is not told when they finish.
        if (files.size>0) {
            val runnable: Runnable = SecondZipTask(files, isDelete)
            val thread = Thread(runnable)
            thread.start()
        }
    }

    /**
     * Returns the sum of uncompressed entry sizes, or whatever was summed so far if opening or
     * reading fails, which is 0 when the archive cannot be opened.
     */
    fun getZipSize(filePath: File?): Long {
        var size: Long = 0
        try {
            val zip = ZipFile(filePath)
            val emus = zip.entries()
            while (emus.hasMoreElements()) {
                val entry = emus.nextElement() as ZipEntry
                size += entry.size
            }
        } catch (e: Exception) {
        }
        return size
    }


    private class SecondZipTask(var files: List<File>, private val isDelete: Boolean) : Runnable {
        override fun run() {
            for (file in files) {
                try {
                    // Each nested archive goes into its own parent folder with the same delete
                    // setting, and any archives inside it start a further thread.
                    unZip(file.absolutePath, file.parentFile.absolutePath, isDelete)
                } catch (e: Exception) {
                    e.printStackTrace()
                }
            }
        }

    }

}
