package com.fenvabex.mfl.face;

import android.app.Activity;
import android.app.Application;
import android.content.Context;
import android.graphics.Bitmap;
import android.os.Bundle;
import android.util.Base64;

import androidx.annotation.Keep;
import androidx.annotation.NonNull;
import androidx.fragment.app.Fragment;
import androidx.fragment.app.FragmentActivity;
import androidx.fragment.app.FragmentManager;
import androidx.fragment.app.FragmentTransaction;

import com.calnevia.live.core.PureLiveLivenessSDK;
import com.calnevia.live.core.StatusListener;
import com.calnevia.live.core.model.PureLiveAbstractMedia;
import com.calnevia.live.exceptions.PureLiveException;
import com.calnevia.live.security.LicenseSource;
import com.calnevia.live.security.model.LicensePayload;
import com.fenvabex.mfl.face.bestface.FaceFrame;
import com.fenvabex.mfl.face.bestface.Portrait;
import com.fenvabex.mfl.face.command.ExecutionCommand;
import com.fenvabex.mfl.face.command.ExecutionFeedback;
import com.fenvabex.mfl.face.document.EFRDocumentResult;
import com.fenvabex.mfl.face.encryption.CryptoHelper;
import com.fenvabex.mfl.face.liveness.Liveness;
import com.fenvabex.mfl.face.liveness.LivenessCheckProcess;
import com.fenvabex.mfl.face.model.EFRSDKConfigurationData;
import com.fenvabex.mfl.face.model.EFRSDKDocumentData;
import com.fenvabex.mfl.face.model.Feedback;
import com.fenvabex.mfl.face.model.FeedbackMessage;
import com.fenvabex.mfl.face.model.LivenessConfiguration;
import com.fenvabex.mfl.face.model.LivenessResponseWrapper;
import com.fenvabex.mfl.face.model.ProcessStatus;
import com.fenvabex.mfl.face.model.SecretKey;
import com.fenvabex.mfl.face.pl.FaceCaptureActionListener;
import com.fenvabex.mfl.face.pl.VideoPhotoLivenessFragment;
import com.fenvabex.mfl.face.util.Logger;
import com.google.gson.Gson;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

import java.io.File;
import java.io.IOException;
import java.nio.file.Files;
import java.security.MessageDigest;
import java.security.NoSuchAlgorithmException;
import java.util.Collections;
import java.util.List;
import java.util.Locale;
import java.util.UUID;

/**
 * The MFL face SDK: set up with a signed configuration, it runs one liveness check through the
 * liveness screen, crops the best face, hands the encrypted command for the client's server to the
 * execution feedback handler and reports the server's verdict to the completion handler.
 */
@Keep
public class SDK {
    /**
     * One tag for every liveness fragment, so a new run can find and remove the previous one.
     */
    private static final String FRAGMENT_TAG = "mfl_liveness";
    private static SDK instance;

    public final Liveness liveness = new Liveness();
    public final Result result = new Result();
    public CompletionHandler completionHandler;
    public FeedbackHandler feedbackHandler;
    public boolean enableDebug;
    public Integer hintVerticalPosition;
    /**
     * ARGB ints: 0xFFFF0000 is opaque red, 0xFFFFFFFF opaque white.
     */
    public int frameColorWarningFeedbackMessage = 0xFFFF0000;
    public int frameColorNeutralFeedbackMessage = 0xFFFFFFFF;
    public float frameStrokeWidth = 4;
    public FrameStyle frameShape = FrameStyle.OVAL;
    public float frameCornerRadius;

    private final ExecutionCommand executionCommand = new ExecutionCommand();
    public final ExecutionFeedback executionFeedback = new ExecutionFeedback(executionCommand);
    private final CaptureCallback captureCallback = new CaptureCallback();
    private Context context;
    private Activity activity;
    private MFLView mflView;
    private SecretKey secretKey;
    private EFRSDKDocumentData documentData;
    private boolean initialized;
    /**
     * Class of the activity given to initialize; the tracker takes up a recreated activity only
     * when it has exactly this class.
     */
    private Class<?> activityClass;

