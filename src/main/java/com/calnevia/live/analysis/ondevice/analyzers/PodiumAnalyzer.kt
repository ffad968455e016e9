/*
 * Runs the podium model on an image and returns named outputs. When an instance is built, it reads
 * the output descriptions through PodiumFilesHelper on a separate executor while the base class
 * loads the interpreter, and analyzeData waits up to five seconds for each. The shape of the
 * model's input tensor sets inputSize, and images are resized to it bilinearly. Raw outputs are
 * gathered by tensor index and converted by name into AnalysisOutput.
 */
package com.calnevia.live.analysis.ondevice.analyzers

import android.graphics.Bitmap
import android.util.Size
import com.calnevia.live.core.CoreInternal
import com.calnevia.live.podium.entity.AnalysisOutput
import com.calnevia.live.podium.entity.PodiumOutputInfo
import com.calnevia.live.podium.utils.PodiumFilesHelper
import org.tensorflow.lite.DataType
import org.tensorflow.lite.Interpreter
import org.tensorflow.lite.support.image.ImageProcessor
import org.tensorflow.lite.support.image.TensorImage
import org.tensorflow.lite.support.image.ops.ResizeOp
import java.util.concurrent.Callable
import java.util.concurrent.Executors
import java.util.concurrent.Future
import java.util.concurrent.TimeUnit

class PodiumAnalyzer : Analyzer<TensorImage, Map<String, AnalysisOutput>>() {

    private val podiumOutputInfoFuture: Future<Map<String, PodiumOutputInfo>> =
        Executors.newSingleThreadExecutor().submit(Callable { PodiumFilesHelper.getPodiumOutputInfo(CoreInternal.context) })

    override fun modelName(): String = "podium.tflite"

    /**
     * Holds width 240 and height 320 until the model loads, when onInterpreterLoaded replaces it.
     */
    internal var inputSize: Size = Size(240, 320)

    override fun onInterpreterLoaded(interpreter: Interpreter) {
        super.onInterpreterLoaded(interpreter)
        // Index 1 of the shape is read as height and index 2 as width, which fits a [batch,
        // height, width, channels] layout.
        val inputTensorShape = interpreter.getInputTensor(0).shape()
        inputSize = Size(inputTensorShape[2], inputTensorShape[1])
    }

    fun analyzeBitmap(data: Bitmap): Map<String, AnalysisOutput> {
        val imageProcessor = ImageProcessor.Builder()
            .add(ResizeOp(inputSize.height, inputSize.width, ResizeOp.ResizeMethod.BILINEAR))
            .build()
        var tfImage = TensorImage(DataType.FLOAT32)
        tfImage.load(data)
        tfImage = imageProcessor.process(tfImage)
        return analyzeData(tfImage)
    }

    override fun analyzeData(data: TensorImage): Map<String, AnalysisOutput> {
        return try {
            val podiumOutputInfos = podiumOutputInfoFuture[5, TimeUnit.SECONDS] ?: return mapOf()
            val interpreter = interpreterFuture[5, TimeUnit.SECONDS] ?: return mapOf()
            // Maps each output's tensor index to the buffer returned by toPodiumOutput, and
            // runForMultipleInputsOutputs fills the buffers by that index.
            val outputs = podiumOutputInfos.values
                .associate { it.index to it.toPodiumOutput() }

            // Only the height is compared, so an image of matching height is used as it is
            // whatever its width.
            val analisysInput = if (data.height == inputSize.height) {
                data
            } else {
                val rawInput = TensorImage.createFrom(data, data.dataType)

                val imageProcessor = ImageProcessor.Builder()
                    .add(ResizeOp(inputSize.height, inputSize.width, ResizeOp.ResizeMethod.BILINEAR))
                    .build()
                imageProcessor.process(rawInput)
            }
            val input = analisysInput.tensorBuffer.buffer

            interpreter.runForMultipleInputsOutputs(arrayOf(input), outputs)

            // Entries whose getAnalysisOutput returns null are left out, so the result can have
            // fewer keys than podiumOutputInfos.
            podiumOutputInfos.entries
                .map { (key, value) -> key to value.getAnalysisOutput(outputs.get(value.index)!!) }
                .filter { it.second != null }
                .toMap() as Map<String, AnalysisOutput>
        } catch (err: Throwable) {
            // Any Throwable, including a timeout on either future, gives an empty map.
            mapOf()
        }
    }
}
