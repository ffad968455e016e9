/*
 * Runs a chain of biometric processors against samples from one sampler, one processor at a time,
 * and reports the outcome to a listener on the Android main thread. start() creates the sampler
 * and queues initialisation on a single worker thread. The sampler is then attached and started
 * through a main-looper Handler, and once the client fires the ready callback, each basic sample
 * goes to the current processor's subject detection on the worker. A detected subject switches the
 * sampler to detailed sampling; a successful detailed result is cached and the engine advances to
 * the next processor, delivering the merged results when none remain. State lives in volatile
 * fields changed through updateState, pause and resume park the sample-request path on
 * mPauseMonitor, and every ending path detaches the sampler and posts one message that
 * handleMessage turns into a listener call.
 */
package com.drateria.sdk.model.biometrics.engine.impl;

import android.os.Bundle;
import android.os.Handler;
import android.os.Looper;
import android.os.Message;
import android.util.Log;

import com.drateria.sdk.model.biometrics.engine.BiometricsEngineState;
import com.drateria.sdk.model.biometrics.engine.IBiometricsEngine;
import com.drateria.sdk.model.biometrics.engine.IBiometricsEngineListener;
import com.drateria.sdk.model.biometrics.engine.processing.handling.BiometricOutcome;
import com.drateria.sdk.model.biometrics.engine.sampling.IBiometricSampler;
import com.drateria.sdk.model.biometrics.engine.sampling.IDetailedSampleAvailableListener;
import com.drateria.sdk.model.biometrics.engine.sampling.IDetailedSampleRequest;
import com.drateria.sdk.model.biometrics.engine.sampling.IDetailedSamplingReadyListener;
import com.drateria.sdk.model.biometrics.engine.sampling.ISampleAvailableListener;
import com.drateria.sdk.model.biometrics.engine.sampling.ISampleRequest;
import com.drateria.sdk.model.biometrics.engine.sampling.ISamplerErrorListener;
import com.drateria.sdk.model.biometrics.engine.sampling.ISamplingMessageListener;
import com.drateria.sdk.model.biometrics.engine.sampling.ISamplingReadyListener;
import com.drateria.sdk.model.biometrics.exception.BiometricsException;
import com.drateria.sdk.model.biometrics.factory.IBiometricSamplerFactory;
import com.drateria.sdk.model.business.ICallback;
import com.drateria.sdk.model.domain.BiometricsResult;
import com.drateria.sdk.model.time.SimpleChronometer;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;
import java.util.concurrent.ExecutorService;
import java.util.concurrent.Executors;
import java.util.concurrent.LinkedBlockingQueue;
import java.util.concurrent.ThreadPoolExecutor;
import java.util.concurrent.TimeUnit;

/**
 * Implements the engine interface, serves as the Handler callback for its own main-looper
 * messages, and receives sampler error codes through ISamplerErrorListener.onError(int).
 */
