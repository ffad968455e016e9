/*
 * Describes one biometric component: its UID, a template Intent, an optional flag, a dependency
 * and a validator class name. It is built from explicit values, copied from another instance, or
 * parsed from a comma-separated key=value string. createIntent gives each session its own copy of
 * the template. The two validate methods load the validator by reflection: an optional component
 * reports false when unsupported, while a required one throws SDKInitializationException. Only
 * optional components may be disabled.
 */
package com.drateria.sdk.model.domain;

import android.content.Intent;

import com.drateria.sdk.model.biometrics.validation.IBiometricsValidator;
import com.drateria.sdk.model.exception.SDKInitializationException;
import com.drateria.sdk.model.help.ArrayHelper;
import com.drateria.sdk.model.help.StringHelper;

public class MetaBiometricComponent {

    private final Intent intent;
    private final String uid;
    private final String dependency;
    /**
     * Starts true in every constructor, so a copy is enabled even when its source was disabled.
     */
    private boolean enabled = true;
    private final boolean optional;
    private final String validatorClassName;
    private static final String DEFAULT_PARAM_DELIMITER = "=";
    private static final String EMPTY_STRING = "";



    public MetaBiometricComponent(String uid, Intent intent, boolean optional, String dependency, String validatorClassName) {
        this.uid = uid;
        this.intent = intent;
        this.optional = optional;
        this.dependency = dependency;
        this.validatorClassName = validatorClassName;
    }

    public MetaBiometricComponent(MetaBiometricComponent metaBiometricComponent) {
        // The copy shares the same Intent object as the source; createIntent still copies it
        // before each change.
        this(metaBiometricComponent.uid, metaBiometricComponent.intent,
                metaBiometricComponent.optional, metaBiometricComponent.dependency, metaBiometricComponent.validatorClassName);
    }

    /**
     * @param metaBiometricConfig
     *            is in format: {@code "uid=com.foo.bar,optional=true,validator=com.foo.bar.Validator,dependency=com.foo.dependency"}
     * @param componentIntent
     *            intent used as template for {@link #createIntent(String)}
     */
    public MetaBiometricComponent(String metaBiometricConfig, Intent componentIntent) {
        if (metaBiometricConfig == null) {
            throw new IllegalArgumentException("config is null");
        }
        this.intent = componentIntent;
        if(componentIntent == null) {
            throw new IllegalArgumentException("intent is null");
        }
        // Entries are trimmed so spaces around commas do not hide a key; values are trimmed again
        // when extracted.
        String[] params = metaBiometricConfig.split(",");
        String p;
        for (int i = 0; i < params.length; i++) {
            params[i] = params[i].trim();
        }

        // The UID is the only required key; if it is missing or blank, construction fails with
        // IllegalStateException.
        this.uid = extractParamValue("uid", params, DEFAULT_PARAM_DELIMITER);
        if(StringHelper.isNullOrWhiteSpace(uid)) {
            throw new IllegalStateException("Could not extract UID");
        }

        p = extractParamValue("optional", params, DEFAULT_PARAM_DELIMITER);
        // Boolean.parseBoolean accepts only 'true' in any case: 'optional=TRUE' gives true, while
        // 'optional=yes' or no optional entry gives false.
        this.optional = (!StringHelper.isNullOrWhiteSpace(p) && Boolean.parseBoolean(p) == true);

        validatorClassName = extractParamValue("validator", params, DEFAULT_PARAM_DELIMITER);

        // A missing validator or dependency entry leaves that field null.
        this.dependency = extractParamValue("dependency", params, DEFAULT_PARAM_DELIMITER);
    }

    /**
     * Finds the entry for the key with ArrayHelper.findFirstPrefixInStrArr and returns the trimmed
     * text after the first delimiter, or null. Null items, or a blank key or delimiter, throw
     * IllegalArgumentException.
     */
    private String extractParamValue(String param, String[] metaDataItems, String delimiter){
        if (metaDataItems == null || StringHelper.isNullOrWhiteSpace(param) || StringHelper.isNullOrWhiteSpace(delimiter)) {
            throw new IllegalArgumentException("ERR");
        }

        String params = ArrayHelper.findFirstPrefixInStrArr(param, metaDataItems);
        if(params != null){
            params = params.trim();
            // An entry without the delimiter (e.g. "optional") has no value and gives null;
            // "uid=a=b" gives "a" and drops the rest.
            if (!EMPTY_STRING.equals(params) && params.indexOf(delimiter) >= 0 && params.split(delimiter).length > 1) {
                // Example: 'validator = com.x.V' splits into 'validator ' and ' com.x.V', giving
                // 'com.x.V'. 'uid=' splits into only 'uid', because split drops trailing empty
                // strings, so it gives null.
                return params.split(delimiter)[1].trim();
            }
        }
        return null;
    }


