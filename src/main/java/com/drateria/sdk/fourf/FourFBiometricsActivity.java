/*
 * Runs a 4F biometric capture inside an activity. In onCreate it reads request options from the
 * intent and may ask the user to pick a hand. It then shows a fragment supplied by a subclass.
 * Once that fragment reports ready, it checks device support, the camera and the license, then
 * starts enrolment, export, authentication or enrol-plus-export with a JSON config string. Results
 * come back through command objects whose finishing work is posted to a main-looper handler; each
 * one sets the activity result, logs to Analytics and ends through finish(reason). Templates are
 * persisted through a BytesTemplatesStorage over the key-value store from openStorage(), and
 * capture outputs are also placed in DataHolder under "4F".
 */
package com.drateria.sdk.fourf;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.os.Handler;
import android.os.Looper;
import android.view.WindowManager;

import androidx.appcompat.app.AlertDialog;
import androidx.fragment.app.Fragment;

import com.appdynamics.eumagent.runtime.InstrumentationCallbacks;
import com.drateria.sdk.analytics.Analytics;
import com.drateria.sdk.crypto.TransactionSigningHelper;
import com.drateria.sdk.fourf.camera.FourFCameraException;
import com.drateria.sdk.fourf.camera.IFourFCamera;
import com.drateria.sdk.log.Timber;
import com.drateria.sdk.model.biometrics.persistence.ITemplatesStorage;
import com.drateria.sdk.model.biometrics.persistence.impl.BytesTemplatesStorage;
import com.drateria.sdk.model.data.DataHolder;
import com.drateria.sdk.model.data.persistence.IKVStore;
import com.drateria.sdk.model.data.persistence.impl.InMemoryKVStore;
import com.drateria.sdk.model.domain.BiometricsResult;
import com.drateria.sdk.support.BiometricBaseActivity;
import com.drateria.sdk.support.ui.AspectRatioSafeFrameLayout;

import java.io.IOException;
import java.security.InvalidKeyException;
import java.security.KeyStoreException;
import java.security.NoSuchAlgorithmException;
import java.security.SignatureException;
import java.security.UnrecoverableEntryException;
import java.security.cert.CertificateException;

/**
 * The primary class responsible for interfacing with the 4F biometrics library. It leaves
 * the responsibility of managing the appearance of the 4F part of the flow to the implementation
 * being used (see parameter and return of {@link #fragmentToShow}).
 *
 * The template store is loaded here, and templates taken in for authentication.
 */
public abstract class FourFBiometricsActivity extends BiometricBaseActivity {
    /**
     * Appended to "4F" to form the key that isUsingFourFLiveness reads from mPersistence; the
     * stored bytes are parsed as a boolean string, so "true" enables liveness.
     */
    private static final String SUFFIX_USE_FOURF_LIVENESS = "_useFourFLiveness";
    /**
     * Tag used for every Timber and Analytics event sent from this class.
     */
    private static final String TAG = "4FF";

    /*
     * Hold onto the FourFUIInterface, as a proxy for the 4F fragment being shown here.
     */
    private FourFUIWrapper mFourFUI;
    /*
     * Template storage used for matching and enrollment.
     */
    private ITemplatesStorage mStorage;

    /**
     * Chosen by SupportDefinition only after the fragment reports ready, then given the preview
     * holder and registered with FourFIntegrationWrapper.
     */
    private IFourFCamera mCamera;

    /**
     * Main-looper handler created in onCreate. The commands post their result and dismissal work
     * through it, so setResult and the UI calls run on the main thread whatever thread the command
     * is invoked on.
     */
    private Handler mMainHandler;

    /**
     * Callbacks handed to FourFIntegrationWrapper for the current mode; they pair that mode's
     * success command with a FailedCommand.
     */
    private ResponseCallbacks mCallbacks;

