/*
 * Holds the shared state behind the disk manager: the application context, the map of directory
 * types and the map of root directories, all of them static. init picks a File for each root type,
 * falling back to the internal cache and files directories when external storage is unmounted,
 * unavailable or lacks permission, and then lets the singleton register its directory types.
 * onGainPermisson later re-points the external roots and notifies every registered type. Each
 * instance gets a main-thread Handler and a single-thread executor, so async work runs one task at
 * a time and its results reach the main thread.
 */
package com.ks.frame.disk;

import android.Manifest;
import android.content.Context;
import android.content.pm.PackageManager;
import android.os.Build;
import android.os.Environment;
import android.os.Handler;
import android.os.Looper;
import android.os.Process;

import com.ks.frame.disk.entity.IDirType;
import com.ks.frame.disk.util.SDCardUtil;

import java.io.File;
import java.util.HashMap;
import java.util.Map;
import java.util.concurrent.ExecutorService;
import java.util.concurrent.Executors;

/**
 * 一个磁盘管理器，用于管理当前App内部的目录使用情况
 *
 * @see android.Manifest.permission#READ_EXTERNAL_STORAGE
 * @see android.Manifest.permission#WRITE_EXTERNAL_STORAGE
 *
 */
public abstract class DiskManager implements IDiskManager{

    /**
     * Holds the application context rather than the caller's, so this static field keeps no
     * activity alive; it is null until init runs.
     */
    protected static Context mContext;
    protected static final Map<Integer,IDirType> dirTypes=new HashMap<>();
    /**
     * Keyed by ROOT_TYPE_* and written here only by init and onGainPermisson. Root types they
     * never set, such as ROOT_TYPE_CODE, read back as null.
     */
    private static final Map<Integer,File> rootPaths=new HashMap<>();
    protected Handler handler;
    protected ExecutorService executor;

    /**
     * Returns the map itself, so changes made through it affect every root lookup.
     */
    public static Map<Integer,File> getRootPaths() {
        return rootPaths;
    }

    private static IDiskManager diskImpl;

    /**
     * Lazy singleton with double-checked locking on IDiskManager.class; the only implementation it
     * creates is DisManagerImpl.
     */
    public static IDiskManager getInstance() {
        if(diskImpl==null) {
            synchronized(IDiskManager.class) {
                if(diskImpl==null) {
                    diskImpl=new DisManagerImpl();
                }
            }
        }
        return diskImpl;
    }

    protected DiskManager() {
        // The handler uses the main looper, so posted callbacks run on the UI thread; the
        // single-thread executor runs async scans and deletes one at a time, in submission order.
        handler=new Handler(Looper.getMainLooper());
        executor= Executors.newSingleThreadExecutor();
    }

    /**
     * 初始化各个根目录
     * @param context
     */
    public static void init(Context context) {
        // A null context is ignored and nothing is set up.
        if(context!=null) {
            mContext=context.getApplicationContext();
            File cacheDir=mContext.getCacheDir();
            File filesDir=mContext.getFilesDir();
            // When the platform returns null, the path is built from the package name and created,
            // so both internal roots always hold a File.
            if(cacheDir==null) {
                cacheDir=new File("/data/data/" +context.getPackageName()+"/cache");
                cacheDir.mkdirs();
            }
            if(filesDir==null) {
                filesDir=new File("/data/data/"+context.getPackageName()+"/files");
                filesDir.mkdirs();
            }
            rootPaths.put(ROOT_TYPE_INNER_CACHE,cacheDir);//内部缓存目录
            rootPaths.put(ROOT_TYPE_INNER_FILE,filesDir);//内部文件目录
            // The SD root needs available storage and both permissions: before Android Q it is the
            // public storage root, and from Q on it is the app's external files directory.
            // Otherwise it falls back to the internal files directory.
            if(SDCardUtil.detectAvailable()&&checkPermisson(context,Manifest.permission.READ_EXTERNAL_STORAGE)
                    &&checkPermisson(context,Manifest.permission.WRITE_EXTERNAL_STORAGE)) {
                if(mContext.getExternalFilesDir(null)!=null) {//有Sd卡写权限
                    if(Build.VERSION.SDK_INT<Build.VERSION_CODES.Q) {
                        rootPaths.put(ROOT_TYPE_SDCARD,Environment.getExternalStorageDirectory());//根目录
                    } else {
                        rootPaths.put(ROOT_TYPE_SDCARD,mContext.getExternalFilesDir(null));
                    }
                } else {
                    rootPaths.put(ROOT_TYPE_SDCARD,filesDir);//内部文件目录
                }
            } else {
                rootPaths.put(ROOT_TYPE_SDCARD,filesDir);//内部文件目录
            }
            // External roots are used only when storage is mounted and the external cache
            // directory exists; otherwise all three fall back to internal directories.
            if(Environment.MEDIA_MOUNTED.equals(Environment.getExternalStorageState())) {
                if(mContext.getExternalCacheDir()!=null) {//有可能存储不可用
                    rootPaths.put(ROOT_TYPE_EXTERNAL_CACHE,mContext.getExternalCacheDir());//外部缓存目录
                    rootPaths.put(ROOT_TYPE_EXTERNAL_FILE,mContext.getExternalFilesDir(null));//外部文件目录
                    rootPaths.put(ROOT_TYPE_EXTERNAL_ROOT,mContext.getExternalFilesDir(null).getParentFile());//外部文件目录的父目录
                } else {
                    rootPaths.put(ROOT_TYPE_EXTERNAL_CACHE,cacheDir);//内部缓存目录
                    rootPaths.put(ROOT_TYPE_EXTERNAL_FILE,filesDir);//内部文件目录
                    rootPaths.put(ROOT_TYPE_EXTERNAL_ROOT,filesDir);//外部文件目录的父目录
                }
            } else {
                rootPaths.put(ROOT_TYPE_EXTERNAL_CACHE,cacheDir);//内部缓存目录
                rootPaths.put(ROOT_TYPE_EXTERNAL_FILE,filesDir);//内部文件目录
                rootPaths.put(ROOT_TYPE_EXTERNAL_ROOT,filesDir);//外部文件目录的父目录
            }
           // initDir runs last, after mContext and the roots are set, because it reads mContext to
           // get the total disk size.
           getInstance().initDir();
        }
    }

