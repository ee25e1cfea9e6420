package com.iflytek.cloud.msc.util;

import android.os.MemoryFile;

import java.io.File;
import java.io.FileOutputStream;

/** Stand-in for iFlytek's file helper (see com.iflytek.cloud.SpeechUtility): saves audio bytes. */
public class FileUtil {

    /** writes the first length bytes of the memory file to path, making its folders */
    public static boolean saveFile(MemoryFile file, long length, String path) {
        if (file == null || path == null) return false;
        try {
            byte[] data = new byte[(int) length];
            file.readBytes(data, 0, 0, data.length);
            File out = new File(path);
            if (out.getParentFile() != null) out.getParentFile().mkdirs();
            try (FileOutputStream os = new FileOutputStream(out)) {
                os.write(data);
            }
            return true;
        } catch (Exception e) {
            return false;
        }
    }
}
