/*
 * Singleton that hands out one analytics point provider, a KsManualPoint created along with the
 * recorder.
 */
package com.ks.picturebooks.base.analysisbehavior

class AnalysisBehaviorPointRecorder {

    companion object {
        /**
         * The JvmName keeps this getter from clashing with the explicit getInstance() for Java
         * callers.
         */
        @get:JvmName("instance")
        val instance: AnalysisBehaviorPointRecorder
            get() = Holder.INSTANCE

        fun getInstance() = instance
    }

    object Holder {
        /**
         * A var, so reassigning it changes what instance returns.
         */
        var INSTANCE = AnalysisBehaviorPointRecorder()
    }


    private var ksManualPoint: AnalysisPointInterface = KsManualPoint()

    /**
     * Without this JvmName, the getter's JVM name would clash with getPointProvider() below.
     */
    @get:JvmName("pointProvider")
    val pointProvider: AnalysisPointInterface
        get() = ksManualPoint

    fun getPointProvider(): AnalysisPointInterface {
        return ksManualPoint
    }

}
