/*
 * Finishes front-camera setup once the camera provider future resolves. It stores the provider, a
 * preview attached to the fragment's preview view and the front-camera selector on the owning
 * fragment, then binds that preview to the fragment's activity lifecycle. The fields it writes are
 * shared with IdentityCheckFragment, so the fragment's previewView must be ready before this runs.
 */
package me.galnolix.vidvlivenesssdk;

import android.util.Log;
import android.util.Size;

import androidx.camera.core.CameraSelector;
import androidx.camera.core.Preview;
import androidx.camera.lifecycle.ProcessCameraProvider;

import com.google.common.util.concurrent.ListenableFuture;

import java.util.concurrent.ExecutionException;

import me.galnolix.vidvlivenesssdk.services.model.LivenessStartResponse;

class CameraBindRunnable implements Runnable {
    final IdentityCheckFragment owner;
    final ListenableFuture cameraFuture;

    CameraBindRunnable(IdentityCheckFragment owner, ListenableFuture cameraFuture) {
        this.owner = owner;
        this.cameraFuture = cameraFuture;
    }

    @Override
    public void run() {
        try {
            // get() blocks until the provider is ready. If the future failed or the thread was
            // interrupted, the method returns without binding anything.
            owner.cameraProvider = (ProcessCameraProvider) cameraFuture.get();

            owner.preview = new Preview.Builder()
                    .setTargetResolution(new Size(1080, 1920))
                    .build();

            owner.preview.setSurfaceProvider(owner.previewView.getSurfaceProvider());

            owner.cameraSelector = CameraSelector.DEFAULT_FRONT_CAMERA;

        } catch (ExecutionException e) {
            e.printStackTrace();
            return;
        } catch (InterruptedException e) {
            e.printStackTrace();
            return;
        }

        try {
            // Clears any use cases bound earlier, so a second run starts with no prior bindings on
            // the provider.
            owner.cameraProvider.unbindAll();
            owner.camera = owner.cameraProvider.bindToLifecycle(
                    owner.getActivity(),
                    owner.cameraSelector,
                    owner.preview);
        } catch (Exception e) {
            Log.e(FaceWrapper.decodeString(""), LivenessStartResponse.decodeText(""), e);
        }
    }
}
