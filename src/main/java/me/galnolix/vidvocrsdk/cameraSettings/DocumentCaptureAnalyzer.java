/*
 * Analyzes CameraX frames to guide the user toward framing a landscape document, then crops it and
 * hands the images to a CaptureListener. startCapture supplies reference corners and resets the
 * state. Each analyze call then branches on the shared numeric progress value. Valid frames go
 * through SmartCropper corner detection, an aspect-ratio test, an asynchronous BitmapProcessor
 * check, and position and angle tests, and each result moves progress up or down. Once progress
 * reaches the centered or final level, two crops are produced: the exact document and a copy
 * widened by 10%. Frames in asynchronous paths are closed only when the callback reaches
 * reportStatus.
 */
package me.galnolix.vidvocrsdk.cameraSettings;

import android.annotation.SuppressLint;
import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.ImageFormat;
import android.graphics.Matrix;
import android.graphics.Point;
import android.graphics.Rect;
import android.graphics.YuvImage;
import android.media.Image;
import android.os.Build;
import android.os.Handler;
import android.os.Looper;
import android.util.Log;

import androidx.annotation.NonNull;
import androidx.camera.core.CameraSelector;
import androidx.camera.core.ImageAnalysis;
import androidx.camera.core.ImageProxy;

import com.google.android.gms.tasks.Tasks;
import com.google.mlkit.vision.common.InputImage;
import com.google.mlkit.vision.text.TextRecognition;
import com.google.mlkit.vision.text.TextRecognizer;
import com.google.mlkit.vision.text.latin.TextRecognizerOptions;

import info.debatty.java.stringsimilarity.Damerau;

import java.io.ByteArrayOutputStream;
import java.nio.Buffer;
import java.nio.ByteBuffer;
import java.util.Arrays;
import java.util.concurrent.ExecutionException;

import me.pqpo.smartcropperlib.SmartCropper;
import me.galnolix.vidvocrsdk.strings.ObjectStringDecoder;
import me.galnolix.vidvocrsdk.strings.StringDecoder;

/**
 * Keeps all detection state in mutable fields shared between the analyzer thread, BitmapProcessor
 * callbacks and main-thread posts, so progress, corners and flags change between calls.
 */
public class DocumentCaptureAnalyzer implements ImageAnalysis.Analyzer {
    private final String logTag = DocumentCaptureAnalyzer.class.getSimpleName();
    private final Context appContext;
    private final int lensFacing;
    /**
     * Fraction of the document's side lengths added on each side for the widened crop.
     */
    private final double wideMargin = 0.1;
    /**
     * Fraction of the side lengths used as tolerance in the centering and too-far checks.
     */
    private final double smallMargin = 0.05;
    private final double edgeMargin = 0.05;
    private final CaptureListener listener;
    private final int sensorWidth;
    private final int sensorHeight;
    /**
     * When true, a frame with a bad shape lowers progress by retryStep instead of resetting it to
     * DETECTING.
     */
    private boolean fallbackEnabled = false;
    private boolean rotationCheckEnabled = false;
    private BitmapProcessor bitmapProcessor;
    /**
     * Bitmap of the last frame that went through the aspect test; later crops read it, not the
     * current frame.
     */
    private Bitmap sourceBitmap;
    /**
     * Reference corners passed to startCapture, in sensor coordinates until scaleToImage rescales
     * them in place.
     */
    private Point[] detectedCorners;
    /**
     * Corners SmartCropper found in sourceBitmap; the code treats index 0 as top-left, 1 as
     * top-right, 2 as bottom-right and 3 as bottom-left.
     */
    private Point[] currentCorners;
    /**
     * Drives the state machine in analyze; checkPositionAndReport raises it by stepSize,
     * processFrame lowers it by retryStep, and specific ProgressStatus values select branches.
     */
    double progress = ProgressStatus.INITIAL.value;
    /**
     * Each good frame adds 0.4 to progress on API levels above 23, and 0.5 otherwise.
     */
    double stepSize = Build.VERSION.SDK_INT > 23? 0.4 : 0.5;
    double retryStep = Build.VERSION.SDK_INT <= 23? 0.3 : 0.1;
    /**
     * Set after a crop and cleared by a main-thread post, so CAPTURED frames can tell whether a
     * crop happened.
     */
    boolean cropDone = false;
    private boolean useSmartCrop;
    /**
     * Corner-angle limits for isRotated in degrees; startCapture replaces both.
     */
    int minAngle = 87;
    int maxAngle = 93;
    /**
     * startCapture sets it to 1; without smart crop, cropping waits until setRetryCount sets it to
     * 0.
     */
    private Integer retryCount;
    /**
     * True while a retry request has gone to the listener and retryCount has not yet reached 0.
     */
    private boolean retryPending;
    private TextRecognizer textRecognizer;
    boolean textStable = false;
    String lastText;
    /**
     * Ensures detectedCorners are rescaled only once per startCapture.
     */
    private Boolean rotationApplied = false;
    private boolean retryDone = false;
    /**
     * Stops onPointsChanged from firing again until something clears this flag.
     */
    private boolean pointsSent = false;
    private boolean firstFrame = true;
    private String previousText = "";