    /**
     * Built from the "EXTERNAL_CONFIG" bundle nested in the "EXTERNAL_PARAMETERS" extra; it stays
     * null when that extra is absent, and liveness settings then fall back to ExportConfig and
     * persisted values.
     */
    private FourFRequestOptions mRequestOptions;

    /**
     * Store returned by openStorage() in onCreate; it backs both the template storage and the
     * persisted liveness flag, so it must be set before kickOffFourF runs.
     */
    private IKVStore mPersistence;

    /**
     * Handles a finished authentication capture. The first row of the byte[][] result is the probe
     * template, and matchAuthentication compares it with the stored template. Matching and signing
     * run on the calling thread; only the final dismissal is posted. A non-match returns result
     * code 4 and dismisses with FAIL_AUTHENTICATE.
     */
    public class AuthenticationSuccessCommand implements FourFCallbacks.Command {
        @Override
        public void execute(final Object result, int returnCode) {
            try {
                byte[][] outputs = (byte[][]) result;
                byte[] template = outputs[0];
                BiometricsResult fourfResult = new BiometricsResult("4F");
                fourfResult.addResult(null, template);
                final boolean authenticated = matchAuthentication(fourfResult);
                if (authenticated) {
                    Bundle data = new Bundle();
                    Bundle intentParams = getIntent().getExtras();
                    String action = getIntent().getAction();
                    // Signing happens only for the AUTHENTICATE action when the extras hold the
                    // metadata key; any other matched request gets a plain RESULT_OK with no data.
                    if ("com.drateria.sdk.AUTHENTICATE".equals(action) && intentParams != null && intentParams.containsKey("com.drateria.sdk.TX_SIGNING_METADATA")) {
                        Bundle txMetadata = intentParams.getBundle("com.drateria.sdk.TX_SIGNING_METADATA");
                        // A key that is present but maps to null becomes an empty bundle, so the
                        // lookups below return null instead of throwing; a null text then fails as
                        // a signature error.
                        if (txMetadata == null) txMetadata = Bundle.EMPTY;
                        String uuid = txMetadata.getString("com.drateria.sdk.UUID");
                        String text = txMetadata.getString("com.drateria.sdk.TRANSACTION_TEXT");
                        String algo = txMetadata.getString("com.drateria.sdk.ALGORITHM");
                        try {
                            // The signature covers the platform-default byte encoding of the
                            // transaction text; a null text or missing metadata bundle is
                            // reported as a signing failure.
                            if (text == null) throw new SignatureException("Missing transaction text");
                            byte[] signedTransactionText = TransactionSigningHelper.signData(uuid, text.getBytes(), algo);
                            data.putByteArray("com.drateria.sdk.SIGNED_TRANSACTION_TEXT", signedTransactionText);
                            setResult(Activity.RESULT_OK, new Intent().putExtras(data));
                            Analytics.send(TAG, "auth", "SUCCESS");
                        } catch (KeyStoreException | UnrecoverableEntryException | NoSuchAlgorithmException | InvalidKeyException | SignatureException | IOException | CertificateException e) {
                            // On a signing failure the activity ends directly through
                            // Activity.finish() with result Integer.MIN_VALUE, and the early
                            // return means the posted finisher below is never queued.
                            setResult(Integer.MIN_VALUE);
                            Analytics.send(TAG, "exception", e.getLocalizedMessage());
                            finish();
                            return;
                        }
                    } else {
                        setResult(Activity.RESULT_OK);
                        Analytics.send(TAG, "auth", "SUCCESS");
                    }
                } else {
                    setResult(4);
                    Analytics.send(TAG, "auth", "FAILED");
                }
                // The result code is already set at this point; the finisher only chooses the
                // dismissal reason from the match outcome.
                final Runnable finisher = () -> finish(authenticated
                        ? FourFUIInterface.FourFFinishReason.SUCCESS_AUTHENTICATE
                        : FourFUIInterface.FourFFinishReason.FAIL_AUTHENTICATE);
                mMainHandler.post(finisher);
            } catch (IOException e) {
                // On a matching I/O failure the capture ends with an error.
                setResult(Integer.MIN_VALUE);
                Analytics.send(TAG, "exception", e.getLocalizedMessage());
                e.printStackTrace();
                mMainHandler.post(() -> finish(FourFUIInterface.FourFFinishReason.ERROR));
            }
        }
    }

