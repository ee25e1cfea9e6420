/*
 * Creates a player by reflection: it looks up the plan registered in PlayerConfig under an id,
 * loads that plan's class by path and calls its public no-arg constructor. Failures such as an
 * unknown plan id, a missing class or no such constructor are printed and turned into null rather
 * than thrown. loadInternalPlayer also returns null when the object built is not an
 * AbsInternalPlayer.
 */
package com.ks.component.videoplayer.config

import com.ks.component.videoplayer.player.AbsInternalPlayer
import java.lang.reflect.Constructor

object PlayerLoader {

    fun loadInternalPlayer(decoderPlanId: Int): AbsInternalPlayer? {
        try {
            val instance = getDecoderInstance(decoderPlanId)
            if (instance is AbsInternalPlayer) {
                return instance
            }
        } catch (e: Exception) {
            e.printStackTrace()
        }
        return null
    }

    fun getDecoderInstance(planId: Int): Any? {
        try {
            val decoderPlan = PlayerConfig.getPlan(planId)
            // An unknown plan id fails at this line, and the catch below turns that into null.
            val clz = getSDKClass(decoderPlan!!.classPath)
            if (clz != null) {
                val constructor = getConstructor(clz)
                if (constructor != null) {
                    return constructor.newInstance()
                }
            }
        } catch (e: Exception) {
            e.printStackTrace()
        }
        return null
    }

    private fun getConstructor(clz: Class<*>): Constructor<*>? {
        return try {
            // Only public constructors are found, so a class without a public no-arg constructor
            // yields null.
            clz.getConstructor()
        } catch (e: Exception) {
            e.printStackTrace()
            null
        }
    }

    private fun getSDKClass(classPath: String): Class<*>? {
        var clz: Class<*>? = null
        try {
            clz = Class.forName(classPath)
        } catch (e: ClassNotFoundException) {
            e.printStackTrace()
        }
        return clz
    }
}
