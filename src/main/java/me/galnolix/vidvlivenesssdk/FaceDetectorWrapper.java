package me.galnolix.vidvlivenesssdk;

import android.content.Context;
import android.graphics.Bitmap;
import android.util.Log;

import com.google.mlkit.vision.common.InputImage;
import com.google.mlkit.vision.face.Face;
import com.google.mlkit.vision.face.FaceDetection;
import com.google.mlkit.vision.face.FaceDetector;
import com.google.mlkit.vision.face.FaceDetectorOptions;
import com.huawei.hmf.tasks.Task;
import com.huawei.hmf.tasks.Tasks;
import com.huawei.hms.api.HuaweiApiAvailability;
import com.huawei.hms.mlsdk.MLAnalyzerFactory;
import com.huawei.hms.mlsdk.common.MLFrame;
import com.huawei.hms.mlsdk.face.MLFace;
import com.huawei.hms.mlsdk.face.MLFaceAnalyzer;
import com.huawei.hms.mlsdk.face.MLFaceAnalyzerSetting;

import java.util.ArrayList;
import java.util.List;
import java.util.concurrent.ExecutionException;

import me.galnolix.vidvlivenesssdk.services.model.LivenessStartResponse;

/**
 * A wrapper class for face detection using either Huawei's ML Kit or Google's ML Kit,
 * depending on the availability of Huawei's services on the device.
 *
 */
public class FaceDetectorWrapper {

    private MLFaceAnalyzer huaweiAnalyzer;
    private FaceDetector mlKitDetector;
    private boolean useHuawei = false;

    /**
     * Constructs a new FaceDetectorWrapper instance.
     *
     * @param context The context used to check the availability of Huawei services.
     */
    public FaceDetectorWrapper(Context context) {
        if (checkHuaweiAvailable(context)) {
            useHuawei = true;
            MLFaceAnalyzerSetting setting = new MLFaceAnalyzerSetting.Factory()
                    .setShapeType(2)
                    .setTracingAllowed(true, 1)
                    .setPerformanceType(2)
                    .setFeatureType(1)
                    .setShapeType(2)
                    .setKeyPointType(1)
                    .setPoseDisabled(false)
                    .create();
            huaweiAnalyzer = MLAnalyzerFactory.getInstance().getFaceAnalyzer(setting);
        } else {
            mlKitDetector = FaceDetection.getClient(
                    new FaceDetectorOptions.Builder()
                            .setPerformanceMode(FaceDetectorOptions.PERFORMANCE_MODE_FAST)
                            .setLandmarkMode(FaceDetectorOptions.LANDMARK_MODE_ALL)
                            .setClassificationMode(FaceDetectorOptions.CLASSIFICATION_MODE_ALL)
                            .setContourMode(FaceDetectorOptions.CONTOUR_MODE_ALL)
                            .enableTracking()
                            .build()
            );
        }
    }

    /**
     * Detects faces in the given bitmap image.
     *
     * @param bitmap The image in which to detect faces.
     * @param callback A callback to handle the face detection results.
     */
    public void detectFaces(Bitmap bitmap, ItemsCallback callback) {
        if (useHuawei) {
            try {
                Task<List<MLFace>> task = huaweiAnalyzer.asyncAnalyseFrame(MLFrame.fromBitmap(bitmap))
                        .addOnSuccessListener(faces -> {
                            List<FaceWrapper> result = new ArrayList<>();
                            for (MLFace face : faces) {
                                result.add(new FaceWrapper(face));
                            }
                            callback.onItemsLoaded(result);
                        });
                Tasks.await(task);
            } catch (ExecutionException | InterruptedException e) {
                e.printStackTrace();
            }
        } else {
            try {
                com.google.android.gms.tasks.Task<List<Face>> task = mlKitDetector.process(InputImage.fromBitmap(bitmap, 0))
                        .addOnSuccessListener(faces -> {
                            List<FaceWrapper> result = new ArrayList<>();
                            for (Face face : faces) {
                                result.add(new FaceWrapper(face));
                            }
                            callback.onItemsLoaded(result);
                        });
                com.google.android.gms.tasks.Tasks.await(task);
            } catch (ExecutionException | InterruptedException e) {
                e.printStackTrace();
            }
        }
    }

    /**
     * Releases resources held by the face detector.
     */
    public void release() {
        if (useHuawei) {
            if (huaweiAnalyzer != null) {
                huaweiAnalyzer.destroy();
            }
        } else {
            if (mlKitDetector != null) {
                mlKitDetector.close();
            }
        }
    }

    /**
     * Checks if Huawei's services are available on the device.
     *
     * @param context The context used to check the availability.
     * @return True if Huawei services are available, false otherwise.
     */
    private boolean checkHuaweiAvailable(Context context) {
        boolean isHuawei = false;
        if (context != null) {
            int result = HuaweiApiAvailability.getInstance().isHuaweiMobileServicesAvailable(context);
            isHuawei = (result == com.huawei.hms.api.ConnectionResult.SUCCESS);
        }
        Log.i(LivenessStartResponse.decodeText(""), FaceWrapper.decodeString("") + isHuawei);
        return isHuawei;
    }
}