    /**
     * Handles a finished export: the whole byte[][] output goes to DataHolder under "4F" and
     * nothing is written to template storage. All of the work, including the cast, runs inside the
     * posted runnable.
     */
    public class ExportSuccessCommand implements FourFCallbacks.Command {
        @Override
        public void execute(final Object result, int returnCode) {
            final Runnable finisher = () -> {
                byte[][] outputs = (byte[][]) result;
                DataHolder.getInstance().setDataForBiometricUID("4F", outputs);
                setResult(Activity.RESULT_OK);
                Analytics.send(TAG, "export", "SUCCESS");
                finish(FourFUIInterface.FourFFinishReason.SUCCESS_EXPORT);
            };
            mMainHandler.post(finisher);
        }
    }

    /**
     * Handles a finished enrolment. A fresh template store is opened, and only the first output
     * row is stored as the template, while DataHolder keeps every row. An IOException from the
     * store ends the capture with an error result that carries the exception message.
     */
    public class EnrollmentSuccessCommand implements FourFCallbacks.Command {

        @Override
        public void execute(Object result, int returnCode) {
            Runnable finisher = () -> {
                mStorage = openTemplateStore();
                try {
                    byte[][] outputs = (byte[][]) result;
                    // Peel off separate template
                    byte[][] templates = {outputs[0]};
                    mStorage.store(templates);
                    DataHolder.getInstance().setDataForBiometricUID("4F", outputs);
                    setResult(Activity.RESULT_OK);
                    Analytics.send(TAG, "enrol", "SUCCESS");
                    finish(FourFUIInterface.FourFFinishReason.SUCCESS_ENROLL);
                } catch (IOException e) {
                    Analytics.send(TAG, "exception", e.getLocalizedMessage());
                    e.printStackTrace();
                    finishActivityWithError(e.getLocalizedMessage(), FourFUIInterface.FourFFinishReason.ERROR);
                }
            };
            mMainHandler.post(finisher);
        }
    }

    /**
     * Same steps as enrolment, but the event is logged as "enrolexport"; the dismissal reason is
     * still SUCCESS_ENROLL.
     */
    public class EnrollmentExportSuccessCommand implements FourFCallbacks.Command {

        @Override
        public void execute(Object result, int returnCode) {
            Runnable finisher = () -> {
                mStorage = openTemplateStore();
                try {
                    byte[][] outputs = (byte[][]) result;
                    // Peel off separate template
                    byte[][] templates = {outputs[0]};
                    mStorage.store(templates);
                    DataHolder.getInstance().setDataForBiometricUID("4F", outputs);
                    setResult(Activity.RESULT_OK);
                    Analytics.send(TAG, "enrolexport", "SUCCESS");
                    finish(FourFUIInterface.FourFFinishReason.SUCCESS_ENROLL);
                } catch (IOException e) {
                    Analytics.send(TAG, "exception", e.getLocalizedMessage());
                    e.printStackTrace();
                    finishActivityWithError(e.getLocalizedMessage(), FourFUIInterface.FourFFinishReason.ERROR);
                }
            };
            mMainHandler.post(finisher);
        }
    }

