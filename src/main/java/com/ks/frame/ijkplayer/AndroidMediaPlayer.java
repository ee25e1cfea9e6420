package com.ks.frame.ijkplayer;

/**
 * 系统播放器：Android 自带的 MediaPlayer，套上 ijk 的 IMediaPlayer 接口（短音频与音频播放器的备用内核）。
 * The work is done by ijkplayer's own AndroidMediaPlayer, including the members of the customised
 * interface (play state, playability, buffer position).
 */
public class AndroidMediaPlayer extends tv.danmaku.ijk.media.player.AndroidMediaPlayer {
}
