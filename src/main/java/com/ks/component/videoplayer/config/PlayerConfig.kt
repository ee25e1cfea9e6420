/*
 * Plans are stored by id, so adding a plan with an existing id replaces the old one, including
 * plan 0. setDefaultPlanId stores any id unchecked, so getDefaultPlan returns null for an id that
 * was never registered. isLegalPlanId checks an id first.
 */
package com.ks.component.videoplayer.config

import com.ks.component.videoplayer.entity.DecoderPlan
import com.ks.component.videoplayer.player.SysMediaPlayer

/**
 * 解码方案配置。Plan 0 is Android's MediaPlayer and is the default until setDefaultPlanId picks
 * another registered plan.
 */
object PlayerConfig {
    private val plans = HashMap<Int, DecoderPlan>()

    var kernelId = 0
        private set

    init {
        addDecoderPlan(DecoderPlan(0, SysMediaPlayer::class.java.name, "MediaPlayer"))
    }

    fun addDecoderPlan(plan: DecoderPlan): PlayerConfig {
        plans[plan.idNumber] = plan
        return this
    }

    fun setDefaultPlanId(planId: Int): PlayerConfig {
        kernelId = planId
        return this
    }

    fun getPlan(planId: Int): DecoderPlan? = plans[planId]

    fun getDefaultPlan(): DecoderPlan? = getPlan(kernelId)

    fun isLegalPlanId(planId: Int): Boolean = plans.containsKey(planId)
}
