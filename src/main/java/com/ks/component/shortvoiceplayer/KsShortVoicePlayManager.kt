/*
 * Lazily creates one process-wide KsShortVoiceLoader with double-checked locking, picking the
 * implementation from the type set through setPlayerType. The type is read only when the instance
 * is first created, so setPlayerType matters only before the first successful getInstance; with
 * IJKPLAYER the instance stays null and each call attempts creation again.
 */
package com.ks.component.shortvoiceplayer

class KsShortVoicePlayManager {

    enum class PlayerType { ANDROID, IJKPLAYER }

    companion object {

        @Volatile
        private var instance: KsShortVoiceLoader? = null
        private var type: PlayerType? = null

        /**
         * 获取单例
         */
        fun getInstance(): KsShortVoiceLoader? {
            if (instance == null) {
                synchronized(this) {
                    if (instance == null) {
                        instance = createKsShortVoice(type)
                    }
                }
            }
            return instance
        }

        /**
         * 创建对应的播放实现类
         * @param type 选择播放器类型，为空时按ANDROID处理
         * 例：ANDROID -> 创建AndroidPlayLoader
         *    IJKPLAYER -> 暂无实现，返回null
         */
        private fun createKsShortVoice(type: PlayerType?): KsShortVoiceLoader? {
            if(type==null) return AndroidPlayLoader()
            return when (type) {
                PlayerType.ANDROID -> AndroidPlayLoader()
                PlayerType.IJKPLAYER -> null
            }
        }

        /**
         * 设置要使用的播放器类型
         */
        fun setPlayerType(playType: PlayerType) {
            type = playType
        }
    }
}
