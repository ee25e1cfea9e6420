/*
 * Shared constants for uploading: three mode values numbered 1 to 3, a tag string, and a set of
 * status codes that starts at 4096.
 */
package com.ks.frame.upload.data;

public class UploadConsts {

    public final static int HTTP_MODE = 1;

    public final static int HTTP_FORM_MODE = 2;

    public final static int HTTP_OSS_MODE = 3;

    public static final String UPLOAD_TAG = "uploadtag";

    // 状态控制
    public static final int NONE = 4096;

    public static final int START = 4097;

    public static final int PROGRESS = 4098;

    public static final int PAUSE = 4099;

    public static final int RESUME = 4100;

    public static final int CANCEL = 4101;

    public static final int RESTART = 4102;

    public static final int FINISH = 4103;

    public static final int ERROR = 4104;

    public static final int WAIT = 4105;

    /**
     * DESTROY is 4112 rather than 4106, the value after WAIT, so code must not treat the status
     * codes as a contiguous range.
     */
    public static final int DESTROY = 4112;

}
