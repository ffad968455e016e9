/*
 * Runs one requested biometric operation as a chain of child activities. onCreate reads the action
 * and either restores saved progress or starts fresh. An ABORT request finishes at once; otherwise
 * onCreate fetches the ordered component list from the SDK instance named by the intent's tag.
 * launchNextBiometric starts the current enabled component with a new request code.
 * onActivityResult checks that code, merges the outputs the component left in the shared
 * DataHolder into results, stores authentication extras and advances until the list ends or a step
 * fails. done then returns one result intent carrying the request extras, the merged results and,
 * for authentication, per-component data.
 */
package com.drateria.sdk.activities;

import android.app.Activity;
import android.content.Intent;
import android.content.res.Configuration;
import android.os.Bundle;
import android.util.Log;
import android.view.MotionEvent;

import com.appdynamics.eumagent.runtime.BuildInfo;
import com.appdynamics.eumagent.runtime.InstrumentationCallbacks;
import com.drateria.sdk.VeridiumSDK;
import com.drateria.sdk.VeridiumSDKImpl;
import com.drateria.sdk.licensing.LicensingManager;
import com.drateria.sdk.licensing.exception.LicenseException;
import com.drateria.sdk.model.data.DataHolder;
import com.drateria.sdk.model.domain.MetaBiometricComponent;
import com.drateria.sdk.model.exception.SDKInitializationException;
import com.drateria.sdk.model.help.ArrayHelper;

import java.io.Serializable;
import java.util.HashMap;
import java.util.Map;

/**
 * The BiometricsAggregateActivity runs the requested biometric operation over
 * the provisioned components, launching each of them in turn and aggregating
 * their results into the final result intent.
 */
@SuppressWarnings("rawtypes")
public class BiometricsAggregateActivity extends Activity {

    private static final String LOG_TAG;
    /**
     * Keys under which onSaveInstanceState stores progress, so onCreate can resume after the
     * activity is recreated.
     */
    private static final String KEY_SAVED_STATE_LAST_REQUEST_CODE = "com.drateria.sdk.LAST_REQUEST_CODE";
    private static final String KEY_SAVED_STATE_CURRENT_COMPONENT = "com.drateria.sdk.CURRENT_COMPONENT";
    private static final String KEY_SAVED_STATE_CURRENT_RESULTS = "com.drateria.sdk.CURRENT_RESULTS";
    private static final String KEY_SAVED_STATE_AUTHENTICATION_RESULTS = "com.drateria.sdk.AUTHENTICATION_RESULTS";

    /**
     * Code of the most recent startActivityForResult; onActivityResult rejects any other code. It
     * starts at 0, so the first launch uses 1.
     */
    private int lastRequestCode = 0;
    /**
     * Index into components of the step in progress. It only grows, and reaching components.length
     * ends the chain.
     */
    private int currentComponent = 0;
    /**
     * Per-component result extras keyed by UID, filled only for AUTHENTICATE.
     */
    private Bundle mAuthenticationData;
    private MetaBiometricComponent[] components;
    private String mRequestedAction = null;

    /**
     * Outputs gathered from every successful step, keyed as in DataHolder. Values under a repeated
     * key are concatenated.
     */
    private HashMap<String, byte[][]> results = new HashMap<>();

    /**
     * Former holder of the components' outputs; they come from DataHolder, which is merged into
     * results and cleared after each successful step.
     */
    private static final HashMap<String, byte[][]> currentResults = new HashMap<>();

    static {
        // Any Throwable from the build-flag assignment is ignored, so LOG_TAG is still set.
        try {
            if (!BuildInfo.appdynamicsGeneratedBuildId_f404b2e1_eeb3_4eb9_9f99_61c919e9fc31) {
                BuildInfo.appdynamicsGeneratedBuildId_f404b2e1_eeb3_4eb9_9f99_61c919e9fc31 = true;
            }
        } catch (Throwable e) {}
        LOG_TAG = BiometricsAggregateActivity.class.getName();
    }

    /**
     * Method used only when a optional biometric component is skipped
     *
     * @param componentRoot the skipped component
     * @param components    the components whose dependents are disabled
     */
    private void disableDependentComponents(MetaBiometricComponent componentRoot,
                                            MetaBiometricComponent[] components) {
        // Only direct dependents, those whose dependency equals the root's UID, are disabled, and
        // launchNextBiometric then skips them. A component that depends on one of those dependents
        // is not touched here.
        for (int i = 0; i < components.length; i++) {
            String componentDependency = components[i].getDependency();
            if (componentRoot.getUID().equals(componentDependency)) {
                components[i].setEnabled(false);
            }
        }
    }

