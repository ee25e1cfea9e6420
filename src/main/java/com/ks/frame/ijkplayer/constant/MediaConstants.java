/*
 * String keys and values for player configuration: keys for the chosen player, the report
 * parameter name and the decoder choice, plus the accepted values "ijk" or "exo" and "soft" or
 * "hard".
 */
package com.ks.frame.ijkplayer.constant;

/**
 * FileName: MediaConstants
 *
 * @Description: 多媒体相关的一些常量
 */
public class MediaConstants {
    public static final String KEY_PLAYER_CONFIG_VALUE    = "key_player_config_value";//指定播放器的key
    public static final String KEY_PLAYER_CONFIG_VALUE_IJKPLAYER  = "ijk";//ijk播放器
    public static final String KEY_PLAYER_CONFIG_REPORT_VALUE  = "key_player_config_report_value";//播放状态上报的参数名称
    public static final String KEY_PLAYER_CONFIG_VALUE_EXOPLAYER  = "exo";//exo播放器
    public static final String KEY_PLAYER_CONFIG_VALUE_CODEC  = "key_player_config_codec_value";//指定解码器格式 可以配合播放器一起使用

    public static final String KEY_PLAYER_SOFT_DECODE  = "soft";//软解码
    public static final String KEY_PLAYER_HARD_DECODE  = "hard";//硬解
}