    /**
     * Stores the configuration and creates the BitmapProcessor and ML Kit text recognizer up
     * front, so analyze does no setup.
     */
    public DocumentCaptureAnalyzer(Context context,
                                   int lensFacing,
                                   int sensorWidth,
                                   int sensorHeight,
                                   boolean fallbackEnabled,
                                   boolean rotationCheckEnabled,
                                   CaptureListener listener) {
        this.appContext = context;

        this.lensFacing = lensFacing;

        this.sensorWidth = sensorWidth;
        this.sensorHeight = sensorHeight;

        this.fallbackEnabled = fallbackEnabled;
        this.rotationCheckEnabled = rotationCheckEnabled;

        this.listener = listener;

        initProcessor(context);
        initTextRecognizer();
    }

    /**
     * Handles one frame according to the current progress. Every branch must eventually close the
     * ImageProxy, because CameraX holds back further frames until the current one is closed.
     */
    @Override
    public void analyze(@NonNull ImageProxy image) {
        Image mediaImage = image.getImage();

        if (mediaImage == null) {
            image.close();
            return;
        }

        Log.d(ObjectStringDecoder.decode((Object) ""), StringDecoder.decode(""));

        // NO_POINTS is set when startCapture received null corners; each frame is then converted
        // in full and passed to the listener with no detection.
        if (this.progress == ProgressStatus.NO_POINTS.value) {
            Bitmap bitmap = yuvToBitmap(image, image.getImageInfo().getRotationDegrees());
            listener.onFullFrame(bitmap);
            image.close();
        }
        else if (this.progress >= ProgressStatus.FINAL.value) {
            if (!useSmartCrop && !this.retryDone) {
                Log.d(ObjectStringDecoder.decode((Object) ""), StringDecoder.decode(""));
                if (!retryPending) {
                    notifyFrameStatus(false);
                    retryPending = true;
                }
                else if (retryCount == 0) {
                    retryPending = false;
                    retryDone = true;
                    Log.d(ObjectStringDecoder.decode((Object) ""), StringDecoder.decode(""));
                }

                image.close();
                return;
            }

            Log.d(ObjectStringDecoder.decode((Object) ""), StringDecoder.decode(""));

            retryDone = false;

            // Java evaluates all arguments before offsetCorners shifts the first array, so the
            // margins come from the unshifted corners. A 160x100 document gets 0 here and 16 by 10
            // in the widened crop below.
            Bitmap bottomBitmap = SmartCropper.crop(
                    sourceBitmap,
                    offsetCorners(SmartCropper.scan(sourceBitmap), computeHorizontalMargin(SmartCropper.scan(sourceBitmap), 0), averageVerticalEdge(SmartCropper.scan(sourceBitmap), 0)));

            Bitmap topBitmap = SmartCropper.crop(
                    sourceBitmap,
                    offsetCorners(SmartCropper.scan(sourceBitmap), computeHorizontalMargin(SmartCropper.scan(sourceBitmap), wideMargin), averageVerticalEdge(SmartCropper.scan(sourceBitmap), wideMargin)));

            listener.onDocumentCropped(topBitmap, bottomBitmap);

            cropDone = true;

            image.close();

            // Clearing on the main looper lets cropDone stay set until queued main-thread work,
            // including listener handling, has run.
            Handler handler = new Handler(Looper.getMainLooper());
            handler.postDelayed(this::clearCropDone, 0);
        }
        else if (this.progress != ProgressStatus.WAITING.value && this.progress != ProgressStatus.CAPTURED.value && this.progress != ProgressStatus.INITIAL.value) {

            if (this.progress == ProgressStatus.DOCUMENT_CHECK.value) {
                listener.onDocumentCheck();
                handleDocumentFrame(image, mediaImage);
            }
            else if (this.progress >= ProgressStatus.CENTERED.value) {
                // Same retry handshake as the final branch, except that once retryCount reaches 0,
                // progress drops by one stepSize. The following frames then run the position check
                // again before cropping.
                if (!useSmartCrop && !this.retryDone) {
                    Log.d(ObjectStringDecoder.decode((Object) ""), StringDecoder.decode(""));
                    if (!retryPending) {
                        notifyFrameStatus(false);
                        retryPending = true;
                    }
                    else if (retryCount == 0) {
                        retryPending = false;
                        retryDone = true;
                        this.progress = this.progress - this.stepSize;
                        Log.d(ObjectStringDecoder.decode((Object) ""), StringDecoder.decode(""));
                    }

                    reportStatus(image, this.progress, StatusMessages.HOLD_STILL);
                    return;
                }

                Log.d(ObjectStringDecoder.decode((Object) ""), StringDecoder.decode(""));
                retryDone = false;

                // offsetCorners edits currentCorners in place; the zero-margin call leaves them
                // unchanged, so the widened crop below starts from the same document edges.
                Bitmap bottomBitmap = SmartCropper.crop(
                        sourceBitmap,
                        offsetCorners(currentCorners, computeHorizontalMargin(currentCorners, 0), averageVerticalEdge(currentCorners, 0)));

                Bitmap topBitmap = SmartCropper.crop(
                        sourceBitmap,
                        offsetCorners(currentCorners, computeHorizontalMargin(currentCorners, wideMargin), averageVerticalEdge(currentCorners, wideMargin)));

                listener.onDocumentCropped(topBitmap, bottomBitmap);

                cropDone = true;

                // Records CAPTURED with DONE and closes the frame; resetCrop then tells the
                // listener on the main thread.
                reportStatus(image, ProgressStatus.CAPTURED.value, StatusMessages.DONE);

                Handler handler = new Handler(Looper.getMainLooper());
                handler.postDelayed(this::resetCrop, 0);
            }
            else if (this.progress <= ProgressStatus.LOST.value) {
                // Once progress has fallen to LOST or lower, frames are only reported as showing
                // no document, and progress stays where it is.
                reportStatus(image, this.progress, StatusMessages.NO_DOCUMENT);
            }
            else {
                // After a retry, the first detecting frame tells the listener the frame is usable
                // again.
                if (this.progress == ProgressStatus.DETECTING.value && this.retryDone) {
                    notifyFrameStatus(true);
                    this.retryDone = false;
                }

                processFrame(image, mediaImage);
            }
        }
        else if (this.progress == ProgressStatus.CAPTURED.value && !cropDone){
            reportStatus(image, ProgressStatus.WAITING.value, null);
        }
        else {
            reportStatus(image, this.progress, null);
        }
    }

