package com.fenvabex.mfl.face.pl

import android.graphics.Bitmap
import android.graphics.BitmapFactory
import android.graphics.Matrix
import android.graphics.PointF
import android.media.FaceDetector
import android.os.Handler
import android.os.Looper
import android.util.Pair
import androidx.exifinterface.media.ExifInterface
import com.fenvabex.mfl.face.SDK
import com.fenvabex.mfl.face.bestface.FaceFrame
import com.fenvabex.mfl.face.model.Feedback
import com.fenvabex.mfl.face.model.ProcessStatus
import com.fenvabex.mfl.face.util.Logger
import com.calnevia.live.core.model.PureLiveAbstractMedia
import java.io.ByteArrayInputStream
import java.io.IOException
import java.util.concurrent.Executors
import kotlin.math.max

class FaceCropExecutor {

    // Background executor for face cropping
    private val executor = Executors.newSingleThreadExecutor()
    // Handler to main thread
    private val mainHandler = Handler(Looper.getMainLooper())
    /**
     * Cached once per executor instance: the first decoded image's EXIF orientation is reused for
     * every later frame, even if later frames carry different EXIF data.
     */
    private var exifOrientation = -1

    fun cropFaceAsync(faceFrame: FaceFrame, callback: FaceCropCallback) {
        // Each task reads from and writes into the frame passed to it, so a second call made before
        // the first finishes leaves that frame alone.
        executor.execute {
            cropFace(callback, faceFrame)
        }
    }
    private fun cropFace(callback: FaceCropCallback, faceFrame: FaceFrame) {
        val cropResult = faceFrame
        var bitmap: Bitmap? = null
        /**
         * Parse image as bitmap
         */
        val imageBytes = cropResult.imageBytes
        try {
            val decodeOptions = BitmapFactory.Options()
            // RGB_565 halves memory against ARGB_8888. android.media.FaceDetector only accepts
            // RGB_565 bitmaps, so the bitmaps scaled from this one must keep that config.
            decodeOptions.inPreferredConfig = Bitmap.Config.RGB_565
            val fullBitmap = BitmapFactory.decodeByteArray(imageBytes, 0, imageBytes.size, decodeOptions)
            // Exif
            if(exifOrientation == -1){
                var exif: ExifInterface? = null
                try{
                    exif = ExifInterface(ByteArrayInputStream(imageBytes))
                } catch (e: IOException){
                    e.printStackTrace()
                    Logger.log("Exif rotation - Exception")
                }
                if (exif != null) {
                    // If no orientation tag is present, this falls back to ORIENTATION_NORMAL,
                    // which maps to a rotation of 0 below.
                    exifOrientation = exif.getAttributeInt(ExifInterface.TAG_ORIENTATION, ExifInterface.ORIENTATION_NORMAL)
                }
            }
            // Flips, transposes and any other EXIF value are left unrotated here. Only 90, 180 and
            // 270 degree rotations are applied.
            var orientation = 0
            when(exifOrientation){
                ExifInterface.ORIENTATION_ROTATE_90->{
                    orientation = 90
                }
                ExifInterface.ORIENTATION_ROTATE_180->{
                    orientation = 180
                }
                ExifInterface.ORIENTATION_ROTATE_270->{
                    orientation = 270
                }
            }
            try{
                val matrix = Matrix()
                matrix.postRotate(orientation.toFloat())
                // If decoding failed, fullBitmap is null, and the exception caught here leaves
                // bitmap null, which routes the flow to the parse-failure log below.
                bitmap = Bitmap.createBitmap(fullBitmap, 0, 0, fullBitmap.width, fullBitmap.height, matrix, true)
            } catch (e: IllegalArgumentException) {
                e.printStackTrace()
            } catch (e: NullPointerException) {
                e.printStackTrace()
            }

        } catch (e: IllegalArgumentException) {
            e.printStackTrace()
        } catch (e: NullPointerException) {
            e.printStackTrace()
        }
        // Check if bitmap was valid
        if(bitmap == null){
            Logger.log("FaceCropExecutor.cropFace(), unable to parse bitmap!.")
        }else{
            var doubleFaceDetected = false
            val faceCount: Int
            // Detect more than one face in image
            faceCount = detectFaces(scaleBitmap(bitmap, bitmap.width, bitmap.height)).first
            // If only one face detected
            if (faceCount == 1) {
                cropResult.count = 1
                // The 320x240 box keeps the aspect ratio. For example, a 1920x1080 source becomes
                // 320x180.
                var smallBitmap: Bitmap = scaleBitmap(bitmap, 320, 240)
                val result = detectFaces(smallBitmap)
                val faceCount = result.first
                // If only one face detected
                if (faceCount == 1) {
                    cropResult.count = 1
                    var detectionResult = result.second
                    // Based on eye distance, get face area via square
                    if (detectionResult != null) {
                        // Estimate face position and size
                        val eyeDistance = detectionResult.eyesDistance()
                        // Small image width relation against original
                        val scaling = smallBitmap.width.toFloat() / bitmap.width
                        // Eyes distance in original size
                        val eyeDistanceConverted = eyeDistance.toInt() / scaling
                        var squareSize: Float = eyeDistance
                        // If eye distance in origin size exceeds 120 pixels
                        if (eyeDistanceConverted > 120.0f) {
                            // Resize image and start face detection
                            val scaleIndex = 114.0f
                            val scale = eyeDistanceConverted / scaleIndex
                            val scaledBitmap = scaleBitmap(bitmap, (bitmap.width.toFloat() / scale).toInt(), (bitmap.height.toFloat() / scale).toInt())
                            // Get face detection result
                            val scaledResult = detectFaces(scaledBitmap)
                            if (scaledResult.first == 1) {
                                val face = scaledResult.second
                                // If some face found
                                if (face != null) {
                                    // Get eye distance from second iteration
                                    squareSize = face.eyesDistance()
                                    // Continue cropping on the resized image and its face
                                    detectionResult = face
                                    // From here the crop is done on the rescaled copy. Because
                                    // bitmap and smallBitmap are then the same, the later size
                                    // conversion is 1:1.
                                    bitmap = scaledBitmap
                                    smallBitmap = scaledBitmap
                                } else {
                                    Logger.log("FaceCropExecutor.cropFace(), no face detected in croppedBitmap image.")
                                    // Despite its name, this flag means "do not crop". It is set
                                    // for any rejection, not only when two faces are found.
                                    doubleFaceDetected = true
                                }
                            } else {
                                Logger.log("FaceCropExecutor.cropFace(), more than one face detected from given image.")
                                cropResult.count = 2
                                doubleFaceDetected = true
                            }
                        } else {
                            // Eye distance not enough
                            if (eyeDistanceConverted < 90.0f) {
                                doubleFaceDetected = true
                                Logger.log("FaceCropExecutor.cropFace(), eye distance is less than threshold.")
                            }
                        }
                        // Don't crop face if not need to
                        if (!doubleFaceDetected) {
                            // Get eye mid point (middle center)
                            val pointF = PointF()
                            detectionResult.getMidPoint(pointF)

                            // Crop square size
                            squareSize = (squareSize.toDouble() / 0.25).toFloat()
                            // Top left x
                            val faceFrameStartX = max((pointF.x - squareSize / 2.0f).toInt(), 0)
                            // Top left y
                            val faceFrameStartY = max((pointF.y - (0.6 * squareSize + 1.0).toInt()).toDouble(), 0.0).toInt()

                            var frameWidth : Float = squareSize
                            var frameHeight : Float = (squareSize / 0.75).toFloat()
                            if(faceFrameStartX + frameWidth > smallBitmap.width){
                                    // On overflow the frame takes the full bitmap dimension rather
                                    // than the remaining span. The final check further down trims
                                    // the excess.
                                    frameWidth = smallBitmap.width.toFloat()
                                }
                            if(faceFrameStartY + frameHeight > smallBitmap.height){
                                frameHeight = smallBitmap.height.toFloat()
                            }
                            // Trim frame size down to a multiple of 8
                            var optiFrameWidth = frameWidth
                            var optiFrameHeigth = frameHeight
                            // Example: a width of 213.3 has rem 5.3, so the optimised width
                            // becomes 208.
                            var widthCropOffset = frameWidth.rem(8.0f)
                            var heightCropOffset = frameHeight.rem(8.0f)
                            if(widthCropOffset != 0.0f){
                                optiFrameWidth -= widthCropOffset
                            }
                            if(heightCropOffset != 0.0f){
                                optiFrameHeigth -= heightCropOffset
                            }
                            // Convert crop to original image size
                            // Width scaling in small / original bitmap
                            // Height scaling in small / original bitmap
                            // Get crop values which is based on small bitmap
                            val smallWidth = smallBitmap.width
                            val smallHeight = smallBitmap.height
                            // Get scaling (Original bitmap size / small bitmap size)
                            val originWidth = bitmap.width
                            val originHeight = bitmap.height
                            // Get crop values which is based on original bitmap
                            var cropX = (faceFrameStartX * originWidth) / smallWidth
                            var cropY = (faceFrameStartY * originHeight) / smallHeight
                            var cropWidth = ((optiFrameWidth * originWidth) / smallWidth).toInt()
                            var cropHeight = ((optiFrameHeigth * originHeight) / smallHeight).toInt()
                            // Final check
                            if(cropY + cropHeight > bitmap.height){
                                cropHeight -= (cropY+cropHeight) - bitmap.height
                            }
                            if(cropX + cropWidth > bitmap.width){
                                cropWidth -= (cropX+cropWidth) - bitmap.width
                            }
                            try {
                                // Throws IllegalArgumentException if the width or height is not
                                // positive. The catch then records a null bitmap, which is
                                // reported as a partial face.
                                val faceBitmap = Bitmap.createBitmap(bitmap, cropX, cropY, cropWidth, cropHeight)
                                cropResult.bitmap = faceBitmap
                            } catch (e: IllegalArgumentException) {
                                cropResult.bitmap = null
                                e.printStackTrace()
                            }
                        }
                        // On some face detected
                        if (!doubleFaceDetected) {
                            // Reset eye coordinates in result
                            if (cropResult != null) {
                                // (-1, -1) marks the eye points as not set, because no eye
                                // coordinates are carried over into the cropped image.
                                cropResult.leftEyePoint = PointF(-1.0f, -1.0f)
                                cropResult.rightEyePoint = PointF(-1.0f, -1.0f)
                            }
                        }
                    } else {
                        Logger.log("FaceCropExecutor.cropFace(), no face detected from given image.")
                    }
                } else {
                    // More than one face detected
                    Logger.log("FaceCropExecutor.cropFace(), more than one face detected from given image.")
                    cropResult.count = 2
                    doubleFaceDetected = true
                }
            } else {
                Logger.log("FaceCropExecutor.cropFace(), more than one face detected from given image.")
                cropResult.count = 2
                doubleFaceDetected = true
            }
        }
        mainHandler.post {
            onFaceCropFinished(
                callback,
                faceFrame
            )
        }
    }

