/*
 * Resolves the app's named storage directories to paths, and scans or deletes them. Each
 * DIR_TYPE_* key maps, in the shared static dirTypes map, to an IDirType bound to a root; initDir
 * fills most keys, and the getXxxDir methods add a default entry the first time a key is missing.
 * Scans go through getDiskByType, which builds one DiskDetail from a directory's file, counts and
 * size; the async variants run on the inherited single-thread executor and post results back
 * through the main-thread handler. DiskManager.init must run first, since it sets mContext and the
 * roots and then calls initDir.
 */
package com.ks.frame.disk;

import android.content.Context;

import com.ks.frame.disk.entity.DirType;
import com.ks.frame.disk.entity.DiskDetail;
import com.ks.frame.disk.entity.IDirType;
import com.ks.frame.disk.util.FileCountUtil;
import com.ks.frame.disk.util.FileUtils;
import com.ks.frame.disk.util.SDCardUtil;

import java.io.File;
import java.lang.ref.WeakReference;
import java.util.ArrayList;
import java.util.Collection;
import java.util.List;

/**
 * 磁盘管理器实现
 */
class DisManagerImpl extends DiskManager {

    static final String TAG="DisManagerImpl";

    /**
     * Total used as the divisor for spaceUseRate; set by initDir.
     */
    private static long DISK_TOTAL;

    /**
     * Package-private, so code outside this package obtains the instance through
     * DiskManager.getInstance.
     */
    DisManagerImpl() {

    }

    /**
     * Scans one directory type on the executor and hands the single DiskDetail to onScanFinsh on
     * the main thread. The callback is held weakly, so a queued scan does not keep its receiver
     * reachable; if the receiver has been collected, the scan still runs but nothing is posted.
     */
    private class ScanTaskSingle implements  Runnable{
        WeakReference<ScanCallback> callback;
        IDirType type;

        ScanTaskSingle(IDirType type,ScanCallback callback) {
            this.callback=new WeakReference<>(callback);
            this.type=type;
        }

        @Override
        public void run() {
            final DiskDetail detail=getDiskByType(type);
            // The check happens on the worker; the posted Runnable reads callback.get() again on
            // the main thread and skips a callback collected in between.
            if(callback!=null&&callback.get()!=null&&handler!=null) {
                handler.post(new Runnable() {
                    @Override
                    public void run() {
                        ScanCallback cb=callback.get();
                        if(cb!=null) {
                            cb.onScanFinsh(detail);
                        }
                    }
                });
            }
        }
    }

    /**
     * Scans a collection of types through scanDetail, which reports progress and then the final
     * list on the main thread; the callback is again held weakly.
     */
    private class ScanTask implements Runnable{
        WeakReference<ScanCallback> callback;
        Collection<IDirType> types;

        ScanTask(Collection<IDirType> types,ScanCallback callback) {
            this.callback=new WeakReference<>(callback);
            this.types=types;
        }

        @Override
        public void run() {
            scanDetail(types,callback);
        }
    }