    /**
     * Document-check stage: a frame with a valid shape has its cropped document sent to
     * BitmapProcessor, and onTextChecked closes the frame later. A frame with a bad shape is
     * reported as INVALID_SHAPE with progress unchanged.
     */
    private void handleDocumentFrame(ImageProxy imageProxy, Image mediaImage) {
        if (isAspectRatioValid(imageProxy, mediaImage)) {
            submitBitmap(SmartCropper.crop(sourceBitmap, currentCorners),
                    isText -> onTextChecked(imageProxy, isText));
            return;
        }

        if (progress == ProgressStatus.FINAL.value) {
            imageProxy.close();
            return;
        }

        reportStatus(imageProxy, progress, StatusMessages.INVALID_SHAPE);
    }

    /**
     * Runs as the BitmapProcessor callback for detecting frames. Without text, progress resets to
     * DETECTING. Otherwise the document must sit inside the reference box widened by 5% of its own
     * sides. It must also not be far smaller than the reference and must have square enough
     * corners, or progress resets with the matching message. Only then does progress climb one
     * step.
     */
    private void checkPositionAndReport(ImageProxy image, Boolean checkTextFlag) {
        if (checkTextFlag) {
            scaleToImage(image);

            if (isWithinBounds(currentCorners, detectedCorners, computeHorizontalMargin(currentCorners, smallMargin), averageVerticalEdge(currentCorners, smallMargin))) {
                if (hasMovedSignificantly(currentCorners, detectedCorners)) {
                    reportStatus(image, ProgressStatus.DETECTING.value, StatusMessages.TOO_FAR);
                    return;
                }

                if (isRotated(currentCorners)) {
                    reportStatus(image, ProgressStatus.DETECTING.value, StatusMessages.ROTATED);
                    return;
                }

                // Starting from at least DETECTING, each accepted frame adds stepSize, e.g.
                // DETECTING, then DETECTING+0.4, then DETECTING+0.8 on newer devices, until a
                // CENTERED-or-higher value leads to the crop branch.
                double jumpProgress = Math.max(ProgressStatus.DETECTING.value, progress) + stepSize;
                reportStatus(image, jumpProgress, StatusMessages.HOLD_STILL);
                return;
            }

            reportStatus(image, ProgressStatus.DETECTING.value, StatusMessages.OUT_OF_FRAME);
            return;
        }

        reportStatus(image, ProgressStatus.DETECTING.value, StatusMessages.NO_TEXT);
    }