    /**
     * Maps a failure reason to a result code and a dismissal reason. EXCEPTION and BAD_CONFIG give
     * Integer.MIN_VALUE and ERROR; MISMATCH gives 4 and FAIL_ENROLL; LIVENESS gives
     * Integer.MIN_VALUE and FAIL_LIVENESS; TIMEOUT gives 4 and TIMEOUT; CANCEL gives
     * RESULT_CANCELED and CANCEL. REASON and ERROR_CODE are attached in every case, while ERRORMSG
     * is attached only for the first four reasons.
     */
    public class FailedCommand implements FourFCallbacks.Command {
        @Override
        public void execute(final Object callbackReason, final int code) {
            final Runnable failureCouncil = () -> {
                // The callback object must be a FailureCallbackReason; any other type throws
                // ClassCastException inside the posted runnable.
                ResponseCallbacks.FailureCallbackReason reason = (ResponseCallbacks.FailureCallbackReason) callbackReason;
                Intent extras = new Intent();
                extras.putExtra("com.drateria.sdk.REASON", reason.toString());
                extras.putExtra("com.drateria.sdk.ERROR_CODE", code);
                Timber.tag(TAG).i("callback_code: " + code);
                Analytics.send(TAG, "sequence", reason.toString());
                Analytics.send(TAG, "sequence", "callback_code:" + code);
                switch (reason) {
                    case EXCEPTION:
                    case BAD_CONFIG: {
                        extras.putExtra("com.drateria.sdk.ERRORMSG", reason.toMessage());
                        setResult(Integer.MIN_VALUE, extras);
                        finish(FourFUIInterface.FourFFinishReason.ERROR);}
                        break;
                    case LIVENESS:
                    case MISMATCH: {
                        // LIVENESS and MISMATCH share one case block and are told apart here.
                        if (reason.equals(ResponseCallbacks.FailureCallbackReason.MISMATCH)) {
                            extras.putExtra("com.drateria.sdk.ERRORMSG", reason.toMessage());
                            setResult(4, extras);
                            finish(FourFUIInterface.FourFFinishReason.FAIL_ENROLL);
                        } else {
                            extras.putExtra("com.drateria.sdk.ERRORMSG", reason.toMessage());
                            setResult(Integer.MIN_VALUE, extras);
                            finish(FourFUIInterface.FourFFinishReason.FAIL_LIVENESS);
                        }
                    } break;
                    case TIMEOUT:
                        setResult(4, extras);
                        finish(FourFUIInterface.FourFFinishReason.TIMEOUT);
                        break;
                    case CANCEL:
                        setResult(Activity.RESULT_CANCELED, extras);
                        finish(FourFUIInterface.FourFFinishReason.CANCEL);
                        break;
                }
            };
            mMainHandler.post(failureCouncil);

        }
    }

    /**
     * Shared error exit: it puts msg under "ERRORMSG", sets result Integer.MIN_VALUE, logs the
     * message as an "error" event and dismisses with the given reason.
     */
    private void finishActivityWithError(String msg, FourFUIInterface.FourFFinishReason reason) {
        Intent extras = new Intent();
        extras.putExtra("com.drateria.sdk.ERRORMSG", msg);
        setResult(Integer.MIN_VALUE, extras);
        Analytics.send(TAG, "error", msg);
        finish(reason);
    }