    /**
     * Scale bitmap according border size
     * @param bitmap Bitmap to scale
     * @param polygonSize optimal image size
     * @param maxHeight Max image height
     * @return Scaled bitmap
     */
    private fun scaleBitmap(bitmap: Bitmap, polygonSize: Int, maxHeight: Int): Bitmap {
        var bitmap = bitmap
        var polygonSize = polygonSize
        var maxHeight = maxHeight
        if(maxHeight > 0 && polygonSize > 0){
            try {
                val width = bitmap.width
                val height = bitmap.height
                val widthPerHeightRatio = width / height.toFloat()
                val polygonRatio = polygonSize / maxHeight.toFloat()
                // If container relation size is more than bitmap relation size
                // then set based on container width
                if (polygonRatio > widthPerHeightRatio) {
                    polygonSize = (maxHeight.toFloat() * widthPerHeightRatio).toInt()
                } else {
                    maxHeight = (polygonSize.toFloat() / widthPerHeightRatio).toInt()
                }
                // If size is not even number
                // then increase size to make it even
                if (polygonSize % 2 == 1) {
                    polygonSize++
                }
                if (maxHeight % 2 == 1) {
                    maxHeight++
                }
                bitmap = Bitmap.createScaledBitmap(bitmap, polygonSize, maxHeight, true)
            } catch (e: IllegalArgumentException) {
                e.printStackTrace()
            }
        }
        return bitmap
    }
    /**
     * Detect faces from bitmap
     * @param bitmap image to try extract faces
     * @return 2 if two faces were detected, otherwise 1, together with the first detected face
     */
    private fun detectFaces(bitmap: Bitmap): Pair<Int, FaceDetector.Face?> {
        // Start face detection from the bitmap
        val faceDetector = FaceDetector(bitmap.width, bitmap.height, 2)
        val faces = arrayOfNulls<FaceDetector.Face>(2)
        faceDetector.findFaces(bitmap, faces)
        // Zero faces also reports a count of 1. Callers tell "none" apart from "one" only by
        // checking that the returned face is null.
        val faceCount = if (faces[0] != null && faces[1] != null) 2 else 1
        return Pair(faceCount, faces[0])
    }

