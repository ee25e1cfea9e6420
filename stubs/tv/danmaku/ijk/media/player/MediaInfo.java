/*
 * Stand-in for ijkplayer's MediaInfo (not served): the app only creates an empty one.
 */
package tv.danmaku.ijk.media.player;

/**
 * Declares no fields, unlike ijkplayer's MediaInfo, which carries decoder names.
 */
public class MediaInfo {
}
