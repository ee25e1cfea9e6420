package com.ks;

/**
 * Receives the outcome of a native file process; status is 0 on success, -1 on error.
 */
public interface FileProcessListener {

    /**
     * 音频素材产品化处理状态回调
     * @param status
     *          0 - 成功
     *          -1 - 意外
     */
    void processStatusCallback(int status);
}