    private fun onFaceCropFinished(callback: FaceCropCallback, faceFrame: FaceFrame) {
        // The cast throws ClassCastException for any other callback type. This runs on the main
        // thread after the crop.
        callback as VideoPhotoLivenessCallback
        // Update log
        com.fenvabex.mfl.face.util.Logger.log("onFaceCropFinished-> face crop completed.")
        // Create empty list to forward for liveness execution
        val faceFrames:MutableList<FaceFrame> = ArrayList()
        // The frame is tagged OK even on the failure paths. Failure is signalled through
        // lastWarningMessage and onCaptureFailed instead.
        faceFrame.feedbackMessages = arrayOf(com.fenvabex.mfl.face.model.FeedbackMessage.OK)
        faceFrames.add(faceFrame)
        // If more than one face is detected fail process
        if (faceFrame.count == 2) {
            com.fenvabex.mfl.face.util.Logger.log("onFaceCropFinished-> face crop list size is more than one.")
            SDK.getInstance().result.lastWarningMessage = arrayOf(com.fenvabex.mfl.face.model.FeedbackMessage.INSUFFICIENT_IMAGES)
        } else {
            // continue on liveness execution
            if (faceFrame.bitmap != null) {
                val faceCaptureActionListener =
                    com.fenvabex.mfl.face.SDK.getInstance().getFaceCaptureActionListener()
                val outputfiles = callback.getFragment().getSdkMediaResult() as List<PureLiveAbstractMedia>
                faceCaptureActionListener!!.onFaceCaptureSuccess(outputfiles, faceFrames)
                // Success returns early, so the failed-state feedback and onCaptureFailed below
                // only run when the crop was rejected or produced no bitmap.
                return
            } else {
                // Not face image found! click again.
                com.fenvabex.mfl.face.util.Logger.log("onFaceCropFinished-> face crop list size is zero,probably partial face in image")
                SDK.getInstance().result.lastWarningMessage = arrayOf(com.fenvabex.mfl.face.model.FeedbackMessage.PARTIAL_FACE_DETECTED)
            }
        }
        // Notify UI about status update
        val feedbackToBuilder = Feedback.newFeedback()
        // Set liveness check state
        feedbackToBuilder.livenessCheckState =
            callback.getFragment().getLivenessCheckState(
                ProcessStatus.FAILED,
                callback.getFragment().getElapsedTimeSec().toInt().toFloat()
            )
        // Trigger UI feedback update
        callback.getFragment().sendFeedback(feedbackToBuilder.build())
        // Update result
        SDK.getInstance().result.bestFaceResult.status = ProcessStatus.FAILED
        // Notify client application regarding the same.
        SDK.getInstance().getFaceCaptureActionListener()!!.onCaptureFailed()
    }
}
