/*
 * Stand-in for ijkplayer's misc.IMediaDataSource (not served): a source of media bytes read by
 * position, as the library declares it.
 */
package tv.danmaku.ijk.media.player.misc;

import java.io.IOException;

public interface IMediaDataSource {
    int readAt(long position, byte[] buffer, int offset, int size) throws IOException;

    long getSize() throws IOException;

    void close() throws IOException;
}
