/*
 * Base class for the on-device model analyzers. When an instance is built, it starts loading a
 * TensorFlow Lite Interpreter on its own single-thread executor, and subclasses later wait on
 * interpreterFuture. modelName() chooses the asset, and onInterpreterLoaded() lets a subclass
 * inspect the model before the future completes.
 */
package com.calnevia.live.analysis.ondevice.analyzers

import com.calnevia.live.core.NativeLibWrapper
import com.calnevia.live.logging.PureLiveLogger
import org.tensorflow.lite.Interpreter
import java.util.concurrent.Executors
import java.util.concurrent.Future

abstract class Analyzer<I, O> {

    protected var interpreterFuture: Future<Interpreter?> = Executors.newSingleThreadExecutor()
        .submit<Interpreter?> {

            // A failed load is caught here and logged below, so the future completes with null
            // instead of failing with an exception.
            val modelResult = runCatching {
                NativeLibWrapper.decryptAsset(modelName() + ".enc")
            }
            modelResult.exceptionOrNull()?.let {
                PureLiveLogger.log(
                    "PureLiveLivenessSDK",
                    "${it.message ?: ""}\n" + it.stackTrace.joinToString("\n")
                )
            }

            // The hook runs on the loader thread before the future completes, so anything it sets
            // is visible to callers once their get() on interpreterFuture returns.
            if (modelResult.isSuccess) {
                onInterpreterLoaded(modelResult.getOrNull()!!)
            }

            modelResult.getOrNull()
        }

    abstract fun modelName(): String

    abstract fun analyzeData(data: I): O

    open fun onInterpreterLoaded(interpreter: Interpreter) {}
}