    /**
     * Gets the fragment from the subclass and wraps it in FourFUIWrapper. It passes the
     * instruction-screen and force-capture settings to the fragment before showing it. The ready
     * listener is attached before showFragment, and the capture itself starts only from that
     * listener.
     */
    private <FourFFragmentInterfaceUnion extends Fragment & FourFUIInterface>
    void kickOffFourF() {
        Fragment fourFragment;
        fourFragment = fragmentToShow();
        mFourFUI = new FourFUIWrapper(
                (FourFUIInterface) fourFragment);
        ((FourFUIInterface) fourFragment).setShowInstructionScreen(showInstructionScreen());
        if(ExportConfig.allowForceCapture) {
            ((FourFUIInterface) fourFragment).indicateForceCaptureAllowed();
        }
        // The ready path checks device support, then camera selection, then the loader, then the
        // license; a failure at any step ends with an error result and a message, and nothing
        // after it runs.
        mFourFUI.onReady(new onFourFFragmentReadyListener() {
            @Override
            public void onFourFFragmentFail() {
                finishActivityWithError("Failed to setup the 4F fragment", FourFUIInterface.FourFFinishReason.ERROR);
            }

            @Override
            public void onFourFFragmentReady() {
                Context context = getApplicationContext();
                AspectRatioSafeFrameLayout previewPlaceholder = mFourFUI.getPreviewHolder();
                boolean deviceSupported = SupportDefinition.queryDeviceSupported();
                if (!deviceSupported) {
                    finishActivityWithError("FourF is not supported on this device", FourFUIInterface.FourFFinishReason.ERROR);
                    return;
                }
                try {
                    mCamera = SupportDefinition.selectCamera(context);
                } catch (FourFCameraException e) {
                    e.printStackTrace();
                    Analytics.send(TAG, "exception", e.getLocalizedMessage());
                    finishActivityWithError(e.getMessage(), FourFUIInterface.FourFFinishReason.ERROR);
                    return;
                }

                // The preview holder comes from the wrapped fragment, so the camera can be
                // attached only once the fragment is ready.
                mCamera.setPreviewHolder(previewPlaceholder);
                FourFLoader fourf = FourFLoader.getInstance();
                if (fourf == null) {
                    finishActivityWithError("FourF library not initialized", FourFUIInterface.FourFFinishReason.ERROR);
                    return;
                }
                FourFIntegrationWrapper.InitResult initResult = fourf.getFourFLicenseStatus();
                // SuccessWithGrace, Success and SuccessAlreadyInitted all proceed; every other
                // status ends with "Invalid Licence".
                switch (initResult) {
                    case SuccessWithGrace:
                    case Success:
                    case SuccessAlreadyInitted: {
                        // Logger, camera and GUI are registered before any capture call so the
                        // integration wrapper has them when the operation starts.
                        FourFIntegrationWrapper.registerPlatformLogger();
                        FourFIntegrationWrapper.registerCamera(mCamera);
                        FourFIntegrationWrapper.registerGui(mFourFUI);
                        // Modes are checked in a fixed order (enrolment, export, authentication,
                        // enrol-export) and the first true one wins. If none applies, the UI is
                        // dismissed with ERROR and no result is set.
                        if(isEnrollment()) {

                            mCallbacks = new FourFCallbacks(new EnrollmentSuccessCommand(), new FailedCommand());
                            // The JSON is built by concatenation, and the fingers, features and
                            // timeout values are inserted unquoted, as raw JSON fragments. With
                            // liveness off and a factor of "0.5", the string begins {"liveness" :
                            // false, "liveness_factor" : 0.5, so the factor text must be valid
                            // JSON.
                            String config = "{\"liveness\" : " + (isUsingFourFLiveness() ? "true" : "false") + ", \"liveness_factor\" : " + getLivenessFactor() + ", \"fingerSelection\" : " + ExportConfig.getFingersConfig() + ", \"isEnroll\" : true , \"isAuth\" : false , \"isExport\" : false, \"features\": " + ExportConfig.getFeatureConfig() + ", \"timeoutConfig\": "+ ExportConfig.getTimeoutConfig() +" }";
                            Analytics.logString(Analytics.Verbosity.INFO, TAG, "enrol", config);
                            FourFIntegrationWrapper.enroll(config, mCallbacks);
                        } else if (isExport()) {
                            mCallbacks = new FourFCallbacks(new ExportSuccessCommand(), new FailedCommand());
                            // Export sets only isExport and adds "exportFormat" (the format's
                            // code) and "exportConfig" to the enrolment fields.
                            String config = "{\"liveness\" : " + (isUsingFourFLiveness() ? "true" : "false") + ", \"liveness_factor\" : " + getLivenessFactor() + ", \"fingerSelection\" : " + ExportConfig.getFingersConfig() + ", \"isEnroll\" : false , \"isAuth\" : false , \"isExport\" : true, \"features\": " + ExportConfig.getFeatureConfig() + ", \"timeoutConfig\": "+ ExportConfig.getTimeoutConfig() +", \"exportFormat\" : " + ExportConfig.getFormat().getCode() + ", \"exportConfig\": " + ExportConfig.getConfig() + " }";
                            Analytics.logString(Analytics.Verbosity.INFO, TAG, "export", config);
                            FourFIntegrationWrapper.doExport(config, mCallbacks);
                        } else if (isAuthentication()) {
                            mCallbacks = new FourFCallbacks(new AuthenticationSuccessCommand(), new FailedCommand());
                            // Authentication sets only isAuth; the outcome is judged by
                            // AuthenticationSuccessCommand rather than by the capture itself.
                            String config = "{\"liveness\" : " + (isUsingFourFLiveness() ? "true" : "false") + ", \"liveness_factor\" : " + getLivenessFactor() + ", \"fingerSelection\" : " + ExportConfig.getFingersConfig() + ", \"isEnroll\" : false , \"isAuth\" : true , \"isExport\" : false, \"features\": " + ExportConfig.getFeatureConfig() + ", \"timeoutConfig\": " + ExportConfig.getTimeoutConfig() +" }";
                            Analytics.logString(Analytics.Verbosity.INFO, TAG, "auth", config);
                            FourFIntegrationWrapper.authenticate(config, mCallbacks);
                        } else if (isEnrollExport()) {
                            mCallbacks = new FourFCallbacks(new EnrollmentExportSuccessCommand(), new FailedCommand());
                            // isEnroll and isExport are both true, and the export fields are
                            // added, but the capture is started through enroll(); its outputs are
                            // handled by EnrollmentExportSuccessCommand.
                            String config = "{\"liveness\" : " + (isUsingFourFLiveness() ? "true" : "false") + ", \"liveness_factor\" : " + getLivenessFactor() + ", \"fingerSelection\" : " + ExportConfig.getFingersConfig() + ", \"isEnroll\" : true , \"isAuth\" : false , \"isExport\" : true, \"features\": " + ExportConfig.getFeatureConfig() + ", \"timeoutConfig\": "+ ExportConfig.getTimeoutConfig() +", \"exportFormat\" : " + ExportConfig.getFormat().getCode() + ", \"exportConfig\": " + ExportConfig.getConfig() + " }";
                            Analytics.logString(Analytics.Verbosity.INFO, TAG, "enrolexport", config);
                            FourFIntegrationWrapper.enroll(config, mCallbacks);
                        } else {
                            finish(FourFUIInterface.FourFFinishReason.ERROR);
                        }
                        break;
                    }
                    default:
                        finishActivityWithError("Invalid Licence", FourFUIInterface.FourFFinishReason.ERROR);
                        break;
                }
            }
        });
        // A RuntimeException while adding the fragment dismisses with ERROR.
        try {
            showFragment(fourFragment);
        } catch (RuntimeException e) {
            e.printStackTrace();
            finish(FourFUIInterface.FourFFinishReason.ERROR);
        }
    }

