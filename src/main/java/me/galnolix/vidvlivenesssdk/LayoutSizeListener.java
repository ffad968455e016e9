/*
 * Global-layout callback that records the measured sizes of the root layout and the face progress
 * view on the fragment, then calls onLayoutMeasured. It reads the sizes during a layout pass
 * because views report zero width and height before they are measured.
 */
package me.galnolix.vidvlivenesssdk;

import android.os.Build.VERSION_CODES;
import android.view.ViewTreeObserver;

import androidx.annotation.RequiresApi;

class LayoutSizeListener implements ViewTreeObserver.OnGlobalLayoutListener {
    final IdentityCheckFragment owner;

    LayoutSizeListener(IdentityCheckFragment owner) {
        this.owner = owner;
    }

    /**
     * In lint checks, this annotation limits the method to Android S and later.
     */
    @RequiresApi(api = VERSION_CODES.S)
    @Override
    public void onGlobalLayout() {
        owner.rootHeight = owner.getActivity().findViewById(R.id.vidv_liveness_root_layout).getHeight();
        owner.rootWidth = owner.getActivity().findViewById(R.id.vidv_liveness_root_layout).getWidth();
        owner.faceProgressWidth = owner.faceProgress.getWidth();
        owner.faceProgressHeight = owner.faceProgress.getHeight();

        owner.onLayoutMeasured();
    }
}
