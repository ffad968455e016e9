package com.drateria.sdk.model.biometrics.results;

import android.content.Intent;

import com.drateria.sdk.IVeridiumSDK;
import com.drateria.sdk.model.biometrics.results.handling.IBiometricResultsHandler;

import java.io.Serializable;
import java.util.Map;

/**
 * Reads the result of an SDK intent (BiometricsAggregateActivity) for its handler:
 * RESULT_OK gives the RESULTDATA map, RESULT_CANCELED a cancellation, RESULT_FAILED a failure and
 * every other code an error with the ERRORMSG extra.
 */
public final class BiometricResultsParser {
    private BiometricResultsParser() {
    }

    @SuppressWarnings("unchecked")
    public static void parse(int resultCode, Intent data, IBiometricResultsHandler handler) {
        switch (resultCode) {
            case IVeridiumSDK.RESULT_OK: {
                // A missing intent or extra hands the handler a null map.
                Serializable results = data != null ? data.getSerializableExtra(IVeridiumSDK.EXTRA_KEY_RESULTDATA) : null;
                // This cast is unchecked: a non-map value throws ClassCastException here, and the
                // key and element types are never checked.
                handler.handleSuccess((Map<String, byte[][]>) results);
                break;
            }
            case IVeridiumSDK.RESULT_CANCELED:
                handler.handleCancellation();
                break;
            case IVeridiumSDK.RESULT_FAILED:
                handler.handleFailure();
                break;
            default: {
                String message = data != null ? data.getStringExtra(IVeridiumSDK.EXTRA_KEY_ERRORMSG) : null;
                // Falls back to a message with the code, so code 5 gives "Biometric process ended
                // with code 5".
                handler.handleError(message != null ? message : "Biometric process ended with code " + resultCode);
            }
        }
    }
}