    /**
     * Get the store used to persist templates.  Uses a {@link BytesTemplatesStorage} backed by
     * the store returned from {@link #openStorage()}.
     *
     * @return a storage provider to store templates.
     */
    private ITemplatesStorage openTemplateStore() {
        // Each call builds a new BytesTemplatesStorage with identifier "4F" over the same
        // mPersistence store.
        return new BytesTemplatesStorage("4F", mPersistence);
    }

    /**
     * Called to obtain the fragment to show.
     *
     * @return the fragment to be added to the view hierarchy for showing the 4F portion of the
     * biometric capture flow.
     */
    protected abstract <FourFFragmentInterfaceUnion extends Fragment & FourFUIInterface>
    FourFFragmentInterfaceUnion fragmentToShow();

    /**
     * Ends the flow by dismissing the UI wrapper with a reason rather than calling
     * Activity.finish(); mFourFUI must already be set by kickOffFourF.
     */
    public void finish(FourFUIInterface.FourFFinishReason fourFFinishReason) {
        mFourFUI.dismiss(fourFFinishReason);
    }

    /**
     * Call to ascertain the config value for the liveness factor of the 4F capture.
     *
     * @return the liveness factor from the request options if set, otherwise from {@link ExportConfig}
     */
    protected String getLivenessFactor() {
        // Without request options the ExportConfig value is used; with options, a null factor also
        // falls back to ExportConfig, and a set factor is turned into text with String.valueOf.
        if(mRequestOptions == null) {
            return ExportConfig.getLivenessFactor();
        }
        return mRequestOptions.getLivenessFactor() != null ? String.valueOf(mRequestOptions.getLivenessFactor()) :  ExportConfig.getLivenessFactor();
    }