    /**
     * A positive result leaves the document-check stage for DETECTING; a negative one keeps the
     * current progress so the next frame repeats the check.
     */
    private void onTextChecked(ImageProxy imageProxy, Boolean isText) {
        if (isText) {
            reportStatus(imageProxy, ProgressStatus.DETECTING.value, StatusMessages.TEXT_FOUND);
        }
        else {
            reportStatus(imageProxy, progress, StatusMessages.NO_TEXT);
        }
    }

    private void notifyFrameStatus(boolean isOk) {
        listener.onFrameStatus(isOk);
    }

    /**
     * Detecting stage: a frame with a valid shape first pushes the reference corners to the
     * listener if they are not marked as sent. It then hands the crop to BitmapProcessor, whose
     * result goes to checkPositionAndReport.
     */
    private void processFrame(ImageProxy image, Image mediaImage) {
        if (isAspectRatioValid(image, mediaImage)) {
            if (!pointsSent) {
                updatePoints(detectedCorners);
            }
            submitBitmap(SmartCropper.crop(sourceBitmap, currentCorners),
                    result -> checkPositionAndReport(image, result));
            return;
        }

        if (!fallbackEnabled) {
            reportStatus(image, ProgressStatus.DETECTING.value, StatusMessages.INVALID_SHAPE);
            return;
        }

        // Each bad frame goes retryStep below the lower of DETECTING and the current progress,
        // e.g. DETECTING-0.1, then -0.2, and so on, until analyze reaches its LOST branch.
        reportStatus(image, Math.min(ProgressStatus.DETECTING.value, progress) - retryStep, StatusMessages.INVALID_SHAPE);
    }

    private void submitBitmap(Bitmap bitmap, ResultCallback resultCallback) {
        Log.d(ObjectStringDecoder.decode((Object) ""), StringDecoder.decode(""));
        bitmapProcessor.process(bitmap, lensFacing, resultCallback);
    }

    /**
     * Any report that lands exactly on DETECTING clears pointsSent, so the next valid frame
     * resends the reference corners. Landing on the first step above DETECTING resends them at
     * once. A CENTERED status always shows DONE, whatever message was passed.
     */
    private void reportStatus(ImageProxy image, double status, StatusMessages message) {
        int detecting = ProgressStatus.DETECTING.value;
        if (status == detecting) {
            pointsSent = false;
            if (firstFrame) {
                firstFrame = false;
            }
            else {
                Log.d(ObjectStringDecoder.decode((Object) ""), StringDecoder.decode(""));
            }
        }
        else if (status == detecting + stepSize) {
            Log.d(ObjectStringDecoder.decode((Object) ""), StringDecoder.decode(""));
            pointsSent = false;
            updatePoints(detectedCorners);
        }

        Log.d(ObjectStringDecoder.decode((Object) ""), StringDecoder.decode("") + status);
        reportProgressAndClose(image, status);
        sendStatusMessage(status == ProgressStatus.CENTERED.value ? StatusMessages.DONE : message);
    }

    private void reportProgressAndClose(ImageProxy image, double newProgress) {
        setProgress(newProgress);
        image.close();
    }

    private void sendStatusMessage(StatusMessages message) {
        listener.onStatusMessage(message);
    }

    /**
     * Without smart crop, while retryCount is still 1, the listener sees one stepSize less than
     * the stored value at or above CENTERED. For example, a stored CENTERED+0.4 is reported as
     * CENTERED.
     */
    private void setProgress(double newProgress) {
        if (newProgress >= ProgressStatus.CENTERED.value
                && !useSmartCrop
                && retryCount == 1) {
            listener.onProgress(newProgress - stepSize);
        }
        else {
            listener.onProgress(newProgress);
        }

        this.progress = newProgress;
    }

    /**
     * Called from outside; setting 0 completes the retry handshake that analyze waits for.
     */
    void setRetryCount(Integer newCount) {
        Log.d(ObjectStringDecoder.decode((Object) ""), StringDecoder.decode("") + newCount);
        this.retryCount = newCount;
    }

    private void initProcessor(Context context) {
        bitmapProcessor = new BitmapProcessor(context);
    }

    private void initTextRecognizer() {
        textRecognizer = TextRecognition.getClient(TextRecognizerOptions.DEFAULT_OPTIONS);
    }