    /** Lets go of the host activity, and an MFL view made in it, when it is destroyed and takes up its recreated instance. */
    private final Application.ActivityLifecycleCallbacks activityTracker = new Application.ActivityLifecycleCallbacks() {
        @Override
        public void onActivityCreated(@NonNull Activity created, Bundle savedInstanceState) {
            // Only while no activity is held, so the first new instance after a destroy becomes
            // the host.
            if (activity == null && created.getClass() == activityClass) {
                activity = created;
            }
        }

        @Override
        public void onActivityStarted(@NonNull Activity started) {
        }

        @Override
        public void onActivityResumed(@NonNull Activity resumed) {
        }

        @Override
        public void onActivityPaused(@NonNull Activity paused) {
        }

        @Override
        public void onActivityStopped(@NonNull Activity stopped) {
        }

        @Override
        public void onActivitySaveInstanceState(@NonNull Activity saved, @NonNull Bundle outState) {
        }

        // Dropping these references keeps the process-wide SDK from holding a destroyed activity
        // or a view made in it.
        @Override
        public void onActivityDestroyed(@NonNull Activity destroyed) {
            if (destroyed == activity) {
                activity = null;
            }
            if (mflView != null && mflView.getContext() == destroyed) {
                mflView = null;
            }
        }
    };

    private SDK() {
        executionFeedback.setExecutionInternalCallback(new ExecutionCallbackImpl(this));
    }

    /**
     * Synchronized so threads racing on the first call cannot create two instances.
     */
    public static synchronized SDK getInstance() {
        if (instance == null) {
            instance = new SDK();
        }
        return instance;
    }

    public Context getContext() {
        return context;
    }

    public boolean isSDKInitialized() {
        return initialized;
    }

    public FaceCaptureActionListener getFaceCaptureActionListener() {
        return captureCallback;
    }

    public FeedbackHandler getFeedbackHandler() {
        return feedbackHandler;
    }

    public Version getVersion() {
        return new Version(1, 0, 0, secretKey == null ? "" : secretKey.expiry);
    }

    /**
     * Verifies the configuration's signature and bundle id, stores its licence and sets up the
     * liveness core with it; the handler gets OK or the failure's status.
     */
    public void initialize(Activity activity, EFRSDKConfigurationData configurationData, InitializationHandler handler) {
        this.activity = activity;
        this.activityClass = activity.getClass();
        // Unregistering first keeps repeated initialize calls from registering the tracker twice.
        activity.getApplication().unregisterActivityLifecycleCallbacks(activityTracker);
        activity.getApplication().registerActivityLifecycleCallbacks(activityTracker);
        // The application context outlives the activity, so the singleton can keep it.
        this.context = activity.getApplicationContext();
        this.secretKey = configurationData.secretKey;
        // Cleared first, so a failed re-initialize leaves startCapture refusing to run.
        this.initialized = false;
        FeedbackMessage status;
        // Any exception here, such as a null configuration or unreadable data, ends as
        // INVALID_CONFIGURATION; the handler is called either way.
        try {
            status = executionCommand.verifyConfiguration(context, configurationData.configuration.data);
        } catch (Exception e) {
            Logger.error("initialize-> unreadable configuration: " + e.getMessage());
            status = FeedbackMessage.INVALID_CONFIGURATION;
        }
        if (status != FeedbackMessage.OK) {
            handler.onInitialisationCompleted(status);
            return;
        }
        startLivenessCore(executionCommand.getLivenessConfiguration(), handler);
    }

    /** Runs once the configuration is verified: stores its licence and initializes the liveness core with it. */
    void startLivenessCore(LivenessConfiguration configuration, InitializationHandler handler) {
        String updatedOn = configuration.getConfiguartion().getLicenseUpdatedOn();
        File licenseFile = new File(executionCommand.getLicenseStorage().getLicenseDirectory(context), "forensics.license");
        // Rewritten when the file is missing or the stored date fails the check against updatedOn;
        // otherwise the existing file is reused.
        if (!licenseFile.exists() || !executionCommand.getLicenseStorage().verifyLicenseExpiryDate(context, updatedOn)) {
            licenseFile = executionCommand.getLicenseStorage().writeLicenseFile(context, new Gson().toJson(configuration.getLicense()));
            if (updatedOn != null) {
                executionCommand.getLicenseStorage().writeLicenseMeta(context, updatedOn);
            }
        }
        // A null from writeLicenseFile leaves no licence, so the core is never started.
        if (licenseFile == null) {
            handler.onInitialisationCompleted(FeedbackMessage.INVALID_LICENSE);
            return;
        }
        List<LicenseSource> sources = Collections.singletonList(new LicenseSource.LicenseFilePath(licenseFile.getPath()));
        PureLiveLivenessSDK.init(context, sources, new StatusListener<LicensePayload>() {
            @Override
            public void onError(@NonNull PureLiveException error) {
                Logger.error("initialize-> liveness licence refused: " + error.getMessage());
                handler.onInitialisationCompleted(FeedbackMessage.INVALID_LICENSE);
            }

            @Override
            public void onSuccess(LicensePayload payload) {
                // Set before the handler runs, so the handler may start a process at once.
                initialized = true;
                handler.onInitialisationCompleted(FeedbackMessage.OK);
            }
        });
    }

