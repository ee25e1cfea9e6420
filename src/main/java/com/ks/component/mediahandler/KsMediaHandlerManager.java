/*
 * Runs chains of FFmpeg and ffprobe commands through FFmpegHandler one step at a time: each public
 * entry point stores its paths and listener and starts a first command, and the main-looper
 * handler mHandler reacts to each finish message by reading nStatus and starting the next step.
 * The dubbing chain extracts the video's audio, cuts it to follow the user recording, concatenates
 * the two, muxes the result onto the video and deletes the temporary files. The compression chain
 * probes the video and then re-encodes it. All jobs share the one instance's fields, so a job
 * started before the last one ends replaces its paths, listener, handler and status.
 */
package com.ks.component.mediahandler;

import android.content.Context;
import android.media.MediaPlayer;
import android.os.Environment;
import android.os.Handler;
import android.os.Looper;
import android.os.Message;
import android.text.TextUtils;
import android.util.Log;

import com.ks.component.mediahandler.handler.FFmpegHandler;
import com.ks.component.mediahandler.listener.OnKsMediaHandleListener;
import com.ks.component.mediahandler.model.MediaBean;

import java.io.File;
import java.io.IOException;
import java.util.Date;
import java.util.Locale;

/**
 * 基于 FFmpeg 的音视频处理.
 *
 * 合成流程:
 * 1. 从视频中提取背景音并进行裁剪, 再将原始录音和裁剪后的背景音拼接成第三段音频,
 *    然后将该音频和视频进行合成
 * 2. 压缩视频体积 (单独调用 doVideoCompress)
 */

public class KsMediaHandlerManager {

    private String       TAG        = "FFmpegCmd";

    /**
     * Set when a job starts and read by doFinish to log the elapsed milliseconds.
     */
    private Date         curDate;
    private Date         endDate;
    private FFmpegHandler ffmpegHandler;
    /**
     * Holds the step that was last started, not the one that finished; mHandler relies on this to
     * choose what runs next.
     */
    private int          nStatus;

    /**
     * Only the distinctness of these values matters: each one tags a step of a chain for
     * mHandler's dispatch.
     */
    public static final int STATUS_INITIALIZE                = 0;   //  开始初始化
    public static final int STATUS_CUT_BG                    = 100; //  开始裁剪BG
    public static final int STATUS_MIX_AUDIO_AND_VIDEO       = 101; //  开始进行视频合成 音频的成分包含 用户音频和背景音
    public static final int STATUS_MIX_AUDIO_AND_VIDEO_FINISH= 102; //  视频合成结束
    public static final int STATUE_VIDEO_GET_INFO            = 103; //  获取文件信息
    public static final int STATUE_COMPRESS_OK               = 104; //  压缩工作结束
    public static final int STATUE_WAV_TO_MP3                = 105; //  格式转换

    private volatile static KsMediaHandlerManager singletonLazy;

    private KsMediaHandlerManager(){}

    /**
     * Double-checked locking; the volatile field ensures another thread never sees a partly built
     * instance.
     */
    public static KsMediaHandlerManager getInstance() {
        if (singletonLazy == null) {
            synchronized (KsMediaHandlerManager.class){
                if(singletonLazy == null){
                    singletonLazy = new KsMediaHandlerManager();
                }
            }
        }
        return singletonLazy;
    }

    /**
     * Paths of the current job; each start call overwrites them, so they are only valid for the
     * job in flight.
     */
    private String m_srcMP4File    = "";
    private String m_srcMP3File    = "";
    private String m_tarMP4File    = "";
    private String m_tmpAACFile    = "";
    private String m_tmpAACFile_cut= "";
    private String m_tmpMP3File    = "";


    private OnKsMediaHandleListener listener;

    public void startHandler(Context context, String m_srcMP4File, String m_srcMP3File, String m_tarMP4File, OnKsMediaHandleListener listener) {

        // Any empty path returns silently, without onStart or onFinish, so callers get no callback
        // in that case.
        if (TextUtils.isEmpty(m_srcMP4File) || TextUtils.isEmpty(m_srcMP3File) || TextUtils.isEmpty(m_tarMP4File)) {
            return;
        }
        this.m_srcMP4File = m_srcMP4File;
        this.m_srcMP3File = m_srcMP3File;
        this.m_tarMP4File = m_tarMP4File;

        // init creates the temporary files; it must run first, because getBkMusic writes into
        // m_tmpAACFile.
        this.init(context, listener);

        this.getBkMusic(m_srcMP4File, m_tmpAACFile);

        return;
    }

