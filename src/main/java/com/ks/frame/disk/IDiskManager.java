package com.ks.frame.disk;

import android.content.Context;

import com.ks.frame.disk.entity.DiskDetail;
import com.ks.frame.disk.entity.IDirType;

import java.io.File;
import java.lang.annotation.Retention;
import java.lang.annotation.RetentionPolicy;
import java.util.List;

/**
 * 一个磁盘管理器，用于管理当前App内部的目录使用情况
 *
 */
public interface IDiskManager {

    /**
     * 根文件目录
     */
    @Retention(RetentionPolicy.SOURCE)
    public @interface DirRootType{}
    
    /**
     * 外部缓存目录
     * <p>1.log：日志</p>
     * <p>2.voice: 语音缓存</p>
     * <p>3.videocache: 视频缓存</p>
     */
    public static final int ROOT_TYPE_EXTERNAL_CACHE=3;

    /**
     * 内部缓存目录
     */
    public static final int ROOT_TYPE_INNER_CACHE = 2;

    /**
     * 外部文件目录
     * 用于存放音乐、图片、视频、下载文件等
     */
    public static final int ROOT_TYPE_EXTERNAL_FILE=6;

    /**
     * 外部文件目录的父目录
     * 包含{@link #ROOT_TYPE_EXTERNAL_FILE}和{@link #ROOT_TYPE_EXTERNAL_CACHE}对应的目录
     */
    public static final int ROOT_TYPE_EXTERNAL_ROOT=5;

    /**
     * SD卡根目录
     */
    public static final int ROOT_TYPE_SDCARD=16;

    /**
     * 内部文件目录
     * 用于存放App内部文件
     */
    public static final int ROOT_TYPE_INNER_FILE=4;

    /**
     * App代码目录
     */
    public static final int ROOT_TYPE_CODE=7;

    /**
     * App代码缓存目录
     */
    public static final int ROOT_TYPE_CODE_CACH=8;

    /**
     * App数据根目录
     */
    public static final int ROOT_TYPE_APP_DATA=9;

    /**
     * 存放类型
     */
    @Retention(RetentionPolicy.SOURCE)
    @interface DirIntType{}

    /**
     * 没有类型
     */
    public static final int DIR_NO_TYPE=0;

    /**
     * 上传或者下载文件时建立的图片缓存
     */
    public static final int DIR_TYPE_PIC_CACHE=512;

    /**
     * 网络缓存
     */
    public static final int DIR_TYPE_HTTP_CACHE=513;

    /**
     * 视频缓存
     */
    public static final int DIR_TYPE_VIDEO_CACHE=514;

    /**
     * 内部缓存
     *
     */
    public static final int DIR_TYPE_INNER_CACHE=257;

    /**
     * Both DIR_TYPE and ROOT_TYPE values are map keys, so each value must be unique within its
     * group.
     */
    public static final int DIR_TYPE_KV=278;

    public static final int DIR_TYPE_PET=277;

    /**
     * 外部缓存目录
     */
    public static final int DIR_TYPE_EXTERNAL_CACHE=258;

    /**
     * 日志路径
     */
    public static final int DIR_TYPE_LOG=259;

    /**
     * APK文件
     */
    public static final int DIR_TYPE_APK=274;

    /**
     * HotFix缓存路径
     */
    public static final int DIR_TYPE_HOTFIX=273;

    /**
     * 音乐存放根路径
     */
    public static final int DIR_TYPE_MUSIC = 264;

    /**
     * 视频文件
     */
    public static final int DIR_TYPE_VIDEO =263;

    /**
     * PEM格式
     */
    public static final int DIR_TYPE_PEM =261;

    /**
     * 文档路径
     */
    public static final int DIR_TYPE_DOC =260;

    /**
     *  语音存放根路径
     */
    public static final int DIR_TYPE_VOICE=265;

    /**
     * 图片资源
     */
    public static final int DIR_TYPE_PIC =262;

    /**
     * 下载文件
     */
    public static final int DIR_TYPE_DOWNLAOD =275;

    /**
     * H5压缩包资源
     */
    public static final int DIR_TYPE_H5_RES =272;

    /**
     * 压缩包资源
     */
    public static final int DIR_TYPE_COMPOUND_FILE =276;

    /**
     * 初始化目录
     */
    void initDir();

    /**
     * 获取子目录
     *
     */
    File getChildDir(@DirIntType int dirType,String dir);
    
    /**
     * 获取当前Application的Context
     *
     * @return 上下文
     */
    Context getContext();

    /**
     * 获取总磁盘空间
     */
    long getTotalDiskSpace();

    /**
     * 获取内置盘可用空间
     */
    long getInnerFreeSpace();

    /**
     * 获取外置盘可用空间
     */
    long getExternalFreeSpace();

    /**
     * 获取可用磁盘空间
     */
    long getTotalFreeSpace();

    /**
     * 获取下载目录，即便不存在也会返回目录
     */
    String getDownloadDir();

    /**
     * 获取图片目录
     */
    String getPicDir();

    /**
     * 获取视频目录
     */
    String getVideoDir();

    /**
     * 获取声音目录
     */
    String getVoiceDir();

    /**
     * 获取音乐目录
     */
    String getMusicDir();

    /**
     * 获取Doc文档目录
     */
    String getDocumentDir();

    /**
     * SdCard是否已经挂载
     */
    boolean isSdMount();
    
    /**
     * 获取日志的目录路径
     */
    String getLogDir();

    /**
     * 获取HotFix缓存目录
     */
    String getHotFixDir();

    /**
     * 获取内部Cache路径
     */
    String getCacheDir();

    /**
     * 获取外部Cache路径
     */
    String getExCacheDir();