    /**
     * Builds the result from a copy of the original request intent, so the caller gets back the
     * same action, plus the child's result extras when data is given. The original extras are
     * nested under REQUESTEXTRAS. Authentication data is added only for AUTHENTICATE. The merged
     * results map is always attached, even when empty.
     */
    private void done(int result, Intent data) {
        Log.d(LOG_TAG, "done called with result: " + result);
        Intent intent = getIntent();
        Bundle extrasBundle = intent.getExtras();
        Bundle bundle = null;
        if (data != null) {
            Bundle dataExtras = data.getExtras();
            bundle = dataExtras != null ? new Bundle(dataExtras) : new Bundle();
        } else {
            bundle = new Bundle();
            Log.d(LOG_TAG, "Resulting intent data is null!!!");
        }
        if (extrasBundle != null)
            bundle.putBundle("com.drateria.sdk.REQUESTEXTRAS", extrasBundle);
        if ("com.drateria.sdk.AUTHENTICATE".equals(mRequestedAction))
            bundle.putBundle("com.drateria.sdk.AUTHENTICATION_DATA", mAuthenticationData);
        bundle.putSerializable("com.drateria.sdk.RESULTDATA", results);
        Intent newIntent = new Intent(intent);
        newIntent.putExtras(bundle);
        this.setResult(result, newIntent);
        this.finish();
    }

    private boolean isEnrollment() {
        return "com.drateria.sdk.ENROLL".equals(mRequestedAction);
    }

    private void kickOff() {
        // When nothing can be launched, for example an empty provision list or a request without
        // extras, the activity finishes with RESULT_OK but no result intent, so RESULTDATA is
        // absent.
        if (!launchNextBiometric()) {
            // No component could be launched
            this.setResult(Activity.RESULT_OK);
            this.finish();
        }
    }

    private boolean launchNextBiometric() {
        // Ends the chain when components was never set or every index has been used.
        if (components == null || currentComponent >= components.length) {
            return false;
        }
        MetaBiometricComponent component = components[currentComponent];
        if (component.isEnabled()) {
            Intent intent;
            // Every supported action is passed to the component unchanged; any other action throws
            // IllegalStateException.
            if ("com.drateria.sdk.ENROLL".equals(mRequestedAction)) {
                intent = component.createIntent("com.drateria.sdk.ENROLL");
            } else if ("com.drateria.sdk.AUTHENTICATE".equals(mRequestedAction)) {
                intent = component.createIntent(mRequestedAction);
            } else if ("com.drateria.sdk.EXPORT".equals(mRequestedAction)) {
                intent = component.createIntent(mRequestedAction);
            } else if ("com.drateria.sdk.ENROLL_EXPORT".equals(mRequestedAction)) {
                intent = component.createIntent(mRequestedAction);
            } else if ("com.drateria.sdk.AUTHENTICATE_EXPORT".equals(mRequestedAction)) {
                intent = component.createIntent(mRequestedAction);
            } else {
                throw new IllegalStateException("Unsupported action: " + mRequestedAction);
            }
            // Pass the original extras to the biometrics, so that they can
            // read there some specific configuration parameters and apply
            // them to the biometric processing
            Bundle extras = this.getIntent().getExtras();
            // A component is launched only when the request carried extras. Without them, control
            // falls through to the skip below and the next index is tried.
            if (extras != null) {
                // The code is taken, and stored in lastRequestCode, before the launch, so the
                // matching onActivityResult passes the code check.
                final int nextCode = nextRequestCode();
                // The biometrics list and the instance tag are not forwarded as external parameters
                Bundle biometricExternals = new Bundle(extras);
                biometricExternals.remove("com.drateria.sdk.BIOMETRICIDS");
                String instanceTag = extras.getString("com.drateria.sdk.INSTANCEUID", null);
                if (instanceTag != null) {
                    intent.putExtra("com.drateria.sdk.INSTANCEUID", instanceTag);
                    biometricExternals.remove("com.drateria.sdk.INSTANCEUID");
                }
                // Transaction signing metadata - send only the given component specific params...
                Bundle txSigningData = extras.getBundle("com.drateria.sdk.TX_SIGNING_METADATA");
                if (txSigningData != null) {
                    // Only the sub-bundle stored under this component's UID is forwarded, under
                    // the same key. For example, metadata holding bundles for components X and Y
                    // sends X only its own bundle. The whole metadata bundle is removed from the
                    // external parameters either way.
                    Bundle biometricData = txSigningData.getBundle(component.getUID());
                    if (biometricData != null) {
                        intent.putExtra("com.drateria.sdk.TX_SIGNING_METADATA", biometricData);
                    }
                    biometricExternals.remove("com.drateria.sdk.TX_SIGNING_METADATA");
                }
                // Send also the current activity details...
                intent.putExtra("uid", component.getUID());
                // Leftover request extras go under EXTERNAL_PARAMETERS only when something remains
                // after the removals above.
                if (!biometricExternals.isEmpty())
                    intent.putExtra("com.drateria.sdk.EXTERNAL_PARAMETERS", biometricExternals);
                startActivityForResult(intent, nextCode);
                return true;
            }
        } else {
            Log.w(LOG_TAG, "Skipping disabled component: " + component);
        }
        Log.v(LOG_TAG, "Really skipping component: " + component);
        // Disabled components and requests without extras both advance the index and recurse, so a
        // run of skipped components is passed over in one call.
        currentComponent++;
        return launchNextBiometric();
    }