    public void wavToMp3(String src, String tar, OnKsMediaHandleListener listener) {
        nStatus = STATUE_WAV_TO_MP3;
        String cmd = "ffmpeg -i %s -acodec mp3 -ar 16000 -ac 1 -ab 48000 %s";

        this.initWithOutCreateFile(listener);

        // Paths are spliced into the command and split on spaces, so a path that contains a space
        // would become several arguments.
        cmd = String.format(cmd, src, tar);
        String[] command = cmd.split(" ");
        if (this.ffmpegHandler != null) {
            this.ffmpegHandler.executeFFmpegCmd(command);
        }
    }

    /**
     *  获取背景音
     *
     * @param videoFile
     * @param bgMusic
     */
    public void getBkMusic(String videoFile, String bgMusic) {
        // INITIALIZE tells mHandler that audio extraction is running, so its completion leads to
        // the duration check.
        this.nStatus = STATUS_INITIALIZE;

        // -vn drops the video stream, and the audio is re-encoded to 44.1 kHz stereo mp3 so it
        // matches the concat step's settings.
        String cmd = "ffmpeg -i %s -vn -acodec mp3 -ar 44100 -ac 2 -ab 128000 -y %s";

        cmd = String.format(cmd, videoFile, bgMusic);

        String[] command = cmd.split(" ");
        if (this.ffmpegHandler != null) {
            this.ffmpegHandler.executeFFmpegCmd(command);
        }
    }

    /**
     *  背景音和用户音乐进行拼接，确保用户音乐能全部拼接在 背景音乐上
     */
    private void concatUserAudeoAndBgMusic() {
        this.nStatus = STATUS_MIX_AUDIO_AND_VIDEO;

        // The concat: protocol joins the two files byte by byte, user recording first, then the
        // cut background.
        String cmd = "ffmpeg -i concat:%s|%s -acodec mp3 -ar 44100 -ac 2 -ab 128000 -y %s";

        cmd = String.format(cmd, this.m_srcMP3File, this.m_tmpAACFile_cut, this.m_tmpMP3File);

        String[] command = cmd.split(" ");
        if (this.ffmpegHandler != null) {
            this.ffmpegHandler.executeFFmpegCmd(command);
        }
    }

    private void cutBgMusic(long audioDuration, long videoDuration) {
        this.nStatus = STATUS_CUT_BG;

        String cmd = "ffmpeg -i %s -acodec copy -ss %f -t %f -y %s";

        // Locale.US keeps a dot as the decimal separator in %f; milliseconds are turned into
        // seconds, e.g. 3000 ms becomes 3.000000.
        cmd = String.format(Locale.US, cmd, this.m_tmpAACFile, (float) (audioDuration * 1.0 / 1000), (float) (videoDuration * 1.0 / 1000), m_tmpAACFile_cut);

        String[] command = cmd.split(" ");
        if (this.ffmpegHandler != null) {
            this.ffmpegHandler.executeFFmpegCmd(command);
        }
    }

    private void getUserAudioDurationAndCat() {
        // Both durations are in milliseconds, and either is 0 if MediaPlayer cannot read the file.
        Long audioDuration = this.getAudioFileVoiceTime(this.m_srcMP3File);
        Long bgMusicDuration = this.getAudioFileVoiceTime(this.m_tmpAACFile);
        // Example: user audio 3000 ms and background 10000 ms gives -ss 3.0 -t 7.0, keeping the
        // background that follows the recording's length.
        if (audioDuration <= bgMusicDuration) {
            this.cutBgMusic(audioDuration, bgMusicDuration - audioDuration);
        } else {
            //背景音比原音频短, 直接用原音频和视频合成
            this.muxAudioAndVideo(this.m_srcMP4File, this.m_srcMP3File, this.m_tarMP4File);
        }
    }

    /**
     * mp3文件与mp4文件进行合并，并且修改视频的背景音乐。
     *
     * @param videoFile    mp4视频原文件地址
     * @param musicFile    mp3背景音乐文件地址
     * @param targetPath    视频保存的位置
     */

