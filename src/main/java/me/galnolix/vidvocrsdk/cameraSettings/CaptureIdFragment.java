package me.galnolix.vidvocrsdk.cameraSettings;

import android.graphics.Bitmap;
import android.graphics.Point;
import android.os.Bundle;
import android.os.Handler;
import android.os.Looper;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import androidx.annotation.NonNull;
import androidx.camera.core.CameraSelector;
import androidx.fragment.app.Fragment;

import me.galnolix.vidvocrsdk.OCRHostActivity;
import me.galnolix.vidvocrsdk.R;
import me.galnolix.vidvocrsdk.databinding.VidvOcrFragmentCaptureIdBinding;
import me.galnolix.vidvocrsdk.ui.VIDVInitializeSession;
import me.pqpo.smartcropperlib.SmartCropper;
import platform.camera.PictureCamera;

/**
 * The capture screen: frames of the back camera go through DocumentCaptureAnalyzer, which crops
 * the document once it fills the guide frame (automatic mode); in manual mode the capture button
 * takes the latest frame. Front first, then back; each side goes to the host.
 */
public class CaptureIdFragment extends Fragment implements CaptureListener {
    /** Width of the guide frame as a share of the camera frame's; its shape is an ID card's. */
    static final double GUIDE_WIDTH = 0.8;
    /**
     * Width over height of an ID-1 card, 85.6 mm by 54 mm.
     */
    static final double CARD_ASPECT = 1.586;

    private final Handler main = new Handler(Looper.getMainLooper());
    private VidvOcrFragmentCaptureIdBinding binding;
    private PictureCamera camera;
    DocumentCaptureAnalyzer analyzer;
    private Point[] guide;
    private boolean back;
    private boolean backStarted;
    private volatile Bitmap lastFrame;

    @Override
    public View onCreateView(@NonNull LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        binding = VidvOcrFragmentCaptureIdBinding.inflate(inflater, container, false);
        return binding.getRoot();
    }

    @Override
    public void onViewCreated(@NonNull View view, Bundle savedInstanceState) {
        OCRHostActivity host = (OCRHostActivity) requireActivity();
        binding.vidvOcrScanTitle.setText(R.string.vidv_ocr_scan_id_front);
        binding.vidvOcrManualLayout.getRoot().setVisibility(host.manualCapture() ? View.VISIBLE : View.GONE);
        binding.vidvOcrCapture.setOnClickListener(v -> captureManually());
        binding.vidvOcrBackIcon.setOnClickListener(v -> host.onBackPressed());
        camera = PictureCamera.open();
        // Corners are in camera frame pixels, matching the frame size handed to the analyzer.
        guide = guide(camera.width, camera.height);
        analyzer = new DocumentCaptureAnalyzer(requireContext(), CameraSelector.LENS_FACING_BACK,
                camera.width, camera.height, true, true, this);
        startSide();
        // The analyzer is attached only after startSide, so the first frame arrives with the
        // capture already set up.
        camera.setAnalyzer(analyzer);
    }

    /** The guide frame's corners in frame pixels: centred, top-left first, clockwise. */
    static Point[] guide(int width, int height) {
        // For a 1280×720 frame: w = 1024, h = min(645.6, 648) → 645, left = 128, top = 37. The 90%
        // cap only applies when the frame is short for the guide's width.
        int w = (int) (width * GUIDE_WIDTH);
        int h = (int) Math.min(w / CARD_ASPECT, height * 0.9);
        int left = (width - w) / 2, top = (height - h) / 2;
        return new Point[]{new Point(left, top), new Point(left + w, top), new Point(left + w, top + h), new Point(left, top + h)};
    }

    private void startSide() {
        OCRHostActivity host = (OCRHostActivity) requireActivity();
        VIDVInitializeSession session = host.session();
        // Manual mode gives the analyzer no guide points. Otherwise it gets a copy, so the stored
        // guide stays as computed.
        Point[] points = host.manualCapture() ? null : copy(guide);
        analyzer.startCapture(points, session.smartCrop, session.minAngle, session.maxAngle);
    }

    private void captureManually() {
        // The volatile field is read once and then cleared, so a second tap never resubmits the
        // same frame. A tap before any frame has arrived does nothing.
        Bitmap frame = lastFrame;
        if (frame == null) return;
        lastFrame = null;
        sideDone(SmartCropper.crop(frame, SmartCropper.scan(frame)));
        // After the front side, back is already true, so the analyzer is restarted for the back
        // side.
        if (back) startSide();
    }

    private void sideDone(Bitmap side) {
        // Read before back is set: the first call only switches to the back side, and the second
        // call also closes the camera.
        boolean wasBack = back;
        back = true;
        binding.vidvOcrScanTitle.setText(R.string.vidv_ocr_scan_id_back);
        ((OCRHostActivity) requireActivity()).onSideCaptured(side);
        if (wasBack) camera.close();
    }

    private static Point[] copy(Point[] points) {
        Point[] copy = new Point[points.length];
        for (int i = 0; i < points.length; i++) copy[i] = new Point(points[i]);
        return copy;
    }

    @Override
    public void onFullFrame(Bitmap frame) {
        // Keeps only the newest frame for a manual capture. The click handler reads it from the
        // main thread.
        lastFrame = frame;
    }

    @Override
    public void onDocumentCropped(Bitmap wide, Bitmap tight) {
        // sideDone touches views and the host, so it is posted to the main thread.
        main.post(() -> sideDone(tight));
    }

    @Override
    public void onDocumentCheck() {
    }

    @Override
    public void onFrameStatus(boolean isOk) {
        // Without smart cropping the analyzer asks for one more check of a centred document.
        if (!isOk) main.post(() -> analyzer.setRetryCount(0));
    }

    @Override
    public void onStatusMessage(StatusMessages message) {
        if (message != null) main.post(() -> binding.vidvOcrMessageText.setText(message.text));
    }

    @Override
    public void onProgress(double progress) {
        // Scaled so that CENTERED (2) shows 100, for example DETECTING (1) shows 50.
        main.post(() -> binding.vidvOcrDetectionProgress.setProgress((int) (100 * progress / ProgressStatus.CENTERED.value)));
        // In automatic mode, WAITING after the front side starts the back side once. backStarted
        // keeps repeated WAITING reports from restarting it.
        if (progress == ProgressStatus.WAITING.value && back && !backStarted) {
            backStarted = true;
            main.post(this::startSide);
        }
    }

    @Override
    public void onPointsChanged(Point[] corners) {
    }

    @Override
    public void onCropReset() {
    }

    @Override
    public void onDestroyView() {
        // Null when the view is destroyed before onViewCreated opened the camera.
        if (camera != null) camera.close();
        super.onDestroyView();
    }
}
