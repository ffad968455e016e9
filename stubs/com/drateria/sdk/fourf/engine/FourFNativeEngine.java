/*
 * Stand-in for the vendor's native four-finger engine (a closed library that is not to be had),
 * behind the 4F glue classes (FourFLoader, FourFIntegrationWrapper, FourFUIIntegrationWrapper,
 * FourFCameraIntegrationWrapper). Its licence check refuses every licence. A capture drives the
 * registered camera and screen: it reads the NV21 preview frames (luminance of the middle of the
 * frame, frame-to-frame steadiness), guides the user, takes a picture once the hand has been
 * steady for a few frames (or on a forced capture), and builds the results from the last preview
 * frame: per finger a 16x16 luminance template, a grey PNG of its strip when asked, an NFIQ-like
 * grade from its contrast. Matching compares the templates' grids (correlation). No WSQ.
 */
package com.drateria.sdk.fourf.engine;

import android.content.Context;
import android.graphics.RectF;
import android.os.Handler;
import android.os.Looper;
import android.util.Base64;
import android.util.Log;

import com.drateria.sdk.fourf.FourFIntegrationWrapper;
import com.drateria.sdk.fourf.FourFUIInterface;
import com.drateria.sdk.fourf.ResponseCallbacks;
import com.drateria.sdk.fourf.camera.IFourFCamera;

import org.json.JSONArray;
import org.json.JSONObject;

import java.io.ByteArrayOutputStream;
import java.io.DataOutputStream;
import java.io.IOException;
import java.security.MessageDigest;
import java.util.ArrayList;
import java.util.List;
import java.util.zip.CRC32;
import java.util.zip.DeflaterOutputStream;

public final class FourFNativeEngine {
    /** Frames the hand must stay steady before the picture is taken. */
    public static final int STEADY_FRAMES = 3;
    private static final int GRID = 16;

    private static String logTag = "FourFEngine";
    private static IFourFCamera camera;
    private static FourFUIInterface gui;
    private static Session session;
    private static final Handler main = new Handler(Looper.getMainLooper());

    private FourFNativeEngine() {
    }

    private static final class Session {
        ResponseCallbacks callbacks;
        List<Integer> fingers = new ArrayList<>();
        boolean canSwitch, packPng, packRaw, blocked, capturing;
        int width, height, steady;
        double lastMean = -1;
        byte[] lastFrame;
        int lastStride;
        Runnable timeout;
    }

    public static void load(Context context) {
        Log.d(logTag, "engine loaded");
    }

    /** The licence status code (an {@link FourFIntegrationWrapper.InitResult} ordinal): always refused. */
    public static int initLicence(String licence) {
        return FourFIntegrationWrapper.InitResult.InvalidLicence.ordinal();
    }

    public static void setLogTag(String tag) {
        logTag = tag;
    }

    public static void setCamera(IFourFCamera c) {
        camera = c;
    }

    public static void setGui(FourFUIInterface g) {
        gui = g;
    }

    /** Starts a capture with the configuration JSON the 4F activity builds. */
    public static void start(String config, ResponseCallbacks callbacks) {
        Session s = new Session();
        s.callbacks = callbacks;
        try {
            JSONObject json = new JSONObject(config);
            JSONObject selection = json.getJSONObject("fingerSelection");
            JSONArray codes = selection.getJSONArray("fingersToCapture");
            for (int i = 0; i < codes.length(); i++) s.fingers.add(codes.getInt(i));
            s.canSwitch = selection.optBoolean("canSwitch", false);
            JSONObject export = json.optJSONObject("exportConfig");
            s.packPng = export != null && export.optBoolean("pack_png", false);
            s.packRaw = export != null && export.optBoolean("pack_raw", false);
            JSONObject timeout = json.optJSONObject("timeoutConfig");
            if (timeout != null && timeout.optBoolean("enabled", false) && timeout.optInt("time_seconds", -1) > 0) {
                s.timeout = () -> end(s, null, ResponseCallbacks.FailureCallbackReason.TIMEOUT);
                main.postDelayed(s.timeout, timeout.getInt("time_seconds") * 1000L);
            }
        } catch (Exception e) {
            callbacks.onFailure(ResponseCallbacks.FailureCallbackReason.BAD_CONFIG, 1);
            return;
        }
        if (s.fingers.isEmpty() || camera == null || gui == null) {
            callbacks.onFailure(ResponseCallbacks.FailureCallbackReason.BAD_CONFIG, 2);
            return;
        }
        session = s;
        camera.openCamera();
        int[] sizes = camera.getPreviewResolutionList();
        s.width = sizes.length >= 2 ? sizes[0] : 640;
        s.height = sizes.length >= 2 ? sizes[1] : 480;
        for (int i = 0; i + 1 < sizes.length; i += 2) {
            if (Math.abs(sizes[i] - 1280) < Math.abs(s.width - 1280)) {
                s.width = sizes[i];
                s.height = sizes[i + 1];
            }
        }
        camera.setPreviewResolution(s.width, s.height);
        gui.setPreviewResolution(s.width, s.height);
        camera.completeInit();
        configure(s);
        camera.startPreviewFrames();
    }

