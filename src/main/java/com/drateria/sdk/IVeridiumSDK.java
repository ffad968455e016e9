package com.drateria.sdk;

import android.content.Intent;

import com.drateria.sdk.licensing.exception.LicenseException;
import com.drateria.sdk.model.biometrics.engine.processing.matching.IBiometricMatcher;
import com.drateria.sdk.model.domain.MetaBiometricComponent;
import com.drateria.sdk.model.exception.SDKInitializationException;

import java.util.List;

/**
 * Interface providing access to SDK components.
 * It builds the intents that start the enroll, authenticate, export and abort flows
 * and gives access to the biometric matcher used by the instance.
 */
public interface IVeridiumSDK {

    /**
     * Chosen outside the range of the small status codes below so an error result can never be
     * mistaken for OK, canceled or failed.
     */
    int RESULT_ERROR = Integer.MIN_VALUE;//0x80000000;
    /**
     * Same values as the platform Activity result codes, so callers can compare against either
     * set.
     */
    int RESULT_OK = -1;
    int RESULT_CANCELED = 0;
    int RESULT_FAILED = 0x00000004;
    /**
     * Largest positive int, kept apart from every other result code here.
     */
    int RESULT_BIOMETRIC_PROCESS_ALREADY_COMPLETED = 0x7fffffff;

    /**
     * Action strings are matched as plain text by intent filters, so renaming one breaks every
     * filter and caller that uses the old value.
     */
    String ACTION_ENROLL = "com.drateria.sdk.ENROLL";
    String ACTION_ENROLL_EXPORT = "com.drateria.sdk.ENROLL_EXPORT";
    String ACTION_EXPORT = "com.drateria.sdk.EXPORT";
    String ACTION_AUTHENTICATE = "com.drateria.sdk.AUTHENTICATE";
    String ACTION_AUTHENTICATE_EXPORT = "com.drateria.sdk.AUTHENTICATE_EXPORT";
    String ACTION_ABORT = "com.drateria.sdk.ABORT";
    /**
     * Extra keys are read back by name on the receiving side; changing a value silently drops that
     * extra.
     */
    String EXTRA_KEY_BIOMETRICIDS = "com.drateria.sdk.BIOMETRICIDS";
    String EXTRA_KEY_INSTANCEUID = "com.drateria.sdk.INSTANCEUID";
    String EXTRA_KEY_UUID = "com.drateria.sdk.UUID";
    String EXTRA_KEY_RESULTDATA = "com.drateria.sdk.RESULTDATA";
    String EXTRA_KEY_EXTERNAL_CONFIG = "com.drateria.sdk.EXTERNAL_CONFIG";
    String EXTRA_KEY_EXTERNAL_PARAMETERS = "com.drateria.sdk.EXTERNAL_PARAMETERS";
    String EXTRA_KEY_TRANSACTION_TEXT = "com.drateria.sdk.TRANSACTION_TEXT";
    String EXTRA_KEY_SIGNED_TRANSACTION_TEXT = "com.drateria.sdk.SIGNED_TRANSACTION_TEXT";
    String EXTRA_TRANSACTION_SIGNING_METADATA = "com.drateria.sdk.TX_SIGNING_METADATA";
    String EXTRA_KEY_AUTHENTICATION_DATA = "com.drateria.sdk.AUTHENTICATION_DATA";
    String EXTRA_KEY_STATUS_KEY_DISAPPEARED_PERMANENTLY = "com.drateria.sdk.KEY_DISAPPEARED_PERMANENTLY";
    String EXTRA_KEY_IS_USER_AUTHENTICATION_REQUIRED = "com.drateria.sdk.IS_USER_AUTHENTICATION_REQUIRED";

