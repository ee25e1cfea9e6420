package com.ks.picturebooks.base.analysisbehavior

/**
 * Process-wide access point for analytics; callers go through instance.getPointProvider().
 */
class AnalysisBehaviorPointRecorder {

    companion object {
        /**
         * The getter reads Holder.INSTANCE on every call, so reassigning that var changes what
         * later callers get.
         */
        val instance: AnalysisBehaviorPointRecorder
            get() = Holder.INSTANCE
    }

    object Holder {
        /**
         * A var, so the singleton can be replaced. Anyone who kept an earlier reference keeps the
         * old object.
         */
        var INSTANCE = AnalysisBehaviorPointRecorder()
    }


    private var ksManualPoint: AnalysisPointInterface = KsManualPoint()

    fun getPointProvider(): AnalysisPointInterface {
        return ksManualPoint
    }

}
