/*
 * Deletes, copies, counts and measures files and directories, partly itself and partly through
 * KsFileUtil. All delete overloads end in delete(File, boolean), which deleteAllInDir and
 * deleteDetail also use. copyDir recurses into subdirectories and uses copyFile for plain files.
 */
package com.ks.frame.disk.util;

import android.os.Handler;

import com.ks.frame.disk.IDiskManager;
import com.ks.frame.disk.entity.DiskDetail;

import java.io.File;
import java.io.FileInputStream;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;

/**
 * 文件操作：删除、复制、统计
 */
public class FileUtils {

    /**
     * 删除文件或目录（连同目录本身）
     */
    public static boolean delete(File file) {
        // Removes the directory itself as well as its contents.
        return delete(file, true);
    }

    public static boolean delete(String path) {
        return path != null && delete(new File(path));
    }

    /**
     * 删除文件；目录则删除其下全部内容，deleteSelf 为 true 时连目录本身一起删
     */
    public static boolean delete(File file, boolean deleteSelf) {
        // Nothing to delete counts as failure, so a second delete of the same path returns false.
        if (file == null || !file.exists()) {
            return false;
        }
        // Clearing a directory reports true without checking whether every child was removed.
        if (file.isDirectory() && !deleteSelf) {
            KsFileUtil.INSTANCE.deleteChildFiles(file);
            return true;
        }
        return KsFileUtil.INSTANCE.deleteFileOrDirectory(file);
    }

    /**
     * 清空目录，保留目录本身
     */
    public static boolean deleteAllInDir(String dirPath) {
        return delete(new File(dirPath), false);
    }

    /**
     * 逐个删除 detail 目录下 canDelete 的项；进度经 handler 回到主线程，onStart、onFinish 在当前线程
     */
    public static void deleteDetail(Handler handler, DiskDetail detail, IDiskManager.DeletCallback cal) {
        cal.onStart();
        // Only the direct children are listed, and each chosen one is deleted whole, whether
        // directory or file. A null file or an unreadable directory gives zero entries, so onStart
        // is followed straight by onFinish.
        File[] files = detail.file == null ? null : detail.file.listFiles();
        int total = files == null ? 0 : files.length;
        for (int i = 0; i < total; i++) {
            if (cal.canDelete(files[i])) {
                delete(files[i]);
            }
            final int finish = i + 1;
            // Progress is posted for every entry, deleted or skipped, so three entries give (1,3),
            // (2,3) and (3,3). Posted calls run later on the handler's thread, so they can arrive
            // after onFinish.
            handler.post(() -> cal.onProgress(finish, total));
        }
        cal.onFinish();
    }

    public static boolean copyFile(String from, String to) {
        return copyFile(new File(from), new File(to));
    }

    /**
     * 复制文件，目标已存在则覆盖
     */
    public static boolean copyFile(File from, File to) {
        if (to.getParentFile() != null) {
            // Creates missing parent directories so the output stream can open.
            to.getParentFile().mkdirs();
        }
        // Both streams close automatically, and FileOutputStream truncates an existing target. A
        // failed read or write returns false and may leave a partial target.
        try (InputStream in = new FileInputStream(from); OutputStream out = new FileOutputStream(to)) {
            byte[] buf = new byte[8192];
            int n;
            while ((n = in.read(buf)) != -1) {
                out.write(buf, 0, n);
            }
            return true;
        } catch (IOException e) {
            return false;
        }
    }

    /**
     * 把目录 from 下的内容复制到目录 to 下
     */
    public static boolean copyDir(String from, String to) {
        // This is null when from is not a readable directory, which fails the copy before anything
        // is created.
        File[] files = new File(from).listFiles();
        if (files == null) {
            return false;
        }
        new File(to).mkdirs();
        boolean ok = true;
        for (File f : files) {
            String target = to + File.separator + f.getName();
            // The &= keeps copying after a failure and makes the result false if any item failed.
            ok &= f.isDirectory() ? copyDir(f.getPath(), target) : copyFile(f, new File(target));
        }
        return ok;
    }

    /**
     * 文件个数（含子目录中的，不计目录）
     */
    public static long getFileCount(File file) {
        if (file == null || !file.exists()) {
            return 0;
        }
        if (file.isFile()) {
            // Only files are counted, at any depth; directories add nothing themselves.
            return 1;
        }
        long count = 0;
        File[] files = file.listFiles();
        if (files != null) {
            for (File f : files) {
                count += getFileCount(f);
            }
        }
        return count;
    }

    /**
     * 占用字节数（目录为其下全部文件之和）
     */
    public static long getDirLength(File file) {
        return KsFileUtil.INSTANCE.getDirSize(file.getPath());
    }

    public static String formatFileSize(long size) {
        return KsFileUtil.INSTANCE.fileSize2Str(size);
    }

    public static String getFileMD5ToString(String path) {
        return KsFileUtil.INSTANCE.md5(new File(path));
    }

    public static boolean isFileExists(String path) {
        return path != null && new File(path).exists();
    }

    public static boolean isFile(String path) {
        return path != null && new File(path).isFile();
    }

    /**
     * 文件不存在时创建（连同上级目录）
     */
    public static boolean createFile(String path) {
        File file = new File(path);
        if (file.getParentFile() != null) {
            file.getParentFile().mkdirs();
        }
        try {
            // An existing file counts as success and is left as it is.
            return file.exists() || file.createNewFile();
        } catch (IOException e) {
            return false;
        }
    }
}