    public Intent createIntent(String sessionId) {
        // Copying keeps the shared template unchanged; only the copy gets the session ID as its
        // action.
        Intent state2Intent = new Intent(intent);
        state2Intent.setAction(sessionId);
        return state2Intent;
    }

    public String getDependency() {
        return dependency;
    }

    public String getUID() {
        return uid;
    }

    public int hashCode() {
        // Depends only on the UID, which the parsing constructor ensures is present; the other
        // constructors do not check it for null.
        return this.uid.hashCode();
    }

    public boolean isEnabled() {
        return enabled;
    }

    public boolean isOptional() {
        return optional;
    }

    public void setEnabled(boolean enabled) {
        // Enabling is always allowed. Disabling a required component throws IllegalAccessError,
        // which is an Error rather than an Exception.
        if(enabled == false && !optional) {
            throw new IllegalAccessError("Attempting to disable non-optional component.");
        }
        this.enabled = enabled;
    }

    @Override
    public String toString() {
        return "MetaBiometricComponent{" +
                " uid='" + uid + '\'' +
                ", optional=" + optional +
                ", enabled=" + enabled +
                ", dependency=" + dependency +
                '}';
    }

    /**
     * Validates if component is supported in current configuration. <code> If the component is not supported, and is not marked as optional
     * {@link SDKInitializationException} is thrown.</code>
     * 
     * @return true if component is supported, otherwise false
     * @throws SDKInitializationException
     */
    public boolean validatePlatformSupport() throws SDKInitializationException {
        // If no validator has been set, we deem the component supported
        if (!StringHelper.isNullOrWhiteSpace(validatorClassName)) {
            // A new validator is loaded and built with its no-argument constructor on every call.
            // A class that does not implement IBiometricsValidator causes a ClassCastException,
            // which these catches do not handle.
            try {
                Class clazz = Class.forName(validatorClassName);
                IBiometricsValidator v = (IBiometricsValidator) clazz.newInstance();
                boolean supported = v.isAvailable();

                // For optional components an unsupported platform is a plain false; only required
                // components turn it into an exception.
                if (isOptional()) {
                    return supported;
                } else {
                    if (supported) {
                        return true;
                    } else {
                        throw new SDKInitializationException("Required biometric component [" + getUID() + "] not supported !");
                    }
                }
            } catch (InstantiationException e) {
                // Reflection failures print a stack trace and return false, even for required
                // components, so they never raise SDKInitializationException.
                e.printStackTrace();
                return false;
            } catch (IllegalAccessException e) {
                e.printStackTrace();
                return false;
            } catch (ClassNotFoundException e) {
                e.printStackTrace();
                return false;
            }
        } else {
            return true;
        }
    }


    /**
     * Works like validatePlatformSupport but asks the validator isEnrollmentSupported. A missing
     * validator setting again counts as supported, and the same optional-versus-required rule
     * applies.
     */
    public boolean validateEnrollmentSupport() throws SDKInitializationException {
        // If no validator has been set, we deem the component supported
        if (!StringHelper.isNullOrWhiteSpace(validatorClassName)) {
            try {
                Class clazz = Class.forName(validatorClassName);
                IBiometricsValidator v = (IBiometricsValidator) clazz.newInstance();
                boolean enrollmentSupported = v.isEnrollmentSupported();

                if (isOptional()) {
                    return enrollmentSupported;
                } else {
                    if (enrollmentSupported) {
                        return true;
                    } else {
                        throw new SDKInitializationException("Required biometric component [" + getUID() + "] not supported !");
                    }
                }
            } catch (InstantiationException e) {
            } catch (IllegalAccessException e) {
                // InstantiationException is caught silently and IllegalAccessException is only
                // printed; both fall through to the false returned after the try.
                e.printStackTrace();
            } catch (ClassNotFoundException e) {
                e.printStackTrace();
                return false;
            }
            return false;
        }
        // With no validator named, enrollment is taken to be supported.
        return true;
    }
}