public class DecentralizedBiometricsEngineImpl<InputType, SubjectType>
        implements IBiometricsEngine<InputType, SubjectType>, Handler.Callback, ISamplerErrorListener {

    /**
     * Keys of the Bundle attached to failure and error messages; handleMessage reads them back
     * with its own defaults.
     */
    private static final String EXTRA_KEY_CODE = "code";

    private static final String EXTRA_KEY_MESSAGE = "message";

    /**
     * Message.what values posted to mUiHandler by the five ending paths and switched on in
     * handleMessage.
     */
    private static final int DISPATCH_ON_COMPLETE = 1;
    private static final int DISPATCH_ON_FAILURE = 2;
    private static final int DISPATCH_ON_CANCELLED = 3;
    private static final int DISPATCH_ON_TIMEOUT = 4;
    private static final int DISPATCH_ON_ERROR = 5;
    private final static String LOG_TAG = DecentralizedBiometricsEngineImpl.class.getSimpleName();
    /**
     * Processors still waiting to run, in insertion order; prepareNextPair removes from the head,
     * so each added processor runs once.
     */
    private List<ModularBiometricProcessor<InputType, SubjectType>> allComponents = new ArrayList<>();
    private IBiometricsEngineListener<InputType> mEngineListener = null;
    private final Object mPauseMonitor = new Object();
    /**
     * Read from both the main thread and the worker, hence volatile; written only through
     * updateState.
     */
    private volatile BiometricsEngineState mCurrentState = BiometricsEngineState.INITIATED;
    private volatile BiometricsEngineState mPreviousState;
    /**
     * -1 means no error. Because updateState resets it to -1 on every transition, the error paths
     * set it after changing state.
     */
    private volatile int mErrorCode = -1;
    private String mErrorMessage = null;
    private ISamplingReadyListener<InputType> mSamplingReadyListener;
    private IBiometricSamplerFactory<InputType, SubjectType> mCameraSamplerFactory = null;
    private IBiometricSampler<InputType, SubjectType> mBiometricSampler;
    private ModularBiometricProcessor<InputType, SubjectType> mProcessor;
    /**
     * True while digestBasicSample is running; a basic sample that arrives meanwhile is not queued
     * but answered by requesting another.
     */
    private volatile boolean processing = false;
    /**
     * Replaced with a new RequestNextSampleCallback each time the client fires the sampling-ready
     * callback; the digest runnables call it to ask for the next basic sample.
     */
    private ICallback mRequestNextBasicSample;
    /**
     * Running sum of the timeouts of every processor added, compared against elapsed milliseconds;
     * nothing here lowers it as processors are consumed.
     */
    private long grandTimeout;
    /**
     * Store biometric results, indexed by work units' IDs
     */
    private Map<String, BiometricsResult<InputType>> mResultsMap = new HashMap<>();
    /**
     * Started lazily by the first basic sample after start() nulls it, and restarted after each
     * pause, so the timeout counts from the first sample onward.
     */
    private SimpleChronometer mTimeoutMonitor;

    /**
     * Shuts the worker executor down from a fresh thread rather than from the worker that runs
     * uninitDelegate.
     */
    private void asyncShutdown() {
        new Thread() {
            @Override
            public void run() {
                safeShutdown();
            }
        }.start();
    }

    /**
     * Runs on the main thread: hands the sampler this engine as its error listener, then posts
     * startBasicSampling as a separate main-thread task.
     */
    private Runnable attachSampler() {
        return new Runnable() {
            @Override
            public void run() {
                mBiometricSampler.init(DecentralizedBiometricsEngineImpl.this);
                executeOnUIThread(startBasicSampling());
            }
        };
    }

    /**
     * Results sharing a UID are merged into the first one stored, so a later result with the same
     * ID adds to that entry instead of replacing it.
     */
    private void cacheResult(BiometricsResult<InputType> result) {
        if (mResultsMap.containsKey(result.getUID()))
            mResultsMap.get(result.getUID()).merge(result);
        else
            mResultsMap.put(result.getUID(), result);
    }

    private Runnable detachSampler() {
        return new Runnable() {
            @Override
            public void run() {
                mBiometricSampler.uninit();
            }
        };
    }

    private Runnable digestBasicSample(final InputType sample) {

        // The chronometer is created on the thread that delivered the sample, before the runnable
        // is queued; only the first sample after start() starts it.
        if (mTimeoutMonitor == null) {
            Log.d(LOG_TAG, "Initialize mTimeoutMonitor");
            mTimeoutMonitor = new SimpleChronometer();
            mTimeoutMonitor.start();
        }

        return new Runnable() {
            @Override
            public void run() {
                // With a single worker the runs are already serial; the flag also turns a run that
                // finds another in progress into a logged no-op, dropping its sample.
                if (!processing) {
                    processing = true;
                    // we can process the sample
                    if (mProcessor != null) {
                        try {

                            // Example: processors with timeouts 5000 and 10000 give grandTimeout
                            // 15000, so a sample reaching this point 15001 ms after the first
                            // sample ends the run with onTimeout.
                            if (mTimeoutMonitor.getElapsedMillis() > grandTimeout) {
                                Log.w(LOG_TAG, "Time-out.");
                                onTimeout();
                            } else {
                                // A non-null subject starts detailed sampling for it on the main
                                // thread, and this path requests no further basic sample; null
                                // asks for the next one.
                                SubjectType detectionResult = mProcessor.detectSubject(sample);
                                // check the detection result
                                if (detectionResult != null) {
                                    executeOnUIThread(startDetailedSampling(detectionResult));
                                } else {
                                    mRequestNextBasicSample.call();
                                }
                            }
                        } catch (BiometricsException e) {
                            e.printStackTrace();
                            onError(e.getErrorCode(), e.toString());
                        } catch (Throwable th) {
                            // Any other throwable becomes error code 0.
                            onError(0, "Unchecked exception " + th.toString());
                        }

                    }
                    // Reset on every path, including after an error or timeout, so a later sample
                    // can be digested.
                    processing = false;
                } else {
                    Log.w(LOG_TAG, "################# Concurrent processing job cancelled!");
                }
            }

        };
    }

    /**
     * Runs on the worker for each detailed sample. processSample returning false sends the loop
     * back to basic detection. True leads to handleResult, whose outcome chooses between caching
     * and advancing, onFailure with the outcome's code, or onError with code 9.
     */
    private Runnable digestDetailedSample(final InputType mSample) {
        return new Runnable() {
            @Override
            public void run() {
                try {
                    if (mProcessor.processSample(mSample)) {
                        BiometricsResult<InputType> result = mProcessor.getResults();
                        BiometricOutcome outcome = mProcessor.handleResult(result);
                        if (outcome.getSuccess()) {
                            // getResults is called again rather than reusing result; the value
                            // from this second call is what gets cached.
                            cacheResult(mProcessor.getResults());
                            Log.d(LOG_TAG, "Well handled");
                        } else if (!outcome.getIsError()) {
                            Log.d(LOG_TAG, "Failure: " + outcome.getStrDescription());
                            onFailure(outcome.getCode(), outcome.getStrDescription());
                            return;
                        } else {
                            Log.d(LOG_TAG, "Error:" + outcome.getStrDescription());
                            onError(9, outcome.getStrDescription());
                            return;
                        }

                        // With processors [A, B], A's success makes B current and requests a new
                        // basic sample, while B's success finds the queue empty and completes.
                        if (!prepareNextPair()) {
                            onComplete();
                        } else {
                            mRequestNextBasicSample.call();
                        }
                    } else {
                        // try again
                        mRequestNextBasicSample.call();
                    }
                } catch (BiometricsException e) {
                    onError(e.getErrorCode(), "Error digesting sample: " + e.toString());
                } catch (Throwable th) {
                    onError(0, "Unchecked exception " + th.toString());
                }
            }
        };
    }

    /**
     * Each instance wraps one sampler kickoff trigger; call() waits out a pause, then either
     * requests a sample or, once the engine has left READY and STARTED, drops the request.
     */
    private class RequestNextSampleCallback implements ICallback {

        private final ISampleRequest<InputType> kickoffTrigger;

        private RequestNextSampleCallback(ISampleRequest<InputType> kickoffTrigger) {
            this.kickoffTrigger = kickoffTrigger;
        }

        private void requestNextSample() {
            kickoffTrigger.requestSample(sampleAvailableListener);
        }

        /**
         * Runs on whatever thread the sampler delivers on; a sample that arrives during processing
         * is discarded and replaced by a fresh request.
         */
        private final ISampleAvailableListener<InputType> sampleAvailableListener = new ISampleAvailableListener<InputType>() {
            @Override
            public void onSampleAvailable(InputType sample) {
                if (processing) {
                    mRequestNextBasicSample.call();
                } else
                    executeOnBackgroundThread(digestBasicSample(sample));
            }
        };

        @Override
        public void call() {
            // This call blocks the calling thread on mPauseMonitor until resume(), stop() or a
            // paused sampler's readiness moves the state off PAUSED. The chronometer is then
            // restarted, so time spent paused does not count toward grandTimeout.
            if (isInState(BiometricsEngineState.PAUSED)) {
                synchronized (mPauseMonitor) {
                    try {
                        while (isInState(BiometricsEngineState.PAUSED))
                            mPauseMonitor.wait();
                        mTimeoutMonitor.restart();
                    } catch (InterruptedException e) {
                        Log.d(LOG_TAG, "Unexpected resumption of biometric process", e);
                    }
                }
            }
            switch (getState()) {
                // READY falls through on purpose: the first call moves the engine to STARTED and
                // then requests a sample like every later call.
                case READY:
                    updateState((BiometricsEngineState.STARTED));
                case STARTED:
                    requestNextSample();
                    break;
                // Any state other than READY or STARTED drops the request, which ends the sample
                // loop.
                default:
                    Log.w(LOG_TAG, "Camera samples keep coming, but we know how to ignore them, haha!");
            }
        }
    }

    /**
     * Forwards sampler readiness to the client, who decides when sampling begins by firing the
     * callback; that builds the request callback and asks for the first sample.
     */
    private class BasicSamplingReadyListener implements ISamplingReadyListener<InputType> {
        @Override
        public void onSamplingReady(final ISampleRequest<InputType> kickoffTrigger) {
            mEngineListener.onSamplingReady(new ICallback() {
                @Override
                public void call() {
                    mRequestNextBasicSample = new RequestNextSampleCallback(kickoffTrigger);
                    mRequestNextBasicSample.call();
                }
            });
        }
    }

    /**
     * Runs on the worker queued by start(). Shutting the current executor down first lets its
     * queued tasks, this one included, finish while refusing new ones; the fresh pool created
     * below then serves all later background work. Throws code 1 when no processor has been added.
     */
    private void init() throws BiometricsException {

        safeShutdown();

        // Consumes the first queued processor and makes it current; the boolean result is not
        // needed because mProcessor is checked next.
        prepareNextPair();

        if (mProcessor == null) {
            throw new BiometricsException("There are no processors available", 1);
        }

        mSamplingReadyListener = new BasicSamplingReadyListener();

        mExecutorService = Executors.newFixedThreadPool(1);
        // The sampler is attached on the main thread only after the new executor is in place.
        executeOnUIThread(attachSampler());

    }

    private Runnable initialize() {
        return new Runnable() {
            @Override
            public void run() {
                try {
                    init();
                } catch (BiometricsException e) {
                    e.printStackTrace();
                    onError(e.getErrorCode(), e.getMessage());
                }
            }
        };
    }

    /**
     * The state change and notifyAll share the monitor, so a thread parked in
     * RequestNextSampleCallback.call wakes, sees CANCELLED and drops its request.
     */
    private void onCancelled() {
        synchronized (mPauseMonitor) {
            updateState(BiometricsEngineState.CANCELLED);
            mPauseMonitor.notifyAll();
        }
        uninit();
        mUiHandler.obtainMessage(DISPATCH_ON_CANCELLED).sendToTarget();
    }

    /**
     * Reached when prepareNextPair finds no more processors; handleMessage then delivers a copy of
     * the cached results.
     */
    private void onComplete() {
        updateState(BiometricsEngineState.STOPPED);
        uninit();

        mUiHandler.obtainMessage(DISPATCH_ON_COMPLETE).sendToTarget();
    }

    /**
     * Notifies UI Handler about a failure event
     *
     * @param code    Failure code
     * @param message Failure message
     */
    private void onFailure(int code, final String message) {
        updateState(BiometricsEngineState.STOPPED);
        uninit();

        Message msg = mUiHandler.obtainMessage(DISPATCH_ON_FAILURE);
        Bundle data = new Bundle();
        data.putString(EXTRA_KEY_MESSAGE, message);
        data.putInt(EXTRA_KEY_CODE, code);
        msg.setData(data);
        msg.sendToTarget();
        Log.d(LOG_TAG, "failure: " + msg);
    }

    /**
     * The code and message are set after updateState, which would otherwise clear them; -10000 is
     * what getErrorCode reports after a timeout, while the listener's onTimeout receives neither.
     */
    private void onTimeout() {
        updateState(BiometricsEngineState.ERROR);
        mErrorCode = -10000;
        mErrorMessage = "Process timed out.";

        uninit();
        mUiHandler.obtainMessage(DISPATCH_ON_TIMEOUT).sendToTarget();
    }

    /**
     * Uninits the current processor, then takes the next queued one, inits it and registers the
     * sampler as its message listener, so the sampler must also implement ISamplingMessageListener
     * or the cast fails. Returns false once the queue is empty, leaving mProcessor null.
     */
    private boolean prepareNextPair() throws BiometricsException {
        Log.d(LOG_TAG, "prepareNextPair ");

        if (mProcessor != null) {
            mProcessor.uninit();
            mProcessor = null;
        }

        int initialSize = allComponents.size();
        if (initialSize > 0) {
            ModularBiometricProcessor<InputType, SubjectType> nextProcessor = allComponents.remove(0);
            nextProcessor.init();
            nextProcessor.addSampleListener((ISamplingMessageListener) mBiometricSampler);
            mProcessor = nextProcessor;
        }

        return mProcessor != null;

    }

    /**
     * Already queued tasks still run, but new submissions are refused; nulling the field makes
     * later executeOnBackgroundThread calls log and drop their work until a new executor is set.
     */
    private void safeShutdown() {
        if (mExecutorService != null) {
            mExecutorService.shutdown();
            mExecutorService = null;
        }
    }

    /**
     * Readiness reported while PAUSED is taken as a resume: the engine returns to STARTED and the
     * parked request thread is woken. Otherwise readiness goes to the client through
     * BasicSamplingReadyListener.
     */
    private Runnable startBasicSampling() {
        return new Runnable() {
            @Override
            public void run() {
                mBiometricSampler.startSampling(new ISamplingReadyListener<InputType>() {
                    @Override
                    public void onSamplingReady(ISampleRequest<InputType> kickoffTrigger) {
                        if (isInState(BiometricsEngineState.PAUSED)) {
                            synchronized (mPauseMonitor) {
                                updateState((BiometricsEngineState.STARTED));
                                mPauseMonitor.notifyAll();
                            }
                        } else
                            mSamplingReadyListener.onSamplingReady(kickoffTrigger);
                    }
                });
            }
        };
    }

    /**
     * Asks the sampler for detailed samples of the detected subject; each detailed sample is
     * digested on the worker.
     */
    private Runnable startDetailedSampling(final SubjectType subjectType) {
        return new Runnable() {
            @Override
            public void run() {
                mBiometricSampler.startDetailedSampling(new IDetailedSamplingReadyListener<InputType, SubjectType>() {
                    @Override
                    public void onSamplingReady(IDetailedSampleRequest<InputType, SubjectType> detailedSampleRequest) {
                        detailedSampleRequest.requestSample(subjectType, new IDetailedSampleAvailableListener<InputType>() {

                            @Override
                            public void onSampleAvailable(InputType sample) {
                                Log.d(LOG_TAG, "onDetailedSampleAvailable " + sample);
                                executeOnBackgroundThread(digestDetailedSample(sample));
                            }
                        });
                    }
                });
            }
        };
    }

    /**
     * Queued on the worker behind work already there; when mProcessor is null, neither the
     * processor nor the executor is touched.
     */
    private Runnable uninitDelegate() {
        return new Runnable() {
            @Override
            public void run() {
                if (mProcessor != null) {
                    mProcessor.uninit();
                    asyncShutdown();
                }
            }
        };
    }

    /**
     * Synchronized on the engine, not on mPauseMonitor. Any transition except to null or INITIATED
     * is accepted, and every transition clears the error code and message.
     */
    private synchronized void updateState(BiometricsEngineState state) {
        if (state == null || state == BiometricsEngineState.INITIATED) {
            throw new IllegalStateException("Illegal transition from " + mCurrentState + " to " + state + " state");
        }
        mPreviousState = mCurrentState;
        mCurrentState = state;
        mErrorCode = -1;
        mErrorMessage = null;
        Log.d(LOG_TAG, "State transitioned from " + mPreviousState + " to " + mCurrentState);
    }

    /**
     * Appends processors in order and adds each timeout to grandTimeout. A null or empty array, or
     * any null element, throws IllegalArgumentException, and elements before a null one stay
     * added.
     */
    @Override
    @SafeVarargs
    public final DecentralizedBiometricsEngineImpl<InputType, SubjectType>  addProcessors(ModularBiometricProcessor<InputType,SubjectType>... processors) {
        if (processors != null && processors.length != 0) {
            for (ModularBiometricProcessor<InputType,SubjectType> proc : processors) {
                if (proc == null) {
                    throw new IllegalArgumentException("Null processor.");
                } else {
                    allComponents.add(proc);
                    grandTimeout += proc.getTimeout();
                    Log.d(LOG_TAG, "Grand timeout: "+grandTimeout);
                }
            }
        } else {
            throw new IllegalArgumentException("Processors are void");
        }
        return this;
    }

    /**
     * Work submitted while the executor is null is logged and dropped; throwables from the task
     * are printed, not rethrown.
     */
    protected void executeOnBackgroundThread(final Runnable runnable) {
        if (mExecutorService != null)
            mExecutorService.submit(new Runnable() {
                @Override
                public void run() {
                    try {
                        runnable.run();
                    } catch (Throwable th) {
                        th.printStackTrace();
                    }
                }
            });
        else Log.w(LOG_TAG, "Attempting to submit " + runnable + " but executorService is null");
    }

    /**
     * Posts to the main looper; throwables are caught and printed, so a failing task does not
     * propagate into the looper.
     */
    protected void executeOnUIThread(final Runnable runnable) {
        mUiHandler.post(new Runnable() {
            @Override
            public void run() {
                try {
                    runnable.run();
                } catch (Throwable th) {
                    th.printStackTrace();
                }
            }
        });
    }

    /**
     * Returns a new map holding the same keys and the same result objects, so later changes to the
     * engine's map do not show in it, but changes to a result do.
     */
    public Map<String, BiometricsResult<InputType>> exportResults() {
        Map<String, BiometricsResult<InputType>> results = new HashMap<>();
        for (Map.Entry<String, BiometricsResult<InputType>> entry : mResultsMap.entrySet())
            results.put(entry.getKey(), entry.getValue());

        return results;
    }

    /**
     * Initial single-thread worker used by start() for initialize(); init() replaces it with
     * Executors.newFixedThreadPool(1), which has no afterExecute override.
     */
    private ExecutorService mExecutorService = new ThreadPoolExecutor(1, 1, 1L, TimeUnit.MINUTES, new LinkedBlockingQueue<Runnable>()) {

        @Override
        protected void afterExecute(Runnable r, Throwable t) {
            super.afterExecute(r, t);
            // A non-null throwable is printed and turned into an Error thrown on the worker
            // thread.
            if (null != t) {
                t.printStackTrace();
                throw new Error("Execution exception " + t);
            }
        }
    };

    @Override
    public int getErrorCode() {
        return mErrorCode;
    }

    @Override
    public String getErrorMessage() {
        return mErrorMessage;
    }

    @Override
    public BiometricsEngineState getState() {
        return mCurrentState;
    }

    @Override
    public long getTimeout() {
        return grandTimeout;
    }

    /**
     * Runs on the main thread. Missing extras fall back to code 245 for failures, 0 for errors,
     * and the message Unknown; listener exceptions are logged. Returning false lets the Handler's
     * own handleMessage run as well.
     */
    @Override
    public boolean handleMessage(Message msg) {
        try {
            switch (msg.what) {
                case DISPATCH_ON_COMPLETE:
                    if (null != mEngineListener)
                        mEngineListener.onComplete(exportResults());
                    break;
                case DISPATCH_ON_CANCELLED:
                    if (null != mEngineListener)
                        mEngineListener.onCancelled();
                    break;
                case DISPATCH_ON_FAILURE:
                    if (null != mEngineListener) {
                        Bundle data = msg.getData();
                        mEngineListener.onFailure(data.getInt(EXTRA_KEY_CODE, 245), data.getString(EXTRA_KEY_MESSAGE, "Unknown"));
                    }
                    break;
                case DISPATCH_ON_TIMEOUT:
                    if (null != mEngineListener) {
                        mEngineListener.onTimeout();
                    }
                    break;
                case DISPATCH_ON_ERROR:
                    if (null != mEngineListener) {
                        Bundle data = msg.getData();
                        mEngineListener.onError(data.getInt(EXTRA_KEY_CODE, 0), data.getString(EXTRA_KEY_MESSAGE, "Unknown"));
                    }
                default:
            }
        } catch (Throwable th) {
            Log.e(LOG_TAG, "Unchecked exception on listener category " + msg.what, th);
        }

        return false;
    }

    /**
     * Bound to the main looper with this engine as callback; every dispatch message and every
     * executeOnUIThread task runs through it.
     */
    private final Handler mUiHandler = new Handler(Looper.getMainLooper(), this);

    /**
     * True when the current state equals any argument; null or no arguments give false.
     */
    @Override
    public boolean isInState(BiometricsEngineState... states) {
        if (null != states) {
            for (BiometricsEngineState st : states)
                if (mCurrentState == st)
                    return true;
        }
        return false;
    }

    /**
     * Sampler errors reported through ISamplerErrorListener take the same error path as processing
     * failures.
     */
    @Override
    public void onError(int errorCode) {
        onError(errorCode, "Sampler failed with code " + errorCode);
    }

    /**
     * Only a STARTED engine pauses: the processor is paused first, then the state changes. Pausing
     * while PAUSED throws, and in any other state the call does nothing. The sample loop parks at
     * its next request, not at once.
     */
    @Override
    public void pause() {
        final BiometricsEngineState state = BiometricsEngineState.PAUSED;

        if (isInState(state))
            throw new IllegalStateException("The process is already paused.");

        if (isInState(BiometricsEngineState.STARTED)) {
            if (mProcessor != null)
                mProcessor.pause();
            synchronized (mPauseMonitor) {
                updateState(state);
            }
        } // Don't know how to pause if we're not running anyway
    }

    /**
     * Acts only when PAUSED. The state is set to STARTED before notifyAll, so the parked request
     * thread's loop condition is false when it wakes.
     */
    @Override
    public void resume() throws BiometricsException {

        if (isInState(BiometricsEngineState.PAUSED)) {
            updateState(BiometricsEngineState.STARTED);

            if (mProcessor != null)
                mProcessor.resume();

            synchronized (mPauseMonitor) {
                mPauseMonitor.notifyAll();
            }
        }
    }

    @Override
    public void setEngineListener(IBiometricsEngineListener<InputType> listener) {
        mEngineListener = listener;
    }

    /**
     * Validates the listener and factory, creates the sampler, resets results and the chronometer,
     * and moves to READY. Everything else happens asynchronously, so a successful return does not
     * mean sampling has started.
     */
    @Override
    public void start(IBiometricSamplerFactory<InputType, SubjectType> factory, IBiometricsEngineListener<InputType> listener)
            throws BiometricsException {

        if (listener == null)
            throw new BiometricsException("A listener must be provided.");
        else if (factory == null)
            throw new BiometricsException("The factory must not be null");

        mBiometricSampler = factory.createBiometricSampler();

        if (mBiometricSampler == null)
            throw new BiometricsException("The provided factory produced a null sampler");

        mCameraSamplerFactory = factory;
        mEngineListener = listener;
        mResultsMap.clear();
        mTimeoutMonitor = null;

        updateState(BiometricsEngineState.READY);
        mErrorCode = -1;
        mErrorMessage = null;

        // Initialisation runs on the current executor, created here if an earlier run shut it
        // down, which init then replaces.
        if (mExecutorService == null)
            mExecutorService = Executors.newFixedThreadPool(1);
        executeOnBackgroundThread(initialize());
    }

    /**
     * Cancels synchronously on the caller's thread; the listener hears onCancelled later, on the
     * main thread.
     */
    @Override
    public void stop() throws BiometricsException {
        onCancelled();
    }

    /**
     * Sampler detach runs on the main thread and processor teardown on the worker, each queued
     * behind work already posted there.
     */
    public void uninit() {
        executeOnUIThread(detachSampler());
        executeOnBackgroundThread(uninitDelegate());
    }

    /**
     * Like onTimeout, sets the code and message after updateState so they survive it, then posts
     * them in a Bundle for the listener.
     */
    private void onError(int code, String strDescription) {
        updateState(BiometricsEngineState.ERROR);

        mErrorCode = code;
        mErrorMessage = strDescription;
        uninit();

        Message msg = mUiHandler.obtainMessage(DISPATCH_ON_ERROR);
        Bundle data = new Bundle();
        data.putString(EXTRA_KEY_MESSAGE, strDescription);
        data.putInt(EXTRA_KEY_CODE, code);
        msg.setData(data);
        msg.sendToTarget();

        Log.w(LOG_TAG, "Error: " + strDescription);
    }
}
