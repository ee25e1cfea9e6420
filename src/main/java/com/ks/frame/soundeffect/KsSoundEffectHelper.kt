/*
 * Singleton that applies tempo and pitch to one lazily built KSSoundEffect, turns an input file
 * into an output file and reports the outcome to a KsSoundEffectListener. startPorcessEffect
 * stores the listener and output path in shared fields that processStatusCallback reads later, so
 * each new start replaces them for any callback still to come.
 */
package com.ks.frame.soundeffect

import com.ks.FileProcessListener
import com.ks.KSSoundEffect
import java.io.File

/**
 *
 * 使用下面帮助类，就可以完成变调变速
 */
object KsSoundEffectHelper : FileProcessListener {

    private var listener: KsSoundEffectListener? = null
    private val ksSoundEffect by lazy { KSSoundEffect() }

    private var outputFile: File? = null


    fun setTmpoEffect(tempo: Float) {
        ksSoundEffect.setTmpoEffect(tempo)
    }


    /*
     * 音调设置
     */
    fun setPitchEffect(pitch: Float) {
        ksSoundEffect.setPitchEffect(pitch)
    }


    /*
    * 处理音效
    */
    fun startPorcessEffect(
        inputFile: File?,
        outputFile: File?,
        listener: KsSoundEffectListener?
    ) {
        if (inputFile?.exists() != true) {
            listener?.onFail("原音频不存在！！！")
            return
        }
        // The output file must already exist, since this helper never creates it.
        if (outputFile?.exists() != true) {
            listener?.onFail("目标音频需要先创建")
            return
        }
        this.outputFile = outputFile
        try {
            this.listener = listener
            ksSoundEffect.setFileProcessListener(this)
            //处理编辑
            ksSoundEffect.processEffect(inputFile, outputFile)


        } catch (e: Exception) {
        }

    }


    fun stopProcess() {
        ksSoundEffect.stopProcess()
    }


    /**
     * 释放
     */
    fun release() {
        ksSoundEffect.release()
    }

    override fun processStatusCallback(code: Int) {

        // Code 0 reports the saved output path, -1 reports failure, and any other code is ignored.
        if (code == 0) {
            //成功状态
            listener?.onSuccess(outputFile?.absolutePath ?: "")
        } else if (code == -1) {
            //失败
            listener?.onFail("变声失败")
        }
    }


}
