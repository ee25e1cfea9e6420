/*
 * Stand-in for the app's customised ijkplayer's IjkMediaPlayer (ffmpeg engine in native libraries,
 * not served). There is nothing native to load, so loadLibrariesOnce and native_profileBegin do
 * nothing and succeed; the engine hands on to Android's MediaPlayer (see AndroidMediaPlayer), so
 * ffmpeg's options (decoder, frame dropping) have nothing to tune.
 */
package tv.danmaku.ijk.media.player;

import java.io.IOException;
import java.util.Map;

public class IjkMediaPlayer extends AndroidMediaPlayer {
    public static final int OPT_CATEGORY_PLAYER = 4;

    /** libLoader is an IjkLibLoader in the library; nothing is loaded here. */
    public static void loadLibrariesOnce(Object libLoader) {
    }

    public static void native_profileBegin(String libName) {
    }

    public void setOption(int category, String name, long value) {
    }

    public void setDataSource(String path, Map<String, String> headers) throws IOException {
        mMediaPlayer.setDataSource(path, headers);
        initialized(path);
    }

    public void setSpeed(float speed) {
        mMediaPlayer.setPlaybackParams(mMediaPlayer.getPlaybackParams().setSpeed(speed));
    }
}
