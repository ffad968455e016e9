/*
 * Builds an SDK instance from a model. Construction rejects a missing model or context and checks
 * the model's licence, accepting only a success, grace or already-initialized status. It then
 * registers the configured biometric components by UID. The public operations return explicit
 * intents for BiometricsAggregateActivity that carry an action, the chosen biometric IDs and this
 * instance's tag. The activity later finds this instance by that tag and calls getProvisionList,
 * which filters components by platform support and places each dependent after its root.
 * init(List) routes further licence keys either to the SDK licensing service or to registered
 * module initializers.
 */
package com.drateria.sdk;

import android.content.Context;
import android.content.Intent;
import android.util.Log;

import com.google.gson.Gson;
import com.drateria.sdk.activities.BiometricsAggregateActivity;
import com.drateria.sdk.internal.licensing.domain.model.License;
import com.drateria.sdk.licensing.ILicensingListener;
import com.drateria.sdk.licensing.LicensingManager;
import com.drateria.sdk.licensing.LicensingService;
import com.drateria.sdk.licensing.LicensingWrapper;
import com.drateria.sdk.licensing.exception.LicenseException;
import com.drateria.sdk.log.Timber;
import com.drateria.sdk.model.biometrics.engine.processing.matching.IBiometricMatcher;
import com.drateria.sdk.model.domain.LicenseStatus;
import com.drateria.sdk.model.domain.MetaBiometricComponent;
import com.drateria.sdk.model.exception.SDKInitializationException;
import com.drateria.sdk.model.help.MetaBiometricsOrderHelper;
import com.drateria.sdk.model.help.StringHelper;

import java.util.ArrayList;
import java.util.Collections;
import java.util.Hashtable;
import java.util.List;
import java.util.Map;

public final class VeridiumSDKImpl implements IVeridiumSDK {

    private static final String LOG_TAG = IVeridiumSDK.class.getName();

    private static final String VERSION_CODE = "5.16.0";
    private static final String VERSION_NAME = "VeridiumSDK v"+VERSION_CODE;

    private final Context mContext;
    private final String instanceTag;
    private IVeridiumSDKModel mModel;
    /**
     * Registered components keyed by UID, filled once in init(). A later component with the same
     * UID replaces an earlier one, and the Hashtable rejects a null UID with a
     * NullPointerException.
     */
    private Hashtable<String, MetaBiometricComponent> mComponents;
    /**
     * Null until setBiometricMatcher is called, because only the setter assigns it.
     */
    private IBiometricMatcher mBiometricMatcher;
    /**
     * Status of the licence check made during construction. checkLicenceBeforeMethodCall decides
     * from it whether construction may go on.
     */
    private LicenseStatus licenseResult;


    public static String getVersionCode() {
        return VERSION_CODE;
    }

    /**
     * Package-private. A null model, or a model without a context, fails with
     * IllegalArgumentException before any licence work. A rejected licence surfaces as
     * LicenseException from init().
     */
    VeridiumSDKImpl(IVeridiumSDKModel model) throws LicenseException {
        if (model == null) throw new IllegalArgumentException("Model is null");
        mContext = model.getContext();
        if (mContext == null) throw new IllegalArgumentException("Context is null");
        this.instanceTag = model.getTag();
        mModel = model;
        init();
    }

    private void init() throws LicenseException {
        // validateLicence stores licenseResult, and the next call reads it, so these two calls
        // must stay in this order.
        validateLicence(mModel.getLicense());
        // Throws unless the status is SUCCESS, SUCCESS_WITH_GRACE or ALREADY_INITIALIZED, so an
        // unlicensed instance registers no components.
        checkLicenceBeforeMethodCall();
        MetaBiometricComponent[] components = mModel.getConfiguration().detectComponents();
        // Sized to the detected count, since every detected component is put in once.
        mComponents = new Hashtable<>(components.length);
        for (MetaBiometricComponent c : components) {
            mComponents.put(c.getUID(), c);
        }
    }



    /**
     * Builds the explicit intent for every public operation. The biometric IDs extra is added only
     * for a non-empty array, so a call such as authenticate() with no arguments leaves it absent,
     * and the activity then provisions all supported components. The instance tag lets the
     * activity find this same SDK instance again.
     */
    private Intent newAggregateIntent(String action, String[] biometrics) {
        Intent intent = new Intent(action);
        if (biometrics != null && biometrics.length > 0)
            intent.putExtra("com.drateria.sdk.BIOMETRICIDS", biometrics);
        if (this.instanceTag != null)
            intent.putExtra("com.drateria.sdk.INSTANCEUID", this.instanceTag);
        intent.setClass(mContext, BiometricsAggregateActivity.class);
        return intent;
    }