    /**
     * Manifest meta-data keys and parameter names must match the entries declared in the host
     * manifest exactly.
     */
    String MANIFEST_META_KEY_ACTIVITY_CONFIG = "com.drateria.sdk.component.config";
    String MANIFEST_ACTIVITY_META_PARAM_UID = "uid";
    /**
     * The spelling "VALIDTATOR" is part of the public constant name; renaming it breaks callers,
     * while the value itself is "validator".
     */
    String MANIFEST_ACTIVITY_META_PARAM_VALIDTATOR_CLASS = "validator";
    String MANIFEST_ACTIVITY_META_PARAM_OPTIONAL = "optional";
    String MANIFEST_ACTIVITY_META_PARAM_DEPENDENCY = "dependency";
    /**
     * Key used to look up SDK configuration in manifest meta-data.
     */
    String MANIFEST_META_KEY_CONFIG = "com.drateria.sdk.CONFIG";
    /**
     * Key used to look up the SDK license in manifest meta-data.
     */
    String MANIFEST_META_KEY_LICENSE = "com.drateria.sdk.LICENSE";
    String KEY_LIVENESS = "com.drateria.sdk.LIVENESS";
    String KEY_LIVENESS_FACTOR = "com.drateria.sdk.LIVENESS_FACTOR";

    String EXTRA_KEY_ALGORITHM = "com.drateria.sdk.ALGORITHM";
    String EXTRA_KEY_ERROR_CODE = "com.drateria.sdk.ERROR_CODE";
    String EXTRA_KEY_ERRORMSG = "com.drateria.sdk.ERRORMSG";
    String EXTRA_KEY_REASON = "com.drateria.sdk.REASON";
    String EXTRA_KEY_REQUEST_EXTRAS = "com.drateria.sdk.REQUESTEXTRAS";

    /**
     * Build the intent for starting the SDK abort parent activity.
     *
     * @param instanceUid - the instance in which the process is executed.
     * @return Intent to start the appropriate abort context.
     */
    Intent abort(String instanceUid);

    /**
     * Build the intent for starting the SDK enroll parent activity.
     *
     * @return Intent to start the appropriate enroll context.
     */
    Intent enroll(String... configuration);

    /**
     * Build the intent for starting the SDK enroll export parent activity.
     *
     * @return Intent to start the appropriate enrollExport context.
     */
    Intent enrollExport(String... configuration);

    /**
     * Build the intent for starting the SDK authenticate parent activity.
     *
     * @return Intent to start the appropriate authenticate context.
     * @see IVeridiumSDK#setBiometricMatcher(IBiometricMatcher)
     * @see IVeridiumSDK#getBiometricMatcher()
     */
    Intent authenticate(String... configuration);

    /**
     * Build the intent for starting the SDK authenticate export parent activity.
     *
     * @return Intent to start the appropriate authenticateExport context.
     */
    Intent authenticateExport(String... configuration);

    /**
     * Build the intent for exporting biometric enroll data.
     *
     * @param configuration Extras list parameter.
     * @return Intent to start the appropriate export context.
     */
    Intent export(String... configuration);

    /**
     * Getting the list of available authenticator identifiers.
     *
     * @param withoutEnrolledData - filter flag for enrolled data
     * @return Array of biometric identifiers
     */
    String[] getAvailableAuthenticatorIds(boolean withoutEnrolledData);

    /**
     * Getter for {@link IBiometricMatcher}
     *
     * @return The set matcher or null.
     */
    IBiometricMatcher getBiometricMatcher();

    /**
     * Setter for {@link IBiometricMatcher}
     *
     * @param matcher The matcher to be used.
     */
    void setBiometricMatcher(IBiometricMatcher matcher);

    /**
     * @return The SDK version name.
     */
    String getVersionName();

    /**
     * @param sdkModules List of SDK modules which should be initialized as part of the SDK.
     * @throws SDKInitializationException When modules fail to initialize.
     */
    void init(List<String> sdkModules) throws SDKInitializationException, LicenseException;

    /**
     * Resolves the meta data of an SDK component.
     *
     * @param uid Valid uid of SDK component.
     * @return Meta data information describing the SDK component having the passed uid.
     */
    MetaBiometricComponent resolveComponent(String uid);

}