    private int nextRequestCode() {
        return ++lastRequestCode;
    }

    private boolean wasOptionalBiometricEnrollmentSkipped(int resultCode, MetaBiometricComponent component) {
        // Only during enrollment does a cancel from an optional component count as a skip instead
        // of a failure. The same cancel during authentication, or from a mandatory component, ends
        // the run with RESULT_CANCELED.
        return isEnrollment() && resultCode == RESULT_CANCELED && component.isOptional();
    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        Log.d(LOG_TAG, "onActivityResult called with result code: " + resultCode);
        // Someone really messed up the communication...
        if (requestCode != lastRequestCode)
            throw new IllegalStateException("Request code mismatch.");
        // This is the step that was launched, because currentComponent advances only after its
        // result arrives.
        final MetaBiometricComponent component = components[currentComponent];

        boolean wasOptionalBiometricEnrollmentSkipped = wasOptionalBiometricEnrollmentSkipped(resultCode, component);

        if (RESULT_OK == resultCode || wasOptionalBiometricEnrollmentSkipped) {
            if (wasOptionalBiometricEnrollmentSkipped) {
                // Example: if optional root R is cancelled during enrollment, every component
                // depending directly on R is disabled, and no outputs or licensing report are
                // recorded for R.
                disableDependentComponents(component, components);
            } else {
                LicensingManager manager = LicensingManager.getInstance(this);
                // The licensing manager is told of each successful step, with the action and the
                // component UID.
                manager.reportOperation(mRequestedAction, component.getUID());
                // Components publish their outputs in DataHolder (e.g. "4F").
                HashMap<String, byte[][]> cmp = DataHolder.getInstance().getDataList();
                // Outputs are merged key by key, and null values are skipped. A key already in
                // results is extended, so two existing arrays plus one new one give three.
                // Clearing DataHolder afterwards keeps these outputs from being counted again with
                // the next component's.
                if (cmp.size() > 0) {
                    for (Map.Entry<String, byte[][]> entry : cmp.entrySet()) {
                        String key = entry.getKey();
                        byte[][] value = entry.getValue();
                        if (value == null) continue;
                        if (results.containsKey(key)) {
                            byte[][] currentValues = results.get(key);
                            value = ArrayHelper.merge(currentValues, value, new byte[currentValues.length + value.length][]);
                        }
                        results.put(key, value);
                    }
                    DataHolder.getInstance().clearDataList();
                }
            }
            currentComponent++;
            // For AUTHENTICATE, the component's result extras are stored under its UID whether the
            // step succeeded or failed, so done can hand them back.
            if ("com.drateria.sdk.AUTHENTICATE".equals(mRequestedAction)) {
                Bundle resultExtras = (data != null) ? data.getExtras() : null;
                mAuthenticationData.putBundle(component.getUID(), resultExtras);
            }
            // The last step's data becomes the base of the final result intent.
            if (!launchNextBiometric())
                done(Activity.RESULT_OK, data);
        } else {
            if ("com.drateria.sdk.AUTHENTICATE".equals(mRequestedAction)) {
                Bundle resultExtras = (data != null) ? data.getExtras() : null;
                mAuthenticationData.putBundle(component.getUID(), resultExtras);
            }
            // Any other result, including a cancel that is not an optional enrollment skip, ends
            // the whole run with that component's code and data.
            done(resultCode, data);
        }

        super.onActivityResult(requestCode, resultCode, data);
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        // This and the lifecycle and input overrides below notify the instrumentation callbacks
        // before delegating to the platform implementation.
        InstrumentationCallbacks.onCreateCalled(this, savedInstanceState);
        super.onCreate(savedInstanceState);
        Log.d(LOG_TAG, "onCreate called");
        mRequestedAction = getIntent().getAction();
        Intent intent = getIntent();
        if (savedInstanceState != null) {
            // After recreation, the saved request code and index are restored so the pending child
            // result still matches; missing entries default to -1.
            lastRequestCode = savedInstanceState.getInt(KEY_SAVED_STATE_LAST_REQUEST_CODE, -1);
            currentComponent = savedInstanceState.getInt(KEY_SAVED_STATE_CURRENT_COMPONENT, -1);
            Serializable data = savedInstanceState.getSerializable(KEY_SAVED_STATE_CURRENT_RESULTS);
            if (data != null) {
                this.results = (HashMap<String, byte[][]>) data;
            }
            mAuthenticationData = savedInstanceState.getBundle(KEY_SAVED_STATE_AUTHENTICATION_RESULTS);
        } else {
            mAuthenticationData = new Bundle();
        }
        // An ABORT request, produced by abort(), finishes immediately with RESULT_CANCELED and the
        // abort intent as data.
        if ("com.drateria.sdk.ABORT".equals(intent.getAction())) {
            done(RESULT_CANCELED, intent);
            return;
        }

        try {
            String instanceTag = intent.getStringExtra("com.drateria.sdk.INSTANCEUID");
            // The tag sent by newAggregateIntent selects the SDK instance that built the request;
            // a request without a tag passes null.
            VeridiumSDKImpl impl = (VeridiumSDKImpl) VeridiumSDK.getMultiton(instanceTag);

            // If we are authenticating the disabled biometric components are excluded as dependencies
            boolean excludeDep = false;
            // For AUTHENTICATE and AUTHENTICATE_EXPORT, roots are dropped once a dependent is
            // attached to them. Other actions launch roots before their dependents.
            if ("com.drateria.sdk.AUTHENTICATE".equals(intent.getAction())
                    || "com.drateria.sdk.AUTHENTICATE_EXPORT".equals(intent.getAction())) {
                excludeDep = true;
            }
            MetaBiometricComponent[] comps = impl.getProvisionList(
                    intent.getStringArrayExtra("com.drateria.sdk.BIOMETRICIDS"), excludeDep);
            this.components = comps;
            // On recreation the list is rebuilt but nothing is launched, because the child started
            // before recreation still delivers its result to onActivityResult.
            if (savedInstanceState == null) {
                kickOff();
            }
        } catch (LicenseException e) {
            Log.e(LOG_TAG, "License error", e);
            // Integer.MIN_VALUE marks a setup failure of any kind. The result intent then carries
            // the request extras and whatever results were gathered.
            done(Integer.MIN_VALUE, null);
        } catch (SDKInitializationException e) {
            Log.e(LOG_TAG, "Initialization error", e);
            done(Integer.MIN_VALUE, null);
        } catch (Exception e) {
            Log.e(LOG_TAG, "Unexpected exception", e);
            done(Integer.MIN_VALUE, null);
        }
    }

