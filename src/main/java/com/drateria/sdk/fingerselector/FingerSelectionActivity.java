package com.drateria.sdk.fingerselector;

import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;
import android.widget.ImageView;

import androidx.fragment.app.FragmentActivity;

import com.drateria.sdk.fourf.ExportConfig;

import java.util.ArrayList;
import java.util.List;

/**
 * Hosts {@link FingerSelectionFragment}: the user taps the fingers to capture on one hand (the
 * switch flips between right and left). Finish puts the picked fingers in
 * {@link ExportConfig#setFingersToCapture(List)} and returns RESULT_OK with the extra
 * "IndividualCapture" true; cancel returns RESULT_CANCELED.
 */
public class FingerSelectionActivity extends FragmentActivity {

    public static final String EXTRA_INDIVIDUAL_CAPTURE = "IndividualCapture";

    private boolean leftHand = false;
    private FingerSelectionFragment fragment;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // On recreation the fragment manager restores the fragment itself. Adding another would
        // stack a second copy.
        if (savedInstanceState == null) {
            // commitNow attaches the fragment before onCreate returns.
            getSupportFragmentManager().beginTransaction()
                    .replace(android.R.id.content, new FingerSelectionFragment())
                    .commitNow();
        }
    }

    /** Called by the fragment once its views are bound. */
    public void onFingerSelectionFragmentReady(FingerSelectionFragment f) {
        // Must be set first, because fingers() and updateFinish() read it.
        fragment = f;
        for (ImageView finger : fingers()) {
            finger.setOnClickListener(v -> {
                // Selection state lives on the views themselves, and pickedFingers reads it back
                // from them.
                v.setSelected(!v.isSelected());
                updateFinish();
            });
        }
        f.switchHands.setOnClickListener(v -> {
            // The selected views stay as they are when hands switch; only the finger IDs they map
            // to change. The hand image is mirrored for the left hand.
            leftHand = !leftHand;
            f.iv_hand.setScaleX(leftHand ? -1f : 1f);
        });
        f.btn_next.setOnClickListener(v -> {
            // The picked list travels through a static in ExportConfig, not through the result
            // Intent.
            ExportConfig.setFingersToCapture(pickedFingers());
            setResult(Activity.RESULT_OK, new Intent().putExtra(EXTRA_INDIVIDUAL_CAPTURE, true));
            finish();
        });
        f.btn_cancel.setOnClickListener(v -> {
            setResult(Activity.RESULT_CANCELED);
            finish();
        });
        updateFinish();
    }

    private ImageView[] fingers() {
        // This order must match the ID arrays in pickedFingers: thumb, index, middle, ring,
        // little.
        return new ImageView[]{fragment.iv_thumb, fragment.iv_index, fragment.iv_middle, fragment.iv_ring, fragment.iv_little};
    }

    /** The selected fingers of the hand shown, thumb first. */
    List<ExportConfig.FingerID> pickedFingers() {
        ExportConfig.FingerID[] ids = leftHand
                ? new ExportConfig.FingerID[]{ExportConfig.FingerID.THUMB_LEFT, ExportConfig.FingerID.INDEX_LEFT,
                ExportConfig.FingerID.MIDDLE_LEFT, ExportConfig.FingerID.RING_LEFT, ExportConfig.FingerID.LITTLE_LEFT}
                : new ExportConfig.FingerID[]{ExportConfig.FingerID.THUMB_RIGHT, ExportConfig.FingerID.INDEX_RIGHT,
                ExportConfig.FingerID.MIDDLE_RIGHT, ExportConfig.FingerID.RING_RIGHT, ExportConfig.FingerID.LITTLE_RIGHT};
        List<ExportConfig.FingerID> picked = new ArrayList<>();
        ImageView[] views = fingers();
        for (int i = 0; i < views.length; i++) {
            // For example, index and ring selected with the left hand shown give [INDEX_LEFT,
            // RING_LEFT].
            if (views[i].isSelected()) picked.add(ids[i]);
        }
        return picked;
    }

    private void updateFinish() {
        // Finish stays disabled until at least one finger is picked, so the button never exports
        // an empty list.
        fragment.btn_next.setEnabled(!pickedFingers().isEmpty());
    }
}