    private static void configure(Session s) {
        boolean left = s.fingers.get(0) > 5;
        FourFUIInterface.captureMode mode;
        FourFUIInterface.printToCapture print;
        if (s.fingers.size() > 1) {
            mode = FourFUIInterface.captureMode.Hand;
            print = left ? FourFUIInterface.printToCapture.HAND_LEFT : FourFUIInterface.printToCapture.HAND_RIGHT;
        } else {
            int digit = (s.fingers.get(0) - 1) % 5;
            mode = digit == 0 ? FourFUIInterface.captureMode.Thumb : FourFUIInterface.captureMode.Finger;
            print = FourFUIInterface.printToCapture.values()[2 + digit * 2 + (left ? 0 : 1)];
        }
        gui.configureUI(mode, print, new RectF(0.2f, 0.2f, 0.8f, 0.8f), s.canSwitch);
    }

    /** A preview frame: its first plane is the luminance (rowStride 0 means the frame width). */
    public static void previewFrame(byte[] frame, int rowStride) {
        Session s = session;
        if (s == null || s.blocked || s.capturing || frame == null) return;
        int stride = rowStride > 0 ? rowStride : s.width;
        if (frame.length < stride * s.height) return;
        double[] stats = stats(frame, stride, s.width / 5, s.height / 5, s.width * 3 / 5, s.height * 3 / 5);
        if (stats[0] < 40) {
            s.steady = 0;
            gui.handleUIInstruction(FourFUIInterface.uiInstruction.ImageTooDim);
        } else if (stats[1] < 12) {
            s.steady = 0;
            gui.handleUIInstruction(FourFUIInterface.uiInstruction.InvalidROIS);
        } else {
            s.steady = s.lastMean >= 0 && Math.abs(stats[0] - s.lastMean) < 8 ? s.steady + 1 : 1;
            gui.handleUIInstruction(s.steady >= STEADY_FRAMES ? FourFUIInterface.uiInstruction.Yes : FourFUIInterface.uiInstruction.Wait);
        }
        s.lastMean = stats[0];
        s.lastFrame = frame.clone();
        s.lastStride = stride;
        gui.displayRealTimeInformation(rois(s), Math.min(1f, s.steady / (float) STEADY_FRAMES));
        if (s.steady >= STEADY_FRAMES) takePicture(s);
    }

    private static RectF[] rois(Session s) {
        int n = s.fingers.size();
        RectF[] out = new RectF[Math.max(4, n)];
        for (int i = 0; i < out.length; i++) {
            int k = Math.min(i, n - 1);
            out[i] = new RectF(0.2f + 0.6f * k / n, 0.2f, 0.2f + 0.6f * (k + 1) / n, 0.8f);
        }
        return out;
    }

    private static void takePicture(Session s) {
        s.capturing = true;
        gui.onTakePictureStart();
        camera.takePicture();
    }

    /** Takes the picture now, if a frame has been seen. */
    public static void forceCapture() {
        Session s = session;
        if (s != null && !s.capturing && s.lastFrame != null) takePicture(s);
    }