    @Override
    protected void onSaveInstanceState(Bundle outState) {
        outState.putInt(KEY_SAVED_STATE_LAST_REQUEST_CODE, lastRequestCode);
        outState.putInt(KEY_SAVED_STATE_CURRENT_COMPONENT, currentComponent);
        // Results are saved only when non-empty; otherwise onCreate keeps its freshly created
        // empty map.
        if (results.size() > 0)
            outState.putSerializable(KEY_SAVED_STATE_CURRENT_RESULTS, results);
        if (mAuthenticationData != null)
            outState.putBundle(KEY_SAVED_STATE_AUTHENTICATION_RESULTS, mAuthenticationData);
        super.onSaveInstanceState(outState);
    }

    @Override
    protected void onStop() {
        InstrumentationCallbacks.onStopCalled(this);
        Log.d(LOG_TAG, "onStop called");
        super.onStop();
    }

    @Override
    public boolean dispatchTouchEvent(MotionEvent event) {
        InstrumentationCallbacks.dispatchTouchEventCalled(this, event);
        return super.dispatchTouchEvent(event);
    }

    @Override
    public void onConfigurationChanged(Configuration configuration) {
        InstrumentationCallbacks.onConfigurationChangedCalled(this, configuration);
        super.onConfigurationChanged(configuration);
    }

    @Override
    protected void onDestroy() {
        InstrumentationCallbacks.onDestroyCalled(this);
        super.onDestroy();
    }

    @Override
    protected void onPause() {
        InstrumentationCallbacks.onPauseCalled(this);
        super.onPause();
    }

    @Override
    protected void onRestart() {
        InstrumentationCallbacks.onRestartCalled(this);
        super.onRestart();
    }

    @Override
    protected void onResume() {
        InstrumentationCallbacks.onResumeCalled(this);
        super.onResume();
    }

    @Override
    protected void onStart() {
        InstrumentationCallbacks.onStartCalled(this);
        super.onStart();
    }
}