    /**
     * 当用户重新获得权限后调用该接口更新磁盘
     * 可以在{@link android.app.Activity#onRequestPermissionsResult}中调用该接口
     */
    public static void onGainPermisson() {
        // Needs init to have run first, since it reads mContext. Unlike init, a root is replaced
        // only when the platform returns a directory, so earlier fallbacks stay otherwise; each
        // registered type then gets onPermissonGain.
        if(SDCardUtil.detectAvailable()&&checkPermisson(mContext,Manifest.permission.READ_EXTERNAL_STORAGE)&&checkPermisson(mContext,Manifest.permission.WRITE_EXTERNAL_STORAGE)) {
            if(mContext.getExternalFilesDir(null)!=null) {
                rootPaths.put(ROOT_TYPE_EXTERNAL_FILE,mContext.getExternalFilesDir(null));//外部文件目录
                rootPaths.put(ROOT_TYPE_EXTERNAL_ROOT,mContext.getExternalFilesDir(null).getParentFile());//外部文件目录的父目录
                if(Build.VERSION.SDK_INT<Build.VERSION_CODES.Q&&Environment.getExternalStorageDirectory()!=null) {
                    rootPaths.put(ROOT_TYPE_SDCARD,Environment.getExternalStorageDirectory());//根目录
                } else {
                    rootPaths.put(ROOT_TYPE_SDCARD,mContext.getExternalFilesDir(null));
                }
            }
            if(mContext.getExternalCacheDir()!=null) rootPaths.put(ROOT_TYPE_EXTERNAL_CACHE,mContext.getExternalCacheDir());//外部缓存目录
            //更新
            for(Map.Entry<Integer,IDirType> type:DiskManager.dirTypes.entrySet()) {
                IDirType dir=type.getValue();
                if(dir!=null) {
                    dir.onPermissonGain();
                }
            }
        }
    }

    public static boolean isNeedRecreate(@DirRootType int rootType) {
        return rootType==ROOT_TYPE_EXTERNAL_CACHE||rootType==ROOT_TYPE_EXTERNAL_FILE
                ||rootType==ROOT_TYPE_EXTERNAL_ROOT;
    }

    public static String getRootDir(@DirRootType int rootType) {
        // Expects a root already set by init; for an unset root type there is no File to take a
        // path from.
        File rootFile=getRootFile(rootType);
        return rootFile.getAbsolutePath();
    }

    public static File getRootFile(@DirRootType int rootType) {
        return rootPaths.get(rootType);
    }

    @Override
    public IDirType getDirType(@DirIntType int type) {
        return dirTypes.get(type);
    }

    /**
     * Checks the permission for this process's own pid and uid.
     */
    private static boolean checkPermisson(Context context,String permisson){
        return context.checkPermission(permisson,Process.myPid(),Process.myUid())== PackageManager.PERMISSION_GRANTED;
    }
}
