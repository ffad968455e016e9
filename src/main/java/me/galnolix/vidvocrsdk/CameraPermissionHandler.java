/*
 * Handles the two outcomes of a camera-permission step for the OCR host activity through
 * OcrStepListener. When the step is done, it builds an Intent whose action and URI scheme come
 * from DeviceDao.decode, with the app's own package name as the URI part, and launches it through
 * the activity's settingsLauncher. When the step is reset, it reports a camera-access-denied error
 * and then closes the activity with that same code.
 */
package me.galnolix.vidvocrsdk;

import android.content.Intent;
import android.net.Uri;

import java.util.Date;

import me.galnolix.vidvocrsdk.database.DeviceDao;
import me.galnolix.vidvocrsdk.sdk.VIDVOCRConstants;
import me.galnolix.vidvocrsdk.viewmodel.VIDVError;
import me.galnolix.vidvocrsdk.viewmodel.VIDVErrorTypes;

class CameraPermissionHandler implements OcrStepListener {
    final OCRHostActivity activity;

    CameraPermissionHandler(OCRHostActivity activity) {
        this.activity = activity;
    }

    @Override
    public void onStepDone() {
        Intent intent = new Intent(DeviceDao.decode((Object) ""));
        intent.setData(Uri.fromParts(DeviceDao.decode((Object) ""), activity.getPackageName(), null));
        activity.settingsLauncher.launch(intent);
    }

    @Override
    public void onStepReset() {
        final Integer cameraPermissionErrorCode = VIDVOCRConstants.VIDV_OCR_ERROR_CAMERA_ACCESS_DENIED;
        // The error goes to the listener before finishWithError runs, so the listener sees it
        // while the activity is still open.
        activity.errorListener.reportError(new VIDVError(cameraPermissionErrorCode, DeviceDao.decode((Object) ""), new Date(), activity.getString(
                R.string.vidv_ocr_host_screen_step
        ), VIDVErrorTypes.GENERAL_ERROR));
        activity.finishWithError(cameraPermissionErrorCode, DeviceDao.decode((Object) ""), activity.getString(
                R.string.vidv_ocr_host_screen_step
        ));
    }
}
