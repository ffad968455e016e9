package me.galnolix.vidvlivenesssdk;

import android.app.Activity;
import android.content.Context;
import android.os.Bundle;

import androidx.appcompat.app.AppCompatActivity;
import androidx.core.content.ContextCompat;
import androidx.lifecycle.ViewModelProvider;

import java.util.HashMap;
import java.util.Map;

import io.reactivex.disposables.CompositeDisposable;
import io.reactivex.schedulers.Schedulers;
import me.galnolix.vidvlivenesssdk.databinding.VidvLivenessActivityHostBinding;
import me.galnolix.vidvlivenesssdk.sdk.ServiceFailure;
import me.galnolix.vidvlivenesssdk.sdk.Success;
import me.galnolix.vidvlivenesssdk.sdk.VIDVLivenessConfig;
import me.galnolix.vidvlivenesssdk.sdk.VIDVLivenessResponse;
import me.galnolix.vidvlivenesssdk.services.model.DataResponse;
import me.galnolix.vidvlivenesssdk.services.model.LivenessResponse;
import me.galnolix.vidvlivenesssdk.services.network.LivenessClient;
import me.galnolix.vidvlivenesssdk.services.network.LivenessService;
import me.galnolix.vidvlivenesssdk.utils.LivenessViewModel;
import me.galnolix.vidvlivenesssdk.utils.LocaleUtils;

/**
 * The SDK's host screen: starts a session with the liveness server (session start, then the
 * session's actions, then the liveness start), shows IdentityCheckFragment, and hands the outcome to
 * the configuration's listener before it finishes.
 */
public class HostLivenessActivity extends AppCompatActivity {
    /** The run's settings, set by VIDVLivenessConfig.Builder.start. */
    public static VIDVLivenessConfig config;
    /** Exit of the error dialog: the run ends with the error the dialog showed. */
    static StepListener stepListener;

    /**
     * Carries the session id and key from the first call into the later ones and into the upload.
     */
    final SessionStore sessionStore = new SessionStore();
    /**
     * Every server call is added here so onDestroy stops their callbacks together.
     */
    final CompositeDisposable calls = new CompositeDisposable();
    LivenessService service;
    LivenessViewModel viewModel;
    int errorCode;
    String errorMessage;
    /**
     * Set once by finishWith; later outcomes are then ignored.
     */
    private boolean finished;

    @Override
    protected void attachBaseContext(Context base) {
        super.attachBaseContext(LocaleUtils.onAttach(base));
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        // Must come before super.onCreate so the window and views built there use this theme.
        setTheme(R.style.vidv_liveness_HostTheme);
        super.onCreate(savedInstanceState);
        setContentView(VidvLivenessActivityHostBinding.inflate(getLayoutInflater()).getRoot());
        viewModel = new ViewModelProvider(this).get(LivenessViewModel.class);
        // config must be set before this activity starts; a null config throws here.
        viewModel.setToken(config.accessToken);
        viewModel.setTransactionId(config.frontTransactionId);
        sessionStore.decodeKey = config.bundleKey;
        // Replaced on every onCreate so the static listener points at the current host; it reads
        // errorCode and errorMessage when the dialog exits, not when it is set.
        stepListener = step -> finishWith(new ServiceFailure(errorCode, errorMessage, viewModel.getResult()));
        service = LivenessClient.create(config);
        Map<String, Object> body = new HashMap<>();
        body.put("bundle_key", config.bundleKey);
        body.put("language", config.language);
        body.put("number_of_instructions", config.numberOfInstructions);
        body.put("actions", config.actions());
        // Network work on the io scheduler, results back on the main thread, in order: session
        // start, then the session's actions, then the liveness start.
        calls.add(service.startSession(body)
                .subscribeOn(Schedulers.io())
                .observeOn(Schedulers.from(ContextCompat.getMainExecutor(this)))
                .subscribe(new HostResponseConsumer(this), new ErrorConsumer(this)));
    }

    @Override
    protected void onDestroy() {
        // Disposed first, so no callback reaches this activity after it is gone.
        calls.dispose();
        super.onDestroy();
    }

    /** The session is open: its actions are fetched next. */
    private void onSessionStarted(LivenessResponse response) {
        // Kept because the session, liveness start and upload calls all send this id.
        sessionStore.sessionId = response.getSessionId();
        calls.add(service.session(sessionStore.sessionId)
                .subscribeOn(Schedulers.io())
                .observeOn(Schedulers.from(ContextCompat.getMainExecutor(this)))
                .subscribe(new ResultConsumer(this), new HostErrorConsumer(this)));
    }

    /** The session's actions are known: the liveness starts and its screen is shown. */
    void onSessionReady() {
        Map<String, Object> body = new HashMap<>();
        body.put("session_id", sessionStore.sessionId);
        calls.add(service.startLiveness(body)
                .subscribeOn(Schedulers.io())
                .observeOn(Schedulers.from(ContextCompat.getMainExecutor(this)))
                .subscribe(new StartFragmentConsumer(this), new HostThrowableConsumer(this)));
    }

    /** Ends the run with an error, after the error dialog when the configuration shows them. */
    void finishWithError(int code, String message) {
        // Saved before the dialog shows, since stepListener reads these when the dialog exits.
        errorCode = code;
        errorMessage = message;
        if (!config.showErrorDialogs) {
            finishWith(new ServiceFailure(code, message, viewModel.getResult()));
            return;
        }
        Bundle arguments = new Bundle();
        arguments.putInt(FaceWrapper.decodeString(""), code);
        arguments.putString(FaceWrapper.decodeString(""), message);
        LivenessErrorDialogFragment dialog = new LivenessErrorDialogFragment();
        dialog.setArguments(arguments);
        dialog.show(getSupportFragmentManager(), "vidv_liveness_error");
    }

    /** Hands a response to the listener; every kind but CapturedActions ends the run. */
    void deliver(VIDVLivenessResponse response) {
        // Does not finish the activity; only finishWith ends the run.
        config.listener.onLivenessResult(response);
    }

    void finishWith(VIDVLivenessResponse response) {
        // Only the first outcome reaches the listener; a second one, such as a dialog exit after
        // an upload answer, is dropped.
        if (finished) {
            return;
        }
        finished = true;
        deliver(response);
        // RESULT_OK only for Success; every other response gives RESULT_CANCELED.
        setResult(response instanceof Success ? Activity.RESULT_OK : Activity.RESULT_CANCELED);
        finish();
    }

    /**
     * Static entry that the response consumers use to reach this host.
     */
    static void access$32400(HostLivenessActivity activity, int code, String message) {
        activity.finishWithError(code, message);
    }

    /**
     * Lets the consumers reach the private onSessionStarted.
     */
    static void access$34400(HostLivenessActivity activity, LivenessResponse response) {
        activity.onSessionStarted(response);
    }

    /** What the session holds between its calls. */
    static class SessionStore {
        /**
         * The configuration's bundle key; the upload answer is decoded with it.
         */
        String decodeKey;
        String sessionId;
        /**
         * Must be set before IdentityCheckFragment is created, which reads its instructions there.
         */
        DataResponse.Data data;

        String getDecodeKey() {
            return decodeKey;
        }

        void setData(DataResponse.Data data) {
            this.data = data;
        }
    }
}
