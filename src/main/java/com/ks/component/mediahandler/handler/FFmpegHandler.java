/*
 * Runs ffmpeg or ffprobe command lines as child processes, each on a new thread. Several commands
 * can run at once, so their messages may interleave. execute wraps run in a listener that posts
 * MSG_BEGIN when the thread starts and MSG_FINISH when it ends. Only an ffprobe run that exits
 * with code 0 has its captured standard output parsed into a MediaBean.
 */
package com.ks.component.mediahandler.handler;

import android.os.Handler;

import com.ks.component.mediahandler.listener.OnHandleListener;
import com.ks.component.mediahandler.model.MediaBean;
import com.ks.component.mediahandler.model.VideoBean;

import org.json.JSONArray;
import org.json.JSONObject;

import java.io.ByteArrayOutputStream;
import java.io.File;
import java.io.InputStream;

/**
 * 执行 ffmpeg / ffprobe 命令 (the programs on this system's PATH), each on its own thread. When a command ends,
 * MSG_FINISH goes to the handler with the exit code in arg1 (-1 when the program can't be run) and, for ffprobe,
 * the parsed MediaBean in obj (null on failure).
 */
public class FFmpegHandler {
    public static final int MSG_BEGIN = 9012;
    public static final int MSG_FINISH = 1112;

    private final Handler mHandler;

    public FFmpegHandler(Handler handler) {
        mHandler = handler;
    }

    public void executeFFmpegCmd(final String[] commandLine) {
        execute(commandLine, false);
    }

    public void executeFFprobeCmd(final String[] commandLine) {
        execute(commandLine, true);
    }

    private void execute(final String[] commandLine, final boolean probe) {
        run(commandLine, new OnHandleListener() {
            @Override
            public void onBegin() {
                mHandler.obtainMessage(MSG_BEGIN).sendToTarget();
            }

            @Override
            public void onEnd(int code, String msg) {
                // arg1 is the exit code and arg2 is always 0. obj is null for every ffmpeg run, so
                // ffmpeg success and failure differ only in arg1.
                mHandler.obtainMessage(MSG_FINISH, code, 0, probe && code == 0 ? parseMediaInfo(msg) : null).sendToTarget();
            }
        });
    }

    /** Runs the command; onEnd gets the exit code and what the program printed on its standard output. */
    private static void run(final String[] commandLine, final OnHandleListener listener) {
        new Thread(() -> {
            listener.onBegin();
            int code = -1;
            String out = "";
            try {
                // Input and error go to /dev/null, so the child never waits on input and its
                // stderr cannot fill an unread pipe. Only stdout is captured.
                Process process = new ProcessBuilder(commandLine)
                        .redirectInput(new File("/dev/null"))
                        .redirectError(new File("/dev/null"))
                        .start();
                ByteArrayOutputStream buffer = new ByteArrayOutputStream();
                try (InputStream in = process.getInputStream()) {
                    byte[] buf = new byte[8192];
                    // Stdout is drained fully before waitFor. A full output pipe would block the
                    // child, and waitFor would never return.
                    for (int n; (n = in.read(buf)) != -1; ) buffer.write(buf, 0, n);
                }
                code = process.waitFor();
                out = buffer.toString("UTF-8");
            } catch (Exception e) {
                // On any failure, such as a program that cannot start, code stays -1 and out holds
                // the exception message, or "null" when there is none.
                out = String.valueOf(e.getMessage());
            }
            listener.onEnd(code, out);
        }, "FFmpegHandler").start();
    }

    /** ffprobe -print_format json: the first video stream's display aspect ratio. */
    private static MediaBean parseMediaInfo(String json) {
        try {
            JSONArray streams = new JSONObject(json).optJSONArray("streams");
            VideoBean video = new VideoBean();
            // Takes the first stream whose codec_type is video. For streams [audio, video with
            // "16:9"] the ratio is "16:9". With no video stream, or no streams array, the bean
            // holds a VideoBean whose ratio stays null.
            for (int i = 0; streams != null && i < streams.length(); i++) {
                JSONObject stream = streams.getJSONObject(i);
                if ("video".equals(stream.optString("codec_type"))) {
                    video.setDisplayAspectRatio(stream.optString("display_aspect_ratio"));
                    break;
                }
            }
            MediaBean bean = new MediaBean();
            bean.setVideoBean(video);
            return bean;
        } catch (Exception e) {
            // Output that is not valid JSON yields null, which reaches the Handler just like a
            // failed run.
            return null;
        }
    }
}