    /** The full frame of the picture taken: the capture ends with the results. */
    public static void fullFrame(byte[] jpeg) {
        Session s = session;
        if (s == null || !s.capturing) return;
        gui.onTakePictureStop();
        gui.onProcessingStart();
        byte[][] outputs;
        try {
            outputs = results(s, jpeg);
        } catch (Exception e) {
            gui.onProcessingStop();
            end(s, null, ResponseCallbacks.FailureCallbackReason.EXCEPTION);
            return;
        }
        gui.onProcessingStop();
        gui.onImageAcceptance();
        end(s, outputs, null);
    }

    public static void cancel() {
        Session s = session;
        if (s != null) end(s, null, ResponseCallbacks.FailureCallbackReason.CANCEL);
    }

    public static void cameraFailed() {
        Session s = session;
        if (s != null) end(s, null, ResponseCallbacks.FailureCallbackReason.EXCEPTION);
    }

    /** Captures the other hand's same fingers, when the configuration allows switching. */
    public static void switchHand() {
        Session s = session;
        if (s == null || !s.canSwitch || s.capturing) return;
        List<Integer> other = new ArrayList<>();
        for (int code : s.fingers) other.add(code > 5 ? code - 5 : code + 5);
        s.fingers = other;
        s.steady = 0;
        configure(s);
    }

    public static void showBlocking(FourFUIInterface.blockingUIInstruction instruction) {
        Session s = session;
        if (s != null) s.blocked = true;
        if (gui != null) gui.handleBlockingUIInstruction(instruction);
    }

    public static void blockingHandled(FourFUIInterface.UserAction action) {
        Session s = session;
        if (s == null) return;
        s.blocked = false;
        if (action == FourFUIInterface.UserAction.CANCEL) cancel();
    }

    private static void end(Session s, byte[][] outputs, ResponseCallbacks.FailureCallbackReason reason) {
        if (session != s) return;
        session = null;
        if (s.timeout != null) main.removeCallbacks(s.timeout);
        camera.stopPreviewFrames();
        camera.closeCamera();
        if (outputs != null) s.callbacks.onSuccess(outputs, 0);
        else s.callbacks.onFailure(reason, 0);
    }

    /** {template, export JSON, full frame}; one template block and one JSON entry per finger. */
    private static byte[][] results(Session s, byte[] jpeg) throws Exception {
        int n = s.fingers.size();
        int x0 = s.width / 5, y0 = s.height / 5, w = s.width * 3 / 5 / n, h = s.height * 3 / 5;
        ByteArrayOutputStream template = new ByteArrayOutputStream();
        template.write(n);
        JSONArray prints = new JSONArray();
        for (int i = 0; i < n; i++) {
            byte[] crop = new byte[w * h];
            for (int y = 0; y < h; y++) {
                System.arraycopy(s.lastFrame, (y0 + y) * s.lastStride + x0 + i * w, crop, y * w, w);
            }
            template.write(s.fingers.get(i));
            template.write(grid(crop, w, h));
            double contrast = stats(crop, w, 0, 0, w, h)[1];
            JSONObject image = new JSONObject()
                    .put("Width", w).put("Height", h).put("Resolution", 500).put("ImageBitsPerPixelQuantity", 8);
            if (s.packPng) {
                byte[] png = png(crop, w, h);
                image.put("BinaryBase64ObjectPNG", Base64.encodeToString(png, Base64.NO_WRAP))
                        .put("ImageHashValuePNG", sha256(png));
            }
            if (s.packRaw) {
                image.put("BinaryBase64ObjectRAW", Base64.encodeToString(crop, Base64.NO_WRAP))
                        .put("ImageHashValueRAW", sha256(crop));
            }
            prints.put(new JSONObject()
                    .put("FingerPositionCode", s.fingers.get(i))
                    .put("NFIQ", contrast > 50 ? 1 : contrast > 35 ? 2 : contrast > 25 ? 3 : contrast > 15 ? 4 : 5)
                    .put("FingerImpressionImage", image));
        }
        String export = new JSONObject().put("Fingerprints", prints).put("Status", 0).toString();
        return new byte[][]{template.toByteArray(), export.getBytes("UTF-8"), jpeg != null ? jpeg : new byte[0]};
    }

