/*
 * Appends log lines to one file per day under logPath. A single background thread does the
 * writing, so lines keep call order and the caller never waits. The first getInstance call fixes
 * the path and retention, and later arguments are ignored. The constructor queues the expiry sweep
 * first, so it runs before any write.
 */
package com.ks.frame.log;

import android.util.Log;

import java.io.File;
import java.io.FileWriter;
import java.io.IOException;
import java.text.SimpleDateFormat;
import java.util.Date;
import java.util.Locale;
import java.util.concurrent.ExecutorService;
import java.util.concurrent.Executors;

/**
 * <p>
 * 文件打印：每天一个日志文件，写在单独的线程上；超过保留天数的日志文件在创建时删除
 */
public class KsFilePrinter implements KsLogPrinter {

    private static KsFilePrinter instance;

    private final String logPath;
    private final long retentionDays;
    private final ExecutorService worker = Executors.newSingleThreadExecutor();

    private KsFilePrinter(String logPath, long retentionDays) {
        this.logPath = logPath;
        this.retentionDays = retentionDays;
        worker.execute(this::cleanExpiredLog);
    }

    /**
     * @param logPath       日志目录
     * @param retentionDays 日志文件保留的天数，0 为不清理
     */
    public static synchronized KsFilePrinter getInstance(String logPath, long retentionDays) {
        if (instance == null) {
            instance = new KsFilePrinter(logPath, retentionDays);
        }
        return instance;
    }

    @Override
    public void print(KsLogConfig config, int level, String tag, String msg) {
        // Taken on the calling thread, so the stamp and the day file reflect when print was
        // called, not when the worker gets to it.
        long time = System.currentTimeMillis();
        worker.execute(() -> write(time, level, tag, msg));
    }

    private void write(long time, int level, String tag, String msg) {
        File dir = new File(logPath);
        // If the directory cannot be created, the line is dropped without any log.
        if (!dir.exists() && !dir.mkdirs()) {
            return;
        }
        String day = new SimpleDateFormat("yyyy-MM-dd", Locale.CHINA).format(new Date(time));
        String stamp = new SimpleDateFormat("HH:mm:ss.SSS", Locale.CHINA).format(new Date(time));
        try (FileWriter writer = new FileWriter(new File(dir, day + ".txt"), true)) {
            // Example line: 09:30:05.120 4/KsLog: hello, with the level written as its int value.
            writer.write(stamp + " " + level + "/" + tag + ": " + msg + "\n");
        } catch (IOException e) {
            Log.e("KsFilePrinter", "write log failed", e);
        }
    }

    private void cleanExpiredLog() {
        File[] files = new File(logPath).listFiles();
        if (retentionDays <= 0 || files == null) {
            return;
        }
        // Long arithmetic: 7 days is 604,800,000 ms. Every file in the directory is compared, not
        // only .txt files.
        long expire = System.currentTimeMillis() - retentionDays * 24 * 3600 * 1000L;
        for (File f : files) {
            if (f.lastModified() < expire) {
                f.delete();
            }
        }
    }
}
