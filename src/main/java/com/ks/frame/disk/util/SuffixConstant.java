/*
 * Maps each of six category names (video, document, picture, audio, apk and zip) to a set of file
 * extensions, built once in a static initializer. The extensions are lowercase and carry no dot.
 * HashSet matching is case-sensitive, so callers must lowercase a suffix before looking it up. An
 * extension found in none of the sets belongs to no category here.
 */
package com.ks.frame.disk.util;

import java.util.HashMap;
import java.util.HashSet;
import java.util.Map;
import java.util.Set;

// 把常用的文件结尾 存储在这里 益于 归类
class SuffixConstant {

    /**
     * The map and its sets are mutable, and every reader shares them, so any change made through
     * this field is seen everywhere.
     */
    public static final Map<String, Set<String>> CATEGORY_SUFFIX;

    static {
        // The initial capacity of 6 matches the six categories put below. No extension appears in
        // two sets, so a suffix matches at most one category.
        CATEGORY_SUFFIX = new HashMap<>(6);
        //video
        Set<String> videoSuffix = new HashSet<>();
        videoSuffix.add("mp4");
        videoSuffix.add("avi");
        videoSuffix.add("wmv");
        videoSuffix.add("flv");
        CATEGORY_SUFFIX.put("video", videoSuffix);
        //document
        Set<String> documentSuffix = new HashSet<>();
        documentSuffix.add("txt");
        documentSuffix.add("pdf");
        documentSuffix.add("doc");
        documentSuffix.add("docx");
        documentSuffix.add("xls");
        documentSuffix.add("xlsx");
        CATEGORY_SUFFIX.put("document", documentSuffix);
        //picture
        Set<String> pictureSuffix = new HashSet<>();
        pictureSuffix.add("jpg");
        pictureSuffix.add("jpeg");
        pictureSuffix.add("png");
        pictureSuffix.add("svg");
        pictureSuffix.add("svga");
        pictureSuffix.add("bmp");
        pictureSuffix.add("gif");
        CATEGORY_SUFFIX.put("picture", pictureSuffix);
        //audio
        Set<String> audioSuffix = new HashSet<>();
        audioSuffix.add("mp3");
        audioSuffix.add("flac");
        audioSuffix.add("aac");
        audioSuffix.add("ogg");
        CATEGORY_SUFFIX.put("audio", audioSuffix);
        //apk
        Set<String> apkSuffix = new HashSet<>();
        apkSuffix.add("apk");
        CATEGORY_SUFFIX.put("apk", apkSuffix);
        //zip
        Set<String> zipSuffix = new HashSet<>();
        zipSuffix.add("zip");
        zipSuffix.add("rar");
        zipSuffix.add("7z");
        CATEGORY_SUFFIX.put("zip", zipSuffix);

    }
}