    /** True when the probe's fingers correlate with the same fingers of the gallery (mean r >= 0.9). */
    public static boolean match(byte[] probe, byte[] gallery) {
        if (probe == null || gallery == null || probe.length < 1 || gallery.length < 1) return false;
        double sum = 0;
        int common = 0;
        for (int i = 0; i < probe[0]; i++) {
            int p = 1 + i * (1 + GRID * GRID);
            for (int j = 0; j < gallery[0]; j++) {
                int g = 1 + j * (1 + GRID * GRID);
                if (p + GRID * GRID < probe.length && g + GRID * GRID < gallery.length && probe[p] == gallery[g]) {
                    sum += correlation(probe, p + 1, gallery, g + 1);
                    common++;
                }
            }
        }
        return common > 0 && sum / common >= 0.9;
    }

    private static double correlation(byte[] a, int ai, byte[] b, int bi) {
        int n = GRID * GRID;
        double ma = 0, mb = 0;
        for (int k = 0; k < n; k++) {
            ma += a[ai + k] & 0xff;
            mb += b[bi + k] & 0xff;
        }
        ma /= n;
        mb /= n;
        double cov = 0, va = 0, vb = 0;
        for (int k = 0; k < n; k++) {
            double da = (a[ai + k] & 0xff) - ma, db = (b[bi + k] & 0xff) - mb;
            cov += da * db;
            va += da * da;
            vb += db * db;
        }
        return va == 0 || vb == 0 ? (va == vb && ma == mb ? 1 : 0) : cov / Math.sqrt(va * vb);
    }

    /** {mean, standard deviation} of the luminance in a rectangle. */
    private static double[] stats(byte[] y, int stride, int x0, int y0, int w, int h) {
        double sum = 0, sq = 0;
        for (int r = y0; r < y0 + h; r++) {
            for (int c = x0; c < x0 + w; c++) {
                int v = y[r * stride + c] & 0xff;
                sum += v;
                sq += v * v;
            }
        }
        double n = (double) w * h, mean = sum / n;
        return new double[]{mean, Math.sqrt(Math.max(0, sq / n - mean * mean))};
    }

    private static byte[] grid(byte[] img, int w, int h) {
        byte[] out = new byte[GRID * GRID];
        for (int gy = 0; gy < GRID; gy++) {
            for (int gx = 0; gx < GRID; gx++) {
                int cx0 = gx * w / GRID, cx1 = Math.max(cx0 + 1, (gx + 1) * w / GRID);
                int cy0 = gy * h / GRID, cy1 = Math.max(cy0 + 1, (gy + 1) * h / GRID);
                out[gy * GRID + gx] = (byte) Math.round(stats(img, w, cx0, cy0, cx1 - cx0, cy1 - cy0)[0]);
            }
        }
        return out;
    }

    /** An 8-bit greyscale PNG of the image. */
    private static byte[] png(byte[] img, int w, int h) throws IOException {
        ByteArrayOutputStream raw = new ByteArrayOutputStream();
        try (DeflaterOutputStream z = new DeflaterOutputStream(raw)) {
            for (int y = 0; y < h; y++) {
                z.write(0);
                z.write(img, y * w, w);
            }
        }
        ByteArrayOutputStream out = new ByteArrayOutputStream();
        out.write(new byte[]{(byte) 0x89, 'P', 'N', 'G', '\r', '\n', 0x1a, '\n'});
        ByteArrayOutputStream ihdr = new ByteArrayOutputStream();
        DataOutputStream d = new DataOutputStream(ihdr);
        d.writeInt(w);
        d.writeInt(h);
        d.write(new byte[]{8, 0, 0, 0, 0});
        chunk(out, "IHDR", ihdr.toByteArray());
        chunk(out, "IDAT", raw.toByteArray());
        chunk(out, "IEND", new byte[0]);
        return out.toByteArray();
    }

    private static void chunk(ByteArrayOutputStream out, String type, byte[] data) throws IOException {
        DataOutputStream d = new DataOutputStream(out);
        d.writeInt(data.length);
        byte[] t = type.getBytes("US-ASCII");
        d.write(t);
        d.write(data);
        CRC32 crc = new CRC32();
        crc.update(t);
        crc.update(data);
        d.writeInt((int) crc.getValue());
    }

    private static String sha256(byte[] data) throws Exception {
        StringBuilder hex = new StringBuilder();
        for (byte b : MessageDigest.getInstance("SHA-256").digest(data)) hex.append(String.format("%02x", b));
        return hex.toString();
    }
}