    /**
     * Builds an NV21 array (full Y plane, then interleaved V and U) from the three YUV_420_888
     * planes. It compresses that to JPEG at quality 100, decodes it and rotates the result
     * upright.
     */
    private Bitmap yuvToBitmap(ImageProxy image, int rotationDegrees) {
        ImageProxy.PlaneProxy yPlane = image.getPlanes()[0];
        ImageProxy.PlaneProxy uPlane = image.getPlanes()[1];
        ImageProxy.PlaneProxy vPlane = image.getPlanes()[2];

        ByteBuffer yBuffer = yPlane.getBuffer();
        ByteBuffer uBuffer = uPlane.getBuffer();
        ByteBuffer vBuffer = vPlane.getBuffer();

        ((Buffer) yBuffer).rewind();
        ((Buffer) uBuffer).rewind();
        ((Buffer) vBuffer).rewind();

        int ySize = yBuffer.remaining();

        int position = 0;
        // Sized for the Y buffer plus half the pixel count for chroma; the loops below write
        // exactly width*height luma bytes and then width*height/2 chroma bytes.
        byte[] nv21 = new byte[ySize + image.getWidth() * image.getHeight() / 2];

        // Add the full y buffer to the array. If rowStride > 1, some padding may be skipped.
        for (int row = 0; row < image.getHeight(); row++) {
            yBuffer.get(nv21, position, image.getWidth());
            // After reading one row, the position skips the row-stride padding: with width 640 and
            // stride 704, row 1 starts at 704. The skip is capped at the buffer size because the
            // last row may be shorter.
            position += image.getWidth();
            ((Buffer) yBuffer).position(
                    Math.min(ySize, yBuffer.position() - image.getWidth() + yPlane.getRowStride()));
        }

        // Chroma is subsampled by 2 in each direction, so a 640x480 frame has 240 rows of 320 V/U
        // pairs.
        int chromaHeight = image.getHeight() / 2;
        int chromaWidth = image.getWidth() / 2;
        // Add the v/u plane
        byte[] vRow = new byte[vPlane.getRowStride()];
        byte[] uRow = new byte[uPlane.getRowStride()];
        int vRowStride = vPlane.getRowStride();
        int uRowStride = uPlane.getRowStride();

        int vPixelStride = vPlane.getPixelStride();
        int uPixelStride = uPlane.getPixelStride();

        for (int row = 0; row < chromaHeight; row++) {
            // The last chroma row can hold fewer than rowStride bytes, so each read is limited to
            // what remains.
            vBuffer.get(vRow, 0, Math.min(vRowStride, vBuffer.remaining()));
            uBuffer.get(uRow, 0, Math.min(uRowStride, uBuffer.remaining()));
            int vCol = 0;
            int uCol = 0;
            // pixelStride is 2 when U and V share one interleaved buffer and 1 when they are
            // planar; stepping by it picks one sample per chroma pixel either way.
            for (int col = 0; col < chromaWidth; col++) {
                nv21[position++] = vRow[vCol];
                vCol += vPixelStride;
                nv21[position++] = uRow[uCol];
                uCol += uPixelStride;
            }
        }

        // Convert to JPEG and then to a Bitmap
        YuvImage previewImage = new YuvImage(nv21, ImageFormat.NV21, image.getWidth(), image.getHeight(), null);
        ByteArrayOutputStream out = new ByteArrayOutputStream();
        previewImage.compressToJpeg(new Rect(0, 0,
                previewImage.getWidth(), previewImage.getHeight()), 100, out);

        byte[] imageBytes = out.toByteArray();

        Bitmap bitmap = BitmapFactory.decodeByteArray(imageBytes, 0, imageBytes.length);

        return rotateBitmap(bitmap, rotationDegrees);
    }

    /**
     * Converts the reference corners from sensor size to analysis-frame size once per
     * startCapture. A 90 or 270 degree rotation swaps the frame's width and height to match the
     * upright bitmap.
     */
    private void scaleToImage(ImageProxy image) {
        if (this.rotationApplied) {
            return;
        }

        // When the sensor and frame sizes match, no scaling is needed and the points stay as
        // given.
        if (sensorWidth == image.getWidth() && sensorHeight == image.getHeight()) {
            rotationApplied = true;
            return;
        }

        switch (image.getImageInfo().getRotationDegrees()) {
            case 90:
            case 270:
                scalePoints(
                        detectedCorners,
                        sensorWidth,
                        sensorHeight,
                        image.getHeight(),
                        image.getWidth());
                break;
            case 180:
                scalePoints(
                        detectedCorners,
                        sensorWidth,
                        sensorHeight,
                        image.getWidth(),
                        image.getHeight());
                break;
            case 0:
                scalePoints(
                        detectedCorners,
                        sensorWidth,
                        sensorHeight,
                        image.getWidth(),
                        image.getHeight());
        }

        rotationApplied = true;
    }

