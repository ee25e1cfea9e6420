/*
 * Plays a raw PCM file through an Android AudioTrack from a background thread. The shared instance
 * first needs setContext, which stores the path and, on Android 5.0 and later, builds a streaming
 * track for 16000 Hz, 16-bit stereo audio and opens the file. startThread then starts PlayThread,
 * which copies the file into the track in chunks, and stopThread stops and releases the track. On
 * older versions no track is built, so playback does nothing.
 */
package com.ks.component;

import android.content.Context;
import android.media.AudioAttributes;
import android.media.AudioFormat;
import android.media.AudioManager;
import android.media.AudioTrack;
import android.os.Build;
import android.os.Environment;
import android.util.Log;

import java.io.FileInputStream;
import java.io.FileNotFoundException;
import java.io.IOException;

public class AudioTrackManager {
    /**
     * Uses the simple name of AudioTrack, so log lines are tagged "AudioTrack" rather than with
     * this class's name.
     */
    private static final String TAG = AudioTrack.class.getSimpleName();
    private static AudioTrackManager instance;

    private AudioManager mAudioManager;
    private Context mContext;
    private AudioTrack mAudioTrack;
    //采样率 44100是现在的标准，但是某些设备仍然支持22050，16000，11025
    private int mSampleRate = 16000;
    //量化位数
    private int audioFormatEncode = AudioFormat.ENCODING_PCM_16BIT;
    //声道设置
    private int channelConfig = AudioFormat.CHANNEL_OUT_STEREO;
    //最小缓存空间
    private int bufferSize;
    //输入流 读取PCM文件
    private FileInputStream fileInputStream;

    //默认为双声道
    private int channelCount = 2;

    private boolean startPlay = false;
    private AudioFormat mAudioFormat;

    //播放路径
    public static String PATH = Environment.getExternalStorageDirectory().getAbsolutePath() + "/audio.pcm";

    /**
     * Creates the single shared instance on the first call, then returns that same one.
     */
    public static AudioTrackManager getInstance() {
        if (instance == null) {
            instance = new AudioTrackManager();
        }
        return instance;
    }

    public void setContext(Context context, String path) {
        mContext = context;
        // PATH is static, so this changes the path for every user of the class.
        PATH = path;
        //android 5.0以上初始化
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.LOLLIPOP) {
            init();
        }
    }

    private void init() {
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.LOLLIPOP) {
            mAudioManager = (AudioManager) mContext.getSystemService(Context.AUDIO_SERVICE);
            //获取最小缓冲区
            bufferSize = AudioTrack.getMinBufferSize(mSampleRate, channelConfig,
                    audioFormatEncode);
            //创建AudioTrack
            int sessionId = mAudioManager.generateAudioSessionId();
            AudioAttributes audioAttributes = new AudioAttributes.Builder()
                    .setUsage(AudioAttributes.USAGE_MEDIA)
                    .setContentType(AudioAttributes.CONTENT_TYPE_MUSIC)
                    .build();
            AudioFormat audioFormat = new AudioFormat.Builder()
                    .setSampleRate(mSampleRate)
                    .setEncoding(audioFormatEncode)
                    .setChannelMask(channelConfig)
                    .build();
            // The track gets twice the reported minimum buffer; at 16000 Hz stereo 16-bit, one
            // second of PCM is 16000 × 2 × 2 = 64000 bytes.
            mAudioTrack = new AudioTrack(audioAttributes, audioFormat, bufferSize * 2, AudioTrack.MODE_STREAM, sessionId);

            try {
                // If the file is missing, the error is only logged and fileInputStream stays null,
                // so the play loop writes nothing.
                fileInputStream = new FileInputStream(PATH);
            } catch (FileNotFoundException e) {
                Log.e(TAG, "init: " + e);
            }
        }
    }

    public void startThread() {
        startPlay = true;
        // Each call starts a new thread that reads from the same stream.
        new PlayThread().start();
    }

    public void stopThread() {
        if (mAudioTrack != null) {
            startPlay = false;
            mAudioTrack.stop();
            // A released track cannot play again; setContext has to run again to build a new one.
            mAudioTrack.release();
        }
    }

    class PlayThread extends Thread {

        @Override
        public void run() {
            super.run();
            // Chunks are the minimum buffer size, half of the track's buffer, and a streaming
            // write blocks until the track has room.
            int buffSize = bufferSize;
            byte[] tempBuffer = new byte[buffSize];
            if (mAudioTrack != null) {
                mAudioTrack.play();
                try {
                    //一次读取到 tempBuffer,读取不到数据返回-1
                    int readCount;
                    // read returns -1 at end of file, which ends the loop; each chunk is written
                    // with its real length, so a short last read adds no stale bytes.
                    while (fileInputStream != null && (readCount = fileInputStream.read(tempBuffer)) > 0) {
                        mAudioTrack.write(tempBuffer, 0, readCount);
                    }

                } catch (IOException e) {
                    Log.e(TAG, "IOException " + e);
                }
            }
        }
    }
}