    /// IVeridiumSDK Members ///

    @Override
    public Intent abort(String tag) {
        Intent intent = newAggregateIntent("com.drateria.sdk.ABORT", null);
        // With CLEAR_TOP, any activities above an existing aggregate activity in the task are
        // cleared. The new onCreate then sees the ABORT action and finishes with RESULT_CANCELED.
        intent.setFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP);
        return intent;
    }

    /** Authentication Intents ...*/
    @Override
    public Intent authenticate(String... biometricIds) {
        return newAggregateIntent("com.drateria.sdk.AUTHENTICATE", biometricIds);
    }

    /**
     * Each of these operations differs only in its action string, which
     * BiometricsAggregateActivity passes unchanged to every component it launches.
     */
    @Override
    public Intent export(String... biometricIds) {
        return newAggregateIntent("com.drateria.sdk.EXPORT", biometricIds);
    }

    @Override
    public Intent enrollExport(String... biometricIds) {
        return newAggregateIntent("com.drateria.sdk.ENROLL_EXPORT", biometricIds);
    }

    @Override
    public Intent authenticateExport(String... biometricIds) {
        return newAggregateIntent("com.drateria.sdk.AUTHENTICATE_EXPORT", biometricIds);
    }

    /** Enrollment Intents ...*/
    @Override
    public Intent enroll(String... biometricIds) {
        return newAggregateIntent("com.drateria.sdk.ENROLL", biometricIds);
    }

    /** Selective Biometrics Support...*/
    @Override
    public String[] getAvailableAuthenticatorIds(boolean onlyForEnrolled) {
        // Keeps the UIDs of components that pass the platform check, and also the enrollment check
        // when onlyForEnrolled is true. A component whose check throws is printed and left out
        // instead of aborting the whole list. The order follows Hashtable enumeration, which is
        // unspecified.
        List<String> ids = new ArrayList<String>();
        List<MetaBiometricComponent> components = Collections.list(mComponents.elements());
        for (MetaBiometricComponent c : components) {
            try {
                if (!c.validatePlatformSupport()) continue;
                if (onlyForEnrolled && !c.validateEnrollmentSupport()) continue;
                ids.add(c.getUID());
            } catch (SDKInitializationException e) {
                e.printStackTrace();
            }
        }
        return ids.toArray(new String[ids.size()]);
    }

    @Override
    public MetaBiometricComponent resolveComponent(String name) {
        // Returns a new MetaBiometricComponent built from the registered one, or null for an
        // unknown name. A null name makes Hashtable.containsKey throw NullPointerException.
        if (mComponents.containsKey(name))
            return new MetaBiometricComponent(mComponents.get(name));
        return null;
    }

    /**
     * Returns the provisioning list built from copies of the platform-supported components
     */
    public MetaBiometricComponent[] getProvisionList(String[] biometricIds, boolean excDeps)
            throws SDKInitializationException {
        // Records whether the caller named specific biometrics. Only the unfiltered list is
        // re-sorted at the end, so a named list keeps the caller's order apart from the dependency
        // rearrangement.
        boolean filterComponents = false;
        List<MetaBiometricComponent> allComponents = new ArrayList<>(mComponents.size());
        // Filter biometric Components if required/supported...
        MetaBiometricComponent component;
        if (biometricIds != null && biometricIds.length > 0) {
            filterComponents = true;
            for (String uid : biometricIds) {
                // The components must be validated against the platform
                component = mComponents.get(uid);
                // Unknown IDs and components without platform support are dropped silently. For
                // example, requesting {"A","Z"} where Z is unregistered provisions A, plus any
                // root A needs.
                if (component == null) continue;
                if (!component.validatePlatformSupport()) continue;
                allComponents.add(new MetaBiometricComponent(component));
            }
        } else {
            // The components must be validated against the platform
            for (MetaBiometricComponent c : Collections.list(mComponents.elements())) {
                if (!c.validatePlatformSupport()) continue;
                allComponents.add(new MetaBiometricComponent(c));
            }
        }

        // Rearrange components considering the Biometric Dependencies...
        List<MetaBiometricComponent> provisionList =
                validateBiometricDependencies(allComponents, excDeps);
        MetaBiometricComponent[] components = new MetaBiometricComponent[provisionList.size()];
        for (int i = 0; i < provisionList.size(); i++) {
            components[i] = provisionList.get(i);
        }
        if (!filterComponents) {
            return MetaBiometricsOrderHelper.sortComponents(components);
        }
        return components;
    }

    /**
     * Returns a list of parsed biometric components considering
     * their biometric dependencies
     *
     * @param parsed           list that holds the parsed biometrics
     * @param toBeParsed       list of biometrics to be parsed
     * @param excludeRootNodes control if the parsed list should exclude
     *                         the root nodes
     * @return list of parsed biometric components
     */
    private List<MetaBiometricComponent> getParsedProvisionList(List<MetaBiometricComponent> parsed,
                                                                List<MetaBiometricComponent> toBeParsed,
                                                                boolean excludeRootNodes)
            throws SDKInitializationException {

        // Repeats passes until every dependent is placed. Example with parsed=[A] and
        // toBeParsed=[C,B], where B depends on A and C on B: pass 1 defers C because B waits later
        // in the list, then places B, giving [A,B]. Pass 2 places C, giving [A,B,C]. With
        // excludeRootNodes, each placement removes its root, so the same input ends as [C].
        while (toBeParsed.size() > 0) {
            for (int i = 0; i < toBeParsed.size(); i++) {
                MetaBiometricComponent component = toBeParsed.get(i);
                boolean dependencyFound = false;

                if (componentHasValidDependency(component, parsed)) {
                    parsed.add(component);
                    // Removing at i shifts the next entry into slot i, so the i++ of the for loop
                    // passes over it. That entry is then handled on the next pass of the while
                    // loop.
                    toBeParsed.remove(i);
                    dependencyFound = true;
                    // Remove dependencies tree roots from parsed list
                    if (excludeRootNodes) {
                        // Drops the root the component was just attached to, leaving the dependent
                        // in its place; the activity uses this mode for authentication.
                        for (int k = 0; k < parsed.size(); k++) {
                            String uid = parsed.get(k).getUID();
                            if (component.getDependency().equals(uid)) {
                                parsed.remove(k);
                            }
                        }
                    }
                } else {
                    String dependency = component.getDependency();
                    // A dependency still waiting later in this pass is left for it to be placed first
                    boolean dependencyPending = false;
                    for (int j = i + 1; j < toBeParsed.size(); j++) {
                        if (dependency.equals(toBeParsed.get(j).getUID())) dependencyPending = true;
                    }
                    // A pending root counts as found, so no exception is thrown. The component
                    // stays in toBeParsed for a later pass.
                    if (dependencyPending) {
                        dependencyFound = true;
                    } else if (mComponents.containsKey(dependency)) {
                        // Search inside the enabled components to check if dependency exists
                        // The root is taken from the registered components even if it was not
                        // requested or lacks platform support, and a copy of it is added.
                        if (!excludeRootNodes) {
                            parsed.add(new MetaBiometricComponent(mComponents.get(dependency)));
                        }
                        parsed.add(component);
                        toBeParsed.remove(i);
                        dependencyFound = true;
                    }
                }
                // Reached when the root is not yet placed, not waiting later in the list and not
                // registered at all, for example a dependency naming an unknown UID.
                if (!dependencyFound) {
                    throw new SDKInitializationException("Required dependency '"
                            + component.getDependency() + "' for '"
                            + component.getUID() + "' biometric not found !");
                }
            }
        }
        return parsed;
    }

    /**
     * Returns the status of the validation of the given component against
     * the customized list
     *
     * @param component  the given component
     * @param components the customized list of components
     * @return the status of the validation of the given component against
     * the customized list
     */
    private boolean componentHasValidDependency(MetaBiometricComponent component,
                                                List<MetaBiometricComponent> components)
            throws SDKInitializationException {
        // Matches the first listed component whose UID equals the dependency. A mandatory
        // component that depends on an optional root is rejected with SDKInitializationException
        // instead of returning true. An optional component may depend on either kind of root.
        for (MetaBiometricComponent c : components) {
            if (component.getDependency().equals(c.getUID())) {
                if (c.isOptional() && !component.isOptional()) {
                    throw new SDKInitializationException("Mandatory component '" +
                            component.getUID() + "' requires root component '" +
                            c.getUID() + "' to be mandatory also.");
                }
                return true;
            }
        }
        return false;
    }

    /**
     * Rearranges the order of the customized list based on the
     * biometric dependencies
     *
     * @param components       the components to be arranged
     * @param excludeRootNodes control if the parsed list should exclude
     *                         the root nodes
     */
    private List<MetaBiometricComponent> validateBiometricDependencies(
            List<MetaBiometricComponent> components,  boolean excludeRootNodes) throws SDKInitializationException {
        List<MetaBiometricComponent> nonBioDep = new ArrayList<>();
        List<MetaBiometricComponent> bioDep = new ArrayList<>();
        for (MetaBiometricComponent c : components) {
            // Components with a null, empty or whitespace dependency seed the parsed list in their
            // incoming order. The rest are placed by getParsedProvisionList.
            if (StringHelper.isNullOrWhiteSpace(c.getDependency())) {
                nonBioDep.add(c);
            } else {
                bioDep.add(c);
            }
        }
        return getParsedProvisionList(nonBioDep, bioDep, excludeRootNodes);
    }

    @Override
    public synchronized void init(List<String> licenceKeys) throws LicenseException {
        // For each key, the extracted features are parsed as JSON into a License. The key named
        // SDK is validated with the licensing service, any other name goes to the module
        // initializer registered under it, and names without an initializer are ignored. Being
        // synchronized, concurrent calls on one instance run one after another.
        LicensingService licensingService = LicensingManager.getInstance(mContext);
        Map<String, IVeridiumSDKModuleInitializer> moduleMap = VeridiumSDK.getModules();
        for (String licence : licenceKeys) {
            String extractedFeatures = licensingService.extractLicenceFeatures(licence);
            Gson gson = new Gson();
            License license = gson.fromJson(extractedFeatures, License.class);
            if ("SDK".equals(license.name)) {
                licensingService.validateLicence(licence);
            } else {
                IVeridiumSDKModuleInitializer initializer = moduleMap.get(license.name);
                if (initializer != null) {
                    // The licence is set first so that initializeModule runs with it in place. A
                    // module that fails to initialize is logged, and the remaining keys are still
                    // processed.
                    initializer.setLicense(licence);
                    try {
                        initializer.initializeModule(mContext);
                    } catch (SDKInitializationException e) {
                        Timber.w(e, "Initialization failed for module %s", initializer.getId(), initializer.getVersion());
                    }
                }
            }
        }
    }

    private void validateLicence(String licenceKey) throws LicenseException {
        // Rejects null and whitespace-only keys before any licensing call.
        if (licenceKey == null || "".equals(licenceKey.trim())) {
            throw new LicenseException("License is null or empty");
        }

        // The listener only logs what it receives. The outcome comes from the returned code, which
        // LicenseStatus.resolve maps to a status.
        ILicensingListener listener = new ILicensingListener() {
            @Override
            public void onSuccess(String data, String outer) {
                Log.d(LOG_TAG, "Received license validation data=" + data);
                Log.d(LOG_TAG, "Received outer license validation data=" + outer);
            }
        };
        licenseResult = LicenseStatus.resolve(LicensingWrapper.validateLicence(mContext, licenceKey, listener));
    }

    private void checkLicenceBeforeMethodCall() throws LicenseException {
        // A grace-period licence is accepted and only logged at info level.
        if (licenseResult == LicenseStatus.SUCCESS_WITH_GRACE) {
            Log.i(LOG_TAG, "VeridiumSDK Init with grace period");
        } else if (licenseResult == LicenseStatus.SUCCESS || licenseResult == LicenseStatus.ALREADY_INITIALIZED) {
            Log.d(LOG_TAG, "VeridiumSDK Successful init");
        } else {
            throw new LicenseException("VeridiumSDK failed to init. Code:" + licenseResult.getCode());
        }
    }

    /**
     * Gives the activity and callers access to the model this instance was built from.
     */
    public IVeridiumSDKModel getModel() {
        return mModel;
    }

    @Override
    public IBiometricMatcher getBiometricMatcher() {
        return mBiometricMatcher;
    }

    @Override
    public void setBiometricMatcher(IBiometricMatcher matcher) {
        mBiometricMatcher = matcher;
    }

    @Override
    public String getVersionName() {
        return VERSION_NAME;
    }


}