    /** Language of the liveness screen's hints. */
    public void setLanguage(Locale locale) {
        PureLiveLivenessSDK.getConfig().setLocale(locale);
    }

    public void setMflView(MFLView view) {
        this.mflView = view;
    }

    /**
     * Starts a liveness run: the liveness fragment goes into the MFL view (or, when that view is
     * not shown, into the current activity) and sends the first feedback.
     */
    public void startProcess(CompletionHandler completionHandler, EFRSDKDocumentData documentData, FeedbackHandler feedbackHandler) {
        this.completionHandler = completionHandler;
        this.feedbackHandler = feedbackHandler;
        this.documentData = documentData;
        result.resetValues();
        showLivenessFragment();
    }

    /** Ends the run now: the liveness screen, if shown, is closed and its result comes back as cancelled. */
    public void stopProcess() {
        PureLiveLivenessSDK.getLivenessScreenCancelable().cancel();
    }

    private void showLivenessFragment() {
        // The host must be a FragmentActivity: the MFL view's activity when one is set, else
        // initialize's activity or its recreation.
        Context host = mflView != null ? mflView.getContext() : activity;
        FragmentManager fragments = ((FragmentActivity) host).getSupportFragmentManager();
        FragmentTransaction transaction = fragments.beginTransaction();
        Fragment previous = fragments.findFragmentByTag(FRAGMENT_TAG);
        // Removed in the same transaction as the add, so the host never holds two fragments under
        // this tag.
        if (previous != null) {
            transaction.remove(previous);
        }
        VideoPhotoLivenessFragment fragment = VideoPhotoLivenessFragment.newInstance();
        // The view is the container only when its id resolves to it in the host, that is, it is
        // attached there; otherwise the fragment is added without a container.
        if (mflView != null && ((Activity) host).findViewById(mflView.getId()) == mflView) {
            transaction.add(mflView.getId(), fragment, FRAGMENT_TAG);
        } else {
            transaction.add(fragment, FRAGMENT_TAG);
        }
        // Allows committing after the host saved its state, where commit would throw; such a
        // transaction may be lost on restore.
        transaction.commitAllowingStateLoss();
    }

    private void complete() {
        // Cleared before the call, so a later completion of the same run reports nothing, while a
        // handler that starts a new run keeps its new one.
        CompletionHandler handler = completionHandler;
        completionHandler = null;
        if (handler != null) {
            handler.onCompleted(result);
        }
        Logger.flush(context);
    }

    /** The command for the client's server: the face, its hash, the check, the videos and the document, encrypted with the configuration's key. */
    String buildCommand(List<PureLiveAbstractMedia> media, Portrait portrait) throws JSONException {
        JSONObject command = new JSONObject();
        command.put("requestId", UUID.randomUUID().toString());
        command.put("image", portrait.image);
        command.put("imageHash", portrait.imageHash);
        LivenessCheckProcess[] checks = liveness.getProcessingLivenessChecks();
        // Only the first check's code is sent; with none, the key is left out.
        if (checks != null && checks.length > 0) {
            command.put("livenessCheck", checks[0].getCode().getValue());
        }
        JSONArray videos = new JSONArray();
        // No configuration means no limit. Videos are taken in media order, so a limit of 2 with
        // three videos sends the first two; an unreadable file does not count.
        int maxVideos = executionCommand.getLivenessConfiguration() == null
                ? Integer.MAX_VALUE : executionCommand.getLivenessConfiguration().getConfiguartion().getVideoMaxCount();
        for (PureLiveAbstractMedia item : media == null ? Collections.<PureLiveAbstractMedia>emptyList() : media) {
            if (item instanceof PureLiveAbstractMedia.PureLiveVideo && videos.length() < maxVideos) {
                try {
                    byte[] bytes = Files.readAllBytes(new File(((PureLiveAbstractMedia.PureLiveVideo) item).getVideoPath()).toPath());
                    videos.put(Base64.encodeToString(bytes, Base64.NO_WRAP));
                } catch (IOException e) {
                    Logger.error("buildCommand-> video not readable: " + e.getMessage());
                }
            }
        }
        command.put("videos", videos);
        // The document goes along only when given and valid.
        if (documentData != null && documentData.isValid()) {
            JSONObject document = new JSONObject();
            document.put("front", executionCommand.encodeBitmap(documentData.getDocumentFrontImage()));
            document.put("back", executionCommand.encodeBitmap(documentData.getDocumentBackImage()));
            command.put("document", document);
        }
        return CryptoHelper.INSTANCE.encryptCommand(command.toString(), executionCommand.getPublicKey());
    }