    public void muxAudioAndVideo(String videoFile, String musicFile, String targetPath) {

        // The status is set before the command runs, so the FINISH branch of mHandler deletes the
        // temporary files on both paths into this method.
        this.nStatus = STATUS_MIX_AUDIO_AND_VIDEO_FINISH;

        // Both streams are copied without re-encoding: video from the first input and audio from
        // the second.
        String cmd = "ffmpeg -i %s -i %s -c:v copy -c:a copy -strict experimental -map 0:v:0 -map 1:a:0 -y %s";

        cmd = String.format(cmd, videoFile, musicFile, targetPath);

        Log.d(TAG, "muxAudioAndVideo " + cmd);

        String[] command = cmd.split(" ");
        if (this.ffmpegHandler != null) {
            this.ffmpegHandler.executeFFmpegCmd(command);
        }
    }

    /** 获取音频的长度 */
    public Long getAudioFileVoiceTime(String filename) {
        long duration = 0;
        if (filename == null || filename.isEmpty()) {
            return duration;
        }
        // prepare() is synchronous; when called from mHandler it runs on the main thread.
        MediaPlayer mediaPlayer = new MediaPlayer();
        try {
            mediaPlayer.setDataSource(filename);
            mediaPlayer.prepare();
            duration = mediaPlayer.getDuration();
        } catch (IOException e) {
        }
        // The player is stopped, reset and released even after an IOException, so it is released
        // on every path.
        mediaPlayer.stop();
        mediaPlayer.reset();
        mediaPlayer.release();
        return duration;
    }

    /**
     * 用于压缩视频处理
     *
     * @param srcFile 原始文件
     * @param tarFile 压缩后输出文件
     * @param listener 回调 listener
     */
    public void doVideoCompress(String srcFile, String tarFile, OnKsMediaHandleListener listener) {

        this.m_srcMP4File = srcFile;
        this.m_tarMP4File = tarFile;
        this.listener = listener;
        // Unlike startHandler, this path creates no temporary files; it only makes sure the target
        // exists.
        this.listener.onStart();

        this.ffmpegHandler = new FFmpegHandler(this.mHandler);
        this.curDate = new Date(System.currentTimeMillis());

        //  检查目标文件是否存在, 不存在则创建文件.
        File vFile = new File(tarFile);

        if (vFile.exists() == false) {
            try {vFile.createNewFile();} catch (IOException e) {e.printStackTrace();}
        }

        this.getMediaInfo(srcFile);
    }

    private void getMediaInfo(String videoFile) {
        this.nStatus = STATUE_VIDEO_GET_INFO;

        // ffprobe prints the streams and format as JSON; FFmpegHandler is expected to hand back a
        // MediaBean in msg.obj.
        String cmd = "ffprobe -i %s -show_streams -show_format -print_format json";

        cmd = String.format(Locale.getDefault(), cmd, videoFile);

        String[] command = cmd.split(" ");
        if (this.ffmpegHandler != null) {
            this.ffmpegHandler.executeFFprobeCmd(command);
        }
    }

    private void doFinish() {

        this.endDate = new Date(System.currentTimeMillis());
        // curDate comes from init, initWithOutCreateFile or doVideoCompress, so it must have been
        // set by the current job's start call.
        long diff = this.endDate.getTime() - this.curDate.getTime();
        Log.d(this.TAG,  "finished, cost time: " + diff + " ms");

        if (this.listener != null) {
            this.listener.onFinish(this.m_tarMP4File);
        }
    }

    /**
     * 在获取视频信息之后进行真正的压缩操作
     *
     * @param mediaBean   获取的视频信息
     */
    private void doRealCompress(MediaBean mediaBean) {
        this.nStatus = STATUE_COMPRESS_OK;
        // Landscape 1280x720 is the default; only an exact "9:16" display aspect ratio switches
        // the output to portrait 720x1280.
        String size = "1280x720";
        if ("9:16".equals(mediaBean.getVideoBean().getDisplayAspectRatio())) {
            size = "720x1280";
        }
        String cmd = "ffmpeg -i %s -threads %s -vcodec libx264 -b:v 1200k -bufsize 1200k -maxrate 1500k -profile:v baseline -level 3.0 -preset superfast -g 50 -r 25 -s %s -qmin 25 -qmax 30 -acodec aac -ar 44100 -ac 2 -ab 128000 -write_tmcd 0 -y %s";

        // The thread count passed to ffmpeg equals the number of available processors.
        cmd = String.format(Locale.getDefault(), cmd, this.m_srcMP4File, Runtime.getRuntime().availableProcessors(), size, this.m_tarMP4File);

        String[] command = cmd.split(" ");
        if (this.ffmpegHandler != null) {
            this.ffmpegHandler.executeFFmpegCmd(command);
        }
    }