    /**
     * 获取网络缓存路径
     */
    String getHttpCacheDir();

    /**
     * 获取H5资源路径
     */
    String getH5ResDir();

    /**
     * 获取资源压缩包路径
     */
    String getCompoundResDir();

    /**
     * 获取当前可用磁盘列表
     */
    String[] getAvaliableDisk();

    /**
     * 获取版本号
     */
    int getVersion();

    /**
     * 更新文件
     */
    void update();

    /**
     * 异步删除
     */
    void delete(final File file);

    /**
     * 清除缓存
     */
    void delete(@DirIntType int type);

    /**
     * 清除缓存
     */
    void deleteTypes(final List<Integer> types);

    /**
     * 清除缓存
     */
    void delete(final IDirType type);

    /**
     * Synchronous copy on the calling thread.
     */
    void copy(String from,String to);

    void copy(File from,File to);

    /**
     * 删除
     */
    void delete(final DiskDetail detail);

    /**
     * 删除
     * 多用于删除App缓存目录
     */
    void delete(final List<DiskDetail> detail);

    /**
     * 异步删除
     * 异步删除，可以接收进度
     * 多用于删除App类型的缓存目录
     */
    void delete(final DiskDetail detail,final DeletCallback cal);

    /**
     * 注册文件路径
     * 注册时会自动判断新老路径是否改变，这时会调用{@link IDirType#needTransfer(String, String)}判断是否需要迁移数据，当然直接调用{@link com.ks.frame.disk.util.FileUtils#copyDir(String, String)}也可以达到相同效果
     * 路径改变会对文件进行复制
     */
    void registDir(IDirType dir);

    /**
     * 重新注册
     * 使用它需要自行完成迁移目录操作,一般使用{@link #registDir(IDirType)}
     */
    void registDir(@DirIntType int type,IDirType dir);

    /**
     * 获取对应文件
     */
    IDirType getDirType(@DirIntType int type);

    /**
     * Reads the same registry as getDirType. Returns null for an unregistered id.
     */
    IDirType getType(@DirIntType int type);

    /**
     *同步获取新的DiskDetail
     */
    DiskDetail getDetail(@DirIntType int type);

    /**
     *  同步获取新的DiskDetail
     */
    DiskDetail getDetail(IDirType type);

    /**
     * 获取根目录对应的文件详细信息
     * @param rootType
     * @return
     */
    DiskDetail getRootDetail(@DirRootType int rootType);

    /**
     * 异步扫描
     * <p>可能在Handler中失效，也有可能扫描失败，这里并没有检测机制</p>
     * @param type 扫描的文件类型
     * @param call 回调
     */
    void getDetail(IDirType type, ScanCallback<DiskDetail> call);

    /**
     * 异步扫描
     * <p>可能在Handler中失效，也有可能扫描失败，这里并没有检测机制</p>
     * @param type 扫描的文件类型
     * @param call 回调
     */
    void getDetails(List<IDirType> type, ScanCallback<List<DiskDetail>> call);

    /**
     * 主线程获取
     *
     * @return List<DiskDetail>
     */
    List<DiskDetail> getDetails(List<IDirType> type);

    /**
     * Every id must be registered, and a null array gives null.
     */
    List<DiskDetail> getDetails(@DirIntType int... types);

    /**
     * 异步扫描
     * <p>可能在Handler中失效，也有可能扫描失败，这里并没有检测机制</p>
     *
     * @param call 回调
     */
    void getAllDetail(ScanCallback<List<DiskDetail>> call);

    /**
     * 主线程获取
     *
     * @return List<DiskDetail>
     */
    List<DiskDetail> getAllDetail();

    
    /**
     * 异步删除接口
     */
    interface DeletCallback {
        /**
         * 开始删除，这里已经是非主线程了
         */
        void onStart();
        
        /**
         * 检测一个文件是否可以删除
         * @param pathname 需要删除的文件路径
         * @return true 忽略该文件
         */
        boolean canDelete(File pathname);
        
        /**
         * 删除继续改变
         * 这里已经是主线程的回调
         * @param finish 已经完成
         * @param total 总共需要删除的文件
         */
        void onProgress(int finish,int total);
        
        /**
         * 删除完成，这里已经是非主线程的回调
         */
        void onFinish();
    }
    
    /**
     * 扫描接口
     */
    interface ScanCallback<T> {
        /**
         * 开始扫描，这里已经是非主线程的回调
         */
        void scanStart();
        /**
         * 检测一个文件是否被忽略
         * @param fullPath 需要扫描的文件全路径名称(子文件也为全路径)
         * @return true 忽略该文件
         */
        boolean ignore(String fullPath);
        /**
         * 扫描继续改变
         * 这里已经是主线程的回调
         * @param finish 已经扫描完成的数量
         */
        void onScanProgress(int finish);
        /**
         * 扫描完成
         * 这里已经是主线程的回调
         * @param t 扫描结果，属于主线程，可以改变UI
         */
        void onScanFinsh(T t);
    }

    /**
     * 复制接口
     */
    interface CopyCallBack {
        /**
         * 开始复制，这里已经是非主线程了
         */
        void onStart();

        /**
         * 替换文件,在目标文件存在时可能会回调该接口
         * @param from 来源
         * @param to 目标
         */
        boolean onReplace(File from,File to);

        /**
         * 复制继续改变
         * 这里已经是主线程的回调
         * @param allFinish 已经大小，注意，这里指的是所有任务累计复制的文件占用空间
         * @param allTotal 总共需要复制的内容的占用空间
         */
        void onProgress(long allFinish,long allTotal);

        /**
         * 复制完成，这里已经是非主线程的回调
         */
        void onFinish(long time);
    }
}