    @Override
    public void initDir() {
        // Passing true asks SDCardUtil for the total size, while getTotalFreeSpace passes false
        // for the free size; the total is read once here and cached, and every spaceUseRate
        // divides by it.
        DISK_TOTAL=SDCardUtil.queryWithStorageManager(mContext,true);
        // Registers a default for each type as a root type plus a child name, with null for the
        // two plain cache entries. DIR_TYPE_PIC and DIR_TYPE_DOC are not registered here, so
        // getPicDir and getDocumentDir create them on their first call.
        dirTypes.put(DIR_TYPE_INNER_CACHE,new DirType(DIR_TYPE_INNER_CACHE, ROOT_TYPE_INNER_CACHE, null));
        dirTypes.put(DIR_TYPE_EXTERNAL_CACHE,new DirType(DIR_TYPE_EXTERNAL_CACHE, ROOT_TYPE_EXTERNAL_CACHE, null));
        dirTypes.put(DIR_TYPE_DOWNLAOD,new DirType(DIR_TYPE_DOWNLAOD, ROOT_TYPE_EXTERNAL_FILE, "download"));
        dirTypes.put(DIR_TYPE_LOG,new DirType(DIR_TYPE_LOG, ROOT_TYPE_EXTERNAL_CACHE, "log"));

        dirTypes.put(DIR_TYPE_PIC_CACHE,new DirType(DIR_TYPE_PIC_CACHE, ROOT_TYPE_INNER_CACHE, "image_cache"));
        dirTypes.put(DIR_TYPE_HTTP_CACHE,new DirType(DIR_TYPE_HTTP_CACHE, ROOT_TYPE_EXTERNAL_CACHE, "HttpCache"));

        dirTypes.put(DIR_TYPE_APK,new DirType(DIR_TYPE_APK, ROOT_TYPE_EXTERNAL_FILE, "APK"));
        dirTypes.put(DIR_TYPE_HOTFIX,new DirType(DIR_TYPE_HOTFIX, ROOT_TYPE_EXTERNAL_FILE, "hotfix"));

        dirTypes.put(DIR_TYPE_VIDEO_CACHE,new DirType(DIR_TYPE_VIDEO_CACHE, ROOT_TYPE_EXTERNAL_CACHE, "videocache"));
        dirTypes.put(DIR_TYPE_VIDEO,new DirType(DIR_TYPE_VIDEO, ROOT_TYPE_EXTERNAL_FILE, "video"));
        dirTypes.put(DIR_TYPE_MUSIC,new DirType(DIR_TYPE_MUSIC, ROOT_TYPE_EXTERNAL_FILE, "music"));
        dirTypes.put(DIR_TYPE_H5_RES,new DirType(DIR_TYPE_H5_RES, ROOT_TYPE_EXTERNAL_FILE, "downloadCourseFile"));
        dirTypes.put(DIR_TYPE_VOICE,new DirType(DIR_TYPE_VOICE, ROOT_TYPE_EXTERNAL_CACHE, "voice"));
        dirTypes.put(DIR_TYPE_PEM,new DirType(DIR_TYPE_PEM, ROOT_TYPE_INNER_FILE, "PEM"));
        dirTypes.put(DIR_TYPE_COMPOUND_FILE,new DirType(DIR_TYPE_COMPOUND_FILE, ROOT_TYPE_EXTERNAL_CACHE, "compoundFile"));

        dirTypes.put(DIR_TYPE_PET,new DirType(DIR_TYPE_PET, ROOT_TYPE_INNER_CACHE, "pet"));
        dirTypes.put(DIR_TYPE_KV,new DirType(DIR_TYPE_KV, ROOT_TYPE_INNER_FILE, "kv"));
    }

    @Override
    public File getChildDir(@DirIntType int dirType,String dir) {
        IDirType type=getDirType(dirType);
        if(type!=null) {
            return type.getChildDir(dir);
        }
        return null;
    }

    @Override
    public Context getContext() {
        // Fails fast instead of returning null when DiskManager.init has not yet set the
        // application context.
        if(mContext==null) {
            throw new RuntimeException("Please init befor use");
        }
        return mContext;
    }

    @Override
    public long getTotalDiskSpace() {
        // Returns the value cached by initDir, so it stays 0 until init has run.
        return DISK_TOTAL;
    }

    @Override
    public long getInnerFreeSpace() {
        return SDCardUtil.getInnerFreeSpace(mContext);
    }

    @Override
    public long getExternalFreeSpace() {
        return SDCardUtil.getExternalFreeSpace();
    }

    @Override
    public long getTotalFreeSpace() {
        // Queried on every call, unlike the total, which initDir caches.
        return SDCardUtil.queryWithStorageManager(mContext,false);
    }

    @Override
    public String getDownloadDir() {
        // Lazy default: if no entry exists yet, one is built and registered, and later calls reuse
        // it. The path getters below follow the same pattern.
        IDirType type=getType(DIR_TYPE_DOWNLAOD);
        if(type==null) {
            type=new DirType(DIR_TYPE_DOWNLAOD, ROOT_TYPE_EXTERNAL_FILE, "download");
            dirTypes.put(DIR_TYPE_DOWNLAOD,type);
        }
        return type.getAbsolutPath();
    }

    @Override
    public String getPicDir() {
        // DIR_TYPE_PIC is not registered by initDir, so the first call here creates it under the
        // external files root as picture.
        IDirType type=getType(DIR_TYPE_PIC);
        if(type==null) {
            type=new DirType(DIR_TYPE_PIC,ROOT_TYPE_EXTERNAL_FILE,"picture");
            dirTypes.put(DIR_TYPE_PIC,type);
        }
        return type.getAbsolutPath();
    }