    /** FFmpeg 每条命令执行完成后, 根据当前状态执行下一步 */
    private Handler mHandler = new Handler(Looper.getMainLooper()) {
        @Override
        public void handleMessage(Message msg) {
            super.handleMessage(msg);
            // Only FFmpegHandler.MSG_FINISH messages move the chain forward; others are ignored.
            // nStatus holds the step that was just started, so each branch picks the step that
            // follows it.
            if (msg.what == FFmpegHandler.MSG_FINISH) {
                // Extraction done: measure both audios and either cut the background or mux the
                // user audio directly.
                if (nStatus == STATUS_INITIALIZE) {
                    getUserAudioDurationAndCat();
                } else if (nStatus == STATUS_CUT_BG) {
                    // 背景音裁剪完成, 合成音频
                    concatUserAudeoAndBgMusic();
                } else if (nStatus == STATUS_MIX_AUDIO_AND_VIDEO) {

                    // Concatenation done: put the mixed mp3 onto the original video.
                    muxAudioAndVideo(m_srcMP4File,m_tmpMP3File, m_tarMP4File);

                } else if (nStatus == STATUS_MIX_AUDIO_AND_VIDEO_FINISH) {
                    //  删除临时的音频文件
                    deleteFile(m_tmpAACFile);
                    // Each file is only deleted if it exists as a regular file; on the direct-mux
                    // path these files stay in place until this step.
                    deleteFile(m_tmpAACFile_cut);
                    deleteFile(m_tmpMP3File);

                    // 视频合成完成
                    doFinish();
                } else if (nStatus == STATUE_VIDEO_GET_INFO) {
                    // A null MediaBean ends the compression chain here with no onFinish call.
                    MediaBean bean = (MediaBean) msg.obj;
                    if (bean != null) {
                        doRealCompress(bean);
                    }
                } else if (nStatus == STATUE_COMPRESS_OK) {
                    doFinish();
                } else if (nStatus == STATUE_WAV_TO_MP3 ) {
                    // The wav conversion reports an empty string instead of the output path.
                    listener.onFinish("");
                }
            }
        }
    };

    private void init(Context context, OnKsMediaHandleListener listener) {
        this.listener = listener;
        this.listener.onStart();

        // Temporary file names are fixed, so the same three files are reused by every dubbing job;
        // ffmpeg's -y overwrites them.
        this.createTempFile(context);

        this.ffmpegHandler = new FFmpegHandler(this.mHandler);

        this.curDate = new Date(System.currentTimeMillis());
    }

    private void initWithOutCreateFile(OnKsMediaHandleListener listener) {
        this.listener = listener;
        this.listener.onStart();

        this.ffmpegHandler = new FFmpegHandler(this.mHandler);

        this.curDate = new Date(System.currentTimeMillis());
    }

    /** 在外部文件目录 创建音视频文件存储记录 */
    private void createTempFile(Context context) {
        String path = "";
        // The app-specific external files directory is used when storage is mounted and the
        // directory is available; otherwise internal storage is used.
        if (Environment.MEDIA_MOUNTED.equals(Environment.getExternalStorageState())) {
            File file = context.getExternalFilesDir(null);
            if (file == null) {
                path = context.getFilesDir().getAbsolutePath();
            } else {
                path = file.getAbsolutePath();
            }

        } else {
            path = context.getFilesDir().getAbsolutePath();

        }

        String tmp_out = "tmp-out.mp3";
        File tmpOut = new File(path, tmp_out);

        if(tmpOut.exists() == false) {
            try {tmpOut.createNewFile();} catch (IOException e) {e.printStackTrace();}
        }

        this.m_tmpAACFile = tmpOut.getAbsolutePath();

        tmp_out = "tmp-out-cut.mp3";

        tmpOut = new File(path, tmp_out);

        if(tmpOut.exists() == false) {
            try {tmpOut.createNewFile();} catch (IOException e) {e.printStackTrace();}
        }

        this.m_tmpAACFile_cut = tmpOut.getAbsolutePath();

        tmp_out = "tmp-mix.mp3";

        tmpOut = new File(path, tmp_out);

        if(tmpOut.exists() == false) {
            try {tmpOut.createNewFile();} catch (IOException e) {e.printStackTrace();}
        }

        this.m_tmpMP3File = tmpOut.getAbsolutePath();
    }

    private boolean deleteFile(String filePath) {

        File file = new File(filePath);
        // Returns true only when a regular file was found and actually deleted; directories and
        // missing paths give false.
        if (file.isFile() && file.exists()) {
            return file.delete();
        }

        return false;
    }

}
