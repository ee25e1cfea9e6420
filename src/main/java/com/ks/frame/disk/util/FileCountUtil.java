package com.ks.frame.disk.util;

import com.ks.frame.disk.entity.DiskDetail;

import java.io.File;
import java.io.FilenameFilter;
import java.util.Map;
import java.util.Set;
import java.util.concurrent.ConcurrentHashMap;

/**
 * @Description 统计文件数量
 */
public class FileCountUtil {

    /**
     * 文件类型和对应的结尾单词 的 映射
     */
    private Map<String, Set<String>> mCategorySuffix;
    /**
     * 格式类型和统计结果 存储的容器
     */
    private ConcurrentHashMap<String, Integer> mCountResult;
    /**
     * 记录总个数
     */
    private int totalCount;
    /**
     * 记录总占用空间
     */
    private long totalSpace;

    // constructor method
    public FileCountUtil() {
        mCategorySuffix = SuffixConstant.CATEGORY_SUFFIX;
        mCountResult = new ConcurrentHashMap<>(mCategorySuffix.size());
    }

    /**
     * Only an existing directory is scanned. A null, missing or plain-file target leaves
     * diskDetail unchanged.
     */
    public void scanCountFile(DiskDetail diskDetail) {
        File countFile = diskDetail.file;
        if (countFile == null || !countFile.exists() || countFile.isFile()) {
            return;
        }
        // 下面是正式开始去计算出对应的结果
        // initialize the consequence
        totalCount = 0;
        totalSpace = 0;
        for (String categoryKey : mCategorySuffix.keySet()) {
            // Every category, plus "others", is set to zero before counting, so the unboxing gets
            // below never meets null. totalCount and totalSpace are reset as well, so each call
            // reports only its own directory.
            mCountResult.put(categoryKey, 0);
        }
        mCountResult.put("others", 0);
        // count
        countFile(countFile);
        // 塞数据
        diskDetail.audioCount = mCountResult.get("audio");

        diskDetail.videoCount = mCountResult.get("video");
        diskDetail.documentCount = mCountResult.get("document");
        diskDetail.pictureCount = mCountResult.get("picture");
        diskDetail.apkCount = mCountResult.get("apk");
        diskDetail.zipCount = mCountResult.get("zip");
        diskDetail.othersCount = mCountResult.get("others");
        diskDetail.spaceUsage = totalSpace;
        diskDetail.fileCounts = totalCount;
    }

    /**
     * Hidden entries, whose names start with ".", are skipped at every level. An unreadable
     * directory returns null from listFiles and is silently left out of the counts.
     */
    private void countFile(File countFile) {
        if (countFile.isFile()) {
            boolean ifOther = true;
            // is file
            for (Map.Entry<String, Set<String>> entry : mCategorySuffix.entrySet()) {
                // The suffix is taken from the last dot, so "a.tar.gz" gives "gz". A name with no
                // dot gives the whole name.
                String suffix = countFile.getName().substring(countFile.getName().lastIndexOf(".") + 1).toLowerCase();
                if (entry.getValue().contains(suffix)) {
                    mCountResult.put(entry.getKey(), mCountResult.get(entry.getKey()) + 1);
                    // find it
                    ifOther = false;
                    break;
                }
            }
            totalCount += 1;
            totalSpace += countFile.length();
            if (ifOther) {
                mCountResult.put("others", mCountResult.get("others") + 1);
            }
        } else {
            // is directory, hidden entries are skipped
            File[] fileList = countFile.listFiles(new FilenameFilter() {
                @Override
                public boolean accept(File dir, String name) {
                    return !name.startsWith(".");
                }
            });
            if (fileList == null) {
                return;
            }
            // Plain files are counted inline here with the same rules as the file branch above,
            // and only subdirectories recurse.
            for (File file : fileList) {
                // count child file
                if (!file.isDirectory()) {
                    boolean ifOther = true;
                    for (Map.Entry<String, Set<String>> entry : mCategorySuffix.entrySet()) {
                        String suffix = file.getName().substring(file.getName().lastIndexOf(".") + 1).toLowerCase();
                        if (entry.getValue().contains(suffix)) {
                            mCountResult.put(entry.getKey(), mCountResult.get(entry.getKey()) + 1);
                            // find it
                            ifOther = false;
                            break;
                        }
                    }
                    totalCount += 1;
                    totalSpace += file.length();
                    if (ifOther) {
                        mCountResult.put("others", mCountResult.get("others") + 1);
                    }
                } else {
                    // count directory recursive
                    countFile(file);
                }
            }
        }
    }
}
