/*
 * Stand-in for ijkplayer's misc.ITrackInfo (not served): the app only names the type.
 */
package tv.danmaku.ijk.media.player.misc;

/**
 * Declares no methods, unlike ijkplayer's ITrackInfo, which exposes track type and language.
 */
public interface ITrackInfo {
}