    /**
     * Called to ascertain whether 4F liveness is enabled for the capture.
     *
     * @return true if liveness is enabled.
     */
    protected boolean isUsingFourFLiveness() {
        // Request options win outright, even when they disable liveness. Without options, the
        // ExportConfig flag is checked next, then the persisted "4F_useFourFLiveness" entry.
        // Boolean.parseBoolean accepts "true" in any letter case, and any other text, an empty
        // value or a missing entry gives false.
        if (mRequestOptions != null) {
            return mRequestOptions.isEnableLiveness();
        } else if (ExportConfig.getUseLiveness()) {
            return true;
        } else {
            if (mPersistence != null && mPersistence.contains("4F" + SUFFIX_USE_FOURF_LIVENESS)) {
                byte[] useLiveness = mPersistence.read("4F" + SUFFIX_USE_FOURF_LIVENESS);
                if (useLiveness != null && useLiveness.length > 0) {
                    return Boolean.parseBoolean(new String(useLiveness));
                }
            }
        }
        return false;
    }

    /**
     * A matcher supplied by mBiometricSDK takes precedence and decides alone. Otherwise the
     * probe's first output is compared with the first stored template through bioMatch.
     * IOException from the template store propagates to the caller.
     */
    protected boolean matchAuthentication(BiometricsResult<?> probe) throws IOException {
        if(mBiometricSDK.getBiometricMatcher() != null) {
            return mBiometricSDK.getBiometricMatcher().matchBiometrics(probe);
        }

        // Index 0 holds the template placed there by AuthenticationSuccessCommand through
        // addResult.
        byte[] probeTemplate = (byte[]) probe.getOutputs()[0];

        mStorage = openTemplateStore();
        // Only the first stored template is matched; an empty store counts as a failed match.
        byte[][] outputTemplates = mStorage.restore();
        if (outputTemplates == null || outputTemplates.length == 0 || outputTemplates[0] == null) {
            return false;
        }

        FourFIntegrationWrapper.BioMatchRes matchRes = FourFIntegrationWrapper.bioMatch(probeTemplate, outputTemplates[0]);
        if(matchRes.authorized){
            byte[] updated = matchRes.updatedGallery;
            byte[][] gallery;
            // A non-empty updated gallery replaces the stored template, and DataHolder gets
            // {updated, empty, empty}. For example, a 2-byte update is stored alone, with two
            // zero-length rows added for DataHolder. An empty update leaves the store as it is,
            // and DataHolder gets the restored templates.
            if (updated.length > 0) {
                gallery = new byte[][]{updated, new byte[0], new byte[0]};
                mStorage.store(new byte[][]{gallery[0]});
                DataHolder.getInstance().setDataForBiometricUID("4F", gallery);
            } else {
                DataHolder.getInstance().setDataForBiometricUID("4F", outputTemplates);
            }
        }
        return matchRes.authorized;
    }

