/*
 * Opens ONNX Runtime sessions from a path or bytes on one shared environment, closing the options
 * once the session is built.
 */
package com.solnora.ralmera.ai

import ai.onnxruntime.OrtEnvironment
import ai.onnxruntime.OrtSession

object Ort {

    /** One shared [OrtEnvironment], created once via [lazy]. */
    val env: OrtEnvironment by lazy { OrtEnvironment.getEnvironment() }

    fun open(path: String, lite: Boolean): OrtSession = options(lite).use { env.createSession(path, it) }
    fun open(bytes: ByteArray, lite: Boolean): OrtSession = options(lite).use { env.createSession(bytes, it) }

    fun options(lite: Boolean): OrtSession.SessionOptions {
        val o = OrtSession.SessionOptions()
        // Each setting is wrapped in runCatching, so a setting that throws is skipped and the
        // session still opens.
        runCatching { o.addConfigEntry("mlas.disable_kleidiai", "1") }
        // Lite mode uses one intra-op thread and, below, only basic optimization.
        val threads = if (lite) 1 else 4
        runCatching { o.setIntraOpNumThreads(threads) }
        runCatching { o.setInterOpNumThreads(1) }
        runCatching { o.setExecutionMode(OrtSession.SessionOptions.ExecutionMode.SEQUENTIAL) }
        if (lite) runCatching { o.setOptimizationLevel(OrtSession.SessionOptions.OptLevel.BASIC_OPT) }
        return o
    }
}