    // rescales the points from the sensor size to the frame size
    private void scalePoints(Point[] points, int fromWidth, int fromHeight, int toWidth, int toHeight) {
        Log.d(ObjectStringDecoder.decode((Object) ""), StringDecoder.decode("") + Arrays.toString(points));
        // Multiplying before dividing keeps integer precision: with a 1280x720 sensor and a
        // 640x480 frame, (640,360) becomes (320,240). The entries of the caller's array are
        // replaced.
        if (fromWidth != 0 && fromHeight != 0) {
            for (int index = 0; index < points.length; index++) {
                points[index] = new Point(points[index].x * toWidth / fromWidth, points[index].y * toHeight / fromHeight);
            }
            rotationApplied = true;
            Log.d(ObjectStringDecoder.decode((Object) ""), StringDecoder.decode("") + Arrays.toString(points));
        }
    }

    private Boolean checkTextRegion() {
        if (lensFacing != CameraSelector.LENS_FACING_BACK) return false;

        Bitmap croppedBitmap = SmartCropper.crop(sourceBitmap, currentCorners);

        Point bottomLeftStart = new Point((int) (croppedBitmap.getWidth() * 0.08), croppedBitmap.getHeight());

        Bitmap bottomLeftTextRegion = SmartCropper.crop(croppedBitmap, new Point[]{
                new Point(
                        bottomLeftStart.x,
                        (int) (bottomLeftStart.y - (croppedBitmap.getHeight() * 0.11))
                ),
                new Point(
                        (int) (bottomLeftStart.x + (croppedBitmap.getWidth() * 0.3)),
                        (int) (bottomLeftStart.y - (croppedBitmap.getHeight() * 0.11))
                ),
                new Point(
                        (int) (bottomLeftStart.x + (croppedBitmap.getWidth() * 0.3)),
                        bottomLeftStart.y
                ),
                bottomLeftStart
        });

        return recognizeText(bottomLeftTextRegion);
    }

    void resendPoints() {
        setPointsSent(false);
        updatePoints(detectedCorners);
    }

    /**
     * Also stores the converted frame in sourceBitmap and its detected corners in currentCorners,
     * which later crops and checks read. Only ratios from 1.4 to 1.95 pass, so a 160x100 document
     * (1.6) passes and a portrait 100x160 (0.625) fails.
     */
    @SuppressLint("UnsafeOptInUsageError")
    private Boolean isAspectRatioValid(ImageProxy image, Image mediaImage) {
        boolean imageAnalyzable = false;
        currentCorners = SmartCropper.scan(sourceBitmap = yuvToBitmap(image, image.getImageInfo().getRotationDegrees()));
        double imgAspectRatio = computeAspectRatio(currentCorners);
        Log.d(ObjectStringDecoder.decode((Object) ""), StringDecoder.decode("") + imgAspectRatio);
        if (imgAspectRatio >= 1.4 && imgAspectRatio <= 1.95) imageAnalyzable = true;
        return imageAnalyzable;
    }

    /**
     * Ratio of the average top/bottom length to the average left/right length. If both vertical
     * sides have zero length, the result is infinite or NaN, and the range test rejects it.
     */
    private double computeAspectRatio(Point[] cornerPoints) {
        return ((distance(cornerPoints[0], cornerPoints[1]) + distance(cornerPoints[2], cornerPoints[3])) / 2)
                / ((distance(cornerPoints[0], cornerPoints[3]) + distance(cornerPoints[2], cornerPoints[1])) / 2);
    }

    public void setPointsSent(boolean pointsSent) {
        this.pointsSent = pointsSent;
    }

    /**
     * onPointsChanged fires only while pointsSent is false; afterwards pointsSent is true only for
     * non-null corners. Passing null therefore clears the flag without marking anything as sent.
     */
    private void updatePoints(Point[] frameCorners) {
        Log.d(ObjectStringDecoder.decode((Object) ""), StringDecoder.decode(""));
        firstFrame = true;
        if (!pointsSent) listener.onPointsChanged(frameCorners);
        setPointsSent(frameCorners != null);
        Log.d(ObjectStringDecoder.decode((Object) ""), StringDecoder.decode("")
                + (frameCorners == null ? ObjectStringDecoder.decode((Object) "") : StringDecoder.decode("")));
    }

    private void clearCropDone() {
        cropDone = false;
    }