    @Override
    public String getVideoDir() {
        IDirType type=getType(DIR_TYPE_VIDEO);
        if(type==null) {
            type=new DirType(DIR_TYPE_VIDEO,ROOT_TYPE_EXTERNAL_FILE,"video");
            dirTypes.put(DIR_TYPE_VIDEO,type);
        }
        return type.getAbsolutPath();
    }

    @Override
    public String getVoiceDir() {
        IDirType type=getType(DIR_TYPE_VOICE);
        if(type==null) {
            type=new DirType(DIR_TYPE_VOICE,ROOT_TYPE_EXTERNAL_CACHE,"voice");
            dirTypes.put(DIR_TYPE_VOICE,type);
        }
        return type.getAbsolutPath();
    }

    @Override
    public String getMusicDir() {
        IDirType type=getType(DIR_TYPE_MUSIC);
        if(type==null) {
            type=new DirType(DIR_TYPE_MUSIC,ROOT_TYPE_EXTERNAL_FILE,"music");
            dirTypes.put(DIR_TYPE_MUSIC,type);
        }
        return type.getAbsolutPath();
    }

    @Override
    public String getDocumentDir() {
        // As with getPicDir, initDir does not register this type, so the first call adds it.
        IDirType type=getType(DIR_TYPE_DOC);
        if(type==null) {
            type=new DirType(DIR_TYPE_DOC,ROOT_TYPE_EXTERNAL_FILE,"document");
            dirTypes.put(DIR_TYPE_DOC,type);
        }
        return type.getAbsolutPath();
    }

    @Override
    public boolean isSdMount() {
        return SDCardUtil.detectEXTSDMounted();
    }

    @Override
    public String getLogDir() {
        IDirType type=getType(DIR_TYPE_LOG);
        if(type==null) {
            type=new DirType(DIR_TYPE_LOG,ROOT_TYPE_EXTERNAL_CACHE,"log");
            dirTypes.put(DIR_TYPE_LOG,type);
        }
        return type.getAbsolutPath();
    }

    @Override
    public String getHotFixDir() {
        IDirType dirType=getType(DIR_TYPE_HOTFIX);
        if(dirType==null) {
            dirType=new DirType(DIR_TYPE_HOTFIX, ROOT_TYPE_EXTERNAL_FILE, "hotfix");
            dirTypes.put(DIR_TYPE_HOTFIX,dirType);
        }
        return dirType.getAbsolutPath();
    }

    /**
     * No lazy default here: the inner and external cache entries come only from initDir.
     */
    @Override
    public String getCacheDir() {
        //内部目录
        return getType(DIR_TYPE_INNER_CACHE).getAbsolutPath();
    }

    @Override
    public String getExCacheDir() {
        //外部目录
        return getType(DIR_TYPE_EXTERNAL_CACHE).getAbsolutPath();
    }

    @Override
    public String getHttpCacheDir() {
        IDirType type=getType(DIR_TYPE_HTTP_CACHE);
        if(type==null) {
            type=new DirType(DIR_TYPE_HTTP_CACHE, ROOT_TYPE_EXTERNAL_CACHE, "HttpCache");
            dirTypes.put(DIR_TYPE_HTTP_CACHE,type);
        }
        return type.getAbsolutPath();
    }

    @Override
    public String getH5ResDir() {
        // Reads dirTypes directly instead of going through getType; both return the same entry.
        // The fallback applies only while the key is absent, and initDir registers this key with a
        // different root and child, so after initDir that entry is returned.
        IDirType type=dirTypes.get(DIR_TYPE_H5_RES);
        if(type==null) {
            type=new DirType(DIR_TYPE_H5_RES,ROOT_TYPE_EXTERNAL_CACHE,"H5");
            dirTypes.put(DIR_TYPE_H5_RES,type);
        }
        return type.getAbsolutPath();
    }

    @Override
    public String getCompoundResDir() {
        IDirType type=dirTypes.get(DIR_TYPE_COMPOUND_FILE);
        if(type==null) {
            type=new DirType(DIR_TYPE_COMPOUND_FILE,ROOT_TYPE_EXTERNAL_CACHE,"compoundFile");
            dirTypes.put(DIR_TYPE_COMPOUND_FILE,type);
        }
        return type.getAbsolutPath();
    }