    @Override
    public void onBackPressed() {
        // super is not called, so Back does not finish the activity here; it only requests
        // cancellation from FourFUIIntegrationWrapper.
        FourFUIIntegrationWrapper.requestCancel();
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        // Analytics is set up and the keep-screen-on flag added before super.onCreate and before
        // any capture event is logged.
        Analytics.init(this);
        Analytics.splitLog();
        Analytics.sendDeviceInfo(TAG);
        getWindow().addFlags(WindowManager.LayoutParams.FLAG_KEEP_SCREEN_ON);
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_fragment_main);
        // The handler must exist before kickOffFourF, because the command objects post through it.
        mMainHandler = new Handler(Looper.getMainLooper());

        // Opened before the capture starts, because the liveness check and the template store both
        // read it.
        mPersistence = openStorage();

        // Request options are parsed before kickOffFourF, since the config strings built later
        // read them.
        final Bundle bundle = getIntent().getBundleExtra("com.drateria.sdk.EXTERNAL_PARAMETERS");
        if(bundle != null) {
            mRequestOptions = FourFRequestOptions.fromBundle(bundle.getBundle("com.drateria.sdk.EXTERNAL_CONFIG"));
        }
        // The hand selector is shown only for enrolment and enrol-export when ExportConfig enables
        // it; in that case kickOffFourF is deferred until a hand is chosen.
        if ((isEnrollment() || isEnrollExport()) && ExportConfig.isEnrollmentHandSelectionEnabled()) {
            showEnrollmentHandSection(() -> kickOffFourF());
        } else {
            kickOffFourF();
        }
    }

    @Override
    public void onPause() {
        // Leaving the foreground requests cancellation of the running capture before the activity
        // pauses.
        FourFUIIntegrationWrapper.requestCancel();
        super.onPause();
    }

    /*
    Clients to override to provide app-specific storage
     */
    protected IKVStore openStorage() {
        // The default store is a new in-memory instance per onCreate, so templates enrolled here
        // are not kept for a later activity instance unless a subclass overrides this.
        return new InMemoryKVStore();
    }

    /**
     * Shows a dialog that cannot be cancelled, offering left hand, right hand or both. Each choice
     * sets the fingers mode in ExportConfig before running the callback, so the config built later
     * uses that mode. The negative button ends the activity directly with RESULT_CANCELED.
     */
    protected void showEnrollmentHandSection(Runnable onHandSelected) {
        AlertDialog dialog = new AlertDialog.Builder(this)
                .setView(R.layout.drateria_fourf_dialog_content_hand_selector)
                .setNegativeButton(R.string.drateria_fourf_cancel, (d, id) -> {
                    d.dismiss();
                    setResult(Activity.RESULT_CANCELED);
                    finish();
                })
                .setCancelable(false)
                .show();
        // The option views are looked up after show(), once the dialog content exists.
        // InstrumentationCallbacks wraps each click listener.
        InstrumentationCallbacks.setOnClickListenerCalled(dialog.findViewById(R.id.rl_leftHandOnly),  v -> {
            ExportConfig.setFingersToCapture(ExportConfig.ExportMode.FOUR_F_LEFT_ENFORCED);
            onHandSelected.run();
            dialog.dismiss();
        });
        InstrumentationCallbacks.setOnClickListenerCalled(dialog.findViewById(R.id.rl_rightHandOnly),  v -> {
            ExportConfig.setFingersToCapture(ExportConfig.ExportMode.FOUR_F_RIGHT_ENFORCED);
            onHandSelected.run();
            dialog.dismiss();
        });
        InstrumentationCallbacks.setOnClickListenerCalled(dialog.findViewById(R.id.rl_bothHands),  v -> {
            // Choosing both hands maps to EIGHT_F, while each single hand uses its enforced
            // four-finger mode.
            ExportConfig.setFingersToCapture(ExportConfig.ExportMode.EIGHT_F);
            onHandSelected.run();
            dialog.dismiss();
        });
    }

    protected boolean showInstructionScreen() {
        // Authentication alone skips the instruction screen, and so does a component intent whose
        // "showInstructionScreen" extra is false.
        return getIntent().getBooleanExtra("showInstructionScreen", true) && (isEnrollment() || isEnrollExport() || isExport());
    }
}