    // pushes every corner outward by the given margins
    private Point[] offsetCorners(Point[] points, int horizontalMargin, int verticalMargin) {
        points[0].x = (points[0].x - horizontalMargin);
        points[0].y = (points[0].y - verticalMargin);

        points[1].x = (points[1].x + horizontalMargin);
        points[1].y = (points[1].y - verticalMargin);

        points[2].x = (points[2].x + horizontalMargin);
        points[2].y = (points[2].y + verticalMargin);

        points[3].x = (points[3].x - horizontalMargin);
        points[3].y = (points[3].y + verticalMargin);
        return points;
    }

    /**
     * Margin times the mean of the left and right side lengths, truncated; 0.1 with sides of 100
     * gives 10.
     */
    private int averageVerticalEdge(Point[] points, double margin) {
        return (int) (margin * ((distance(points[3], points[0]) + distance(points[2], points[1])) / 2));
    }

    /**
     * Margin times the mean of the top and bottom lengths, truncated; 0.1 with 160-wide edges
     * gives 16.
     */
    private int computeHorizontalMargin(Point[] points, double margin) {
        return (int) (margin * ((distance(points[1], points[0]) + distance(points[2], points[3])) / 2));
    }

    private int difference(int smaller, int larger) {
        return smaller - larger;
    }

    /**
     * The box comes only from bounds[0] (left, top), bounds[1].x (right) and bounds[2].y (bottom),
     * widened by the offsets. With a reference left of 100 and an offset of 16, a corner at x=90
     * still passes.
     */
    private boolean isWithinBounds(Point[] area, Point[] bounds, int horizontalOffset, int verticalOffset) {
        Log.d(ObjectStringDecoder.decode((Object) ""), StringDecoder.decode(""));
        int left = bounds[0].x - horizontalOffset;
        int right = bounds[1].x + horizontalOffset;
        int top = bounds[0].y - verticalOffset;
        int bottom = bounds[2].y + verticalOffset;

        double Ax = area[0].x;
        double Bx = area[1].x;
        double Cx = area[2].x;
        double Dx = area[3].x;
        double Ay = area[0].y;
        double By = area[1].y;
        double Cy = area[2].y;
        double Dy = area[3].y;

        // checks if document is centered
        return Ax >= left
                && Ay >= top
                && Bx <= right
                && By >= top
                && Cx <= right
                && Cy <= bottom
                && Dx >= left
                && Dy <= bottom;
    }

    // true when every corner lies inside the reference corners by more than the margin
    private boolean hasMovedSignificantly(Point[] currentCorners, Point[] lastCorners) {
        // Drift thresholds come from the detectedCorners field; its only caller passes that same
        // array as lastCorners. With a reference left of 100 and a drift of 16, x=120 counts,
        // since 20 is greater than 16.
        Log.d(ObjectStringDecoder.decode((Object) ""), StringDecoder.decode(""));
        int frameHorizontalDrift = computeHorizontalMargin(detectedCorners, smallMargin);
        int frameVerticalDrift = averageVerticalEdge(detectedCorners, smallMargin);
        int left = lastCorners[0].x;
        int right = lastCorners[1].x;
        int top = lastCorners[0].y;
        int bottom = lastCorners[2].y;

        return difference(currentCorners[0].x, left) > frameHorizontalDrift
                && difference(currentCorners[0].y, top) > frameVerticalDrift
                && difference(right, currentCorners[1].x) > frameHorizontalDrift
                && difference(currentCorners[1].y, top) > frameVerticalDrift
                && difference(right, currentCorners[2].x) > frameHorizontalDrift
                && difference(bottom, currentCorners[2].y) > frameVerticalDrift
                && difference(currentCorners[3].x, left) > frameHorizontalDrift
                && difference(bottom, currentCorners[3].y) > frameVerticalDrift;
    }

    private double distance(Point p1, Point p2) {
        return Math.sqrt((Math.pow(p1.x - p2.x, 2)) + (Math.pow(p1.y - p2.y, 2)));
    }

    /**
     * Law of cosines: returns, in degrees, the angle between sides a and b that lies opposite side
     * c. Sides 3, 4 and 5 give 90.
     */
    private double angleFromSides(double a, double b, double c) {
        return Math.acos((Math.pow(a, 2) + Math.pow(b, 2) - Math.pow(c, 2)) / (2 * a * b)) * (180 / Math.PI);
    }