    @Override
    public String[] getAvaliableDisk() {
        return SDCardUtil.getAllSD();
    }

    @Override
    public int getVersion() {
        return 0;
    }

    @Override
    public void update() {

    }

    @Override
    public void delete(final File file) {
        if(file!=null) {
            // Runs on the executor, so the deletion queues behind earlier scans and deletes and
            // the call returns at once; a null file is ignored.
            executor.execute(new Runnable() {
                @Override
                public void run() {
                    FileUtils.delete(file,false);
                }
            });
        }
    }

    @Override
    public void delete(IDirType type) {
        // Unlike delete(File), this deletes on the caller's thread.
        if(type!=null) {
            FileUtils.delete(type.getFile(),false);
        }
    }

    @Override
    public void delete(@DirIntType int type) {
        // Unregistered types are skipped without error.
        IDirType dirType=getType(type);
        if(dirType!=null) delete(dirType);
    }

    @Override
    public void deleteTypes(final List<Integer> types) {
        // Each type is deleted in turn on the caller's thread; a null element throws
        // NullPointerException when it is unboxed.
        if(types!=null&&!types.isEmpty()) {
            for(Integer i:types) {
                delete(i.intValue());
            }
        }
    }

    @Override
    public void copy(String from, String to) {
        FileUtils.copyFile(from, to);
    }

    @Override
    public void copy(File from, File to) {
        FileUtils.copyFile(from, to);
    }

    @Override
    public void delete(DiskDetail detail) {
        if(detail!=null) {
            FileUtils.delete(detail.file);
            detail.reset();
        }
    }

    @Override
    public void delete(final List<DiskDetail> detail) {
        // Each non-null detail is deleted in list order on the caller's thread; null entries are
        // skipped.
        if(detail!=null&&!detail.isEmpty()) {
            for(DiskDetail det:detail) {
                if(det!=null) {
                    delete(det);
                }
            }
        }
    }

    @Override
    public void delete(final DiskDetail detail,final DeletCallback cal) {
        // Runs on the executor, and the main-thread handler is passed on so deleteDetail has it
        // for its callbacks.
        executor.execute(new Runnable() {
            @Override
            public void run() {
                FileUtils.deleteDetail(handler,detail,cal);
            }
        });
    }

    @Override
    public void registDir(IDirType dir) {
        // A null argument is ignored. When an entry already exists for the same type, its content
        // is copied to the new path first, on the caller's thread, if needTransfer approves the
        // old and new paths.
        if(dir==null) return;
        IDirType old=dirTypes.get(dir.getType());
        if(old!=null) {
            if(dir.needTransfer(old.getAbsolutPath(),dir.getAbsolutPath())) {
                //需要迁移数据
                FileUtils.copyDir(old.getAbsolutPath(),dir.getAbsolutPath());
            }
        }
        dirTypes.put(dir.getType(),dir);
    }

    @Override
    public void registDir(@DirIntType int type, IDirType dir) {
        // Replaces the entry without any transfer; the key need not equal dir.getType().
        dirTypes.put(type,dir);
    }

    @Override
    public IDirType getType(@DirIntType int type) {
        return dirTypes.get(type);
    }

    @Override
    public DiskDetail getDetail(@DirIntType int type) {
        // Returns null for an unregistered type instead of scanning.
        if(getDirType(type)!=null) {
            return getDiskByType(getDirType(type));
        }
        return null;
    }

    @Override
    public DiskDetail getDetail(IDirType type) {
        return getDiskByType(type);
    }

    @Override
    public DiskDetail getRootDetail(@DirRootType int type) {
        // Same scan as getDiskByType but for a root: detail.type holds the root type rather than a
        // DIR_TYPE_* value, and the file comes from rootPaths.
        DiskDetail detail=new DiskDetail();
        detail.type=type;
        detail.file=getRootFile(type);
        detail.modifyTime=detail.file.lastModified();
        // FileCountUtil runs first; the fields assigned after it take the values computed here.
        new FileCountUtil().scanCountFile(detail);
        detail.fileCounts=FileUtils.getFileCount(detail.file);
        detail.spaceUsage=FileUtils.getDirLength(detail.file);
        detail.spaceUsageStr=FileUtils.formatFileSize(detail.spaceUsage);
        // A fraction, not a percent: 512 MB used of a 64 GB total gives 512 / 65536 = 0.0078125.
        // With a total of 0, the float division gives Infinity, or NaN for zero usage, instead of
        // throwing.
        detail.spaceUseRate=(float)detail.spaceUsage/DiskManager.getInstance().getTotalDiskSpace();
        return detail;
    }

