package com.ks.frame.disk.entity;

import java.io.File;

public interface IDirType {

    /**
     * This callback signals that a transfer has finished.
     */
    interface TranlateListener {
        void onFinish();
    }

    /**
     * @return 文件夹类型
     */
    int getType();

    /**
     * @return 根文件夹类型
     */
    int getRootDirType();

    /**
     * @return 文件夹名
     */
    String getDirName();

    /**
     * @return 完整路径
     */
    String getAbsolutPath();


    /**
     * @return 返回当前类对应的磁盘文件
     */
    File getFile();

    /**
     * @param path 以此磁盘目录为父目录的之磁盘目录
     * @return 返回子磁盘文件
     */
    File getChildDir(String path);

    /**
     * 获得权限触发
     */
    void onPermissonGain();

    /**
     * 是否需要转移
     */
    boolean needTransfer(String oldDiskRoot, String newDiskRoot);
}