    // true when any corner angle lies outside the allowed range
    private boolean isRotated(Point[] area) {
        if (!rotationCheckEnabled) return false;

        double topSide = distance(area[0], area[1]);
        double bottomSide = distance(area[2], area[3]);
        double leftSide = distance(area[0], area[3]);
        double rightSide = distance(area[2], area[1]);

        double diagonal1 = distance(area[1], area[3]);
        double diagonal2 = distance(area[0], area[2]);

        double angleA = angleFromSides(topSide, leftSide, diagonal1);
        double angleB = angleFromSides(topSide, rightSide, diagonal2);
        double angleC = angleFromSides(bottomSide, rightSide, diagonal1);
        double angleD = angleFromSides(bottomSide, leftSide, diagonal2);

        Log.d(ObjectStringDecoder.decode((Object) ""), StringDecoder.decode("") + angleA
                + ObjectStringDecoder.decode((Object) "") + angleB
                + StringDecoder.decode("") + angleC
                + ObjectStringDecoder.decode((Object) "") + angleD);

        return angleA < this.minAngle || angleA > this.maxAngle
                || angleB < this.minAngle || angleB > this.maxAngle
                || angleC < this.minAngle || angleC > this.maxAngle
                || angleD < this.minAngle || angleD > this.maxAngle;
    }

    private boolean isGrayPixel(int pixel) {
        int alpha = (pixel & 0xFF000000) >> 24;
        int red = (pixel & 0x00FF0000) >> 16;
        int green = (pixel & 0x0000FF00) >> 8;
        int blue = pixel & 0x000000FF;

        return alpha == 0x00 && red == green && green == blue;
    }

    private boolean isBlankBitmap(Bitmap bitmap) {
        for (int w = 0; w < bitmap.getWidth(); w++)
            for (int h = 0; h < bitmap.getHeight(); h++)
                if (!isGrayPixel(bitmap.getPixel(w, h))) return false;
        return true;
    }

    /**
     * Rotates about the origin; Bitmap.createBitmap sizes the output to the rotated bounds, so a
     * 640x480 bitmap rotated by 90 becomes 480x640.
     */
    public static Bitmap rotateBitmap(Bitmap source, float angle) {
        Matrix matrix = new Matrix();
        matrix.postRotate(angle);
        return Bitmap.createBitmap(source, 0, 0, source.getWidth(),
                source.getHeight(), matrix, true);
    }

    /**
     * Starts or restarts a capture: it replaces the angle limits, clears the sent corners and arms
     * the retry handshake. It then stores the reference corners for rescaling. Null points switch
     * to full-frame output. Otherwise WAITING moves to DETECTING, INITIAL moves to DOCUMENT_CHECK,
     * and any other progress is kept.
     */
    protected void startCapture(Point[] points, boolean useSmartCrop,
                                int facingLeft, int facingRight) {
        minAngle = facingLeft;
        maxAngle = facingRight;

        // forget last frame
        updatePoints(null);

        this.useSmartCrop = useSmartCrop;
        retryCount = 1;
        if (points == null) {
            this.progress = ProgressStatus.NO_POINTS.value;
            notifyFrameStatus(false);
            return;
        }

        notifyFrameStatus(true);
        this.detectedCorners = points;
        this.rotationApplied = false;
        if (this.progress == ProgressStatus.WAITING.value) {
            this.progress = ProgressStatus.DETECTING.value;
        }
        else if (this.progress == ProgressStatus.INITIAL.value) {
            this.progress = ProgressStatus.DOCUMENT_CHECK.value;
        }
    }

    private boolean recognizeText(Bitmap bottomLeftTextRegion) {
        InputImage testImage = InputImage.fromBitmap(Bitmap.createScaledBitmap(bottomLeftTextRegion,
                bottomLeftTextRegion.getWidth() * 2, bottomLeftTextRegion.getHeight() * 2, false), 0);

        try {
            Tasks.await(textRecognizer.process(testImage)
                    .addOnSuccessListener(new TextRecognitionSuccessListener(this))
                    .addOnFailureListener(new TextRecognitionFailureListener(this)));
            return isTextStable(lastText);
        }
        catch (ExecutionException e) {
            e.printStackTrace();
        }
        catch (InterruptedException e) {
            e.printStackTrace();
        }

        return isTextStable(lastText);
    }

    private boolean isTextStable(String text) {
        Damerau distance = new Damerau();
        if (text != null) {
            if (text.equals("")) {
                textStable = true;
            }
            else {
                // the first non-empty text is only remembered
                if (this.previousText.equals("")) {
                    this.previousText = text;
                    textStable = false;
                    return textStable;
                }

                double charDiff = distance.distance(lastText, text);
                if (charDiff <= 2) textStable = false;
                else textStable = true;
            }
        }
        else {
            textStable = false;
        }
        return textStable;
    }

    private void resetCrop() {
        cropDone = false;
        listener.onCropReset();
    }
}