    @Override
    public void getDetail(IDirType type, final ScanCallback<DiskDetail> call) {
        // Returns at once; the scan is queued on the executor.
        executor.execute(new ScanTaskSingle(type,call));
    }

    @Override
    public void getDetails(List<IDirType> type, final ScanCallback<List<DiskDetail>> call) {
        executor.execute(new ScanTask(type,call));
    }

    @Override
    public List<DiskDetail> getDetails(List<IDirType> type) {
        // Null or empty input gives null, not an empty list.
        if(type==null||type.isEmpty()) return null;
        List<DiskDetail> datas=new ArrayList<>();
        for(IDirType t:type) {
            datas.add(getDiskByType(t));
        }
        return datas;
    }

    @Override
    public List<DiskDetail> getDetails(int... types) {
        // Unregistered types reach the list as null entries; an empty argument list ends as null
        // through getDetails(List).
        if(types==null) return null;
        List<IDirType> datas=new ArrayList<>();
        for(int t:types) {
            datas.add(getType(t));
        }
        return getDetails(datas);
    }

    @Override
    public void getAllDetail(final ScanCallback<List<DiskDetail>> callback) {
        Collection<IDirType> values=dirTypes.values();
        // With nothing registered, onScanFinsh(null) is called at once on the caller's thread, not
        // through the handler.
        if(values.isEmpty()) {
            callback.onScanFinsh(null);
        } else {
            executor.execute(new ScanTask(values,callback));
        }
    }

    @Override
    public List<DiskDetail> getAllDetail() {
        // Synchronous: a null callback makes scanDetail skip all posting.
        return scanDetail(dirTypes.values(),null);
    }

    /**
     * Scans each type in order on the current thread. For three types, onScanProgress receives 1,
     * 2 and 3, and then onScanFinsh receives the list of three; each post rechecks the weak
     * reference on the main thread. The same list is also returned.
     */
    private List<DiskDetail> scanDetail(final Collection<IDirType> types,final WeakReference<ScanCallback> callback) {
        if(types==null) return null;
        final List<DiskDetail> data=new ArrayList<>();
        int total=0;
        for(IDirType type:types) {
            DiskDetail dir=getDiskByType(type);
            // finish is a fresh final copy on each iteration, so each posted Runnable reports its
            // own count rather than the final total.
            final int finish=++total;
            data.add(dir);
            //通知进度
            if(callback!=null&&callback.get()!=null&&handler!=null) {
                handler.post(new Runnable() {
                    @Override
                    public void run() {
                        ScanCallback cb=callback.get();
                        if(cb!=null) {
                            cb.onScanProgress(finish);
                        }
                    }
                });
            }
        }
        //最后回调
        if(callback!=null&&callback.get()!=null&&handler!=null) {
            handler.post(new Runnable() {
                @Override
                public void run() {
                    if(callback.get()!=null) {
                        callback.get().onScanFinsh(data);
                    }
                }
            });
        }
        return data;
    }

    /**
     * Builds a fresh DiskDetail on every call; nothing is cached between scans.
     */
    private static DiskDetail getDiskByType(IDirType type) {
        DiskDetail detail=new DiskDetail();
        detail.type=type.getType();
        detail.file=type.getFile();
        detail.modifyTime=detail.file.lastModified();
        new FileCountUtil().scanCountFile(detail);
        detail.fileCounts=FileUtils.getFileCount(detail.file);
        detail.spaceUsage=FileUtils.getDirLength(detail.file);
        detail.spaceUsageStr=FileUtils.formatFileSize(detail.spaceUsage);
        detail.spaceUseRate=(float)detail.spaceUsage/DiskManager.getInstance().getTotalDiskSpace();
        return detail;
    }
}
