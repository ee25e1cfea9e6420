/*
 * Represents one directory under the root File that DiskManager.getRootFile supplies for rootType,
 * and makes sure it exists on disk. Both constructors end in createDir, which sets file and
 * absolutPath. getFile and getChildDir call mkdirs again when a directory has gone missing, and
 * onPermissonGain reruns createDir when DiskManager.isNeedRecreate says so. needTransfer here
 * always returns false.
 */
package com.ks.frame.disk.entity;

import android.text.TextUtils;

import com.ks.frame.disk.DiskManager;

import java.io.File;

public class DirType implements IDirType {

    protected String absolutPath, dirName;
    protected int dirType, rootType;

    protected File file;


    public DirType(int dirType, String name) {
        // 默认根目录类型为 6
        this(dirType, 6, name);
    }

    public DirType(int dirType, int rootDirType, String name) {
        this.dirType = dirType;
        rootType = rootDirType;
        dirName = name;
        createDir();
    }

    protected synchronized void createDir() {
        // A null or empty name makes this directory the root itself.
        if (!TextUtils.isEmpty(dirName)) {
            file = new File(DiskManager.getRootFile(rootType), dirName);
        } else {
            file = DiskManager.getRootFile(rootType);
        }
        if (!file.exists()) file.mkdirs();
        absolutPath = file.getAbsolutePath();
    }

    @Override
    public int getType() {
        return dirType;
    }

    @Override
    public int getRootDirType() {
        return rootType;
    }

    @Override
    public String getDirName() {
        return dirName;
    }

    @Override
    public String getAbsolutPath() {
        return absolutPath;
    }

    @Override
    public File getFile() {
        if (file == null) createDir();
        if (!file.exists()) file.mkdirs();
        return file;
    }

    @Override
    public File getChildDir(String name) {
        // mkdirs also recreates the parent if it has been deleted since createDir ran.
        File mChildDir = new File(file, name);
        if (!mChildDir.exists()) mChildDir.mkdirs();
        return mChildDir;
    }

    @Override
    public void onPermissonGain() {
        if (DiskManager.isNeedRecreate(rootType))
            createDir();
    }

    @Override
    public boolean needTransfer(String oldDiskRoot, String newDiskRoot) {
        return false;
    }
}
