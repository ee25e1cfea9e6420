/*
 * Defines the five playback modes and maps a stored integer back to a mode by its ordinal.
 */
package com.ks.component.audioplayer.control.mode

enum class PlayMode {
    PLAY_MODEL_SINGLE, //单曲播放
    PLAY_MODEL_SINGLE_LOOP, //单曲循环
    PLAY_MODEL_LIST, //列表播放
    PLAY_MODEL_LIST_LOOP, //列表循环
    PLAY_MODEL_RANDOM; // 随机播放

    companion object {
        /**
         * Each branch compares with a constant's ordinal, so the mapping follows declaration
         * order: 0 gives PLAY_MODEL_SINGLE and 4 gives PLAY_MODEL_RANDOM. Reordering the constants
         * changes what stored numbers mean.
         */
        fun getIndex(index: Int): PlayMode {
            return when (index) {
                PLAY_MODEL_SINGLE.ordinal -> {
                    PLAY_MODEL_SINGLE
                }

                PLAY_MODEL_SINGLE_LOOP.ordinal -> {
                    PLAY_MODEL_SINGLE_LOOP
                }

                PLAY_MODEL_LIST.ordinal -> {
                    PLAY_MODEL_LIST
                }

                PLAY_MODEL_LIST_LOOP.ordinal -> {
                    PLAY_MODEL_LIST_LOOP
                }

                PLAY_MODEL_RANDOM.ordinal -> {
                    PLAY_MODEL_RANDOM
                }

                else -> {
                    // Any index outside 0..4, such as -1 or 5, falls back to list playback instead
                    // of failing.
                    PLAY_MODEL_LIST
                }
            }
        }
    }
}