    private static String sha256(String text) {
        try {
            byte[] digest = MessageDigest.getInstance("SHA-256").digest(text.getBytes(java.nio.charset.StandardCharsets.UTF_8));
            StringBuilder hex = new StringBuilder();
            for (byte b : digest) {
                // Locale.ROOT keeps the digits ASCII in any locale; 32 digest bytes give 64
                // lowercase hex characters.
                hex.append(String.format(Locale.ROOT, "%02x", b));
            }
            return hex.toString();
        } catch (NoSuchAlgorithmException e) {
            throw new IllegalStateException(e);
        }
    }

    @Keep
    public interface FeedbackHandler {
        void onFeedback(Feedback feedback);
    }

    @Keep
    public interface CompletionHandler {
        void onCompleted(@NonNull Result result);
    }

    @Keep
    public interface InitializationHandler {
        void onInitialisationCompleted(@NonNull FeedbackMessage status);
    }

    /** Receives the server's verdict that ExecutionFeedback has read. */
    public interface ExecutionCallback {
        void onExecutionCompleted(LivenessResponseWrapper response);
    }

    public static class ExecutionCallbackImpl implements ExecutionCallback {
        public final SDK sdk;

        ExecutionCallbackImpl(SDK sdk) {
            this.sdk = sdk;
        }

        @Override
        public void onExecutionCompleted(LivenessResponseWrapper response) {
            // OK passes the face and keeps the ID number and document if the server sent either;
            // anything else fails it with that message as the last warning.
            FeedbackMessage message = response.getFeedbackMessage();
            if (message == FeedbackMessage.OK) {
                sdk.result.bestFaceResult.status = ProcessStatus.PASSED;
                if (response.getIdNumber() != null || response.getDocument() != null) {
                    sdk.result.documentData = new EFRDocumentResult();
                    sdk.result.documentData.idNumber = response.getIdNumber();
                    sdk.result.documentData.document = response.getDocument();
                }
            } else {
                sdk.result.bestFaceResult.status = ProcessStatus.FAILED;
                sdk.result.lastWarningMessage = new FeedbackMessage[]{message};
            }
            Logger.debug("onExecutionCompleted-> server verdict " + message);
            sdk.complete();
        }
    }

    /** The SDK's side of a capture: restarts, finishes, and takes the cropped face. */
    public class CaptureCallback implements FaceCaptureActionListener {

        /** Starts the capture again with a new liveness fragment; without a set-up SDK the run stops. */
        public void startCapture() {
            // Without a successful initialize the run ends as STOPPED with INVALID_LICENSE.
            if (!initialized) {
                Logger.info("startCapture-> SDK is not initialized.");
                result.lastWarningMessage = new FeedbackMessage[]{FeedbackMessage.INVALID_LICENSE};
                result.bestFaceResult.status = ProcessStatus.STOPPED;
                finishCapture();
                return;
            }
            showLivenessFragment();
        }

        /** Reports the run's result as it stands. */
        public void finishCapture() {
            complete();
        }

        @Override
        public void onFaceCaptureSuccess(List<PureLiveAbstractMedia> media, List<FaceFrame> faceFrames) {
            // Only the first frame is used; an empty list throws.
            FaceFrame frame = faceFrames.get(0);
            Portrait portrait = new Portrait();
            portrait.image = executionCommand.encodeBitmap(frame.bitmap);
            // A quarter of each side, at least 1 px: 640x480 gives 160x120, 3x3 gives 1x1.
            portrait.thumbnail = executionCommand.encodeBitmap(Bitmap.createScaledBitmap(frame.bitmap,
                    Math.max(1, frame.bitmap.getWidth() / 4), Math.max(1, frame.bitmap.getHeight() / 4), true));
            // The hash is of the encoded image string, the same string sent as image.
            portrait.imageHash = sha256(portrait.image);
            portrait.feedbackMessage = frame.feedbackMessages;
            result.bestFaceResult.portraits.add(portrait);
            result.bestFaceResult.status = ProcessStatus.PROCESSING;
            String command;
            try {
                command = buildCommand(media, portrait);
            } catch (JSONException e) {
                // A JSON failure ends the run the same way as an empty encryption result.
                command = "";
            }
            if (command.isEmpty()) {
                result.bestFaceResult.status = ProcessStatus.FAILED;
                result.lastWarningMessage = new FeedbackMessage[]{FeedbackMessage.SERVER_FAILURE};
                complete();
                return;
            }
            // The wait starts before the command is handed over, so it covers the handler's work
            // too.
            executionFeedback.startFeedbackWaitTimer();
            if (executionFeedback.getExecutionFeedbackHandler() != null) {
                executionFeedback.getExecutionFeedbackHandler().onExecutionFeedback(command);
            }
        }

        @Override
        public void onCaptureFailed() {
            complete();
        }
    }
}
