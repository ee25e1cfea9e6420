/*
 * Turns Base64 text from a file or stream into plaintext bytes and returns them as an in-memory
 * stream. Input is read fully, Base64-decoded, then decrypted with AES in CBC mode with PKCS7
 * padding. The same constant bytes serve as both key and IV. Failures are swallowed and reported
 * as null.
 */
package com.ks.component.network.utils;

import android.util.Base64;

import java.io.ByteArrayInputStream;
import java.io.ByteArrayOutputStream;
import java.io.File;
import java.io.FileInputStream;
import java.io.FileNotFoundException;
import java.io.IOException;
import java.io.InputStream;
import java.security.Key;

import javax.crypto.Cipher;
import javax.crypto.spec.IvParameterSpec;
import javax.crypto.spec.SecretKeySpec;

public class AseUtils {
    private static final String passWord = "YOUR_AES_KEY_16B";
    private static final String charset = "UTF-8";

    /**
     * Returns null when the file cannot be opened. The opened stream is closed inside input2byte.
     */
    public static byte[] read(File file) {
        try {
            return base64Decode(input2byte(new FileInputStream(file)));
        } catch (FileNotFoundException e) {
            e.printStackTrace();
        }
        return null;
    }

    /**
     * Any exception, such as malformed Base64, is caught here and turned into a null result.
     */
    public static byte[] read(InputStream in) {
        byte[] uData = null;
        try {
            uData = base64Decode(input2byte(in));
        } catch (Exception e) {
            e.printStackTrace();
        }
        return uData;
    }

    private static byte[] base64Decode(byte[] data) {
        return Base64.decode(data, Base64.DEFAULT);
    }

    /**
     * The caller's stream is fully consumed and closed by input2byte, so it cannot be reused
     * afterwards.
     */
    public static InputStream decrypt(InputStream fis) {
        if (fis == null) {
            return null;
        }
        try {
            byte[] dataBuff = read(fis);
            //第一步，申请一个K
            Key k = new SecretKeySpec(passWord.getBytes(), "AES");
            //透入IV值
            IvParameterSpec iv = new IvParameterSpec(passWord.getBytes(charset));
            //第二步，申请密码器
            Cipher c = Cipher.getInstance("AES/CBC/PKCS7Padding");
            // The key bytes must have a valid AES length, and CBC needs a 16-byte IV. Otherwise
            // init throws and the method returns null.
            c.init(Cipher.DECRYPT_MODE, k, iv);
            // The decoded data must be a multiple of 16 bytes with valid padding. A wrong key or
            // corrupt data throws here, which also yields null.
            byte[] uData = c.doFinal(dataBuff);
            return new ByteArrayInputStream(uData);
        } catch (Exception e) {
        }
        return null;
    }

    public static InputStream decrypt(File file) {
        try {
            // A missing file short-circuits to null before any read.
            if (file == null || !file.exists()) {
                return null;
            }
            byte[] dataBuff = read(file);
            //第一步，申请一个K
            Key k = new SecretKeySpec(passWord.getBytes(), "AES");
            //透入IV值
            IvParameterSpec iv = new IvParameterSpec(passWord.getBytes(charset));
            //第二步，申请密码器
            Cipher c = Cipher.getInstance("AES/CBC/PKCS7Padding");
            c.init(Cipher.DECRYPT_MODE, k, iv);
            byte[] uData = c.doFinal(dataBuff);
            return new ByteArrayInputStream(uData);
        } catch (Exception e) {
        }
        return null;
    }

    private static byte[] input2byte(InputStream inStream) {
        ByteArrayOutputStream bytearrayoutputstream = null;
        try {
            bytearrayoutputstream = new ByteArrayOutputStream();
            byte[] buffer = new byte[4096];
            int len = 0;
            // Copies in 4096-byte chunks until end of stream. For example, 10000 bytes arrive as
            // 4096, 4096, then 1808.
            while (-1 != (len = inStream.read(buffer))) {
                bytearrayoutputstream.write(buffer, 0, len);
            }
            bytearrayoutputstream.flush();
            return bytearrayoutputstream.toByteArray();
        } catch (IOException e) {
            e.printStackTrace();
        } finally {
            // Closes the stream on both success and failure, so callers must not close it again or
            // keep using it.
            if (inStream != null) {
                try {
                    inStream.close();
                } catch (IOException e) {
                    e.printStackTrace();
                }
            }
        }
        return null;
    }
}
